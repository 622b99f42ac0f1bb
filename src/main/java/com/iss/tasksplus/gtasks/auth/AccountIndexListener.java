/*
 * Records the tapped row of the account dialog into the chooser's selectedIndex, which
 * AccountPickListener reads when OK is pressed.
 */
package com.iss.tasksplus.gtasks.auth;

import android.content.DialogInterface;

final class AccountIndexListener implements DialogInterface.OnClickListener {
    final AccountChooser owner;

    AccountIndexListener(AccountChooser owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.selectedIndex = which;
    }
}
