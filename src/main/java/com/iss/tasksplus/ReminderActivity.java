/*
 * Lets the user choose when a task's reminder fires, and hands the choice back to the calling
 * activity as a result intent instead of storing it. onCreate reads preferences and takes the
 * task, reminder and flags from the launch extras or from saved state. It then picks a screen
 * layout and records it in layoutMode; updateQuickButtons and doQuickReminder both branch on that
 * mode, so it must be set before either runs. The quick buttons, the custom value panel and the
 * option toggles all edit the one shared Reminder, and the exit paths that return a reminder call
 * saveReminder before setResult and finish. A Handler-driven clock updater is posted at the end of
 * onCreate and removed in onStop.
 */
package com.iss.tasksplus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.iss.tasksplus.database.TaskDatabase;
import com.iss.tasksplus.utility.DateTimeUtil;
import com.iss.tasksplus.utility.PickerArrays;
import com.iss.tasksplus.utility.Utilities;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * One listener serves every button: onClick compares the clicked view with each field by identity,
 * so a new button needs a findViewById assignment, a setOnClickListener call and its own branch
 * there.
 */
public class ReminderActivity extends Activity implements View.OnClickListener, View.OnLongClickListener {

	// Database
	private TasksPlusGS app;
	private TaskDatabase database;

	private Resources resources;
	private Context appContext;

	private boolean isFullVersion;

	private ScrollView mainScroll;
	private TextView titleText;
	private TextView quickTitleText, quickTitle2Text, quickTitle3Text;
	private RelativeLayout mainLayout, reminderTopLayout, quickLine1Layout, quickLine2Layout, quickSetNewLayout;
	private RelativeLayout clearLayout, updateLayout, otherLayout, optionsLayout;
	private RelativeLayout dueDateAlsoLayout;
	private Button atDueTimeButton, oneTimeButton, clearButton, updateButton, placeholderButton, setOtherButton;
	private Button quickReminderButton1, quickReminderButton2, quickReminderButton3, quickReminderButton4;
	private Button quickReminderButton5, quickReminderButton6, quickReminderButton7, quickReminderButton8;
	private Button quickSetNewButton5, quickSetNewButton6, quickSetNewButton7, quickSetNewButton8, quickSetNewButton9, quickSetNewButton10;
	private int quickHour, quickMinute;
	private String quickTomorrowTime;
	/**
	 * Passed through unchanged as "mReminderId" in every result intent this activity sets.
	 */
	private long reminderId;
	private long taskId;
	/**
	 * Zero means the clock updater has not been posted yet; startTimer sets it on the first call
	 * so later calls post nothing more.
	 */
	private long timerStartTime;
	/**
	 * Auto snooze interval in milliseconds, where 300000 is five minutes; loadPreferences replaces
	 * it with the stored value, and updateAutoSnoozeStyle shows it as whole minutes.
	 */
	private long autoSnoozeTime = 300000L;
	/**
	 * When true, onCreate hides the update button and chooses the layout from the task's due time
	 * and reminder state; when false it chooses from calledFrom and the reminder type.
	 */
	private boolean fromReminderButton;
	private boolean reminderFiring;
	private boolean reminderSnoozing;

	private int calledFrom;
	/**
	 * Screen mode set in onCreate or setLayoutQuickSetNew: 0 offsets quick reminders forward from
	 * now, 2 offsets them back from the due time. doQuickReminder and updateQuickButtons switch on
	 * it, and quickReminderButton8 sets a reminder directly only in mode 0; otherwise it opens the
	 * custom panel.
	 */
	int layoutMode;
	/**
	 * Filled by updateQuickButtons together with the labels; in mode 0 it holds the indices 0 to
	 * 11.
	 */
	private int[] quickReminderValues;
	private CharSequence[] quickReminderLabels;
	String[] unitNames;
	private Spinner otherUnitsSpinner;

	private ArrayAdapter<CharSequence> unitsAdapter;
	/**
	 * Unit position for the custom value; toMinutes and checkOtherButtonValid treat 0 as minutes,
	 * 1 as hours, 2 as days and 3 as weeks, going by their multipliers and limits.
	 */
	int otherUnitsIndex;
	int maxOtherValue; // maximum value accepted in the custom value field
	private int lastUsedOtherUnits;
	private int lastUsedOtherValue;
	int otherMinutes;
	private int otherMode; // 0=before due time; 1=from current time;
	int currentMinute;
	EditText customOtherEdit;

	// Data
	private Reminder reminder;
	private Task task;
	Calendar nowCalendar;
	Calendar nowCalendarSet;
	private Calendar dueCalendar;
	@SuppressWarnings("unused")
	private boolean showHelp;

	// Preferences
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	private int backgroundColour;
	/**
	 * Together with isFullVersion, decides whether the second row of quick buttons is shown in
	 * mode 0.
	 */
	private boolean quickSetMore;
	private int autoSnoozeType;
	private int notificationImmediateType;
	private int dateFormat;
	private boolean use24Hour;
	private boolean notifyImmediately;
	private boolean ignoreSilentTime;
	private boolean remindAtDueTimeAlso;
	private boolean useAutoSnooze;
	Handler timerHandler;
	/**
	 * Posted on timerHandler by startTimer; the updater receives this activity so it can reach the
	 * activity's fields.
	 */
	private Runnable timerTask = new ReminderClockUpdater(this);

	private Button remindDueDateAlsoButton, immediateButton, ignoreSilentButton, autoSnoozeButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.app = (TasksPlusGS) this.getApplicationContext();
		this.database = app.getDB();
		this.resources = getResources();
		this.appContext = this.getApplicationContext();

		setContentView(R.layout.reminder_layout);

		// The full version flag, combined with quickSetMore, controls the second quick button row.
		isFullVersion = Utilities.getVersion(appContext);

		this.nowCalendar = GregorianCalendar.getInstance();
		this.dueCalendar = GregorianCalendar.getInstance();
		this.task = new Task();
		this.reminder = new Reminder(appContext);
		remindAtDueTimeAlso = true;
		reminderFiring = false;
		reminderSnoozing = false;
		// Created on the main thread in onCreate, so the clock updater it posts runs on the main
		// thread.
		timerHandler = new Handler();
		timerStartTime = 0L;
		nowCalendarSet = GregorianCalendar.getInstance();
		nowCalendarSet.setTimeInMillis(System.currentTimeMillis());
		currentMinute = nowCalendarSet.get(Calendar.MINUTE);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefsEditor = prefs.edit();

		// Must run before the next two lines and before the custom value field and the units
		// spinner are filled, because they read quickTomorrowTime, lastUsedOtherValue and
		// lastUsedOtherUnits.
		loadPreferences();
		// Expects the "HH:MM" shape: "08:00" gives quickHour 8 from the first two characters and
		// quickMinute 0 from everything after the colon.
		quickHour = Integer.parseInt(quickTomorrowTime.substring(0, 2));
		quickMinute = Integer.parseInt(quickTomorrowTime.substring(3));

		this.mainScroll = (ScrollView) findViewById(R.id.main);
		this.mainScroll.setBackgroundColor(this.backgroundColour);

		// Layouts
		this.titleText = (TextView) findViewById(R.id.textReminderTitle);
		this.quickTitleText = (TextView) findViewById(R.id.textQuickTitle);
		this.quickTitle2Text = (TextView) findViewById(R.id.textQuickTitle2);
		this.quickTitle3Text = (TextView) findViewById(R.id.textQuickTitle3);
		this.mainLayout = (RelativeLayout) findViewById(R.id.layoutMain);
		this.reminderTopLayout = (RelativeLayout) findViewById(R.id.layoutReminderTop);
		this.quickLine1Layout = (RelativeLayout) findViewById(R.id.layoutQuickReminderLine1);
		this.quickLine2Layout = (RelativeLayout) findViewById(R.id.layoutQuickReminderLine2);
		this.quickSetNewLayout = (RelativeLayout) findViewById(R.id.layoutQuickSetNewReminder);
		this.clearLayout = (RelativeLayout) findViewById(R.id.layoutClear);
		this.updateLayout = (RelativeLayout) findViewById(R.id.layoutUpdateReminder);
		this.otherLayout = (RelativeLayout) findViewById(R.id.layoutOtherReminder);
		this.optionsLayout = (RelativeLayout) findViewById(R.id.layoutReminderOptions);

		this.dueDateAlsoLayout = (RelativeLayout) findViewById(R.id.layoutRemindDueDateAlso);
		this.remindDueDateAlsoButton = (Button) findViewById(R.id.btnRemindDueDateAlso);
		this.remindDueDateAlsoButton.setOnClickListener(this);

		this.immediateButton = (Button) findViewById(R.id.btnImmediateNotification);
		this.immediateButton.setOnClickListener(this);

		this.autoSnoozeButton = (Button) findViewById(R.id.btnAutoSnooze);
		this.autoSnoozeButton.setOnClickListener(this);

		this.ignoreSilentButton = (Button) findViewById(R.id.btnIgnoreSilentTime);
		this.ignoreSilentButton.setOnClickListener(this);

		// Preference values 0 and 1 hide the auto snooze toggle and any other value shows it; the
		// immediate-notification toggle below follows the same rule.
		if (autoSnoozeType == 0 || autoSnoozeType == 1) {
			autoSnoozeButton.setVisibility(View.GONE);
		} else {
			autoSnoozeButton.setVisibility(View.VISIBLE);
		}

		if (notificationImmediateType == 0 || notificationImmediateType == 1) {
			immediateButton.setVisibility(View.GONE);
		} else {
			immediateButton.setVisibility(View.VISIBLE);
		}

		this.atDueTimeButton = (Button) findViewById(R.id.btnAtDueTime);
		this.atDueTimeButton.setOnClickListener(this);

		this.oneTimeButton = (Button) findViewById(R.id.btnOneTimeReminder);
		this.oneTimeButton.setOnClickListener(this);

		this.clearButton = (Button) findViewById(R.id.btnClearReminder);
		this.clearButton.setOnClickListener(this);

		this.updateButton = (Button) findViewById(R.id.btnUpdateReminder);
		this.updateButton.setOnClickListener(this);

		// Quick buttons
		this.quickReminderButton1 = (Button) findViewById(R.id.btnQRem01);
		this.quickReminderButton1.setOnClickListener(this);
		this.quickReminderButton2 = (Button) findViewById(R.id.btnQRem02);
		this.quickReminderButton2.setOnClickListener(this);
		this.quickReminderButton3 = (Button) findViewById(R.id.btnQRem03);
		this.quickReminderButton3.setOnClickListener(this);
		this.quickReminderButton4 = (Button) findViewById(R.id.btnQRem04);
		this.quickReminderButton4.setOnClickListener(this);
		this.quickReminderButton5 = (Button) findViewById(R.id.btnQRem05);
		this.quickReminderButton5.setOnClickListener(this);
		this.quickReminderButton6 = (Button) findViewById(R.id.btnQRem06);
		this.quickReminderButton6.setOnClickListener(this);
		this.quickReminderButton7 = (Button) findViewById(R.id.btnQRem07);
		this.quickReminderButton7.setOnClickListener(this);
		this.quickReminderButton8 = (Button) findViewById(R.id.btnQRem08);
		this.quickReminderButton8.setOnClickListener(this);

		this.quickSetNewButton5 = (Button) findViewById(R.id.btnQRemNew05);
		this.quickSetNewButton5.setOnClickListener(this);
		this.quickSetNewButton6 = (Button) findViewById(R.id.btnQRemNew06);
		this.quickSetNewButton6.setOnClickListener(this);
		this.quickSetNewButton7 = (Button) findViewById(R.id.btnQRemNew07);
		this.quickSetNewButton7.setOnClickListener(this);
		this.quickSetNewButton8 = (Button) findViewById(R.id.btnQRemNew08);
		this.quickSetNewButton8.setOnClickListener(this);
		this.quickSetNewButton9 = (Button) findViewById(R.id.btnQRemNew09);
		this.quickSetNewButton9.setOnClickListener(this);
		this.quickSetNewButton10 = (Button) findViewById(R.id.btnQRemNew10);
		this.quickSetNewButton10.setOnClickListener(this);

		this.setOtherButton = (Button) findViewById(R.id.btnSetOther);
		this.setOtherButton.setOnClickListener(this);

		// Labels of buttons that open a further choice get a trailing ellipsis.
		quickSetNewButton9.setText(getString(R.string.textOther) + "\u2026");
		quickSetNewButton10.setText(getString(R.string.textSpecific) + "\u2026");

		oneTimeButton.setText(getString(R.string.textSpecificReminder) + "\u2026");

		this.customOtherEdit = (EditText) findViewById(R.id.editCustomOther);
		this.customOtherEdit.setText(Integer.toString(this.lastUsedOtherValue));
		// The phone input type brings up a numeric keypad; readOtherValue later parses the text
		// with Integer.parseInt.
		this.customOtherEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		this.customOtherEdit.addTextChangedListener(new ReminderValueWatcher(this));

		this.otherUnitsSpinner = (Spinner) findViewById(R.id.spnOtherUnits);
		this.otherUnitsSpinner.setOnItemSelectedListener(new ReminderUnitListener(this));

		// Four unit labels for the custom spinner, in the positions 0 to 3 that toMinutes and
		// checkOtherButtonValid expect.
		this.unitNames = new String[4];
		this.unitNames[0] = Utilities.getUnit(resources, 1, true, false);
		this.unitNames[1] = Utilities.getUnit(resources, 2, true, false);
		this.unitNames[2] = Utilities.getUnit(resources, 3, true, false);
		this.unitNames[3] = Utilities.getUnit(resources, 4, true, false);
		this.otherUnitsIndex = this.lastUsedOtherUnits;
		// Upper clamp applied by readOtherValue, before checkOtherButtonValid applies its limits
		// for each unit.
		this.maxOtherValue = 9999;

		unitsAdapter = new ArrayAdapter<CharSequence>(this, R.layout.ut_simple_spinner_item_small, unitNames);
		unitsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		otherUnitsSpinner.setAdapter(unitsAdapter);
		otherUnitsSpinner.setSelection(this.otherUnitsIndex);

		// Launch extras supply the task, the reminder and the flags; the firing and snoozing flags
		// keep their false defaults unless their keys are present.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			this.calledFrom = extras.getInt("calledFrom");
			this.taskId = extras.getLong("taskId");
			this.reminderId = extras.getLong("currentReminderId");
			this.task = (Task) extras.getParcelable("currentTask");
			this.reminder = (Reminder) extras.getParcelable("currentReminder");

			this.fromReminderButton = extras.getBoolean("reminderButton");
			if (extras.containsKey("reminderFiring")) {
				this.reminderFiring = extras.getBoolean("reminderFiring");
			}
			if (extras.containsKey("reminderSnoozing")) {
				this.reminderSnoozing = extras.getBoolean("reminderSnoozing");
			}
		}

		// On recreation the saved state overrides whatever the extras supplied, since
		// onSaveInstanceState writes the same keys.
		if (savedInstanceState != null) {
			this.calledFrom = savedInstanceState.getInt("calledFrom");
			this.taskId = savedInstanceState.getLong("taskId");
			this.reminderId = savedInstanceState.getLong("currentReminderId");
			this.task = (Task) savedInstanceState.getParcelable("currentTask");
			this.reminder = (Reminder) savedInstanceState.getParcelable("currentReminder");

			this.fromReminderButton = savedInstanceState.getBoolean("reminderButton");
			this.reminderFiring = savedInstanceState.getBoolean("reminderFiring");
			this.reminderSnoozing = savedInstanceState.getBoolean("reminderSnoozing");

			loadPreferences();
		}

		// The toggle states start from the reminder itself rather than from preferences; notify
		// type 1 counts as immediate.
		notifyImmediately = (reminder.getNotifyType() == 1) ? true : false;
		useAutoSnooze = reminder.isUseAutoSnooze();
		ignoreSilentTime = reminder.isIgnoreSilentTime();

		// With a German default locale or a Swedish interface language, the eighth quick button
		// gets the smaller text size 12.
		if (Utilities.isUseLocales()) {
			Locale currentLocale = getBaseContext().getResources().getConfiguration().locale;
			String currentLanguageName = currentLocale.getDisplayLanguage();
			String currentLanguageCode = currentLocale.getLanguage();
			if (Locale.GERMAN.equals(Locale.getDefault()) || Locale.GERMANY.equals(Locale.getDefault())) {
				this.quickReminderButton8.setTextSize(12);
			} else if (currentLanguageCode.equals("sv")) {
				this.quickReminderButton8.setTextSize(12);
			}
		}

		// dueCalendar is anchored on the task's due date, or on the current time when the task has
		// none.
		if (task.isUseDueDate()) {
			dueCalendar.setTimeInMillis(task.getDueDateLong());
		} else {
			dueCalendar.setTimeInMillis(System.currentTimeMillis());
		}

		// When opened from the reminder button, a future due time with no reminder offers offsets
		// before that time (mode 2). An existing reminder offers quick resets from now plus a
		// clear button (mode 0). A passed due time, or no due time, falls back to
		// setLayoutQuickSetNew.
		if (fromReminderButton) {
			this.updateButton.setVisibility(View.GONE);
			((ImageView) findViewById(R.id.backUpdateReminder)).setVisibility(View.GONE);

			if (task.isUseDueTime() && !task.isUseReminder()) {
				// Offsets taken back from a due time that has already passed would land in the
				// past, so the layout that works forward from now is used.
				if (task.getDueDateLong() <= System.currentTimeMillis()) {
					// Due date has passed
					setLayoutQuickSetNew();
				} else {
					layoutMode = 2;
					this.titleText.setText(getString(R.string.titleSetReminder));
					this.quickTitleText.setText(getString(R.string.textSetReminderBefore));
					this.quickTitleText.setVisibility(View.VISIBLE);
					this.quickTitle2Text.setVisibility(View.GONE);
					this.reminderTopLayout.setVisibility(View.VISIBLE);
					this.quickLine1Layout.setVisibility(View.VISIBLE);
					this.quickLine2Layout.setVisibility(View.VISIBLE);
					this.quickSetNewLayout.setVisibility(View.GONE);
					dueDateAlsoLayout.setVisibility(View.VISIBLE);
					this.otherLayout.setVisibility(View.GONE);
					clearLayout.setVisibility(View.GONE);
				}
			} else if (task.isUseReminder()) {
				// There is an existing reminder
				layoutMode = 0;
				this.titleText.setText(getString(R.string.textSetNew) + " " + getString(R.string.textReminder));
				this.quickTitleText.setText(getString(R.string.textSetReminderFor));
				this.quickTitleText.setVisibility(View.VISIBLE);
				this.quickTitle2Text.setText(getString(R.string.textSetReminderFor));
				this.quickTitle2Text.setVisibility(View.GONE);
				this.reminderTopLayout.setVisibility(View.GONE);
				this.quickLine1Layout.setVisibility(View.VISIBLE);
				if (isFullVersion && quickSetMore) {
					this.quickLine2Layout.setVisibility(View.VISIBLE);
				} else {
					this.quickLine2Layout.setVisibility(View.GONE);
				}
				this.quickSetNewLayout.setVisibility(View.VISIBLE);
				this.otherLayout.setVisibility(View.GONE);
				dueDateAlsoLayout.setVisibility(View.GONE);
				clearLayout.setVisibility(View.VISIBLE);
			} else {
				// No reminder and no due time so allow quick set
				setLayoutQuickSetNew();
			}
		} else {
			// calledFrom 14 shows only the option toggles: the clear button is relabelled as
			// cancel and the update button is shown. In onClick the clear button then finishes
			// without setting a result.
			if (this.calledFrom == 14) {
				this.titleText.setText(getString(R.string.textReminderOptions));
				this.quickTitleText.setText(getString(R.string.textSetReminderBefore));
				this.quickTitleText.setVisibility(View.GONE);
				this.reminderTopLayout.setVisibility(View.GONE);
				this.quickLine1Layout.setVisibility(View.GONE);
				this.quickLine2Layout.setVisibility(View.GONE);
				this.quickSetNewLayout.setVisibility(View.GONE);
				this.otherLayout.setVisibility(View.GONE);
				dueDateAlsoLayout.setVisibility(View.GONE);
				((TextView) findViewById(R.id.textReminderOptions)).setVisibility(View.GONE);
				this.optionsLayout.setVisibility(View.VISIBLE);

				this.clearLayout.setVisibility(View.VISIBLE);
				this.clearButton.setText(R.string.cancel);

				this.updateButton.setVisibility(View.VISIBLE);
			} else {
				// Both branches build the same mode 2 layout for changing an existing reminder.
				if (reminder.getType() == 3 || reminder.getType() == 4) {
					layoutMode = 2;
					this.titleText.setText(getString(R.string.textChangeReminder));
					this.quickTitleText.setText(getString(R.string.textSetReminderBefore));
					this.quickTitleText.setVisibility(View.VISIBLE);
					this.reminderTopLayout.setVisibility(View.VISIBLE);
					this.quickLine1Layout.setVisibility(View.VISIBLE);
					this.quickLine2Layout.setVisibility(View.VISIBLE);
					this.quickSetNewLayout.setVisibility(View.GONE);
					this.otherLayout.setVisibility(View.GONE);
					dueDateAlsoLayout.setVisibility(View.VISIBLE);
					this.clearLayout.setVisibility(View.VISIBLE);
				} else {
					layoutMode = 2;
					this.titleText.setText(getString(R.string.textChangeReminder));
					this.quickTitleText.setText(getString(R.string.textSetReminderBefore));
					this.quickTitleText.setVisibility(View.VISIBLE);
					this.reminderTopLayout.setVisibility(View.VISIBLE);
					this.quickLine1Layout.setVisibility(View.VISIBLE);
					this.quickLine2Layout.setVisibility(View.VISIBLE);
					this.quickSetNewLayout.setVisibility(View.GONE);
					this.otherLayout.setVisibility(View.GONE);
					dueDateAlsoLayout.setVisibility(View.VISIBLE);
					this.clearLayout.setVisibility(View.VISIBLE);
				}
			}
		}
		// Runs only after layoutMode has been fixed above, because it chooses the labels by mode.
		updateQuickButtons();

		// Read from the reminder before refreshControls so that the due-time-also check style
		// matches the reminder.
		remindAtDueTimeAlso = reminder.isRemindAtDueTimeAlso();
		refreshControls();

		// Start the clock
		startTimer();
	}

	/**
	 * Posts the clock updater 100 ms later, on the first call only; removeCallbacks first ensures
	 * that no earlier post of the same runnable stays queued.
	 */
	public void startTimer() {
		if (timerStartTime == 0L) {
			timerStartTime = System.currentTimeMillis();
			this.timerHandler.removeCallbacks(timerTask);
			this.timerHandler.postDelayed(timerTask, 100L);
		}
	}

	/**
	 * Drops any pending clock update; onStop calls it.
	 */
	public void stopTimer() {
		this.timerHandler.removeCallbacks(timerTask);
	}

	/**
	 * Layout for a reminder set relative to now: mode 0 with the set-new row, no clear button and
	 * no due-time-also option. The second quick row appears only for the full version with
	 * quickSetMore on.
	 */
	public void setLayoutQuickSetNew() {
		this.layoutMode = 0;
		this.titleText.setText(getString(R.string.titleQuickReminder));
		this.quickTitleText.setText(getString(R.string.textSetReminderFromNow));
		this.quickTitleText.setVisibility(View.VISIBLE);
		this.quickTitle2Text.setText(getString(R.string.textSetReminderFor));
		this.quickTitle2Text.setVisibility(View.GONE);
		this.reminderTopLayout.setVisibility(View.GONE);
		if (isFullVersion && quickSetMore) {
			this.quickLine2Layout.setVisibility(View.VISIBLE);
		} else {
			this.quickLine2Layout.setVisibility(View.GONE);
		}
		this.quickSetNewLayout.setVisibility(View.VISIBLE);
		this.otherLayout.setVisibility(View.GONE);
		dueDateAlsoLayout.setVisibility(View.GONE);
		clearLayout.setVisibility(View.GONE);
	}

	/**
	 * Brings all four check-style toggles in line with their flags; onClick restyles only the
	 * toggle that changed.
	 */
	public void refreshControls() {
		updateDueAlsoStyle();
		updateImmediateStyle();
		updateAutoSnoozeStyle();
		updateIgnoreSilentStyle();
	}

	/**
	 * A ticked or unticked background plus the matching text style; the immediate, ignore-silent
	 * and auto snooze methods follow the same pattern.
	 */
	private void updateDueAlsoStyle() {
		if (remindAtDueTimeAlso) {
			remindDueDateAlsoButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.check_btn_ticked_wide_patch));
			remindDueDateAlsoButton.setTextAppearance(getApplicationContext(), R.style.CheckSmallNew);
		} else {
			remindDueDateAlsoButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.check_btn_unticked_wide_patch));
			remindDueDateAlsoButton.setTextAppearance(getApplicationContext(), R.style.UnCheckSmallNew);

		}
	}

	private void updateImmediateStyle() {
		if (notifyImmediately) {
			immediateButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.check_btn_ticked_wide_patch));
			immediateButton.setTextAppearance(getApplicationContext(), R.style.CheckSmallNew);
		} else {
			immediateButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.check_btn_unticked_wide_patch));
			immediateButton.setTextAppearance(getApplicationContext(), R.style.UnCheckSmallNew);

		}
	}

	private void updateIgnoreSilentStyle() {
		if (ignoreSilentTime) {
			ignoreSilentButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.check_btn_ticked_wide_patch));
			ignoreSilentButton.setTextAppearance(getApplicationContext(), R.style.CheckSmallNew);
		} else {
			ignoreSilentButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.check_btn_unticked_wide_patch));
			ignoreSilentButton.setTextAppearance(getApplicationContext(), R.style.UnCheckSmallNew);

		}
	}

	/**
	 * The label shows the interval in whole minutes through integer division: 300000 / 60000 gives
	 * 5, and 90000 would give 1.
	 */
	private void updateAutoSnoozeStyle() {
		String txt = getString(R.string.textAutoSnoozeNotification) + " (" + autoSnoozeTime / 60000L + " " + getString(R.string.textMin) + ")";
		autoSnoozeButton.setText(txt);
		if (useAutoSnooze) {
			autoSnoozeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.check_btn_ticked_wide_patch));
			autoSnoozeButton.setTextAppearance(getApplicationContext(), R.style.CheckSmallNew);
		} else {
			autoSnoozeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.check_btn_unticked_wide_patch));
			autoSnoozeButton.setTextAppearance(getApplicationContext(), R.style.UnCheckSmallNew);

		}
	}

	/**
	 * Get the shared preferences
	 */
	private void loadPreferences() {

		// Apart from the colour and the boolean flags, settings are stored as strings and go
		// through Integer.parseInt, so each default is a numeric string.
		backgroundColour = prefs.getInt("main_background_colour", -16374992);
		showHelp = prefs.getBoolean("show_help", true);
		dateFormat = Integer.parseInt(prefs.getString("date_format", "0"));
		use24Hour = prefs.getBoolean("24_hour", true);

		this.lastUsedOtherUnits = Integer.parseInt(prefs.getString("last_used_other_reminder_units", "1"));
		this.lastUsedOtherValue = Integer.parseInt(prefs.getString("last_used_other_reminder_value", "2"));
		quickSetMore = prefs.getBoolean("quick_set_reminder_more", true);
		// Must keep the "HH:MM" shape, because onCreate slices it by character position.
		quickTomorrowTime = prefs.getString("quick_reminder_tomorrow_time", "08:00");
		// Stored in milliseconds; parsed as an int and widened into the long field.
		autoSnoozeTime = Integer.parseInt(prefs.getString("auto_snooze_time", "300000"));
		autoSnoozeType = Integer.parseInt(prefs.getString("auto_snooze_type", "0"));
		notificationImmediateType = Integer.parseInt(prefs.getString("notification_immediate_type", "2"));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Writes the same keys that onCreate reads from the extras, so a recreated activity
		// resumes with the same task, reminder and flags.
		super.onSaveInstanceState(outState);

		outState.putInt("calledFrom", this.calledFrom);
		outState.putLong("taskId", this.taskId);
		outState.putLong("currentReminderId", this.reminderId);
		outState.putParcelable("currentTask", this.task);
		outState.putParcelable("currentReminder", this.reminder);

		outState.putBoolean("reminderButton", this.fromReminderButton);
		outState.putBoolean("reminderFiring", this.reminderFiring);
		outState.putBoolean("reminderSnoozing", this.reminderSnoozing);
	}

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
		// Removes the clock updater before the activity stops, so the handler stops running it
		// while the screen is not visible.
		stopTimer();
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	/**
	 * Copies the auto snooze setting to the current reminder, using the default interval if none is set
	 */
	public void saveReminder() {
		// Called before each result that carries the reminder, so the auto snooze flag is copied
		// even when its toggle was never touched; an existing non-zero interval is kept, and only
		// 0 is replaced with the preference value.
		if (useAutoSnooze) {
			reminder.setAutoSnooze(true);
			if (reminder.getAutoSnoozeInterval() == 0L) {
				reminder.setAutoSnoozeInterval(autoSnoozeTime);
			}
		} else {
			reminder.setAutoSnooze(false);
		}
	}

	/**
	 * Each exit branch returns an intent with "mReminderId" and a numeric "function" code: 1 for
	 * the due-time button, 3 for the one-time button, 4 for clear, 8 for update, 5 for the
	 * specific picker, 2 for offsets before the due time, and 6 for an absolute time that also
	 * sends "newTime".
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		Calendar cal;
		int minutes, otherValue;

		// v will be the view that was clicked
		if (v == atDueTimeButton) {
			saveReminder();
			reminder.setType(1);

			intent = new Intent();
			intent.putExtra("mReminderId", reminderId);
			intent.putExtra("function", 1);
			intent.putExtra("currentReminder", reminder);
			setResult(RESULT_OK, intent);
			finish();
		} else if (v == oneTimeButton) {
			saveReminder();

			intent = new Intent();
			// Reminder type 4 or 3 records whether the due-time-also option is on.
			if (remindAtDueTimeAlso) {
				reminder.setType(4);
			} else {
				reminder.setType(3);
			}
			intent.putExtra("mReminderId", reminderId);
			intent.putExtra("function", 3);
			intent.putExtra("currentReminder", reminder);
			setResult(RESULT_OK, intent);
			finish();
		} else if (v == clearButton) {
			// In the options-only screen (calledFrom 14) this button acts as cancel, so it
			// finishes without a result.
			if (this.calledFrom != 14) {
				intent = new Intent();
				intent.putExtra("mReminderId", reminderId);
				intent.putExtra("function", 4);
				setResult(RESULT_OK, intent);
			}
			finish();
		} else if (v == updateButton) {
			saveReminder();
			intent = new Intent();
			intent.putExtra("mReminderId", reminderId);
			intent.putExtra("function", 8);
			intent.putExtra("currentReminder", reminder);
			setResult(RESULT_OK, intent);
			finish();
		} else if (v == remindDueDateAlsoButton) {
			// Each toggle flips its flag, writes it into the reminder at once and restyles only
			// its own button.
			remindAtDueTimeAlso = remindAtDueTimeAlso ? false : true;
			reminder.setRemindAtDueTimeAlso((remindAtDueTimeAlso));
			updateDueAlsoStyle();
		} else if (v == immediateButton) {
			notifyImmediately = notifyImmediately ? false : true;
			reminder.setNotifyType((notifyImmediately ? 1 : 0));
			updateImmediateStyle();
		} else if (v == ignoreSilentButton) {
			ignoreSilentTime = ignoreSilentTime ? false : true;
			reminder.setIgnoreSilentTime((ignoreSilentTime));
			updateIgnoreSilentStyle();
		} else if (v == autoSnoozeButton) {
			useAutoSnooze = useAutoSnooze ? false : true;
			reminder.setAutoSnooze((useAutoSnooze));
			// Turning auto snooze on fills the interval from preferences only when the reminder
			// has none.
			if (useAutoSnooze && reminder.getAutoSnoozeInterval() == 0L) {
				reminder.setAutoSnoozeInterval(autoSnoozeTime);
			}
			updateAutoSnoozeStyle();
		} else if (v == quickReminderButton1) {
			doQuickReminder(1);
		} else if (v == quickReminderButton2) {
			doQuickReminder(2);
		} else if (v == quickReminderButton3) {
			doQuickReminder(3);
		} else if (v == quickReminderButton4) {
			doQuickReminder(4);
		} else if (v == quickReminderButton5) {
			doQuickReminder(5);
		} else if (v == quickReminderButton6) {
			doQuickReminder(6);
		} else if (v == quickReminderButton7) {
			doQuickReminder(7);
		} else if (v == quickReminderButton8 && this.layoutMode == 0) {
			doQuickReminder(8);
		} else if (v == quickSetNewButton5) {
			// The set-new row buttons map to doQuickSetNew cases 9 to 12.
			doQuickReminder(9);
		} else if (v == quickSetNewButton6) {
			doQuickReminder(10);
		} else if (v == quickSetNewButton7) {
			doQuickReminder(11);
		} else if (v == quickSetNewButton8) {
			doQuickReminder(12);
		} else if (v == quickReminderButton8 || v == quickSetNewButton9) {
			if (otherLayout.getVisibility() == View.GONE) {
				otherLayout.setVisibility(View.VISIBLE);
				customOtherEdit.selectAll();
			} else {
				otherLayout.setVisibility(View.GONE);
			}
			if (v == quickReminderButton8) {
				this.otherMode = 0;
				this.quickTitle3Text.setText(getString(R.string.textCustom) + " " + getString(R.string.textSetReminderBefore).toLowerCase());
			} else {
				this.quickTitle3Text.setText(getString(R.string.textCustom) + " " + getString(R.string.textSetReminderFromNow).toLowerCase());
				this.otherMode = 1;
			}
		} else if (v == placeholderButton || v == quickSetNewButton10) {
			saveReminder();
			intent = new Intent();
			intent.putExtra("mReminderId", reminderId);
			intent.putExtra("function", 5);
			intent.putExtra("currentReminder", reminder);
			setResult(RESULT_OK, intent);
			finish();
		} else if (v == setOtherButton) {
			saveReminder();
			// Returns -1 when the value is out of range for the chosen unit, which leads to the
			// toast below.
			otherValue = checkOtherButtonValid();
			// The spinner position and the value are saved as strings, matching how
			// loadPreferences reads them on the next visit.
			if (otherValue > 0) {
				// Save last used settings of Other spinners
				prefsEditor.putString("last_used_other_reminder_units", Integer.toString(otherUnitsSpinner.getSelectedItemPosition()));
				prefsEditor.putString("last_used_other_reminder_value", Integer.toString(otherValue));
				prefsEditor.commit();

				cal = GregorianCalendar.getInstance();
				intent = new Intent();
				intent.putExtra("mReminderId", reminderId);
				if (otherMode == 0) {
					// The offset is taken back from the due time when the task uses one, and
					// otherwise from now.
					long anchorTime = task.isUseDueTime() ? task.getDueDateLong() : System.currentTimeMillis();
					reminder.setReminderBeforeDueTime(anchorTime, otherUnitsSpinner.getSelectedItemPosition(), otherValue);
					intent.putExtra("function", 2);
					intent.putExtra("currentReminder", reminder);
					setResult(RESULT_OK, intent);
					finish();
				} else {
					reminder.setReminderAtDueTime(cal.getTimeInMillis());
					// The value is converted to minutes and added to now; for example 2 at unit
					// position 1 gives 120 minutes. Seconds are zeroed only for offsets over 5
					// minutes, so a 3-minute offset keeps the current seconds.
					minutes = toMinutes(otherValue);
					cal.add(Calendar.MINUTE, minutes);
					if (minutes > 5) {
						cal.set(Calendar.SECOND, 0);
					}
					intent.putExtra("function", 6);
					intent.putExtra("currentReminder", reminder);
					intent.putExtra("newTime", cal.getTimeInMillis());
				}
				setResult(RESULT_OK, intent);
				finish();
			} else {
				Toast.makeText(this, "Invalid other value", Toast.LENGTH_SHORT).show();
				customOtherEdit.selectAll();
			}
		}
	}

	@Override
	public boolean onLongClick(View v) {
		if (v == quickReminderButton1) {
			doLongClickQuickReminder(1);
		} else if (v == quickReminderButton2) {
			doLongClickQuickReminder(2);
		} else if (v == quickReminderButton3) {
			doLongClickQuickReminder(3);
		} else if (v == quickReminderButton4) {
			doLongClickQuickReminder(4);
		} else if (v == quickReminderButton5) {
			doLongClickQuickReminder(5);
		} else if (v == quickReminderButton6) {
			doLongClickQuickReminder(6);
		} else if (v == quickReminderButton7) {
			doLongClickQuickReminder(7);
		} else if (v == quickReminderButton8 && this.layoutMode == 0) {
			doLongClickQuickReminder(8);
		} else if (v == quickSetNewButton5) {
			doLongClickQuickReminder(9);
		} else if (v == quickSetNewButton6) {
			doLongClickQuickReminder(10);
		} else if (v == quickSetNewButton7) {
			doLongClickQuickReminder(11);
		} else if (v == quickSetNewButton8) {
			doLongClickQuickReminder(12);
		}
		return false;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 16:
			if (data != null) {
				if (resultCode == RESULT_OK) {
					data.getExtras();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Routes a quick button number by layoutMode: modes 2 and 3 measure back from the due time,
	 * mode 0 measures forward from now, and any other mode does nothing.
	 */
	public void doQuickReminder(int reminderType) {

		if (this.layoutMode == 3 || this.layoutMode == 2) {
			doReminderBefore(reminderType);
		} else if (this.layoutMode == 0) {
			doQuickSetNew(reminderType);
		}
	}

	/**
	 * Offsets are (unit position, value) pairs: types 1 to 4 are 1, 5, 15 and 30 at unit 0, and
	 * types 5 to 7 are 1 at units 1, 2 and 3. Any other number leaves the reminder's timing as it
	 * was but still returns function 2.
	 */
	public void doReminderBefore(int reminderType) {
		saveReminder();

		long beforeTime = task.isUseDueTime() ? task.getDueDateLong() : System.currentTimeMillis();

		switch (reminderType) {
		case 1:
			reminder.setReminderBeforeDueTime(beforeTime, 0, 1);
			break;
		case 2:
			reminder.setReminderBeforeDueTime(beforeTime, 0, 5);
			break;
		case 3:
			reminder.setReminderBeforeDueTime(beforeTime, 0, 15);
			break;
		case 4:
			reminder.setReminderBeforeDueTime(beforeTime, 0, 30);
			break;
		case 5:
			reminder.setReminderBeforeDueTime(beforeTime, 1, 1);
			break;
		case 6:
			reminder.setReminderBeforeDueTime(beforeTime, 2, 1);
			break;
		case 7:
			reminder.setReminderBeforeDueTime(beforeTime, 3, 1);
			break;
		}

		Intent intent = new Intent();
		intent.putExtra("mReminderId", reminderId);
		intent.putExtra("function", 2);
		intent.putExtra("currentReminder", reminder);
		setResult(RESULT_OK, intent);
		finish();

	}

	/**
	 * Builds an absolute time from the current clock: types 1 to 8 add 5, 15, 30, 60, 120, 180,
	 * 360 or 720 minutes, and types 9 to 12 come from the set-new row.
	 */
	public void doQuickSetNew(int reminderType) {
		saveReminder();
		Calendar cal = GregorianCalendar.getInstance();

		switch (reminderType) {
		case 1:
			cal.add(Calendar.MINUTE, 5);
			break;
		case 2:
			cal.add(Calendar.MINUTE, 15);
			break;
		case 3:
			cal.add(Calendar.MINUTE, 30);
			break;
		case 4:
			cal.add(Calendar.MINUTE, 60);
			break;
		case 5:
			cal.add(Calendar.MINUTE, 120);
			break;
		case 6:
			cal.add(Calendar.MINUTE, 180);
			break;
		case 7:
			cal.add(Calendar.MINUTE, 360);
			break;
		case 8:
			cal.add(Calendar.MINUTE, 720);
			break;
		// Picks the next occurrence of the quick time. With "08:00", at 07:30 it stays today, and
		// at 08:00 or 09:15 it moves to tomorrow; this matches the Today/Tomorrow label chosen in
		// updateQuickButtons.
		case 9:
			cal.set(Calendar.HOUR_OF_DAY, quickHour);
			cal.set(Calendar.MINUTE, quickMinute);

			Calendar nowCal = GregorianCalendar.getInstance();

			if (nowCal.get(Calendar.HOUR_OF_DAY) < quickHour || quickHour == nowCal.get(Calendar.HOUR_OF_DAY)
					&& nowCal.get(Calendar.MINUTE) < quickMinute) {
				// Is before tomorrow time so set for today
			} else {
				// Is after tomorrow time so set for tomorrow
				cal.add(Calendar.DAY_OF_YEAR, 1);
			}
			break;
		case 10:
			// The same clock time tomorrow, as quickSetNewButton6's label shows.
			cal.add(Calendar.DAY_OF_YEAR, 1);
			break;
		case 11:
			// Two days ahead at the quick time for quickSetNewButton7; case 12 below is seven days
			// ahead at the quick time for quickSetNewButton8.
			cal.add(Calendar.DAY_OF_YEAR, 2);
			cal.set(Calendar.HOUR_OF_DAY, quickHour);
			cal.set(Calendar.MINUTE, quickMinute);
			break;
		case 12:
			cal.add(Calendar.DAY_OF_YEAR, 7);
			cal.set(Calendar.HOUR_OF_DAY, quickHour);
			cal.set(Calendar.MINUTE, quickMinute);
			break;

		}
		// Seconds are cleared for every type, so 10:00:42 plus 5 minutes gives 10:05:00;
		// milliseconds are left as they were.
		cal.set(Calendar.SECOND, 0);
		// The same instant goes into the reminder and into the "newTime" extra.
		reminder.setReminderAtDueTime(cal.getTimeInMillis());

		Intent intent = new Intent();
		intent.putExtra("mReminderId", reminderId);
		intent.putExtra("function", 6);
		intent.putExtra("currentReminder", reminder);
		intent.putExtra("newTime", cal.getTimeInMillis());
		setResult(RESULT_OK, intent);

		finish();
	}

	public void doLongClickQuickReminder(int reminderType) {

	}

	/**
	 * Fills both arrays and sets the button labels for the current layoutMode. Buttons 1 to 4 are
	 * labelled after the switch from whichever label array the mode loaded, so that array needs at
	 * least four entries.
	 */
	final void updateQuickButtons() {

		// Change the labels of the quick reminder buttons
		quickReminderValues = new int[8];
		quickReminderLabels = new String[8];

		switch (this.layoutMode) {
		case 0:
			// Mode 0 values are the indices 0 to 11 of the twelve quick-set labels; labels 8 to 11
			// go on buttons 5 to 8 only when the second row is shown.
			quickReminderValues = new int[12];
			for (int i = 0; i < quickReminderValues.length; i++) {
				quickReminderValues[i] = i;
			}

			quickReminderLabels = PickerArrays.getQuickReminderArray(resources);
			nowCalendar.setTimeInMillis(System.currentTimeMillis());

			Calendar tmpCalendar = GregorianCalendar.getInstance();
			tmpCalendar.setTimeInMillis(nowCalendar.getTimeInMillis());

			// At or after the quick time the label says tomorrow, and before it today: with 08:00,
			// the time 08:00 gives tomorrow and 07:59 gives today.
			if (tmpCalendar.get(Calendar.HOUR_OF_DAY) >= quickHour
					&& (quickHour != tmpCalendar.get(Calendar.HOUR_OF_DAY) || tmpCalendar.get(Calendar.MINUTE) >= quickMinute)) {
				// Is after tomorrow time so set for tomorrow
				quickSetNewButton5.setText(getString(R.string.textTomorrow) + " " + getString(R.string.at) + " " + quickTomorrowTime);
			} else {
				quickSetNewButton5.setText(getString(R.string.textToday) + " " + getString(R.string.at) + " " + quickTomorrowTime);
			}

			// Uses today's weekday, because case 12 of doQuickSetNew adds seven days.
			quickSetNewButton8.setText(getString(R.string.next) + " " + DateTimeUtil.getDayOfWeekString(tmpCalendar.getTimeInMillis())
					+ " " + getString(R.string.at) + " " + quickTomorrowTime);

			// Shows the current time in 12- or 24-hour style, because case 10 keeps the clock
			// time.
			quickSetNewButton6.setText(getString(R.string.textTomorrow) + " " + getString(R.string.at) + " "
					+ new SimpleDateFormat(DateTimeUtil.getTimeFormatStr(use24Hour)).format(
							DateTimeUtil.unixtimeToDate(tmpCalendar.getTimeInMillis())).toString());
			// Adding 2 to DAY_OF_WEEK moves the date two days ahead, which gives the weekday that
			// case 11 lands on.
			tmpCalendar.add(Calendar.DAY_OF_WEEK, 2);
			quickSetNewButton7.setText(DateTimeUtil.getDayOfWeekString(tmpCalendar.getTimeInMillis()) + " " + getString(R.string.at) + " "
					+ quickTomorrowTime);

			if (this.isFullVersion && this.quickSetMore) {
				quickReminderButton5.setText(quickReminderLabels[8].toString());
				quickReminderButton6.setText(quickReminderLabels[9].toString());
				quickReminderButton7.setText(quickReminderLabels[10].toString());
				quickReminderButton8.setText(quickReminderLabels[11].toString());
			}

			break;
		case 2:
			// Modes 2 and 3 load the before-due-time values and labels; labels 4 to 7 go on
			// buttons 5 to 8.
			quickReminderValues = Utilities.convertStringArray(resources.getStringArray(R.array.quickReminderBeforeValues));
			quickReminderLabels = PickerArrays.getQuickReminderBeforeArray(resources);

			quickReminderButton5.setText(quickReminderLabels[4].toString());
			quickReminderButton6.setText(quickReminderLabels[5].toString());
			quickReminderButton7.setText(quickReminderLabels[6].toString());
			quickReminderButton8.setText(quickReminderLabels[7].toString());
			break;
		case 3:
			quickReminderValues = Utilities.convertStringArray(resources.getStringArray(R.array.quickReminderBeforeValues));
			quickReminderLabels = PickerArrays.getQuickReminderBeforeArray(resources);

			quickReminderButton5.setText(quickReminderLabels[4].toString());
			quickReminderButton6.setText(quickReminderLabels[5].toString());
			quickReminderButton7.setText(quickReminderLabels[6].toString());
			quickReminderButton8.setText(quickReminderLabels[7].toString());
			break;
		}

		quickReminderButton1.setText(quickReminderLabels[0].toString());
		quickReminderButton2.setText(quickReminderLabels[1].toString());
		quickReminderButton3.setText(quickReminderLabels[2].toString());
		quickReminderButton4.setText(quickReminderLabels[3].toString());
	}

	/**
	 * Empty text yields 1. Values below 1 become 1 and values above maxOtherValue become
	 * maxOtherValue, and either correction is written back into the field and selected: "0" gives
	 * 1 and "12000" gives 9999.
	 */
	final int readOtherValue() {
		String otherString;
		int otherValue = 1;

		otherString = customOtherEdit.getText().toString();
		if (otherString != null && otherString.length() > 0) {
			otherValue = Integer.parseInt(otherString.toString());
			if (otherValue <= 0) {
				otherValue = 1;
				customOtherEdit.setText(Integer.toString(otherValue));
				customOtherEdit.selectAll();
			} else {
				if (otherValue > this.maxOtherValue) {
					otherValue = this.maxOtherValue;
					customOtherEdit.setText(Integer.toString(otherValue));
					customOtherEdit.selectAll();
				}
			}
		}
		return otherValue;
	}

	/**
	 * Scales by otherUnitsIndex: 0 keeps minutes, 1 multiplies by 60, 2 by 1440 and 3 by 10080, so
	 * 3 weeks gives 30240. Any other position returns the value unchanged.
	 */
	final int toMinutes(int value) {
		int minutes = value;

		switch (this.otherUnitsIndex) {
		case 0:
			minutes = value;
			break;
		case 1:
			minutes = value * 60;
			break;
		case 2:
			minutes = value * 60 * 24;
			break;
		case 3:
			minutes = value * 60 * 24 * 7;
			break;
		}

		return minutes;
	}

	/**
	 * Checks limits for each unit on the value from readOtherValue, which is already between 1 and
	 * maxOtherValue: 1 to 99999 at position 0, 1 to 9999 at 1, 1 to 365 at 2 and 1 to 52 at 3. An
	 * out-of-range value or an unknown position gives -1, so 60 at position 3 gives -1.
	 */
	public int checkOtherButtonValid() {
		boolean valid = false;
		int otherValue = readOtherValue();

		switch (this.otherUnitsIndex) {
		case 0:
			if (otherValue <= 0 || otherValue > 99999) {
				break;
			}
			valid = true;
			break;
		case 1:
			if (otherValue <= 0 || otherValue > 9999) {
				break;
			}
			valid = true;
			break;
		case 2:
			if (otherValue <= 0 || otherValue > 365) {
				break;
			}
			valid = true;
			break;
		case 3:
			if (otherValue <= 0 || otherValue > 52) {
				break;
			}
			valid = true;
			break;
		}

		if (!valid) {
			otherValue = -1;
		}

		return otherValue;
	}

}
