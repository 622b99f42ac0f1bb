/*
 * Edits one stored task. onCreate reads the task id from the launching intent or the saved state,
 * loads the task and its reminder and repeat rows from TaskDatabase into the working objects
 * currentTask, currentReminder and currentRepeat, and fills the form. The date, time, reminder,
 * repeat and help buttons open CalendarActivity, TasksTimePicker, ReminderActivity, RepeatActivity
 * and HelpActivity2 for a result. onActivityResult folds each reply back into the working objects,
 * and sometimes chains straight into another picker. Most edits stay in memory until saveState
 * copies them to the database; save, back and view-in-list then schedule TaskDueReceiver and
 * TaskReminderReceiver broadcasts through AlarmManager and return the edit as a result intent.
 * When calledFrom is 2, move and subtask buttons also reorder the task and refresh a widget
 * through UpdateService.
 */
package com.iss.tasksplus;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.iss.tasksplus.calendar.CalendarActivity;
import com.iss.tasksplus.database.TaskDatabase;
import com.iss.tasksplus.utility.DateTimeUtil;
import com.iss.tasksplus.utility.TasksTimePicker;
import com.iss.tasksplus.utility.Utilities;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Implements the click, key, long-click and animation listener interfaces itself, so a single
 * onClick and a single onLongClick dispatch by comparing the view against the button fields. The
 * animation callbacks are empty because animations get their own listener objects.
 */
@TargetApi(11) public class EditTaskActivity2 extends Activity implements View.OnClickListener, View.OnKeyListener,
        View.OnLongClickListener, Animation.AnimationListener {
    /**
     * Help page number passed to HelpActivity2 when the help button starts the walkthrough; reset
     * to 0 there.
     */
    private int helpStage;
    private TextView textTitle;
    EditText editTaskName;
    Button btnSpeak;
    ImageView speakImage;
    private TextView textInsertPos;
    Button btnInsertPos;
    private ImageView back_btnInsertPos;
    private Button btnDueDate;
    private Button btnDueTime;
    private Button btnRepeat;
    private TextView textRemind;
    private ImageView repeatImage;
    private Button btnReminder;
    ImageView reminderImage_ADD;
    private RelativeLayout layoutCreateButtons;
    private RelativeLayout layoutEditButtons;
    private TextView textRepeatSummary;
    private RelativeLayout layoutDueDate;
    private RelativeLayout layoutEditReminders;
    private TextView textChangeReminder;
    private RelativeLayout lLayoutChangeReminder;
    private Button btnChangeReminder;
    private ImageView reminderImage_REMOVE;
    private Button btnRemoveReminder;
    private ImageView delete_completedImage;
    /**
     * Set true just before finish() in each widget move handler.
     */
    private boolean moveActivity;
    private ScrollView mainLayout;
    private RelativeLayout layoutExtraButtons;
    /**
     * Working copy of the task being edited. It starts as an empty Task so the view updaters have
     * an object even when no id arrives, and loadTaskState replaces it with the database row.
     */
    Task currentTask;
    /**
     * List position of the task as loaded; saved and restored with the instance state.
     */
    private int currentPos;
    /**
     * Id of the list that owned the task when it was loaded. It is compared with newOwnerListId on
     * save to tell whether the task must move.
     */
    long selectedListId;
    /**
     * List picked for the task. loadTaskState starts it equal to selectedListId, and the list
     * spinner's selection is made from it.
     */
    long newOwnerListId;
    /**
     * Becomes true when newOwnerListId differs from selectedListId at save time; sent back as 1 or
     * 0 under the key hasMoved.
     */
    private boolean hasMoved;
    Spinner spnListSmall;
    private ArrayAdapter<CharSequence> spinnerArrayAdapter;
    /**
     * Titles shown by the list spinner; index i matches _dbListIds[i].
     */
    private String[] lists;
    Spinner spnPriorityList;
    private ImageView priorityImage;
    StyledSpinnerAdapter spinnerAdapter;
    int selectedPriority;
    /**
     * Database id of the task. With 0, loadTaskState and saveState leave everything as it is.
     */
    long taskId;
    TaskDatabase db;
    private ActionBar mActionBar;
    /**
     * Launch source read from the extras. 2 turns on the widget move and subtask controls and the
     * move-to-list step on save; 14 only shows the view-in-list button.
     */
    int calledFrom;
    /**
     * Widget to refresh through UpdateService after a move; read from the extras only when
     * calledFrom is 2.
     */
    private int selectedWidgetId;
    /**
     * Sort mode passed by the widget. It stays -1 until then, and only 0 shows the extra move
     * buttons.
     */
    private int current_sort_by;
    /**
     * True when the loaded task had alarm state 3. saveState uses it together with hasEdited to
     * decide whether the alarm state goes back to 1.
     */
    private boolean wasSnoozing;
    /**
     * Set by every reply from the time, date, repeat and reminder pickers, including a time-picker
     * reply without data.
     */
    private boolean hasEdited;
    /**
     * Working repeat rule; a fresh Repeat object stands for no repeat.
     */
    private Repeat currentRepeat;
    /**
     * Repeat row id; set to -1 when loadTaskState finds the stored id points at no row.
     */
    private long currentRepeatId;
    /**
     * Working reminder; a fresh Reminder object has no stored row.
     */
    Reminder currentReminder;
    /**
     * Reminder row id; set to -1 when loadTaskState finds the stored id points at no row.
     */
    private long currentReminderId;
    TextView textTaskList;
    private EditText editTaskNotes;
    private Button btnCompleted;
    private ImageView back_btnCompleted;
    private Button btnDelete;
    /**
     * Set after a long press on delete removes subtasks or offers to; returned to the caller as
     * subtasksDeleted.
     */
    private boolean deletedSubtasks;
    private Button btnSave;
    Button btnTopLeft;
    private Button btnViewInList;
    private ImageView back_btnViewInList;
    private ImageView textImage;
    private ImageView btnImage;
    private ImageView repeatHelpImage;
    private ImageView reminderHelpImage;
    private ImageView changeReminderHelpImage;
    private ImageView removeReminderHelpImage;
    private Button btnMoveUp;
    private ImageView back_btnMoveUp;
    private Button btnMoveTop;
    Button btnShowSubtasks;
    private ImageView back_btnMoveTop;
    /**
     * Subtask display state read from the database in widget mode. It decides whether
     * btnShowSubtasks expands or collapses the children.
     */
    private int parentType;
    private Button btnMoveBottom;
    private ImageView back_btnMoveBottom;
    private Button btnMoveDown;
    private ImageView back_btnMoveDown;
    SharedPreferences sp;
    /**
     * When true, the next onResume skips reloading the lists and redrawing the form. It is set
     * while help pages are open so their demo values stay on screen, and onResume clears it at its
     * end.
     */
    private boolean noUpdateOnOnResume;
    /**
     * While true, every click is ignored. The help walkthrough sets it and finishHelp(true) clears
     * it.
     */
    private boolean helpIsShowing;
    /**
     * True on API level 8 or higher; the first-run help is shown only then.
     */
    private boolean froyoPlus;
    /**
     * Display density from the resources, used for the dp-to-pixel widths in onCreate.
     */
    private float DENSITY_SCALE;
    private int screenWidth;
    private int screenHeight;
    SharedPreferences.Editor prefsEditor;
    /**
     * Database ids of the lists in spinner order, parallel to lists.
     */
    long[] _dbListIds;
    int orientation;
    TasksPlusGS sharedData;
    Resources res;
    Context context;
    /**
     * Time the edit help was last finished. 0 means never, which starts the first-run help.
     */
    private long first_run;
    private long first_run_widget;
    /**
     * Value of the create_task_position preference. 0 puts a task moved to another list at the top
     * of it.
     */
    int createTaskLocation;
    int insertTaskLocation;
    private boolean dueTimeSetsReminder;
    private boolean showToast;
    private int mainBackgroundColour;
    private int dateFormat;
    private boolean time24hour;
    private boolean showHelp;
    private boolean confirmDelete;
    private boolean alphabeticalOrder;
    private boolean hiddenListsInSpinner;
    private boolean completeAllSubtasks;
    private boolean uncompleteAllSubtasks;
    private boolean onCompleteRemoveDueDate;
    private Button btnHelp;
    /**
     * Chooses the layout in onCreate: 0 shows the add-task buttons and insert position, any other
     * value the edit buttons.
     */
    public int SAVE = 1;
    /**
     * Set when the extras contain overview_mode. It adds the updating marker on save and back and
     * is passed back in the result.
     */
    public boolean editViewInList = false;
    private boolean helpWasShown = false;
    private boolean languageIsGerman = false;
    private boolean languageIsItalian = false;
    private boolean languageIsSpanish = false;
    private boolean languageIsBrazilianPortuguese = false;

    /**
     * Builds the form in a fixed order. Theme and window features come first, because setTheme and
     * requestWindowFeature must run before setContentView. Then come views and preferences, the
     * locale flags, the extras, the task itself and finally the icons.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {

        context = getApplicationContext();
        res = getResources();

        // The application object must be TasksPlusGS, or the cast throws ClassCastException. It
        // supplies the shared database.
        sharedData = (TasksPlusGS) context;
        db = sharedData.getDB();

        mActionBar = null;

        // The action bar is fetched only under the new ICS theme on API 14 or higher and stays
        // null otherwise. onResume uses it only under the same test.
        if (Utilities.isUsingNewICSTheme() && Build.VERSION.SDK_INT >= 14) {
            mActionBar = getActionBar();
        }

        // Title handling per API level. Honeycomb keeps its default window, ICS either drops the
        // title or switches to Holo Light, and older releases drop the title.
        if (Build.VERSION.SDK_INT >= 11 && Build.VERSION.SDK_INT <= 13) {
            String msg = "USING HONEYCOMB (v" + Build.VERSION.SDK_INT + ")";

        } else if (Build.VERSION.SDK_INT >= 14) {
            String msg = "USING Ice Cream Sandwich (v" + Build.VERSION.SDK_INT + ")";

            if (!Utilities.isUsingNewICSTheme()) {
                requestWindowFeature(Window.FEATURE_NO_TITLE);
            } else {
                setTheme(android.R.style.Theme_Holo_Light);
            }
        } else {
            String msg = "USING <= Gingerbread (v" + Build.VERSION.SDK_INT + ")";
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        DENSITY_SCALE = res.getDisplayMetrics().density;
        screenHeight = res.getDisplayMetrics().heightPixels;
        screenWidth = res.getDisplayMetrics().widthPixels;
        String msg = "DENSITY_SCALE = " + DENSITY_SCALE + ", screenHeight = " + screenHeight + ", screenWidth = " + screenWidth;

        // Phones get the NoDialog theme; tablets keep theirs and are sized below.
        if (!Utilities.isTablet(context))
            this.setTheme(R.style.NoDialog);

        setContentView(R.layout.create_edit_task);

        if (Utilities.isTablet(context)) {
            // On tablets the window is 65% of the screen width with its height wrapping the
            // content; for example, a 1280 px wide screen gives 832 px.
            getWindow().setLayout((int) (screenWidth * 0.65), ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        super.onCreate(savedInstanceState);

        froyoPlus = Build.VERSION.SDK_INT >= 8;

        noUpdateOnOnResume = false;
        helpIsShowing = false;

        // Defaults give the view updaters objects to work with even if no task id arrives.
        currentTask = new Task();
        currentReminder = new Reminder(context);
        currentReminderId = 0;
        currentRepeat = new Repeat(context);
        currentRepeatId = 0;
        wasSnoozing = false;
        hasEdited = false;

        mainLayout = (ScrollView) findViewById(R.id.main);
        layoutEditButtons = (RelativeLayout) findViewById(R.id.layoutEditButtons);
        layoutCreateButtons = (RelativeLayout) findViewById(R.id.layoutCreateButtons);
        layoutExtraButtons = (RelativeLayout) findViewById(R.id.layoutExtraButtons);

        textTitle = (TextView) findViewById(R.id.textTitle);
        textInsertPos = (TextView) findViewById(R.id.textInsertPos);
        btnInsertPos = (Button) findViewById(R.id.btnInsertPos);
        back_btnInsertPos = (ImageView) findViewById(R.id.back_btnInsertPos);

        // 0 shows the "add task" layout, anything else the "edit task" layout
        if (SAVE == 0) {
            layoutCreateButtons.setVisibility(View.VISIBLE);
            layoutEditButtons.setVisibility(View.GONE);
            textTitle.setText(getString(R.string.textAddTask));
            textInsertPos.setVisibility(View.VISIBLE);
            btnInsertPos.setVisibility(View.VISIBLE);
            back_btnInsertPos.setVisibility(View.VISIBLE);
        } else {
            layoutEditButtons.setVisibility(View.VISIBLE);
            layoutCreateButtons.setVisibility(View.GONE);
            textTitle.setText(getString(R.string.textEditTask));
            textInsertPos.setVisibility(View.GONE);
            btnInsertPos.setVisibility(View.GONE);
            back_btnInsertPos.setVisibility(View.GONE);
        }

        // Preferences are read once here, so later changes take effect only when the screen is
        // created again.
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = sp.edit();

        first_run = sp.getLong("first_run_edit_task", 0);
        first_run_widget = sp.getLong("first_run_edit_from_widget", 0);
        mainBackgroundColour = sp.getInt("main_background_colour", -16374992);
        mainLayout.setBackgroundColor(mainBackgroundColour);

        confirmDelete = sp.getBoolean("delete_task_confirmation", true);
        // These preferences are stored as strings, so a non-numeric value makes Integer.parseInt
        // throw NumberFormatException.
        createTaskLocation = Integer.parseInt(sp.getString("create_task_position", "0"));
        insertTaskLocation = Integer.parseInt(sp.getString("insert_task_position", "1"));
        showToast = sp.getBoolean("show_toast", true);
        alphabeticalOrder = sp.getBoolean("order_lists_alphabetically", true);
        dateFormat = Integer.parseInt(sp.getString("date_format", "0"));
        time24hour = sp.getBoolean("24_hour", true);

        showHelp = sp.getBoolean("show_help", true);

        hiddenListsInSpinner = sp.getBoolean("hidden_lists", false);

        dueTimeSetsReminder = sp.getBoolean("due_time_sets_reminder", true);

        completeAllSubtasks = sp.getBoolean("complete_all_subtasks", true);
        uncompleteAllSubtasks = sp.getBoolean("uncomplete_all_subtasks", false);
        onCompleteRemoveDueDate = sp.getBoolean("on_complete_remove_due_date", true);

        if (Utilities.isUsingNewICSTheme() && Build.VERSION.SDK_INT >= 14) {

            // Under the new theme the action bar takes the place of the top bar, which is
            // collapsed to zero height and hidden.
            findViewById(R.id.layoutTop).setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, 0));
            findViewById(R.id.layoutTop).setVisibility(View.INVISIBLE);
            findViewById(R.id.layoutOldTopButtons).setVisibility(View.INVISIBLE);

        }

        // "0" means the default locale is used
        String appLocale = sp.getString("app_locale", "0");
        if (appLocale.equals("0")) {
            appLocale = sp.getString("default_locale", "en-us");
            msg = "default is " + appLocale + ". Setting to currentLocale";
        }

        msg = "currentLocale = " + appLocale;

        // German and Italian follow the JVM default locale, Spanish the base context
        // configuration, and Brazilian Portuguese the app_locale preference, so the flags come
        // from different sources.
        languageIsGerman = Utilities.isUseLocales()
                && (Locale.GERMAN.equals(Locale.getDefault()) || Locale.GERMANY.equals(Locale.getDefault()));
        languageIsItalian = Utilities.isUseLocales()
                && (Locale.ITALIAN.equals(Locale.getDefault()) || Locale.ITALY.equals(Locale.getDefault()));
        languageIsSpanish = Utilities.isUseLocales() && Utilities.isAllowSpanish() && (getBaseContext().getResources().getConfiguration().locale.getCountry().equals("ES") || getBaseContext().getResources().getConfiguration().locale.getLanguage().equals("es"));

        languageIsBrazilianPortuguese = Utilities.isAllowBrazilian() && appLocale.equals("pt-BR");

        msg = "LANG_BRAZILIAN_PORTUGUESE = " + languageIsBrazilianPortuguese;

        // When show_help is off, btnHelp stays null and gets no listener.
        if (showHelp) {
            btnHelp = (Button) findViewById(R.id.btnHelp);
            btnHelp.setOnClickListener(this);
            btnHelp.setVisibility(View.VISIBLE);
        }

        editTaskName = (EditText) findViewById(R.id.editTaskName);
        btnSpeak = (Button) findViewById(R.id.btnSpeak);
        speakImage = (ImageView) findViewById(R.id.img_btnSpeak);
        // The speak button and its image are hidden here and never shown by this class.
        btnSpeak.setVisibility(View.GONE);
        speakImage.setVisibility(View.GONE);

        btnDueDate = (Button) findViewById(R.id.btnDueDate);
        btnDueTime = (Button) findViewById(R.id.btnDueTime);
        btnRepeat = (Button) findViewById(R.id.btnRepeat);

        repeatImage = (ImageView) findViewById(R.id.back_Repeat);

        textRemind = (TextView) findViewById(R.id.textRemind);

        btnReminder = (Button) findViewById(R.id.btnReminder);

        reminderImage_ADD = (ImageView) findViewById(R.id.back_Reminder);

        textRepeatSummary = (TextView) findViewById(R.id.textRepeatSummary);

        layoutDueDate = (RelativeLayout) findViewById(R.id.layoutDueDate);
        layoutEditReminders = (RelativeLayout) findViewById(R.id.layoutEditReminders);
        // Hidden until updateReminderViews finds an active reminder.
        layoutEditReminders.setVisibility(View.GONE);
        lLayoutChangeReminder = (RelativeLayout) findViewById(R.id.layoutChangeReminder);
        textChangeReminder = (TextView) findViewById(R.id.textChangeReminder);
        btnChangeReminder = (Button) findViewById(R.id.btnChangeReminder);
        reminderImage_REMOVE = (ImageView) findViewById(R.id.back_ChangeReminder);

        btnRemoveReminder = (Button) findViewById(R.id.btnRemoveReminder);

        delete_completedImage = (ImageView) findViewById(R.id.back_btnRemoveReminder);

        textTaskList = (TextView) findViewById(R.id.textTaskList);

        editTaskNotes = (EditText) findViewById(R.id.editTaskNotes);
        btnCompleted = (Button) findViewById(R.id.btnCompleted);
        back_btnCompleted = (ImageView) findViewById(R.id.back_btnCompleted);
        btnDelete = (Button) findViewById(R.id.btnDelete);
        btnSave = (Button) findViewById(R.id.btnSave);

        btnTopLeft = (Button) findViewById(R.id.btnTopLeft);
        // onClick handles btnTopLeft exactly like btnSave.
        btnTopLeft.setBackgroundResource(R.drawable.edit_small);

        btnDueDate.setOnClickListener(this);
        btnDueTime.setOnClickListener(this);
        btnRepeat.setOnClickListener(this);
        btnReminder.setOnClickListener(this);
        btnChangeReminder.setOnClickListener(this);
        btnRemoveReminder.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        // Long presses on delete and save go to onLongClick.
        btnDelete.setOnLongClickListener(this);
        btnSave.setOnClickListener(this);
        btnSave.setOnLongClickListener(this);
        btnTopLeft.setOnClickListener(this);
        btnCompleted.setOnClickListener(this);

        btnViewInList = (Button) findViewById(R.id.btnViewInList);
        back_btnViewInList = (ImageView) findViewById(R.id.back_btnViewInList);

        btnViewInList.setVisibility(View.GONE);
        back_btnViewInList.setVisibility(View.GONE);

        btnDueDate.setText(R.string.textDueDate);
        btnDueTime.setText(R.string.textTime);
        btnDueTime.setTextSize((float) 13);

        // Must follow the language flags and the lookups of btnSave, btnDelete and btnDueDate,
        // which it resizes or relabels.
        doLocaleFixes();

        spnListSmall = (Spinner) findViewById(R.id.spnListSmall);
        // Both spinners use the same listener factory.
        spnListSmall.setOnItemSelectedListener(spinnerListener());
        spnListSmall.setOnLongClickListener(this);

        spnPriorityList = (Spinner) findViewById(R.id.spnPriorityList);
        priorityImage = (ImageView) findViewById(R.id.back_SpnPriority);
        spnPriorityList.setOnItemSelectedListener(spinnerListener());
        // Entry positions double as priority values (0 none, 1 low, 2 medium, 3 high), because
        // saveState stores the selected position as the priority. Italian low and medium use fixed
        // strings.
        String[] spinnerPdata = new String[]{getString(R.string.textNone), languageIsItalian ? "Bassa" : getString(R.string.textPriorityLow), languageIsItalian ? "Media" : getString(R.string.textPriorityMed), getString(R.string.textPriorityHigh)};

        if (languageIsItalian || languageIsSpanish || languageIsBrazilianPortuguese) {

            ViewGroup.LayoutParams params = spnPriorityList.getLayoutParams();
            // 97 dp converted to pixels: at density 1.5 that is 145.5, truncated to 145.
            params.width = (int) (97 * res.getDisplayMetrics().density);
            spnPriorityList.setLayoutParams(params);

            ViewGroup.LayoutParams params1 = priorityImage.getLayoutParams();
            params1.width = (int) (97 * res.getDisplayMetrics().density);
            priorityImage.setLayoutParams(params1);

        }
        spinnerAdapter = new StyledSpinnerAdapter(this, R.layout.tp_spinner_item, spinnerPdata);

        // Smaller text for the three languages whose spinners were widened.
        if (!languageIsItalian && !languageIsSpanish && !languageIsBrazilianPortuguese) {
            spinnerAdapter.setTextSize(14);
        } else {
            spinnerAdapter.setTextSize(13);
        }

        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnPriorityList.setAdapter(spinnerAdapter);

        // onKey returns false, so key events still reach the text field.
        editTaskName.setOnKeyListener(this);

        hasMoved = false;
        current_sort_by = -1;
        taskId = 0;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // taskIdToEdit is the default source of the id; widget launches replace it below.
            taskId = extras.getLong("taskIdToEdit");

            if (extras.containsKey("overview_mode"))
                editViewInList = true;
            calledFrom = extras.getInt("calledFrom");
            msg = "calledFrom = " + calledFrom;

            // 2: opened from the widget to edit a task (the add screen, SAVE 0, has none to move)
            if (calledFrom == 2 && SAVE == 1) {
                taskId = extras.getLong("selectedTaskId");

                selectedWidgetId = extras.getInt("widgetId");

                current_sort_by = extras.getInt("sort_by");

                msg = "current_sort_by = " + current_sort_by;

                // Notes get at least four lines on screens below density 1.5. On denser screens
                // they get four lines when the notes are shorter than 100 characters and the task
                // has a reminder type above 0; for example, density 2.0, 40 characters and type 1
                // give four lines.
                if (res.getDisplayMetrics().density < 1.5) {
                    editTaskNotes.setMinLines(4);
                } else if (db.getTaskNotes(taskId).length() < 100 && db.getTaskReminderType(taskId) > 0) {
                    editTaskNotes.setMinLines(4);
                }

                // The move and subtask buttons are looked up only here, so they stay null outside
                // widget mode. setSubtaskButton, setMoveUp and setMoveDown need this branch to
                // have run.
                btnMoveUp = (Button) findViewById(R.id.btnMoveUp);
                back_btnMoveUp = (ImageView) findViewById(R.id.back_btnMoveUp);
                btnMoveTop = (Button) findViewById(R.id.btnMoveTop);
                back_btnMoveTop = (ImageView) findViewById(R.id.back_btnMoveTop);
                btnShowSubtasks = (Button) findViewById(R.id.btnShowSubtasks);
                btnMoveBottom = (Button) findViewById(R.id.btnMoveBottom);
                back_btnMoveBottom = (ImageView) findViewById(R.id.back_btnMoveBottom);
                btnMoveDown = (Button) findViewById(R.id.btnMoveDown);
                back_btnMoveDown = (ImageView) findViewById(R.id.back_btnMoveDown);

                btnMoveUp.setOnClickListener(this);
                btnMoveTop.setOnClickListener(this);
                btnShowSubtasks.setOnClickListener(this);
                btnMoveBottom.setOnClickListener(this);
                btnMoveDown.setOnClickListener(this);

                btnViewInList.setOnClickListener(this);
                btnViewInList.setVisibility(View.VISIBLE);
                back_btnViewInList.setVisibility(View.VISIBLE);

                // Only sort mode 0 shows the move buttons.
                if (current_sort_by == 0) {
                    layoutExtraButtons.setVisibility(View.VISIBLE);

                } else {
                    layoutExtraButtons.setVisibility(View.GONE);
                }

                // parent type: 0 no subtasks, 2 subtasks collapsed, 1 subtasks expanded
                if (db.getTaskParentType(taskId) == 0) {
                    parentType = 0;
                    this.setSubtaskButton(false, "");

                } else if (db.getTaskParentType(taskId) == 2) {
                    parentType = 2;
                    this.setSubtaskButton(true, getString(R.string.btnShowSubtasks));
                } else if (db.getTaskParentType(taskId) == 1) {
                    parentType = 1;
                    this.setSubtaskButton(true, getString(R.string.btnHideSubtasks));
                }

            } else if (calledFrom == 14) {
                btnViewInList.setOnClickListener(this);
                btnViewInList.setVisibility(View.VISIBLE);
                back_btnViewInList.setVisibility(View.VISIBLE);

            }
        }

        // Restoring after recreation. The id comes from the saved state, the task with its
        // reminder and repeat is reloaded from the database, and the saved list and priority are
        // applied afterwards.
        if (savedInstanceState != null) {

            taskId = savedInstanceState.getLong("selectedTaskId");
            msg = "SavedInstanceState return - selectedTaskId = " + taskId;
            selectedListId = savedInstanceState.getLong("selectedListId");

            msg = "SavedInstanceState return - newOwnerListId = " + newOwnerListId;
            currentPos = savedInstanceState.getInt("currentPos");
            msg = "SavedInstanceState return - currentPos = " + currentPos;
            noUpdateOnOnResume = savedInstanceState.getBoolean("no_refresh");

            editViewInList = savedInstanceState.getBoolean("overview_mode");

            currentTask = db.getTask(taskId);

            String restoreTitle = savedInstanceState.getString("title");
            String restoreNote = savedInstanceState.getString("notes");
            int restorePriority = savedInstanceState.getInt("priority");

            // Empty saved text is not restored, so the loaded value stays.
            if (restoreTitle != null && restoreTitle.length() > 0)
                editTaskName.setText(restoreTitle);

            if (restoreNote != null && restoreNote.length() > 0)
                editTaskNotes.setText(restoreNote);

            loadTaskState();
            loadListsIntoSpinner();

            // Read after loadTaskState, which resets newOwnerListId to the stored list. Restoring
            // it afterwards keeps a list picked before recreation, and the spinner is reselected
            // to match.
            newOwnerListId = savedInstanceState.getLong("newOwnerListId");
            msg = "SavedInstanceState return - newOwnerListId = " + newOwnerListId;
            spnListSmall.setSelection(getSpinListPosFromId(newOwnerListId));

            // Applied after loading, so the saved spinner position wins over the stored priority.
            spnPriorityList.setSelection(restorePriority);

            String msg3 = "sisreturn currentTask.isUseReminder() = " + currentTask.isUseReminder();
            String msg4 = "sisreturn currentReminder.getType() = " + currentReminder.getType();
            String msg5 = "sisreturn currentTask.getAlarmState() = " + currentTask.getAlarmState();

        } else {

            loadTaskState();
            // Fresh start: the spinner shows the stored priority.
            spnPriorityList.setSelection(currentTask.getPriority());
            loadListsIntoSpinner();
        }

        // TimeAfterAutoSnooze becomes -1 when the task's stored reminder uses auto snooze and 0
        // otherwise. The save and remove-reminder buttons and the time-picker reply repeat the
        // same test.
        if (currentTask.isUseReminder() && currentTask.getReminderId() > 0) {
            Reminder reminder = db.getReminder(currentTask.getReminderId());
            if (reminder != null && reminder.isUseAutoSnooze()) {
                currentTask.setTimeAfterAutoSnooze(-1);
            } else {
                currentTask.setTimeAfterAutoSnooze(0);
            }
        } else {

            currentTask.setTimeAfterAutoSnooze(0);
        }

        // Any notification for the task is cancelled and its database record dropped while the
        // task is being edited. The id is cast to int, so larger ids wrap; for example, 4294967297
        // becomes 1.
        final NotificationManager mNM = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNM.cancel((int) taskId);
        db.deleteNotificationWithTaskId(taskId);

        // The first-run help opens only when it was never finished and the API level is 8 or
        // higher.
        if (first_run == 0 && froyoPlus) {

            showFirstRunHelp();
        }

        // The icon pass runs before refreshUi so that alarm states 2 and 21 also start their
        // fade-in.
        updateReminderIcon();

        refreshUi();
    }

    /**
     * Redraws the reminder icons for alarm states 1, 2, 3 and 21 and leaves any other state
     * untouched; states 2 and 21 also fade the add icon in. For example, state 3 only redraws and
     * state 0 does nothing.
     */
    private void updateReminderIcon() {

        if (currentTask.getAlarmState() != 2 && currentTask.getAlarmState() != 21) {
            if (currentTask.getAlarmState() == 3) {
                updateAlarmIcons();

            } else if (currentTask.getAlarmState() == 1) {
                updateAlarmIcons();
            }
        } else {
            updateAlarmIcons();
            animateView(reminderImage_ADD, R.anim.fadein, true);
        }

    }

    /**
     * fillAfter is false, so the view returns to its normal look when the animation ends.
     * EditTaskAnimationListener gets the fadeout flag.
     */
    final void animateView(View v, int animid, Boolean fadeout) {
        // Unboxing a null fadeout throws NullPointerException before v is checked.
        boolean fade = fadeout;
        if (v != null) {

            Animation a = AnimationUtils.loadAnimation(v.getContext(), animid);
            a.setFillAfter(false);
            v.setAnimation(a);
            Animation.AnimationListener al = new EditTaskAnimationListener(this, fade);
            a.setAnimationListener(al);
            v.startAnimation(a);
        }
    }

    /** The list and priority spinners' listener; the add screen has its own. */
    AdapterView.OnItemSelectedListener spinnerListener() {
        return new SpinnerSelectionListener(this);
    }

    /**
     * Copies the task row into the form and the working objects, and does nothing while taskId is
     * 0. A reminder or repeat id that points at no row is reset to -1 both here and in the
     * database.
     */
    private void loadTaskState() {
        if (taskId != 0) {
            String msg = "taskId passed from main to edit task - " + taskId;

            currentTask = db.getTask(taskId);
            editTaskName.setText(currentTask.getTaskName().toString());
            editTaskNotes.setText(currentTask.getTaskNotes().toString());

            currentPos = currentTask.getListPosition();
            selectedListId = currentTask.getOwnerList();
            newOwnerListId = selectedListId;

            // Alarm state 3 counts as snoozing.
            wasSnoozing = currentTask.getAlarmState() == 3;

            String msg1 = "wasSnoozing = " + wasSnoozing;

            currentReminderId = currentTask.getReminderId();
            if (currentReminderId > 0) {
                String msg2 = "Getting Reminder. Id = " + currentReminderId;
                currentReminder = db.getReminder(currentReminderId);
                // The task referred to a reminder row that no longer exists. It starts over with
                // an empty Reminder, stores -1 as the id and drops the snooze flag.
                if (currentReminder == null) {
                    currentReminder = new Reminder(context);
                    db.setTaskReminderId(taskId, -1);
                    currentReminderId = -1;

                    wasSnoozing = false;
                } else {

                    String msg3 = "currentReminder.getType() = " + currentReminder.getType();
                    String msg4 = "currentReminder.getReminderTime() = " + currentReminder.getReminderTime();

                }

            }

            String msg3 = "currentReminder.getType() = " + currentReminder.getType();

            msg3 = "wasSnoozing = " + wasSnoozing;

            currentRepeatId = currentTask.getRepeatId();
            String msg4 = "currentTask.isUseRepeat() = " + currentTask.isUseRepeat();
            if (currentRepeatId > 0) {
                String msg2 = "Getting Repeat. Id = " + currentRepeatId;

                currentRepeat = db.getRepeat(currentRepeatId);
                // A vanished repeat row is handled like a vanished reminder. In the next test, &&
                // binds tighter than ||: state 2 becomes 1 only with a future due date and a
                // repeat type above 0, while state 21 becomes 1 whenever the repeat row exists.
                // For example, state 2 due tomorrow with type 3 becomes 1; due yesterday it stays
                // 2.
                if (currentRepeat == null) {
                    currentRepeat = new Repeat(context);
                    db.setTaskRepeatId(taskId, -1);
                    currentRepeatId = -1;
                } else if (currentTask.isUseDueDate() && currentTask.getDueDateLong() > System.currentTimeMillis()
                        && currentRepeat.getRepeatType() > 0 && currentTask.getAlarmState() == 2
                        || currentTask.getAlarmState() == 21) {
                    currentTask.setAlarmState(1);
                }
            }

            msg3 = "currentRepeat.getAutoRepeat_CompleteAction() = " + currentRepeat.getAutoRepeat_CompleteAction();

            msg3 = "currentRepeat.getNextOccurrenceType() = " + currentRepeat.getNextOccurrenceType();

        }
    }

    /**
     * Refills the list spinner from the database, alphabetically or by position as the preference
     * says, with hidden lists only when hidden_lists is set. It then selects newOwnerListId.
     */
    private void loadListsIntoSpinner() {
        Cursor cur;
        if (alphabeticalOrder)
            cur = db.fetchAllListsAlphabetically(hiddenListsInSpinner);
        else
            cur = db.fetchAllListsByPosition(hiddenListsInSpinner);

        if (cur != null) {
            int listSize = cur.getCount();

            // Arrays are sized from the cursor count; listSize is then reused as the write index.
            lists = new String[listSize];
            _dbListIds = new long[listSize];

            listSize = 0;

            while (cur.moveToNext()) {

                // Column 0 holds the list id and column 2 its title.
                _dbListIds[listSize] = cur.getLong(0);
                lists[listSize] = cur.getString(2);
                listSize++;

            }

            // Closed before the adapter is built, since the rows have already been copied into the
            // arrays.
            cur.close();

            spinnerArrayAdapter = new ArrayAdapter<CharSequence>(this,
                    R.layout.ut_simple_spinner_item_small, lists);

            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnListSmall.setAdapter(spinnerArrayAdapter);

        }

        // Runs even when the cursor is null, and then relies on the arrays from an earlier load.
        spnListSmall.setSelection(getSpinListPosFromId(newOwnerListId));

    }

    /**
     * Linear search of _dbListIds that returns the first match, or 0 when the id is missing. For
     * example, with ids {5, 9, 12}, 9 gives 1 and 7 gives 0, which selects the first list.
     */
    public int getSpinListPosFromId(long id) {

        int ret_val = 0;

        int len = _dbListIds.length;
        for (int i = 0; i < len; i++) {
            if (id == _dbListIds[i]) {
                ret_val = i;
                break;
            }
        }
        return ret_val;
    }

    /**
     * Moves the cursor to the end of both text fields and redraws completion, due date, alarm,
     * repeat and reminder views from the working objects; call it after any change to them.
     */
    final void refreshUi() {
        String notesText = editTaskNotes.getText().toString();

        // A selection is set only when the field has text.
        if (!(notesText == null || notesText.length() <= 0)) {
            editTaskNotes.setSelection(editTaskNotes.getText().length(), editTaskNotes.getText().length());
        }

        String taskText = editTaskName.getText().toString();
        if (!(taskText == null || taskText.length() <= 0)) {
            editTaskName.setSelection(editTaskName.getText().length(), editTaskName.getText().length());
        }

        updateCompletedIcon();
        updateDueDateViews();
        updateAlarmIcons();
        updateRepeatViews();
        updateReminderViews();
    }

    /**
     * Keys match those read back in onCreate. Title, notes and priority come from the widgets, so
     * typing that was not saved survives recreation.
     */
    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("selectedTaskId", taskId);
        outState.putLong("selectedListId", selectedListId);
        outState.putLong("newOwnerListId", newOwnerListId);
        outState.putInt("currentPos", currentPos);
        outState.putBoolean("no_refresh", noUpdateOnOnResume);
        outState.putString("title", editTaskName.getText().toString());
        outState.putString("notes", editTaskNotes.getText().toString());
        outState.putInt("priority", spnPriorityList.getSelectedItemPosition());
        outState.putBoolean("overview_mode", editViewInList);

        String msg = "sis currentTask.isUseReminder() = " + currentTask.isUseReminder();
        String msg2 = "sis currentReminder.getType() = " + currentReminder.getType();
        String msg3 = "sis currentTask.getAlarmState()) = " + currentTask.getAlarmState();

    }

    @Override protected void onPause() {
        super.onPause();
    }

    /**
     * Screen size is read again because it changes with orientation.
     */
    @Override protected void onResume() {

        screenHeight = res.getDisplayMetrics().heightPixels;
        screenWidth = res.getDisplayMetrics().widthPixels;
        String msg = "DENSITY_SCALE = " + DENSITY_SCALE + ", screenHeight = " + screenHeight + ", screenWidth = " + screenWidth;

        if (Utilities.isUsingNewICSTheme() && Build.VERSION.SDK_INT >= 14) {

            // mActionBar was fetched under the same test in onCreate.
            mActionBar.setBackgroundDrawable(new ColorDrawable(mainBackgroundColour));
            mActionBar.setTitle(R.string.textEditTask);

            findViewById(R.id.layoutTop).setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, 0));
            findViewById(R.id.layoutTop).setVisibility(View.INVISIBLE);
            findViewById(R.id.layoutOldTopButtons).setVisibility(View.GONE);

            spnListSmall.setPadding(0, 0, 0, 0);
            spnPriorityList.setPadding(0, 0, 0, 0);

        }

        String newNotes = editTaskNotes.getText().toString();
        if (newNotes != null && newNotes.length() > 0)
            editTaskNotes.setSelection(editTaskNotes.getText().length(), editTaskNotes.getText().length());

        String newTitle = editTaskName.getText().toString();
        if (newTitle != null && newTitle.length() > 0)
            editTaskName.setSelection(editTaskName.getText().length(), editTaskName.getText().length());

        super.onResume();

        // Skipped once after a help page so the demo values are not overwritten; the flag is then
        // cleared.
        if (!noUpdateOnOnResume) {

            loadListsIntoSpinner();
            refreshUi();

            String msg2 = "resume currentTask.isUseReminder() = " + currentTask.isUseReminder();
            String msg3 = "resume currentReminder.getType() = " + currentReminder.getType();
            String msg4 = "resume currentTask.getAlarmState()) = " + currentTask.getAlarmState();

        }

        noUpdateOnOnResume = false;

    }

    @Override protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Copies the text fields and priority into currentTask, creates or updates the repeat and
     * reminder rows, works out the next reminder time and writes the task with
     * updateTaskDetailsOnly. Nothing happens while taskId is 0.
     */
    public void saveState(boolean updateDB) {
        long nextRemTime = -1;

        String msg = "HAS CHANGED = " + hasEdited;
        if (taskId != 0) {
            currentTask.setTaskName(editTaskName.getText().toString().trim());
            currentTask.setTaskNotes(editTaskNotes.getText().toString().trim());

            int priority = spnPriorityList.getSelectedItemPosition();
            currentTask.setPriority(priority);
            currentTask.setReminderType(currentReminder.getType());
            // A repeat of type 0, or a task not using repeat, turns repeat off; the repeat row
            // stays in the database.
            if (currentRepeat.getRepeatType() == 0 || !currentTask.isUseRepeat()) {
                currentTask.setUseRepeat(false);
            } else {
                // An existing row is updated; a missing or vanished one is created, and a failed
                // insert (negative id) stores -1.
                if (currentTask.getRepeatId() > 0 && db.getRepeat(currentTask.getRepeatId()) != null) {
                    db.updateRepeat(currentTask.getRepeatId(), currentRepeat);
                } else {
                    long newRepeatId = db.createRepeat(currentRepeat);
                    if (newRepeatId >= 0) {
                        currentTask.setRepeatId(newRepeatId);
                    } else {
                        currentTask.setRepeatId(-1);
                    }
                }

            }
            // A reminder counts only when its type is not 0 and the task uses reminders. Otherwise
            // nextRemTime stays -1 and the reminder is switched off below.
            if (currentReminder.getType() != 0 && currentTask.isUseReminder()) {
                if (currentTask.getReminderId() > 0 && db.getReminder(currentTask.getReminderId()) != null) {
                    db.updateReminder(currentTask.getReminderId(), currentReminder);

                    nextRemTime = currentReminder.getNextReminderTime(currentTask.getDueDateLong());

                } else {
                    long newReminderId = db.createReminder(currentReminder);
                    if (newReminderId >= 0) {
                        currentTask.setReminderId(newReminderId);
                        nextRemTime = currentReminder.getNextReminderTime(currentTask.getDueDateLong());

                    } else {
                        // The insert failed, so the reminder is dropped from the task.
                        currentTask.setReminderId(-1);
                        currentTask.setReminder(0);
                        currentTask.setUseReminder(false);
                    }
                }

            }

            // A positive next time becomes the task's reminder; -1 clears it.
            if (nextRemTime > 0) {
                msg = "NEXT REMINDER TIME IS: " + DateTimeUtil.getDateStringWithTimeAndWeekday24Medium(DateTimeUtil.unixtimeToDate(nextRemTime), 0);

                currentTask.setUseReminder(true);
                currentTask.setReminder(nextRemTime);

                msg = "wasSnoozing = " + wasSnoozing;
                msg = "currentTask.getAlarmState() = " + currentTask.getAlarmState();
                msg = "currentReminder.getType() = " + currentReminder.getType();

                // The first group is true whenever hasEdited is, so the test reduces to
                // wasSnoozing && hasEdited. A snoozed task whose reminder was edited goes back to
                // state 1, while an untouched snooze keeps its state.
                if ((!wasSnoozing || currentTask.getTimeAfterSnooze() <= System.currentTimeMillis() || currentTask.getAlarmState() != 3 || hasEdited)
                        && wasSnoozing && hasEdited) {
                    currentTask.setAlarmState(1);
                }
            } else {
                currentTask.setUseReminder(false);
                currentTask.setReminder(0);
            }

            // The task records the repeat method, not the repeat type.
            currentTask.setRepeatType(currentRepeat.getRepeatMethod());
            msg = "REPEAT TYPE FOR TASK IS " + currentTask.getRepeatType();

            currentTask.setReminderType(currentReminder.getType());
            msg = "REMINDER TYPE FOR TASK IS " + currentTask.getReminderType();

            // Only the task details are written; list moves and parent type are handled elsewhere.
            db.updateTaskDetailsOnly(currentTask, taskId);

        }

    }

    /**
     * Copies title, notes and priority into currentTask without touching the database, so
     * RepeatActivity receives the current form values in the parceled task.
     */
    public void saveDialogDataToCurrentTask() {
        String newTitle = editTaskName.getText().toString();
        String newNotes = editTaskNotes.getText().toString();
        int priority = spnPriorityList.getSelectedItemPosition();
        currentTask.setTaskName(newTitle.trim());
        currentTask.setTaskNotes(newNotes.trim());
        currentTask.setPriority(priority);

    }

    /**
     * Dispatches on the clicked view; every click is ignored while help is showing.
     */
    @Override public void onClick(View v) {

        if (helpIsShowing) {
            return;
        }

        // Saves the current edits first, then opens the calendar with the task's date, time and
        // reminder settings; the reply arrives as request 20.
        if (v == btnDueDate) {

            saveState(false);

            String msg3 = "useduedate = " + currentTask.isUseDueDate() + ", duedate = " + (!currentTask.isUseDueDate() ? (Object) 0 : DateTimeUtil.getDateStringWithTime24(DateTimeUtil.unixtimeToDate(currentTask.getDueDateLong()), 0));
            msg3 = "useduetime = " + currentTask.isUseDueTime();

            Intent i = new Intent(this, CalendarActivity.class);
            i.putExtra("calledFrom", 4);
            i.putExtra("datePickerType", 0);

            i.putExtra("useDueDate", currentTask.isUseDueDate());
            i.putExtra("useDueTime", currentTask.isUseDueTime());
            i.putExtra("useReminder", currentTask.isUseReminder());
            i.putExtra("currentDueDate", currentTask.getDueDateLong());
            i.putExtra("currentReminder", currentTask.getReminderLong());
            i.putExtra("currentTaskId", taskId);
            i.putExtra("currentAlarmState", currentTask.getAlarmState());
            i.putExtra("currentTaskAlarm", currentTask.getTaskAlarmId());

            startActivityForResult(i, 20);

        }

        // This if starts a separate chain, so it is also tested after the due-date block, whose
        // view matches none of its branches.
        if (v == btnDueTime) {

            // Saves the edits, then opens the time picker; the reply arrives as request 19.
            saveState(false);

            String msg3 = "useduedate = " + currentTask.isUseDueDate();
            msg3 = "useduetime = " + currentTask.isUseDueTime();

            Intent i = new Intent(this, TasksTimePicker.class);
            i.putExtra("calledFrom", 4);

            i.putExtra("useDueDate", currentTask.isUseDueDate());
            i.putExtra("useDueTime", currentTask.isUseDueTime());
            i.putExtra("useReminder", currentTask.isUseReminder());
            i.putExtra("currentDueTime", currentTask.getDueDateLong());
            i.putExtra("currentReminder", currentTask.getReminderLong());
            i.putExtra("currentTaskId", taskId);
            i.putExtra("currentAlarmState", currentTask.getAlarmState());
            i.putExtra("currentTaskAlarm", currentTask.getTaskAlarmId());

            startActivityForResult(i, 19);

        } else if (v == btnReminder) {
            String msg3 = "btnReminder currentTask.isUseReminder() = " + currentTask.isUseReminder();
            msg3 = "btnReminder currentReminder.getType() = " + currentReminder.getType();
            msg3 = "btnReminder getAutoSnoozeTime() = " + currentReminder.getAutoSnoozeTime();

            int notification_type;

            // States other than 2, 21 and 3 open the reminder editor normally. Those three open it
            // flagged as snoozing (3) or firing (2 and 21).
            if (currentTask.getAlarmState() != 2 && currentTask.getAlarmState() != 21 && currentTask.getAlarmState() != 3) {

                Intent i = new Intent(getApplicationContext(), ReminderActivity.class);
                i.putExtra("calledFrom", 4);
                i.putExtra("reminderButton", true);
                i.putExtra("taskId", taskId);
                i.putExtra("currentReminder", currentReminder);
                i.putExtra("currentTask", currentTask);

                startActivityForResult(i, 22);

            } else {

                // Reminder types map to notification types: 0 and unknown types to 0, 1 to 1, 2
                // and 5 to 2, 3 and 4 to 3.
                switch (currentReminder.getType()) {
                    case 0:
                        notification_type = 0;
                        break;
                    case 1:
                        notification_type = 1;
                        break;
                    case 2:
                    case 5:
                        notification_type = 2;
                        break;
                    case 3:
                    case 4:
                        notification_type = 3;
                        break;
                    default:
                        notification_type = 0;
                        break;
                }

                String msg = "notification_type = " + notification_type;
                Intent i = new Intent(getApplicationContext(), ReminderActivity.class);
                i.putExtra("calledFrom", 4);
                i.putExtra("reminderButton", true);
                if (currentTask.getAlarmState() == 3)
                    i.putExtra("reminderSnoozing", true);
                else
                    i.putExtra("reminderFiring", true);
                i.putExtra("taskId", taskId);
                i.putExtra("currentReminder", currentReminder);
                i.putExtra("currentTask", currentTask);

                startActivityForResult(i, 22);

            }
        } else if (v == btnChangeReminder) {

            // Opens the same editor with reminderButton false; the reply again arrives as request
            // 22.
            Intent i = new Intent(getApplicationContext(), ReminderActivity.class);
            i.putExtra("calledFrom", 4);
            i.putExtra("reminderButton", false);

            i.putExtra("taskId", taskId);
            i.putExtra("currentReminder", currentReminder);
            i.putExtra("currentTask", currentTask);
            startActivityForResult(i, 22);

        } else if (v == btnRemoveReminder) {

            // Recomputes the auto-snooze marker from the stored reminder, cancels any notification
            // on show, then clears the reminder in memory; the database follows on the next save.
            if (currentTask.isUseReminder() && currentTask.getReminderId() > 0) {
                Reminder reminder = db.getReminder(currentTask.getReminderId());
                if (reminder != null && reminder.isUseAutoSnooze()) {
                    currentTask.setTimeAfterAutoSnooze(-1);
                } else {
                    currentTask.setTimeAfterAutoSnooze(0);
                }
            } else {

                currentTask.setTimeAfterAutoSnooze(0);
            }

            final NotificationManager mNM = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNM.cancel((int) taskId);
            db.deleteNotificationWithTaskId(taskId);
            clearReminder();

        } else if (v == btnRepeat) {

            // Form values go into currentTask first so RepeatActivity sees them; the reply arrives
            // as request 21.
            saveDialogDataToCurrentTask();

            String msg3 = "btnRepeat currentTask.isUseReminder() = " + currentTask.isUseReminder();
            msg3 = "btnRepeat currentReminder.getType() = " + currentReminder.getType();
            msg3 = "btnRepeat currentTask.getAlarmState() = " + currentTask.getAlarmState();

            Intent i = new Intent(getApplicationContext(), RepeatActivity.class);
            i.putExtra("calledFrom", 4);

            i.putExtra("taskId", taskId);

            String msg = "currentTask.isUseRepeat() = " + currentTask.isUseRepeat();

            i.putExtra("currentTask", currentTask);
            i.putExtra("currentRepeat", currentRepeat);

            startActivityForResult(i, 21);
        } else if (v == btnCompleted) {
            // Completion is written to the database at once through markCompletedWithSubtasks,
            // which applies the subtask preferences read fresh here.
            if (!currentTask.isCompleted()) {
                updateCompletedIcon();
                currentTask.setCompleted(true);

                int action = db.markCompletedWithSubtasks(currentTask.getId(), true, PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean("complete_all_subtasks", true), PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean("uncomplete_all_subtasks", false));
                // A non-zero result redraws the due date. Result 2 shows the repeating-task toast,
                // marks the task not complete again and reloads its due date from the database.
                if (action != 0) {
                    if (action == 2) {
                        Toast toast = Toast.makeText(this, getString(R.string.textRepeatingTask), Toast.LENGTH_SHORT);
                        toast.show();

                        currentTask.setCompleted(false);
                        currentTask.setDueDate(db.getTaskDueDate(taskId));
                    }
                    updateDueDateViews();
                }
                updateCompletedIcon();

            } else {
                // Un-completing ignores the database result.
                currentTask.setCompleted(false);

                db.markCompletedWithSubtasks(currentTask.getId(), false, PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean("complete_all_subtasks", true), PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean("uncomplete_all_subtasks", false));
                updateCompletedIcon();
            }

        } else if (v == btnSave || v == btnTopLeft) {
            String msg3 = "currentRepeat.getAutoRepeat_CompleteAction() = " + currentRepeat.getAutoRepeat_CompleteAction();

            msg3 = "currentRepeat.getNextOccurrenceType() = " + currentRepeat.getNextOccurrenceType();

            // Either case appends the updating marker once.
            if (editViewInList) {
                showUpdating();
            } else if (calledFrom == 2) {
                showUpdating();
            }

            if (currentTask.isUseReminder() && currentTask.getReminderId() > 0) {
                Reminder reminder = db.getReminder(currentTask.getReminderId());
                if (reminder != null && reminder.isUseAutoSnooze()) {
                    currentTask.setTimeAfterAutoSnooze(-1);
                } else {
                    currentTask.setTimeAfterAutoSnooze(0);
                }
            } else {

                currentTask.setTimeAfterAutoSnooze(0);
            }

            final NotificationManager mNM = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNM.cancel((int) taskId);
            db.deleteNotificationWithTaskId(taskId);

            // Save path: persist the edits, detect a list change, reschedule the reminder and
            // due-task alarms, then finish with a result.
            saveState(true);

            msg3 = "selectedListId" + selectedListId;
            msg3 = "newOwnerListId" + newOwnerListId;

            if (newOwnerListId != selectedListId)
                hasMoved = true;

            // The reminder alarm is rescheduled only for a task that uses reminders with alarm
            // state above 0; the due-task alarm is rescheduled on every save.
            if (currentTask.isUseReminder() && currentTask.getAlarmState() > 0) {
                setNextReminder();
            }
            setNextDueTask();

            // finish() does not return, so in widget mode the result intent below is still built
            // and set.
            if (calledFrom == 2) {

                if (hasMoved) {
                    // create_task_position 0 puts the moved task at the top of the new list.
                    boolean moveToTop = createTaskLocation == 0;

                    if (db.moveTaskToNewList(taskId, selectedListId, newOwnerListId, moveToTop) >= 0) {
                        Toast toast = Toast.makeText(this, "Task moved to " + db.getListTitle(newOwnerListId), Toast.LENGTH_SHORT);
                        toast.show();
                    }
                }
                finish();
            }

            // Result extras tell the caller which task changed and whether it moved lists.
            Intent i = new Intent();
            i.putExtra("hasMoved", hasMoved ? 1 : 0);
            i.putExtra("editedtaskid", taskId);
            i.putExtra("selectedListId", selectedListId);
            i.putExtra("newListId", newOwnerListId);
            i.putExtra("subtasksDeleted", deletedSubtasks);
            i.putExtra("overview_mode", editViewInList);

            setResult(RESULT_OK, i);

            finish();

        } else if (v == btnDelete) {

            // With confirmation on, the delete happens in EditTaskDeleteListener.
            if (confirmDelete) {
                // The dialog text names the task and mentions subtasks when it has children.
                String taskName = currentTask.getTaskName();
                String s = getString(R.string.textDelete);

                if (db.hasChild(taskId))
                    s += " '" + taskName + "' " + getString(R.string.textAndAllSubtasks);
                else
                    s += " '" + taskName + "'?";

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(s)
                        .setCancelable(false)
                        .setPositiveButton("Yes", new EditTaskDeleteListener(this))
                        .setNegativeButton("No", new EditTaskCancelListener(this));
                AlertDialog alert = builder.create();
                s = getString(R.string.textDelete);
                alert.setTitle(s + " " + getString(R.string.textTask) + "?");
                alert.setIcon(R.drawable.delete);
                alert.show();

            } else {
                // Immediate delete: the row is removed by list position and owner list, then the
                // task is marked deleted in memory with its old list id and owner -2 before the
                // alarms are rescheduled.
                String msg = "Deleting TASK - " + currentTask.getTaskName();
                long oldListId = currentTask.getOwnerList();

                db.deleteTask(currentTask.getListPosition(), currentTask.getOwnerList());

                currentTask.setDeleted((int) oldListId);
                currentTask.setOwnerList(-2);

                if (currentTask.isUseReminder() && currentTask.getAlarmState() > 0) {

                    setNextReminder();
                }
                setNextDueTask();

                Intent i = new Intent();
                i.putExtra("wasDeleted", 1);
                i.putExtra("deletedTaskId", taskId);
                // currentTask still holds the position it had before the delete.
                i.putExtra("deletedTaskListPos", currentTask.getListPosition());
                i.putExtra("deletedTaskListId", selectedListId);
                setResult(RESULT_OK, i);
                finish();
            }

        } else if (v == btnViewInList) {
            saveAndViewInList();
        } else if (v == btnHelp) {
            // Help walkthrough started by the button. It clears old overlays, fills the form with
            // demo states, highlights date, time and reminder, and opens help page 0 as request
            // 16. noUpdateOnOnResume keeps onResume from redrawing over the demo.
            helpStage = 0;
            finishHelp(false);

            layoutEditReminders.setVisibility(View.GONE);
            lLayoutChangeReminder.setVisibility(View.VISIBLE);

            textImage = (ImageView) findViewById(R.id.img_DueDate);
            btnImage = (ImageView) findViewById(R.id.img_DueTime);
            reminderHelpImage = (ImageView) findViewById(R.id.img_Reminder);
            repeatHelpImage = (ImageView) findViewById(R.id.img_Repeat);
            removeReminderHelpImage = (ImageView) findViewById(R.id.img_RemoveReminder);

            repeatImage.setBackgroundResource(R.drawable.repeat_small4_patch);
            textRepeatSummary.setVisibility(View.GONE);

            reminderImage_ADD.setBackgroundResource(R.drawable.clock_small_patch);
            reminderImage_ADD.setAnimation(null);

            if (languageIsItalian) {
                btnDueDate.setText(getString(R.string.textDate) + "    ");
            } else {
                btnDueDate.setText(getString(R.string.textDate));
            }

            btnDueTime.setText(getString(R.string.textTime) + "    ");
            btnDueTime.setTextSize((float) 13);

            textImage.setVisibility(View.VISIBLE);
            btnImage.setVisibility(View.VISIBLE);

            textImage.setBackgroundResource(R.drawable.trans_48_btn_red_highlight_whiter_patch);
            btnImage.setBackgroundResource(R.drawable.trans_48_btn_red_highlight_whiter_patch);

            reminderHelpImage.setVisibility(View.VISIBLE);
            reminderHelpImage.setBackgroundResource(R.drawable.trans_48_btn_green_highlight_whiter_patch);
            animateViewWithRemoval(reminderHelpImage, R.anim.fadein, true);

            Intent nextStop = new Intent(this, HelpActivity2.class);
            nextStop.putExtra("calledFrom", 4);
            nextStop.putExtra("helpPage", helpStage);
            startActivityForResult(nextStop, 16);

            noUpdateOnOnResume = true;

        } else if (calledFrom == 2 && v == btnMoveUp) {

            // Each move saves first so edits are not lost, moves the task, refreshes the widget
            // when the database reports a move, and closes.
            saveState(true);
            if (db.moveTaskUp(taskId, true)) {
                updateWidget();
            }
            moveActivity = true;
            finish();

        } else if (calledFrom == 2 && v == btnMoveTop) {

            saveState(true);
            // With a different list picked, the task moves to the top of that list instead of
            // within its own.
            if (newOwnerListId != selectedListId) {
                if (db.moveTaskToNewList(taskId, selectedListId, newOwnerListId, true) >= 0) {
                    Toast toast = Toast.makeText(this, "Task moved to top of " + db.getListTitle(newOwnerListId), Toast.LENGTH_SHORT);
                    toast.show();
                }
                updateWidget();

            } else if (db.moveTaskTop(taskId)) {
                updateWidget();
            }
            moveActivity = true;
            finish();

        } else if (calledFrom == 2 && v == btnShowSubtasks) {

            // State 2 expands the children and becomes 1; state 1 collapses them and becomes 2;
            // state 0 does nothing.
            if (parentType == 2) {
                db.expandChildrenOf(taskId);
                currentTask.setParentType(1);
                db.updateTaskDetailsOnlyAndParentType(currentTask, taskId);
                updateWidget();
                finish();
            } else if (parentType == 1) {
                db.collapseChildrenOf(taskId);
                currentTask.setParentType(2);
                db.updateTaskDetailsOnlyAndParentType(currentTask, taskId);
                updateWidget();
                finish();
            }

        } else if (calledFrom == 2 && v == btnMoveBottom) {

            saveState(true);
            // Same as move-to-top, but to the bottom.
            if (newOwnerListId != selectedListId) {
                if (db.moveTaskToNewList(taskId, selectedListId, newOwnerListId, false) >= 0) {
                    Toast toast = Toast.makeText(this, "Task moved to bottom of " + db.getListTitle(newOwnerListId), Toast.LENGTH_SHORT);
                    toast.show();
                }
                updateWidget();

            } else if (db.moveTaskBottom(taskId)) {
                updateWidget();
            }
            moveActivity = true;
            finish();

        } else if (calledFrom == 2 && v == btnMoveDown) {

            saveState(true);
            if (db.moveTaskDown(taskId, true)) {
                updateWidget();
            }
            moveActivity = true;
            finish();
        }

    }

    /**
     * The tick image follows currentTask's completed flag.
     */
    private void updateCompletedIcon() {

        if (currentTask.isCompleted()) {
            back_btnCompleted.setBackgroundDrawable(getResources().getDrawable(R.drawable.tick_ok_patch));
        } else {
            back_btnCompleted.setBackgroundDrawable(getResources().getDrawable(R.drawable.tick_ok_unticked_patch));
        }

    }

    /**
     * Returns false for every key, so events continue to their default handling.
     */
    @Override public boolean onKey(View v, int keyCode, KeyEvent event) {
        event.getAction();
        return false;

    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean eventHandled;

        // Platforms before API 5 have no onBackPressed dispatch of their own
        if (Integer.parseInt(Build.VERSION.SDK) < 5 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
            eventHandled = true;
        } else {
            eventHandled = super.onKeyDown(keyCode, event);
        }

        return eventHandled;
    }

    /**
     * Runs the same save, alarm and move steps as the save button, but moves the task to another
     * list whatever calledFrom is, and then shows the task in its list.
     */
    public void saveAndViewInList() {
        saveState(true);
        String msg = "selectedListId" + selectedListId;
        msg = "newOwnerListId" + newOwnerListId;

        if (newOwnerListId != selectedListId)
            hasMoved = true;

        if (currentTask.isUseReminder() && currentTask.getAlarmState() > 0) {

            setNextReminder();
        }
        setNextDueTask();

        if (hasMoved) {

            boolean moveToTop = createTaskLocation == 0;

            if (db.moveTaskToNewList(taskId, selectedListId, newOwnerListId, moveToTop) >= 0) {
                Toast toast = Toast.makeText(this, "Task moved to " + db.getListTitle(newOwnerListId), Toast.LENGTH_SHORT);
                toast.show();
            }
        }

        viewInList();

    }

    /**
     * Opens the TasksPlus screen with calledFrom 41, the task's owner list and the task id, then
     * finishes with RESULT_OK and no extras.
     */
    public void viewInList() {

        String msg = "VIEWINLIST: EditTaskActivity list = " + db.getListTitle(currentTask.getOwnerList()) + ", task = " + db.getTaskTitle(taskId);

        // Label shown while the list screen starts.
        textTitle.setText(getString(R.string.textViewInUserList) + "...");

        Intent useSavedListId = new Intent(getApplicationContext(), TasksPlus.class);
        useSavedListId.putExtra("calledFrom", 41);
        useSavedListId.putExtra("listid", currentTask.getOwnerList());

        useSavedListId.putExtra("taskid", taskId);

        startActivity(useSavedListId);
        setResult(RESULT_OK);

        finish();
    }

    /**
     * Back saves the same way as the save button.
     */
    @Override
    public void onBackPressed() {

        // When editViewInList and calledFrom 2 are both set, showUpdating runs twice, so the save
        // label gains '...' twice.
        if (editViewInList) {
            showUpdating();
        }

        saveState(true);

        String msg = "selectedListId" + selectedListId;
        msg = "newOwnerListId" + newOwnerListId;

        if (newOwnerListId != selectedListId)
            hasMoved = true;

        if (currentTask.isUseReminder() && currentTask.getAlarmState() > 0) {

            setNextReminder();

        }
        setNextDueTask();

        if (calledFrom == 2) {
            showUpdating();

            if (hasMoved) {

                boolean moveToTop = createTaskLocation == 0;

                if (db.moveTaskToNewList(taskId, selectedListId, newOwnerListId, moveToTop) >= 0) {
                    Toast toast = Toast.makeText(this, "Task moved to " + db.getListTitle(newOwnerListId), Toast.LENGTH_SHORT);
                    toast.show();
                }
            }

            // finish() does not return, so the result below is still set.
            finish();
        }

        Intent i = new Intent();

        i.putExtra("hasMoved", hasMoved ? 1 : 0);
        i.putExtra("editedtaskid", taskId);
        i.putExtra("selectedListId", selectedListId);
        i.putExtra("newListId", newOwnerListId);
        i.putExtra("subtasksDeleted", deletedSubtasks);
        i.putExtra("overview_mode", editViewInList);

        setResult(RESULT_OK, i);
        finish();
        // super.onBackPressed also finishes the activity, after the result has been set.
        super.onBackPressed();
    }

    /**
     * Opens help page 100 as request 16 and blocks clicks until finishHelp(true) runs.
     */
    public void showFirstRunHelp() {

        helpIsShowing = true;

        Intent i = new Intent(this, HelpActivity2.class);
        i.putExtra("calledFrom", 4);
        i.putExtra("helpPage", 100);
        startActivityForResult(i, 16);
    }

    /**
     * Removes every help overlay that has been looked up (each may still be null) and resets the
     * repeat summary colour. With clearHelp true it also records the finish time under
     * first_run_edit_task, so the first-run help is not shown again, unblocks clicks and redraws
     * the real task over the demo values.
     */
    public void finishHelp(boolean clearHelp) {

        if (reminderHelpImage != null) {
            reminderHelpImage.setAnimation(null);
            reminderHelpImage.setVisibility(View.GONE);
        }

        if (repeatHelpImage != null) {
            repeatHelpImage.setAnimation(null);
            repeatHelpImage.setVisibility(View.GONE);
        }

        if (btnImage != null) {
            btnImage.setAnimation(null);
            btnImage.setVisibility(View.GONE);
        }

        if (textImage != null) {
            textImage.setAnimation(null);
            textImage.setVisibility(View.GONE);
        }

        if (removeReminderHelpImage != null) {
            removeReminderHelpImage.setAnimation(null);
            removeReminderHelpImage.setVisibility(View.INVISIBLE);
        }

        if (changeReminderHelpImage != null) {
            changeReminderHelpImage.setAnimation(null);
            changeReminderHelpImage.setVisibility(View.INVISIBLE);
        }

        textRepeatSummary.setTextColor(Color.parseColor("#bbbbbb"));

        if (clearHelp) {
            prefsEditor.putLong("first_run_edit_task", System.currentTimeMillis());
            prefsEditor.commit();

            helpIsShowing = false;
            updateReminderIcon();

            refreshUi();
        }

    }

    /**
     * Routes replies by request code: 16 help pages, 19 time picker, 20 calendar, 21 repeat
     * editor, 22 reminder editor, 23 title, notes and priority data. Apart from the immediate save
     * when a time is removed, each branch changes only the working objects; saving happens later.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 16) {

            if (resultCode == RESULT_OK && data != null) {
                int nextPage = data.getExtras().getInt("helpPage");
                // Pages 1 to 12 set the demo state for that page. Any other page, a non-OK result
                // or missing data ends the help.
                if (nextPage > 0 && nextPage < 13) {

                    String msg = "Next page is  " + nextPage;

                    String wk_date_str;
                    String time_str;

                    switch (nextPage) {
                        case 1:

                            // The demo due time is one hour ahead (3600000 ms); for example, 09:15
                            // now shows 10:15.
                            wk_date_str = DateTimeUtil.getDateStrForButton(System.currentTimeMillis() + 3600000, dateFormat);

                            time_str = DateTimeUtil.getTimeStr(System.currentTimeMillis() + 3600000, time24hour);

                            btnDueDate.setText(wk_date_str);

                            btnDueTime.setText(time_str);

                            btnDueTime.setTextSize((float) 13);

                            reminderImage_ADD.setBackgroundResource(R.drawable.clock_small_patch);
                            reminderImage_REMOVE.setBackgroundResource(R.drawable.clock_small_patch);

                            // The overlay views are looked up here when the walkthrough began from
                            // the first-run page instead of the help button.
                            if (textImage == null) {
                                textImage = (ImageView) findViewById(R.id.img_DueDate);

                                btnImage = (ImageView) findViewById(R.id.img_DueTime);
                                reminderHelpImage = (ImageView) findViewById(R.id.img_Reminder);

                                repeatHelpImage = (ImageView) findViewById(R.id.img_Repeat);

                                removeReminderHelpImage = (ImageView) findViewById(R.id.img_RemoveReminder);
                            }
                            textImage.setBackgroundResource(R.drawable.trans_48_btn_red_highlight_whiter_patch);
                            btnImage.setBackgroundResource(R.drawable.trans_48_btn_red_highlight_whiter_patch);

                            break;
                        case 2:

                            btnChangeReminder.setText(getString(R.string.textAtDueTime));
                            layoutEditReminders.setVisibility(View.VISIBLE);

                            // Relies on the overlays looked up on an earlier page.
                            textImage.setAnimation(null);
                            btnImage.setAnimation(null);
                            reminderHelpImage.setAnimation(null);

                            reminderImage_ADD.setBackgroundResource(R.drawable.clock_small_red_patch);
                            reminderImage_REMOVE.setBackgroundResource(R.drawable.clock_small_red_patch);

                            reminderHelpImage.setBackgroundResource(R.drawable.trans_48_btn_red_highlight_patch);

                            textImage.setBackgroundResource(R.drawable.trans_48_btn_red_highlight_patch);
                            btnImage.setBackgroundResource(R.drawable.trans_48_btn_red_highlight_patch);

                            changeReminderHelpImage = (ImageView) findViewById(R.id.img_ChangeReminder);
                            changeReminderHelpImage.setBackgroundResource(R.drawable.trans_48_btn_green_highlight_whiter_patch);

                            animateViewWithRemoval(changeReminderHelpImage, R.anim.fadein, true);

                            break;

                        case 3:

                            btnChangeReminder.setText("10 min before due time");
                            break;

                        case 4:

                            btnChangeReminder.setText("At due time and 5 mins before");
                            break;
                        case 5:

                            // One hour ahead minus ten minutes, that is 50 minutes from now: at
                            // 09:15 it shows 10:05.
                            wk_date_str = DateTimeUtil.getDateStrForButton(System.currentTimeMillis() + 3600000 - 600000, dateFormat);
                            time_str = DateTimeUtil.getTimeStr(System.currentTimeMillis() + 3600000 - 600000, time24hour);
                            btnChangeReminder.setText(wk_date_str + " " + time_str);
                            break;

                        case 6:

                            btnChangeReminder.setText(getString(R.string.textAtDueTime));

                            // Hides every overlay, then brings back the two red highlights and
                            // fades in the remove-reminder one.
                            finishHelp(false);
                            reminderHelpImage.setBackgroundResource(R.drawable.trans_48_btn_red_highlight_whiter_patch);
                            reminderHelpImage.setVisibility(View.VISIBLE);

                            changeReminderHelpImage.setBackgroundResource(R.drawable.trans_48_btn_red_highlight_whiter_patch);
                            changeReminderHelpImage.setVisibility(View.VISIBLE);

                            removeReminderHelpImage.setBackgroundResource(R.drawable.trans_48_btn_green_highlight_whiter_patch);
                            animateViewWithRemoval(removeReminderHelpImage, R.anim.fadein, true);

                            break;

                        case 7:

                            finishHelp(false);

                            layoutEditReminders.setVisibility(View.GONE);
                            Calendar c = GregorianCalendar.getInstance();
                            c.setTimeInMillis(System.currentTimeMillis());
                            // Steps forward to the next Monday, or stays on today when it is
                            // Monday; from a Wednesday this adds 5 days.
                            while (c.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY)
                                c.add(Calendar.DATE, 1);

                            wk_date_str = DateTimeUtil.getDateStrForButton(c.getTimeInMillis(), dateFormat);

                            btnDueDate.setText(wk_date_str);

                            if (languageIsItalian) {
                                btnDueTime.setText("Tutto il\ngiorno");
                                btnDueTime.setTextSize((float) 12);
                            } else {
                                btnDueTime.setText(getString(R.string.textAllDay));
                                btnDueTime.setTextSize((float) 13);
                            }

                            reminderImage_ADD.setBackgroundResource(R.drawable.clock_small_patch);
                            reminderImage_REMOVE.setBackgroundResource(R.drawable.clock_small_patch);

                            textImage.setBackgroundResource(R.drawable.trans_48_btn_red_highlight_whiter_patch);
                            textImage.setVisibility(View.VISIBLE);
                            btnImage.setBackgroundResource(R.drawable.trans_48_btn_red_highlight_whiter_patch);
                            btnImage.setVisibility(View.VISIBLE);

                            repeatHelpImage.setVisibility(View.VISIBLE);

                            repeatHelpImage.setBackgroundResource(R.drawable.trans_48_btn_green_highlight_whiter_patch);

                            repeatImage.setBackgroundResource(R.drawable.repeat_small4_green_patch);

                            animateViewWithRemoval(repeatHelpImage, R.anim.fadein, true);

                            break;

                        case 8:

                            break;

                        case 9:

                            textRepeatSummary.setText("Repeat every week on Mon, Fri, only if task is complete");
                            textRepeatSummary.setTextColor(Color.GREEN);
                            textRepeatSummary.setVisibility(View.VISIBLE);
                            repeatHelpImage.setAnimation(null);
                            repeatHelpImage.setBackgroundResource(R.drawable.trans_48_btn_green_highlight_whiter_patch);

                            break;
                        case 10:
                            textImage.setBackgroundResource(R.drawable.trans_48_btn_red_highlight_patch);
                            btnImage.setBackgroundResource(R.drawable.trans_48_btn_red_highlight_patch);
                            repeatHelpImage.setVisibility(View.INVISIBLE);

                            // Coming Monday, then the Friday after it, at midnight. From a
                            // Wednesday that is +5 days to Monday, then +4 to Friday.
                            c = GregorianCalendar.getInstance();
                            c.setTimeInMillis(System.currentTimeMillis());
                            while (c.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY)
                                c.add(Calendar.DATE, 1);

                            while (c.get(Calendar.DAY_OF_WEEK) != Calendar.FRIDAY)
                                c.add(Calendar.DATE, 1);

                            c.set(Calendar.HOUR_OF_DAY, 0);
                            c.set(Calendar.MINUTE, 0);
                            c.set(Calendar.SECOND, 0);

                            wk_date_str = DateTimeUtil.getDateStrForButton(c.getTimeInMillis(), dateFormat);
                            DateTimeUtil.getTimeStr(c.getTimeInMillis(), time24hour);
                            btnDueDate.setText(wk_date_str);
                            if (languageIsItalian) {
                                btnDueTime.setText("Tutto il\ngiorno");
                                btnDueTime.setTextSize((float) 12);
                            } else {
                                btnDueTime.setText(getString(R.string.textAllDay));
                                btnDueTime.setTextSize((float) 13);
                            }
                            textImage.setBackgroundResource(R.drawable.trans_48_btn_green_highlight_patch);
                            btnImage.setBackgroundResource(R.drawable.trans_48_btn_green_highlight_patch);
                            break;

                        case 11:

                            Calendar c2 = GregorianCalendar.getInstance();
                            c2.setTimeInMillis(System.currentTimeMillis());
                            // DAY_OF_WEEK_IN_MONTH -1 with Friday selects the last Friday of the
                            // current month, shown at 10:30.
                            c2.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
                            c2.set(Calendar.DAY_OF_WEEK_IN_MONTH, -1);
                            c2.set(Calendar.HOUR_OF_DAY, 10);
                            c2.set(Calendar.MINUTE, 30);
                            c2.set(Calendar.SECOND, 0);

                            wk_date_str = DateTimeUtil.getDateStrForButton(c2.getTimeInMillis(), dateFormat);
                            time_str = DateTimeUtil.getTimeStr(c2.getTimeInMillis(), time24hour);

                            btnDueDate.setText(wk_date_str);
                            btnDueTime.setText(time_str);
                            btnDueTime.setTextSize((float) 13);

                            textRepeatSummary.setText("Repeat every 10 mins from due time, until task is complete");

                            break;

                        case 12:
                            btnImage.setVisibility(View.INVISIBLE);
                            // falls through
                        default:
                            finishHelp(true);
                            break;

                        case 101:

                            prefsEditor.putLong("first_run_edit_task", System.currentTimeMillis());
                            prefsEditor.commit();

                            break;

                    }

                    // Every page from 1 to 12 reopens HelpActivity2 with the returned number,
                    // including 12 after finishHelp(true). The walkthrough ends only through the
                    // else branches below.
                    if (nextPage < 100) {
                        helpIsShowing = true;
                        Intent next = new Intent(this, HelpActivity2.class);
                        next.putExtra("calledFrom", 4);
                        next.putExtra("helpPage", nextPage);
                        startActivityForResult(next, 16);
                        noUpdateOnOnResume = true;
                    }
                } else {
                    finishHelp(true);
                }
            } else {
                finishHelp(true);
            }

        } else if (requestCode == 19) {
            // Time picker reply. hasEdited is set before the data check, so even a reply without
            // data counts as an edit.
            hasEdited = true;
            if (data != null) {

                Bundle extras = data.getExtras();
                if (extras != null) {
                    int pickerType = extras.getInt("timePickerType");
                    long newDate = DateTimeUtil.setSecondsToZero(extras.getLong("newTime"));

                    String str = "newTime = " + formatReminderTime(newDate);

                    extras.getInt("hour");
                    extras.getInt("minute");
                    int editType = extras.getInt("type");

                    // Picker type 3 comes from the one-time reminder chain started in request 20;
                    // it sets a one-time reminder at the chosen time.
                    if (pickerType == 3) {

                        long newTime = DateTimeUtil.setSecondsToZero(newDate);

                        currentTask.setReminder(newTime);
                        currentTask.setUseReminder(true);
                        currentTask.setAlarm(true);
                        currentReminder.setReminderAtSpecificTime(newTime);

                        str = "One time Type is - " + currentReminder.getType();

                        updateReminderViews();

                    } else if (editType == 1) {

                        extras.getBoolean("isNewReminder");

                        // Edit type 1 sets only the due date and its time.
                        currentTask.setUseDueDate(true);
                        currentTask.setDueTimeType(1);

                        currentTask.setDueDate(newDate);

                    } else if (editType == 2 || editType == 4) {
                        // Edit types 2 and 4 also set a type 1 reminder at the chosen time. The
                        // due date changes only when it had no time, or in every case for picker
                        // type 4 from the due-date-with-reminder chain.
                        boolean wasUsingDueTime = extras.getBoolean("useDueTime");
                        str = "wasUsingDueDate = " + wasUsingDueTime;

                        currentTask.setUseDueDate(true);
                        currentTask.setDueTimeType(1);
                        if (!wasUsingDueTime) {
                            currentTask.setDueDate(newDate);
                        }

                        if (pickerType == 4) {
                            currentTask.setDueDate(newDate);
                            currentTask.setReminder(newDate);
                        }

                        currentReminder.setType(1);

                        currentReminder.createReminderFromTimePicker(newDate);
                        currentTask.setUseReminder(true);
                        currentTask.setAlarmState(1);
                        updateReminderViews();

                        String msg = "Reminder time = " + DateTimeUtil.getDateStringWithTimeAndWeekday24(DateTimeUtil.unixtimeToDate(newDate), dateFormat);

                    } else if (editType == 0) {
                        // Edit type 0 removes the time. An existing reminder is cancelled and
                        // saved straight away, then the due date is switched off in memory.
                        if (!extras.getBoolean("isNewReminder")) {

                            if (currentTask.isUseReminder() && currentTask.getReminderId() > 0) {
                                Reminder reminder = db.getReminder(currentTask.getReminderId());
                                if (reminder != null && reminder.isUseAutoSnooze()) {
                                    currentTask.setTimeAfterAutoSnooze(-1);
                                } else {
                                    currentTask.setTimeAfterAutoSnooze(0);
                                }
                            } else {

                                currentTask.setTimeAfterAutoSnooze(0);
                            }

                            final NotificationManager mNM = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                            mNM.cancel((int) taskId);
                            db.deleteNotificationWithTaskId(taskId);

                            currentTask.setUseReminder(false);
                            currentTask.setAlarm(false);

                            saveState(true);
                            updateAlarmIcons();
                            updateDueDateViews();
                            refreshUi();
                        }
                        currentTask.setUseDueDate(false);
                        currentTask.setDueTimeType(0);
                    }

                    updateDueDateViews();
                    updateAlarmIcons();

                }

            }

        } else if (requestCode == 20) {
            // Calendar reply; hasEdited is set even when the reply is cancelled or has no data.
            hasEdited = true;
            if (data != null && resultCode == Activity.RESULT_OK) {

                Bundle extras = data.getExtras();
                if (extras != null) {
                    long newDate = extras.getLong("newDate");

                    int pickerType = extras.getInt("datePickerType");

                    boolean cancelled = false;
                    if (extras.containsKey("clear"))
                        cancelled = extras.getBoolean("clear");

                    // The clear flag on the plain date picker removes the due date, the repeat and
                    // the reminder.
                    if (cancelled && pickerType == 0) {
                        removeDueDateAndReminder();
                    } else if (pickerType == 0) {

                        // A plain date choice sets the due date and turns it on.
                        currentTask.setDueDate(newDate);
                        currentTask.setUseDueDate(true);
                        currentTask.setAsAllDayIfNecessary();

                    } else if (pickerType == 3) {

                        // Picker type 3 is the first step of a one-time reminder. After the date,
                        // the time picker opens with type 3 and answers as request 19.
                        if (extras.containsKey("cancelled")) {

                            clearReminder();
                            refreshUi();
                        } else {
                            currentReminder.setReminderTime(newDate);
                            currentTask.setReminder(newDate);
                            currentTask.setUseDueDate(true);
                            currentTask.setUseReminder(true);

                            Intent i = new Intent(this, TasksTimePicker.class);
                            i.putExtra("calledFrom", 4);
                            i.putExtra("timePickerType", 3);

                            i.putExtra("useDueDate", currentTask.isUseDueDate());
                            i.putExtra("useDueTime", currentTask.isUseDueTime());
                            i.putExtra("useReminder", currentTask.isUseReminder());
                            i.putExtra("currentDueTime", currentTask.getDueDateLong());
                            i.putExtra("currentReminder", currentTask.getReminderLong());
                            i.putExtra("currentTaskId", taskId);
                            i.putExtra("currentAlarmState", currentTask.getAlarmState());
                            i.putExtra("currentTaskAlarm", currentTask.getTaskAlarmId());

                            startActivityForResult(i, 19);
                        }
                    } else if (pickerType == 2) {

                        // Picker type 2 sets the date for a due date with a reminder; the time
                        // picker follows with type 4.
                        currentTask.setDueDate(newDate);

                        currentTask.setUseDueDate(true);

                        String msg = "##currentTask.DAY_OF_MONTH = " + currentTask.getDueDate().get(Calendar.DAY_OF_MONTH);

                        currentReminder.setReminderTime(newDate);
                        currentTask.setUseReminder(true);

                        Intent i = new Intent(this, TasksTimePicker.class);
                        i.putExtra("calledFrom", 4);
                        i.putExtra("timePickerType", 4);

                        i.putExtra("useDueDate", currentTask.isUseDueDate());
                        i.putExtra("useDueTime", currentTask.isUseDueTime());
                        i.putExtra("useReminder", currentTask.isUseReminder());
                        i.putExtra("currentDueTime", currentTask.getDueDateLong());
                        i.putExtra("currentReminder", currentTask.getReminderLong());
                        i.putExtra("currentTaskId", taskId);
                        i.putExtra("currentAlarmState", currentTask.getAlarmState());
                        i.putExtra("currentTaskAlarm", currentTask.getTaskAlarmId());

                        startActivityForResult(i, 19);
                    }

                    // Monthly and yearly repeats follow the new due date before the views are
                    // redrawn.
                    recalculateRepeat();
                    refreshUi();
                }
            }

        } else if (requestCode == 21) {
            // Repeat editor reply.
            hasEdited = true;
            if (data != null && resultCode == Activity.RESULT_OK) {

                Bundle extras = data.getExtras();
                if (extras != null) {

                    String msg = "btnRepeatRETURN1 currentTask.isUseReminder() = " + currentTask.isUseReminder();
                    msg = "btnRepeatRETURN1 currentReminder.getType() = " + currentReminder.getType();
                    msg = "btnRepeatRETURN1 currentTask.getAlarmState()) = " + currentTask.getAlarmState();

                    long newRepeatId = extras.getLong("mRepeatId");
                    long dueDate = extras.getLong("mDueDate");

                    // The returned task and repeat are applied to the existing working objects
                    // through setFrom.
                    if (extras.containsKey("currentTask")) {
                        msg = "btnRepeatRETURN1b currentTask.getAlarmState()) = " + currentTask.getAlarmState();
                        currentTask.setFrom((Task) extras.getParcelable("currentTask"));
                    }
                    msg = "btnRepeatRETURN1c currentTask.getAlarmState()) = " + currentTask.getAlarmState();

                    if (extras.containsKey("currentRepeat"))
                        currentRepeat.setFrom((Repeat) extras.getParcelable("currentRepeat"));

                    msg = "currentTask MINUTE" + currentTask.getDueDate().get(Calendar.MINUTE);
                    msg = "dd = " + dueDate;
                    msg = "currentRepeat.getAutoRepeat_CompleteAction() = " + currentRepeat.getAutoRepeat_CompleteAction();
                    msg = "currentRepeat.isRepeatEvenIfComplete() = " + currentRepeat.isRepeatEvenIfComplete();
                    msg = "currentRepeat.getRepeatMETHOD() = " + currentRepeat.getRepeatMethod();
                    msg = "currentRepeat.getNextOccurrenceType() = " + currentRepeat.getNextOccurrenceType();

                    // Types 0 and 1 mean no repeat. Type 2 on an all-day task is also dropped when
                    // a due date came back; otherwise a returned due date is applied.
                    if (currentRepeat.getRepeatType() > 1) {

                        if (dueDate > 0 && currentTask.isAllDay() && currentRepeat.getRepeatType() == 2) {
                            currentTask.setUseRepeat(false);
                            currentRepeat = new Repeat(context);

                        } else if (dueDate > 0) {
                            currentTask.setDueDate(dueDate);
                            currentTask.setUseDueDate(true);
                        }

                        currentTask.setRepeatType(currentRepeat.getRepeatMethod());

                        msg = "currentTASK.getRepeatMETHOD() = " + currentTask.getRepeatType();
                        msg = "btnRepeatRETURN2 getRepeatType() = " + currentRepeat.getRepeatType();
                    } else {
                        currentTask.setUseRepeat(false);
                        currentRepeat = new Repeat(context);

                    }
                    // The returned repeat id is stored even when the repeat was dropped above.
                    currentRepeatId = newRepeatId;
                    currentTask.setRepeatId(currentRepeatId);

                    updateRepeatViews();

                    updateDueDateViews();
                    updateAlarmIcons();

                }
                String msg = "btnRepeatRETURN2 currentTask.isUseReminder() = " + currentTask.isUseReminder();
                msg = "btnRepeatRETURN2 currentReminder.getType() = " + currentReminder.getType();
                msg = "btnRepeatRETURN2 currentTask.getAlarmState()) = " + currentTask.getAlarmState();
            }
        } else if (requestCode == 22) {
            // Reminder editor reply. A returned reminder replaces the working one and resets the
            // auto-snooze marker.
            hasEdited = true;
            if (data != null && resultCode == Activity.RESULT_OK) {

                Bundle extras = data.getExtras();
                if (extras != null) {
                    if (extras.containsKey("currentReminder")) {

                        currentReminder.setFrom((Reminder) extras.getParcelable("currentReminder"));

                        if (currentReminder.isUseAutoSnooze()) {
                            currentTask.setTimeAfterAutoSnooze(-1);
                        } else {
                            currentTask.setTimeAfterAutoSnooze(0);
                        }
                    }
                    String msg = "REMINDER TYPE = " + currentReminder.getType();

                    // Function codes: 1 at due time, 2 before due time, 3 and 5 chain into the
                    // calendar, 4 clears, 6 takes due date and reminder from newTime, 7 calls
                    // dismissReminder.
                    switch (extras.getInt("function")) {

                        case 1:

                            currentReminder.setType(1);

                            currentTask.setReminder(currentTask.getDueDateLong());
                            currentTask.setAlarmState(1);
                            break;
                        case 2:

                            currentReminder.setNextReminderBefore(currentTask.getDueDateLong());
                            currentTask.setReminder(currentReminder.getReminderTime());
                            currentTask.setAlarmState(1);

                            break;
                        case 3:

                            // Function 3 first puts the reminder five minutes ahead (300000 ms),
                            // then picks a date through the one-time chain.
                            currentTask.setReminder(System.currentTimeMillis() + 300000);

                            currentTask.setUseReminder(true);

                            Intent i = new Intent(this, CalendarActivity.class);
                            i.putExtra("calledFrom", 4);
                            i.putExtra("datePickerType", 3);

                            i.putExtra("useDueDate", currentTask.isUseDueDate());
                            i.putExtra("useDueTime", currentTask.isUseDueTime());
                            i.putExtra("useReminder", currentTask.isUseReminder());
                            i.putExtra("currentDueDate", currentTask.getDueDateLong());
                            i.putExtra("currentReminder", currentTask.getReminderLong());
                            i.putExtra("currentTaskId", taskId);
                            i.putExtra("currentAlarmState", currentTask.getAlarmState());
                            i.putExtra("currentTaskAlarm", currentTask.getTaskAlarmId());

                            startActivityForResult(i, 20);

                            break;
                        case 4:

                            clearReminder();

                            break;
                        case 5:

                            // Function 5 starts the due-date-with-reminder chain.
                            Intent i2 = new Intent(this, CalendarActivity.class);
                            i2.putExtra("calledFrom", 4);
                            i2.putExtra("datePickerType", 2);

                            i2.putExtra("useDueDate", currentTask.isUseDueDate());
                            i2.putExtra("useDueTime", currentTask.isUseDueTime());
                            i2.putExtra("useReminder", currentTask.isUseReminder());
                            i2.putExtra("currentDueDate", currentTask.getDueDateLong());
                            i2.putExtra("currentReminder", currentTask.getReminderLong());
                            i2.putExtra("currentTaskId", taskId);
                            i2.putExtra("currentAlarmState", currentTask.getAlarmState());
                            i2.putExtra("currentTaskAlarm", currentTask.getTaskAlarmId());

                            startActivityForResult(i2, 20);

                            break;
                        case 6:

                            long newTime = extras.getLong("newTime");
                            currentTask.setDueDate(newTime);
                            currentTask.setUseDueDate(true);
                            currentTask.setDueTimeType(1);
                            currentTask.setUseReminder(true);
                            currentTask.setReminder(newTime);
                            currentTask.setReminderType(currentReminder.getType());
                            currentTask.setAlarmState(1);

                            break;
                        case 7:

                            // dismissReminder returns false without changing anything.
                            dismissReminder();

                            break;
                        default:
                            break;

                    }

                    updateReminderViews();

                    updateDueDateViews();

                }
                String msg = "btnReminderRETURN currentTask.isUseReminder() = " + currentTask.isUseReminder();
                msg = "btnReminderRETURN currentReminder.getType() = " + currentReminder.getType();
                msg = "btnReminderRETURN currentTask.getAlarmState()) = " + currentTask.getAlarmState();
            }
        } else if (requestCode == 23) {

            // Reply carrying title, notes and priority. The task and its reminder and repeat are
            // reloaded from the database, then non-empty text and a priority below 4 override the
            // form.
            if (data != null && resultCode == Activity.RESULT_OK) {

                Bundle extras = data.getExtras();
                if (extras != null) {
                    String title = extras.getString("title");
                    String notes = extras.getString("notes");
                    int priority = extras.getInt("priority");

                    String msg = "From Notification intent data = "
                            + title + ", " +
                            notes + ", " +
                            priority;

                    currentTask = db.getTask(taskId);
                    if (currentTask.isUseReminder())
                        currentReminder = db.getReminder(currentTask.getReminderId());
                    if (currentTask.isUseRepeat())
                        currentRepeat = db.getRepeat(currentTask.getRepeatId());
                    refreshUi();

                    if (title != null && title.length() > 0) {
                        editTaskName.setText(title);
                    }

                    if (notes != null && notes.length() > 0) {
                        editTaskNotes.setText(notes);
                    }

                    if (priority < 4)
                        spnPriorityList.setSelection(priority);

                }

            }

        }

        String msg = "currentReminder.getType() = " + currentReminder.getType();
    }

    /**
     * Both reminder icons follow the alarm state. State 1 with a future reminder is green; state 1
     * with a reminder at or before now, and states 2 and 3, are red; anything else is plain. For
     * example, state 1 due in an hour is green, and an hour ago red.
     */
    final void updateAlarmIcons() {

        if (currentTask.getAlarmState() == 1 && currentTask.isUseReminder() && currentTask.getReminderLong() > System.currentTimeMillis()) {

            reminderImage_ADD.setBackgroundDrawable(getResources().getDrawable(R.drawable.clock_small_green_patch));
            reminderImage_REMOVE.setBackgroundDrawable(getResources().getDrawable(R.drawable.clock_small_green_patch));

        } else if (currentTask.getAlarmState() == 1 && currentTask.isUseReminder() && currentTask.getReminderLong() <= System.currentTimeMillis()) {

            reminderImage_ADD.setBackgroundDrawable(getResources().getDrawable(R.drawable.clock_small_red_patch));
            reminderImage_REMOVE.setBackgroundDrawable(getResources().getDrawable(R.drawable.clock_small_red_patch));

        } else if (currentTask.getAlarmState() == 2) {

            reminderImage_ADD.setBackgroundDrawable(getResources().getDrawable(R.drawable.clock_small_red_patch));
            reminderImage_REMOVE.setBackgroundDrawable(getResources().getDrawable(R.drawable.clock_small_red_patch));

        } else if (currentTask.getAlarmState() == 3) {

            reminderImage_ADD.setBackgroundDrawable(getResources().getDrawable(R.drawable.clock_small_red_patch));
            reminderImage_REMOVE.setBackgroundDrawable(getResources().getDrawable(R.drawable.clock_small_red_patch));

        } else {

            reminderImage_ADD.setBackgroundDrawable(getResources().getDrawable(R.drawable.clock_small_patch));
            reminderImage_REMOVE.setBackgroundDrawable(getResources().getDrawable(R.drawable.clock_small_patch));

        }

    }

    /**
     * Writes the due date as weekday plus date and the time in lower case. A due date without a
     * time shows the all-day label, and a task without a due date shows the default labels.
     */
    private void updateDueDateViews() {

        if (currentTask.isUseDueDate()) {

            String msg = "currentTask = " + currentTask.getTaskName() + ", " + currentTask.getDueDateLong();
            String s = currentTask.getDueDateDayOfWeekString() + " " + currentTask.getDueDateStr(dateFormat);
            btnDueDate.setText(s);
        } else {

            if (languageIsItalian) {

                btnDueDate.setText(getString(R.string.textDate) + "    ");
            } else {
                btnDueDate.setText(R.string.textDate);
            }

        }

        if (currentTask.isUseDueDate() && currentTask.isUseDueTime()) {

            String s = currentTask.getDueTimeStr(time24hour);
            btnDueTime.setText(s.toLowerCase());

            btnDueTime.setTextSize((float) 13);
        } else if (currentTask.isUseDueDate() && !currentTask.isUseDueTime()) {
            if (languageIsItalian) {

                btnDueTime.setText("Tutto il\ngiorno");
                btnDueTime.setTextSize((float) 12);
            } else {
                btnDueTime.setText(getString(R.string.textAllDay));
                btnDueTime.setTextSize((float) 13);
            }

        } else {
            btnDueTime.setText(R.string.textTime);
            btnDueTime.setTextSize((float) 13);
        }

        // A time already passed today, on a task that is not all-day, gets the 0xcc888888 colour;
        // for example, due 08:00 today when it is now 09:00. A date before today stays 0xffffffff
        // because isToday is false.
        if (currentTask.isUseDueDate()
                && currentTask.getDueDateLong() < System.currentTimeMillis()
                && DateUtils.isToday(currentTask.getDueDateLong())
                && !currentTask.isAllDay()) {

            btnDueDate.setTextColor(0xcc888888);
            btnDueTime.setTextColor(0xcc888888);

        } else {

            btnDueDate.setTextColor(0xffffffff);
            btnDueTime.setTextColor(0xffffffff);

        }

    }

    @Override public void onAnimationEnd(Animation arg0) {
    }

    @Override public void onAnimationRepeat(Animation arg0) {
    }

    @Override public void onAnimationStart(Animation arg0) {
    }

    /**
     * Without confirmation, the children are deleted at once. With it,
     * DeleteChildrenListener deletes them.
     */
    public void deleteTasksChildren(final long tid) {
        String msg = "deleteTasksChildren(" + db.getTaskTitle(tid) + ")";
        // Nothing happens for a task without children.
        if (db.hasChild(tid)) {
            if (confirmDelete) {

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getString(R.string.textDeleteAllChildren))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.yes), new DeleteChildrenListener(this, tid))
                        .setNegativeButton(getString(R.string.no), new CancelDialogListener(this));
                AlertDialog alert = builder.create();
                alert.setTitle(getString(R.string.textDeleteSubtasks) + "?");
                alert.setIcon(R.drawable.delete);
                alert.show();
            } else if (db.deleteTasksChildren(tid)) {
                // btnShowSubtasks exists only in widget mode, hence the check.
                if (calledFrom == 2) {
                    btnShowSubtasks.setVisibility(View.GONE);
                }
                refreshUi();
            }
        }
    }

    /**
     * Queues an update of selectedWidgetId and starts UpdateService to carry it out; both branches
     * run the same steps.
     */
    public void updateWidget() {

        if (Build.VERSION.SDK_INT >= 11) {
            UpdateService.requestUpdate(new int[]{selectedWidgetId}, 1);
            this.startService(new Intent(this.getApplicationContext(), UpdateService.class));
        } else {
            UpdateService.requestUpdate(new int[]{selectedWidgetId}, 1);
            this.startService(new Intent(this.getApplicationContext(), UpdateService.class));
        }
    }

    /**
     * Needs btnShowSubtasks, which is looked up only in widget mode.
     */
    public void setSubtaskButton(boolean enabled, String text) {
        if (enabled) {
            btnShowSubtasks.setVisibility(View.VISIBLE);
            btnShowSubtasks.setText(text);
            btnShowSubtasks.setEnabled(true);

        } else {

            btnShowSubtasks.setVisibility(View.GONE);
        }
    }

    /**
     * Disabled shows the unselected background and the image at alpha 60 of 255 (about 24%);
     * enabled restores full alpha. Needs widget mode, where these views were looked up.
     */
    @TargetApi(16) public void setMoveUp(boolean enabled) {
        if (enabled) {
            btnMoveUp.setEnabled(true);
            btnMoveUp.setBackgroundResource(R.drawable.carbon4_btn);
            back_btnMoveUp.setAlpha(255);
        } else {

            btnMoveUp.setEnabled(false);

            btnMoveUp.setBackgroundResource(R.drawable.carbon4_small_med_width_unselected);

            back_btnMoveUp.setAlpha(60);
        }
    }

    /**
     * Mirror of setMoveUp for the down button.
     */
    @TargetApi(16) public void setMoveDown(boolean enabled) {
        if (enabled) {
            btnMoveDown.setEnabled(true);
            btnMoveDown.setBackgroundResource(R.drawable.carbon4_btn);
            back_btnMoveDown.setAlpha(255);

        } else {

            btnMoveDown.setEnabled(false);

            btnMoveDown.setBackgroundResource(R.drawable.carbon4_small_med_width_unselected);

            back_btnMoveDown.setAlpha(60);
        }
    }

    /**
     * The classic options menu is inflated only outside the new ICS theme.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();

        if (!Utilities.isUsingNewICSTheme()) {
            inflater.inflate(R.menu.edit_task_menu, menu);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // Nothing was inflated under the new ICS theme, so there are no items to prepare.
        if (Utilities.isUsingNewICSTheme()) {
            return super.onPrepareOptionsMenu(menu);
        }

        // Each clear item is shown and enabled only when that part is set. Titles are the clear
        // string, a newline and the part's name, lower-cased except in German.
        if (currentTask.isUseDueDate()) {

            menu.findItem(R.id.itemEditTaskMenu_ClearDueDate).setVisible(true);
            menu.findItem(R.id.itemEditTaskMenu_ClearDueDate).setEnabled(true);

            menu.findItem(R.id.itemEditTaskMenu_ClearDueDate).setTitle(getString(R.string.textClear) + "\n" + (languageIsGerman ? getString(R.string.textDueDate) : getString(R.string.textDueDate).toLowerCase()));

        } else {
            menu.findItem(R.id.itemEditTaskMenu_ClearDueDate).setVisible(false);
            menu.findItem(R.id.itemEditTaskMenu_ClearDueDate).setEnabled(false);
        }

        if (currentTask.isUseDueTime()) {
            menu.findItem(R.id.itemEditTaskMenu_ClearDueTime).setVisible(true);
            menu.findItem(R.id.itemEditTaskMenu_ClearDueTime).setEnabled(true);
            menu.findItem(R.id.itemEditTaskMenu_ClearDueTime).setTitle(getString(R.string.textClear) + "\n" + (languageIsGerman ? getString(R.string.textDueTime) : getString(R.string.textDueTime).toLowerCase()));

        } else {
            menu.findItem(R.id.itemEditTaskMenu_ClearDueTime).setVisible(false);
            menu.findItem(R.id.itemEditTaskMenu_ClearDueTime).setEnabled(false);
        }

        if (currentTask.isUseReminder()) {
            menu.findItem(R.id.itemEditTaskMenu_ClearReminder).setVisible(true);
            menu.findItem(R.id.itemEditTaskMenu_ClearReminder).setEnabled(true);
            menu.findItem(R.id.itemEditTaskMenu_ClearReminder).setTitle(getString(R.string.textClear) + "\n" + (languageIsGerman ? getString(R.string.textReminder) : getString(R.string.textReminder).toLowerCase()));

        } else {
            menu.findItem(R.id.itemEditTaskMenu_ClearReminder).setVisible(false);
            menu.findItem(R.id.itemEditTaskMenu_ClearReminder).setEnabled(false);
        }

        if (currentTask.isUseRepeat()) {
            menu.findItem(R.id.itemEditTaskMenu_ClearRepeat).setVisible(true);
            menu.findItem(R.id.itemEditTaskMenu_ClearRepeat).setEnabled(true);
            menu.findItem(R.id.itemEditTaskMenu_ClearRepeat).setTitle(getString(R.string.textClear) + "\n" + (languageIsGerman ? getString(R.string.textRepeat) : getString(R.string.textRepeat).toLowerCase()));

        } else {
            menu.findItem(R.id.itemEditTaskMenu_ClearRepeat).setVisible(false);
            menu.findItem(R.id.itemEditTaskMenu_ClearRepeat).setEnabled(false);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Clear actions change only the working objects, and the database follows on the next save.
     * The views are redrawn for every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Clearing the due date also clears the reminder.
        if (item.getItemId() == R.id.itemEditTaskMenu_ClearDueDate) {

            currentTask.setUseDueDate(false);
            currentTask.setDueTimeType(0);

            if (currentTask.isUseReminder()) {
                clearReminder();

            }
        } else if (item.getItemId() == R.id.itemEditTaskMenu_ClearDueTime) {

            // Clearing the time leaves an all-day due date and clears the reminder.
            if (currentTask.isUseDueDate()) {
                currentTask.setAsAllDay();

            }
            if (currentTask.isUseReminder()) {
                clearReminder();

            }
        } else if (item.getItemId() == R.id.itemEditTaskMenu_ClearReminder) {

            if (currentTask.isUseReminder()) {
                clearReminder();

            }
        } else if (item.getItemId() == R.id.itemEditTaskMenu_ClearRepeat) {

            if (currentTask.isUseRepeat()) {
                // Repeat id 0 detaches the task from its repeat row.
                currentTask.setRepeatId(0);
                currentTask.setUseRepeat(false);
                currentRepeatId = 0;
                currentRepeat = new Repeat(context);
                updateRepeatViews();
            }

        }

        updateDueDateViews();
        updateReminderViews();
        updateRepeatViews();

        return super.onOptionsItemSelected(item);
    }

    /**
     * Turns the due date off and replaces the repeat and reminder with fresh objects. The reminder
     * is replaced before clearReminder runs, so its type reset acts on the new object.
     */
    public void removeDueDateAndReminder() {

        currentTask.setUseDueDate(false);
        currentTask.setDueTimeType(0);

        currentRepeat = new Repeat(context);
        updateRepeatViews();

        currentReminder = new Reminder(context);

        if (currentTask.isUseReminder()) {

            clearReminder();
        }

    }

    /**
     * Switches the reminder off in memory and redraws. Callers such as the remove button cancel
     * any notification on show themselves.
     */
    private void clearReminder() {

        currentTask.setUseReminder(false);
        currentReminder.setType(0);

        String msg1 = "Removing ALarms & notifications for " + (int) taskId;

        currentTask.setAlarm(false);

        updateAlarmIcons();
        updateDueDateViews();
        updateReminderViews();
        refreshUi();

    }

    /**
     * Returns false and changes nothing.
     */
    public boolean dismissReminder() {
        return false;
    }

    /**
     * Shows the reminder row for reminder types 1 to 5 on a task that uses reminders, and hides it
     * otherwise. The label and button text depend on the type, the button colour on the next
     * reminder time.
     */
    private void updateReminderViews() {
        if (currentTask.isUseReminder()) {
            switch (currentReminder.getType()) {
                case 0:

                    layoutEditReminders.setVisibility(View.GONE);

                    break;
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                    layoutEditReminders.setVisibility(View.VISIBLE);
                    lLayoutChangeReminder.setVisibility(View.VISIBLE);
                    textChangeReminder.setText(R.string.textReminder);

                    // Types 3 and 4 show the stored reminder time, 1 says at due time, 5 says at
                    // due time and N units before, and the rest (type 2) say N units before due
                    // time.
                    if (currentReminder.getType() == 3) {
                        textChangeReminder.setText("One-time reminder");
                        btnChangeReminder.setText(formatReminderTime(currentTask.getReminderLong()));
                    } else if (currentReminder.getType() == 4) {
                        textChangeReminder.setText("One-time and due time reminder");
                        btnChangeReminder.setText(formatReminderTime(currentTask.getReminderLong()));
                    } else if (currentReminder.getType() == 1)
                        btnChangeReminder.setText(getString(R.string.textAtDueTime));
                    else if (currentReminder.getType() == 5) {
                        // Utilities.getUnit receives getBeforeUnits() + 1 and asks for the
                        // singular when the value is 1; for example, value 1 gets the singular
                        // unit and value 10 the plural.
                        String timeStr = getString(R.string.textAtDueTime) + " " + getString(R.string.and) + " " + currentReminder.getBeforeValue() + " " +
                                Utilities.getUnit(res, currentReminder.getBeforeUnits() + 1, true, currentReminder.getBeforeValue() == 1);

                        timeStr += " " + getString(R.string.textBefore).toLowerCase();
                        btnChangeReminder.setText(timeStr);
                    } else {

                        String timeStr = currentReminder.getBeforeValue() + " " +
                                Utilities.getUnit(res, currentReminder.getBeforeUnits() + 1, true, currentReminder.getBeforeValue() == 1);

                        timeStr += " " + getString(R.string.textBeforeDueTime).toLowerCase();
                        btnChangeReminder.setText(timeStr);
                    }

                    currentTask.getReminderLong();
                    if (currentReminder.getType() != 0 && currentReminder.getType() != 3) {
                        currentReminder.getType();
                    }

                    long actual_reminder_before = currentReminder.getNextReminderTime(currentTask.getDueDateLong());

                    if (actual_reminder_before > 0) {
                        String msg12 = "actual_reminder_before is " + DateTimeUtil.getDateStringWithTimeAndWeekday24(DateTimeUtil.unixtimeToDate(actual_reminder_before), dateFormat);
                    }

                    // getNextReminderTime returning -1 gives yellow, a time at or before now the
                    // 0xcc888888 colour, and a future time white.
                    if (actual_reminder_before == -1) {

                        btnChangeReminder.setTextColor(Color.YELLOW);

                    } else if (actual_reminder_before <= System.currentTimeMillis()) {

                        btnChangeReminder.setTextColor(0xcc888888);

                    } else {
                        btnChangeReminder.setTextColor(Color.WHITE);
                    }

                    break;
                default:
                    break;

            }

        } else {
            layoutEditReminders.setVisibility(View.GONE);

        }

    }

    /**
     * Keeps monthly and yearly repeats in line with a changed due date. Repeat type 5 with
     * monthlyYearlyType 0 takes the due day of month, type 6 with 0 takes month and day, and
     * either with 1 passes the due time to setSomeDefaults. For example, a due date of 14 March
     * gives day 14 and, for type 6, Calendar.MONTH 2, since months count from 0.
     */
    public void recalculateRepeat() {

        if (currentRepeat.getRepeatType() == 5 || currentRepeat.getRepeatType() == 6) {

            if (currentRepeat.getRepeatType() == 5 && currentRepeat.getMonthlyYearlyType() == 0) {
                currentRepeat.setDayOfMonth(currentTask.getDueDate().get(Calendar.DAY_OF_MONTH));

            } else if (currentRepeat.getRepeatType() == 5 && currentRepeat.getMonthlyYearlyType() == 1) {

                currentRepeat.setSomeDefaults(currentTask.getDueDateLong());

            }

            if (currentRepeat.getRepeatType() == 6 && currentRepeat.getMonthlyYearlyType() == 0) {
                currentRepeat.setMonth(currentTask.getDueDate().get(Calendar.MONTH));
                currentRepeat.setDayOfMonth(currentTask.getDueDate().get(Calendar.DAY_OF_MONTH));

            } else if (currentRepeat.getRepeatType() == 6 && currentRepeat.getMonthlyYearlyType() == 1) {

                currentRepeat.setSomeDefaults(currentTask.getDueDateLong());

            }

        }

    }

    /**
     * Without a due date the repeat button is disabled. A repeat is active when its type is not 0
     * or 1, it is not type 2 on an all-day task, and the task uses repeat. It then shows the
     * summary and a green icon, or the disabled icon when the due date lies before today.
     * Otherwise the plain icon shows and the summary is hidden.
     */
    private void updateRepeatViews() {

        if (!currentTask.isUseDueDate()) {

            repeatImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.repeat_small4_disabled_patch));
            btnRepeat.setEnabled(false);
            textRepeatSummary.setVisibility(View.GONE);
        } else if (currentRepeat.getRepeatType() != 0
                && currentRepeat.getRepeatType() != 1
                && (currentRepeat.getRepeatType() != 2 || !currentTask.isAllDay())
                && currentTask.isUseRepeat()) {

            if (currentTask.getDueDateLong() < System.currentTimeMillis()
                    && !DateUtils.isToday(currentTask.getDueDateLong())) {

                repeatImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.repeat_small4_disabled_patch));

            } else {
                repeatImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.repeat_small4_green_patch));
            }

            textRepeatSummary.setText(RepeatActivity.getRepeatSummary(res, currentRepeat, dateFormat, time24hour, currentTask.getDueDateLong(),
                    currentTask.isUseDueDate(), currentTask.getDueTimeType() == 1, true));
            textRepeatSummary.setVisibility(View.VISIBLE);
            btnRepeat.setEnabled(true);
        } else {

            repeatImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.repeat_small4_patch));
            textRepeatSummary.setVisibility(View.GONE);
            btnRepeat.setEnabled(true);

        }

    }

    /**
     * Gives the long weekday date plus time for a positive time, and an empty string for 0 or a
     * negative time.
     */
    private String formatReminderTime(long newReminder) {
        return newReminder > 0 ? DateTimeUtil.getDateStrForButtonLongWeekday(newReminder, dateFormat) + " " +
                DateTimeUtil.getTimeStr(newReminder, time24hour) : "";
    }

    /**
     * Asks TaskDueReceiver, 10 ms from now, to set the next due-task alarm, passing taskid -1.
     */
    public void setNextDueTask() {

        Intent broadcast = new Intent(this, TaskDueReceiver.class);
        broadcast.setData(Uri.parse("com.iss.tasksplus"));

        broadcast.putExtra("taskid", -1L);
        broadcast.putExtra("setNextDueTaskAlarm", false);

        broadcast.putExtra("duedate", true);

        broadcast.putExtra("reminder", true);

        // FLAG_UPDATE_CURRENT reuses a matching PendingIntent with the new extras, and
        // AlarmManager.set replaces an alarm for an equal PendingIntent, so repeated calls leave
        // one pending broadcast. The reminder variant targets another receiver class, so sharing
        // the request code does not make the two collide.
        PendingIntent pp = PendingIntent.getBroadcast(this, 45464748, broadcast, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 10, pp);

    }

    /**
     * Asks TaskReminderReceiver, half a second from now, to set the next reminder alarm, passing
     * this task's id as the alarm to remove.
     */
    public void setNextReminder() {

        Intent broadcast = new Intent(this, TaskReminderReceiver.class);
        broadcast.setData(Uri.parse("com.iss.tasksplus"));

        broadcast.putExtra("taskid", -1L);
        broadcast.putExtra("setNextReminderAlarm", true);
        broadcast.putExtra("alarmtoremovetaskid", taskId);

        PendingIntent pp = PendingIntent.getBroadcast(this, 45464748, broadcast, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 500, pp);
    }

    /**
     * Like animateView, but FadeAnimationListener also receives the view itself.
     */
    final void animateViewWithRemoval(View v, int animid, Boolean fadeout) {
        // Unboxing a null fadeout throws before v is checked.
        boolean fade = fadeout;
        if (v != null) {

            Animation a = AnimationUtils.loadAnimation(v.getContext(), animid);
            a.setFillAfter(false);
            v.setAnimation(a);
            Animation.AnimationListener al = new FadeAnimationListener(this, fade, v);
            a.setAnimationListener(al);
            v.startAnimation(a);
        }

    }

    /**
     * Handles three long presses. On the list spinner it saves and shows the task in its list, and
     * on save in widget mode it does the same. On delete for a task with children it deletes the
     * subtasks, and only that case reports the press as consumed.
     */
    @Override public boolean onLongClick(View v) {

        if (v == spnListSmall) {

            // The spinner is disabled first, so a second press cannot start another save while the
            // list screen opens.
            spnListSmall.setEnabled(false);

            Toast.makeText(this, "View in list", Toast.LENGTH_SHORT).show();
            saveAndViewInList();
        } else if (v == btnSave) {

            if (calledFrom == 2) {
                saveAndViewInList();
            }

        } else if (v == btnDelete && db.hasChild(taskId)) {

            deleteTasksChildren(taskId);

            // Alarms are rescheduled and deletedSubtasks is set at once, even while the
            // confirmation dialog is still open.
            if (currentTask.isUseReminder() && currentTask.getAlarmState() > 0) {

                setNextReminder();

            }
            setNextDueTask();
            deletedSubtasks = true;
            return true;

        }

        return false;
    }

    /**
     * German shrinks the save and delete text and relabels the due-time caption. Spanish and
     * Brazilian Portuguese shrink the same buttons and blank that caption. Italian shrinks them
     * further and pads the date label, and other languages change nothing.
     */
    public void doLocaleFixes() {

        if (languageIsGerman) {
            btnSave.setTextSize((float) 12);
            btnDelete.setTextSize((float) 12);
            TextView dTag = (TextView) findViewById(R.id.textDueTime);
            String sTag = getString(R.string.textTime);
            dTag.setText(sTag);
        } else if (!languageIsSpanish && !languageIsBrazilianPortuguese) {
            if (languageIsItalian) {
                btnSave.setTextSize((float) 11);
                btnDelete.setTextSize((float) 11);
                btnDueDate.setText(getString(R.string.textDate) + "    ");
            }
        } else {
            btnSave.setTextSize((float) 12);
            btnDelete.setTextSize((float) 12);
            TextView dTag = (TextView) findViewById(R.id.textDueTime);
            dTag.setText("");
        }
    }

    /**
     * Appends '...' to the save label, so 'Save' becomes 'Save...'; each further call adds another
     * '...'.
     */
    public void showUpdating() {
        btnSave.setText(btnSave.getText() + "...");
    }

}
