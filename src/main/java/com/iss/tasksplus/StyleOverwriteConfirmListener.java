package com.iss.tasksplus;

import android.content.DialogInterface;

final class StyleOverwriteConfirmListener implements
		DialogInterface.OnClickListener {

	final SimpleWidgetConfigureStyles styles;
	private final String styleName;
	private final long styleId;

	/**
	 * Constructor.
	 * 
	 * @param styles
	 *            - the styles
	 * @param styleName
	 *            - the name of the style
	 * @param styleId
	 *            - the id of the style
	 */
	StyleOverwriteConfirmListener(final SimpleWidgetConfigureStyles styles,
			final String styleName, final long styleId) {
		this.styles = styles;
		this.styleName = styleName;
		this.styleId = styleId;
	}

	public void onClick(final DialogInterface dialog, final int which) {
		boolean overwriteResult;
		// workingStyle takes the confirmed name and custom id 0 before the update, and keeps them
		// even if the update fails.
		styles.workingStyle.setCustomId(0);
		styles.workingStyle.setName(styleName);
		overwriteResult = styles.database.updateWidgetStyle(styleId,
				styles.workingStyle);
		// currentStyleId and the spinner change only on success; on failure nothing else is
		// updated.
		if (overwriteResult) {
			// Overwrote style ok
			styles.currentStyleId = styleId;

			String styleOverwriteLog = "Overwrote style with id = " + styleId;

			// Reinitialise style spinner
			styles.initStyleSpinner();
			styles.setStyleSelection(styles.getSpinnerPosFromStyleId(styleId),
					false);

		} else {
			String styleOverwriteLog = "Problem overwriting style with id = "
					+ styleId;
		}
	}
}
