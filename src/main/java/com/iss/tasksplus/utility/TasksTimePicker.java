/*
 * Lets the user pick a time of day for a task's due time, reminder, quick reminder or snooze, and
 * hands it back to the calling activity through setResult. onCreate loads preferences through
 * initPrefs, then reads the intent extras: the timePickerType value chooses which buttons show and
 * how the starting time is derived. Saved instance state, when present, replaces those fields, and
 * the picker is then filled while ignoreNextTimeChange is raised. onTimeChanged snaps minutes to
 * the configured step and keeps the labels and actualHours/actualMinutes current for
 * onSaveInstanceState. The click handlers combine the picker's hour and minute with the day of
 * newTimeAsLong and finish. ignoreNextTimeChange must be raised before each programmatic picker
 * change so that change is only recorded.
 */
package com.iss.tasksplus.utility;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.iss.tasksplus.R;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The activity is the click, long-click, touch and time-change listener for its own views; onTouch
 * and onTimeSet carry no logic, so behaviour lives in onTimeChanged, onTouchEvent and the button
 * handlers.
 */
public class TasksTimePicker extends Activity implements
    TimePickerDialog.OnTimeSetListener, View.OnClickListener, View.OnLongClickListener,
    View.OnTouchListener, TimePicker.OnTimeChangedListener {

  /**
   * Date form of currentReminderAsLong, rebuilt in onCreate from either the extras or the saved
   * state.
   */
  private Date currentReminder;
  private long currentTaskId;
  private long currentTaskAlarm;
  private int currentAlarmState;
  /**
   * Last hour and minute seen from the picker; onTimeChanged compares each callback against these
   * to tell whether the minutes went up or down, and setTextTime refreshes them from the picker.
   */
  private int hours, mins;
  /**
   * Minute increment from the "timepicker_step" preference; values above 1 turn on minute snapping
   * in onTimeChanged, while 1 leaves the picker free.
   */
  private int minuteStep;
  /**
   * Picker values captured at the end of onCreate and after each onTimeChanged;
   * onSaveInstanceState stores these rather than reading the picker.
   */
  private int actualHours, actualMinutes;
  /**
   * Mode passed by the caller: 10 picks a quick-reminder time, 11 a snooze time, 3 a one-time
   * reminder, and 4 shows a combined due time and reminder button; onCreate also switches to 4
   * when no reminder is in use.
   */
  private int timePickerType;
  private int taskBackgroundColour;
  private int prefs_DateFormat;
  private boolean use24HourView;
  private boolean prefs_ShowHelp;
  private int prefs_DefaultReminderFrom;
  private String prefs_QuickReminderTime;
  private int quickReminderHour;
  private int quickReminderMinute;
  private int calledFrom;
  /**
   * While true, the next onTimeChanged only records hour and minute and clears the flag, so a
   * value set by code is not snapped again; raise it before every setCurrentHour or
   * setCurrentMinute call.
   */
  boolean ignoreNextTimeChange;
  Resources resources;
  SharedPreferences prefs;

  public int screenHeight;
  private RelativeLayout mainLayout;
  private Button setDueTimeButton;
  private ImageView setDueTimeButtonImage;
  private ImageView setDueTimeButtonWideImage;
  private Button setDueTimeButtonWide;
  private Button setReminderButton;
  private ImageView setReminderButtonImage;
  private Button setReminderButtonWide;
  private ImageView setReminderButtonWideImage;
  private Button setClearButton;
  private TimePicker timePicker;
  private TextView dateText;
  private TextView timeText;
  /**
   * Epoch milliseconds of the day the picked time is applied to; at 0 or below, the button
   * handlers leave resultTime unchanged.
   */
  private long newTimeAsLong;
  private Calendar newDateAsCalendar;
  private long currentReminderAsLong;
  private Calendar currentReminderAsCalendar;
  private boolean useDueDate;
  private boolean useDueTime;
  private boolean useReminder;
  /**
   * Value returned as "newTime"; stays 0 unless newTimeAsLong is positive when a button is
   * pressed.
   */
  private long resultTime;
  private Date newTimeAsDate;
  private Date timeAsDate;
  // set by the time picker's focus listener
  boolean focusChanged = false;
  private boolean isGerman = false;
  private boolean isItalian = false;
  private boolean isSpanish = false;
  private boolean isBrazilian = false;
  /**
   * True while onCreate is restoring from saved state, so the default time setup is skipped; reset
   * to false at the end of onCreate.
   */
  private boolean restoredState = false;
  /**
   * When focusChanged is set and this is not 1, onTimeChanged clears focus instead of handling the
   * change.
   */
  int focusState = 0;

  /** Called by the focus listener when the picker gains focus. */
  void focus() {
    focusChanged = true;
  }

  /**
   * Runs only when the activity handles the configuration change itself rather than being
   * recreated. Landscape hides both spacer images and shrinks the date text to 14; portrait shows
   * them and uses 17. The touch, 24-hour and time-change settings on the layout and picker are
   * then applied again.
   */
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
      dateText.setTextSize(14);
      ImageView imgSpacer = ((ImageView) this.findViewById(R.id.imgTopSpacer));
      imgSpacer.setVisibility(View.GONE);
      ImageView imgSpacerB = ((ImageView) this
          .findViewById(R.id.imgBottomSpacer));
      imgSpacerB.setVisibility(View.GONE);
    } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
      dateText.setTextSize(17);
      ImageView imgSpacer = ((ImageView) this.findViewById(R.id.imgTopSpacer));
      imgSpacer.setVisibility(View.VISIBLE);
      ImageView imgSpacerB = ((ImageView) this
          .findViewById(R.id.imgBottomSpacer));
      imgSpacerB.setVisibility(View.VISIBLE);
    }
    mainLayout.setOnTouchListener(this);

    timePicker.setIs24HourView(use24HourView);
    timePicker.setAddStatesFromChildren(true);
    timePicker.setOnTimeChangedListener(this);
  }

  /** Called when the activity is first created. */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.time_picker_layout);

    resources = this.getResources();
    prefs = PreferenceManager.getDefaultSharedPreferences(this);
    // initPrefs must run before the views are set up, because it supplies use24HourView,
    // minuteStep, the default reminder offset and the quick-reminder hour and minute used below.
    initPrefs();

    // The locale flags only choose button label text and sizes below. German and Italian need the
    // locale option plus a matching default locale. Spanish also needs its own option and matches
    // either the country or the language of the resource configuration.
    isGerman = (Utilities.isUseLocales()
        && (Locale.GERMAN.equals(Locale.getDefault()) || Locale.GERMANY
            .equals(Locale.getDefault())));
    isItalian = (Utilities.isUseLocales()
        && (Locale.ITALIAN.equals(Locale.getDefault()) || Locale.ITALY
            .equals(Locale.getDefault())));
    isSpanish = ((Utilities.isUseLocales() && Utilities.isAllowSpanish()) && (this
        .getBaseContext().getResources().getConfiguration().locale
        .getCountry().equals("ES") || this.getBaseContext().getResources()
        .getConfiguration().locale.getLanguage().equals("es")));
    // Brazilian comes from the app's locale preference: "0" there falls back to the
    // "default_locale" preference, itself defaulting to "en-us", and only an exact "pt-BR"
    // matches.
    String appLocale = prefs.getString("app_locale", "0");
    String locale = (appLocale.equals("0")) ? prefs.getString(
        "default_locale", "en-us") : appLocale;
    isBrazilian = (Utilities.isAllowBrazilian() && locale
        .equals("pt-BR"));

    DisplayMetrics displaymetrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
    screenHeight = displaymetrics.heightPixels;

    mainLayout = (RelativeLayout) findViewById(R.id.main);
    setDueTimeButton = (Button) findViewById(R.id.btnSetDueTime);
    setDueTimeButtonImage = (ImageView) findViewById(R.id.img_btnSetDueTime);
    setDueTimeButtonWide = (Button) findViewById(R.id.btnSetDueTimeWide);
    setDueTimeButtonWideImage = (ImageView) findViewById(R.id.img_btnSetDueTimeWide);
    setReminderButton = (Button) findViewById(R.id.btnSetReminder);
    setReminderButtonImage = (ImageView) findViewById(R.id.img_btnSetReminder);
    setReminderButtonWide = (Button) findViewById(R.id.btnSetReminderWide);
    setReminderButtonWideImage = (ImageView) findViewById(R.id.img_btnSetReminderWide);
    setClearButton = (Button) findViewById(R.id.btnClear);
    setDueTimeButton.setOnClickListener(this);
    setDueTimeButtonWide.setOnClickListener(this);
    setReminderButton.setOnClickListener(this);
    setReminderButton.setOnLongClickListener(this);
    setReminderButtonWide.setOnClickListener(this);
    setReminderButtonWide.setOnLongClickListener(this);
    setClearButton.setOnClickListener(this);
    String setDueTimeText = getString(R.string.textDueTime);

    mainLayout.setOnTouchListener(this);

    timePicker = (TimePicker) findViewById(R.id.timePicker);
    dateText = (TextView) findViewById(R.id.textDate);
    timeText = (TextView) findViewById(R.id.textTime);
    timePicker.setIs24HourView(use24HourView);
    timePicker.setAddStatesFromChildren(true);
    timePicker.setOnTimeChangedListener(this);
    resultTime = 0;
    newTimeAsLong = 0;
    newDateAsCalendar = Calendar.getInstance();
    currentReminderAsLong = 0;
    currentReminderAsCalendar = Calendar.getInstance();
    timeAsDate = new Date();

    // For these four locales the narrow and wide buttons get wrap-content height so longer labels
    // fit. German uses its own two-line due-time label at size 13, while Italian, Spanish and
    // Brazilian keep the plain due-time string at size 12 on all four buttons.
    if (isGerman || isItalian || isSpanish || isBrazilian) {
      if (isGerman) {
        setDueTimeButton.setTextSize(13);
        setDueTimeText = "Fälligkeits-\nuhrzeit";
        setDueTimeButton.setText(setDueTimeText);
        setDueTimeButtonWide.setText(setDueTimeText);
      }

      ViewGroup.LayoutParams params = setDueTimeButton.getLayoutParams();
      params.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
      setDueTimeButton.setLayoutParams(params);

      params = setReminderButton.getLayoutParams();
      params.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
      setReminderButton.setLayoutParams(params);
      setReminderButton.setText(R.string.textReminder);

      params = setDueTimeButtonWide.getLayoutParams();
      params.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
      setDueTimeButtonWide.setLayoutParams(params);

      params = setReminderButtonWide.getLayoutParams();
      params.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
      setReminderButtonWide.setLayoutParams(params);

      if (isItalian || isSpanish || isBrazilian) {
        setDueTimeButton.setText(setDueTimeText);
        setDueTimeButtonWide.setText(setDueTimeText);
        setDueTimeButton.setTextSize(12);
        setReminderButton.setTextSize(12);
        setDueTimeButtonWide.setTextSize(12);
        setReminderButtonWide.setTextSize(12);
      }

    } else {
      // Other locales put R.string.textSet in front of the due-time label on both due-time
      // buttons.
      setDueTimeButton.setText(getString(R.string.textSet) + " "
          + setDueTimeText);
      setDueTimeButtonWide.setText(getString(R.string.textSet) + " "
          + setDueTimeText);
      setReminderButton.setText(R.string.textSetWithReminder);

    }

    // get extras from intent
    Bundle extras = getIntent().getExtras();
    // Extras are read on every start so the buttons are set up; on recreation the saved state below
    // then replaces the same fields.
    if (extras != null) {
      // the task details to be edited are passed in the bundle
      calledFrom = extras.getInt("calledFrom");
      timePickerType = extras.getInt("timePickerType");

      // Type 10 skips all date handling; the hour and minute from the extras are applied to
      // today's date further down, in the block that runs when nothing was restored.
      if (timePickerType == 10) {
        // just for picking a time for quick reminder, remove unnecessary buttons
        hours = extras.getInt("hours");
        mins = extras.getInt("mins");
        setDueTimeButtonWide.setVisibility(View.GONE);
        setDueTimeButtonWideImage.setVisibility(View.GONE);
        setDueTimeButton.setVisibility(View.GONE);
        setDueTimeButtonImage.setVisibility(View.GONE);
        setReminderButton.setVisibility(View.GONE);
        setReminderButtonImage.setVisibility(View.GONE);
        setReminderButtonWide
            .setText(getString(R.string.textSet)
                + " "
                + getString(R.string.menuTitleQuickRemindButton));
        setReminderButtonWide.setVisibility(View.VISIBLE);
        setReminderButtonWideImage.setVisibility(View.VISIBLE);
      } else {
        if (timePickerType == 11) {
          // just for snoozing, get the time returned, remove unnecessary
          // buttons
          currentReminderAsLong = extras.getLong("newSnoozeTime");
          // Snooze mode uses the passed snooze time both as the reminder and as the day the picked
          // time is applied to.
          newTimeAsLong = currentReminderAsLong;
          newDateAsCalendar.setTimeInMillis(newTimeAsLong);
          String newDateString = DateTimeUtil
              .getDateStringWithTimeAndWeekday24Medium(currentReminderAsLong, 0);
        } else {
          // retrieve passed dates/times
          useDueDate = extras.getBoolean("useDueDate");
          useDueTime = extras.getBoolean("useDueTime");
          useReminder = extras.getBoolean("useReminder");
          // The due time arrives under "currentDueTime" and the existing reminder under
          // "currentReminder"; onSaveInstanceState reuses the same keys, so recreation reads them
          // back the same way.
          newTimeAsLong = extras.getLong("currentDueTime");
          currentReminderAsLong = extras.getLong("currentReminder");
          currentTaskId = extras.getLong("currentTaskId");
          currentTaskAlarm = extras.getLong("currentTaskAlarm");
          currentAlarmState = extras.getInt("currentAlarmState");
        }
        // Applies to every mode except 10, including snooze.
        currentReminderAsCalendar.setTimeInMillis(currentReminderAsLong);

        if (timePickerType == 3) {
          // hide buttons as they aren't necessary
          setDueTimeButtonWide.setVisibility(View.GONE);
          setDueTimeButtonWideImage.setVisibility(View.GONE);
          setDueTimeButton.setVisibility(View.GONE);
          setDueTimeButtonImage.setVisibility(View.GONE);
          setReminderButton.setVisibility(View.GONE);
          setReminderButtonImage.setVisibility(View.GONE);
          setReminderButtonWide.setText("Set One-Time\nReminder Time");
          setReminderButtonWide.setVisibility(View.VISIBLE);
          setReminderButtonWideImage.setVisibility(View.VISIBLE);
        } else {
          // Snooze mode turns the narrow due-time button into cancel and the narrow reminder
          // button into snooze; onClick maps them to snoozeNow false and true.
          if (timePickerType == 11) {
            setDueTimeButton.setVisibility(View.VISIBLE);
            setDueTimeButton.setText(getString(R.string.cancel));
            setDueTimeButtonImage.setVisibility(View.VISIBLE);
            setDueTimeButtonImage
                .setBackgroundResource(R.drawable.cross_for_cancel_patch);
            setReminderButton.setVisibility(View.VISIBLE);
            setReminderButton.setText(getString(R.string.textSnooze));
            setReminderButtonImage.setVisibility(View.VISIBLE);
            // hide wide buttons
            setDueTimeButtonWide.setVisibility(View.GONE);
            setDueTimeButtonWideImage.setVisibility(View.GONE);
            setReminderButtonWide.setVisibility(View.GONE);
            setReminderButtonWideImage.setVisibility(View.GONE);

          } else {
            if (timePickerType == 4) {
              setDueTimeButtonWide.setVisibility(View.GONE);
              setDueTimeButtonWideImage.setVisibility(View.GONE);
              setDueTimeButton.setVisibility(View.GONE);
              setDueTimeButtonImage.setVisibility(View.GONE);
              setReminderButton.setVisibility(View.GONE);
              setReminderButtonImage.setVisibility(View.GONE);
              setReminderButtonWide.setVisibility(View.VISIBLE);
              setReminderButtonWide
                  .setText(getString(R.string.textDueTime) + " "
                      + getString(R.string.and) + " "
                      + getString(R.string.textReminder));
              setReminderButtonWideImage.setVisibility(View.VISIBLE);
            } else {
              // With no reminder in use, both narrow buttons show so the user can choose due time
              // or reminder, and the type becomes 4. With a reminder in use, only the wide
              // due-time button shows.
              if (!useReminder) {
                setDueTimeButton.setVisibility(View.VISIBLE);
                setDueTimeButtonImage.setVisibility(View.VISIBLE);
                setReminderButton.setVisibility(View.VISIBLE);
                setReminderButtonImage.setVisibility(View.VISIBLE);
                setDueTimeButtonWide.setVisibility(View.GONE);
                setDueTimeButtonWideImage.setVisibility(View.GONE);
                setReminderButtonWide.setVisibility(View.GONE);
                setReminderButtonWideImage.setVisibility(View.GONE);
                timePickerType = 4;
              } else {
                setDueTimeButtonWide.setVisibility(View.VISIBLE);
                setDueTimeButtonWideImage.setVisibility(View.VISIBLE);
                setDueTimeButton.setVisibility(View.GONE);
                setDueTimeButtonImage.setVisibility(View.GONE);
                setReminderButton.setVisibility(View.GONE);
                setReminderButtonImage.setVisibility(View.GONE);
                setReminderButtonWide.setVisibility(View.GONE);
                setReminderButtonWideImage.setVisibility(View.GONE);
              }
            }
          }
        }

        // Starting time: type 3 starts at the current reminder. Other modes keep the due time when
        // there is a due date and a positive time and useDueTime is set; otherwise they derive one
        // below.
        if (timePickerType != 11) {
          if (timePickerType == 3) {
            String newDateString = DateTimeUtil
                .getDateStringWithTimeAndWeekday24Medium(currentReminderAsLong, 0);
            newTimeAsLong = currentReminderAsLong;
            newDateAsCalendar.setTimeInMillis(newTimeAsLong);
          } else {
            if ((newTimeAsLong <= 0) || !useDueTime || !useDueDate) {

              // No due date, no positive time, or a due date of today: start at now plus the
              // default-reminder offset in minutes, with seconds zeroed. For example, at 14:07:42
              // with offset 30 the picker opens at 14:37.
              if ((!useDueDate || (newTimeAsLong <= 0))
                  || DateUtils.isToday(newTimeAsLong)) {
                newDateAsCalendar.setTimeInMillis(System.currentTimeMillis());
                newDateAsCalendar.add(Calendar.MINUTE,
                    prefs_DefaultReminderFrom);
                newDateAsCalendar.set(Calendar.SECOND, 0);
                newTimeAsLong = newDateAsCalendar.getTimeInMillis();
              } else {
                // future due date: use the quick reminder time on that day
                if (newTimeAsLong > System.currentTimeMillis()) {
                  // A due date already past and not today skips this block, so newTimeAsLong keeps
                  // the passed value while newDateAsCalendar keeps the current time it was created
                  // with.
                  newDateAsCalendar.setTimeInMillis(newTimeAsLong);
                  newDateAsCalendar.set(Calendar.HOUR_OF_DAY, quickReminderHour);
                  newDateAsCalendar.set(Calendar.MINUTE, quickReminderMinute);
                  newDateAsCalendar.set(Calendar.SECOND, 0);
                  newTimeAsLong = newDateAsCalendar.getTimeInMillis();
                }
              }
            } else {
              // A due date with its own time starts the picker at exactly that time.
              newDateAsCalendar.setTimeInMillis(newTimeAsLong);
            }
          }
        }
      }
    }

    // Saved state replaces everything read from the extras, mode included. The saved minute and
    // hour go into the picker with ignoreNextTimeChange raised before each call, so neither is
    // snapped.
    if (savedInstanceState != null) {
      // restore time
      newTimeAsLong = savedInstanceState.getLong("currentDueTime");
      newDateAsCalendar.setTimeInMillis(newTimeAsLong);
      currentReminderAsLong = savedInstanceState.getLong("currentReminder");
      currentReminderAsCalendar.setTimeInMillis(currentReminderAsLong);
      currentTaskId = savedInstanceState.getLong("currentTaskId");
      currentTaskAlarm = savedInstanceState.getLong("currentTaskAlarm");
      newTimeAsDate = DateTimeUtil.unixtimeToDate(newTimeAsLong);
      currentReminder = DateTimeUtil.unixtimeToDate(currentReminderAsLong);

      useDueDate = savedInstanceState.getBoolean("useDueDate");
      useDueTime = savedInstanceState.getBoolean("useDueTime");
      useReminder = savedInstanceState.getBoolean("useReminder");
      currentAlarmState = savedInstanceState.getInt("currentAlarmState");
      calledFrom = savedInstanceState.getInt("calledFrom");

      timePickerType = savedInstanceState.getInt("timePickerType");
      int savedMins = savedInstanceState.getInt("mins");
      int savedHours = savedInstanceState.getInt("hours");

      ignoreNextTimeChange = true;
      timePicker.setCurrentMinute(savedMins);
      ignoreNextTimeChange = true;
      timePicker.setCurrentHour(savedHours);
      timePicker.clearFocus();
      setTextTime();

      restoredState = true;
    } else if (extras == null) {
      currentTaskId = -1;
      currentTaskAlarm = -1;
      currentAlarmState = 0;

    }

    if (!restoredState) {
      // Quick-reminder mode takes today's date with the passed hour and minute, and the values
      // read back from the lenient Calendar go into the picker. For example, hours 8 and mins 30
      // give 08:30, while mins 75 would read back as 9 and 15.
      if (timePickerType == 10) {

        newDateAsCalendar = Calendar.getInstance();

        newDateAsCalendar.set(Calendar.HOUR_OF_DAY, hours);
        newDateAsCalendar.set(Calendar.MINUTE, mins);
        newTimeAsLong = newDateAsCalendar.getTimeInMillis();

        newTimeAsDate = DateTimeUtil.unixtimeToDate(newTimeAsLong);
        currentReminder = DateTimeUtil.unixtimeToDate(currentReminderAsLong);

        mins = newDateAsCalendar.get(Calendar.MINUTE);
        ignoreNextTimeChange = true;
        timePicker.setCurrentMinute(mins);
        hours = newDateAsCalendar.get(Calendar.HOUR_OF_DAY);
        ignoreNextTimeChange = true;
        timePicker.setCurrentHour(hours);
        timePicker.clearFocus();

      } else {
        // A zero time, such as a zero reminder in mode 3 or a start without extras, falls back to
        // now.
        if (newTimeAsLong == 0) {
          newDateAsCalendar = Calendar.getInstance();
          newTimeAsLong = newDateAsCalendar.getTimeInMillis();
        }

        newTimeAsDate = DateTimeUtil.unixtimeToDate(newTimeAsLong);
        currentReminder = DateTimeUtil.unixtimeToDate(currentReminderAsLong);

        String newDay = "##currentTask.DAY_OF_MONTH = "
            + newDateAsCalendar.get(Calendar.DAY_OF_MONTH);
        // The minute is set before the hour, each after raising ignoreNextTimeChange, so neither
        // programmatic change is snapped.
        mins = newDateAsCalendar.get(Calendar.MINUTE);
        ignoreNextTimeChange = true;
        timePicker.setCurrentMinute(mins);
        hours = newDateAsCalendar.get(Calendar.HOUR_OF_DAY);
        ignoreNextTimeChange = true;
        timePicker.setCurrentHour(hours);
        timePicker.clearFocus();

        // adjust set/clear buttons
        if ((currentAlarmState > 0) && useReminder && (currentReminderAsLong > 0)) {
          setReminderButton.setText("Change\nReminder");
        }
      }
    }
    // A restored instance already called setTextTime while restoring, so only fresh starts run
    // this.
    if (!restoredState) {
      // date and time as new dates are set from savedInstanceState

      setButtons();
      setTextTime();
    }
    // Captured after the picker is filled, so an immediate save stores the starting time even if
    // onTimeChanged never ran.
    actualHours = timePicker.getCurrentHour();
    actualMinutes = timePicker.getCurrentMinute();
    restoredState = false;
    mainLayout.setBackgroundColor(taskBackgroundColour);
    timePicker.setOnFocusChangeListener(new TimePickerFocusListener(this));
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {

    super.onSaveInstanceState(outState);

    // newDateAsCalendar's time is saved under "currentDueTime", so after recreation newTimeAsLong
    // takes that value even where it differed from the passed one.
    outState.putLong("currentDueTime", newDateAsCalendar.getTimeInMillis());
    outState.putLong("currentReminder",
        currentReminderAsCalendar.getTimeInMillis());
    outState.putLong("currentTaskId", currentTaskId);
    outState.putLong("currentTaskAlarm", currentTaskAlarm);
    outState.putBoolean("useDueDate", useDueDate);
    outState.putBoolean("useDueTime", useDueTime);
    outState.putBoolean("useReminder", useReminder);
    outState.putInt("currentAlarmState", currentAlarmState);
    outState.putInt("calledFrom", calledFrom);

    outState.putInt("timePickerType", timePickerType);
    timePicker.clearFocus();

    // Hours and minutes come from onCreate or the last onTimeChanged callback rather than straight
    // from the picker.
    outState.putInt("hours", actualHours);
    outState.putInt("mins", actualMinutes);

  }

  public void setButtons() {

  }

  /**
   * Builds the date label from newTimeAsDate in the preferred format, replaced by a fixed label in
   * mode 10. The time label comes from the picker's current values, which are also copied into
   * hours and mins. newTimeAsDate must be set before this is called; only the hour and minute of
   * the shared timeAsDate are changed before it is formatted.
   */
  public void setTextTime() {

    String dateString = DateTimeUtil.getDateStringWithWeekday(newTimeAsDate,
        prefs_DateFormat);
    if (timePickerType == 10) {
      dateString = "Set Time";
    }

    String timeString = "";

    hours = timePicker.getCurrentHour();
    mins = timePicker.getCurrentMinute();
    Date timeValue = timeAsDate;
    timeValue.setHours(hours);
    timeValue.setMinutes(mins);
    if (timeValue != null) {
      timeString = timeString
          + DateTimeUtil.getTimeString(timeValue, use24HourView);
    }

    dateText.setText(dateString);
    timeText.setText(timeString);

  }

  /**
   * Each button combines the picker's hour and minute with the day of newTimeAsLong and returns it
   * as "newTime" before finishing. "type" is 1 for due time, 2 for reminder and 0 for clear, and
   * "isNewReminder" is true when no reminder was in use. For example, a day at 09:15 with the
   * picker at 17:40 gives that day at 17:40, with seconds kept from newTimeAsLong.
   */
  @Override
  public void onClick(View v) {

    int newTimeType = 0;
    timePicker.clearFocus();

    // return the chosen time to the calling activity

    if ((v == setDueTimeButton) || (v == setDueTimeButtonWide)) {
      ignoreNextTimeChange = true;
      timePicker.clearFocus();

      int hours = timePicker.getCurrentHour();
      int mins = timePicker.getCurrentMinute();

      if (newTimeAsLong > 0) {
        newDateAsCalendar.setTimeInMillis(newTimeAsLong);
        newDateAsCalendar.set(Calendar.HOUR_OF_DAY, hours);
        newDateAsCalendar.set(Calendar.MINUTE, mins);

        resultTime = newDateAsCalendar.getTimeInMillis();

      }
      // In snooze mode this button acts as cancel, so snoozeNow is false.
      if (timePickerType == 11) {
        Intent mIntent = new Intent();
        mIntent.putExtra("newTime", resultTime);
        mIntent.putExtra("snoozeNow", false);
        mIntent.putExtra("rescheduleNow", false);
        mIntent.putExtra("timePickerType", timePickerType);
        setResult(RESULT_OK, mIntent);
        finish();
      }

      Intent mIntent = new Intent();
      mIntent.putExtra("newTime", resultTime);
      mIntent.putExtra("hour", hours);
      mIntent.putExtra("minute", mins);
      mIntent.putExtra("type", 1);
      mIntent.putExtra("isNewReminder", useReminder ? false : true);
      mIntent.putExtra("timePickerType", timePickerType);
      setResult(RESULT_OK, mIntent);
      finish();
    } else {
      if ((v == setReminderButton) || (v == setReminderButtonWide)) {
        timePicker.clearFocus();

        int hours = timePicker.getCurrentHour();
        int mins = timePicker.getCurrentMinute();
        // Same combination as the due-time branch: picker hour and minute on the day of
        // newTimeAsLong.
        if (newTimeAsLong > 0) {
          newDateAsCalendar.setTimeInMillis(newTimeAsLong);
          newDateAsCalendar.set(Calendar.HOUR_OF_DAY, hours);
          newDateAsCalendar.set(Calendar.MINUTE, mins);

          resultTime = newDateAsCalendar.getTimeInMillis();

        }
        // In snooze mode this is the snooze button: snoozeNow is true and rescheduleNow is false.
        if (timePickerType == 11) {
          Intent mIntent = new Intent();
          mIntent.putExtra("newTime", resultTime);
          mIntent.putExtra("snoozeNow", true);
          mIntent.putExtra("rescheduleNow", false);
          mIntent.putExtra("timePickerType", timePickerType);
          setResult(RESULT_OK, mIntent);
          finish();
        }

        Intent mIntent = new Intent();

        mIntent.putExtra("timePickerType", timePickerType);
        mIntent.putExtra("hours", hours);
        mIntent.putExtra("mins", mins);
        // Quick-reminder mode returns only the hour, minute and mode; the other modes add the
        // combined time, type 2 and the reminder flags.
        if (timePickerType != 10) {
          mIntent.putExtra("newTime", resultTime);
          mIntent.putExtra("type", 2);
          mIntent.putExtra("isNewReminder", useReminder ? false : true);
          mIntent.putExtra("useDueTime", useDueTime);
        }
        setResult(RESULT_OK, mIntent);
        finish();
      } else if (v == setClearButton) {
        // will return null date, reset task to no date and no time
        newTimeType = 0;
        Intent mIntent = new Intent();
        mIntent.putExtra("newTime", 0);
        mIntent.putExtra("hour", 0);
        mIntent.putExtra("minute", 0);
        mIntent.putExtra("type", newTimeType);
        mIntent.putExtra("isNewReminder", useReminder ? false : true);
        mIntent.putExtra("useDueTime", useDueTime);
        setResult(RESULT_OK, mIntent);

        finish();
      }
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Focus is dropped whenever the activity pauses, stops or is destroyed, as the button and save
    // paths also do before reading the picker.
    timePicker.clearFocus();
  }

  @Override
  protected void onPause() {
    super.onPause();
    timePicker.clearFocus();
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onStop() {
    super.onStop();
    timePicker.clearFocus();
  }

  /**
   * Handles every hour or minute change. A change raised by code while the flag is set is only
   * recorded. With minuteStep above 1 and the hour unchanged, a user's minute move is snapped up
   * or down to a multiple of the step and pushed back into the picker with the flag raised, so the
   * resulting callback is only recorded.
   */
  @Override
  public void onTimeChanged(TimePicker arg0, int hourOfDay, int minute) {

    if (focusChanged && (focusState != 1)) {
      timePicker.clearFocus();
    } else {

      if (ignoreNextTimeChange) {
        // just update hours and mins
        hours = hourOfDay;
        mins = minute;
        ignoreNextTimeChange = false;
      } else {
        if (minuteStep > 1) {
          // An hour change accepts the minute as shown, with no snapping.
          if (hours != hourOfDay) {
            hours = hourOfDay;
            mins = minute;
          } else if ((hours == hourOfDay) && (minute == mins)) {
            hours = hourOfDay;
            mins = minute;
          } else if ((hours == hourOfDay) && minute > mins
              && ((minute != 59) || (mins != 0))) {
            // minutes went up: move to the next multiple of the step,
            // wrapping to 0 at 60
            if (minute % minuteStep != 0) {
              // Trace with step 5: last minute 10 and picker 11 climbs to 15. A value already on a
              // multiple, such as 15, gets a whole step added, giving 20; 58 climbs to 60 and
              // wraps to 0.
              do {
                minute++;
              } while (minute % minuteStep != 0);
            } else {
              minute += minuteStep;
            }
            if (minute >= 60) {
              minute = 0;
            }
            mins = minute;
            ignoreNextTimeChange = true;
            timePicker.setCurrentMinute(mins);
          } else {
            // hours equal but mins dropped (or wrapped from 0 to 59):
            // move to the previous multiple of the step
            // Wrap from 0 to 59 goes to the last multiple below 60, e.g. 55 with step 5.
            if (minute == 59) {
              minute = 60 - minuteStep;
            } else {
              // Trace with step 5: last minute 10 and picker 9 steps down to 5. A value already on
              // a multiple, such as 5, drops a whole step to 0, and a result below 0 wraps to 60
              // minus the step, 55.
              if (minute % minuteStep != 0) {
                while (minute % minuteStep != 0) {
                  minute--;
                }
              } else {
                minute -= minuteStep;
              }
            }
            if (minute < 0) {
              minute = 60 - minuteStep;
            }
            mins = minute;
            ignoreNextTimeChange = true;
            timePicker.setCurrentMinute(mins);
          }
        }

        // The hour is recorded for every change that was not flagged, snapped or not.
        hours = hourOfDay;
      }
    }

    // Refreshes both labels and copies the picker's values into hours and mins, which the next
    // callback compares against.
    setTextTime();

    // Read after any snapping so the saved state matches what the picker shows; onCreate also sets
    // these fields once the picker is filled.
    actualHours = timePicker.getCurrentHour();
    actualMinutes = timePicker.getCurrentMinute();
    // Clears focusChanged so the following change is handled normally unless focus() runs again.
    focusChanged = false;
  }

  /**
   * The activity only receives touches that no view consumed. Bounds are compared in raw screen
   * coordinates with strict inequalities, so a touch on the layout's edge counts as outside. A
   * touch inside raises the flag and clears focus. A touch outside while the picker lacks focus
   * finishes without setResult, so the caller receives a cancelled result.
   */
  @Override
  public boolean onTouchEvent(MotionEvent event) {

    float x = event.getRawX();
    float y = event.getRawY();
    View timePickerView = mainLayout;
    final int[] location = new int[2];
    timePickerView.getLocationOnScreen(location);
    int viewX = location[0];
    int viewY = location[1];
    if (x > viewX
        && x < (viewX + timePickerView.getWidth()) && y > viewY
        && y < (viewY + timePickerView.getHeight())) {

      // event was inside view
      ignoreNextTimeChange = true;
      timePicker.clearFocus();

    } else {
      // touched outside the picker: close it
      if (!timePicker.hasFocus()) {
        finish();
      }
    }
    return false;
  }

  /**
   * Returning false leaves the touch unconsumed, so it can still reach onTouchEvent.
   */
  @Override
  public boolean onTouch(View v, MotionEvent event) {

    return false;
  }

  /**
   * Numeric preferences are stored as strings and parsed, so a non-numeric value throws
   * NumberFormatException here. The quick-reminder time must be "HH:MM": characters 0–1 are the
   * hour and everything from index 3 is the minute, so "08:00" gives 8 and 0, while "8:00" yields
   * "8:" and fails to parse.
   */
  public void initPrefs() {

    // The default colour is applied as the layout background at the end of onCreate.
    taskBackgroundColour = prefs.getInt("main_background_colour", -16374992);
    prefs_DateFormat = Integer.parseInt(prefs.getString("date_format", "0"));
    use24HourView = prefs.getBoolean("24_hour", true);
    prefs_ShowHelp = prefs.getBoolean("show_help", true);
    prefs_DefaultReminderFrom = Integer.parseInt(prefs.getString(
        "default_reminder_from", "0"));
    minuteStep = Integer.parseInt(prefs.getString(
        "timepicker_step", "1"));
    prefs_QuickReminderTime = prefs.getString(
        "quick_reminder_tomorrow_time", "08:00");
    String hours = prefs_QuickReminderTime.substring(0, 2);
    quickReminderHour = Integer.parseInt(hours);
    String mins = prefs_QuickReminderTime.substring(3);
    quickReminderMinute = Integer.parseInt(mins);
  }

  /**
   * Only snooze mode returns a result on a long press: snoozeNow and rescheduleNow are both true.
   * In other modes the long press only recomputes resultTime.
   */
  @Override
  public boolean onLongClick(View v) {

    if ((v == setReminderButton) || (v == setReminderButtonWide)) {
      timePicker.clearFocus();

      int hours = timePicker.getCurrentHour();
      int mins = timePicker.getCurrentMinute();
      if (newTimeAsLong > 0) {
        newDateAsCalendar.setTimeInMillis(newTimeAsLong);
        newDateAsCalendar.set(Calendar.HOUR_OF_DAY, hours);
        newDateAsCalendar.set(Calendar.MINUTE, mins);

        resultTime = newDateAsCalendar.getTimeInMillis();

      }
      if (timePickerType == 11) {
        Intent mIntent = new Intent();
        mIntent.putExtra("newTime", resultTime);
        mIntent.putExtra("snoozeNow", true);
        mIntent.putExtra("rescheduleNow", true);
        mIntent.putExtra("timePickerType", timePickerType);
        setResult(RESULT_OK, mIntent);
        finish();
      }
    }
    return false;
  }

  @Override
  public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

  }

}
