/*
 * Dialog button handler that only cancels its dialog and changes no configuration state.
 */
package com.iss.tasksplus;

import android.content.DialogInterface;

final class SimpleWidgetCancelListener implements
		DialogInterface.OnClickListener {
	final SimpleWidgetConfigure configure;

	SimpleWidgetCancelListener(final SimpleWidgetConfigure configure) {
		this.configure = configure;
	}

	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.cancel();
	}

}
