/*
 * Drops the current token, then reopens account selection so that AccountChosenCallback can log in
 * again, using the activity, accountManager and authToken fields of AccountUtils.
 */
package com.iss.tasksplus.gtasks.auth;

final class ChooseAccountTask implements Runnable {
    final AccountUtils modernAuth;

    ChooseAccountTask(AccountUtils modernAuth) {
        this.modernAuth = modernAuth;
    }

    @Override
    public final void run() {
        modernAuth.accountManager.invalidateAuthToken("com.google", modernAuth.authToken);
        new AccountChooser().chooseAccount(modernAuth.activity, new AccountChosenCallback(this));
    }
}
