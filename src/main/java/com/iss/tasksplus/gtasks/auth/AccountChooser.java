/*
 * Picks a Google account for sync. With no accounts it shows a cancelable notice, with one it
 * reports that account at once, and with several it shows a single-choice dialog preselected from
 * the index saved in SyncPrefs. The dialog's listeners write back into this object's selectedIndex
 * and selectedAccount, and the outcome reaches AccountSelectedCallback.handleAccountSelected as
 * either an account and its index or null and -1.
 */
package com.iss.tasksplus.gtasks.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;

import com.iss.tasksplus.R;
import com.iss.tasksplus.gtasks.SyncPrefs;

/**
 * Account chooser class
 */
public final class AccountChooser {
    // selected account index and chosen account
    int selectedIndex = -1;
    /**
     * Set by AccountPickListener; once non-null, a later chooseAccount call on this same instance
     * reports it without showing the dialog.
     */
    Account selectedAccount = null;

    public final void chooseAccount(Activity activity, final AccountSelectedCallback callback) {
        // load selected account index from preferences
        SyncPrefs config = new SyncPrefs(activity.getApplicationContext());
        selectedIndex = config.getSelectedAccIndex();

        final Account[] accounts = AccountManager.get(activity).getAccountsByType("com.google");
        if (accounts.length <= 0) {
            AlertDialog.Builder alertBuilderNoAccount = new AlertDialog.Builder(activity);
            alertBuilderNoAccount.setMessage(R.string.syncNoAccounts);
            alertBuilderNoAccount.setCancelable(true);
            alertBuilderNoAccount.setNegativeButton(android.R.string.ok,
                    new NoAccountListener(this, callback));
            alertBuilderNoAccount.show();
        } else if (accounts.length == 1) {
            // A single account is reported as index 0 without any dialog, and the index loaded
            // from preferences is not consulted.
            callback.handleAccountSelected(accounts[0], 0);
        } else {
            if (selectedAccount == null) {
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
                alertBuilder.setCancelable(false);
                alertBuilder.setPositiveButton(android.R.string.ok,
                        new AccountPickListener(this, accounts, callback));
                alertBuilder.setNegativeButton(android.R.string.cancel,
                        new CancelAccountListener(this, callback));
                String[] names = new String[accounts.length];
                for (int i = 0; i < accounts.length; i++) {
                    names[i] = accounts[i].name;
                }
                // Tapping a row only records its index through AccountIndexListener; the account
                // itself is reported when OK is pressed.
                alertBuilder
                        .setSingleChoiceItems(names, selectedIndex, new AccountIndexListener(this));
                alertBuilder.show();
            } else {
                callback.handleAccountSelected(selectedAccount, selectedIndex);
            }
        }
    }
}
