package com.iss.tasksplus;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefsJobsTest {
    @Test
    public void smoke() {
        PrefsActivity a = Robolectric.buildActivity(PrefsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PrefsActivity.class)).setup().get();
        assertNotNull(a.findPreference("date_format"));
    }
}
