/*
 * Dialog button handler that clears styleSaved on the styles screen, marking the style as not
 * saved, and then cancels the dialog.
 */
package com.iss.tasksplus;

import android.content.DialogInterface;

final class StyleCancelListener implements DialogInterface.OnClickListener {

	final SimpleWidgetConfigureStyles styles;

	/**
	 * Constructor.
	 * 
	 * @param styles
	 *            - the styles
	 */
	StyleCancelListener(final SimpleWidgetConfigureStyles styles) {
		this.styles = styles;
	} // end constructor

	public void onClick(final DialogInterface dialog, final int which) {
		styles.styleSaved = false;

		dialog.cancel();
	}
}
