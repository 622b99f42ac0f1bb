package com.iss.tasksplus;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * Normal behaviour for the EULA accept action is to set the acceptance flag and callback to the calling activity.
 */
final class EulaAcceptDialogListener implements DialogInterface.OnClickListener {

    private final SharedPreferences preferences;

    private final Activity activity;

    EulaAcceptDialogListener(final SharedPreferences preferences, final Activity activity) {
        this.preferences = preferences;
        this.activity = activity;
    }

    /**
     * commit stores the flag synchronously, before the agreement callback below is made.
     */
    public final void onClick(final DialogInterface dialog, final int button) {
        // Mark the EULA as accepted
        preferences.edit().putBoolean("eula_accepted", true).commit();

        // Only activities that implement EulaAgreementListener are notified. Others just get the
        // flag stored.
        if (activity instanceof EulaAgreementListener) {
            ((EulaAgreementListener) activity).onEulaAgreedTo();
        }
    }

}
