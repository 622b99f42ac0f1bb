package com.google.android.googleapps;

import android.content.Intent;

/**
 * Stand-in for old Android's credentials result (platform internals): a token, or an intent that
 * asks the user, for an account.
 */
public class GoogleLoginCredentialsResult {
    private String account;
    private String credentialsString;
    private Intent credentialsIntent;

    public String getAccount() {
        return account;
    }

    public String getCredentialsString() {
        return credentialsString;
    }

    public Intent getCredentialsIntent() {
        return credentialsIntent;
    }
}
