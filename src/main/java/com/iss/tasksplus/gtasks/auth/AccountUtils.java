package com.iss.tasksplus.gtasks.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Auth manager for API level 7 and later: accounts and tokens come from the AccountManager.
 */
public final class AccountUtils implements AuthManager, AccountManagerCallback<Bundle> {
    final Activity activity;
    final AccountManager accountManager;
    private final String service;
    String authToken;
    Runnable callback;

    public AccountUtils(Activity activity, int requestCode, Bundle extras, boolean requireGoogle, String service) {
        this.activity = activity;
        this.service = service;
        this.accountManager = AccountManager.get(activity);
    }

    /**
     * Names of the com.google accounts on the device, or null when there are none.
     */
    public static String[] getAccounts(Context context) {
        Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
        if (accounts.length == 0) {
            return null;
        }
        String[] names = new String[accounts.length];
        for (int i = 0; i < accounts.length; i++) {
            names[i] = accounts[i].name;
        }
        return names;
    }

    /**
     * Asks the account manager for a token of the service for the account. A token
     * runs the callback on a worker thread; a permission screen is started for result 220.
     */
    @Override
    public final void doLogin(Runnable runnable, Object account) {
        callback = runnable;
        accountManager.getAuthToken((Account) account, service, false, this, null);
    }

    @Override
    public final void run(AccountManagerFuture<Bundle> future) {
        try {
            Bundle result = future.getResult();
            Intent intent = (Intent) result.getParcelable(AccountManager.KEY_INTENT);
            if (intent != null) {
                activity.startActivityForResult(intent, 220);
                return;
            }
            authToken = result.getString(AccountManager.KEY_AUTHTOKEN);
            if (authToken != null && callback != null) {
                new AuthWorkerThread(this).start();
            }
        } catch (Exception e) {
            authToken = null;
        }
    }

    @Override
    public final boolean authResult(int resultCode, Intent data) {
        return resultCode == Activity.RESULT_OK && authToken != null;
    }

    @Override
    public final String getAuthToken() {
        return authToken;
    }

    /**
     * The token is invalidated and an account chosen again on the UI thread.
     */
    @Override
    public final void invalidateAndRefresh(Runnable runnable) {
        callback = runnable;
        activity.runOnUiThread(new ChooseAccountTask(this));
    }

    final void onNoAccountSelected() {
        authToken = null;
    }
}
