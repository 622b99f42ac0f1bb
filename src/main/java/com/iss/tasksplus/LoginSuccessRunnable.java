/*
 * Runnable that records a successfully logged-in account on the login activity. It then calls the
 * activity's onActivityResult with RESULT_OK and the stored intent.
 */
package com.iss.tasksplus;

import android.accounts.Account;
import android.app.Activity;
import android.content.Intent;

final class LoginSuccessRunnable implements Runnable {

    final GTasksLoginActivity activity;

    private final Account account;

    private final String accountName;

    private final int resultCode;

    private final Intent intent;

    LoginSuccessRunnable(final GTasksLoginActivity activity, final String accountName, final Account account,
            final int resultCode, final Intent intent) {
        this.activity = activity;
        this.accountName = accountName;
        this.account = account;
        this.resultCode = resultCode;
        this.intent = intent;
    }

    public final void run() {
        final String msg00 = "Login success for " + accountName + "!";
        // account must be non-null, since its name is read here and again below.
        final String msg01 = "Login success for " + account.name + "!";
        activity.email = account.name;
        activity.selectedAccountName = account.name;
        activity.password = "xxx";
        // onActivityResult is called directly, with the resultCode field in the request-code
        // position, so the activity handles this login as if a launched activity had returned OK.
        activity.onActivityResult(resultCode, Activity.RESULT_OK, intent);
    }

}
