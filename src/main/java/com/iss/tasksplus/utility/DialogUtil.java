package com.iss.tasksplus.utility;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Contains methods for different dialogs
 */
public final class DialogUtil {

  // -----------------------------------------------------------------------
  // CLASS FUNCTIONS
  // -----------------------------------------------------------------------
  
  /**
   * Display a simple message with OK button on the UI thread.
   *
   * @param activity the activity to use as a context
   * @param string the title
   * @param msg the message to show
   * @param okListener listener for Ok dialog button click
   */
	public static void okDialog(final Activity activity, final String string,
                              final String msg, final DialogInterface.OnClickListener okListener) {
    // A finishing activity gets no dialog, and okListener never runs. A null activity throws here.
    if (!activity.isFinishing()) {
      postToUiThread(activity, new OkDialogRunnable(activity, string, msg, okListener));
    }
  }
  
  /**
   * Display a simple message with OK & Cancel buttons.
   *
   * @param activity the activity to use as a context
   * @param msg the message to show
   * @param okListener listener for Ok dialog button click
   * @param cancelListener listener for Cancel dialog button click
   */
	public static void okCancelDialog(final Activity activity, final String msg,
                                    final DialogInterface.OnClickListener okListener,
                                    final DialogInterface.OnClickListener cancelListener) {
    // As in okDialog, nothing is posted once the activity is finishing, so neither listener runs.
    if (!activity.isFinishing()) {
      postToUiThread(activity, new OkCancelDialogRunnable(activity, msg, okListener,
                                                          cancelListener));
    }
  }
  
  /**
   * Posts the passed runnable to run on a UI thread, as determined by the passed Activity.
   *
   * @param activity activity to post to
   */
	private static void postToUiThread(Activity activity, Runnable runnable) {
    // runOnUiThread runs the task at once when called on the UI thread and queues it otherwise.
    // SafeRunnable swallows exceptions from building or showing the dialog, for example if the
    // activity finishes before the task runs.
    activity.runOnUiThread(new SafeRunnable(runnable));
  }
  
}
