/*
 * Runnable that asks the login activity's auth helper to show an account chooser. It passes an
 * AccountSelectedHandler that carries the intent, the message and a fixed request code of 3 on to
 * the login step.
 */
package com.iss.tasksplus;

import android.content.Intent;

/**
 * Opens the account chooser.
 */
final class AccountChooserRunnable implements Runnable {

	final GTasksLoginActivity activity;

	private final Intent intent;

	private final int requestCode;

	private final String message;

	AccountChooserRunnable(final GTasksLoginActivity activity, final Intent data, final String message) {
		this.activity = activity;
		this.intent = data;
		requestCode = 3;
		this.message = message;
	}

	public final void run() {
		activity.authHelper.chooseAccount(activity, new AccountSelectedHandler(this, intent, requestCode, message));
	}

}
