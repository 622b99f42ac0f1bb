package com.iss.tasksplus;

import android.content.DialogInterface;

final class SimpleWidgetSaveListener implements
		DialogInterface.OnClickListener {
	final SimpleWidgetConfigure configure;

	SimpleWidgetSaveListener(final SimpleWidgetConfigure configure) {
		this.configure = configure;
	}

	public final void onClick(final DialogInterface dialog, final int which) {
		// The widget is saved before doneClicked(true) runs, and the dialog is cancelled last.
		configure.clearRecalibrateMode();
		String logText = "AppWidgets.CONTENT_URI = "
				+ WidgetsContract.contentUri;
		configure.doneClicked(true);
		dialog.cancel();
	}
}
