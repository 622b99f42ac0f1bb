/*
 * Shows a confirmation dialog for DialogUtil.okCancelDialog, which wraps it in SafeRunnable and
 * posts it with runOnUiThread. run therefore executes on the UI thread, and any exception thrown
 * while building or showing the dialog is swallowed. The constructor only stores the activity, the
 * message text and the two button listeners; nothing is shown until run is called.
 */
package com.iss.tasksplus.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.iss.tasksplus.R;

/**
 * Shows a 'confirm' alert dialog with OK and Cancel buttons.
 */
final class OkCancelDialogRunnable implements Runnable {
  
  // -----------------------------------------------------------------------
  // MEMBER VARIABLES
  // -----------------------------------------------------------------------

	private final Activity activity;
	/**
	 * Body text of the dialog; the title does not come from the caller.
	 */
	private final String message;
	/**
	 * Attached to the positive (OK) button.
	 */
	private final DialogInterface.OnClickListener okListener;
	/**
	 * Attached to the negative (Cancel) button.
	 */
	private final DialogInterface.OnClickListener cancelListener;
  
  // -----------------------------------------------------------------------
  // CONSTRUCTORS
  // -----------------------------------------------------------------------

	OkCancelDialogRunnable(final Activity activity, final String message,
                         final DialogInterface.OnClickListener okListener,
                         final DialogInterface.OnClickListener cancelListener) {
    // Only stores its arguments; building and showing the dialog is left to run so it can happen
    // on the UI thread.
    this.activity = activity;
    this.message = message;
    this.okListener = okListener;
    this.cancelListener = cancelListener;
  }
  
  // -----------------------------------------------------------------------
  // PUBLIC FUNCTIONS
  // -----------------------------------------------------------------------

  @Override
  public final void run() {

    	// The builder takes the activity as its context, so the dialog is tied to that activity's
    	// window.
    	AlertDialog.Builder alertbuilder = new AlertDialog.Builder(this.activity);
    			
    			// The title is fixed to R.string.textConfirm. show() returns the created dialog,
    			// on which setOwnerActivity is then called.
    			alertbuilder.setTitle(R.string.textConfirm).setMessage(this.message)

    			.setIcon(android.R.drawable.ic_dialog_alert)
    			.setPositiveButton(android.R.string.ok, this.okListener).setNegativeButton(android.R.string.cancel, this.cancelListener).show()
      .setOwnerActivity(this.activity);
    }
}
