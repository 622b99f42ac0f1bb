/*
 * Receives the account picked in the chooser that AccountChooserRunnable starts. On a valid pick
 * it records the account index and the account on the login activity. It then continues the login
 * through doLogin2, using the intent, request code and message carried over from the runnable.
 * Otherwise it shows the login screen with a note that sync is not used.
 */
package com.iss.tasksplus;

import android.accounts.Account;
import android.content.Intent;

/**
 * Gets the selected accounts email address and index from the accounts list.
 */
final class AccountSelectedHandler implements com.iss.tasksplus.gtasks.auth.AccountSelectedCallback {

	final AccountChooserRunnable chooser;

	private final Intent intent;

	private final int requestCode;

	private final String message;

	AccountSelectedHandler(final AccountChooserRunnable runnable, final Intent intent, final int requestCode,
			final String message) {
		this.chooser = runnable;
		this.intent = intent;
		this.requestCode = requestCode;
		this.message = message;
	}

	public final void handleAccountSelected(final Account account, final int selectedAccIndex) {
		final String msg01 = "SelectedAccIndex = " + selectedAccIndex;
		// Both a non-null account and an index other than -1 are required; if either is missing,
		// the pick counts as no choice.
		if (account != null && selectedAccIndex != -1) {
			final String msg02 = "Account = " + account.name;
			// The index and account are stored before doLogin2 is called, so they are already in
			// place when the login continues.
			chooser.activity.gtasksHelper.setSelectedAccIndex(selectedAccIndex);
			chooser.activity.selectedAccount = account;
			chooser.activity.doLogin2(intent, requestCode, message, account);
		} else {
			chooser.activity.showLogin("No account chosen. Not using sync.");
		}
	}

}
