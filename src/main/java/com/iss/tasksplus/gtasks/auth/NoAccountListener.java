/*
 * Handles OK on the no-accounts notice by reporting null and -1, which AccountChosenCallback turns
 * into onNoAccountSelected. Dismissing the cancelable notice without pressing OK does not reach
 * this listener.
 */
package com.iss.tasksplus.gtasks.auth;

import android.content.DialogInterface;

final class NoAccountListener implements DialogInterface.OnClickListener {
    final AccountChooser owner;
    private final AccountSelectedCallback callback;

    NoAccountListener(AccountChooser owner, AccountSelectedCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        callback.handleAccountSelected(null, -1);
    }
}
