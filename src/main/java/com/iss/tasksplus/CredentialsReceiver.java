/*
 * Copies the account names passed to getCredentials into a new array held in the login activity's
 * accountNames field.
 */
package com.iss.tasksplus;

/**
 * Stores the received account names in the login activity.
 */
final class CredentialsReceiver implements CredentialsCallback {

    final GTasksLoginActivity activity;

    CredentialsReceiver(final GTasksLoginActivity activity) {
        this.activity = activity;
    }

    public final void getCredentials(final String[] accounts) {
        // A null or empty array returns early, which leaves any earlier accountNames untouched
        // rather than clearing them.
        if (accounts == null || accounts.length <= 0) {
            return;
        }
        activity.accountNames = new String[accounts.length];
        for (int i = 0; i < accounts.length; i++) {
            final String account = accounts[i];
            activity.accountNames[i] = account;
        }
    }

}
