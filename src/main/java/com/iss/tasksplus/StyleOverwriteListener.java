/*
 * Handles a pick from a list of style names whose ids sit at the same index in styleIds. The last
 * entry starts saving a new style; any other entry asks to overwrite that style. The dialog is
 * dismissed in both cases.
 */
package com.iss.tasksplus;

import android.content.DialogInterface;

final class StyleOverwriteListener implements DialogInterface.OnClickListener {
	final SimpleWidgetConfigureStyles styles;
	private final CharSequence[] styleNames;
	private final long[] styleIds;

	StyleOverwriteListener(final SimpleWidgetConfigureStyles styles,
			final CharSequence[] styleNames, final long[] styleIds) {
		super();
		this.styles = styles;
		this.styleNames = styleNames;
		this.styleIds = styleIds;
	}

	public final void onClick(final DialogInterface dialog, final int which) {

		// The last name is the new-style option, so styleIds is read only for earlier entries.
		if (which == styleNames.length - 1) {
			// Last entry saves a new style
			styles.saveStyle();
		} else {
			String testString = "Save over style id - " + styleIds[which];

			testString = "Save over style '" + styleNames[which].toString()
					+ "'?";

			styles.askForOverwriteDialog(styleIds[which], styleNames[which]
					.toString());
		}
		dialog.dismiss();
	}

}
