/*
 * Receives the outcome of account selection; the listeners pass null and -1 when none is chosen.
 */
package com.iss.tasksplus.gtasks.auth;

import android.accounts.Account;

public interface AccountSelectedCallback {
    public void handleAccountSelected(Account account, int index);
}
