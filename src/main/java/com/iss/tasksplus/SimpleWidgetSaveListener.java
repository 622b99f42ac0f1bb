package com.iss.tasksplus;

import android.content.DialogInterface;

final class SimpleWidgetSaveListener implements
		DialogInterface.OnClickListener {
	final SimpleWidgetConfigure configure;

	SimpleWidgetSaveListener(final SimpleWidgetConfigure configure) {
		this.configure = configure;
	}

	public final void onClick(final DialogInterface dialog, final int which) {
		// The recalibration is cleared before doneClicked(true) saves the widget, and the dialog
		// is cancelled last.
		configure.clearRecalibrateMode();
		String logText = "AppWidgets.CONTENT_URI = "
				+ WidgetsContract.contentUri;
		configure.doneClicked(true);
		dialog.cancel();
	}
}
