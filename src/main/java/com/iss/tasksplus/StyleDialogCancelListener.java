/*
 * Dialog button handler that clears the styles screen's styleDialogOpen flag before cancelling the
 * dialog.
 */
package com.iss.tasksplus;

import android.content.DialogInterface;

final class StyleDialogCancelListener implements
		DialogInterface.OnClickListener {
	final SimpleWidgetConfigureStyles styles;

	/**
	 * @param styles
	 *            - the styles
	 */
	StyleDialogCancelListener(final SimpleWidgetConfigureStyles styles) {
		this.styles = styles;
	}

	public void onClick(final DialogInterface dialog, final int which) {
		styles.styleDialogOpen = false;
		dialog.cancel();
	}

}
