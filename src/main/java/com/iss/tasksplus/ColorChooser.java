/*
 * Lets the user pick one ARGB colour for a setting chosen by the caller's intent extras, and
 * returns it to the caller as an activity result. onCreate reads "calledFrom" and "colorToChange"
 * to choose a preset palette (setPalette or setWidgetPalette), a title and a starting colour. That
 * colour goes into newColour, the single field that every click and seek-bar handler reads and
 * writes. Pro mode shows four custom swatches loaded from default shared preferences and a
 * current-colour swatch that opens a ColorPickerDialog; lite mode shows a seek bar that changes
 * only newColour's alpha. The update button returns newColour with extras that depend on the
 * request, and the cancel button returns RESULT_CANCELED.
 */
package com.iss.tasksplus;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import com.iss.tasksplus.mcolorpicker.ColorPickerDialog;
import com.iss.tasksplus.utility.Utilities;

/**
 * Registered as the click listener for every swatch button, the current-colour, shadow, update and
 * cancel buttons, and as the change listener of the lite transparency seek bar. Each handler
 * branches on which view fired.
 */
public class ColorChooser extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

	// white, green, yellow and red
	public static final int[] DEFAULT_COLOURS = { 0xffffffff, 0xff11a125, 0xffdcdf08, 0xffff0000 };

	/**
	 * Its background is painted with the stored main background colour once the activity is
	 * created.
	 */
	ScrollView mainScrollView;
	/**
	 * Read from "main_background_colour" with default 0xff062330, the same value as the dialog
	 * default. It is the starting colour when colorToChange is 1.
	 */
	private int mainBackgroundColour;

	private int dialogColour;
	private int dialogAlpha;
	/**
	 * Copied from dialogAlpha for codes 2, 4 and 6, and carried across activity recreation under
	 * the "dialogAlpha" key.
	 */
	private int selectedDialogAlpha;
	private int notificationDialogColour;
	/**
	 * Starts as the main background colour and is kept across recreation under the "oldColour"
	 * key.
	 */
	private int oldColour;

	private int wallpaperOverlayColour;

	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	TextView titleText;
	/**
	 * onCreate has branches for 12 (app colours held in preferences), 25, 26 and 28 (due-date and
	 * reminder state colours), 1 and 17 (list colour) and 9 (widget colours). If no extras arrive,
	 * it stays 0.
	 */
	private int calledFrom; // shows which section was it called from
	/**
	 * Stays -1 unless the caller is the widget screen (calledFrom 9). In that case it is read from
	 * the extras and handed back unchanged in the result.
	 */
	private int backgroundType; // type of background to use for the widget
	private boolean isColourBackground;

	private int taskNameColour;
	private int taskNotesColour;
	private int listNameColour;
	private int listTitleColour;

	/**
	 * Read from the "shadow" extra and toggled by the shadow button. On update it is sent back
	 * only for widget title colours (calledFrom 9, colorToChange 8).
	 */
	private boolean shadowEnabled;

	private Button shadowButton;

	/**
	 * Selects the palette variant, the title and which extras go into the result. It defaults to 1
	 * (main background) when no extras are given.
	 */
	private int colorToChange; // identifies which colour is being changed
	/**
	 * Received with a list colour request (code 11) and echoed back in the result so the caller
	 * can tell which list to recolour.
	 */
	private long listId;
	private boolean froyoPlus;
	/**
	 * Chooses between setColourCurrentPro and setColourCurrentLite, and decides which rows are
	 * visible.
	 */
	private boolean proVersion;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// set the flag to check if this is a pro version of the app
		proVersion = Utilities.getVersion(getApplicationContext());

		// set the display
		setContentView(R.layout.color_chooser);

		mainScrollView = (ScrollView) findViewById(R.id.main);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefsEditor = prefs.edit();
		// Like the other colours below, this is read once at creation. Each default applies only
		// when the preference key has never been written.
		mainBackgroundColour = prefs.getInt("main_background_colour", 0xff062330);

		dialogColour = prefs.getInt("colour_dialog", 0xff062330);
		// Stored as a full ARGB int rather than a 0–255 alpha value. The update button returns it
		// unchanged as "dialog_alpha".
		dialogAlpha = prefs.getInt("colour_dialog_alpha", 0x85113248);

		// Colour for notification dialog
		notificationDialogColour = prefs.getInt("colour_notification_dialog", 0xc9052330);

		// keep a copy for the old colour
		oldColour = mainBackgroundColour;

		// All four custom slots share the default 0x85113248. When nothing has been customised, a
		// search for that colour therefore stops at the first slot, index 16.
		customColour1 = prefs.getInt("colour_custom1", 0x85113248);
		customColour2 = prefs.getInt("colour_custom2", 0x85113248);
		customColour3 = prefs.getInt("colour_custom3", 0x85113248);
		customColour4 = prefs.getInt("colour_custom4", 0x85113248);

		// Default 0 is fully transparent black.
		wallpaperOverlayColour = prefs.getInt("wallpaper_overlay_colour", 0);

		taskNameColour = prefs.getInt("main_task_colour", 0xffffffff);
		taskNotesColour = prefs.getInt("main_notes_colour", 0xffcccccc);
		listNameColour = prefs.getInt("alltasks_listname_font_color", 0xffcccccc);
		listTitleColour = prefs.getInt("main_list_title_font_color", 0xffffffff);

		// set the background of the main scrollview
		mainScrollView.setBackgroundColor(mainBackgroundColour);

		titleText = (TextView) findViewById(R.id.textColorChooserTitle);

		// Both are reset here so that a request without widget extras reports backgroundType -1 in
		// the result.
		isColourBackground = false;
		backgroundType = -1;

		// initialize the row 1 styles
		row1Layout = (RelativeLayout) findViewById(R.id.colorRow1);
		// Each swatch pairs a Button, which takes the click and shows the selected or unselected
		// highlight, with an ImageView that shows the colour. The buttons are wired in the same
		// order as the buttonIds array.
		row1Button1 = (Button) findViewById(R.id.back_colourRow1_01);
		row1Swatch1 = (ImageView) findViewById(R.id.btn_colourRow1_01);
		row1Button1.setOnClickListener(this);

		row1Button2 = (Button) findViewById(R.id.back_colourRow1_02);
		row1Swatch2 = (ImageView) findViewById(R.id.btn_colourRow1_02);
		row1Button2.setOnClickListener(this);

		row1Button3 = (Button) findViewById(R.id.back_colourRow1_03);
		row1Swatch3 = (ImageView) findViewById(R.id.btn_colourRow1_03);
		row1Button3.setOnClickListener(this);

		row1Button4 = (Button) findViewById(R.id.back_colourRow1_04);
		row1Swatch4 = (ImageView) findViewById(R.id.btn_colourRow1_04);
		row1Button4.setOnClickListener(this);

		// initialize the row 2 styles
		row2Layout = (RelativeLayout) findViewById(R.id.colorRow2);
		row2Button1 = (Button) findViewById(R.id.back_colourRow2_01);
		row2Swatch1 = (ImageView) findViewById(R.id.btn_colourRow2_01);
		row2Button1.setOnClickListener(this);

		row2Button2 = (Button) findViewById(R.id.back_colourRow2_02);
		row2Swatch2 = (ImageView) findViewById(R.id.btn_colourRow2_02);
		row2Button2.setOnClickListener(this);

		row2Button3 = (Button) findViewById(R.id.back_colourRow2_03);
		row2Swatch3 = (ImageView) findViewById(R.id.btn_colourRow2_03);
		row2Button3.setOnClickListener(this);

		row2Button4 = (Button) findViewById(R.id.back_colourRow2_04);
		row2Swatch4 = (ImageView) findViewById(R.id.btn_colourRow2_04);
		row2Button4.setOnClickListener(this);

		// initialize the row 3 styles
		row3Layout = (RelativeLayout) findViewById(R.id.colorRow3);
		row3Button1 = (Button) findViewById(R.id.back_colourRow3_01);
		row3Swatch1 = (ImageView) findViewById(R.id.btn_colourRow3_01);
		row3Button1.setOnClickListener(this);

		row3Button2 = (Button) findViewById(R.id.back_colourRow3_02);
		row3Swatch2 = (ImageView) findViewById(R.id.btn_colourRow3_02);
		row3Button2.setOnClickListener(this);

		row3Button3 = (Button) findViewById(R.id.back_colourRow3_03);
		row3Swatch3 = (ImageView) findViewById(R.id.btn_colourRow3_03);
		row3Button3.setOnClickListener(this);

		row3Button4 = (Button) findViewById(R.id.back_colourRow3_04);
		row3Swatch4 = (ImageView) findViewById(R.id.btn_colourRow3_04);
		row3Button4.setOnClickListener(this);

		// initialize the row 4 styles
		row4Layout = (RelativeLayout) findViewById(R.id.colorRow4);
		row4Button1 = (Button) findViewById(R.id.back_colourRow4_01);
		row4Swatch1 = (ImageView) findViewById(R.id.btn_colourRow4_01);
		row4Button1.setOnClickListener(this);

		row4Button2 = (Button) findViewById(R.id.back_colourRow4_02);
		row4Swatch2 = (ImageView) findViewById(R.id.btn_colourRow4_02);
		row4Button2.setOnClickListener(this);

		row4Button3 = (Button) findViewById(R.id.back_colourRow4_03);
		row4Swatch3 = (ImageView) findViewById(R.id.btn_colourRow4_03);
		row4Button3.setOnClickListener(this);

		row4Button4 = (Button) findViewById(R.id.back_colourRow4_04);
		row4Swatch4 = (ImageView) findViewById(R.id.btn_colourRow4_04);
		row4Button4.setOnClickListener(this);

		// initialize the custom style buttons
		customRowLayout = (RelativeLayout) findViewById(R.id.colorRowCustom);
		customButton1 = (Button) findViewById(R.id.back_colourCustom1_01);
		customSwatch1 = (ImageView) findViewById(R.id.btn_colourCustom1_01);
		customButton1.setOnClickListener(this);

		customButton2 = (Button) findViewById(R.id.back_colourCustom1_02);
		customSwatch2 = (ImageView) findViewById(R.id.btn_colourCustom1_02);
		customButton2.setOnClickListener(this);

		customButton3 = (Button) findViewById(R.id.back_colourCustom1_03);
		customSwatch3 = (ImageView) findViewById(R.id.btn_colourCustom1_03);
		customButton3.setOnClickListener(this);

		customButton4 = (Button) findViewById(R.id.back_colourCustom1_04);
		customSwatch4 = (ImageView) findViewById(R.id.btn_colourCustom1_04);
		customButton4.setOnClickListener(this);

		// initialize the button styles
		currentButton = (Button) findViewById(R.id.back_colourCurrent);
		currentSwatch = (ImageView) findViewById(R.id.btn_colourCurrent);
		currentButton.setOnClickListener(this);

		// No click listener is attached. In lite mode the paired swatch previews newColour with
		// its alpha.
		liteTransButton = (Button) findViewById(R.id.back_colourLiteTrans);
		liteTransSwatch = (ImageView) findViewById(R.id.btn_colourLiteTrans);

		// add listener for the shadow button
		shadowButton = (Button) findViewById(R.id.btnColorChooserShadow);
		shadowButton.setOnClickListener(this);

		updateButton = (Button) findViewById(R.id.btnColourChooserUpdate);
		updateButton.setOnClickListener(this);

		cancelButton = (Button) findViewById(R.id.btnColourChooserCancel);
		cancelButton.setOnClickListener(this);

		liteTransSeekerLayout = (RelativeLayout) findViewById(R.id.colorRowLiteTransSeeker);
		liteTransSeekBar = (SeekBar) findViewById(R.id.seekBarLiteTrans);
		liteTransSeekBar.setOnSeekBarChangeListener(this);
		// With a maximum of 255, progress is exactly 255 minus alpha. For example, alpha 0x85
		// (133) shows as progress 122.
		liteTransSeekBar.setMax(255);

		// Lite mode hides the custom row and the pro row and shows the transparency seek bar. Pro
		// mode does the reverse.
		if (!proVersion) {
			// hide the regular custom colour button
			customRowLayout.setVisibility(View.GONE);
			liteTransSeekerLayout.setVisibility(View.VISIBLE);
			// hide the custom colours text
			((TextView) findViewById(R.id.textColorRowCustom)).setVisibility(View.GONE);
			// hide the pro version row
			((RelativeLayout) findViewById(R.id.colorRowPro)).setVisibility(View.GONE);
		} else {
			customRowLayout.setVisibility(View.VISIBLE);
			liteTransSeekerLayout.setVisibility(View.GONE);
			// show the custom colours text
			((TextView) findViewById(R.id.textColorRowCustom)).setVisibility(View.VISIBLE);
			// show the pro version row
			((RelativeLayout) findViewById(R.id.colorRowPro)).setVisibility(View.VISIBLE);
		}

		// refresh the custom button swatches
		updateCustomSwatches();

		// Default target when the intent carries no extras.
		colorToChange = 1;

		// The branches below read further extras, so every calledFrom value they handle assumes
		// that extras was present.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			calledFrom = extras.getInt("calledFrom");
			colorToChange = extras.getInt("colorToChange");
		}

		// This check must come after the extras are read. setPalette itself reads both calledFrom
		// and colorToChange to pick its colours.
		if (calledFrom == 12) {

			// For codes 6, 7, 15 and 40 this gives the light and primary text palette; any other
			// code in this branch gets the dark background palette.
			setPalette();
			if (colorToChange == 1) {
				// the colour to be changed here is the background colour
				titleText.setText(Utilities.capitalize(getString(R.string.color_background), null));
				// start from the current main background
				newColour = mainBackgroundColour;
			} else if (colorToChange == 2) {
				// the colour to be changed here is the dialog colour
				titleText.setText(getString(R.string.color_dialog));
				// start from the current dialog colour
				newColour = dialogColour;
				// Keeps the stored dialog alpha as the selection for this request.
				selectedDialogAlpha = dialogAlpha;
			} else if (colorToChange == 4) {
				// the colour to be changed here is the notification dialog's background colour
				titleText.setText(Utilities.capitalize(getString(R.string.color_notification), null));
				// start from the current notification dialog colour
				newColour = notificationDialogColour;
				selectedDialogAlpha = dialogAlpha;
				isColourBackground = true;
			} else if (colorToChange == 5) {
				// the colour to be changed here is the wallpaper overlay colour
				titleText.setText(Utilities.capitalize(getString(R.string.color_wallpaper_overlay), null));
				// start from the current wallpaper overlay colour
				newColour = wallpaperOverlayColour;
				isColourBackground = true;
			} else if (colorToChange == 6) {
				// the colour to be changed here is the task name colour
				titleText.setText(Utilities.capitalize(getString(R.string.color_task_name), null));
				// start from the current task name colour
				newColour = taskNameColour;
				selectedDialogAlpha = dialogAlpha;
				// show the selected swatch
				findSelectedColour(newColour);
			} else if (colorToChange == 7) {
				// the colour to be changed here is the task notes colour
				titleText.setText(Utilities.capitalize(getString(R.string.color_task_notes), null));
				// start from the current task notes colour
				newColour = taskNotesColour;
			} else if (colorToChange == 15) {
				// the colour to be changed here is the list name colour

				titleText.setText(Utilities.capitalize(getString(R.string.color_task_listname), null));
				// start from the current list name colour
				newColour = listNameColour;
			} else if (colorToChange == 40) {
				// the colour to be changed here is the list title colour

				titleText.setText(Utilities.capitalize(getString(R.string.textListTitle), null));
				// start from the current list title colour
				newColour = listTitleColour;
			}
		} else if (calledFrom == 25 || calledFrom == 26 || calledFrom == 28) {
			// Callers 25 and 26 get the light and primary palette. Caller 28 gets it only for text
			// codes; otherwise it falls through to the dark 16-colour palette.
			setPalette();
			// These requests carry their own starting colour in the "color" extra instead of
			// reading preferences. The branches below only set the title.
			newColour = extras.getInt("color");
			if (colorToChange == 30) {
				// the colour to be changed is the normal due state colour
				titleText.setText(getString(R.string.textDueDate) + " " + Utilities.capitalize(getString(R.string.textNormal), null));
			} else if (colorToChange == 31) {
				// the colour to be changed is the 'today's due date' state colour
				titleText.setText(getString(R.string.textDueDate) + " " + Utilities.capitalize(getString(R.string.textDueToday), null));
			} else if (colorToChange == 32) {
				// the colour to be changed is the 'tomorrow's due date' state colour
				titleText.setText(getString(R.string.textDueDate) + " " + Utilities.capitalize(getString(R.string.textDueTomorrow), null));
			} else if (colorToChange == 33) {
				// the colour to be changed is the 'overdue' state colour
				titleText.setText(getString(R.string.textDueDate) + " " + Utilities.capitalize(getString(R.string.textOverdue), null));
			} else if (colorToChange == 34) {
				// the colour to be changed is the 'active reminder' state colour
				titleText.setText(getString(R.string.textReminder) + " " + Utilities.capitalize(getString(R.string.textActiveReminder), null));
			} else if (colorToChange == 35) {
				// the colour to be changed is the 'snoozing reminder' state colour
				titleText.setText(getString(R.string.textReminder) + " " + Utilities.capitalize(getString(R.string.textSnoozing), null));
			} else if (colorToChange == 36) {
				// the colour to be changed is the 'repeat' state colour
				titleText.setText(getString(R.string.textTask) + " " + Utilities.capitalize(getString(R.string.textRepeat), null));
			} else if (colorToChange == 20) {
				// the colour to be changed is the widget's due date
				// normal state colour
				titleText.setText(getString(R.string.textWidget) + " " + getString(R.string.textDueDate) + " "
						+ Utilities.capitalize(getString(R.string.textNormal), null));
			} else if (colorToChange == 21) {
				// the colour to be changed is the widget's 'today's due date'
				// state colour
				titleText.setText(getString(R.string.textWidget) + " " + getString(R.string.textDueDate) + " "
						+ Utilities.capitalize(getString(R.string.textDueToday), null));
			} else if (colorToChange == 22) {
				// the colour to be changed is the widget's 'tomorrow's due
				// date' state colour
				titleText.setText(getString(R.string.textWidget) + " " + getString(R.string.textDueDate) + " "
						+ Utilities.capitalize(getString(R.string.textDueTomorrow), null));
			} else if (colorToChange == 23) {
				// the colour to be changed is the widget's 'overdue' state
				// colour
				titleText.setText(getString(R.string.textWidget) + " " + getString(R.string.textDueDate) + " "
						+ Utilities.capitalize(getString(R.string.textOverdue), null));
			} else if (colorToChange == 24) {
				// the colour to be changed is the 'active reminder' state colour
				titleText.setText(getString(R.string.textWidget) + " " + getString(R.string.textReminder) + " "
						+ Utilities.capitalize(getString(R.string.textActiveReminder), null));
			} else if (colorToChange == 25) {
				// the colour to be changed is the 'snoozing reminder' state
				// colour
				titleText.setText(getString(R.string.textWidget) + " " + getString(R.string.textReminder) + " "
						+ Utilities.capitalize(getString(R.string.textSnoozing), null));
			} else if (colorToChange == 26) {
				// the colour to be changed is the 'repeat' state colour
				titleText.setText(getString(R.string.textWidget) + " " + getString(R.string.textTask) + " "
						+ Utilities.capitalize(getString(R.string.textRepeat), null));

			} else if (colorToChange == 27) {
				// this is the color of the list divider, picked from the
				// widget palette
				setWidgetPalette();
				// The divider code replaces rows 1 to 3 with the widget palette that setPalette
				// had just filled and hides row 4. Row 4 fields keep whatever setPalette assigned.
				titleText.setText(getString(R.string.textWidget) + " " + Utilities.capitalize(getString(R.string.textWgtDividerColor), null));
			}
		} else if (calledFrom == 17 || calledFrom == 1) {
			// With colorToChange 11, setPalette's dark palette offers a transparent swatch at row
			// 4, position 3.
			setPalette();

			if (colorToChange == 11) {
				titleText.setText(getString(R.string.textList) + " " + getString(R.string.color));
				// The list colour and list id both come from the caller. listId is returned on
				// update.
				newColour = extras.getInt("listColor");
				listId = extras.getLong("listid");
			}
		} else if (calledFrom == 9) {
			// set the widget palette
			setWidgetPalette();

			// Not used in this class beyond saving it and passing it back with the result.
			backgroundType = extras.getInt("background_type");

			// Codes 3 and 13 both start from "widget_bg_colour". Code 13 only adds the
			// first-gradient label to the title.
			if (colorToChange == 3 || colorToChange == 13) {
				String titleString = getString(R.string.textWidget) + " " + getString(R.string.textBackground);

				if (colorToChange == 13) {
					titleString += "/" + getString(R.string.wgt_grad1);
				}
				titleText.setText(titleString);

				newColour = extras.getInt("widget_bg_colour");
			} else if (colorToChange == 14) {
				titleText.setText(getString(R.string.wgt_grad2));

				newColour = extras.getInt("widget_grad2_colour");
			} else if (colorToChange == 12) {
				titleText.setText(getString(R.string.textWidget) + " " + getString(R.string.textBorder));

				newColour = extras.getInt("widget_border_colour");
			} else if (colorToChange == 8) {
				titleText.setText(getString(R.string.textWidget) + " " + getString(R.string.textTitle));
				newColour = extras.getInt("widget_title_colour");
				// The shadow toggle is shown only when the caller sends a "shadow" value. Any
				// non-zero int counts as enabled.
				if (extras.containsKey("shadow")) {
					shadowEnabled = extras.getInt("shadow", 0xbb000000) != 0;
					shadowButton.setVisibility(View.VISIBLE);
				}
			} else if (colorToChange == 9) {
				titleText.setText(getString(R.string.textWidget) + " " + getString(R.string.textTask));
				newColour = extras.getInt("widget_task_colour");
			} else if (colorToChange == 18) {
				titleText.setText(getString(R.string.textWidget) + " " + getString(R.string.textTask) + " " + getString(R.string.textNotes));
				newColour = extras.getInt("widget_task_notes_colour");
			} else if (colorToChange == 10) {
				titleText.setText(getString(R.string.textWidget) + " "
						+ Utilities.capitalize(getString(R.string.textTitleBackType), null)
						);
				newColour = extras.getInt("widget_title_back_colour");
			} else if (colorToChange == 16) {
				titleText.setText(getString(R.string.textWidget) + " " + getString(R.string.textAgenda) + " "
						+ Utilities.capitalize(getString(R.string.textWgtAgendaSepText), null));

				newColour = extras.getInt("widget_ag_sep_text_colour");
			} else if (colorToChange == 17) {
				titleText.setText(getString(R.string.textWidget) + " " + getString(R.string.textAgenda) + " "
						+ Utilities.capitalize(getString(R.string.textWgtAgendaSepBg), null));

				newColour = extras.getInt("widget_ag_sep_bg_colour");
			}
		}
		// Restoring after the request branches lets a recreated activity keep the colour the user
		// was editing instead of the caller's starting colour. The palette and title are still
		// rebuilt from the intent extras above.
		if (savedInstanceState != null) {
			oldColour = savedInstanceState.getInt("oldColour");
			newColour = savedInstanceState.getInt("newColour");
			selectedDialogAlpha = savedInstanceState.getInt("dialogAlpha");
			backgroundType = savedInstanceState.getInt("wgt_bg_type");

			isColourBackground = false;

			calledFrom = savedInstanceState.getInt("calledFrom");
			colorToChange = savedInstanceState.getInt("colorToChange");

			listId = savedInstanceState.getLong("listid");
			proVersion = savedInstanceState.getBoolean("PRO_VERSION");
			froyoPlus = savedInstanceState.getBoolean("FROYO_PLUS");
		}

		// Cleared again so both the fresh path and the restored path end with the same value.
		isColourBackground = false;

		// setCurrentColour updates the swatch highlight and, in lite mode, the seek bar.
		// refreshCurrentSwatch then repaints the current swatch and the shadow toggle from
		// newColour.
		setCurrentColour(newColour);
		refreshCurrentSwatch();

	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Each key written here is read back with the same name in onCreate.
		savedInstanceState.putInt("oldColour", oldColour);
		savedInstanceState.putInt("newColour", newColour);
		savedInstanceState.putInt("dialogAlpha", selectedDialogAlpha);
		savedInstanceState.putInt("wgt_bg_type", backgroundType);
		savedInstanceState.putBoolean("colorBackground", isColourBackground);

		savedInstanceState.putInt("calledFrom", calledFrom);
		savedInstanceState.putInt("colorToChange", colorToChange);

		savedInstanceState.putLong("listid", listId);
		savedInstanceState.putBoolean("PRO_VERSION", proVersion);
		savedInstanceState.putBoolean("FROYO_PLUS", froyoPlus);

	}

	/**
	 * Dispatches on proVersion. Both variants mark the palette button that matches the colour.
	 */
	public void setCurrentColour(int color) {

		if (proVersion) {
			setColourCurrentPro(color);
		} else {
			setColourCurrentLite(color);
		}

	}

	/**
	 * The seek bar shows 255 minus alpha. For example, 0x80ff0000 has alpha 128, so the progress
	 * is 127.
	 */
	public void setColourCurrentLite(int color) {
		liteTransSeekerLayout.setVisibility(View.VISIBLE);
		liteTransSwatch.setBackgroundColor(color);

		// A change of progress can fire onProgressChanged, which rebuilds newColour from its own
		// RGB with alpha 255 - progress. Because this method is given newColour, the rebuilt value
		// equals the one passed in.
		liteTransSeekBar.setProgress(255 - Color.alpha(color));

		// Matches on RGB only, because in lite mode the alpha comes from the seek bar rather than
		// from the swatch.
		findSelectedColourNoAlpha(color);

	}

	/**
	 * Pro mode shows the current-colour swatch, which opens the full picker, and highlights a
	 * palette button only on an exact ARGB match.
	 */
	public void setColourCurrentPro(int color) {
		// show the current colour button
		currentButton.setVisibility(View.VISIBLE);

		currentSwatch.setVisibility(View.VISIBLE);
		currentSwatch.setBackgroundColor(color);
		currentButton.setBackgroundResource(R.drawable.carbon4_small_med_width);

		findSelectedColour(color);

	}

	/**
	 * Runs after every click and every seek-bar change, so the current swatch and the shadow
	 * toggle always reflect newColour and shadowEnabled.
	 */
	final void refreshCurrentSwatch() {
		currentSwatch.setBackgroundColor(newColour);
		updateShadowButton();
	}

	/**
	 * Array of button IDs, for easy "de-selecting" all buttons
	 */
	private static final int[] buttonIds = { R.id.back_colourRow1_01, R.id.back_colourRow1_02, R.id.back_colourRow1_03, R.id.back_colourRow1_04,
			R.id.back_colourRow2_01, R.id.back_colourRow2_02, R.id.back_colourRow2_03, R.id.back_colourRow2_04, R.id.back_colourRow3_01,
			R.id.back_colourRow3_02, R.id.back_colourRow3_03, R.id.back_colourRow3_04, R.id.back_colourRow4_01, R.id.back_colourRow4_02,
			R.id.back_colourRow4_03, R.id.back_colourRow4_04, R.id.back_colourCustom1_01, R.id.back_colourCustom1_02, R.id.back_colourCustom1_03,
			R.id.back_colourCustom1_04 };

	/**
	 * Loops over all 20 entries of buttonIds, the 16 palette buttons and then the 4 custom ones,
	 * including buttons in hidden rows.
	 */
	public void setAllButtonsUnselected() {
		for (int ii = 0; ii < 20; ii++) {
			Button b = (Button) findViewById(buttonIds[ii]);
			b.setBackgroundResource(R.drawable.carbon4_small_btn_unselected);
		}
	}

	/**
	 * The index follows buttonIds order: 0–15 for rows 1–4 and 16–19 for the custom slots. An
	 * index outside 0–19 leaves every button unselected.
	 */
	public void setSelectedButton(int index) {
		for (int ii = 0; ii < 20; ii++) {
			if (ii == index) {
				Button b = (Button) findViewById(buttonIds[ii]);
				b.setBackgroundResource(R.drawable.carbon4_small_btn_selected);
			} else {
				Button b = (Button) findViewById(buttonIds[ii]);
				b.setBackgroundResource(R.drawable.carbon4_small_btn_unselected);
			}
		}

		// The seek bar is then synced to newColour's alpha. For example, 0xff083953 has alpha 255,
		// so the progress is 0. Callers must therefore set newColour before calling.
		int transparency = Color.alpha(newColour);
		// get the correct progress
		int actualProgress = getCorrectProgress(transparency);
		liteTransSeekBar.setProgress(255 - actualProgress);
		liteTransSwatch.setBackgroundColor(newColour);

	}

	/**
	 * Returns the index of the first palette or custom colour whose full ARGB value equals color
	 * and highlights that button, or clears all highlights and returns -1. Because the first match
	 * wins, duplicates resolve to the earlier slot.
	 */
	public int findSelectedColour(int color) {

		int index = -1;

		// The element order must stay aligned with buttonIds so that a match index selects the
		// right button. Hidden rows still take part in the search with their current field values.
		int[] colourArray = { row1Colour1, row1Colour2, row1Colour3, row1Colour4, row2Colour1, row2Colour2, row2Colour3, row2Colour4, row3Colour1,
				row3Colour2, row3Colour3, row3Colour4, row4Colour1, row4Colour2, row4Colour3, row4Colour4, customColour1, customColour2,
				customColour3, customColour4 };

		for (int ii = 0; ii < 20; ii++) {
			if (color == colourArray[ii]) {
				index = ii;
				break;
			}
		}

		if (index >= 0) {
			// found the color
			setSelectedButton(index);
		} else { // did not find the color

			setAllButtonsUnselected();

			return -1;
		}

		return index;
	}

	/**
	 * Same search as findSelectedColour, but alpha is ignored. For example, 0x40ee0000 matches the
	 * light palette's 0xffee0000 at index 4.
	 */
	public int findSelectedColourNoAlpha(int color) {

		int index = -1;

		int red = Color.red(color);
		int green = Color.green(color);
		int blue = Color.blue(color);

		int[] colourArray = { row1Colour1, row1Colour2, row1Colour3, row1Colour4, row2Colour1, row2Colour2, row2Colour3, row2Colour4, row3Colour1,
				row3Colour2, row3Colour3, row3Colour4, row4Colour1, row4Colour2, row4Colour3, row4Colour4, customColour1, customColour2,
				customColour3, customColour4 };

		for (int ii = 0; ii < 20; ii++) {
			int checkColour = colourArray[ii];
			if (red == Color.red(checkColour) && green == Color.green(checkColour) && blue == Color.blue(checkColour)) {
				index = ii;
				break;
			}
		}

		if (index >= 0) {
			// found the color
			setSelectedButton(index);
		} else { // did not find the color

			setAllButtonsUnselected();

			return -1;
		}

		return index;
	}

	/**
	 * Fills rows 1 and 2 with fixed widget colours, fills row 3 according to whether the border is
	 * being edited (code 12), and always hides row 4. Row 4's colour fields are left untouched, so
	 * on the widget path they stay 0 unless set elsewhere.
	 */
	private void setWidgetPalette() {

		row1Colour1 = 0xff083953;
		row1Swatch1.setBackgroundColor(row1Colour1);

		row1Colour2 = 0xff561010;
		row1Swatch2.setBackgroundColor(row1Colour2);

		row1Colour3 = 0xff356a1c;
		row1Swatch3.setBackgroundColor(row1Colour3);

		row1Colour4 = 0xffa40a61;
		row1Swatch4.setBackgroundColor(row1Colour4);

		row2Colour1 = 0xff062330;
		row2Swatch1.setBackgroundColor(row2Colour1);

		row2Colour2 = 0xffc7db2e;
		row2Swatch2.setBackgroundColor(row2Colour2);

		row2Colour3 = 0xffb6710c;
		row2Swatch3.setBackgroundColor(row2Colour3);

		row2Colour4 = 0xff330444;
		row2Swatch4.setBackgroundColor(row2Colour4);

		// the border colour gets its own third row
		if (colorToChange == 12) {

			// Border row: white, two translucent greys (alpha 0xe5) and, below the if, black.
			row4Layout.setVisibility(View.GONE);
			row3Colour1 = 0xffffffff;
			row3Swatch1.setBackgroundColor(row3Colour1);

			row3Colour2 = 0xe5b0b0b0;
			row3Swatch2.setBackgroundColor(row3Colour2);

			row3Colour3 = 0xe5716e6e;
			row3Swatch3.setBackgroundColor(row3Colour3);

		} else {

			row4Layout.setVisibility(View.GONE);
			// The transparent entry is 0. Because row 4 is still 0 on this path, a transparent
			// colour matches index 8 here before any hidden row 4 slot.
			row3Colour1 = 0x00000000;
			row3Swatch1.setBackgroundColor(row3Colour1);
			// show the transparent pattern on the swatch
			row3Swatch1.setBackgroundResource(R.drawable.color_picker_transback);

			row3Colour2 = 0xffffffff;
			row3Swatch2.setBackgroundColor(row3Colour2);

			row3Colour3 = 0xff323232;
			row3Swatch3.setBackgroundColor(row3Colour3);
		}
		row3Colour4 = 0xff000000;
		row3Swatch4.setBackgroundColor(row3Colour4);

	}

	/**
	 * Checks the text-colour codes first, then callers 25 and 26; every other request gets the
	 * dark palette. The first two branches assign the same 12 colours and hide row 4. Only the
	 * last branch fills all 16 slots.
	 */
	private void setPalette() {
		if (colorToChange == 6 || colorToChange == 7 || colorToChange == 15 || colorToChange == 40) {

			row1Colour1 = 0xffffffff;
			row1Swatch1.setBackgroundColor(row1Colour1);

			row1Colour2 = 0xffCCCCCC;
			row1Swatch2.setBackgroundColor(row1Colour2);

			row1Colour3 = 0xff999999;
			row1Swatch3.setBackgroundColor(row1Colour3);

			row1Colour4 = 0xff000000;
			row1Swatch4.setBackgroundColor(row1Colour4);

			row2Colour1 = 0xffee0000;
			row2Swatch1.setBackgroundColor(row2Colour1);

			row2Colour2 = 0xff00ee00;
			row2Swatch2.setBackgroundColor(row2Colour2);

			row2Colour3 = 0xff0000ee;
			row2Swatch3.setBackgroundColor(row2Colour3);

			row2Colour4 = 0xffeeee00;
			row2Swatch4.setBackgroundColor(row2Colour4);

			row3Colour1 = 0xffbb0000;
			row3Swatch1.setBackgroundColor(row3Colour1);

			row3Colour2 = 0xff00bb00;
			row3Swatch2.setBackgroundColor(row3Colour2);

			row3Colour3 = 0xff0000bb;
			row3Swatch3.setBackgroundColor(row3Colour3);

			row3Colour4 = 0xffcccc00;
			row3Swatch4.setBackgroundColor(row3Colour4);

			row4Layout.setVisibility(View.GONE);

		} else if ( calledFrom == 25 || calledFrom == 26 ) {

			row1Colour1 = 0xffffffff;
			row1Swatch1.setBackgroundColor(row1Colour1);

			row1Colour2 = 0xffCCCCCC;
			row1Swatch2.setBackgroundColor(row1Colour2);

			row1Colour3 = 0xff999999;
			row1Swatch3.setBackgroundColor(row1Colour3);

			row1Colour4 = 0xff000000;
			row1Swatch4.setBackgroundColor(row1Colour4);

			row2Colour1 = 0xffEE0000;
			row2Swatch1.setBackgroundColor(row2Colour1);

			row2Colour2 = 0xff00ee00;
			row2Swatch2.setBackgroundColor(row2Colour2);

			row2Colour3 = 0xff0000ee;
			row2Swatch3.setBackgroundColor(row2Colour3);

			row2Colour4 = 0xffeeee00;
			row2Swatch4.setBackgroundColor(row2Colour4);

			row3Colour1 = 0xffbb0000;
			row3Swatch1.setBackgroundColor(row3Colour1);

			row3Colour2 = 0xff00bb00;
			row3Swatch2.setBackgroundColor(row3Colour2);

			row3Colour3 = 0xff0000bb;
			row3Swatch3.setBackgroundColor(row3Colour3);

			row3Colour4 = 0xffcccc00;
			row3Swatch4.setBackgroundColor(row3Colour4);

			row4Layout.setVisibility(View.GONE);

		} else {
			row1Colour1 = 0xff051c3d;
			row1Swatch1.setBackgroundColor(row1Colour1);

			row1Colour2 = 0xff3d0505;
			row1Swatch2.setBackgroundColor(row1Colour2);

			row1Colour3 = 0xff0a3d05;
			row1Swatch3.setBackgroundColor(row1Colour3);

			row1Colour4 = 0xff44013d;
			row1Swatch4.setBackgroundColor(row1Colour4);

			row2Colour1 = 0xff253244;
			row2Swatch1.setBackgroundColor(row2Colour1);

			row2Colour2 = 0xff442525;
			row2Swatch2.setBackgroundColor(row2Colour2);

			row2Colour3 = 0xff254435;
			row2Swatch3.setBackgroundColor(row2Colour3);

			row2Colour4 = 0xff402544;
			row2Swatch4.setBackgroundColor(row2Colour4);

			row3Colour1 = 0xff062330;
			row3Swatch1.setBackgroundColor(row3Colour1);

			row3Colour2 = 0xff3d2b05;
			row3Swatch2.setBackgroundColor(row3Colour2);

			row3Colour3 = 0xff25442c;
			row3Swatch3.setBackgroundColor(row3Colour3);

			row3Colour4 = 0xff330444;
			row3Swatch4.setBackgroundColor(row3Colour4);

			row4Colour1 = 0xff09435f;
			row4Swatch1.setBackgroundColor(row4Colour1);

			row4Colour2 = 0xff2e350c;
			row4Swatch2.setBackgroundColor(row4Colour2);

			// Only the list colour request (11) offers a transparent swatch, drawn with the
			// pattern background. Other requests get dark grey in that slot.
			if (colorToChange == 11) {
				row4Colour3 = 0x00000000;
				row4Swatch3.setBackgroundResource(R.drawable.color_picker_transback);
			} else {
				row4Colour3 = 0xff323232;
				row4Swatch3.setBackgroundColor(row4Colour3);
			}

			row4Colour4 = 0xff000000;
			row4Swatch4.setBackgroundColor(row4Colour4);
		}
	}

	/**
	 * Update the custom swatches based on the current stored colour values
	 */
	final void updateCustomSwatches() {
		// The custom colours are loaded only in onCreate, so this reflects the stored preferences
		// at creation time.
		customSwatch1.setBackgroundColor(customColour1);
		customSwatch2.setBackgroundColor(customColour2);
		customSwatch3.setBackgroundColor(customColour3);
		customSwatch4.setBackgroundColor(customColour4);
	}

	/**
	 * These lifecycle overrides only delegate to Activity. State that must survive recreation goes
	 * through onSaveInstanceState.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private Button row1Button1;

	private Button row1Button2;

	private Button row1Button3;

	private Button row1Button4;

	private ImageView row1Swatch1;

	private ImageView row1Swatch2;

	private ImageView row1Swatch3;

	private ImageView row1Swatch4;

	private ImageView row2Swatch1;

	private ImageView row2Swatch2;

	private ImageView row2Swatch3;

	private RelativeLayout customRowLayout;

	private RelativeLayout row1Layout;

	private RelativeLayout row2Layout;

	private RelativeLayout row3Layout;

	private RelativeLayout row4Layout;

	private Button row2Button1;

	private Button row2Button2;

	private Button row2Button3;

	private Button row2Button4;

	/**
	 * Palette slot values for rows 1–4. They are 0 until a palette method assigns them, and they
	 * are read by the swatch clicks and by both colour searches.
	 */
	private int row1Colour1;
	private int row1Colour2;
	private int row1Colour3;
	private int row1Colour4;

	private int row2Colour1;
	private int row2Colour2;
	private int row2Colour3;
	private int row2Colour4;

	/**
	 * Package-private, unlike the row colours. They hold the four custom slots read from
	 * "colour_custom1" to "colour_custom4".
	 */
	int customColour1;
	int customColour2;
	int customColour3;
	int customColour4;

	private int row3Colour1;
	private int row3Colour2;
	private int row3Colour3;
	private int row3Colour4;

	private int row4Colour1;
	private int row4Colour2;
	private int row4Colour3;
	private int row4Colour4;

	private ImageView row2Swatch4;

	private Button row3Button1;

	private Button row3Button2;

	private Button row3Button3;

	private ImageView row3Swatch1;

	private ImageView row3Swatch2;

	private ImageView row3Swatch3;

	private Button row3Button4;

	private ImageView row3Swatch4;

	private Button liteTransButton;
	private RelativeLayout liteTransSeekerLayout;
	private ImageView liteTransSwatch;

	private Button currentButton;
	private ImageView currentSwatch;
	private Button row4Button1;

	private Button row4Button2;

	private Button row4Button3;

	private Button row4Button4;

	private ImageView row4Swatch1;

	private ImageView row4Swatch2;

	private ImageView row4Swatch3;

	private ImageView row4Swatch4;

	/**
	 * The colour being edited. Package-private, it is set in onCreate, replaced by swatch clicks,
	 * re-alpha'd by the seek bar and returned as "newColour".
	 */
	int newColour;

	private Button customButton1;

	private ImageView customSwatch1;

	private ImageView customSwatch2;

	private ImageView customSwatch3;

	private ImageView customSwatch4;

	private Button updateButton;

	private Button cancelButton;

	private Button customButton2;

	private Button customButton3;

	private Button customButton4;

	private SeekBar liteTransSeekBar;

	/**
	 * Views are matched by reference. Every branch, including update and cancel, ends with
	 * refreshCurrentSwatch.
	 */
	@Override
	public void onClick(View v) {
		// check for the update button
		if (v == updateButton) {

			// "newColour" and "colorToChange" are always sent. Widget requests add
			// "background_type", and the widget title adds "shadow" as 0xbb000000 or 0. Dialog
			// codes 2 and 4 add "dialog_alpha", and the list colour adds "listid".
			Intent resultIntent = new Intent();

			resultIntent.putExtra("newColour", newColour);
			resultIntent.putExtra("colorToChange", colorToChange);
			if (calledFrom == 9) {
				resultIntent.putExtra("background_type", backgroundType);
				if (colorToChange == 8) {
					resultIntent.putExtra("shadow", shadowEnabled ? 0xbb000000 : 0);
				}
			}
			if (colorToChange == 2) {
				resultIntent.putExtra("dialog_alpha", dialogAlpha);
			} else if (colorToChange == 4) {
				resultIntent.putExtra("dialog_alpha", dialogAlpha);
			} else if (colorToChange == 11) {
				resultIntent.putExtra("listid", listId);
			}

			// The result must be set before finish so the calling activity receives it.
			setResult(RESULT_OK, resultIntent);
			finish();
		} else if (v == cancelButton) {

			setResult(RESULT_CANCELED);
			finish();

		} else if (v == shadowButton) {
			// toggle the shadows enabled value
			shadowEnabled = !shadowEnabled;
			// Only the toggle image changes; the flag is sent back when update is pressed.
			updateShadowButton();
		} else if (v == row1Button1) {
			// newColour is assigned before setSelectedButton, so the lite seek bar syncs to the
			// new swatch's alpha.
			newColour = row1Colour1;
			setSelectedButton(0);
		} else if (v == row1Button2) {
			newColour = row1Colour2;
			setSelectedButton(1);
		} else if (v == row1Button3) {
			newColour = row1Colour3;
			setSelectedButton(2);
		} else if (v == row1Button4) {
			newColour = row1Colour4;
			setSelectedButton(3);
		}

		else if (v == row2Button1) {
			newColour = row2Colour1;
			setSelectedButton(4);
		} else if (v == row2Button2) {
			newColour = row2Colour2;
			setSelectedButton(5);
		} else if (v == row2Button3) {
			newColour = row2Colour3;
			setSelectedButton(6);
		} else if (v == row2Button4) {
			newColour = row2Colour4;
			setSelectedButton(7);
		}

		else if (v == row3Button1) {
			newColour = row3Colour1;
			setSelectedButton(8);
		} else if (v == row3Button2) {
			newColour = row3Colour2;
			setSelectedButton(9);
		} else if (v == row3Button3) {
			newColour = row3Colour3;
			setSelectedButton(10);
		} else if (v == row3Button4) {
			newColour = row3Colour4;
			setSelectedButton(11);
		}

		else if (v == row4Button1) {
			newColour = row4Colour1;
			setSelectedButton(12);
		} else if (v == row4Button2) {
			newColour = row4Colour2;
			setSelectedButton(13);
		} else if (v == row4Button3) {
			newColour = row4Colour3;
			setSelectedButton(14);
		} else if (v == row4Button4) {
			newColour = row4Colour4;
			setSelectedButton(15);
		}

		else if (v == customButton1) {
			// Opens the picker on custom slot 1's stored colour with button number 1. newColour is
			// not changed here, so any new colour has to come from the listeners that
			// getColorDialog attaches.
			getColorDialog(customColour1, 1, colorToChange);
			setSelectedButton(16);
		} else if (v == customButton2) {
			getColorDialog(customColour2, 2, colorToChange);
			setSelectedButton(17);
		} else if (v == customButton3) {
			getColorDialog(customColour3, 3, colorToChange);
			setSelectedButton(18);
		} else if (v == customButton4) {
			getColorDialog(customColour4, 4, colorToChange);
			setSelectedButton(19);
		}

		else if (v == currentButton) {
			// Number 5 marks the current-colour swatch. The picker starts from newColour, and no
			// palette highlight changes.
			getColorDialog(newColour, 5, colorToChange);
		}

		refreshCurrentSwatch();
	}

	/**
	 * Update the shadow button's ticked state
	 */
	private void updateShadowButton() {
		// Called from refreshCurrentSwatch even when the shadow button is hidden. This only swaps
		// the ticked or unticked background.
		if (shadowEnabled) {
			shadowButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.check_btn_ticked_wide_patch));
		} else {
			shadowButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.check_btn_unticked_wide_patch));
		}

	}

	/**
	 * Shows a ColorPickerDialog with an alpha slider. Both the OK and cancel listeners receive
	 * this activity, the slot number (1–4 for custom slots, 5 for current) and the dialog itself.
	 * The title is always the background-colour string.
	 */
	public void getColorDialog(final int incomingColor, final int buttonNumber, int colorToChange2) {

		String title = getString(R.string.color_background);

		// Declared final so it can be handed to the listener objects created below.
		final ColorPickerDialog colorPicker = new ColorPickerDialog(this, incomingColor, title);
		colorPicker.setAlphaSliderVisible(true);

		// OK button
		colorPicker.setButton(getString(R.string.ok), new ColorChooserApplyListener(this, buttonNumber, colorPicker));

		// Cancel button
		colorPicker.setButton2(getString(R.string.cancel), new ColorChooserDismissListener(this, buttonNumber, colorPicker));

		colorPicker.show();
	}

	/**
	 * Clamps to the seek bar's 0–255 range. For example, 300 becomes 255 and -5 becomes 0.
	 */
	public int getCorrectProgress(int progress) {
		if (progress > 255) {
			progress = 255;
		} else if (progress < 0) {
			progress = 0;
		}

		return progress;
	}

	/**
	 * Keeps newColour's RGB and sets alpha to 255 minus the clamped progress. For example,
	 * 0xff11a125 at progress 64 becomes 0xbf11a125. fromUser is ignored, so programmatic
	 * setProgress calls also rewrite newColour.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// get the red, green and blue colour values from the current one
		int red = Color.red(newColour);
		int green = Color.green(newColour);
		int blue = Color.blue(newColour);

		// set the colour
		newColour = Color.argb(255 - (getCorrectProgress(progress)), red, green, blue);
		liteTransSwatch.setBackgroundColor(newColour);

		refreshCurrentSwatch();
	}

	/**
	 * Required by the seek-bar listener interface; nothing happens when a drag starts or stops.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}
}
