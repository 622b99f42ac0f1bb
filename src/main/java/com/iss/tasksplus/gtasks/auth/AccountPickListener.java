/*
 * Handles OK in the account dialog by turning the recorded index into an account, caching it on
 * the chooser and reporting it.
 */
package com.iss.tasksplus.gtasks.auth;

import android.accounts.Account;
import android.content.DialogInterface;

final class AccountPickListener implements DialogInterface.OnClickListener {
    final AccountChooser owner;
    private final Account[] accounts;
    private final AccountSelectedCallback callback;

    AccountPickListener(AccountChooser owner, Account[] accounts, AccountSelectedCallback callback) {
        this.owner = owner;
        this.accounts = accounts;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Falls back to the first account when selectedIndex is not a valid position in accounts.
        int index = owner.selectedIndex;
        // For example, with three accounts and selectedIndex -1 (nothing tapped and nothing
        // saved), index becomes 0 and the first account is reported.
        if (index < 0 || index >= accounts.length) {
            index = 0;
        }
        owner.selectedAccount = accounts[index];
        callback.handleAccountSelected(owner.selectedAccount, index);
    }
}
