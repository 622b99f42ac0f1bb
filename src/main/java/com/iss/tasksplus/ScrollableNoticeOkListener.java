package com.iss.tasksplus;

import android.content.DialogInterface;

/**
 * OK of the scrollable first-run notice; the notice is only closed.
 */
final class ScrollableNoticeOkListener implements DialogInterface.OnClickListener {
	final WidgetExtraPrefsActivity activity;

	ScrollableNoticeOkListener(final WidgetExtraPrefsActivity activity) {
		this.activity = activity;
	}

	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
	}
}
