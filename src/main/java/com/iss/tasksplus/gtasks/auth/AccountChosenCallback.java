/*
 * Bridges the account chooser back to AccountUtils: a chosen account starts login with its pending
 * callback, and null reports that no account was selected.
 */
package com.iss.tasksplus.gtasks.auth;

import android.accounts.Account;

final class AccountChosenCallback implements AccountSelectedCallback {
    final ChooseAccountTask chooseTask;

    AccountChosenCallback(ChooseAccountTask chooseTask) {
        this.chooseTask = chooseTask;
    }

    @Override
    public final void handleAccountSelected(Account account, int index) {
        if (account != null) {
            chooseTask.modernAuth.doLogin(chooseTask.modernAuth.callback, account);
        } else {
            chooseTask.modernAuth.onNoAccountSelected();
        }
    }
}
