/*
 * Lets the user edit the sort and filter settings of a single task list, the All Tasks view, the
 * agenda view or a widget, and hands the choices back as an activity result. onCreate reads the
 * launching Intent's extras, where calledFrom and keys such as agendaMode or wgtAgendaMode choose
 * which controls are shown. In the sort and filter case it also loads stored settings from
 * SharedPreferences and the task database. Button clicks flip boolean fields or swap one whole
 * group of settings for another, and the static range helpers turn spinner option codes into
 * millisecond bounds. Save, the top-left button and Back all end in saveSortByThenBy when
 * sortFilterMode is set and in saveSettings otherwise, and each save path calls setResult before
 * finish.
 */
package com.iss.tasksplus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.iss.tasksplus.database.TaskDatabase;
import com.iss.tasksplus.utility.DateTimeUtil;
import com.iss.tasksplus.utility.Utilities;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * The activity registers itself as the click listener on each of its buttons. Each spinner instead
 * gets its own AgendaFilterSelectionListener, constructed with this activity.
 */
public class AgendaFilterActivity extends Activity implements View.OnClickListener, View.OnKeyListener {

    TasksPlusGS app;
    TaskDatabase db;
    Resources resources;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    boolean agendaViewAvailable = false;
    private boolean allTasksUseAgenda = false;
    /**
     * Set from the calledFrom extra. onCreate has setup branches only for 1 and 8, and any other
     * value skips both. onClick forwards the value to the display options screen as
     * origCalledFrom.
     */
    private int calledFrom;
    private long widgetId;
    /**
     * -1 means no single list is open. The value decides whether the apply-to buttons act as
     * Current list / All lists or as All Tasks / Agenda, and whether settings are read from and
     * written to preferences or a database row.
     */
    long currentListId;
    private int perListSortingPref;
    /**
     * 1 while the current list's own settings are on screen and 0 while the shared all-lists
     * settings are. The apply-to buttons flip it, and saveSortByThenBy stores it as the
     * per_list_sorting boolean. perListSortingPref and originalPerListSorting keep the preference
     * value read in onCreate.
     */
    private int perListSorting;
    private int originalPerListSorting;
    private boolean showAnytime;
    private boolean showOverdue;
    boolean showCompleted;
    private boolean completedAtBottom;
    boolean sortByAscending = true;
    /**
     * Holds a sort position from the sort spinner, with its direction kept separately in
     * thenByAscending. onCreate replaces 0, or a value equal to sortBy, with
     * Utilities.getDefaultThenBy(sortBy).
     */
    int currentThenBy = 14;
    boolean thenByAscending = true;
    private boolean startDateMode;
    /**
     * daysBefore and daysFuture are range option codes, not day counts. daysBefore holds a
     * createFromValues entry and daysFuture a createToValues entry, and -1 means no bound. Both
     * are refreshed from the range spinners at save time and whenever one group of settings is
     * swapped for another.
     */
    private int daysBefore;
    private int daysFuture;
    /**
     * -1 shows every subtask level, and 0 to 5 match the depth spinner entries after "All".
     * minimumPriority is the index into minimumPriorityLabels, from 0 to 3. initSpinners resets
     * out-of-range values of both before selecting.
     */
    int subtaskDepth = 0;
    int minimumPriority = 0;
    /**
     * A position in the sort spinner, where 0 is the user order, or -2 when the Agenda View entry
     * is chosen. onCreate collapses incoming values 7 to 10 and 17 to 20 to 3 before the spinner
     * is built.
     */
    int sortBy;
    /**
     * The parent-sort button toggles this between 0 and 2. saveSortByThenBy stores it as a boolean
     * (true when it equals 2) for a single list and as the raw int for All Tasks.
     */
    int filterSortTaskType = 0;
    // Counts the sort spinner's selections; the first one comes from its setup, not the user.
    int firstLoadCount = 0;
    int defaultFilterMode = 0;
    private int separatorDisplayOption;
    private boolean showSeparators;
    private int showCountsOption = 0;
    private boolean expandNextWeek;
    private boolean expandCollapseOnClick;
    private boolean widgetSpecificLists;
    private boolean agendaMode;
    /**
     * Becomes true only in the onCreate branch for calledFrom 1 without the agendaMode key. It
     * sends every save path to saveSortByThenBy instead of saveSettings.
     */
    private boolean sortFilterMode = false;
    private boolean widgetPerList = false;
    /**
     * Read from last_used_show_filter in onCreate and written back unchanged by Save, by the
     * top-left button and by Back.
     */
    private boolean lastUsedShowFilter = false;
    private boolean isProVersion;
    private boolean isGermanLocale = false;
    private boolean isItalianLocale = false;
    private boolean isSwedishLocale = false;
    private boolean isSpanishLocale = false;
    private boolean isBrazilianLocale = false;
    private boolean showHelp;
    private int mainBackgroundColour;
    private int dateFormat;
    private int agendaShowCounts;

    // All Lists values
    private int allListsSortBy;
    private boolean allListsSortAscending;
    private int allListsThenBy;
    private boolean allListsThenByAscending;
    private int allListsSortParents;
    private boolean allListsShowOverdue;
    private boolean allListsShowCompleted;
    private boolean allListsCompletedAtBottom;
    private boolean allListsShowAnytime;
    private int allListsMinimumPriority;
    private int allListsSubtaskDepth;
    private int allListsFrom;
    private int allListsTo;

    // Current list values
    private int listSortBy;
    private boolean listSortAscending;
    private int listThenBy;
    private boolean listThenByAscending;
    private int listSortParents;
    private boolean listShowOverdue;
    private boolean listShowCompleted;
    private boolean listCompletedAtBottom;
    private boolean listShowAnytime;
    private int listMinimumPriority;
    private int listSubtaskDepth;
    private int listDaysPrevious;
    private int listDaysFuture;

    // All Tasks values
    private int allTasksSortBy;
    private boolean allTasksSortAscending;
    private int allTasksThenBy;
    private boolean allTasksThenByAscending;
    private int allTasksSortParents;
    private boolean allTasksShowOverdue;
    private boolean allTasksShowCompleted;
    private boolean allTasksCompletedAtBottom;
    private boolean allTasksShowAnytime;
    private int allTasksMinimumPriority;
    private int allTasksSubtaskDepth;
    private int allTasksFrom;
    private int allTasksTo;

    // All Tasks Agenda values
    private int agendaFilterSortTaskType;
    private boolean agendaShowOverdue;
    private boolean agendaShowCompleted;
    private boolean agendaCompletedAtBottom;
    private boolean agendaShowNoDueDate;
    private int agendaMinimumPriority;
    private int agendaSubtaskDepth;
    private int agendaFrom;
    private int agendaTo;

    private RelativeLayout mainLayout;
    private RelativeLayout controlsLayout;
    private RelativeLayout sortByLayout;
    RelativeLayout thenByLayout;
    private RelativeLayout checkboxesLayout;
    private RelativeLayout sortByThenByLayout;
    private RelativeLayout filterLayout;
    RelativeLayout selectListsLayout;
    private LinearLayout bottomSpinnersLayout;
    private RelativeLayout rangeLayout;
    private RelativeLayout applyToLayout;
    private RelativeLayout subtaskDepthLayout;
    private RelativeLayout minimumPriorityLayout;
    private RelativeLayout toLayout;
    private LinearLayout checkBoxes2Layout;
    TextView titleText;
    private Spinner fromSpinner;
    private Spinner toSpinner;
    private ArrayAdapter<CharSequence> fromAdapter;
    String[] fromLabels;
    /**
     * fromValues/fromLabels and toValues/toLabels are paired by index: spinner position i shows
     * label i and means option code i. The arrays returned by the create* helpers must therefore
     * keep the same length and order.
     */
    int[] fromValues;
    private int fromOption;
    private ArrayAdapter<CharSequence> toAdapter;
    String[] toLabels;
    int[] toValues;
    private int toOption;
    private Button displayButton;
    private Button helpButton;
    private Button showCompletedButton;
    Button completedAtBottomButton;
    private Button anytimeButton;
    private Button overdueButton;
    Button parentSortButton;
    private Button selectListsButton;
    private Button widgetListsButton;
    private Button saveButton;
    private Button cancelButton;
    private Button topLeftButton;
    private Button sortByAscDecButton;
    private Button thenByAscDecButton;
    private Button applyToCurrentButton;
    private Button applyToAllListsButton;
    Spinner sortBySpinner;
    Spinner thenBySpinner;
    private Spinner subtaskDepthSpinner;
    private Spinner minimumPrioritySpinner;
    private ArrayAdapter<CharSequence> sortByAdapter;
    ArrayAdapter<CharSequence> thenByAdapter;
    CharSequence[] sortByLabels;
    private CharSequence[] thenByLabels;
    /**
     * Maps each then-by spinner position to a sort position. buildThenByOptions fills it, and it
     * has one slot fewer than the main sort entries, because the entry chosen as sortBy is left
     * out.
     */
    int[] thenByValues;
    private String[] subtaskDepthLabels;
    private String[] minimumPriorityLabels;
    private int[] subtaskDepthValues;
    private TextView fromText;
    private TextView toText;
    private TextView rangeText;
    private TextView thenByText;
    private TextView exceptAllTasksText;
    private TextView applyToAllTasksText;
    private ArrayAdapter<CharSequence> subtaskDepthAdapter;
    private ArrayAdapter<CharSequence> minimumPriorityAdapter;
    private ImageView thenByBackImage;
    private ImageView sortByAscDecImage;
    private ImageView thenByAscDecImage;
    /**
     * Comma-separated ids of the lists shown in the agenda, or "-1" for all lists. agendaListIds
     * holds the same ids as longs, and setListsArrayFromAllListsArray rebuilds both together.
     */
    String agendaListsString;
    long[] agendaListIds;
    /**
     * One row per list in fetchAllListsAlphabetically order. Column 0 holds the list id and column
     * 1 holds 1 when the list is checked, else 0. createAllListsArray builds it, and it must exist
     * before getAgendaListCount or the widget list chooser read it.
     */
    long[][] allListsChecked;

    /**
     * Called when the activity is first created. This function will call a few other setup methods.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The application object and its database are fetched before super.onCreate. The database
        // handle is used later by getAllListsAndCurrentList, saveSettings and the two list
        // choosers.
        app = (TasksPlusGS) getApplicationContext();
        db = app.getDB();
        resources = getResources();

        // isProVersion decides whether the parent-sort and list-selection buttons act or only show
        // a toast. It also decides whether the parent-sort label gets a pro marker and a colour
        // span.
        isProVersion = Utilities.getVersion(getApplicationContext());

        super.onCreate(savedInstanceState);

        setContentView(R.layout.agenda_filter_layout);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();

        mainBackgroundColour = prefs.getInt("main_background_colour", -16374992);

        mainLayout = (RelativeLayout)findViewById(R.id.main);
        mainLayout.setBackgroundColor(mainBackgroundColour);

        showHelp = prefs.getBoolean("show_help", true);

        // Both preferences are stored as strings and parsed here, so a non-numeric value throws
        // NumberFormatException. dateFormat is passed to DateTimeUtil for the range text, and
        // agendaShowCounts becomes showCountsOption in agenda mode.
        dateFormat = Integer.parseInt(prefs.getString("date_format", "0"));
        agendaShowCounts = Integer.parseInt(prefs.getString("agenda_show_counts", "1"));

        // The boolean preference is turned into the 1/0 form that perListSorting uses. When extras
        // are present, the perListSorting extra replaces it further down.
        perListSortingPref = prefs.getBoolean("per_list_sorting", false) ? 1 : 0;
        lastUsedShowFilter = prefs.getBoolean("last_used_show_filter", false);

        originalPerListSorting = perListSortingPref;
        perListSorting = perListSortingPref;

        // Each flag except the Brazilian one needs Utilities.isUseLocales(). The Brazilian flag
        // depends on Utilities.isAllowBrazilian() and on the app_locale preference, which falls
        // back to default_locale when it is "0".
        isGermanLocale = Utilities.isUseLocales() && (Locale.GERMAN.equals(Locale.getDefault()) || Locale.GERMANY.equals(Locale.getDefault()));
        isItalianLocale = Utilities.isUseLocales() && (Locale.ITALIAN.equals(Locale.getDefault()) || Locale.ITALY.equals(Locale.getDefault()));
        isSwedishLocale = Utilities.isUseLocales() && (getBaseContext().getResources().getConfiguration().locale.getCountry().equals("SE")
                || getBaseContext().getResources().getConfiguration().locale.getLanguage().equals("sv"));
        String mAppLocale = prefs.getString("app_locale", "0");
        if (mAppLocale.equals("0")) {
            mAppLocale = prefs.getString("default_locale", "en-us");
        }
        isSpanishLocale = Utilities.isUseLocales() && Utilities.isAllowSpanish()
                && (getBaseContext().getResources().getConfiguration().locale.getCountry().equals("ES")
                || getBaseContext().getResources().getConfiguration().locale.getLanguage().equals("es"));
        isBrazilianLocale = Utilities.isAllowBrazilian()
                && (mAppLocale.equals("pt-BR"));

        sortByLayout = (RelativeLayout)findViewById(R.id.layoutSortBy);
        thenByLayout = (RelativeLayout)findViewById(R.id.layoutThenBy);
        rangeLayout = (RelativeLayout)findViewById(R.id.layoutRangeBit);
        titleText = (TextView)findViewById(R.id.textWgtAgendaFilterTitle);
        selectListsLayout = (RelativeLayout)findViewById(R.id.layoutSelectLists);
        bottomSpinnersLayout = (LinearLayout)findViewById(R.id.layoutBottomSpinners);
        applyToLayout = (RelativeLayout)findViewById(R.id.layoutApplyTo);
        fromSpinner = (Spinner)findViewById(R.id.spnAgendaFrom);
        // Each spinner gets a separate AgendaFilterSelectionListener instance built with this
        // activity.
        fromSpinner.setOnItemSelectedListener(new AgendaFilterSelectionListener(this));

        toLayout = (RelativeLayout)findViewById(R.id.layoutTo);
        toSpinner = (Spinner)findViewById(R.id.spnAgendaTo);
        toSpinner.setOnItemSelectedListener(new AgendaFilterSelectionListener(this));

        fromText = (TextView)findViewById(R.id.textAgendaFilterFrom);
        toText = (TextView)findViewById(R.id.textAgendaFilterTo);
        rangeText = (TextView)findViewById(R.id.textAgendaFilterRange);

        displayButton = (Button)findViewById(R.id.btnWgtAgendaFilterDisplay);
        displayButton.setOnClickListener(this);

        sortBySpinner = (Spinner)findViewById(R.id.spnSortBy);
        sortBySpinner.setOnItemSelectedListener(new AgendaFilterSelectionListener(this));

        thenBySpinner = (Spinner)findViewById(R.id.spnThenBy);
        thenBySpinner.setOnItemSelectedListener(new AgendaFilterSelectionListener(this));
        thenByBackImage = (ImageView)findViewById(R.id.back_SpnThenBy);

        sortByAscDecButton = (Button)findViewById(R.id.btnSortByAscDec);
        sortByAscDecImage = (ImageView)findViewById(R.id.back_btnSortByAscDec);
        sortByAscDecButton.setOnClickListener(this);

        thenByAscDecButton = (Button)findViewById(R.id.btnThenByAscDec);
        thenByAscDecImage = (ImageView)findViewById(R.id.back_btnThenByAscDec);
        thenByAscDecButton.setOnClickListener(this);

        thenByText = (TextView)findViewById(R.id.textThenBy);

        applyToCurrentButton = (Button)findViewById(R.id.btnApplyToCurrent);
        applyToCurrentButton.setOnClickListener(this);
        applyToAllListsButton = (Button)findViewById(R.id.btnApplyToAllLists);
        applyToAllListsButton.setOnClickListener(this);

        exceptAllTasksText = (TextView)findViewById(R.id.textExceptAllTasks);
        applyToAllTasksText = (TextView)findViewById(R.id.textApplyToAllTasks);

        helpButton = (Button)findViewById(R.id.btnHelp);
        helpButton.setOnClickListener(this);
        // Help stays hidden unless the sort and filter branch of onCreate runs, which makes it
        // visible.
        helpButton.setVisibility(View.GONE);

        filterLayout = (RelativeLayout)findViewById(R.id.layoutFilter);
        controlsLayout = (RelativeLayout)findViewById(R.id.layoutControls);
        sortByThenByLayout = (RelativeLayout)findViewById(R.id.layoutSortByThenBy);
        checkboxesLayout = (RelativeLayout)findViewById(R.id.layoutCheckboxes);
        checkBoxes2Layout = (LinearLayout)findViewById(R.id.layoutCheckBoxes2);

        showCompletedButton = (Button)findViewById(R.id.btnShowCompleted);
        showCompletedButton.setOnClickListener(this);

        // Completed At Bottom
        completedAtBottomButton = (Button)findViewById(R.id.btnCompletedAtBottom);
        completedAtBottomButton.setOnClickListener(this);

        anytimeButton = (Button)findViewById(R.id.btnAgAnytime);
        anytimeButton.setOnClickListener(this);

        overdueButton = (Button)findViewById(R.id.btnAgOverdue);
        overdueButton.setOnClickListener(this);

        parentSortButton = (Button)findViewById(R.id.btnParentSort);
        parentSortButton.setOnClickListener(this);
        // The label is built as title, then an optional pro marker, a newline and the detail text.
        // The 10dip size span starts one character past the title: with pro that skips the newline
        // and covers only the detail, and without pro it starts at the marker. Without pro, a
        // further colour span covers the whole text.
        Spannable str3 = new SpannableString(getString(R.string.textSortParentTasksOnly)
                + (isProVersion ? "\n" : (" " + getString(R.string.pro) + "\n"))
                + getString(R.string.textFilterSortTaskTypeDetail));
        str3.setSpan(new AbsoluteSizeSpan(10,
                true), getString(R.string.textSortParentTasksOnly).length() + 1, str3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (!isProVersion) {
            str3.setSpan(new ForegroundColorSpan(-6710887), 0, str3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        parentSortButton.setText(str3);

        subtaskDepthLayout = (RelativeLayout)findViewById(R.id.layoutSubtaskDepth);
        subtaskDepthSpinner = (Spinner)findViewById(R.id.spnSubtaskDepth);
        subtaskDepthSpinner.setOnItemSelectedListener(new AgendaFilterSelectionListener(this));

        // Labels and values are paired by index: position 0 is All with value -1, position 1 is
        // depth 0, and positions 2 to 6 are depths 1 to 5. getSubtaskDepthPosFromLevel searches
        // subtaskDepthValues to turn a stored depth back into a position.
        subtaskDepthLabels = new String[7];
        subtaskDepthLabels[0] = Utilities.capitalizeFirstLetter(resources.getString(R.string.all));
        subtaskDepthLabels[1] = "0 (" + getString(R.string.textFilterNoSubtasks) + ")";
        subtaskDepthLabels[2] = "1";
        subtaskDepthLabels[3] = "2";
        subtaskDepthLabels[4] = "3";
        subtaskDepthLabels[5] = "4";
        subtaskDepthLabels[6] = "5";

        subtaskDepthValues = new int[7];
        subtaskDepthValues[0] = -1;
        subtaskDepthValues[1] = 0;
        subtaskDepthValues[2] = 1;
        subtaskDepthValues[3] = 2;
        subtaskDepthValues[4] = 3;
        subtaskDepthValues[5] = 4;
        subtaskDepthValues[6] = 5;

        minimumPriorityLayout = (RelativeLayout)findViewById(R.id.layoutMinimumPriority);
        minimumPrioritySpinner = (Spinner)findViewById(R.id.spnMinimumPriority);
        minimumPrioritySpinner.setOnItemSelectedListener(new AgendaFilterSelectionListener(this));

        // The spinner position is stored directly as minimumPriority, so these four labels must
        // stay in the order 0 to 3.
        minimumPriorityLabels = new String[4];
        minimumPriorityLabels[0] = getString(R.string.textNone);
        minimumPriorityLabels[1] = isItalianLocale ? "Bassa" : getString(R.string.textPriorityLow);
        minimumPriorityLabels[2] = isItalianLocale ? "Media" : getString(R.string.textPriorityMed);
        minimumPriorityLabels[3] = getString(R.string.textPriorityHigh);

        selectListsButton = (Button)findViewById(R.id.btnSelectLists);
        selectListsButton.setOnClickListener(this);
        // In the Italian locale the button gets a fixed two-line label at a smaller text size
        // instead of the resource text.
        if (isItalianLocale) {
            selectListsButton.setTextSize(13);
            selectListsButton.setText("Seleziona gli elenchi di\nutte le attivit\u00e0 Agenda...");
        }

        widgetListsButton = (Button)findViewById(R.id.btnChkUseWgtSpecificLists);
        widgetListsButton.setOnClickListener(this);

        saveButton = (Button)findViewById(R.id.btnAgendaFilterSave);
        saveButton.setOnClickListener(this);
        cancelButton = (Button)findViewById(R.id.btnAgendaFilterCancel);
        cancelButton.setOnClickListener(this);
        topLeftButton = (Button)findViewById(R.id.btnTopLeft);
        topLeftButton.setOnClickListener(this);

        // set default values even if they may not be used
        agendaListIds = new long[1];
        agendaListIds[0] = -1; // default is "all lists"
        agendaListsString = "-1";
        daysBefore = -1; // -1 = all
        daysFuture = -1;
        showCompleted = true;
        showAnytime = true;

        // Bundle.getInt and getBoolean return 0 or false for absent keys. Once extras exist, every
        // field read below therefore loses the default set above, including showCompleted and
        // showAnytime.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            calledFrom = extras.getInt("calledFrom");
            currentListId = extras.getLong("mCurrentListId");
            // allTasksUseAgenda arrives as an int extra and is read only when the key is present.
            // Without the key the field keeps false.
            if (extras.containsKey("allTasksUseAgenda")) {
                allTasksUseAgenda = extras.getInt("allTasksUseAgenda") == 1 ? true : false;
            }

            showAnytime = extras.getBoolean("mShowAnytime");
            showOverdue = extras.getBoolean("mShowOverdue");

            showCompleted = extras.getBoolean("mShowCompleted");

            daysBefore = extras.getInt("mDaysBefore");
            daysFuture = extras.getInt("mDaysFuture");

            subtaskDepth = extras.getInt("subtask_levels");
            minimumPriority = extras.getInt("minimum_priority");

            sortBy = extras.getInt("sort_by");
            completedAtBottom = extras.getInt("mCompletedAtBottom") == 1 ? true : false;
            perListSorting = extras.getInt("perListSorting");
            // Incoming sortBy values 7 to 10 and 17 to 20 are collapsed to 3 and flagged. The sort
            // and filter branch then sets a descending sort, then-by 2 and a descending then-by
            // instead of reading the direction extras. For example, sortBy 18 becomes 3 with
            // legacySort 1.
            int legacySort = 0;
            if ((sortBy >= 7 && sortBy <= 10)
                    || (sortBy >= 17 && sortBy <= 20)) {
                sortBy = 3;
                legacySort = 1;
            }

            // calledFrom 1 opens the agenda filter when the agendaMode key is present, whatever
            // its value, and the sort and filter screen otherwise. calledFrom 8 opens the widget
            // layouts.
            if (calledFrom == 1) {
                if (extras.containsKey("agendaMode")) {
                    agendaMode = true;
                    separatorDisplayOption = extras.getInt("mSeparatorDisplayOption");

                    showSeparators = extras.getBoolean("mShowSeparators");
                    showCountsOption = agendaShowCounts;
                    expandNextWeek = extras.getBoolean("mExpandNextWeek");

                    // The agenda filter hides the sort controls and the apply-to choice. List
                    // selection is offered only when no single list is open.
                    sortByThenByLayout.setVisibility(View.GONE);
                    applyToLayout.setVisibility(View.GONE);
                    if (currentListId != -1L) {
                        selectListsLayout.setVisibility(View.GONE);
                    } else {
                        selectListsLayout.setVisibility(View.VISIBLE);
                    }
                    titleText.setText(getString(R.string.textAgendaFilter));

                    widgetSpecificLists = false;
                    widgetListsButton.setVisibility(View.GONE);

                    checkBoxes2Layout.setVisibility(View.GONE);
                    showCompletedButton.setVisibility(View.VISIBLE);
                } else {
                    agendaMode = false;
                    sortFilterMode = true;
                    // For All Tasks, both the plain and the agenda groups are loaded, and Agenda
                    // View is not offered as a sort. A stored sortBy of -2 is rewritten to 3
                    // ascending and committed to all_tasks_sort_by straight away.
                    if (currentListId == -1L) {
                        agendaViewAvailable = false;
                        getAllTasksAndAllTasksAgenda();
                        setAllTasksControls(allTasksUseAgenda);
                        if (sortBy == -2) { // Agenda View sort is replaced by due date here
                            prefsEditor.putInt("all_tasks_sort_by", 3).commit();
                            sortBy = 3;
                            sortByAscending = true;
                        }
                    } else {
                        // For a single list, Agenda View appears in the sort spinner only in
                        // per-list mode. Both the all-lists preferences and the list's own row are
                        // loaded into their groups.
                        if (perListSorting == 0) {
                            agendaViewAvailable = false;
                        } else {
                            agendaViewAvailable = true;
                        }
                        getAllListsAndCurrentList(currentListId);
                    }
                    // initSortLabels must run before setupSortSpinner and buildThenByOptions,
                    // because it sizes sortByLabels, thenByLabels and thenByValues from
                    // agendaViewAvailable.
                    initSortLabels();

                    if (legacySort == 0) {
                        sortByAscending = extras.getBoolean("sortByAscending");
                        currentThenBy = extras.getInt("currentThenBy");
                        thenByAscending = extras.getBoolean("thenByAscending");
                    } else {
                        sortByAscending = false;
                        currentThenBy = 2;
                        thenByAscending = false;
                    }

                    // A then-by of 0, or one equal to sortBy, is replaced by the default then-by
                    // for that sort, along with that default's direction. For example, sortBy 5
                    // with currentThenBy 5 takes Utilities.getDefaultThenBy(5).
                    if (currentThenBy == 0 || currentThenBy == sortBy) {
                        currentThenBy = Utilities.getDefaultThenBy(sortBy);
                        thenByAscending = Utilities.isSortOrderAscending(currentThenBy);
                    }

                    filterSortTaskType = extras.getInt("mFilterSortTaskType");

                    if (currentThenBy == 0 || currentThenBy == sortBy) {
                        // if there is no then by or it equals the sort by, use the default
                        currentThenBy = Utilities.getDefaultThenBy(sortBy);
                        thenByAscending = Utilities.isSortOrderAscending(currentThenBy);
                    }

                    if (sortBy == 0) { // for "None" option
                        sortByAscending = true;
                    }

                    // Agenda View on a single list gets the reduced sort-only layout. Otherwise
                    // setSortFilterMode hides the filter rows when a single list uses the user
                    // order, sortBy 0.
                    if (currentListId != -1L && sortBy == -2 && agendaViewAvailable) {
                        setSortByOnlyMode();
                    } else {
                        setSortFilterMode(currentListId != -1L && sortBy == 0, filterSortTaskType);
                    }
                    // The sort spinner is built only after the mode is chosen. The direction
                    // images and then-by state are then drawn from the fields settled above.
                    setupSortSpinner();
                    updateSortAscDecImage();
                    updateThenByAscDecImage();

                    setThenBySpinner(sortBy);

                    updateParentSortButton();

                    // For a single list the apply-to pair reads Current list / All lists. For All
                    // Tasks it is relabelled All Tasks / Agenda. The ticked style marks which
                    // group of settings is on screen.
                    if (currentListId != -1L) {
                        applyToLayout.setVisibility(View.VISIBLE);
                        exceptAllTasksText.setVisibility(View.VISIBLE);
                        applyToAllTasksText.setVisibility(View.GONE);

                        if (perListSorting == 1) { // Per List
                            applyToCurrentButton.setTextAppearance(getApplicationContext(), R.style.CheckNoImage);
                            applyToAllListsButton.setTextAppearance(getApplicationContext(), R.style.UnCheckNoImage);
                        } else {
                            applyToCurrentButton.setTextAppearance(getApplicationContext(), R.style.UnCheckNoImage);
                            applyToAllListsButton.setTextAppearance(getApplicationContext(), R.style.CheckNoImage);
                        }
                    } else {
                        applyToLayout.setVisibility(View.VISIBLE);
                        exceptAllTasksText.setVisibility(View.GONE);
                        applyToAllTasksText.setVisibility(View.GONE);
                        applyToCurrentButton.setText(getString(R.string.textAllTasks));
                        applyToAllListsButton.setText(getString(R.string.textAgenda));
                        if (allTasksUseAgenda == false) {
                            applyToCurrentButton.setTextAppearance(getApplicationContext(), R.style.CheckNoImage);
                            applyToAllListsButton.setTextAppearance(getApplicationContext(), R.style.UnCheckNoImage);
                        } else {
                            applyToCurrentButton.setTextAppearance(getApplicationContext(), R.style.UnCheckNoImage);
                            applyToAllListsButton.setTextAppearance(getApplicationContext(), R.style.CheckNoImage);
                        }
                    }
                    helpButton.setVisibility(View.VISIBLE);
                    if (currentListId == -1L && allTasksUseAgenda) {
                        thenByLayout.setVisibility(View.GONE);
                    }
                }
            } else if (calledFrom == 8) {
                // Widget launches pass range, depth and priority again. The wgtAgendaMode key
                // chooses the agenda layout, and a missing or empty mAgendaLists falls back to
                // "-1".
                widgetId = extras.getInt("widgetId");
                widgetPerList = extras.getBoolean("widgetPerList");

                subtaskDepth = extras.getInt("subtask_levels");
                minimumPriority = extras.getInt("minimum_priority");
                daysBefore = extras.getInt("mDaysBefore");
                daysFuture = extras.getInt("mDaysFuture");

                if (extras.containsKey("wgtAgendaMode")) {
                    agendaMode = true;
                    showSeparators = extras.getBoolean("mShowSeparators");
                    separatorDisplayOption = extras.getInt("mSeparatorDisplayOption");
                    expandCollapseOnClick = extras.getBoolean("mExpandCollapseSepClick", true);
                    expandNextWeek = extras.getBoolean("mExpandNextWeek");
                    agendaListsString = extras.getString("mAgendaLists");
                    if (agendaListsString == null || agendaListsString.length() == 0) {
                        agendaListsString = "-1";
                    }
                    setWidgetAgendaFilterMode(true);
                } else {
                    agendaMode = false;

                    setWidgetAgendaFilterMode(false);

                    // Only the key's presence matters. startDateMode switches the range label in
                    // setRangeText to the start-date wording.
                    if (extras.containsKey("startDateMode")) {
                        startDateMode = true;
                    }
                }

                // Widgets always get the Agenda View label, but with calledFrom 8 setupSortSpinner
                // selects only that entry, and only when sortBy is -2. Otherwise the sort spinner
                // keeps its default first position.
                agendaViewAvailable = true;
                initSortLabels();
                setupSortSpinner();
            }

            // Runs after both branches, so it overrides the value read in the sort and filter
            // branch. A missing key gives 0.
            filterSortTaskType = extras.getInt("mFilterSortTaskType", 0);
        } else {
            // finish() only schedules the close. onCreate still goes on to initSpinners and
            // updateAllButtons with the defaults set above.
            finish();
        }

        /*--------------------------------------------------------------------------*\
         | Check stored values.
        \*-------------------------------------------------------------------------*/

        if (savedInstanceState != null) {
            // Restored values overwrite the fields only after the layout was arranged from the
            // Intent extras. After recreation they reach the screen only through initSpinners and
            // updateAllButtons below. agendaListIds is rebuilt from the saved comma-separated
            // string.
            calledFrom = savedInstanceState.getInt("calledFrom");
            currentListId = savedInstanceState.getLong("mCurrentListId");
            showAnytime = savedInstanceState.getBoolean("mShowAnytime");
            showOverdue = savedInstanceState.getBoolean("mShowOverdue");
            showCompleted = savedInstanceState.getBoolean("mShowCompleted");
            daysBefore = savedInstanceState.getInt("mDaysBefore");
            daysFuture = savedInstanceState.getInt("mDaysFuture");
            subtaskDepth = savedInstanceState.getInt("subtask_levels");
            minimumPriority = savedInstanceState.getInt("minimum_priority");

            sortBy = savedInstanceState.getInt("sort_by");
            completedAtBottom = savedInstanceState.getInt("mCompletedAtBottom") == 1 ? true : false;
            separatorDisplayOption = savedInstanceState.getInt("mSeparatorDisplayOption");
            showSeparators = savedInstanceState.getBoolean("mShowSeparators");
            showCountsOption = savedInstanceState.getInt("mShowCounts");
            expandNextWeek = savedInstanceState.getBoolean("mExpandNextWeek");
            sortByAscending = savedInstanceState.getBoolean("sortByAscending");
            currentThenBy = savedInstanceState.getInt("currentThenBy");
            thenByAscending = savedInstanceState.getBoolean("thenByAscending");
            expandCollapseOnClick = savedInstanceState.getBoolean("mExpandCollapseSepClick", true);
            agendaListsString = savedInstanceState.getString("mAgendaLists");
            agendaListIds = convertListsStringToArray(agendaListsString);
            startDateMode = savedInstanceState.getBoolean("startDateMode");
            allTasksUseAgenda = savedInstanceState.getBoolean("allTasksUseAgenda");
            widgetPerList = savedInstanceState.getBoolean("widgetPerList");
            agendaMode = savedInstanceState.getBoolean("agendaMode");
            filterSortTaskType = savedInstanceState.getInt("mFilterSortTaskType");
            perListSorting = savedInstanceState.getInt("perListSorting");
        }

        /*--------------------------------------------------------------------------*\
         | Setup the spinners and buttons.
        \*-------------------------------------------------------------------------*/
        initSpinners();
        // initSpinners needs the label arrays and the range, depth and priority fields settled
        // above. updateAllButtons then draws each check button from its field.
        updateAllButtons();
    }

    /**
     * Agenda mode for All Tasks hides the sort and then-by rows and shows list selection. Plain
     * mode shows the sort row and hides list selection, but leaves the then-by row's visibility to
     * setupSortSpinner and setThenBy.
     */
    private void setAllTasksControls(boolean allTasksUseAgenda) {
        if (allTasksUseAgenda) {
            sortByLayout.setVisibility(View.GONE);
            thenByLayout.setVisibility(View.GONE);
            selectListsLayout.setVisibility(View.VISIBLE);
        } else {
            sortByLayout.setVisibility(View.VISIBLE);
            selectListsLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Each key written here is read back in onCreate's restore block. completedAtBottom is
        // stored as 1/0 to match that read, and the agenda list selection travels as its
        // comma-separated string.
        super.onSaveInstanceState(outState);

        outState.putInt("calledFrom", calledFrom);
        outState.putLong("mCurrentListId", currentListId);
        outState.putBoolean("mShowAnytime", showAnytime);
        outState.putBoolean("mShowOverdue", showOverdue);
        outState.putBoolean("mShowCompleted", showCompleted);
        outState.putInt("mDaysBefore", daysBefore);
        outState.putInt("mDaysFuture", daysFuture);
        outState.putInt("subtask_levels", subtaskDepth);
        outState.putInt("minimum_priority", minimumPriority);

        outState.putInt("sort_by", sortBy);
        outState.putInt("mCompletedAtBottom", completedAtBottom ? 1 : 0);
        outState.putInt("mSeparatorDisplayOption", separatorDisplayOption);
        outState.putBoolean("mShowSeparators", showSeparators);
        outState.putInt("mShowCounts", showCountsOption);
        outState.putBoolean("mExpandNextWeek", expandNextWeek);
        outState.putBoolean("sortByAscending", sortByAscending);
        outState.putInt("currentThenBy", currentThenBy);
        outState.putBoolean("thenByAscending", thenByAscending);
        outState.putBoolean("mExpandCollapseSepClick", expandCollapseOnClick);
        outState.putString("mAgendaLists", agendaListsString);
        outState.putBoolean("startDateMode", startDateMode);
        outState.putBoolean("allTasksUseAgenda", allTasksUseAgenda);
        outState.putBoolean("widgetPerList", widgetPerList);
        outState.putBoolean("agendaMode", agendaMode);
        outState.putInt("mFilterSortTaskType", filterSortTaskType);
        outState.putInt("perListSorting", perListSorting);
    }

    /*
     * This sets what controls are displayed for the widget filter.
     */
    private void setWidgetAgendaFilterMode(boolean agendaMode) {
        // Starts by hiding the sort, apply-to and show-completed rows. The agenda branch then
        // shows the display options and, when no single list is open, only list selection inside
        // the sort area. The non-agenda branch also hides the checkboxes and the date range when
        // sortBy is 0.
        sortByThenByLayout.setVisibility(View.GONE);
        applyToLayout.setVisibility(View.GONE);
        showCompletedButton.setVisibility(View.GONE);
        if (agendaMode) {
            findViewById(R.id.layoutAgendaFilterDisplay).setVisibility(View.VISIBLE);
            if (currentListId != -1L) {
                selectListsLayout.setVisibility(View.GONE);
            } else {
                sortByThenByLayout.setVisibility(View.VISIBLE);
                applyToLayout.setVisibility(View.GONE);
                ((TextView)findViewById(R.id.textApplyTo)).setVisibility(View.GONE);
                ((TextView)findViewById(R.id.textApplyToAllTasks)).setVisibility(View.GONE);
                sortByLayout.setVisibility((View.GONE));
                thenByLayout.setVisibility(View.GONE);
                selectListsLayout.setVisibility(View.VISIBLE);
            }
            minimumPriorityLayout.setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.layoutAgendaFilterDisplay).setVisibility(View.GONE);
            titleText.setText(getString(R.string.textWidgetSortFilter));
            if (sortBy == 0) {
                checkboxesLayout.setVisibility(View.GONE);
                subtaskDepthLayout.setVisibility(View.VISIBLE);
                findViewById(R.id.layoutRangeBit).setVisibility(View.GONE);
                selectListsLayout.setVisibility(View.GONE);
                minimumPriorityLayout.setVisibility(View.GONE);
            } else {
                selectListsLayout.setVisibility(View.GONE);
                checkBoxes2Layout.setVisibility(View.GONE);
                minimumPriorityLayout.setVisibility(View.VISIBLE);
                subtaskDepthLayout.setVisibility(View.VISIBLE);
            }
        }
        // With widgetPerList, the title depends on whether a list is open and on
        // allTasksUseAgenda. Without it, only sortBy -2 with no list selects the All Tasks Agenda
        // title and shows list selection. The parent-sort and widget-lists buttons are hidden in
        // every case.
        if (widgetPerList) {
            if (currentListId == -1L && allTasksUseAgenda) {
                titleText.setText(getString(R.string.textAllTasksAgendaFilter));
                selectListsLayout.setVisibility(View.VISIBLE);
            } else if (currentListId == -1L && allTasksUseAgenda == false) {
                titleText.setText(getString(R.string.textAllTasksFilter));
            } else {
                titleText.setText(getString(R.string.textCurrentListFilter));
            }
        } else {
            if (currentListId == -1L && sortBy == -2) {
                titleText.setText(getString(R.string.textAllTasksAgendaFilter));
                selectListsLayout.setVisibility(View.VISIBLE);
            }

        }
        parentSortButton.setVisibility(View.GONE);

        widgetSpecificLists = false;
        widgetListsButton.setVisibility(View.GONE);
    }

    /*
     * Shows the Agenda View filter: the sort direction is fixed and there is no then by.
     */
    final void setSortByOnlyMode() {
        titleText.setText(getString(R.string.textAgendaFilter));
        // Ascending is forced and the direction button disabled before the then-by row is hidden,
        // so a later save sends sortByAscending 1 for Agenda View.
        sortByAscending = true;
        setSortByAscDec(false);
        thenByLayout.setVisibility(View.GONE);

        if (currentListId != -1L) {
            selectListsLayout.setVisibility(View.GONE);
        } else {
            selectListsLayout.setVisibility(View.VISIBLE);
        }
    }

    /*
     * Restores the sort and filter title and the then by controls hidden by setSortByOnlyMode().
     */
    final void clearSortByOnlyMode() {
        // List selection is hidden here whether or not a single list is open.
        titleText.setText(getString(R.string.textSort) + " & " + getString(R.string.textFilter));
        thenByLayout.setVisibility(View.VISIBLE);
        selectListsLayout.setVisibility(View.GONE);
    }

    /*
     * The user order ("None") always runs ascending, as onCreate sets it.
     */
    final void prepareSortByFilter() {
        sortByAscending = true;
    }

    /*
     * Shows the sort directions after a spinner change may have altered them.
     */
    final void refreshAgendaFilter() {
        updateSortAscDecImage();
        updateThenByAscDecImage();
    }

    /*
     * Shows the sort and filter controls; a user sort hides the filter options.
     */
    final void setSortFilterMode(boolean user_sort, int parentTaskSort) {
        // For a user sort the filter rows are hidden, with the priority row set INVISIBLE so it
        // keeps its space, while show-completed stays. Otherwise parent sort, anytime, range, the
        // bottom spinners, priority and depth are all shown. checkBoxes2Layout is hidden in both
        // cases.
        titleText.setText(getString(R.string.textSort) + " & " + getString(R.string.textFilter));
        sortByThenByLayout.setVisibility(View.VISIBLE);
        if (currentListId != -1L) {
            selectListsLayout.setVisibility(View.GONE);
        }
        widgetSpecificLists = false;
        widgetListsButton.setVisibility(View.GONE);

        if (user_sort) {
            minimumPriorityLayout.setVisibility(View.INVISIBLE);
            bottomSpinnersLayout.setVisibility(View.GONE);
            checkBoxes2Layout.setVisibility(View.GONE);
            parentSortButton.setVisibility(View.GONE);
            anytimeButton.setVisibility(View.GONE);
            rangeLayout.setVisibility(View.GONE);
            showCompletedButton.setVisibility(View.VISIBLE);
        } else {
            parentSortButton.setVisibility(View.VISIBLE);
            checkBoxes2Layout.setVisibility(View.GONE);
            anytimeButton.setVisibility(View.VISIBLE);
            rangeLayout.setVisibility(View.VISIBLE);
            showCompletedButton.setVisibility(View.VISIBLE);
            bottomSpinnersLayout.setVisibility(View.VISIBLE);
            minimumPriorityLayout.setVisibility(View.VISIBLE);
            subtaskDepthLayout.setVisibility(View.VISIBLE);
        }
        filterLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Option codes paired by index with createFromArray. getFromTime gives their meaning in time:
     * -1 is no bound, 0 is today, 1 and 3 are days back, 11 and 12 are one and two weeks, 21, 23
     * and 26 are one, three and six months, and 31 and 32 are one and two years.
     */
    public static int[] createFromValues() {
        int values[] = {
                -1, 0, 1, 3, 11, 12, 21, 23, 26, 31, 32
        };
        return values;
    }

    /**
     * Eleven labels in the same order as createFromValues. They are built from string resources on
     * every call, so they follow the current locale.
     */
    public static String[] createFromArray(Resources resources) {
        String fromArray[] = {
                Utilities.capitalizeFirstLetter(resources
                        .getString(R.string.all)) + " " + resources.getString(R.string.textPast).toLowerCase(),
                resources.getString(R.string.textToday), resources.getString(R.string.textYesterday),
                resources.getString(R.string.textLast) + " 3 " + resources.getString(R.string.textDays),
                resources.getString(R.string.textLast) + " 1 " + resources.getString(R.string.textWeek),
                resources.getString(R.string.textLast) + " 2 " + resources.getString(R.string.textWeeks),
                resources.getString(R.string.textLast) + " 1 " + resources.getString(R.string.textMonth),
                resources.getString(R.string.textLast) + " 3 " + resources.getString(R.string.textMonths),
                resources.getString(R.string.textLast) + " 6 " + resources.getString(R.string.textMonths),
                resources.getString(R.string.textLast) + " 1 " + resources.getString(R.string.textYear),
                resources.getString(R.string.textLast) + " 2 " + resources.getString(R.string.textYears)
        };
        return fromArray;
    }

    /**
     * A linear search that returns the spinner index of fromTime, or -1 when the code is not in
     * fromValues. For example, 12 gives index 5.
     */
    public static int getFromOption(int[] fromValues, int fromTime) {
        int fromOption = -1;
        for (int i = 0; i < fromValues.length; i++) {
            if (fromTime == fromValues[i]) {
                fromOption = i;
                break;
            }
        }

        return fromOption;
    }

    /**
     * Paired by index with createToArray. Positions 1 and 2 differ from the from codes: getToTime
     * treats 1 and 2 as the end of today and the end of tomorrow.
     */
    public static int[] createToValues() {
        int values[] = {
                -1, 1, 2, 3, 11, 12, 21, 23, 26, 31, 32
        };
        return values;
    }

    public static String[] createToArray(Resources resources) {
        String toArray[] = {
                Utilities.capitalizeFirstLetter(resources
                        .getString(R.string.all)) + " " + resources.getString(R.string.textFuture).toLowerCase(),
                Utilities.capitalizeFirstLetter(resources
                        .getString(R.string.end)) + " " + resources.getString(R.string.textToday).toLowerCase(),
                Utilities.capitalizeFirstLetter(resources
                        .getString(R.string.end)) + " " + resources.getString(R.string.textTomorrow).toLowerCase(),
                resources.getString(R.string.next) + " 3 " + resources.getString(R.string.textDays),
                resources.getString(R.string.next) + " 1 " + resources.getString(R.string.textWeek),
                resources.getString(R.string.next) + " 2 " + resources.getString(R.string.textWeeks),
                resources.getString(R.string.next) + " 1 " + resources.getString(R.string.textMonth),
                resources.getString(R.string.next) + " 3 " + resources.getString(R.string.textMonths),
                resources.getString(R.string.next) + " 6 " + resources.getString(R.string.textMonths),
                resources.getString(R.string.next) + " 1 " + resources.getString(R.string.textYear),
                resources.getString(R.string.next) + " 2 " + resources.getString(R.string.textYears)
        };
        return toArray;
    }

    /**
     * Returns the index of toTime in toValues, or -1 when it is absent. For example, 21 gives
     * index 6.
     */
    public static int getToOption(int[] toValues, int toTime) {
        int toOption = -1;
        for (int i = 0; i < toValues.length; i++) {
            if (toTime == toValues[i]) {
                toOption = i;
                break;
            }
        }

        return toOption;
    }

    /*--------------------------------------------------------------------------*\
     | Load the spinner data.
    \*-------------------------------------------------------------------------*/

    private void initSpinners() {
        // The arrays and adapters are rebuilt on every call. The apply-to handlers call
        // initSpinners again after loading another group, and the spinner selections must follow
        // the newly loaded fields.
        fromValues = AgendaFilterActivity.createFromValues();
        fromLabels = AgendaFilterActivity.createFromArray(resources);

        toValues = AgendaFilterActivity.createToValues();
        toLabels = AgendaFilterActivity.createToArray(resources);

        fromAdapter = new ArrayAdapter<CharSequence>(this, R.layout.ut_simple_spinner_item_small, fromLabels);
        fromAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        fromSpinner.setAdapter(fromAdapter);

        toAdapter = new ArrayAdapter<CharSequence>(this, R.layout.ut_simple_spinner_item_small, toLabels);
        toAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        toSpinner.setAdapter(toAdapter);

        subtaskDepthAdapter = new ArrayAdapter<CharSequence>(this, R.layout.ut_simple_spinner_item_small,
                subtaskDepthLabels);
        subtaskDepthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        subtaskDepthSpinner.setAdapter(subtaskDepthAdapter);
        // Depth 6 passes this range check but has no entry in subtaskDepthValues, so
        // getSubtaskDepthPosFromLevel falls back to position 0.
        if (subtaskDepth < -1 || subtaskDepth > 6) {
            subtaskDepth = -1;
        }
        subtaskDepthSpinner.setSelection(getSubtaskDepthPosFromLevel(subtaskDepth));

        minimumPriorityAdapter = new ArrayAdapter<CharSequence>(this, R.layout.ut_simple_spinner_item_small,
                minimumPriorityLabels);
        minimumPriorityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        minimumPrioritySpinner.setAdapter(minimumPriorityAdapter);
        // minimumPriority doubles as the spinner position, so any value outside 0..3 is reset to 0
        // before it is selected.
        if (minimumPriority < 0 || minimumPriority > 3) {
            minimumPriority = 0;
        }
        minimumPrioritySpinner.setSelection(minimumPriority);

        // Stored option codes are turned back into spinner positions, and fromOption and toOption
        // keep those positions.
        fromOption = AgendaFilterActivity.getFromOption(fromValues, daysBefore);
        fromSpinner.setSelection(fromOption);

        toOption = AgendaFilterActivity.getToOption(toValues, daysFuture);
        toSpinner.setSelection(toOption);
    }

    /**
     * Position i of sortByLabels stands for sort code i, so the spinner is selected with sortBy
     * directly, while Agenda View (code -2) is the last label. The second branch skips widget
     * launches and All Tasks in agenda mode. Within it, sort 0 disables both direction and
     * then-by, sort 3 only hides the then-by row, and any other sort enables both and selects
     * currentThenBy.
     */
    private void setupSortSpinner() {
        sortByAdapter = new ArrayAdapter<CharSequence>(this, R.layout.ut_simple_spinner_item_small, sortByLabels);
        sortByAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sortBySpinner.setAdapter(sortByAdapter);

        if (agendaViewAvailable && sortBy == -2) {
            sortBySpinner.setSelection(sortByLabels.length - 1);
            setSortByOnlyMode();
        } else if ((currentListId != -1L || !allTasksUseAgenda) && calledFrom != 8) {
            sortBySpinner.setSelection(sortBy);
            buildThenByOptions();
            if (sortBy == 0) { // no sort
                setSortByAscDec(false);
                setThenBy(false);
            } else if (sortBy == 3) {
                thenByLayout.setVisibility(View.GONE);
            } else {
                setSortByAscDec(true);
                setThenBy(true);
                thenBySpinner.setSelection(getSpinnerPosForThenBy(currentThenBy), true);
            }
        }
    }

    /*--------------------------------------------------------------------------*\
     | Set the range bit text.
    \*-------------------------------------------------------------------------*/

    public void setRangeText() {

        // Both bounds are measured from local midnight today. Option 0 therefore starts at
        // 00:00:00.000 today, and each To option ends at a later midnight.
        GregorianCalendar cal = new GregorianCalendar();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        String rangeString = getString(startDateMode ? R.string.textStartDateRange : R.string.textDueDateRange) + ": ";

        // The selected positions are also stored in fromOption and toOption. A bound of 0, from
        // option -1 or an unknown code, prints the first label of that spinner instead of a date.
        int fromIndex = fromSpinner.getSelectedItemPosition();
        fromOption = fromIndex;
        int fromVal = fromValues[fromIndex];
        long fromTime = getFromTime(fromVal, cal.getTimeInMillis());

        if (fromTime > 0) {
            rangeString += DateTimeUtil.getDateStrForButton(fromTime, dateFormat);
        } else {
            rangeString += fromLabels[0];
        }

        rangeString += " - ";

        int toIndex = toSpinner.getSelectedItemPosition();
        toOption = toIndex;
        int toVal = toValues[toIndex];
        long toTime = getToTime(toVal, cal.getTimeInMillis());

        if (toTime > 0) {
            rangeString += DateTimeUtil.getDateStrForButton(toTime, dateFormat);
        } else {
            rangeString += toLabels[0];
        }

        String tempString = rangeString;

        if (TextUtils.isEmpty(tempString) || tempString == null) {
            tempString = "";
        }

        String dateRangeLabel;
        if (startDateMode) {
            dateRangeLabel = getString(R.string.textStartDateRange);
        } else {
            dateRangeLabel = getString(R.string.textDueDateRange);
        }
        // When neither bound is set, the whole text becomes the label plus the show-all string.
        // The spans below rely on the text always starting with the label and ": ".
        if (fromTime > 0 || toTime > 0) {
            // do nothing
        } else {
            tempString = dateRangeLabel + ": " + getString(R.string.textShowAll);
        }

        // The first span colours the label prefix and the second colours the rest. The prefix
        // length is computed again from dateRangeLabel, which is the same string that began
        // rangeString.
        Spannable str = new SpannableString(tempString);
        str.setSpan(new ForegroundColorSpan(-4473925), 0,
                (dateRangeLabel + ": ").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        str.setSpan(new ForegroundColorSpan(-1),
                (dateRangeLabel + ": ").length(), tempString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        rangeText.setText(str);
    }

    /*--------------------------------------------------------------------------*\
     | Gather the Sort By and Then By settings and return them.
    \*-------------------------------------------------------------------------*/

    public void saveSortByThenBy() {
        // The range spinners are read into daysBefore and daysFuture here, so edits made since the
        // last group swap reach the result. The then-by spinner is read only when it is enabled; a
        // disabled one shows a single None entry, and currentThenBy keeps its value.
        int fromIndex = fromSpinner.getSelectedItemPosition();
        fromOption = fromIndex;
        int fromVal = fromValues[fromIndex];
        daysBefore = fromVal;

        int toIndex = toSpinner.getSelectedItemPosition();
        toOption = toIndex;
        int toVal = toValues[toIndex];
        daysFuture = toVal;

        if (thenBySpinner.isEnabled()) {
            int thenBySpinnerPos = thenBySpinner.getSelectedItemPosition();
            currentThenBy = thenByValues[thenBySpinnerPos];
        }

        // A single list stores the per-list choice and a parent-only flag that is true when
        // filterSortTaskType is 2. All Tasks stores the raw task type and whether the agenda
        // variant is in use. Each put is committed at once.
        if (currentListId != -1L) {
            prefsEditor.putBoolean("per_list_sorting", (perListSorting == 1 ? true : false))
                    .commit();
            prefsEditor.putBoolean("sort_by_parents_only", (filterSortTaskType == 2 ? true : false))
                    .commit();
        } else {
            prefsEditor.putInt("all_tasks_sort_parents", filterSortTaskType).commit();
            prefsEditor.putInt("all_tasks_use_agenda", (allTasksUseAgenda ? 1 : 0)).commit();
        }

        // Tell the list to refresh.
        String actionString = "192";
        Intent newIntent = new Intent();
        newIntent.setAction(actionString);
        getApplicationContext().sendBroadcast(newIntent);

        // Return the updated settings.
        Intent intent = new Intent();
        // The caller can recognise this result by calledFrom 18 and NormalSort true. Both
        // directions and completedAtBottom are sent as 1/0 ints.
        intent.putExtra("calledFrom", 18);
        intent.putExtra("NormalSort", true);
        intent.putExtra("sortBy", sortBy);
        intent.putExtra("sortByAscending", (sortByAscending ? 1 : 0));

        intent.putExtra("thenBy", currentThenBy);
        intent.putExtra("thenByAscending", (thenByAscending ? 1 : 0));
        intent.putExtra("mFilterSortTaskType", filterSortTaskType);
        intent.putExtra("mCurrentListId", currentListId);
        intent.putExtra("mShowAnytime", showAnytime);
        // All Tasks in Agenda mode keeps the overdue setting as last used
        if (currentListId == -1L && allTasksUseAgenda == false) {
            showOverdue = true;
        } else {
            if (currentListId == -1L && allTasksUseAgenda) {
            } else {
                // For a single list, only the Agenda View sort (-2) keeps the user's overdue
                // toggle. Any other sort sends true.
                if (sortBy != -2) {
                    showOverdue = true;
                }
            }
        }
        intent.putExtra("mShowOverdue", showOverdue);
        intent.putExtra("mShowCompleted", showCompleted);

        intent.putExtra("mDaysBefore", daysBefore);
        intent.putExtra("mDaysFuture", daysFuture);
        intent.putExtra("mAgendaLists", agendaListsString);
        intent.putExtra("mFilterSortTaskType", filterSortTaskType);
        intent.putExtra("mAgendaWgtSpecificLists", widgetSpecificLists);
        intent.putExtra("subtask_levels", subtaskDepth);
        intent.putExtra("minimum_priority", minimumPriority);
        intent.putExtra("perListSorting", perListSorting);
        intent.putExtra("mCompletedAtBottom", (completedAtBottom ? 1 : 0));
        intent.putExtra("allTasksUseAgenda", allTasksUseAgenda);
        setResult(RESULT_OK, intent);
        finish();
    }

    /*--------------------------------------------------------------------------*\
     | Gather the settings and return them.
    \*-------------------------------------------------------------------------*/

    public void saveSettings() {
        // getAgendaListCount is reached only when widgetSpecificLists is true, so allListsChecked
        // must have been built by then. With no list checked, the screen stays open and a toast
        // asks for a selection.
        if (widgetSpecificLists == true && getAgendaListCount() == 0) {
            Toast.makeText(this, "At least one list must be selected.",
                    Toast.LENGTH_LONG).show();
        } else {
            int fromIndex = fromSpinner.getSelectedItemPosition();
            fromOption = fromIndex;
            int fromVal = fromValues[fromIndex];
            daysBefore = fromVal;

            int toIndex = toSpinner.getSelectedItemPosition();
            toOption = toIndex;
            int toVal = toValues[toIndex];
            daysFuture = toVal;

            // Every result carries the widget id, the display fields, the list selection string
            // and sort_by. widgetId is put as a long because the field is a long.
            Intent intent = new Intent();
            intent.putExtra("widgetId", widgetId);
            intent.putExtra("mCurrentListId", currentListId);
            intent.putExtra("mShowSeparators", showSeparators);
            intent.putExtra("mShowCounts", showCountsOption);
            intent.putExtra("mExpandNextWeek", expandNextWeek);
            intent.putExtra("widgetPerList", widgetPerList);
            intent.putExtra("mExpandCollapseSepClick", expandCollapseOnClick);
            intent.putExtra("mSeparatorDisplayOption", separatorDisplayOption);
            intent.putExtra("mShowAnytime", showAnytime);
            intent.putExtra("mShowOverdue", showOverdue);
            intent.putExtra("mShowCompleted", showCompleted);
            intent.putExtra("mFilterSortTaskType", filterSortTaskType);
            intent.putExtra("mCompletedAtBottom", (completedAtBottom ? 1 : 0));
            intent.putExtra("mAgendaLists", agendaListsString);
            intent.putExtra("mAgendaWgtSpecificLists", widgetSpecificLists);
            intent.putExtra("sort_by", sortBy);

            // A per-list widget (calledFrom 8 with widgetPerList) keeps range, priority and depth
            // in storage and leaves them out of the intent. Every other launch returns them as
            // extras.
            if (calledFrom == 8 && widgetPerList) {
                if (currentListId == -1L) {
                    if (agendaMode) { // all tasks with Agenda for all lists
                        // Agenda and plain All Tasks use separate preference keys. They are the
                        // same agenda_ and alltasks_ keys that getAllTasksAndAllTasksAgenda reads.
                        prefsEditor.putInt("agenda_from", daysBefore);
                        prefsEditor.putInt("agenda_to", daysFuture);
                        prefsEditor.putInt("agenda_minimum_priority", minimumPriority);
                        prefsEditor.putInt("agenda_subtask_depth", subtaskDepth);
                        prefsEditor.commit();
                    } else { // all tasks
                        prefsEditor.putInt("alltasks_from", daysBefore);
                        prefsEditor.putInt("alltasks_to", daysFuture);
                        prefsEditor.putInt("alltasks_minimum_priority", minimumPriority);
                        prefsEditor.putInt("alltasks_subtask_depth", subtaskDepth);
                        prefsEditor.commit();
                    }
                } else {
                    // DaysBefore, DaysFuture, SubtaskDepth, MinimumPriority are set in the list
                    TaskList list = db.getList(currentListId);
                    // When db.getList returns null, nothing is stored for the list, but the result
                    // is still returned.
                    if (list != null) {
                        list.setMinimumPriority(minimumPriority);
                        list.setSubtaskDepth(subtaskDepth);
                        list.setDaysPrevious(daysBefore);
                        list.setDaysFuture(daysFuture);
                        if (db.putListSortFilter(currentListId, list) == false) {
                        }
                    }
                }
            } else {
                intent.putExtra("mDaysBefore", daysBefore);
                intent.putExtra("mDaysFuture", daysFuture);
                intent.putExtra("subtask_levels", subtaskDepth);
                intent.putExtra("minimum_priority", minimumPriority);
            }
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back saves the same way as the Save button. If saveSettings rejects an empty list
        // selection it does not finish, and super.onBackPressed then closes the screen without a
        // RESULT_OK result.
        prefsEditor.putBoolean("last_used_show_filter", lastUsedShowFilter)
                .commit();
        if (sortFilterMode) {
            saveSortByThenBy();
        } else {
            saveSettings();
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Returns false for every key, so this listener consumes no key event.
        return false;
    }

    /*--------------------------------------------------------------------------*\
     | Call the called back method from the called out activity.
    \*-------------------------------------------------------------------------*/

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only a RESULT_OK reply to request 91 is read; 91 is the display options screen started
        // from onClick. Each missing extra falls back to the default given here.
        if (requestCode == 91 && resultCode == RESULT_OK) {
            expandCollapseOnClick = intent.getBooleanExtra("mExpandCollapseSepClick", true);
            separatorDisplayOption = intent.getIntExtra("mSeparatorDisplayOption", 2);
            showSeparators = intent.getBooleanExtra("mShowSeparators", true);
            showCountsOption = intent.getIntExtra("mShowCounts", 0);
            expandNextWeek = intent.getBooleanExtra("mExpandNextWeek", true);
        }
    }

    @Override
    public void onClick(View v) {
        // Save, the top-left button and Back follow the same steps: commit last_used_show_filter,
        // then save according to the mode. Both save methods end with finish, except when
        // saveSettings rejects the list selection.
        if (v == saveButton) {
            prefsEditor.putBoolean("last_used_show_filter", lastUsedShowFilter)
                    .commit();
            if (sortFilterMode) {
                saveSortByThenBy();
            } else {
                saveSettings();
            }
        } else if (v == cancelButton) {
            finish();
        } else if (v == displayButton) {

            // The display options screen receives the current display fields and one mode key that
            // matches this screen's mode. Its reply comes back through onActivityResult with
            // request code 91.
            Intent nextScreen = new Intent(this, AgendaDisplayOptionsActivity.class);
            nextScreen.putExtra("origCalledFrom", calledFrom);
            nextScreen.putExtra("calledFrom", 91);
            nextScreen.putExtra("widgetId", widgetId);
            nextScreen.putExtra("mCurrentListId", currentListId);
            nextScreen.putExtra("sort_by", sortBy);
            nextScreen.putExtra("mExpandCollapseSepClick", expandCollapseOnClick);
            nextScreen.putExtra("mSeparatorDisplayOption", separatorDisplayOption);
            nextScreen.putExtra("mShowSeparators", showSeparators);
            nextScreen.putExtra("mShowCounts", showCountsOption);
            nextScreen.putExtra("mExpandNextWeek", expandNextWeek);

            if (calledFrom == 8 && agendaMode) { // Agenda Widget
                nextScreen.putExtra("wgtAgendaMode", true);
            } else if (calledFrom == 1 && agendaMode) {
                nextScreen.putExtra("agendaMode", true);
            } else {
                nextScreen.putExtra("sortFilterMode", true);
            }
            startActivityForResult(nextScreen, 91);

        }

        // This second chain runs after the first one for every click. None of its buttons appears
        // in the first chain, so each click is handled once.
        if (v == sortByAscDecButton) {
            sortByAscending = !sortByAscending;
            updateSortAscDecImage();
        } else if (v == thenByAscDecButton) {
            thenByAscending = !thenByAscending;
            updateThenByAscDecImage();
        } else if (v == overdueButton) {
            showOverdue = !showOverdue;
            updateOverdueButton();
        } else if (v == anytimeButton) {
            showAnytime = !showAnytime;
            updateAnytimeButton();
        } else if (v == showCompletedButton) {
            showCompleted = !showCompleted;
            updateShowCompletedButton();
        } else if (v == completedAtBottomButton) {
            completedAtBottom = !completedAtBottom;
            updateCompletedAtBottomButton();
        } else if (v == parentSortButton) {
            if (isProVersion) {
                // Pro only: toggles between 0 and 2. In sort and filter mode, for a single list or
                // plain All Tasks, it then runs setSortFilterMode again so the layout follows
                // whether the sort spinner is on the user order.
                filterSortTaskType = (filterSortTaskType != 0 ? 0 : 2);
                updateParentSortButton();

                if ((currentListId != -1L || allTasksUseAgenda == false) && calledFrom != 8) {
                    if (sortFilterMode) {
                        setSortFilterMode(sortBySpinner.getSelectedItemPosition() == 0 ? true : false, filterSortTaskType);
                    }
                }
            } else {
                Toast.makeText(this, getString(R.string.gopro_profeature),
                        Toast.LENGTH_SHORT).show();
            }
        } else if (v == widgetListsButton) {
            widgetSpecificLists = !widgetSpecificLists;
            updateWidgetListsButton();
        } else if (v == selectListsButton) {
            // Pro only: the widget-specific chooser is used when widgetSpecificLists is set, and
            // otherwise the chooser that starts from each list's stored flag.
            if (isProVersion) {
                if (widgetSpecificLists) {
                    doAgendaChooseWidgetLists();
                } else {
                    doAgendaChooseMainLists();
                }
            } else {
                Toast.makeText(this, getString(R.string.gopro_profeature),
                        Toast.LENGTH_SHORT).show();
            }
        } else if (v == applyToCurrentButton) { // current list or All Tasks depending on the current list
            if (currentListId != -1L) { // current list
                if (perListSorting == 0) { // this means it was "Applied to all lists", now select Current List
                    // perListSorting 1 marks the list's own settings as the ones to save, and the
                    // ticked style moves to the Current list button. Clicking while per-list mode
                    // is already active does nothing.
                    perListSorting = 1;
                    applyToCurrentButton.setTextAppearance(getApplicationContext(), R.style.CheckNoImage);
                    applyToAllListsButton.setTextAppearance(getApplicationContext(), R.style.UnCheckNoImage);

                    // These need record the current values before loading the new ones
                    allListsSortBy = sortBy;
                    allListsSortAscending = sortByAscending;
                    allListsThenBy = currentThenBy;
                    allListsThenByAscending = thenByAscending;
                    allListsSortParents = filterSortTaskType;
                    allListsShowOverdue = showOverdue;
                    allListsShowCompleted = showCompleted;
                    allListsCompletedAtBottom = completedAtBottom;
                    allListsShowAnytime = showAnytime;
                    allListsMinimumPriority = minimumPriority;
                    allListsSubtaskDepth = subtaskDepth;

                    // The range spinners are read now so the all-lists group gets the range on
                    // screen, not the value from the last save.
                    int fromIndex = fromSpinner.getSelectedItemPosition();
                    fromOption = fromIndex;
                    int fromVal = fromValues[fromIndex];
                    daysBefore = fromVal;

                    int toIndex = toSpinner.getSelectedItemPosition();
                    toOption = toIndex;
                    int toVal = toValues[toIndex];
                    daysFuture = toVal;

                    allListsFrom = daysBefore;
                    allListsTo = daysFuture;

                    // Now retrieve state from the other screen
                    sortBy = listSortBy;
                    sortByAscending = listSortAscending;
                    currentThenBy = listThenBy;
                    thenByAscending = listThenByAscending;
                    // The loaded list sort is collapsed the same way as in onCreate: 7 to 10 and
                    // 17 to 20 become 3 descending, with then-by 2 descending.
                    if ((sortBy >= 7 && sortBy <= 10)
                            || (sortBy >= 17 && sortBy <= 20)) {
                        sortBy = 3;
                        sortByAscending = false;
                        currentThenBy = 2;
                        thenByAscending = false;
                    }
                    filterSortTaskType = listSortParents;
                    showOverdue = listShowOverdue;
                    showCompleted = listShowCompleted;
                    completedAtBottom = listCompletedAtBottom;
                    showAnytime = listShowAnytime;
                    minimumPriority = listMinimumPriority;
                    subtaskDepth = listSubtaskDepth;
                    daysBefore = listDaysPrevious;
                    daysFuture = listDaysFuture;
                    // Redraw order: direction images and check buttons, then the spinners from the
                    // loaded range, depth and priority, then the sort spinner. The sort spinner is
                    // built once more after agendaViewAvailable becomes true, so Agenda View joins
                    // the sort labels.
                    updateSortAscDecImage();
                    updateThenByAscDecImage();
                    updateAllButtons();
                    initSpinners();
                    setupSortSpinner();

                    agendaViewAvailable = true;
                    initSortLabels();
                    setupSortSpinner();
                }
            } else {
                // For All Tasks the same pair switches between the plain and agenda groups.
                // Clicking the choice that is already active only runs setAllTasksControls again.
                if (allTasksUseAgenda) {
                    allTasksUseAgenda = false;
                    applyToCurrentButton.setTextAppearance(getApplicationContext(), R.style.CheckNoImage);
                    applyToAllListsButton.setTextAppearance(getApplicationContext(), R.style.UnCheckNoImage);

                    // These need record the current values before loading the new ones
                    agendaFilterSortTaskType = filterSortTaskType;
                    // The agenda group holds only filter fields, so the sort fields on screen are
                    // not saved into it. The plain All Tasks sort is then loaded.
                    agendaShowOverdue = showOverdue;
                    agendaShowCompleted = showCompleted;
                    agendaCompletedAtBottom = completedAtBottom;
                    agendaShowNoDueDate = showAnytime;
                    agendaMinimumPriority = minimumPriority;
                    agendaSubtaskDepth = subtaskDepth;

                    int fromIndex = fromSpinner.getSelectedItemPosition();
                    fromOption = fromIndex;
                    int fromVal = fromValues[fromIndex];
                    daysBefore = fromVal;

                    int toIndex = toSpinner.getSelectedItemPosition();
                    toOption = toIndex;
                    int toVal = toValues[toIndex];
                    daysFuture = toVal;

                    agendaFrom = daysBefore;
                    agendaTo = daysFuture;

                    // Now retrieve state from the other screen
                    sortBy = allTasksSortBy;
                    sortByAscending = allTasksSortAscending;
                    currentThenBy = allTasksThenBy;
                    thenByAscending = allTasksThenByAscending;
                    if ((sortBy >= 7 && sortBy <= 10)
                            || (sortBy >= 17 && sortBy <= 20)) {
                        sortBy = 3;
                        sortByAscending = false;
                        currentThenBy = 2;
                        thenByAscending = false;
                    }
                    filterSortTaskType = allTasksSortParents;
                    showOverdue = allTasksShowOverdue;
                    showCompleted = allTasksShowCompleted;
                    completedAtBottom = allTasksCompletedAtBottom;
                    showAnytime = allTasksShowAnytime;
                    minimumPriority = allTasksMinimumPriority;
                    subtaskDepth = allTasksSubtaskDepth;
                    daysBefore = allTasksFrom;
                    daysFuture = allTasksTo;
                    updateSortAscDecImage();
                    updateThenByAscDecImage();
                    updateAllButtons();
                    initSpinners();
                    setupSortSpinner();
                }
                setAllTasksControls(allTasksUseAgenda);
            }
        } else if (v == applyToAllListsButton) { // All Lists or the All Tasks Agenda depending on the current list
            if (currentListId != -1L) { // current list
                // Mirror of the Current list case: the list group takes the displayed values and
                // the all-lists group is loaded. Afterwards Agenda View is dropped from the sort
                // labels, and the sort spinner is rebuilt without it.
                if (perListSorting != 0) { // this means it was the Current List, now select "Applied to all lists"
                    perListSorting = 0;
                    applyToCurrentButton.setTextAppearance(getApplicationContext(), R.style.UnCheckNoImage);
                    applyToAllListsButton.setTextAppearance(getApplicationContext(), R.style.CheckNoImage);

                    // These need record the current values before loading the new ones
                    listSortBy = sortBy;
                    listSortAscending = sortByAscending;
                    listThenBy = currentThenBy;
                    listThenByAscending = thenByAscending;
                    listSortParents = filterSortTaskType;
                    listShowOverdue = showOverdue;
                    listShowCompleted = showCompleted;
                    listCompletedAtBottom = completedAtBottom;
                    listShowAnytime = showAnytime;
                    listMinimumPriority = minimumPriority;
                    listSubtaskDepth = subtaskDepth;

                    int fromIndex = fromSpinner.getSelectedItemPosition();
                    fromOption = fromIndex;
                    int fromVal = fromValues[fromIndex];
                    daysBefore = fromVal;

                    int toIndex = toSpinner.getSelectedItemPosition();
                    toOption = toIndex;
                    int toVal = toValues[toIndex];
                    daysFuture = toVal;

                    listDaysPrevious = daysBefore;
                    listDaysFuture = daysFuture;

                    // Now retrieve state from the other screen
                    sortBy = allListsSortBy;
                    sortByAscending = allListsSortAscending;
                    currentThenBy = allListsThenBy;
                    thenByAscending = allListsThenByAscending;
                    if ((sortBy >= 7 && sortBy <= 10)
                            || (sortBy >= 17 && sortBy <= 20)) {
                        sortBy = 3;
                        sortByAscending = false;
                        currentThenBy = 2;
                        thenByAscending = false;
                    }
                    filterSortTaskType = allListsSortParents;
                    showOverdue = allListsShowOverdue;
                    showCompleted = allListsShowCompleted;
                    completedAtBottom = allListsCompletedAtBottom;
                    showAnytime = allListsShowAnytime;
                    minimumPriority = allListsMinimumPriority;
                    subtaskDepth = allListsSubtaskDepth;
                    daysBefore = allListsFrom;
                    daysFuture = allListsTo;
                    updateSortAscDecImage();
                    updateThenByAscDecImage();
                    updateAllButtons();
                    initSpinners();
                    setupSortSpinner();
                    agendaViewAvailable = false;
                    initSortLabels();
                    setupSortSpinner();
                }
            } else {
                // Switching plain All Tasks to agenda saves both sort and filter fields into the
                // All Tasks group but loads only filter fields. sortBy and the directions stay as
                // they were, while setAllTasksControls hides the sort rows.
                if (allTasksUseAgenda == false) {
                    allTasksUseAgenda = true;
                    applyToCurrentButton.setTextAppearance(getApplicationContext(), R.style.UnCheckNoImage);
                    applyToAllListsButton.setTextAppearance(getApplicationContext(), R.style.CheckNoImage);

                    // These need record the current values before loading the new ones
                    allTasksSortBy = sortBy;
                    allTasksSortAscending = sortByAscending;
                    allTasksThenBy = currentThenBy;
                    allTasksThenByAscending = thenByAscending;
                    allTasksSortParents = filterSortTaskType;
                    allTasksShowOverdue = showOverdue;
                    allTasksShowCompleted = showCompleted;
                    allTasksCompletedAtBottom = completedAtBottom;
                    allTasksShowAnytime = showAnytime;
                    allTasksMinimumPriority = minimumPriority;
                    allTasksSubtaskDepth = subtaskDepth;

                    int fromIndex = fromSpinner.getSelectedItemPosition();
                    fromOption = fromIndex;
                    int fromVal = fromValues[fromIndex];
                    daysBefore = fromVal;

                    int toIndex = toSpinner.getSelectedItemPosition();
                    toOption = toIndex;
                    int toVal = toValues[toIndex];
                    daysFuture = toVal;

                    allTasksFrom = daysBefore;
                    allTasksTo = daysFuture;

                    // Now retrieve state from the other screen
                    filterSortTaskType = agendaFilterSortTaskType;
                    showOverdue = agendaShowOverdue;
                    showCompleted = agendaShowCompleted;
                    completedAtBottom = agendaCompletedAtBottom;
                    showAnytime = agendaShowNoDueDate;
                    minimumPriority = agendaMinimumPriority;
                    subtaskDepth = agendaSubtaskDepth;
                    daysBefore = agendaFrom;
                    daysFuture = agendaTo;
                    updateSortAscDecImage();
                    updateThenByAscDecImage();
                    updateAllButtons();
                    initSpinners();
                    setupSortSpinner();
                }
                setAllTasksControls(allTasksUseAgenda);
            }

        } else if (v == helpButton) {
            // Opens the help screen with calledFrom 18 as request 16. onActivityResult does
            // nothing for that request.
            Intent helpIntent = new Intent(this, HelpActivity2.class);
            helpIntent.putExtra("calledFrom", 18);
            startActivityForResult(helpIntent, 16);
        } else if (v == topLeftButton) {
            prefsEditor.putBoolean("last_used_show_filter", lastUsedShowFilter)
                    .commit();
            if (sortFilterMode) {
                saveSortByThenBy();
            } else {
                saveSettings();
            }
        }
    }

    /*--------------------------------------------------------------------------*\
     | Set the widget state for a specific button.
    \*-------------------------------------------------------------------------*/

    private void updateOverdueButton() {
        // Each update*Button method swaps the button's background between the ticked and unticked
        // drawables, and leaves the button text alone.
        if (showOverdue) {
            overdueButton
                    .setBackgroundDrawable(getResources().getDrawable(R.drawable.check_btn_ticked_wide_patch));
        } else {
            overdueButton.setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.check_btn_unticked_wide_patch));
        }
    }

    private void updateAnytimeButton() {
        if (showAnytime) {
            anytimeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.check_btn_ticked_wide_patch));
        } else {
            anytimeButton.setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.check_btn_unticked_wide_patch));
        }
    }

    /**
     * Besides the tick, this decides whether completedAtBottom can be changed at all. It is
     * therefore called again from onResume and updateAllButtons, so the choice follows the current
     * sortBy, showCompleted and agendaMode.
     */
    private void updateShowCompletedButton() {
        if (showCompleted) {
            showCompletedButton
                    .setBackgroundDrawable(getResources().getDrawable(R.drawable.check_btn_ticked_wide_patch));
        } else {
            showCompletedButton.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.check_btn_unticked_wide_patch));
        }
        // Completed-at-bottom is offered only when completed tasks are shown, the sort is 0, and
        // the screen is not in agenda mode.
        if (showCompleted && sortBy == 0 && sortBy != -2 && agendaMode == false) {
            completedAtBottomButton.setVisibility(View.VISIBLE);
        } else {
            completedAtBottomButton.setVisibility(View.GONE);
        }
    }

    private void updateCompletedAtBottomButton() {
        if (completedAtBottom) {
            completedAtBottomButton.setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.check_btn_ticked_wide_patch));
        } else {
            completedAtBottomButton.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.check_btn_unticked_wide_patch));
        }
    }

    private void updateWidgetListsButton() {
        if (widgetSpecificLists) {
            widgetListsButton.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.check_btn_ticked_wide_patch));
        } else {
            widgetListsButton.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.check_btn_unticked_wide_patch));
        }
    }

    /**
     * Ticked for any filterSortTaskType above 0. The click handler itself only sets 0 or 2.
     */
    private void updateParentSortButton() {
        if (filterSortTaskType > 0) {
            parentSortButton
                    .setBackgroundDrawable(getResources().getDrawable(R.drawable.check_btn_ticked_wide_patch));
        } else {
            parentSortButton.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.check_btn_unticked_wide_patch));
        }
    }

    /*--------------------------------------------------------------------------*\
     | Set the widget state for all buttons.
    \*-------------------------------------------------------------------------*/

    private void updateAllButtons() {
        // Redraws every check button from its field. Called at the end of onCreate and after each
        // group swap.
        updateOverdueButton();
        updateAnytimeButton();
        updateWidgetListsButton();
        updateShowCompletedButton();
        updateCompletedAtBottomButton();
        updateParentSortButton();
    }

    /**
     * Subtracts the option's span from currentTime; setRangeText passes local midnight. For
     * example, option 11 from midnight today gives midnight seven days ago. Option -1 or an
     * unknown code gives 0, which setRangeText shows as no lower bound. Month and year steps use
     * Calendar.add, so a one-month step from the 31st lands on the last day of a shorter month.
     */
    public static long getFromTime(int mDaysBefore, long currentTime) {
        String logMsg = "getFromTime() - option = " + mDaysBefore + "todayStartTime = "
                + DateTimeUtil.getDateStringWithTimeAndWeekday24Medium(currentTime, 0);
        long fromTime = 0;
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTimeInMillis(currentTime);
        switch (mDaysBefore) {
            case -1:
                fromTime = 0;
                break;
            case 0:
                fromTime = cal.getTimeInMillis();
                break;
            case 1:
                cal.add(Calendar.DATE, -1);
                fromTime = cal.getTimeInMillis();
                break;
            case 3:
                cal.add(Calendar.DATE, -3);
                fromTime = cal.getTimeInMillis();
                break;
            case 11:
                cal.add(Calendar.DATE, -7);
                fromTime = cal.getTimeInMillis();
                break;
            case 12:
                cal.add(Calendar.DATE, -14);
                fromTime = cal.getTimeInMillis();
                break;
            case 21:
                cal.add(Calendar.MONTH, -1);
                fromTime = cal.getTimeInMillis();
                break;
            case 23:
                cal.add(Calendar.MONTH, -3);
                fromTime = cal.getTimeInMillis();
                break;
            case 26:
                cal.add(Calendar.MONTH, -6);
                fromTime = cal.getTimeInMillis();
                break;
            case 31:
                cal.add(Calendar.YEAR, -1);
                fromTime = cal.getTimeInMillis();
                break;
            case 32:
                cal.add(Calendar.YEAR, -2);
                fromTime = cal.getTimeInMillis();
                break;
            default:
                break;
        }
        return fromTime;
    }

    /**
     * Adds one day more than the span of the label at the same index in createToArray, so the
     * bound is the midnight after the last included day. For example, option 3 from Monday 00:00
     * gives Friday 00:00, and option 1 gives tomorrow's midnight. Option -1 is not in the switch,
     * so it and any unknown code return 0.
     */
    public static long getToTime(int mDaysFuture, long currentTime) {
        long toTime = 0;
        String logMsg = "getToTime() - option = " + mDaysFuture + "todayStartTime = "
                + DateTimeUtil.getDateStringWithTimeAndWeekday24Medium(currentTime, 0);
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTimeInMillis(currentTime);
        switch (mDaysFuture) {
            case 1:
                cal.add(Calendar.DATE, 1);
                toTime = cal.getTimeInMillis();
                break;

            case 2:
                cal.add(Calendar.DATE, 2);
                toTime = cal.getTimeInMillis();
                break;

            case 3:
                cal.add(Calendar.DATE, 4);
                toTime = cal.getTimeInMillis();
                break;

            case 11:
                cal.add(Calendar.DATE, 8);
                toTime = cal.getTimeInMillis();
                break;

            case 12:
                cal.add(Calendar.DATE, 15);
                toTime = cal.getTimeInMillis();
                break;

            case 21:
                cal.add(Calendar.MONTH, 1);
                cal.add(Calendar.DATE, 1);
                toTime = cal.getTimeInMillis();
                break;

            case 23:
                cal.add(Calendar.MONTH, 3);
                cal.add(Calendar.DATE, 1);
                toTime = cal.getTimeInMillis();
                break;

            case 26:
                cal.add(Calendar.MONTH, 6);
                cal.add(Calendar.DATE, 1);
                toTime = cal.getTimeInMillis();
                break;

            case 31:
                cal.add(Calendar.YEAR, 1);
                cal.add(Calendar.DATE, 1);
                toTime = cal.getTimeInMillis();
                break;

            case 32:
                cal.add(Calendar.YEAR, 2);
                cal.add(Calendar.DATE, 1);
                toTime = cal.getTimeInMillis();
                break;

            default:
                break;
        }

        return toTime;
    }

    /*--------------------------------------------------------------------------*\
     | Select the Main Lists to be shown in the Agenda View.  
    \*-------------------------------------------------------------------------*/

    public void doAgendaChooseMainLists() {
        // Build a list of all list names with check marks for those currently selected.
        Cursor listCursor = db.fetchAllListsAlphabetically(false);
        // Column 0 is read as the id, column 2 as the name and column 16 as the starting check,
        // where 1 or NULL counts as checked. The arrays are sized from getCount, so the loop fills
        // each slot once.
        if (listCursor != null) {
            int listCount = listCursor.getCount();
            // use the listCount as the array size to hold the list of the list names
            long[] listIds = new long[listCount];
            CharSequence[] listNames = new CharSequence[listCount];
            boolean[] listChecks = new boolean[listCount];

            int position = 0;
            while (listCursor.moveToNext()) {
                listIds[position] = listCursor.getLong(0);
                listNames[position] = listCursor.getString(2);
                if (listCursor.getInt(16) == 1 || listCursor.isNull(16)) {
                    listChecks[position] = true;
                } else {
                    listChecks[position] = false;
                }

                position++;
            }
            listCursor.close();

            // The multi-choice listener receives the names and ids, and the OK button's
            // DismissAgendaFilterListener receives this activity. The cursor is already closed
            // here, so the dialog uses only the copied arrays.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.textChooseLists));
            builder.setMultiChoiceItems(listNames, listChecks, new AgendaFilterMultiChoiceListener(
                    this, listNames, listIds)).setPositiveButton(R.string.ok,
                    new DismissAgendaFilterListener(this));
            builder.create().show();
        }
    }

    /*--------------------------------------------------------------------------*\
     | Select the widget specific lists to be shown in the Agenda View.
    \*-------------------------------------------------------------------------*/

    public void doAgendaChooseWidgetLists() {
        // createAllListsArray must run first so allListsChecked holds flags for the current
        // agendaListIds. Both run the same alphabetical query, so cursor position x lines up with
        // row x of allListsChecked.
        createAllListsArray();

        // Build a list of all list names with check marks for those currently selected.
        Cursor listCursor = db.fetchAllListsAlphabetically(false);
        if (listCursor != null) {
            int listCount = listCursor.getCount();
            // use the listCount as the array size to hold the list of the list names
            long[] listIds = new long[listCount];
            CharSequence[] listNames = new CharSequence[listCount];
            boolean[] listChecks = new boolean[listCount];

            int position = 0;
            while (listCursor.moveToNext()) {
                listIds[position] = listCursor.getLong(0);
                listNames[position] = listCursor.getString(2);
                String logMsg2 = "mAllListsArray[x][1] (for listAgendaStatus) = " + allListsChecked[position][1];

                // The check state comes from allListsChecked rather than from the cursor, so the
                // dialog shows the selection held in agendaListIds.
                listChecks[position] = (allListsChecked[position][1]) == 1L ? true
                        : false;

                position++;
            }
            listCursor.close();

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.textChooseLists));
            builder.setMultiChoiceItems(listNames, listChecks,
                    new AgendaFilterMultiChoiceListener2(this, listIds, listNames)).setPositiveButton(
                    R.string.ok, new AgendaFilterClickListener(this));
            builder.create().show();
        }
    }

    /*--------------------------------------------------------------------------*\
     | Convert the listsString into the list of longs.
    \*-------------------------------------------------------------------------*/

    public long[] convertListsStringToArray(String listsString) {
        // For example, "4,7" gives [4, 7], and null, "" or "-1" give [-1]. The parsed ids also
        // replace agendaListIds, so a call changes the field as well as returning the array. A
        // piece that is not an integer, such as " 7" with a space, makes Integer.parseInt throw
        // NumberFormatException.
        if (listsString == null || listsString.length() == 0) {
            listsString = "-1";
        }

        long[] listIds;
        if (!listsString.equals("-1")) {
            // convert the agendaListsString to an array of list IDs as long values.
            String[] tempString = listsString.split(",");
            listIds = new long[tempString.length];
            for (int i = 0; i < listIds.length; i++) {
                listIds[i] = Integer.parseInt(tempString[i]);
            }
            agendaListIds = new long[listIds.length];
            agendaListIds = listIds.clone();
        } else {
            listIds = new long[1];
            listIds[0] = -1L;
            agendaListIds = new long[listIds.length];
            agendaListIds = listIds.clone();
        }
        String listsString2 = "";
        for (int i = 0; i < agendaListIds.length; i++) {
            listsString2 += Integer.toString((int)agendaListIds[i]) + ",";
        }

        return listIds;
    }

    /*--------------------------------------------------------------------------*\
     | Convert the listsArray into the listsString, comma separated.
    \*-------------------------------------------------------------------------*/

    public String convertListsArrayToString(long[] listsArray) {
        // Inverse of convertListsStringToArray: [4, 7] gives "4,7" with no trailing comma, and an
        // empty array gives "". Each id is cast to int before it is formatted.
        String listsString = "";
        for (int i = 0; i < listsArray.length; i++) {
            listsString += Integer.toString((int)listsArray[i]);
            if (i < listsArray.length - 1) {
                listsString += ",";
            }
        }

        return listsString;
    }

    /*--------------------------------------------------------------------------*\
     | Create a two-dimension array to hold the list IDs and status.
     | Only the lists captured in the agenda list IDs are flagged as on Agenda.
    \*-------------------------------------------------------------------------*/

    public void createAllListsArray() {
        // Every row starts with flag 0 when the array is created, and each id in agendaListIds
        // then sets its row to 1. With the default [-1], no flag is set unless some row has id -1.
        Cursor listCursor = db.fetchAllListsAlphabetically(false);
        if (listCursor != null) {
            int listCount = listCursor.getCount();
            allListsChecked = new long[listCount][2];
            int index = 0;
            while (listCursor.moveToNext()) {
                allListsChecked[index][0] = listCursor.getLong(0);
                index++;
            }
            listCursor.close();

            // set listAgendaStatus
            for (int x = 0; x < agendaListIds.length; x++) {
                setAllListsArray_ListChecked(agendaListIds[x], true);
            }
        }
    }

    /*--------------------------------------------------------------------------*\
     | Change the checked status of a list in the all lists array.
    \*-------------------------------------------------------------------------*/

    public void setAllListsArray_ListChecked(long listId, boolean status) {
        // Every row whose id matches is updated, so duplicate ids would all change. An id with no
        // row changes nothing.
        for (int x = 0; x < allListsChecked.length; x++) {
            if (allListsChecked[x][0] == listId) {
                allListsChecked[x][1] = (status ? 1 : 0);
            }
        }
    }

    /*--------------------------------------------------------------------------*\
     | Rebuild the agenda list IDs and string from the checked lists.
    \*-------------------------------------------------------------------------*/

    void setListsArrayFromAllListsArray() {
        // Collects checked ids in row order. For example, flags [1, 0, 1] for ids [4, 5, 7] give
        // [4, 7] and "4,7". With nothing checked it falls back to [-1] and "-1", and the index
        // guard stops writing once agendaListIds is full.
        int agendaListCount = getAgendaListCount();
        if (agendaListCount > 0) {
            agendaListIds = new long[agendaListCount];
            int index = 0;
            for (int x = 0; x < allListsChecked.length; x++) {
                if (allListsChecked[x][1] == 1L && index < agendaListIds.length) {
                    agendaListIds[index] = allListsChecked[x][0];
                    index++;
                }
            }
            agendaListsString = convertListsArrayToString(agendaListIds);
            return;
        }
        agendaListIds = new long[1];
        agendaListIds[0] = -1L;
        agendaListsString = "-1";
    }

    /*--------------------------------------------------------------------------*\
     | Get the number of lists selected.
    \*-------------------------------------------------------------------------*/

    public int getAgendaListCount() {
        // Counts the rows flagged 1. allListsChecked must already exist, since it is read without
        // a null check.
        int listCount = 0;
        for (int x = 0; x < allListsChecked.length; x++) {
            if (allListsChecked[x][1] == 1L) {
                listCount += 1;
            }
        }
        return listCount;
    }

    /*--------------------------------------------------------------------------*\
     | Get the required spinner position from the subtask depth.
    \*-------------------------------------------------------------------------*/

    public int getSubtaskDepthPosFromLevel(int level) {
        // For example, -1 gives position 0 (All), 0 gives 1 and 5 gives 6. A level with no entry
        // also gives 0.
        int matchedPos = 0;
        for (int i = 0; i < subtaskDepthValues.length; i++) {
            if (level == subtaskDepthValues[i]) {
                matchedPos = i;
                break;
            }
        }

        return matchedPos;
    }

    private void initSortLabels() {
        // With N entries in mainSortByArray, the sort labels are User, the N entries and,
        // optionally, Agenda View, so there are N+1 or N+2 labels and label i+1 is main entry i.
        // The then-by arrays get N-1 slots either way (N+2-3 or N+1-2) and start as empty strings
        // until buildThenByOptions fills them. For example, N = 12 gives 13 or 14 sort labels and
        // 11 then-by slots.
        String[] mainSortBy = resources.getStringArray(R.array.mainSortByArray);

        if (agendaViewAvailable) {
            sortByLabels = new CharSequence[mainSortBy.length + 2];
        } else {
            sortByLabels = new CharSequence[mainSortBy.length + 1];
        }
        sortByLabels[0] = getString(R.string.textUser);
        for (int i = 0; i < mainSortBy.length; i++) {
            sortByLabels[i + 1] = mainSortBy[i];
        }

        if (agendaViewAvailable) {
            sortByLabels[sortByLabels.length - 1] = getString(R.string.textAgendaView);
        }
        if (agendaViewAvailable) {
            thenByLabels = new CharSequence[sortByLabels.length - 3];
        } else {
            thenByLabels = new CharSequence[sortByLabels.length - 2];
        }

        if (agendaViewAvailable) {
            thenByValues = new int[sortByLabels.length - 3];
        } else {
            thenByValues = new int[sortByLabels.length - 2];
        }

        for (int i = 0; i < thenByLabels.length; i++) {
            thenByLabels[i] = "";
        }
    }

    private void setupThenByAdapter(boolean enabled) {
        // The disabled form shows a single None entry with the disabled item layout. The enabled
        // form reuses thenByLabels, so buildThenByOptions must have filled them already. The
        // selection is restored only when both sortBy and currentThenBy are non-zero.
        if (enabled == true) {
            thenByAdapter = new ArrayAdapter<CharSequence>(this, R.layout.ut_simple_spinner_item_small, thenByLabels);
        } else {
            String[] tempThnLabels = new String[1];
            tempThnLabels[0] = getString(R.string.textNone);
            thenByAdapter = new ArrayAdapter<CharSequence>(this, R.layout.ut_simple_spinner_item_small_disabled, tempThnLabels);
        }
        thenByAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        thenBySpinner.setAdapter(thenByAdapter);
        if (enabled == true && sortBy != 0 && currentThenBy != 0) {
            thenBySpinner.setSelection(getSpinnerPosForThenBy(currentThenBy), true);
        }
    }

    /**
     * Disabling also swaps the background and fades the arrow image to alpha 60 out of 255.
     * sortByAscending itself is not touched, so callers set it themselves when needed.
     */
    public void setSortByAscDec(boolean enabled) {
        if (enabled == true) {
            sortByAscDecButton.setEnabled(true);
            sortByAscDecButton.setBackgroundResource(R.drawable.carbon4_btn);
            sortByAscDecImage.setAlpha(255);
        } else {
            sortByAscDecButton.setEnabled(false);
            sortByAscDecButton.setBackgroundResource(R.drawable.carbon4_small_btn_unselected);
            sortByAscDecImage.setAlpha(60);
        }
    }

    /**
     * Disabling hides the then-by row only for sortBy 0, -2, 3 and 13. For any other sort the row
     * stays visible and shows the disabled None entry.
     */
    public void setThenBy(boolean enabled) {
        if (enabled == true) {
            thenBySpinner.setEnabled(true);
            thenByLayout.setVisibility(View.VISIBLE);
            setupThenByAdapter(true);
        } else {
            thenBySpinner.setEnabled(false);
            switch (sortBy) {
                case 0: // no sort
                case -2: // Agenda view
                case 3:
                case 13:
                    thenByLayout.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            setupThenByAdapter(false);
        }
    }

    /**
     * Walks sort positions 1 to N, skipping User at 0 and Agenda View when it is present, and
     * keeps every position except sortBy. For example, N = 12 and sortBy 3 give the values 1, 2,
     * 4, ..., 12 in 11 slots. sortBy must be 0, -2 or in 1..N, because any other value skips no
     * position and N values would not fit the N-1 slots; for 0 and -2 the arrays keep their
     * previous contents.
     */
    final void buildThenByOptions() {
        if (sortBy == 0 || sortBy == -2) {
            // do nothing - makes this specific if/else clearer
        } else {
            int j = 0;
            for (int i = 1; i < (agendaViewAvailable ? sortByLabels.length - 1 : sortByLabels.length); i++) {
                if (i != sortBy) {
                    thenByLabels[j] = sortByLabels[i];
                    thenByValues[j] = i;
                    j++;
                }
            }
        }

        for (int i = 0; i < thenByValues.length; i++) {
            String logMsgx = "thenby " + i + " - " + thenByLabels[i] + " - " + thenByValues[i];
        }
    }

    /**
     * Rebuilds the then-by options first, so the search uses the current sortBy. For example,
     * sortBy 3 and thenBy 4 give the values 1, 2, 4, ... and position 2. A thenBy of 0 is first
     * replaced by the default for the sort, and a value that is not found gives position 0.
     */
    public int getSpinnerPosForThenBy(int thenBy) {
        if (thenBy == 0) {
            thenBy = Utilities.getDefaultThenBy(sortBy);
        }
        buildThenByOptions();
        int spinnerPos = 0;
        for (int i = 0; i < thenByValues.length; i++) {
            if (thenBy == thenByValues[i]) {
                spinnerPos = i;
                break;
            }
        }
        return spinnerPos;
    }

    /**
     * Sort 0 forces ascending and disables both controls. Sort 3 keeps the direction button but
     * disables then-by, which also hides its row. Every other sort enables both.
     */
    public void setThenBySpinner(int sortBy) {
        switch (sortBy) {
            case 0: // no sort
                sortByAscending = true;
                setSortByAscDec(false);
                setThenBy(false);
                break;
            case 3:
                setSortByAscDec(true);
                setThenBy(false);
                break;
            default:
                setSortByAscDec(true);
                setThenBy(true);
                break;
        }
    }

    /**
     * Only the arrow image changes. Callers run this after every change to sortByAscending,
     * including group swaps and the direction button.
     */
    final void updateSortAscDecImage() {
        if (sortByAscending) {
            sortByAscDecImage.setImageDrawable(getResources().getDrawable(R.drawable.up_small));
        } else {
            sortByAscDecImage.setImageDrawable(getResources().getDrawable(R.drawable.down_small));
        }
    }

    final void updateThenByAscDecImage() {
        if (thenByAscending) {
            thenByAscDecImage.setImageDrawable(getResources().getDrawable(R.drawable.up_small));
        } else {
            thenByAscDecImage.setImageDrawable(getResources().getDrawable(R.drawable.down_small));
        }
    }

    /**
     * Stored sort codes above 10 mean descending: 10 is subtracted and the direction flag cleared.
     * For example, the then-by default 14 loads as 4 descending, while all_lists_sort_by defaults
     * to 0, the user order, ascending.
     */
    public void getAllListsAndCurrentList(long currentListId) {
        allListsSortBy = prefs.getInt("all_lists_sort_by", 0);
        if (allListsSortBy > 10) {
            allListsSortBy -= 10;
            allListsSortAscending = false;
        } else {
            allListsSortAscending = true;
        }
        allListsThenBy = prefs.getInt("all_lists_then_by", 14);
        if (allListsThenBy > 10) {
            allListsThenBy -= 10;
            allListsThenByAscending = false;
        } else {
            allListsThenByAscending = true;
        }
        allListsSortParents = prefs.getInt("all_lists_sort_parents", 0);
        allListsShowOverdue = prefs.getBoolean("all_lists_show_overdue", true);
        allListsShowCompleted = prefs.getBoolean("all_lists_show_completed", true);
        allListsCompletedAtBottom = (prefs.getInt("all_lists_completed_at_bottom", 0) == 1);
        allListsShowAnytime = prefs.getBoolean("all_lists_show_noduedate", true);
        allListsMinimumPriority = prefs.getInt("all_lists_minimum_priority", 0);
        allListsSubtaskDepth = prefs.getInt("all_lists_subtask_depth", -1);
        allListsFrom = prefs.getInt("all_lists_from", -1);
        allListsTo = prefs.getInt("all_lists_to", -1);

        // currentListId must name an existing list, because a null result from db.getList would
        // throw NullPointerException on the first getter. The list's sort and then-by use the same
        // above-10 encoding as the preferences.
        TaskList list = db.getList(currentListId);

        listSortBy = list.getSortBy();
        if (listSortBy > 10) {
            listSortBy -= 10;
            listSortAscending = false;
        } else {
            listSortAscending = true;
        }
        listThenBy = list.getThenBy();
        if (listThenBy > 10) {
            listThenBy -= 10;
            listThenByAscending = false;
        } else {
            listThenByAscending = true;
        }
        listSortParents = list.getSortParents();
        listShowOverdue = list.isShowOverdue();
        listShowCompleted = list.isShowCompleted();
        listCompletedAtBottom = (list.getCompletedAtBottom() == 1);
        listShowAnytime = list.isShowAnytime();
        listMinimumPriority = list.getMinimumPriority();
        listSubtaskDepth = list.getSubtaskDepth();
        listDaysPrevious = list.getDaysPrevious();
        listDaysFuture = list.getDaysFuture();

    }

    /**
     * Fills both All Tasks groups from preferences with the same above-10 rule: the default sort
     * 13 loads as 3 descending and then-by 14 as 4 descending. The agenda group mixes value types:
     * the task type is a parsed string, and show-no-due-date is true only for the string "1".
     */
    public void getAllTasksAndAllTasksAgenda() {
        allTasksSortBy = prefs.getInt("all_tasks_sort_by", 13);
        if (allTasksSortBy > 10) {
            allTasksSortBy -= 10;
            allTasksSortAscending = false;
        } else {
            allTasksSortAscending = true;
        }
        allTasksThenBy = prefs.getInt("all_tasks_then_by", 14);
        if (allTasksThenBy > 10) {
            allTasksThenBy -= 10;
            allTasksThenByAscending = false;
        } else {
            allTasksThenByAscending = true;
        }
        allTasksSortParents = prefs.getInt("all_tasks_sort_parents", 0);
        allTasksShowOverdue = prefs.getBoolean("alltasks_show_overdue", true);
        allTasksShowCompleted = prefs.getBoolean("alltasks_show_completed", true);
        allTasksCompletedAtBottom = (prefs.getInt("all_tasks_completed_at_bottom", 0) == 1);
        allTasksShowAnytime = prefs.getBoolean("alltasks_show_noduedate", true);
        allTasksMinimumPriority = prefs.getInt("alltasks_minimum_priority", 0);
        allTasksSubtaskDepth = prefs.getInt("alltasks_subtask_depth", -1);
        allTasksFrom = prefs.getInt("alltasks_from", -1);
        allTasksTo = prefs.getInt("alltasks_to", -1);

        agendaFilterSortTaskType = Integer.parseInt(prefs.getString("agenda_filter_sort_task_type", "0"));
        agendaShowOverdue = prefs.getBoolean("last_used_overview_show_overdue", true);
        agendaShowCompleted = prefs.getBoolean("agenda_show_completed", true);
        agendaCompletedAtBottom = (prefs.getInt("agenda_completed_at_bottom", 0) == 1);
        agendaShowNoDueDate = (prefs.getString("last_used_overview_show_no_due_date", "0").equals("1") ? true
                : false);
        agendaMinimumPriority = prefs.getInt("agenda_minimum_priority", 0);
        agendaSubtaskDepth = prefs.getInt("agenda_subtask_depth", -1);
        agendaFrom = prefs.getInt("agenda_from", -1);
        agendaTo = prefs.getInt("agenda_to", -1);
    }

    @Override
    protected void onResume() {
        // Runs before super.onResume, so the completed-at-bottom button's visibility matches the
        // current sortBy and showCompleted each time the screen comes back to the front.
        updateShowCompletedButton();
        super.onResume();
    }
}
