/*
 * Handles Cancel in the multi-account dialog by reporting null and -1, leaving the chooser's
 * cached account untouched.
 */
package com.iss.tasksplus.gtasks.auth;

import android.content.DialogInterface;

final class CancelAccountListener implements DialogInterface.OnClickListener {
    private final AccountSelectedCallback callback;
    final AccountChooser owner;

    CancelAccountListener(AccountChooser owner, AccountSelectedCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        callback.handleAccountSelected(null, -1);
    }
}
