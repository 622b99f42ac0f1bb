package com.iss.tasksplus;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * Normal behaviour for the EULA accept action is to set the acceptance flag and callback to the calling activity.
 */
final class EulaAcceptListener implements DialogInterface.OnClickListener {

    private final SharedPreferences preferences;

    private final Activity activity;

    EulaAcceptListener(final SharedPreferences preferences, final Activity activity) {
        this.preferences = preferences;
        this.activity = activity;
    }

    public final void onClick(final DialogInterface dialog, final int button) {
        // Mark the EULA as accepted
        preferences.edit().putBoolean("eula_accepted", true).commit();
        // The callback is optional. Activities that don't implement EulaAgreementListener only get
        // the flag set.
        if (activity instanceof EulaAgreementListener) {
            ((EulaAgreementListener) activity).onEulaAgreedTo();
        }
    }

}
