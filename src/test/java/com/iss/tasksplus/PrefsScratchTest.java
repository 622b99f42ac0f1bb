package com.iss.tasksplus;

import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefsScratchTest {
    void dump(Preference p, String ind, StringBuilder sb) {
        sb.append(ind).append(p.getKey()).append(" [").append(p.getClass().getSimpleName()).append("] ")
          .append(p.getTitle()).append(" | ").append(p.getSummary()).append(p.isEnabled() ? "" : " (disabled)").append('\n');
        if (p instanceof PreferenceGroup) {
            PreferenceGroup g = (PreferenceGroup) p;
            for (int i = 0; i < g.getPreferenceCount(); i++) dump(g.getPreference(i), ind + "  ", sb);
        }
    }
    @Test
    public void dumpTree() throws Exception {
        PrefsActivity a = Robolectric.buildActivity(PrefsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PrefsActivity.class)).setup().get();
        StringBuilder sb = new StringBuilder();
        dump(a.getPreferenceScreen(), "", sb);
        java.nio.file.Files.write(java.nio.file.Paths.get("/tmp/prefs-tree.txt"), sb.toString().getBytes());
    }
}
