/*
 * Shows a pop-up screen for one task's due time or reminder, and lets the user snooze, reschedule,
 * dismiss, complete, edit, open or delete that task. onCreate reads preferences, builds the snooze
 * spinner and loads the task named by the "taskId" extra through getTaskData. It then creates or
 * updates that task's notification record and fills in the due text. Each action writes
 * currentTask and currentReminder through saveTask and saveReminder, cancels the system
 * notification and deletes the record, which fires the next waiting pop-up. The receivers are then
 * asked to schedule the next alarms. Most writing helpers reload the task from the database first,
 * so currentTask, currentReminder, taskCompleted and notificationType are the shared state they
 * all work from.
 */
package com.iss.tasksplus;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.iss.tasksplus.calendar.CalendarActivity;
import com.iss.tasksplus.database.TaskDatabase;
import com.iss.tasksplus.utility.DateTimeUtil;
import com.iss.tasksplus.utility.PickerArrays;
import com.iss.tasksplus.utility.TasksTimePicker;
import com.iss.tasksplus.utility.Utilities;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Acts as the click, long-click and key listener for its own views; onKey always returns false, so
 * key events keep their default handling. Several fields and methods are package-private, which
 * lets the helper listener classes built with this activity (SnoozeSpinnerListener,
 * SnoozeValueWatcher and the dialog listeners) reach them from the same package.
 */
public class NotificationActivity2 extends Activity implements View.OnClickListener, View.OnKeyListener, View.OnLongClickListener
{
   private Button snoozeButton;               // The Snooze Button
   private Button setOtherButton;             // The Set Other Snooze Button
   private Button snoozeLiteButton;           // The Snooze Lite Button
   private Button dismissButton;			      // The Dismiss Button
   private Button completedButton;		      // The mark task as completed button
   private Button notifySettingsButton;			// The notification settings button


   private Button editTaskButton;
   private Button openInListButton;
   private Button deleteTaskButton;
   ImageView snoozeSpinnerBackground;
   private TextView nextSnoozeText;

   private ImageView snoozeBackground;			   // The snooze button background
   private ImageView dismissBackground;         // The dismiss button background

   /**
    * Where the pop-up was opened from: onCreate sets 83 and replaces it with the "calledFrom"
    * extra when present. Only 4 changes behaviour, making finishWithResult return the edit fields
    * below.
    */
   private int calledFrom;
   /**
    * Filled only when calledFrom is 4, and handed back unchanged as result extras by
    * finishWithResult.
    */
   private String editTitle, editNotes;
   private int editPriority;
   
   /**
    * Set by a long press on the snooze button so that onClick swallows the one click Android
    * delivers after it; onClick clears it again.
    */
   boolean ignoreClick;
   /**
    * Taken from the "immediate" extra; it picks 10 or 0 as the last argument when onCreate has to
    * create a new notification record.
    */
   private boolean immediate;
   /**
    * The "jellybean" extra: 1 snoozes, 2 completes and 3 dismisses, straight from onCreate.
    */
   private int jellybeanAction;
   
   private boolean snoozing;					      // Indicates if the task is currently snoozing
   /**
    * removedNotification and viewedNotification make the record update happen once. onStop marks
    * the record viewed only when neither flag is set, and setAsViewedCurrentNotification does
    * nothing once the record has been removed.
    */
   private boolean removedNotification = false; 
   private boolean viewedNotification = false;	// Indicates if the notification was marked as viewed
   /**
    * Zero until the rescheduling tip toast has been shown once; onCreate then stores the current
    * time under "first_run_notification".
    */
   private long firstRunNotificationTime;
   private boolean taskCompleted;               // Indicates if task has been marked as completed
   /**
    * Set once a custom snooze entry has been appended to the spinner; applySnooze checks it before
    * storing custom units instead of a preset index.
    */
   boolean customSnoozeAdded;

   private TextView titleText;                  // Title text field
   private TextView nextDueText;                // Displays time and date of next due task
   private TextView taskNameText;               // Displays task name
   private TextView taskNotesText;              // Displays task notes
   private TextView taskListText;               // Displays task list
   EditText customSnoozeEdit;
   RelativeLayout customSnoozeLayout;

   Spinner snoozeSpinner;                       // The snooze spinner control
   private ArrayAdapter<CharSequence> snoozeAdapter;
   private ArrayAdapter<CharSequence> otherUnitsAdapter;
   CharSequence[] snoozeLabels;                 // String array for snooze spinner labels
   /**
    * Labels the spinner currently shows, kept index-aligned with snoozeMinuteValues, so position p
    * snoozes for snoozeMinuteValues[p] minutes.
    */
   CharSequence[] snoozeLabelsCurrent;          // String array for snooze spinner labels
   private CharSequence[] liteSnoozeLabels;     // String array for snooze spinner Lite labels
   /**
    * The spinner position to restore. It starts at the snooze_time preference and, when a snoozed
    * alarm comes back, at the preset index saved in the reminder.
    */
   int snoozeSpinnerIndex;
   int[] snoozeMinuteValues;                    // Int array for snooze spinner minute values
   boolean customSnoozeInSpinner;               // Indicates if user has added a custom snooze time to list
   /**
    * Index 0 to 3 of the custom units spinner. toMinutes and checkOtherButtonValid use it to scale
    * and to bound the custom value, and any other value makes every custom value invalid.
    */
   int snoozeUnitsIndex;
   Spinner otherUnitsSpinner;

   private CharSequence[] dismissOptions;       // Dismiss options when repeat type is none
   private CharSequence[] dismissOptionsAlt;    // Dismiss options when repeat type is none
   private CharSequence[] dismissRepeatOptions; // Dismiss options when repeat type is repeat
   private CharSequence[] completeRepeatOptions; // Complete options when repeat type is repeat

   int snoozeMinutes;							            // Snooze time in minutes
   /**
    * The snooze_time preference, used both as the default spinner position and as the index into
    * the snoozeValues resource.
    */
   private int snoozeTimePref;
   int lastSnoozeMinutes;
   private int lastCustomSnoozeUnits;
   private int lastCustomSnoozeValue;
   private boolean showNextAlarm;               // user preference, show time of next alarm
   private boolean use24Hour;
   private int dateFormat;
   private boolean snoozedAlarm;

   private boolean confirmDeleteTask;
   private boolean clearDueDateOnDismiss;
   private boolean completeRemovesDueDate;
   private boolean showToast;
   String[] unitNames;
   /**
    * maxCustomValue caps the number typed in the custom box; onCreate sets it to 999.
    */
   int maxCustomValue, spareInt;

   
   /**
    * Database id of this pop-up's notification record, set in onCreate either by creating the
    * record or by reading the existing one.
    */
   private long currentNotificationId;
   private TaskNotification currentNotification;

   /**
    * Both start false in onCreate, and only getTaskData sets them true, once it finds the repeat
    * or reminder row.
    */
   private boolean hasRepeat, hasReminder;		// Indicate if task has a repeat / a reminder
   private int lastUsedSettings;

   /**
    * Locale flags. isDefaultLocale is true only when none of the others is set, and then
    * updateDismissButton uses fixed two-line English labels.
    */
   private boolean isGerman = false, isItalian = false, isSwedish = false, isSpanish = false, isBrazilian = false, isDefaultLocale = false;
   /**
    * True for German and Italian, which get smaller button text; it also makes updateDueText join
    * its two parts with ". " instead of a line break.
    */
   private boolean compactButtons = false;


   TasksPlusGS app;
   SharedPreferences prefs;					      // User Preferences
   SharedPreferences.Editor prefsEditor;		// User Preferences Editor

   private boolean showLastUsedSettings;

   Calendar calendar;

   Reminder currentReminder;			         // Reminder of the current task
   private Repeat currentRepeat;				   // Repeat of the current task
   Task currentTask;					            // The current task

   long taskId;
   private TaskDatabase db;
   private int backgroundColour, notificationDialogColour;

   private int notificationType;
   private String notificationData;
   
   /**
    * Starts false; only when it is true does onCreate colour the title by task priority.
    */
   private boolean colourByPriority = false;
   
   Handler timerHandler;
   /**
    * Zero means the clock timer has not been started; startTimer posts the runnable only in that
    * case.
    */
   private long timerStartTime;
   
   int currentMinute;

   Resources res;
   boolean proVersion;

   /**
    * Absolute time in milliseconds chosen through the date and time pickers. It stays 0 until the
    * time picker returns, and 0 hides the "snooze until" line.
    */
   private long snoozeUntilTime = 0L;
   private NotificationManager notificationManager;

   Context appContext;
   
   @Override
   protected void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      res = getResources();
      appContext = getApplicationContext();
      app = ((TasksPlusGS)getApplicationContext());
      // db is the app-wide database handle; every read and write in this class goes through it.
      db = app.getDB(); 

      setContentView(R.layout.notification_layout2);

      // check if device is a tablet, set layout width accordingly
      if(Utilities.isTablet(appContext))
      {
         // On tablets the window takes 70% of the screen width and wraps its height. For example,
         // 1280 px gives (int)(1280 * 0.7) = 896 px.
         Window wind = getWindow();
         wind.setLayout((int)((res.getDisplayMetrics().widthPixels) * 0.7), android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
      }

      RelativeLayout rl = (RelativeLayout)findViewById(R.id.main);



      timerHandler = new Handler();
      timerStartTime = 0;

      calendar = GregorianCalendar.getInstance();
      calendar.setTimeInMillis(System.currentTimeMillis());
      currentMinute = calendar.get(Calendar.MINUTE); 

      calledFrom = 83;

      // Placeholder objects give later code a non-null task, repeat and reminder before
      // getTaskData replaces them. A task without a reminder keeps this placeholder Reminder, and
      // the auto-snooze checks below still call it.
      currentTask = new Task();
      currentRepeat = new Repeat(appContext);
      hasRepeat = false;
      currentReminder = new Reminder(appContext);
      hasReminder = false;
      snoozedAlarm = false;
      customSnoozeAdded = false;
      notificationType = 0;
      notificationData = "";
      ignoreClick = false;
      immediate = false;
      jellybeanAction = 0;
      // Get the notification manager service.
      notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
      
      prefs = PreferenceManager.getDefaultSharedPreferences(this);
      prefsEditor = prefs.edit();
      // The colour defaults are ARGB ints. The first is opaque, and the dialog colour is partly
      // transparent, with alpha 0xC9 = 201 of 255.
      backgroundColour = prefs.getInt("main_background_colour", 0xFF062330);
      notificationDialogColour = prefs.getInt("colour_notification_dialog", 0xC9052330);
      // The date format and both custom snooze preferences are stored as strings and parsed here,
      // so a non-numeric stored value throws NumberFormatException during onCreate.
      dateFormat = Integer.parseInt(prefs.getString("date_format", "0"));
      use24Hour =  prefs.getBoolean("24_hour", true);
      confirmDeleteTask = prefs.getBoolean("delete_task_confirmation", true);
      showToast = prefs.getBoolean("show_toast", true);
      firstRunNotificationTime = prefs.getLong("first_run_notification", 0);
      clearDueDateOnDismiss = prefs.getBoolean("chk_clear_duedate_on_dismiss", true);
      completeRemovesDueDate = prefs.getBoolean("on_complete_remove_due_date", true);

      isGerman = false; 
      // German and Italian match only when the default locale equals the bare language or that
      // exact country locale, for example de or de_DE but not de_AT.
      if(Utilities.isUseLocales()) 
         isGerman = (Locale.GERMAN.equals(Locale.getDefault()) || Locale.GERMANY.equals(Locale.getDefault()));

      isItalian = false; 
      if(Utilities.isUseLocales()) 
         isItalian = (Locale.ITALIAN.equals(Locale.getDefault()) || Locale.ITALY.equals(Locale.getDefault()));

      isSwedish = false;
      if(Utilities.isUseLocales()) 
      {
         // This local res shadows the field and reads the base context's configuration; Swedish
         // matches by country SE or by language sv.
         Resources res = getBaseContext().getResources();
         isSwedish = (res.getConfiguration().locale.getCountry().equals("SE") || res.getConfiguration().locale.getLanguage().equals("sv"));
      }

      isSpanish = false;
      if(Utilities.isUseLocales() && Utilities.isAllowSpanish()) 
      {
         Resources res = getBaseContext().getResources();
         // Spanish is checked only when Utilities.isAllowSpanish() also holds, and matches by
         // country ES or language es.
         isSpanish = (res.getConfiguration().locale.getCountry().equals("ES") || res.getConfiguration().locale.getLanguage().equals("es"));
      }
      
      String currentLocale = prefs.getString("app_locale", "0");
      // An app_locale of "0" means no app-level choice, so the stored default_locale (fallback
      // "en-us") decides. Only "pt-BR" turns on the Brazilian flag, and only when Brazilian is
      // allowed.
      if(currentLocale.equals("0"))
         currentLocale = prefs.getString("default_locale", "en-us");
      String localeMsg = "currentLocale = " + currentLocale;
      
      isBrazilian = false;
      if(Utilities.isAllowBrazilian())
         isBrazilian = (currentLocale.equals("pt-BR"));

      isDefaultLocale = true;
      if(isGerman || isItalian || isSwedish || isSpanish || isBrazilian)
         isDefaultLocale = false;
      String defaultLocaleMsg = "LANG_DEFAULT = " + isDefaultLocale;
      
      proVersion = Utilities.getVersion(appContext);
      // Pro uses the dialog colour as stored. Lite uses the main background colour with its alpha
      // forced to 200 of 255, about 78% opaque.
      if(proVersion)
      {
         rl.setBackgroundColor(notificationDialogColour);   
      }
      else
      {
         // 200 = 20%, 180 = 30%, 150 = 40%
         rl.setBackgroundColor(backgroundColour);   
         rl.getBackground().setAlpha(200);
      }
           
      showNextAlarm = prefs.getBoolean("notification_show_next_alarm", true);
      use24Hour =  prefs.getBoolean("24_hour", true);

      lastCustomSnoozeUnits = Integer.parseInt(prefs.getString("last_used_custom_snooze_units", "1"));
      lastCustomSnoozeValue = Integer.parseInt(prefs.getString("last_used_custom_snooze_value", "2")); 

      showLastUsedSettings = prefs.getBoolean("notification_last_used_show_settings", true);
      lastUsedSettings = 0;
      // lastUsedSettings mirrors the boolean preference as 1 or 0.
      if(showLastUsedSettings)
         lastUsedSettings = 1;
      String snoozeUnitsMsg = "prefs_LastUsedCustomSnoozeUnits = " + lastCustomSnoozeUnits;
      String snoozeValueMsg = "prefs_LastUsedCustomSnoozeValue = " + lastCustomSnoozeValue;

      snoozeTimePref = Integer.parseInt(prefs.getString("snooze_time", "2"));
      snoozeSpinnerIndex = snoozeTimePref;
      snoozing = false;
      
      // Option order matters: index 0 clears the due date and index 1 keeps it, and onLongClick
      // preselects by that index.
      dismissOptions = new CharSequence[2];
      dismissOptions[0] = res.getString(R.string.textDismissAndClear);
      dismissOptions[1] = res.getString(R.string.textDismissAndKeep);
      
      dismissOptionsAlt = new CharSequence[2];
      dismissOptionsAlt[0] = res.getString(R.string.textDismissAndClear);
      dismissOptionsAlt[1] = res.getString(R.string.textDismissAndKeep);
      
      dismissRepeatOptions = new CharSequence[2];
      dismissRepeatOptions[0] = res.getString(R.string.textDismiss);
      // For repeating tasks, index 0 is a plain dismiss and index 1 clears the repeat; both repeat
      // dialogs preselect index 1.
      dismissRepeatOptions[1] = res.getString(R.string.textClearRepeat);

      
      completeRepeatOptions = new CharSequence[2];
      completeRepeatOptions[0] = res.getString(R.string.textCompleteAndRepeat);
      completeRepeatOptions[1] = res.getString(R.string.textCompleteAndClearRepeat);

      customSnoozeLayout = (RelativeLayout)findViewById(R.id.layoutCustomSnooze);
      titleText = (TextView)findViewById(R.id.textTitle);
      taskNameText = (TextView)findViewById(R.id.textNotifTaskName);
      taskNotesText = (TextView)findViewById(R.id.textNotifTaskNotes);
      taskListText = (TextView)findViewById(R.id.textNotifTaskList);
      nextDueText = (TextView)findViewById(R.id.textNextDueTime);
      nextSnoozeText = (TextView)findViewById(R.id.textNextSnoozeTime);

      editTaskButton = (Button)findViewById(R.id.btnEditTask);
      editTaskButton.setOnClickListener(this);

      openInListButton = (Button)findViewById(R.id.btnOpenInList);
      openInListButton.setOnClickListener(this);

      deleteTaskButton = (Button) findViewById(R.id.btnDeleteTask);
      deleteTaskButton.setOnClickListener(this);

      notifySettingsButton = (Button) findViewById(R.id.btnNotifySettings);
      notifySettingsButton.setOnClickListener(this);

      completedButton = (Button) findViewById(R.id.btnCompleted);
      completedButton.setOnClickListener(this);

      snoozeButton = (Button) findViewById(R.id.btnSnooze); 
      snoozeButton.setOnClickListener(this);
      snoozeButton.setOnLongClickListener(this);
      
      snoozeBackground = (ImageView) findViewById(R.id.back_Snooze);
      snoozeSpinnerBackground = (ImageView) findViewById(R.id.back_SpnList);
      
      snoozeLiteButton = (Button) findViewById(R.id.btn_spnSnoozeLite);
      snoozeLiteButton.setOnClickListener(this);

      snoozeBackground.setVisibility(View.VISIBLE);
      snoozeButton.setVisibility(View.VISIBLE);
      snoozeSpinnerBackground.setVisibility(View.VISIBLE);
      
      dismissButton = (Button)findViewById(R.id.btnDismiss);
      dismissBackground = (ImageView) findViewById(R.id.back_Dismiss);
      dismissButton.setOnClickListener(this);
      dismissButton.setOnLongClickListener(this);
      dismissButton.setVisibility(View.VISIBLE);
      dismissBackground.setVisibility(View.VISIBLE);
      
      setOtherButton = (Button)findViewById(R.id.btnSetOther);
      setOtherButton.setOnClickListener(this);

      customSnoozeEdit = (EditText)findViewById(R.id.editCustomSnooze);
      // The custom box starts with the last used custom value (default 2), and the watcher reacts
      // to each edit.
      customSnoozeEdit.setText(Integer.toString(lastCustomSnoozeValue));
      customSnoozeEdit.setInputType(3);
      customSnoozeEdit.addTextChangedListener(new SnoozeValueWatcher(this));
      
      otherUnitsSpinner = (Spinner)findViewById(R.id.spnOtherUnits);

      unitNames = new String[4];
      // unitNames[p] is the name for units p + 1, so a units-spinner position p is passed on as p
      // + 1 when a custom label is built.
      unitNames[0] = Utilities.getUnit(res, 1, true, false);
      unitNames[1] = Utilities.getUnit(res, 2, true, false);
      unitNames[2] = Utilities.getUnit(res, 3, true, false);
      unitNames[3] = Utilities.getUnit(res, 4, true, false);
      
      // German and Italian get smaller snooze and dismiss text and set compactButtons, which later
      // picks the smaller size in every label.
      if(isGerman)
      {
         snoozeButton.setTextSize(11f);
         dismissButton.setTextSize(11f);
         compactButtons = true;
      }
      else if(isItalian)
      {
         snoozeButton.setTextSize(13f);
         dismissButton.setTextSize(12f);
         compactButtons = true;
      }

      // The saved custom units index restores both snoozeUnitsIndex and the units spinner's
      // selection.
      snoozeUnitsIndex = lastCustomSnoozeUnits;
      maxCustomValue = 999;

      otherUnitsAdapter = new ArrayAdapter<CharSequence>(this, R.layout.ut_simple_spinner_item_small, unitNames);
      otherUnitsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      otherUnitsSpinner.setAdapter(otherUnitsAdapter);
      otherUnitsSpinner.setSelection(snoozeUnitsIndex);
      
      snoozeLabels = new CharSequence[13];
      // The 13-slot array is replaced at once by the array PickerArrays builds.
      snoozeLabels = PickerArrays.getSnoozeArray(res, true);

      liteSnoozeLabels = new CharSequence[1];
      // The lite version offers only a "15" entry built with unit 1, matching the fixed 15 minutes
      // set below.
      liteSnoozeLabels[0] = "15" + Utilities.getUnit(res, 1, true, false);

      if(proVersion)
      { 
         snoozeLabelsCurrent = new CharSequence[13];
         snoozeLabelsCurrent = snoozeLabels;
         snoozeMinuteValues = parseIntArray(res.getStringArray(R.array.snoozeValues));
         // Pro takes snoozeMinuteValues from the snoozeValues resource, and snoozeMinutes is the
         // value at the preferred index; an index of 2, for example, takes the third entry. A
         // preference past the end of that array throws here.
         snoozeMinutes = snoozeMinuteValues[snoozeTimePref];
         lastSnoozeMinutes = snoozeMinutes;
         snoozeLiteButton.setVisibility(View.GONE);
      }
      else
      {
         // Lite gets a single label, the lite values, a fixed 15 minutes, and a visible Lite
         // button.
         snoozeLabelsCurrent = new CharSequence[1];
         snoozeLabelsCurrent = liteSnoozeLabels;
         snoozeMinuteValues = parseIntArray(res.getStringArray(R.array.snoozeLiteValues));
         snoozeMinutes = 15;
         lastSnoozeMinutes = 15;
         snoozeLiteButton.setVisibility(View.VISIBLE);
      }


      snoozeSpinner = (Spinner)findViewById(R.id.spnSnooze);

      // Builds the snooze adapter; it repeats the pro or lite value setup above and then selects
      // snoozeSpinnerIndex.
      initializeSnoozeSpinnerNormally();

      snoozeSpinner.setVisibility(View.VISIBLE);

      // In lite the spinner is shown but disabled; the Lite button shows the go-pro toast instead.
      if(!proVersion)
         snoozeSpinner.setEnabled(false);



      // Make sure an Intent with a bundle was given!	
      taskId = 0;
      Bundle extras = getIntent().getExtras();
      if (extras != null)
      {
         // Get the ID of the alerting task.
         taskId = extras.getLong("taskId");
         String notifiedMsg = "Notified TaskId = " + taskId + " - " + db.getTaskTitle(taskId);
         if(extras.containsKey("dataStr"))
         {
            String dataStrMsg = "dataStr = " + extras.getString("dataStr");
         }

         if(extras.containsKey("calledFrom"))
         {
            calledFrom = extras.getInt("calledFrom");
            String calledFromMsg = "calledFrom = " + calledFrom;

            // Only calledFrom 4 carries a title, notes and priority, which are returned unchanged
            // when the pop-up finishes.
            if(calledFrom == 4)
            {
               editTitle = extras.getString("title");
               editNotes = extras.getString("notes");
               editPriority = extras.getInt("priority");
               String editTaskMsg = "EditTask intent data = " + editTitle + ", " + editNotes + ", " + editPriority;
            }
         }
         
         if(extras.containsKey("notificationType"))
         {
            notificationType = extras.getInt("notificationType");
            // A missing "data" extra becomes "", so the equals checks on notificationData never
            // see null.
            notificationData = (extras.getString("data") == null) ? "" : extras.getString("data");
            String notificationTypeMsg = "notificationType = " + notificationType;
            String dataMsg = "data = " + notificationData;
            
            if(notificationData.equals("missed"))
            {
               
            }
            
            // Type 1 is a due-time pop-up and types 2 to 4 are reminders; any other type leaves
            // the layout's title text.
            switch(notificationType)
            {
               case 1:
                  titleText.setText(getString(R.string.textTask) + " " + getString(R.string.textDue));
                  break;
               case 2:
               case 3:
               case 4:
                  titleText.setText(getString(R.string.textReminder));
                  break;
            }
         }
         if(extras.containsKey("immediate"))
         {
            immediate = extras.getBoolean("immediate", false);
         }
         // Actions 1 to 3 come from notification action buttons and map to snooze, complete and
         // dismiss. They run here, before the getTaskData call below, so complete and dismiss load
         // the task first (snooze reloads it itself). Each one calls finish() and ends onCreate,
         // so the rest of it cannot undo the saved action.
         if(extras.containsKey("jellybean"))
         {
            jellybeanAction = extras.getInt("jellybean", 0);
            String jellybeanMsg = "JELLYBEAN NOTIFICATION ACTION = " + jellybeanAction;
            switch(jellybeanAction)
            {
               case 1:
                  this.snoozeClick();
                  return;
               case 2:
                  getTaskData(taskId);
                  this.completeClick();
                  return;
               case 3:
                  getTaskData(taskId);
                  this.dismissClick();
                  return;
            }
         }
      }
      else
      {
         setResult (-1);
         finish();
      }
      

      // Keeps the type as received for the snoozing test below.
      int notificationTempType = notificationType;

      // Lookup the event based on the ID and set the notification text.
      if (getTaskData(taskId))
      {
         // The completed flag starts from the stored task. After that only the completed button
         // changes it locally, until a dismiss-type action saves it.
         taskCompleted = currentTask.isCompleted();
         
         if (taskCompleted)
         {
            String completeMsg = "Task - " + currentTask.getTaskName() + "IS COMPLETE";
         }
         else
         {
            String completeMsg = "Task - " + currentTask.getTaskName() + "IS *NOT* COMPLETE";
         }

         boolean hadReminder = hasReminder;


         // The rescheduling tip appears once, for pro and a task without a repeat. Storing the
         // time under first_run_notification makes firstRunNotificationTime non-zero on later
         // runs.
         if(!(hasRepeat) && firstRunNotificationTime == 0 && proVersion)
         {
            String tipStr = getString(R.string.textRescheduleTip);
            Toast.makeText(this, tipStr, Toast.LENGTH_LONG).show();            
                     
            prefsEditor.putLong("first_run_notification", System.currentTimeMillis());
            prefsEditor.commit();
         }

         // A snoozed alarm (alarm state 3 with a snooze time, as getTaskData tests) or type 4
         // shows the pop-up as snoozing and restores the snooze choice saved in the reminder.
         if (snoozedAlarm || notificationTempType == 4)
         {
            titleText.setText(getString(R.string.textSnoozing));
            snoozing = true;

            if(hasReminder && proVersion)
            {
               // Units 5 is what applySnooze stores for a preset choice, with the spinner index as
               // the value; units 5 and value 4, for example, reselect position 4.
               if(currentReminder.getLastUsedSnoozeUnits() == 5)
               {
                  snoozeSpinnerIndex = currentReminder.getLastUsedSnoozeValue();
                  String adapterCountMsg = "spnSnoozeAdapter.getCount() = " + snoozeAdapter.getCount() + ", snoozeOption = " + snoozeSpinnerIndex;
                  
                  snoozeSpinner.setSelection(snoozeSpinnerIndex);
               }
               else if(setCustomSnooze())
               {
                  snoozeUnitsIndex = currentReminder.getLastUsedSnoozeUnits();
                  otherUnitsSpinner.setSelection(snoozeUnitsIndex);
                  customSnoozeEdit.setText(Integer.toString(currentReminder.getLastUsedSnoozeValue()));
                  customSnoozeLayout.setVisibility(View.GONE);
               }
            }

            // From here on the snoozed pop-up is handled as a reminder (type 2). Alarm state 2 and
            // snooze time 0 are written by the save in the auto-snooze step below.
            notificationType = 2;
            currentTask.setAlarmState(2);
            currentTask.setTimeAfterSnooze(0);  
         }

         // timeAfterAutoSnooze becomes -1 when the reminder uses auto-snooze and 0 otherwise, and
         // the task is saved at once; the same step runs again near the end of onCreate.
         if(currentReminder.isUseAutoSnooze())
         {
            currentTask.setTimeAfterAutoSnooze(-1);
            saveTask(taskId, currentTask);
         }
         else
         {
            currentTask.setTimeAfterAutoSnooze(0);
            saveTask(taskId, currentTask); 
         }

         // setCompletedState shows the tick state, and updateDismissButton then labels the dismiss
         // button to match.
         setCompletedState(taskCompleted);

         updateDismissButton();
         
      }
      else
      {
         // A deleted task, or one without a due date, has nothing to show. Its record goes, so
         // that the next waiting pop-up can follow, and onCreate ends here.
         db.deleteNotificationWithTaskId(taskId);
         setResult(-1);
         finish();
         return;
      }
      
      // Each task has one notification record. An existing record gets status 20 and keeps its id;
      // otherwise a new record is created.
      currentNotification = db.getNotificationFromTaskId(taskId);
      String notificationIdMsg1 = "1currentNotificationId = " + currentNotificationId;
      if(currentNotification == null)
      {
         
         // A new record copies the task's reminder and repeat ids, and the immediate flag picks 10
         // or 0 for its last constructor argument.
         currentNotification = new TaskNotification(taskId, 20, immediate ? 10 : 0);
         currentNotification.setReminderId(currentTask.getReminderId());
         currentNotification.setRepeatId(currentTask.getRepeatId());

         currentNotificationId = db.createNotification(currentNotification);
      }
      else
      {
         currentNotificationId = currentNotification.getId();
         currentNotification.setStatus(20);
         db.updateNotification(currentNotificationId, currentNotification);
         
      }
      String notificationIdMsg2 = "2currentNotificationId = " + currentNotificationId;

      String statusMsg = "Current Notification status for task: '" + db.getTaskTitle(currentNotification.getTaskId()) + "' is: " + currentNotification.getStatus() + ", type=" + currentNotification.getType();

      // Clears the other displayed records, keeping only this one.
      db.removeOldDisplayedNotificationsExcept(currentNotificationId);
      
      
      // Display the task name, notes and list for the notification.
      taskNameText.setText(currentTask.getTaskName());
      taskNotesText.setText(currentTask.getTaskNotes());
      taskListText.setText(db.getListTitle(currentTask.getOwnerList()));

      // updateDueText reloads currentTask from the database before building the text.
      updateDueText();
      
      if(colourByPriority)
      {
         // Priorities 3 to 5 share red; a priority outside 0 to 5 leaves the title's current
         // colour.
         switch(currentTask.getPriority())
         {
            case 0:
               titleText.setTextColor(0xFFCCCCCC); // light grey
               break;
            case 1:
               titleText.setTextColor(0xFF00FF00); // green
               break;
            case 2:
               titleText.setTextColor(0xFFFFFF00); // yellow
               break;
            case 3:
               titleText.setTextColor(0xFFFF0000); // red
               break;
            case 4:
               titleText.setTextColor(0xFFFF0000); // red
               break;
            case 5:
               titleText.setTextColor(0xFFFF0000); // red
               break;         
         }
      }
      else
         titleText.setTextColor(0xFFCCCCCC);

      // With snoozeUntilTime still 0, this hides the "snooze until" line.
      setSnoozeUntil(snoozeUntilTime);
      // Starts the clock tick, which runs 100 ms later.
      startTimer();

      if(currentReminder.isUseAutoSnooze())
      {
         currentTask.setTimeAfterAutoSnooze(-1);
         saveTask(taskId, currentTask);
      }
      else
      {
         currentTask.setTimeAfterAutoSnooze(0);
         saveTask(taskId, currentTask); 
      }
      // The spinners' listeners come last: a selection event reloads the task by taskId
      // (updateDueText), so it must not run before the task is known.
      otherUnitsSpinner.setOnItemSelectedListener(new SnoozeSpinnerListener(this));
      snoozeSpinner.setOnItemSelectedListener(new SnoozeSpinnerListener(this));
   }

   /**
    * Sets the dismiss button's text, size and background from taskCompleted, the task's repeat
    * type and notificationType. An uncompleted task always shows Dismiss with a cross. A completed
    * task shows a complete label with a tick: repeat type 5 on a due-time pop-up (type 1), for
    * example, gets the complete-and-repeat label, and on a reminder the complete-until-repeat
    * text. Repeat types 2, 3, 8 and 9 leave the background image as it was.
    */
   void updateDismissButton()
   {
      
      String repeatTypeMsg = "ALI REPEAT TYPE = " + currentTask.getRepeatType();
      
      if(taskCompleted)
      {
         if (currentTask.getRepeatType() == 4)
         {
            // The default locale gets a fixed two-line English label, and other locales use the
            // string resource.
            if(isDefaultLocale)
            {
               dismissButton.setText("Complete &\nClear Repeat");
            }
            else
            {
               dismissButton.setText(getString(R.string.textCompleteAndClearRepeat));
            }
            dismissButton.setTextSize(compactButtons ? 8f : 9f);
            dismissBackground.setBackgroundResource(R.drawable.tick_for_ok_small_patch);
         }
         else if (currentTask.getRepeatType() == 5)
         {
            if(notificationType == 1)
            {
               if(isDefaultLocale)
               {
                  dismissButton.setText("Complete &\n Repeat");
               }
               else
               {
                  dismissButton.setText(getString(R.string.textCompleteAndRepeat));
               }
               dismissButton.setTextSize(compactButtons ? 9f : 11f);
            }
            else
            {
               dismissButton.setText(getString(R.string.textCompleteUntilRepeat));
               dismissButton.setTextSize(compactButtons ? 8f : 9f);
            }
            dismissBackground.setBackgroundResource(R.drawable.tick_for_ok_small_patch);
         }
         else if (currentTask.getRepeatType() == 6 || currentTask.getRepeatType() == 7)
         {
            if(notificationType == 1)
            {
               if(isDefaultLocale)
               {
                  dismissButton.setText("Complete &\n Repeat");
               }
               else
               {
                  dismissButton.setText(getString(R.string.textCompleteAndRepeat));
               }
               dismissButton.setTextSize(compactButtons ? 9f : 11f);
            }
            else
            {
               dismissButton.setText(getString(R.string.textCompleteAndRepeat));
               dismissButton.setTextSize(compactButtons ? 9f : 11f);
            }
            dismissBackground.setBackgroundResource(R.drawable.tick_for_ok_small_patch);
         }
         
         else if (currentTask.getRepeatType() == 1)
         {
            if(notificationType == 1)
            {
               dismissButton.setText(getString(R.string.textCompleteAndRepeat));
               dismissButton.setTextSize(compactButtons ? 9f : 11f);
            }
            else
            {
               dismissButton.setText(getString(R.string.textCompleteUntilRepeat));
               dismissButton.setTextSize(compactButtons ? 8f : 9f);
            }
            dismissBackground.setBackgroundResource(R.drawable.tick_for_ok_small_patch);
         }
         else if (currentTask.getRepeatType() == 2 || currentTask.getRepeatType() == 3
               || currentTask.getRepeatType() == 8 || currentTask.getRepeatType() == 9)
         {
            dismissButton.setText(getString(R.string.textCompleteAndRepeat));
            dismissButton.setTextSize(compactButtons ? 9f : 11f);
         }
         else
         {
            dismissButton.setText(getString(R.string.textComplete));
            dismissButton.setTextSize(compactButtons ? 11f : 12f);
            dismissBackground.setBackgroundResource(R.drawable.tick_for_ok_small_patch);
         }
      }
      else
      {
         dismissButton.setText(getString(R.string.textDismiss));
         dismissButton.setTextSize(compactButtons ? 11f : 14f);
         dismissBackground.setBackgroundResource(R.drawable.cross_for_cancel_small_patch);
      }      
   }

   /**
    * Posts timerRunnable 100 ms later only while timerStartTime is 0, removing any pending post
    * first so that only one is queued. stopTimer removes the pending post but leaves
    * timerStartTime set.
    */
   public void startTimer()
   {
      if(timerStartTime == 0)
      {
         timerStartTime = System.currentTimeMillis();
         timerHandler.removeCallbacks(timerRunnable);
         timerHandler.postDelayed(timerRunnable, 100);
      }
   }

   public void stopTimer()
   {
      timerHandler.removeCallbacks(timerRunnable);            
   }

   /**
    * Created in the field initializer with this activity, so it exists before onCreate runs.
    */
   private Runnable timerRunnable = new ClockTickRunnable(this);

   /**
    * Returns the reminder's "before" time for dueTime, or -1 when dueTime is not in the future or
    * that before time has already passed. For example, due 10:00 with a before time of 9:30 gives
    * 9:30 at 9:00, but -1 at 9:45.
    */
   public long getReminderBeforeTime(long dueTime)
   {
      long timeBefore = -1;
      long now = System.currentTimeMillis();

      if(dueTime > now)
      {
         timeBefore = currentReminder.getReminderBeforeTime(dueTime);
         if(timeBefore <= now)
         {
            timeBefore = -1;
         }
      }
      
      return timeBefore;
   }

   /**
    * Applies the same test as getReminderBeforeTime but returns the before offset as text, a
    * number and a unit name, or "" when there is nothing to show. beforeUnits is shifted by one to
    * match the units numbering that getWithUnitsStr passes to Utilities.getUnit.
    */
   public String getReminderBeforeStr(long dueTime)
   {
      String beforeStr = "";
      long now = System.currentTimeMillis();

      if(dueTime > now)
      {
         long timeBefore = currentReminder.getReminderBeforeTime(dueTime);
         if(timeBefore > now)
         {
            beforeStr = this.getWithUnitsStr(currentReminder.getBeforeValue(), currentReminder.getBeforeUnits() + 1);
         }
      }
      
      return beforeStr;
   }

   /**
    * Adds the minutes at the selected spinner position to the current time. An entry of 30, for
    * example, gives now + 30 × 60 × 1000 = now + 1,800,000 ms; the sum is a long, so large minute
    * counts do not overflow.
    */
   private long computeSnoozeTime()
   {
      long snoozeMillis;
      
      long minutesToSnooze = snoozeMinuteValues[snoozeSpinner.getSelectedItemPosition()];
      if (snoozeSpinner.getSelectedItemPosition() == snoozeSpinner.getCount())
      {
         if (snoozeLabelsCurrent[snoozeSpinner.getCount()].equals(snoozeLabels[snoozeLabels.length - 1]))
         {
            int minutes = checkOtherButtonValid();
            if (minutes > 0)
               minutesToSnooze = toMinutes(minutes);
         }
      }
      // convert minutes to millis
      snoozeMillis = (minutesToSnooze * 60L * 1000L + System.currentTimeMillis());
      
      String snoozeTime = "Snooze until: " + DateTimeUtil.getDateStringWithTimeAndWeekdayMedium(DateTimeUtil.unixtimeToDate(snoozeMillis), dateFormat, use24Hour);

      return snoozeMillis;   
   }

   /**
    * Reloads currentTask and writes the due line: a reminder description, a separator, then the
    * next-due or repeat text. For a task without a repeat, only the due part is kept.
    */
   final void updateDueText()
   {
      currentTask = db.getTask(taskId);
      
      StringBuilder builder  = new StringBuilder();

      String dueMsg = "BrINGBONGa: " + currentTask.getDueDateLong() + " - " + formatTime(currentTask.getDueDateLong());
      String nextMsg = "BrINGBONGb: " + currentRepeat.getNextTime(currentTask.getDueDateLong()) + " - " + formatTime(currentRepeat.getNextTime(currentTask.getDueDateLong()));

      // The next occurrence starts one repeat after the due date. When that is later than the due
      // date but already past, it steps forward until it reaches the future or getNextTime returns
      // a non-positive time. For example, daily at 9:00, due Monday, now Thursday 10:00: Tuesday,
      // Wednesday and Thursday 9:00 are all past, so Friday 9:00 is used.
      long nextOccurenceTime = currentRepeat.getNextTime(currentTask.getDueDateLong());
      if(nextOccurenceTime > currentTask.getDueDateLong())
      {
         currentTask.getRepeatType();
         if(nextOccurenceTime < System.currentTimeMillis())
         {
            long temp_nextOccurenceTime = currentRepeat.getNextTime(currentTask.getDueDateLong());
            String tempMsg = "BrINGBONG: 1 temp_nextOccurenceTime = " + formatTime(temp_nextOccurenceTime);
            
            while(temp_nextOccurenceTime < System.currentTimeMillis() && temp_nextOccurenceTime > 0)
            {
               temp_nextOccurenceTime = currentRepeat.getNextTime(temp_nextOccurenceTime);
               String loopMsg = "BrINGBONG: Here... - In Da Loop! temp_nextOccurenceTime = " + formatTime(temp_nextOccurenceTime);
            }
            nextOccurenceTime = temp_nextOccurenceTime;
         }
      }
      
      
      String nextOccurenceMsg = "nextOccurenceTime = " + formatTime(nextOccurenceTime);

      boolean isToday = (DateUtils.isToday(nextOccurenceTime));
      
      // -1 unless the reminder's before time for the next occurrence is still ahead.
      long next_before = getReminderBeforeTime(nextOccurenceTime);

      String nextBeforeMsg = "next_before = " + formatTime(next_before);


      if(hasReminder)
      {
         String reminderTypeMsg = "**   REMINDERTYPE = " + currentReminder.getType();

         // Type 2 with no future before time adds nothing, and type 5 in that case falls back to
         // the at-due-time text alone.
         switch(currentReminder.getType())
         {
            case 1: // AT DUE TIME ONLY
               builder.append(getString(R.string.textRemind) + " " + getString(R.string.textRepeatAtDueTime).toLowerCase());
               break;
            case 3: // AT SPECIFIC TIME
               builder.append(getString(R.string.textRemind) + " " + getString(R.string.textSpecificReminder).toLowerCase());
               break;
            case 4: // AT SPECIFIC TIME AND AT DUE TIME
               builder.append(getString(R.string.textRemind) + " " + getString(R.string.textSpecificReminder).toLowerCase() + " "
                  + getString(R.string.and) + " " + getString(R.string.textRepeatAtDueTime).toLowerCase());
               break;
            case 5: // BEFORE AND AT DUE TIME
               if(next_before > System.currentTimeMillis())
               {
                  String next_before_str = getReminderBeforeStr(next_before);
                  if(next_before_str.length() > 0)
                  builder.append(getString(R.string.textRemind) + " " + getString(R.string.textRepeatAtDueTime).toLowerCase() 
                        + " " + getString(R.string.and) + " " + next_before_str + " " + getString(R.string.textBefore).toLowerCase());
               }
               else
               {
                  builder.append(getString(R.string.textRemind) + " " + getString(R.string.textRepeatAtDueTime).toLowerCase());
               }
               break;
            case 0:
               builder.append(getString(R.string.no).toLowerCase() + " " + getString(R.string.textReminder).toLowerCase() );
            break;
            case 2: // BEFORE DUE TIME
               if(next_before > System.currentTimeMillis())
               {
                  String next_before_str = getReminderBeforeStr(next_before);
                  if(next_before_str.length() > 0)
                     builder.append(getString(R.string.textRemind) + " " + next_before_str + " " + getString(R.string.textBeforeDueTime).toLowerCase());
               }
               break;
         }

      }
      
      // compactButtons keeps both parts on one line, separated by ". ".
      if(compactButtons)
         builder.append(". ");
      else
         builder.append("\n");


      if(hasRepeat)
      {
         // REPEAT FROM COMPLETE BASED ON DUE TIME
         if(currentRepeat.isFromCompleted())
         {
            if(currentRepeat.getNextOccurrenceType() != 0 && currentRepeat.getRepeatType() < 4)
            {
               builder.append(getString(R.string.textNextDue) + ": "); 
               
               if(currentRepeat.getRepeatType() == 2)
               {
                  builder.append(Utilities.getHoursMinsBit(res, currentRepeat, currentRepeat.getHours(), currentRepeat.getMinutes()));
                  builder.append(" " + getString(R.string.textFromCompletion) + ". ");
               }
               else if(currentRepeat.getRepeatType() == 3)
               {
                  builder.append(Utilities.getDaysBit(res, currentRepeat, currentRepeat.getRepeatValue()));
                  builder.append(" " + getString(R.string.textFromCompletion) + ". ");
               }
            }
            else // REPEAT FROM COMPLETE BASED ON COMPLETION TIME
            {
               builder.append(getString(R.string.textNextDueAfterCompletion) + ": "); 

               if(isToday)
               {
                  builder.append(getString(R.string.textToday) + " " + getString(R.string.at) + " " + DateTimeUtil.getTimeStr(nextOccurenceTime, use24Hour));
               }
               else
               {	
                  builder.append(DateTimeUtil.getDateStringWithTimeAndWeekdayMedium(DateTimeUtil.unixtimeToDate(nextOccurenceTime), dateFormat, use24Hour));
               }

            }
         }
         else // ONLY INTERESTED IN DUE TIME STUFF NOW
         {
            // Complete-action 1 shows the task's own due date, and a due-time pop-up shows the
            // time doRepeatFromComplete gives for the due date. Otherwise reminder types 2 to 5
            // show the due date as due or overdue, and other types keep the computed next
            // occurrence.
            if(currentRepeat.getAutoRepeat_CompleteAction() == 1)
            {
               builder.append(getString(R.string.textNextDue) + ": "); 
               nextOccurenceTime = currentTask.getDueDateLong();
            }
            else if(notificationType == 1)
            {
               builder.append(getString(R.string.textNextDueAfterCompletion) + ": "); 

               nextOccurenceTime = currentRepeat.doRepeatFromComplete(currentTask.getDueDateLong(), false);
            }
            
            else
            {
               switch(currentTask.getReminderType())
               {
                  case 2:
                  case 3:
                  case 4:
                  case 5:
                     nextOccurenceTime = currentTask.getDueDateLong();
                     if(nextOccurenceTime < System.currentTimeMillis())
                        builder.append(getString(R.string.textOverdue) + ": "); 
                     else
                        builder.append(getString(R.string.textDue) + ": "); 
                     break;
               }
            }
            if(isToday)
            {
               builder.append(getString(R.string.textToday) + " " + getString(R.string.at) + " " + DateTimeUtil.getTimeStr(nextOccurenceTime, use24Hour));
            }
            else
            {
               builder.append(DateTimeUtil.getDateStringWithTimeAndWeekdayMedium(DateTimeUtil.unixtimeToDate(nextOccurenceTime), dateFormat, use24Hour));
            }
            // Repeat type 4 adds the repeat-until-complete note; types 5 and 6 add the
            // auto-repeating note.
            if(currentTask.getRepeatType() == 4)
            {
               if(compactButtons)
                  builder.append(".\n" + getString(R.string.textRptUntilComplete));
               else
                  builder.append(". " + getString(R.string.textRptUntilComplete));
               
            }
            else if(currentTask.getRepeatType() == 5 ||
                  currentTask.getRepeatType() == 6)
            {
               builder.append(". " + getString(R.string.textAutoRepeating) + ".");
               
            }
         }
      }   
      else
      {
         // Without a repeat, the reminder text built above is discarded.
         builder.setLength(0);

         // Snoozing or a "missed" pop-up says the task was due; both remaining cases show the same
         // next-due label.
         if(snoozing)
         {
            // SNOOZING
            builder.append(getString(R.string.textTaskWasDue) + ": ");
         }
         else if(notificationData.equals("missed"))
         {
            builder.append(getString(R.string.textTaskWasDue) + ": ");
         }
         else if(notificationType == 1)
         {
            // NOT REPEATING, NOT SNOOZING, DUE TIME NOTIFICATION
            builder.append(getString(R.string.textNextDue) + ": ");
         }
         else
         {
            // NOT REPEATING, NOT SNOOZING, REMINDER NOTIFICATION
            builder.append(getString(R.string.textNextDue) + ": ");
         }

         // A due date today shows only the time; other days show weekday, date and time.
         if(DateUtils.isToday(currentTask.getDueDateLong()))
         {
            builder.append(getString(R.string.textToday) + " " + getString(R.string.at) + " " + DateTimeUtil.getTimeStr(currentTask.getDueDateLong(), use24Hour));
         }
         else
         {
            builder.append(DateTimeUtil.getDateStringWithTimeAndWeekdayMedium(DateTimeUtil.unixtimeToDate(currentTask.getDueDateLong()), dateFormat, use24Hour));         
         }

      }
      
      String builderMsg = "** " + builder + " **";
      
      
      nextDueText.setVisibility(View.VISIBLE);
      nextDueText.setText(builder.toString());
   }

   @Override
   protected void onResume()
   {
      super.onResume();
   }

   // If a UI dialog is popped up, then when that application is done
   // this will be called if it returns a result.
   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data)
   {
      // Handles three chained results. Code 22 comes from the reminder settings screen. Code 20
      // comes from the snooze date picker, which opens the time picker as 19. Code 19 stores the
      // chosen snooze time and may snooze or reschedule. A cancelled or empty result returns
      // without any change.
      Bundle extras;
      long newTime = 0;
      boolean snoozeNow, rescheduleNow;

      super.onActivityResult(requestCode, resultCode, data);

      if(requestCode == 22)
      {
         if (data == null || resultCode != RESULT_OK)
            return; // User canceled or something went wrong.

         extras = data.getExtras();
         if (extras != null)
         {
            if(extras.containsKey("currentReminder"))
            {
               // setFrom copies the returned reminder into the existing object; the auto-snooze
               // marker is then recomputed, and both task and reminder are saved.
               currentReminder.setFrom((Reminder) extras.getParcelable("currentReminder"));
               if(currentReminder.isUseAutoSnooze())
               {
                  currentTask.setTimeAfterAutoSnooze(-1);
               }
               else
               {
                  currentTask.setTimeAfterAutoSnooze(0);
               }
               saveTask(taskId, currentTask);
               saveReminder(currentTask.getReminderId(), currentReminder);
            }

            String reminderTypeMsg = "REMINDER TYPE = " + currentReminder.getType();
         }
      }
      else if(requestCode == 20)
      {
         if (data == null || resultCode != RESULT_OK)
            return; // User canceled or something went wrong.

         extras = data.getExtras();
         if (extras != null)
         {
            newTime = extras.getLong("newDate");
            String newTimeMsg = "New Time: = " + formatTime(newTime);

            int datePickerType = extras.getInt("datePickerType");
            // Only picker type 11 continues to the time picker, passing the chosen date as the
            // starting snooze time.
            if (datePickerType == 11)
            {
               Intent i = new Intent(this, TasksTimePicker.class);
               i.putExtra("calledFrom", 14);
               i.putExtra("timePickerType", 11);
               i.putExtra("newSnoozeTime", newTime);
               startActivityForResult(i, 19);
            }
         }

      }
      else if (requestCode == 19)
      {
         if (data == null || resultCode != RESULT_OK)
            return; // User canceled or something went wrong.

         extras = data.getExtras();
         if (extras != null)
         {
            newTime = extras.getLong("newTime");
            String newTimeMsg = "New Time: = " + formatTime(newTime);
            String snoozeTimeMsg = "New Snooze time is " + DateTimeUtil.getDateStringWithTimeAndWeekday24Medium(newTime, 0);

            int timePickerType = extras.getInt("timePickerType");
            snoozeNow = extras.getBoolean("snoozeNow");
            rescheduleNow = extras.getBoolean("rescheduleNow");
            String rescheduleMsg = "rescheduleNow = " + rescheduleNow;
            if (timePickerType == 11)
            {
               // The chosen time is kept and shown even when neither flag asks to act now.
               snoozeUntilTime = newTime;

               setSnoozeUntil(snoozeUntilTime);


               // With both flags set and a future time, it goes through the reschedule
               // confirmation with applySnooze true, after passing the time through
               // setSecondsToZero.
               if(snoozeNow && rescheduleNow && newTime > System.currentTimeMillis())
               {
                  confirmReschedule(DateTimeUtil.setSecondsToZero(snoozeUntilTime), true);
                  notificationManager.cancel((int) taskId);
                  removeCurrentNotification();
                  sendListRefreshBroadcast();
                  String alarmStateMsg = "  1.ALARMSTATE = " + currentTask.getAlarmState();
                  scheduleNextAlarms();
                  setResult (-1);
                  finish();
               }
               else if(snoozeNow && newTime > System.currentTimeMillis())
               {
                  // snoozeNow alone with a future time snoozes at once and then runs the same
                  // cancel, remove, refresh and schedule steps as snoozeClick. A past time changes
                  // nothing but the label.
                  applySnooze(DateTimeUtil.setSecondsToZero(snoozeUntilTime));
                  notificationManager.cancel((int) taskId);
                  removeCurrentNotification();
                  sendListRefreshBroadcast();
                  String alarmStateMsg = "  1.ALARMSTATE = " + currentTask.getAlarmState();
                  scheduleNextAlarms();
                  setResult (-1);
                  finish();
               }
            }
         }

      }
   }

   /**
    * Shows the "snooze until" line only when spinner position 12 is selected and value is above 0.
    * A time today shows the time alone; other days add weekday and date.
    */
   public void setSnoozeUntil(long value)
   {
      if(snoozeSpinner.getSelectedItemPosition() == 12 && value > 0)
      {
         nextSnoozeText.setVisibility(View.VISIBLE);
         if(DateUtils.isToday(value))
         {
            nextSnoozeText.setText(getString(R.string.textSnoozeUntil) + ": " + DateTimeUtil.getTimeStr(value, use24Hour));
         }
         else
         {
            nextSnoozeText.setText(getString(R.string.textSnoozeUntil) + ": " + DateTimeUtil.getDateStringWithTimeAndWeekday24Medium(value, dateFormat));
         }
      }
      else
      {
         nextSnoozeText.setVisibility(View.GONE);
      }
   }

   @Override
   protected void onPause()
   {
      super.onPause();
   }   

   // Opens the date picker to choose a snooze date
   void showSnoozeDatePicker()
   {
      // The date picker starts 5 seconds from now, and its result comes back with request code 20.
      Intent i = new Intent(getApplicationContext(), CalendarActivity.class);
      long snoozeTime = System.currentTimeMillis() + 5000;
      i.putExtra("calledFrom", 14);
      i.putExtra("datePickerType", 11);
      i.putExtra("newSnoozeTime", snoozeTime);
      startActivityForResult(i, 20);
   }

   /**
    * The "snooze until" entry: the date picker opens first and onActivityResult chains the time
    * picker, whose result snoozes the task.
    */
   final void chooseSnoozeUntil()
   {
      showSnoozeDatePicker();
   }

   /**
    * Remembers the selected snooze entry and shows or hides the "snooze until" line for it.
    */
   final void updateSnoozeInfo()
   {
      snoozeSpinnerIndex = snoozeSpinner.getSelectedItemPosition();
      setSnoozeUntil(snoozeUntilTime);
   }

   /**
    * Rebuilds the spinner with the preset entries only, dropping any custom entry. Lite also
    * resets the index to 0 to fit its single label. For pro the selected index comes from the
    * snooze_time preference or the reminder, and it must lie inside the label array.
    */
   public void initializeSnoozeSpinnerNormally()
   {
      if(proVersion)
      {
         snoozeLabelsCurrent = snoozeLabels;
         snoozeMinuteValues = parseIntArray(res.getStringArray(R.array.snoozeValues));
         snoozeMinutes = snoozeMinuteValues[snoozeTimePref];
         lastSnoozeMinutes = snoozeMinutes;
      }
      else
      {
         snoozeLabelsCurrent = res.getStringArray(R.array.snoozeLiteArray);
         snoozeMinuteValues = parseIntArray(res.getStringArray(R.array.snoozeLiteValues));
         snoozeMinutes = 15;
         lastSnoozeMinutes = 15;
         snoozeSpinnerIndex = 0;
      }
      
      
      // compactButtons picks the smaller spinner text layout.
      snoozeAdapter = new ArrayAdapter<CharSequence>(this, compactButtons ? R.layout.ut_simple_spinner_item_12 : R.layout.ut_simple_spinner_item_small, snoozeLabelsCurrent);
      snoozeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      snoozeSpinner.setAdapter(snoozeAdapter);
      customSnoozeInSpinner = false;
      snoozeSpinner.setSelection(snoozeSpinnerIndex);
   }

   /**
    * Replaces the spinner contents with every preset label plus one custom entry at the end, then
    * selects that entry. The label uses units as given, but the minutes come from toMinutes, which
    * scales by snoozeUnitsIndex. With 13 presets, value 2 and index 1, for example, entry 13 shows
    * 2 and a unit name and snoozes for 120 minutes.
    */
   public void addNewOtherSnoozeToSpinner(int value, int units) 
   {
      snoozeLabelsCurrent = new String[snoozeLabels.length + 1];
      snoozeMinuteValues = new int[snoozeLabelsCurrent.length];
      for (int i = 0; i < snoozeLabels.length; i++)
      {
         snoozeLabelsCurrent[i] = snoozeLabels[i];
         // Preset minutes are parsed from snoozeValues, so the preset part always holds the pro
         // values.
         snoozeMinuteValues[i] = parseIntArray(res.getStringArray(R.array.snoozeValues))[i];
      }
      
      snoozeLabelsCurrent[snoozeLabelsCurrent.length - 1] = getWithUnitsStr(value, units);
      
      int minuteVal = toMinutes(value);
      snoozeMinuteValues[snoozeMinuteValues.length - 1] = minuteVal;
        
      snoozeAdapter = new ArrayAdapter<CharSequence>(this, compactButtons ? R.layout.ut_simple_spinner_item_12 : R.layout.ut_simple_spinner_item_small, snoozeLabelsCurrent);
      snoozeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      snoozeSpinner.setAdapter(snoozeAdapter);
      customSnoozeInSpinner = true;
      snoozeSpinner.setSelection(snoozeLabelsCurrent.length - 1);
      customSnoozeAdded = true;
   }

   /**
    * Builds the value, a space and the unit name. It passes true as the last Utilities.getUnit
    * argument only when value is 1.
    */
   public String getWithUnitsStr(int value, int units)
   {
      String withUnitsStr = "";
      
      withUnitsStr += Integer.toString(value) + " ";
      withUnitsStr += Utilities.getUnit(res, units, false, (value == 1 ? true : false));
      
      return withUnitsStr;
   }

   /**
    * Validates the custom box. On success it stores the units position and value as strings in the
    * preferences that onCreate reads back, appends the custom spinner entry using units position +
    * 1, and returns true. An invalid value returns false without touching the preferences or the
    * spinner.
    */
   public boolean setCustomSnooze()
   {
      boolean customSnoozeSet = false;
      int customValue;
      
      customValue = checkOtherButtonValid();
      if (customValue > 0)
      {
         prefsEditor.putString("last_used_custom_snooze_units", Integer.toString(otherUnitsSpinner.getSelectedItemPosition()));
         prefsEditor.putString("last_used_custom_snooze_value", Integer.toString(customValue));
         prefsEditor.commit();
         addNewOtherSnoozeToSpinner(customValue, otherUnitsSpinner.getSelectedItemPosition() + 1);
         customSnoozeSet = true;
      }
      
      return customSnoozeSet;
   }

   /**
    * For the snooze button, returning false leaves the long press unconsumed, so Android still
    * delivers onClick when the finger lifts. ignoreClick is set first so that onClick swallows that
    * one click and does not also snooze. The dismiss button's long press is consumed: its dialog
    * does the dismiss, and a click would dismiss and finish at once.
    */
   @Override
   public boolean onLongClick(View v)
   {
      if(v == snoozeButton)
      {
         ignoreClick = true;

         if(proVersion)
         {
            // Rescheduling is offered only for tasks without a repeat. Position 12 uses the time
            // chosen in the pickers, and other positions use the computed snooze time, with
            // applySnooze false in both cases.
            if(currentTask.getRepeatType() == 0)
            {
               if(snoozeSpinner.getSelectedItemPosition() == 12)
                  confirmReschedule(DateTimeUtil.setSecondsToZero(snoozeUntilTime), false);
               else
                  confirmReschedule(DateTimeUtil.setSecondsToZero(computeSnoozeTime()), false);
            }
            else
            {
               Toast.makeText(this, getString(R.string.textRescheduleNotRepeat), Toast.LENGTH_SHORT).show();
            }
         }
         else
         {
            Toast.makeText(this, getString(R.string.textRescheduleNotPro), Toast.LENGTH_SHORT).show();                     
         }

      
      }
      else if(v == dismissButton)
      {
         if(currentTask.getRepeatType() == 0) // NORMAL
         {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(taskCompleted ? getString(R.string.textComplete) : getString(R.string.textDismiss));
            // The preselected option follows the matching preference: completeRemovesDueDate when
            // the task is ticked complete, otherwise clearDueDateOnDismiss. Index 0 means clear.
            boolean clearDueDate = taskCompleted ? completeRemovesDueDate : clearDueDateOnDismiss;
            builder.setSingleChoiceItems(dismissOptions, clearDueDate ? 0 : 1, new SnoozeChoiceListener(this));            
            AlertDialog alert = builder.create();
            alert.show();
         }
         else if(!taskCompleted && (currentTask.isUseDueDate() && currentTask.getRepeatType() > 0))
         {
            // Repeating tasks with a due date get the repeat choices, with index 1 preselected; a
            // repeating task without a due date gets no dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.textDismiss));
            builder.setSingleChoiceItems(dismissRepeatOptions, 1, new SnoozeChoiceAllListener(this));            
            AlertDialog alert = builder.create();
            alert.show();
         }
         else if(taskCompleted && (currentTask.isUseDueDate() && currentTask.getRepeatType() > 0))
         {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.textDismiss));
            builder.setSingleChoiceItems(completeRepeatOptions, 1, new RepeatChoiceListener(this));            
            AlertDialog alert = builder.create();
            alert.show();

         }
      }
      
      return v == dismissButton;
   }

   /**
    * Deletes this pop-up's record and fires the next waiting pop-up. The flag keeps onStop from
    * marking the deleted record viewed.
    */
   public void removeCurrentNotification()
   {
      db.deleteNotification(currentNotificationId);
      checkForNextPopup();

      removedNotification = true;
   }

   /**
    * Marks the record with status 11 and fires the next waiting pop-up, unless the record was
    * already removed.
    */
   public void setAsViewedCurrentNotification()
   {
      if(!removedNotification)
      {
         db.setNotificationStatusForNotificationId(currentNotificationId, 11);

         checkForNextPopup();

         viewedNotification = true;
      }
   }

   public void snoozeClick() 
   {
      // "Snooze until" without a chosen future time (picker cancelled) snoozes for the entry's
      // own minutes in snoozeValues, 15.
      if(snoozeSpinner.getSelectedItemPosition() == 12 && snoozeUntilTime > System.currentTimeMillis())
         applySnooze(snoozeUntilTime);
      else
         applySnooze(computeSnoozeTime());

      // The system notification id is taskId narrowed to int, and every cancel in this class uses
      // the same cast. The snooze is saved before scheduleNextAlarms sends its delayed broadcasts.
      notificationManager.cancel((int) taskId);
      removeCurrentNotification();
      
      sendListRefreshBroadcast();
      
      String alarmStateMsg = "  1.ALARMSTATE = " + currentTask.getAlarmState();
      scheduleNextAlarms();
      setResult (Activity.RESULT_OK);
      finish();
   }

   /**
    * Ticks the task completed before handleDismissState so that its completion branches run;
    * clearDueDateOnDismiss decides whether that path keeps the due date.
    */
   public void completeClick()
   {
      taskCompleted = true;
      handleDismissState(clearDueDateOnDismiss, false);
      finishWithResult();
   }

   /**
    * Uses taskCompleted as it stands, so dismissing after the completed button was ticked
    * completes the task.
    */
   public void dismissClick()
   {
      handleDismissState(clearDueDateOnDismiss, false);
      finishWithResult();
   }

   @Override
   public void onClick(View v)
   {
      if (v == snoozeButton)
      {
         if(!ignoreClick)
            snoozeClick();
         else
            ignoreClick = false;
      }

      else if (v == dismissButton)
      {
         dismissClick();
      }

      else if (v == completedButton)
      {
         // The tick changes only local state and the button label; nothing is saved until a
         // dismiss-type action.
         setCompletedState(!taskCompleted);

         updateDismissButton();
      }
      
      else if (v == notifySettingsButton)
      {
         // The reminder settings screen receives the task and reminder, and its result comes back
         // with request code 22.
         Intent i = new Intent(getApplicationContext(), ReminderActivity.class);

         i.putExtra("calledFrom", 14);
         i.putExtra("reminderButton", false);
         i.putExtra("taskId", taskId);
         i.putExtra("currentReminder", currentReminder);
         i.putExtra("currentTask", currentTask);

         startActivityForResult(i, 22);            

      }
      
      else if (v == openInListButton)
      {
         // A task in a hidden list only shows a toast. Otherwise the pop-up is dismissed with the
         // due date kept, and the list screen opens at this task.
         if(!db.isListHidden(currentTask.getOwnerList()))
         {
            handleDismissState(false, false);
            notificationManager.cancel((int) taskId);
            removeCurrentNotification();
            scheduleNextAlarms();

            Intent i = new Intent(getApplicationContext(), TasksPlus.class);
            
            i.putExtra("calledFrom", 14);
            i.putExtra("listid", currentTask.getOwnerList()); 
            i.putExtra("taskid", taskId); 
            
            startActivity(i);            
            setResult(Activity.RESULT_OK);
            finish();
         }
         else
         {
            Toast.makeText(this, "List '" + db.getListTitle(currentTask.getOwnerList()) + "' is hidden", Toast.LENGTH_SHORT).show(); 
         }
      }
      
      else if (v == editTaskButton)
      {
         if(taskCompleted)
         {
            String beforeMsg = "BEFORE DISMISS TASK - Task - " + currentTask.getTaskName() + "IS COMPLETE";
         }
         else
         {
            String beforeMsg = "BEFORE DISMISS TASK - Task - " + currentTask.getTaskName() + "IS *NOT* COMPLETE";
         }
         
         if (currentTask.isCompleted())
         {
            String beforeMsg = "BEFORE DISMISS TASK - currentTask.isCompleted() Task - " + currentTask.getTaskName() + "IS COMPLETE";
         }
         else
         {
            String beforeMsg = "BEFORE DISMISS TASK - currentTask.isCompleted() Task - " + currentTask.getTaskName() + "IS *NOT* COMPLETE";
         }
         
         // Handle dismissing current notification
         handleDismissState(false, false);
         
         if(taskCompleted)
         {
            String afterMsg = "AFTER DISMISS TASK - Task - " + currentTask.getTaskName() + "IS COMPLETE";
         }
         else
         {
            String afterMsg = "AFTER DISMISS TASK - Task - " + currentTask.getTaskName() + "IS *NOT* COMPLETE";
         }
         
         if (currentTask.isCompleted())
         {
            String afterMsg = "AFTER DISMISS TASK - currentTask.isCompleted() Task - " + currentTask.getTaskName() + "IS COMPLETE";
         }
         else
         {
            String afterMsg = "AFTER DISMISS TASK - currentTask.isCompleted() Task - " + currentTask.getTaskName() + "IS *NOT* COMPLETE";
         }

         // Editing also dismisses without clearing the due date, then cleans up, opens the editor
         // and finishes.
         notificationManager.cancel((int) taskId);
         removeCurrentNotification();
         scheduleNextAlarms();
         sendListRefreshBroadcast();

         Intent i = new Intent(getApplicationContext(), EditTaskActivity2.class);

         i.putExtra("calledFrom", 14);
         i.putExtra("taskIdToEdit", taskId); 
         
         startActivity(i);            

         finish();

      }

      else if (v == deleteTaskButton)
      {
         // With confirmation on, the message counts subtasks, for example "Delete 'X' and 3
         // subtasks?". The dialog can only be closed through its buttons.
         if(confirmDeleteTask)
         {
            String taskDeleteStr = "";

            String task_name = currentTask.getTaskName();
            int num_child_tasks = db.getFULLTaskChildCount(taskId);

            if(num_child_tasks > 0)
               taskDeleteStr = getString(R.string.textDelete) + " '" + task_name + "' " + getString(R.string.and) + " " 
               + num_child_tasks + " " + getString(R.string.textSubtasks).toLowerCase() + "?";
            else
               taskDeleteStr = getString(R.string.textDelete) + " '" + task_name + "'?";

            // Create an AlertDialog and return it.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(taskDeleteStr).setCancelable(false)
            .setPositiveButton(getString(R.string.ok),new DismissActionListener(this))
            .setNegativeButton(getString(R.string.cancel),new NoOpClickListener(this));

            AlertDialog diag = builder.create();
            diag.setTitle(getString(R.string.textDelete) + " " + getString(R.string.textTask) + "?");
            diag.setIcon(R.drawable.delete);
            diag.show();
         }
         else
         {
            // Without confirmation, the task is deleted at once.
            deleteTaskAndFinish();
         }
      }    

      // snoozeLiteButton - (EVENT) - shows the go-pro message in the lite version
      else if (v == snoozeLiteButton)
      {
         if(!proVersion)
         {
            String temp = getString(R.string.gopro_notification);
            Toast.makeText(this, temp, Toast.LENGTH_SHORT).show();
         }
      }
      
      // setOtherButton - (EVENT) - User clicks set button to request custom snooze time
      else if (v == setOtherButton)
      {
         // With a valid custom value the panel closes, and the chosen units position and value are
         // saved into the task's reminder for the next snooze.
         if (setCustomSnooze())
         {
            customSnoozeLayout.setVisibility(View.GONE);            

            currentTask = db.getTask(taskId);
            currentReminder = db.getReminder(currentTask.getReminderId());
            currentReminder.setLastUsedSnoozeUnits(otherUnitsSpinner.getSelectedItemPosition());
            currentReminder.setLastUsedSnoozeValue((checkOtherButtonValid() > 0 ? checkOtherButtonValid() : 2));

            saveReminder(currentTask.getReminderId(), currentReminder);
         }
         else
         {
            Toast.makeText(this, "Invalid snooze value", Toast.LENGTH_SHORT).show();
            customSnoozeEdit.selectAll();
         }
      }

   }

   /**
    * Cancels the notification, deletes the record and schedules alarms, then finishes. A pop-up
    * opened with calledFrom 4 returns the title, notes and priority it received.
    */
   final void finishWithResult()
   {
      notificationManager.cancel((int) taskId);
      removeCurrentNotification();
      scheduleNextAlarms();

      String useDueDateMsg = "  useduedate = " + currentTask.isUseDueDate();
      if(currentTask.getDueDateLong() > 0)
      {
         String dueDateMsg = "  duedate = " + DateTimeUtil.getDateStringWithTimeAndWeekday24Medium(currentTask.getDueDateLong(), 0);
      }
      String useReminderMsg = "  usereminder = " + currentTask.isUseReminder();
      if(currentTask.getReminderLong() > 0)
      {
         String reminderMsg = "  reminder = " + DateTimeUtil.getDateStringWithTimeAndWeekday24Medium(currentTask.getReminderLong(), 0);
      }
      String alarmStateMsg = "  ALARMSTATE = " + currentTask.getAlarmState();
      if(currentTask.getTimeAfterSnooze() > 0)
      {
         String snoozeMsg = "  snooze = " + DateTimeUtil.getDateStringWithTimeAndWeekday24Medium(currentTask.getTimeAfterSnooze(), 0);
      }

      if(calledFrom == 4)
      {
         Intent i = new Intent();
         i.putExtra("title", editTitle);
         i.putExtra("notes", editNotes);
         i.putExtra("priority", editPriority);
         setResult(Activity.RESULT_OK, i);
         finish();
      }
      else
      {
         setResult(Activity.RESULT_OK);
         finish();
      }
   }


   /**
    * Asks the main list screen's receiver to refresh the task's list, using action "19".
    */
   final void sendListRefreshBroadcast()
   {
      Intent i = new Intent();
      i.setAction("19");
      i.putExtra("listid", currentTask.getOwnerList()); 
      sendBroadcast(i);
   }


   // Asks the user to confirm rescheduling the task to the given time
   private boolean confirmReschedule(long rescheduleTime, boolean applySnooze)
   {
      // Reloads the task and reminder, then asks the user to confirm the new time. It returns true
      // at once, before the user answers.
      currentTask = db.getTask(taskId);
      currentReminder = db.getReminder(currentTask.getReminderId());
      
      AlertDialog.Builder builder;
      AlertDialog alert;

      int selectedSnoozeOption = snoozeSpinner.getSelectedItemPosition();
      
      builder = new AlertDialog.Builder(this);

      String dateStr = DateTimeUtil.getDateStringWithWeekday(DateTimeUtil.unixtimeToDate(rescheduleTime), dateFormat);
      String timeStr = DateTimeUtil.getTimeString(DateTimeUtil.unixtimeToDate(rescheduleTime), use24Hour);

      String temp = getString(R.string.textRescheduleConfirm) + "\n\n" + timeStr + "  " + dateStr;

      builder.setTitle(getString(R.string.textReschedule) + " " + getString(R.string.textTask) + "?")
      .setIcon(android.R.drawable.ic_menu_info_details)
      .setMessage(temp);

      // The spinner position, the applySnooze flag and the time are captured now and handed to the
      // OK button's listener.
      builder.setPositiveButton(getString(R.string.ok),new ApplySnoozeListener(this, selectedSnoozeOption, applySnooze, rescheduleTime));
      builder.setNegativeButton(getString(R.string.cancel),new CancelSnoozeListener(this));

      alert = builder.create();
      alert.show();

      return true;
   }

   private boolean applySnooze(long rescheduleTime)
   {
      // Saves rescheduleTime as the task's snooze time, with alarm state 3 on both task and
      // reminder, and records which snooze choice to restore next time.
      int selectedSnoozeOption = snoozeSpinner.getSelectedItemPosition();
      
      currentTask = db.getTask(taskId);
      currentReminder = db.getReminder(currentTask.getReminderId());
      // A task without a reminder has no reminder row to update: only the task takes the snooze.
      if(currentReminder == null)
      {
         currentTask.setTimeAfterSnooze(rescheduleTime);
         currentTask.setAlarmState(3);
         saveTask(taskId, currentTask);
         return true;
      }

      String customAddedMsg = "customSnoozeAdded = " + customSnoozeAdded;
      String posMsg = "pos = " + selectedSnoozeOption;
      String countMsg = "spnSnooze.getCount() = " + snoozeSpinner.getCount();

      // CHECK IF CUSTOM SNOOZE OPTION HAS BEEN ADDED TO LIST
      if(customSnoozeAdded && 
            (selectedSnoozeOption == snoozeSpinner.getCount() - 1 || selectedSnoozeOption == snoozeSpinner.getCount() - 3)
            && checkOtherButtonValid() > 0)
      {
         String validMsg = "CHECK OTHER BUTTON VALID = checkOtherButtonValid() = " + checkOtherButtonValid();

         // Custom entry: the units spinner position and the custom value (2 if the box is invalid)
         // are stored as the last used snooze.
         currentTask.setTimeAfterSnooze(rescheduleTime);
         currentTask.setAlarmState(3);
         currentReminder.setState(3);
         currentReminder.setLastUsedSnoozeUnits(otherUnitsSpinner.getSelectedItemPosition());
         currentReminder.setLastUsedSnoozeValue((checkOtherButtonValid() > 0 ? checkOtherButtonValid() : 2));
         saveReminder(currentTask.getReminderId(), currentReminder);
         saveTask(taskId, currentTask);
      }
      else
      {
         // Preset entry: units 5 marks the value as a spinner index, which onCreate reselects. For
         // "snooze until" (position 12), the default snooze_time index is stored instead of the
         // chosen date.
         currentTask.setTimeAfterSnooze(rescheduleTime);
         currentTask.setAlarmState(3);
         currentReminder.setState(3);
         if(snoozeSpinner.getSelectedItemPosition() == 12)
         {
            currentReminder.setLastUsedSnoozeUnits(5);
            currentReminder.setLastUsedSnoozeValue(snoozeTimePref);
         } 
         else
         {
            currentReminder.setLastUsedSnoozeUnits(5);
            currentReminder.setLastUsedSnoozeValue(selectedSnoozeOption);
         }
         saveReminder(currentTask.getReminderId(), currentReminder);

         saveTask(taskId, currentTask);
      }



      return true;

   }
   
   // handleDismissState
   // if task is completed and has no repeat, set to complete
   // if task has a repeat or is not completed, it was set to snooze and is now either 
   // still snoozing or reminder has been set to past
   // So, reset to due or reminder accordingly
   void handleDismissState(boolean clearDueDate, boolean overrideRepeatSettings)
   {
      String alarmStateMsg = "Current ALARMSTATE is " + currentTask.getAlarmState();
      String reminderTypeMsg = "Current REMINDER TYPE is " + currentTask.getReminderType();
      String repeatTypeMsg = "Current REPEAT TYPE is " + currentTask.getRepeatType();
      String dueTimeMsg = "Current DUE TIME is " + DateTimeUtil.getDateStringWithTimeAndWeekday24Medium(currentTask.getDueDateLong(), 0);
      String reminderTimeMsg = "Current REMINDER TIME is " + DateTimeUtil.getDateStringWithTimeAndWeekday24Medium(currentTask.getReminderLong(), 0);
      String snoozeTimeMsg = "Current SNOOZE TIME is " + DateTimeUtil.getDateStringWithTimeAndWeekday24Medium(currentTask.getTimeAfterSnooze(), 0);

      // clearDueDate matters only for an uncompleted, non-repeating due-time pop-up and for the
      // completion path that removes the repeat. overrideRepeatSettings, false in every call
      // within this class, forces that path.
      switch(notificationType)
      {
         case 1: // due time notification
            if (taskCompleted)
            {
               // Repeat type 5, or the override, removes repeat and reminder and completes the
               // task, keeping the due date unless clearDueDate is set. Other repeat types go to
               // markCompleted, which completes the task with its subtasks in the database.
               if(currentTask.getRepeatType() == 5 || overrideRepeatSettings)
               {
                  removeRepeatAndReminderAndComplete(true, !clearDueDate);
               }
               else
               {
                  markCompleted();
                  switch(currentTask.getReminderType())
                  {
                     default:
                        break;               
                  }
               }
            }
            else
            {
               if(currentTask.isCompleted())
               {
                  String completedMsg = "AFTER DISMISS TASK - currentTask.isCompleted() Task - " + currentTask.getTaskName() + "IS COMPLETE";
               }
               else
               {
                  String completedMsg = "AFTER DISMISS TASK - currentTask.isCompleted() Task - " + currentTask.getTaskName() + "IS *NOT* COMPLETE";
               }
               
               // Uncompleted due-time pop-up: without a repeat, the reminder and repeat are
               // dropped and the due date is cleared if asked. Repeat type 1 gets state 4, types 4
               // to 6 get state 1, and other repeat types write nothing.
               switch (currentTask.getRepeatType())
               {
                  case 0:
                  {
                     removeReminder(true, clearDueDate, false);

                     if(currentTask.isCompleted())
                     {
                        String completedMsg = "AFTER DISMISS TASK - currentTask.isCompleted() Task - " + currentTask.getTaskName() + "IS COMPLETE";
                     }
                     else
                     {
                        String completedMsg = "AFTER DISMISS TASK - currentTask.isCompleted() Task - " + currentTask.getTaskName() + "IS *NOT* COMPLETE";
                     }
                     break;
                  }

                  case 1:
                     saveTaskAndReminderState(4, true);
                     break;

                  case 4:
                  case 5:
                  case 6:
                     saveTaskAndReminderState(1, true);
                     break;
               }
            }
            break;

         case 2: // reminder notification
         case 3: // reminders too, as in onCreate (a notification action comes here before
         case 4: // onCreate turns a snoozed 4 into 2)
            // On a reminder pop-up, a ticked task is completed through the database and nothing
            // else changes.
            if(taskCompleted)
            {
               markCompleted();
               switch(currentTask.getReminderType())
               {
                  default:
                     break;
               }
               break;
            }

            switch(currentTask.getRepeatType())
            {
               case 0:
               {
                  // No repeat: a reminder of type 2 or 3 is removed with the due date kept,
                  // leaving reminder type -2. Types 4 and 5 become an at-due-time reminder with
                  // state 1.
                  switch(currentTask.getReminderType())
                  {
                     case 2:
                     case 3:
                        removeReminder(true, false, false);
                        break;
                     case 4:
                     case 5:
                        setToAtDueTime(true);
                        saveTaskAndReminderState(1, false);
                        break;
                  }
                  break;
               }

               case 1:
               case 2:
               case 3:
               case 8:
               case 9:
               {
                  // Repeating tasks: reminder types 2 and 3 get state 21, type 4 becomes
                  // at-due-time with state 1, and type 5 keeps its type with state 1.
                  switch(currentTask.getReminderType())
                  {
                     case 2:
                     case 3:
                        saveTaskAndReminderState(21, true); 
                        break;
                     case 4:
                        setToAtDueTime(true);
                        saveTaskAndReminderState(1, false);
                        break;
                     case 5:
                        saveTaskAndReminderState(1, true);
                        break;               
                  }
                  break;
               }

               case 4:
               case 5:
               case 6:
               {
                  switch(currentTask.getReminderType())
                  {
                     case 2:
                     case 3:
                        saveTaskAndReminderState(21, true); 
                        break;
                     case 4:
                        setToAtDueTime(true);
                        saveTaskAndReminderState(1, false);
                        break;
                     case 5:
                        saveTaskAndReminderState(1, true);
                        break;               
                  }
                  break;
               }
            }
            break;
      }
   }

   /**
    * Clears the snooze time and writes state to both task and reminder, returning true. Without a
    * reminder row, the task gets alarm state 0 and the result is false, as it also is when no task
    * loads. With reload, the task and reminder are read fresh, but the in-memory
    * timeAfterAutoSnooze is carried over so the value set in onCreate survives.
    */
   public boolean saveTaskAndReminderState(int state, boolean reload)
   {
      String stateMsg = "saveTaskAndReminderState(state = " + state + ", reload = " + reload;
      String beforeMsg = "POPUP: Before RELOAD currentTask.getTimeAfterAutoSnooze() = " + currentTask.getTimeAfterAutoSnooze();
      long tempAfterAutoSnooze = currentTask.getTimeAfterAutoSnooze();
      
      if(reload)
      {
         currentTask = db.getTask(taskId);
         String afterMsg = "POPUP: After RELOAD currentTask.getTimeAfterAutoSnooze() = " + currentTask.getTimeAfterAutoSnooze();
         currentTask.setTimeAfterAutoSnooze(tempAfterAutoSnooze);

         currentReminder = db.getReminder(currentTask.getReminderId());
      }
      if(currentTask != null)
      {
         currentTask.setTimeAfterSnooze(0);
         if(currentReminder == null)
         {
            currentTask.setAlarmState(0); 
            saveTask(taskId, currentTask);
         }
         else
         {
            currentTask.setAlarmState(state); 
            saveTask(taskId, currentTask);

            currentReminder.setState(state);
            saveReminder(currentTask.getReminderId(), currentReminder);
            return true;
         }
      }
      return false;
   }

   /**
    * Deletes the reminder and repeat rows, clears every reminder and repeat field, then saves.
    * clearDueDate also drops the due date; without it the reminder type ends at -2 instead of 0.
    * completeNow also marks the task completed.
    */
   public void removeReminder(boolean reload, boolean clearDueDate, boolean completeNow)
   { 
      String beforeMsg = "POPUP: Before RELOAD currentTask.getTimeAfterAutoSnooze() = " + currentTask.getTimeAfterAutoSnooze();
      long tempAfterAutoSnooze = currentTask.getTimeAfterAutoSnooze();
      
      if(reload)
      {
         currentTask = db.getTask(taskId);
         String afterMsg = "POPUP: After RELOAD currentTask.getTimeAfterAutoSnooze() = " + currentTask.getTimeAfterAutoSnooze();
         currentTask.setTimeAfterAutoSnooze(tempAfterAutoSnooze);

         currentReminder = db.getReminder(currentTask.getReminderId());
      }
      currentTask.setTimeAfterSnooze(0);

      db.deleteReminder(currentTask.getReminderId());
      currentTask.setUseReminder(false);
      currentTask.setReminder(0);
      currentTask.setReminderId(0);
      currentTask.setReminderType(0);
      currentTask.setAlarmState(0);
      
      db.deleteRepeat(currentTask.getRepeatId());
      currentTask.setRepeatId(0);
      currentTask.setRepeatType(0);
      
      if(clearDueDate)
      {
         currentTask.setDueTimeType(0);
         currentTask.setDueDate(0);
         currentTask.setUseDueDate(false);
      }
      else
      {
         currentTask.setReminderType(-2);
      }
      
      if(completeNow)
         currentTask.setCompleted(true);

      saveTask(taskId, currentTask);
   }

   /**
    * Sets both the task's and the reminder's type to 1 and clears the snooze time. It expects
    * currentReminder to be non-null after the optional reload.
    */
   public void setToAtDueTime(boolean reload)
   { 
      String beforeMsg = "POPUP: Before RELOAD currentTask.getTimeAfterAutoSnooze() = " + currentTask.getTimeAfterAutoSnooze();
      long tempAfterAutoSnooze = currentTask.getTimeAfterAutoSnooze();
      
      if(reload)
      {
         currentTask = db.getTask(taskId);
         String afterMsg = "POPUP: After RELOAD currentTask.getTimeAfterAutoSnooze() = " + currentTask.getTimeAfterAutoSnooze();
         currentTask.setTimeAfterAutoSnooze(tempAfterAutoSnooze);

         currentReminder = db.getReminder(currentTask.getReminderId());
      }
      currentTask.setTimeAfterSnooze(0);

      currentTask.setReminderType(1);
      currentReminder.setType(1);
      
      saveTask(taskId, currentTask);
      saveReminder(currentTask.getReminderId(), currentReminder);
   }

   /**
    * Deletes repeat and reminder, completes the task, and clears its reminder fields and alarm
    * state. keepDueDate writes back the due date read before the changes and turns useDueDate on;
    * without it, the loaded due fields stay as they are.
    */
   public void removeRepeatAndReminderAndComplete(boolean reload, boolean keepDueDate)
   { 
      String beforeMsg = "POPUP: Before RELOAD currentTask.getTimeAfterAutoSnooze() = " + currentTask.getTimeAfterAutoSnooze();
      long tempAfterAutoSnooze = currentTask.getTimeAfterAutoSnooze();
      
      if(reload)
      {
         currentTask = db.getTask(taskId);
         String afterMsg = "POPUP: After RELOAD currentTask.getTimeAfterAutoSnooze() = " + currentTask.getTimeAfterAutoSnooze();
         currentTask.setTimeAfterAutoSnooze(tempAfterAutoSnooze);

         currentReminder = db.getReminder(currentTask.getReminderId());
      }
      
      long tempDue = currentTask.getDueDateLong();
      
      currentTask.setTimeAfterSnooze(0);
      db.deleteRepeat(currentTask.getRepeatId());
      currentTask.setRepeatId(0);
      currentTask.setRepeatType(0);

      currentTask.setCompleted(true);

      db.deleteReminder(currentTask.getReminderId());

      currentTask.setUseReminder(false);
      currentTask.setReminder(0);
      currentTask.setReminderId(0);
      currentTask.setReminderType(0);

      currentTask.setAlarmState(0);

      if(keepDueDate)
      {
         currentTask.setDueDate(tempDue);
         currentTask.setUseDueDate(true);
      }
      
      saveTask(taskId, currentTask);
   }

   /**
    * Completes the task and its subtasks in the database using the complete_all_subtasks (default
    * true) and uncomplete_all_subtasks (default false) preferences. A result of 2 shows the
    * repeating-task toast and returns true.
    */
   public boolean markCompleted()
   {
      int result = db.markCompletedWithSubtasks(taskId, true, PreferenceManager.getDefaultSharedPreferences(appContext).getBoolean("complete_all_subtasks", true),
                                                                 PreferenceManager.getDefaultSharedPreferences(appContext).getBoolean("uncomplete_all_subtasks", false));

      if(result == 2)
      {
         Toast.makeText(this, getString(R.string.textRepeatingTask), Toast.LENGTH_SHORT).show();
         return true;
      }
      else
         return false;
   }
   
   /**
    * Sends two broadcasts half a second from now, one to TaskDueReceiver and one to
    * TaskReminderReceiver, each with taskid -1.
    */
   final void scheduleNextAlarms()
   {
      setNextDueTask();
      setNextReminder();
   }
   
   @Override
   protected void onStop()
   {
      // Stops the clock; a pop-up left without any action is then marked viewed, which also lets
      // the next waiting pop-up appear.
      stopTimer();

      if(removedNotification || viewedNotification)
      {
         // Removed or viewed so don't interfere
         if(removedNotification)
         {
            String removedMsg = "BINGBONG: onStop() - ALREADY REMOVED NOTIFICATION - '" + currentTask.getTaskName() + "'";
         }
         if(viewedNotification)
         {
            String viewedMsg = "BINGBONG: onStop() - ALREADY VIEWED NOTIFICATION - '" + currentTask.getTaskName() + "'";
         }
      }
      else
      {
         // if NOT removed or viewed, user has ignored so set to viewed
         String viewMsg = "BINGBONG: onStop() - setAsViewedCurrentNotification() - '" + currentTask.getTaskName() + "'";
         setAsViewedCurrentNotification();
      }


      super.onStop();

   }

   @Override
   protected void onDestroy()
   {
      super.onDestroy();
   }

   @Override
   public boolean onKey(View v, int keyCode, KeyEvent event)
   {
      return false;
   }

   /**
    * Stores the flag and swaps the tick or untick image; the dismiss label is updated separately
    * through updateDismissButton.
    */
   private void setCompletedState(boolean completed)
   {
      taskCompleted = completed;
      if(taskCompleted)
         completedButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.notify_tick));
      else
         completedButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.notify_untick));
   }
   
   /**
    * Little utility function to convert an array of Strings to an array of
    * ints.
    */
   private static int[] parseIntArray(String[] value)
   {
      // A non-numeric entry throws NumberFormatException.
      int[] result = new int[value.length];
      for (int i = 0; i < value.length; i++)
         result[i] = Integer.parseInt(value[i]);
      return result;
   }

   /**
    * Reads the custom box. An empty box gives 1; zero or less becomes 1, and anything above
    * maxCustomValue becomes 999. Both corrections are written back and selected in the box, so
    * "1500", for example, turns into 999.
    */
   final int getCustomSnoozeValue() 
   {
      int countVal = 1;
      
      String editStr = customSnoozeEdit.getText().toString();
      if (editStr != null && editStr.length() > 0)
      {
         countVal = Integer.parseInt(editStr.toString());
         if (countVal <= 0)
         {
            countVal = 1;
            customSnoozeEdit.setText(Integer.toString(countVal));
            customSnoozeEdit.selectAll();
         }
         else if (countVal > maxCustomValue)
         {
            countVal = maxCustomValue;
            customSnoozeEdit.setText(Integer.toString(countVal));
            customSnoozeEdit.selectAll();
         }
      }
      
      return countVal;
   }
   
   /**
    * Scales by snoozeUnitsIndex, not by any argument: index 0 keeps the minutes, 1 multiplies by
    * 60, 2 by 1440 and 3 by 10080. For example, 3 at index 2 gives 4320, and any other index
    * returns the value unchanged. The largest valid case, 52 × 10080 = 524160, fits in an int.
    */
   int toMinutes(int minutes)
   {
      switch (snoozeUnitsIndex)
      {
         case 0:
            break;
         case 1:
            minutes = minutes * 60;
            break;
         case 2:
            minutes = minutes * 60 * 24;
            break;
         case 3:
            minutes = minutes * 60 * 24 * 7;
            break;
      }
      
      return minutes;
   }

   /**
    * <pre>
    * checkOtherButtonValid - make sure that they entered a positive number
    * within a reasonable range. 
    * </pre>
    */
   public int checkOtherButtonValid()
   {    
      // Returns the clamped box value, or -1 when it falls outside the range for the current
      // units: up to 9999 at index 0, 999 at 1, 365 at 2 and 52 at 3, while any other index is
      // invalid. Because the box is first clamped to 1 to 999, 400 at index 2 gives -1, and so
      // does 60 at index 3.
      boolean isValid = true;
      int countVal;
      
      countVal = getCustomSnoozeValue();
      
      switch (snoozeUnitsIndex)
      {
         case 0:
            if (countVal <= 0 || countVal > 9999)
               isValid = false;
            break;
         case 1:
            if (countVal <= 0 || countVal > 999)
               isValid = false;
            break;
         case 2:
            if (countVal <= 0 || countVal > 365)
               isValid = false;
            break;
         case 3:
            if (countVal <= 0 || countVal > 52)
               isValid = false;
            break;
         default:
            isValid = false;
      }
      
      if (isValid == false)
         countVal = -1;
      
      return countVal;
   }
   
   // getTaskData - gets task data from database using the id
   public boolean getTaskData(long taskId)
   {
      // Returns true only for a task that is not deleted and has a due date set and positive. It
      // also loads the repeat and reminder rows and sets hasRepeat, hasReminder and snoozedAlarm,
      // which it never resets.
      if(!db.isTaskDeleted(taskId))
      {
         currentTask = db.getTask(taskId);
         String taskMsg = "Task " + currentTask.getTaskName() + " GET DATA.";

         if (currentTask.isUseDueDate() && currentTask.getDueDateLong() > 0)
         {
            if (currentTask.isUseRepeat() && currentTask.getRepeatId() > 0)
            {
               currentRepeat = db.getRepeat(currentTask.getRepeatId());
               if (currentRepeat != null)
               {
                  String repeatMsg = "A Repeat exists for this task. Repeat type is " + currentRepeat.getRepeatType();
                  hasRepeat = true;
               }
            }

            if (currentTask.isUseReminder() && currentTask.getReminderId() > 0)
            {
               currentReminder = db.getReminder(currentTask.getReminderId());
               if (currentReminder != null)
               {
                  String reminderMsg = "A Reminder exists for this task. Reminder type is " + currentReminder.getType();
                  hasReminder = true;
               }

            }

            // snoozedAlarm marks a task whose alarm state is 3, the state applySnooze saves, and
            // which still has a snooze time stored.
            if (currentTask.getAlarmState() == 3 && currentTask.getTimeAfterSnooze() > 0)
               snoozedAlarm = true;


            return true;
         }
         else
            return false;
      }  
      else
      {
         String deletedMsg = "Task " + db.getTaskTitle(taskId) + " has been deleted";
         return false;
      }
   }

   void saveTask(long taskId, Task task)
   {
      Utilities.updateTaskWithRetry(taskId, task, db, 1000);
   }


   /**
    * Callers pass currentTask.getReminderId() as the first argument.
    */
   void saveReminder(long taskId, Reminder reminder)
   {
      Utilities.updateReminderWithRetry(taskId, reminder, db, 1000);
   }

   public void setNextDueTask()
   {
      // Both scheduling intents use the same data URI and request code but different receiver
      // classes, so each has its own PendingIntent. FLAG_UPDATE_CURRENT replaces the extras of one
      // still pending for the same receiver.
      Intent i = new Intent(this, TaskDueReceiver.class);
      i.setData(Uri.parse("com.iss.tasksplus"));
      i.putExtra("taskid", -1l);
      i.putExtra("setNextDueTaskAlarm", false);
      i.putExtra("duedate", true);
      i.putExtra("reminder", true);
      PendingIntent sender = PendingIntent.getBroadcast(this, 45464748, i, PendingIntent.FLAG_UPDATE_CURRENT);

      AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
      am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 500, sender);
   }

   public void setNextReminder()
   {
      Intent i = new Intent(this, TaskReminderReceiver.class);
      i.setData(Uri.parse("com.iss.tasksplus"));
      i.putExtra("taskid", -1l);
      i.putExtra("dataStr", "Called from EditTaskActivity2 - setNextReminder()");
      i.putExtra("setNextReminderAlarm", true);
      PendingIntent sender = PendingIntent.getBroadcast(this, 45464748, i, PendingIntent.FLAG_UPDATE_CURRENT);

      AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
      am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 500, sender);
   }


   /**
    * Any time of 0 or less gives "No time"; other times are formatted with seconds.
    */
   private static String formatTime(long time)
   {
      String timeStr = "No time";
      if(time > 0)
         timeStr = DateTimeUtil.getDateStringWithTimeAndWeekday24MediumSec(DateTimeUtil.unixtimeToDate(time), 0);

      return timeStr;
   }


   /**
    * Deletes the reminder and repeat rows first, then the task. Only a successful task delete
    * cancels, cleans up and finishes; otherwise the pop-up stays open.
    */
   final void deleteTaskAndFinish()
   {
      db.deleteReminder(currentTask.getReminderId());
      db.deleteRepeat(currentTask.getRepeatId());
      
      if(db.deleteTask(taskId))  
      { 
         if(showToast)
         {
            Toast.makeText(this, getString(R.string.textTaskDeleted), Toast.LENGTH_SHORT).show();
         }

         notificationManager.cancel((int) taskId);
         removeCurrentNotification();
         scheduleNextAlarms();
         sendListRefreshBroadcast();

         setResult(Activity.RESULT_OK);
         finish();
      }
   }

   @Override
   public void onBackPressed()
   {
      // Marks the record viewed before the default back handling finishes the activity, so onStop
      // sees viewedNotification and does not mark it again.
      setAsViewedCurrentNotification();
      super.onBackPressed();
   }

   /**
    * Asks the database for the next waiting pop-up as a notification id and a task id. A positive
    * task id fires it through TaskReminderReceiver; otherwise displayed records are cleared,
    * passing -1 as the record to keep.
    */
   public void checkForNextPopup()
   {
      long[] ids = db.getNextPopupNotification();
      long notification_id = ids[0];
      long task_id = ids[1];
      if(task_id > 0)
      {
         String nextTaskMsg = "BINGBONG: Next Task with a pop-up notification is '" + db.getTaskTitle(task_id) + "'. notification id = " + notification_id;
         int notification_reminder_type = db.getNotificationReminderTypeForNotificationId(notification_id);
         String reminderTypeMsg = "BINGBONG: notification_reminder_type = " + notification_reminder_type;
         fireTheNotificationImmediately(task_id, notification_reminder_type, "");
      }
      else
      {
         db.removeOldDisplayedNotificationsExcept(-1);
      }
   }

   /**
    * Broadcasts to TaskReminderReceiver 100 ms from now with the next task's id and reminder type.
    * The request code is the notification type, so a second fire of the same type while one is
    * pending replaces its extras.
    */
   public void fireTheNotificationImmediately(long taskId, int notificationType, String data)
   {
      Intent intent = new Intent(appContext, TaskReminderReceiver.class);
      intent.putExtra("fireNextFromNotification", true);
      intent.putExtra("task_id", taskId);
      intent.putExtra("notification_reminder_type", notificationType);
      intent.putExtra("data", data);

      PendingIntent sender = PendingIntent.getBroadcast(appContext, notificationType, intent, PendingIntent.FLAG_UPDATE_CURRENT);

      AlarmManager am = (AlarmManager)appContext.getSystemService(ALARM_SERVICE);
      // Schedule the alarm!
      am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 100, sender);
   }
   
   
}
