package com.iss.tasksplus;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Rename style.
 */
final class StyleRenameListener implements DialogInterface.OnClickListener {
	final SimpleWidgetConfigureStyles styles;
	private final EditText nameText;

	/**
	 * Constructor.
	 * 
	 * @param styles
	 *            - the styles
	 * @param nameText
	 *            - the name of the style
	 */
	StyleRenameListener(final SimpleWidgetConfigureStyles styles,
			final EditText nameText) {
		this.styles = styles;
		this.nameText = nameText;
	} // end constructor

	public void onClick(final DialogInterface dialog, final int which) {
		// Same name rules as saving, but a rejected name changes nothing and the field is not
		// cleared.
		String styleName = nameText.getText().toString();
		// Check for excluded names
		if (styleName.length() > 0 && !styleName.equalsIgnoreCase("Default")
				&& !styleName.equalsIgnoreCase("Custom")
				&& !styleName.equalsIgnoreCase("Last Used")) {

			// Rename style, update database for selected style
			styles.workingStyle.setName(styleName);
			// workingStyle keeps the new name even if the update fails.
			boolean saveResult = styles.database.updateWidgetStyle(
					styles.currentStyleId, styles.workingStyle);
			if (saveResult) {
				// Style renamed
				String renameTest = "Renamed style ok" + styleName;
			}
		}

		// The spinner is rebuilt on every path, rejected names included.
		styles.initStyleSpinner();
		styles.setStyleSelection(styles
				.getSpinnerPosFromStyleId(styles.currentStyleId), false);
	}
}
