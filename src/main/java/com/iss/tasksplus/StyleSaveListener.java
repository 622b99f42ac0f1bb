package com.iss.tasksplus;

import android.content.DialogInterface;
import android.widget.EditText;

final class StyleSaveListener implements DialogInterface.OnClickListener {

	final SimpleWidgetConfigureStyles styles;
	private final EditText nameText;

	/**
	 * Constructor.
	 * 
	 * @param styles
	 *            - the styles
	 * @param nameText
	 *            - the styles text
	 */
	StyleSaveListener(final SimpleWidgetConfigureStyles styles,
			final EditText nameText) {
		this.styles = styles;
		this.nameText = nameText;
	}

	public void onClick(final DialogInterface dialog, final int which) {
		String styleName = nameText.getText().toString();
		// Empty names, and Default, Custom and Last Used in any case, are rejected: the field is
		// cleared, styleSaved is set false and the dialog is cancelled.
		if (styleName.length() > 0 && !styleName.equalsIgnoreCase("Default")
				&& !styleName.equalsIgnoreCase("Custom")
				&& !styleName.equalsIgnoreCase("Last Used")) {
			// Check to see if exists. If so, prompt for overwrite
			long matchedId = styles.database.matchStyleName(styleName);

			String styleNameSaveTest = "matchedId = " + matchedId;

			// Any id other than -1 means the name is taken, so overwrite is offered instead of
			// creating a second style.
			if (matchedId != -1) {
				// Style currently exists
				// Show overwrite/cancel dialog
				styles.askForOverwriteDialog(matchedId, styleName);
				dialog.dismiss();
			} else {
				// Save style to DB
				styles.workingStyle.setCustomId(0);
				styles.workingStyle.setName(styleName);
				styles.currentStyleId = styles.database
						.createWidgetStyle(styles.workingStyle);

				String widgetStyleLog = "Saved new style with id = "
						+ styles.currentStyleId;
				styles.styleSaved = true;
			}
		} else {
			nameText.setText("");
			styles.styleSaved = false;
			dialog.cancel();
		}

		// The spinner is rebuilt and reselected on every path, including rejected names.
		styles.initStyleSpinner();
		styles.setStyleSelection(styles
				.getSpinnerPosFromStyleId(styles.currentStyleId), false);
	}
}
