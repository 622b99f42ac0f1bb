/*
 * Shows a one-button alert for DialogUtil.okDialog, which skips finishing activities and posts
 * this runnable, wrapped in SafeRunnable, to the UI thread. The caller supplies the title, message
 * and OK listener; the constructor only stores them, and the dialog is built and shown in run.
 */
package com.iss.tasksplus.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Shows an alert dialog with an OK button only.
 */
final class OkDialogRunnable implements Runnable {

  // -----------------------------------------------------------------------
  // MEMBER VARIABLES
  // -----------------------------------------------------------------------

	private final Activity activity;
	/**
	 * Dialog title supplied by the caller, unlike the fixed confirm title in
	 * OkCancelDialogRunnable.
	 */
	private final String title;
	/**
	 * Body text of the dialog.
	 */
	private final String message;
	/**
	 * Attached to the only button, OK.
	 */
	private final DialogInterface.OnClickListener okListener;

  // -----------------------------------------------------------------------
  // CONSTRUCTORS
  // -----------------------------------------------------------------------

	OkDialogRunnable(final Activity activity, final String title, final String message,
                   final DialogInterface.OnClickListener okListener) {
    // Stores its arguments only; no dialog exists until run is called.
    this.activity = activity;
    this.title = title;
    this.message = message;
    this.okListener = okListener;
  }
  
  // -----------------------------------------------------------------------
  // PUBLIC FUNCTIONS
  // -----------------------------------------------------------------------

  @Override
  public final void run() {

	    // Builds the dialog and shows it in one chain, then sets the activity as owner of the
	    // shown dialog.
	    new AlertDialog.Builder(this.activity)
	          .setTitle(this.title)
	          .setMessage(this.message)
	          .setIcon(android.R.drawable.ic_dialog_alert)
	          .setPositiveButton(android.R.string.ok, this.okListener)
	          .show()
	          .setOwnerActivity(this.activity);
    }
}
