/*
 * Background thread that completes a Google login for the login activity and stores the result in
 * its gtasksHelper. When an auth key is already given, it just saves the credentials. Otherwise it
 * runs ClientLogin with the email and password and saves the key that comes back. Each path sets
 * the activity's returnCode (1 for success, 2 for failure) and a result intent that carries it
 * under gtasks_login_return_code, and success finishes the activity. UI changes are posted back
 * with runOnUiThread, because run executes off the UI thread.
 */
package com.iss.tasksplus;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.iss.tasksplus.gtasks.auth.ClientLogin;

/**
 * A thread that handles logging into Google via the supplied credentials.
 */
final class LoginThread extends Thread {

    final GTasksLoginActivity activity;

    private final String authKey;

    private final String email;

    private final String password;

    private final boolean useDomain;

    private final TextView statusView;

    LoginThread(final GTasksLoginActivity activity, final String authKey, final String email, final String password,
            final boolean useDomain, final TextView statusView) {
        super();
        this.activity = activity;
        this.authKey = authKey;
        this.email = email;
        this.password = password;
        this.useDomain = useDomain;
        this.statusView = statusView;
    }

    /**
     * @see java.lang.Runnable#run()
     */
    public final void run() {
        final StringBuilder builder = new StringBuilder();

        if (authKey != null) { // Auth key already obtained through the account manager
            activity.hasAccounts = true;
            activity.gtasksHelper.setUsingAccManager(true);
            activity.gtasksHelper.setAuthKey(authKey);
            activity.gtasksHelper.setEmail(email);
            activity.gtasksHelper.setPassword(password);
            activity.gtasksHelper.setDomain(useDomain);
            // The code is copied into the result intent before finish, so the caller receives it
            // with the result.
            activity.returnCode = 1;
            final Intent intent = new Intent();
            intent.putExtra("gtasks_login_return_code", activity.returnCode);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        } else {
            final ClientLogin clientLogin = new ClientLogin(email.toString(), password.toString(), useDomain);

            // selectedIndex is advanced on every attempt without a key, before the login outcome
            // is known.
            activity.selectedIndex++;
            Intent intent;
            // hasAccounts false and the helper's account-manager flag off mark that this login
            // goes through ClientLogin.
            activity.hasAccounts = false;
            activity.gtasksHelper.setUsingAccManager(false);

            try {
                // doLogin runs the network call on this thread. A null key and any exception both
                // lead to the same outcome: returnCode 2 and an error extra, without finishing.
                final String authkey = clientLogin.doLogin();
                if (authkey == null) {
                    activity.returnCode = 2;
                    builder.append("Problem logging into Google account.\nPlease check connection and ensure email and password are entered correctly");
                    intent = new Intent();
                    intent.putExtra("gtasks_login_return_code", activity.returnCode);
                    intent.putExtra("error",
                            "Problem logging into Google account.\nPlease check connection and ensure email and password are entered correctly");
                    activity.setResult(Activity.RESULT_OK, intent);
                } else {
                    // Credentials are saved only once a key comes back, so a failed attempt leaves
                    // the helper's key, email, password and domain as they were.
                    activity.gtasksHelper.setAuthKey(authkey);
                    activity.gtasksHelper.setEmail(email);
                    activity.gtasksHelper.setPassword(password);
                    activity.gtasksHelper.setDomain(useDomain);

                    // The string is read on this thread and captured by the UI runnable, which
                    // only sets the title text and makes it visible.
                    final String synchronize = activity.getString(R.string.textProgressAttemptSync);
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            activity.titleView.setText(synchronize);
                            activity.titleView.setVisibility(View.VISIBLE);
                        }
                    });

                    activity.returnCode = 1;

                    intent = new Intent();
                    intent.putExtra("gtasks_login_return_code", activity.returnCode);
                    activity.setResult(Activity.RESULT_OK, intent);
                    // Only the success path finishes the activity; on failure it stays open so the
                    // status view can show the error.
                    activity.finish();
                }
            } catch (final Exception e) {
                activity.returnCode = 2;
                builder.append("Problem logging into Google account.\nPlease check connection and ensure email and password are entered correctly");
                intent = new Intent();
                intent.putExtra("gtasks_login_return_code", activity.returnCode);
                intent.putExtra("error",
                        "Problem logging into Google account.\nPlease check connection and ensure email and password are entered correctly");
                activity.setResult(Activity.RESULT_OK, intent);

            } finally {
                // The finally block posts the status update on success and failure alike; with the
                // empty builder of a success it changes nothing.
                activity.runOnUiThread(new LoginStatusUpdater(this, builder, statusView));
            }

        }

    }

}
