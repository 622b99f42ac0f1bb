package com.iss.tasksplus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.iss.tasksplus.database.TaskDatabase;
import com.iss.tasksplus.utility.PickerArrays;
import com.iss.tasksplus.utility.Utilities;

import java.util.Locale;

public class SimpleWidgetConfigureStyles extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Each locale flag is set once in onCreate and only picks label texts and spinner item
     * layouts. The German button-size tweak further down tests the default Locale directly rather
     * than this flag.
     */
    private boolean germanLocale = false;
    private boolean italianLocale = false;
    private boolean spanishLocale = false;
    private boolean brazilianLocale = false;
	/**
	 * Comes from the starting intent's "widgetId" extra. It limits the style list query and the
	 * custom-style lookup in initStyleSpinner, and it is passed back in every result and settings
	 * intent.
	 */
	int widgetId;
	private boolean showHelp;
	private int mainBackgroundColour;
	private long firstRunTime;

    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    /**
     * Stays 0 unless the intent supplies "widgetType". setLayout1 compares it with 50, 60, 20 and
     * 10 to decide which sections of the screen are visible, and populateFields uses 20 in its
     * small-text warning.
     */
    int widgetType;
    /**
     * Read from the intent. A value of 1 is part of the small-text warning in populateFields. Any
     * value of 0 or less makes initSubtaskIndicatorSpinner append the current indicator glyph to
     * the "left" option.
     */
    int checkboxes;
    /**
     * Any value above 0 turns on the scrollable-only controls: the line count, notes, agenda
     * separator size and the right-side lock. Non-Pro runs force it to 0. Every assignment must be
     * followed by updateScrollableType so that scrollableType stays in step.
     */
    int scrollable;
    /**
     * Derived only by updateScrollableType. A value of 1 hides the checkbox confirm button, caps
     * titleLines at 2 and keeps the notes controls visible even with a single task line.
     */
    int scrollableType;
    private boolean showRecalibrate;
    private int cellsWidth, cellsHeight;
    private boolean wideMode;
	private Spinner styleSpinner;
    private ArrayAdapter<CharSequence> styleAdapter;
    private String[] styleNames;
    /**
     * styleNames, styleIds and styleCustomIds are parallel arrays indexed by position in the style
     * spinner and are filled together by initStyleSpinner. A custom id of 0 or -1 marks a row that
     * saveAndFinish will not write to.
     */
    long[] styleIds;
    long[] styleCustomIds;
    private Button doneButton;
	private Button cancelButton;
	private ImageView saveStyleBack;
    private Button saveStyleButton;
	/**
	 * saveMode is set by enableSaveStyleButton and enableRenameStyle and read only in onClick, so
	 * with 0 the save button does nothing when pressed.
	 */
	private int saveMode;  // 0 = nothing 1 = save as  2 = rename
	private ImageView deleteStyleBack;
	private Button deleteStyleButton;
	/**
	 * Set only by enableDeleteStyleButton. onClick opens the delete dialog only while this is
	 * true, so the flag stays false in limited mode.
	 */
	private boolean canDeleteStyle;
	private Spinner titleTextSizeSpinner;
    private ArrayAdapter<CharSequence> titleTextSizeAdapter;
    /**
     * Both size arrays hold numbers as strings. populateFields finds a spinner index by comparing
     * Integer.toString of the stored size with each entry, so a stored size that is not listed
     * keeps the previous index.
     */
    String[] textSizeValues;
    private Spinner taskTextSizeSpinner;
    private ArrayAdapter<CharSequence> taskTextSizeAdapter;
    String[] textSizeLessValues;
    private Spinner taskTextLinesSpinner;
    private ArrayAdapter<CharSequence> taskLinesAdapter;
    private TextView taskTextLinesLabel;
    private ImageView taskTextLinesBack;
    /**
     * Holds "1", "2" and, on Honeycomb and later, "3". Position p means p + 1 task lines, which is
     * why populateFields uses titleLines - 1 as the index.
     */
    CharSequence[] taskLinesValues;
    private Spinner notesSizeSpinner;
    private ArrayAdapter<CharSequence> notesSizeAdapter;
    String [] notesSizeNames;
	private Spinner checkboxStyleSpinner;
    private ArrayAdapter<CharSequence> checkboxStyleAdapter;
    private String [] checkboxStyleNames;
    private Spinner checkboxColorSpinner;
    private ArrayAdapter<CharSequence> checkboxColorAdapter;
    private String [] checkboxColorArray;
    private Spinner checkboxSizeSpinner;
    private ArrayAdapter<CharSequence> checkboxSizeAdapter;
    private String [] checkboxSizeNames;
    private Button checkboxConfirmButton;
    private Spinner taskClickSpinner;
    private ArrayAdapter<CharSequence> taskClickAdapter;
    private String [] taskClickNames;
    private Spinner rightSideSpinner;
    private ArrayAdapter<CharSequence> rightSideAdapter;
    private String [] rightSideNames;
    private RelativeLayout dueDateLayout;
    private Spinner dueDateSpinner;
    private ArrayAdapter<CharSequence> dueDateAdapter;
    private String[] dueDateNames;
    /**
     * Numeric due-date colouring values at the same positions as dueDateNames. populateFields
     * turns the stored value into a position with Utilities.getPosInArray.
     */
    int[] dueDateValues;
    private RelativeLayout fullScreenLayout;
    private RelativeLayout agendaLayout;
    private Button dueDateSettingsButton;
    private ImageView dueDateSettingsBack;
    /**
     * These three due-date settings are edited only in WidgetDueDatePrefsActivity. They are
     * refreshed from workingStyle whenever that activity returns, and saveAndFinish writes them
     * back.
     */
    private String dueDateColorString;
    private int dueDatePosition;
    private int dueDateSize;
    Spinner backgroundTypeSpinner;
    private ArrayAdapter<CharSequence> backgroundTypeAdapter;
    private String[] backgroundTypeNames;
    private TextView backDataLabel;
    private ImageView backDataBack;
    private Button backDataButton;
    /**
     * The style's extra1, toggled between 0 and 1 by the back-data button. 0 shows the up arrow
     * and places the "Top" text on the upper label; any other value shows the down arrow and moves
     * "Top" to the lower label.
     */
    private int backDataValue;
    private Spinner titleBackSpinner;
    private ArrayAdapter<CharSequence> titleBackAdapter;
    private Button titleBackButton;
    private ImageView titleBackImage;
    private ImageView titleBackTransImage;
    private String[] titleBackNames;
    private boolean titleBackChosen;
    Spinner borderSpinner;
    private ArrayAdapter<CharSequence> borderAdapter;
    private String[] borderNames;
    int borderPosition;
    private TextView borderLabel;
    private ImageView borderBack;
    private Spinner borderDataSpinner;
    private ArrayAdapter<CharSequence> borderDataAdapter;
    /**
     * Fixed roundness choices from 2 to 12 in steps of 2. getSpinnerPosForBorderDataValue turns
     * the stored extra2 into a position here, falling back to 0.
     */
    String[] borderDataValues;
    int borderDataIndex;
    private Spinner agendaSepSizeSpinner;
    private ArrayAdapter<CharSequence> agendaSepSizeAdapter;
    private String [] agendaSepSizeNames;
    String[] agendaSepSizeValues;
    private Spinner agendaSepBgSpinner;
    private ArrayAdapter<CharSequence> agendaSepBgAdapter;
    private String [] agendaSepBgNames;
    private TextView switchLabel;
    private Button backgroundColourButton;
    private ImageView backgroundColourImage;
    private ImageView backgroundColourTrans;
    private RelativeLayout gradientLayout;
    private Button gradColour1Button;
    private ImageView gradColour1Image;
    private Button gradColour2Button;
    private ImageView gradColour2Image;
    private ImageView gradientSeekBack;
    private SeekBar gradientSeekBar;
    Button borderColourButton;
    ImageView borderColourImage;
    ImageView borderColourTrans;
    private Button titleColourButton;
    private ImageView titleColourImage;
    private Button taskTextColourButton;
    private ImageView taskTextColourImage;
    private Button taskNotesColourButton;
    private ImageView taskNotesColourImage;
    private Button agendaTextColourButton;
    private ImageView agendaTextColourImage;
    private TextView proOnlyLabel;
	private TextView topLabel;
	private TextView bottomLabel;
	private Button titleBoldButton;
	private Button taskBoldButton;
    private Button agendaBoldButton;
	private Button showDueDateButton;
    private Button rightClickButton;
	private Button showNotesButton;
    private Button agendaBgButton;
    private ImageView agendaBgColorImage;
    private ImageView agendaBgTransImage;
	private Button moreOptionsButton;
	private Spinner subtaskIndicatorSpinner;
	private ArrayAdapter<CharSequence> subtaskIndicatorAdapter;
	private CharSequence[] subtaskOptions;
	private RelativeLayout notesLayout;

	/**
	 * Lines of task text. It is capped at 2 when scrollableType is 1, and together with
	 * scrollableType it decides whether the notes controls are visible.
	 */
	int titleLines;
	/**
	 * Toggled between 0 and 1 by the show-notes button. Above 0 it means notes are shown, but only
	 * for scrollable widgets.
	 */
	private int notesLines;
	private int colorNotes;
	/**
	 * -2 stands for the relative notes size, which is position 0 of the notes spinner. Any other
	 * value is looked up among the fixed sizes.
	 */
	int sizeNotes;
	private long currentListId;

	/**
	 * The value is written to the saved instance state under "temp_style" and restored in
	 * onCreate, so the copy can still be found and deleted if this activity is recreated while the
	 * other screen is open.
	 */
	private long tempStyleId;  // id of a temporary copy of the working style while a settings activity is open
	
	TasksPlusGS app;
    TaskDatabase database;
    Resources resources;
    Context context;
    private float density;
    private int screenHeight;
    private int screenWidth;
    boolean proVersion;
    private boolean honeycombPlus;
    /**
     * Created here at 1 x 200 for Pro users only, but drawSeekGradient replaces the bitmaps,
     * canvas, shader, paint and colour array on every call.
     */
    Bitmap gradientBitmap, gradientBitmapCopy;
    Canvas gradientCanvas;
    LinearGradient gradientShader;
    Paint gradientPaint;
    int[] gradientColours;

  
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);         


        // The application object is cast to TasksPlusGS to reach the shared TaskDatabase that
        // every style read and write in this activity goes through.
        app = (TasksPlusGS) getApplicationContext();
        database = app.getDB();
        resources = getResources();
        context = getApplicationContext();
        // The Pro flag decides limited mode, the pro-only label suffixes and whether the extra
        // layouts are offered.
        proVersion = Utilities.getVersion(context);

        honeycombPlus = Utilities.isHoneycombPlus();

        density = resources.getDisplayMetrics().density;
        screenHeight = resources.getDisplayMetrics().heightPixels;
        screenWidth = resources.getDisplayMetrics().widthPixels;
        setContentView(R.layout.widgetconfigure_styles_scroll);

        RelativeLayout layout = (RelativeLayout)findViewById(R.id.main);
        widgetType = 0;

        // Only three preferences are read here. The main background defaults to an opaque colour
        // when the key is missing.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();
        firstRunTime = prefs.getLong("first_run_wgt_prefs", 0);
        mainBackgroundColour = prefs.getInt("main_background_colour", 0xff062330);
        showHelp = prefs.getBoolean("show_help", true);

        // German and Italian need Utilities.isUseLocales and a default Locale equal to either the
        // language or the country form. For example de_DE matches GERMANY and a bare de matches
        // GERMAN, but de_AT matches neither.
        germanLocale = Utilities.isUseLocales()
                && (Locale.GERMAN.equals(Locale.getDefault() ) || Locale.GERMANY.equals(Locale.getDefault() )) ;
        italianLocale = Utilities.isUseLocales()
                && ( Locale.ITALIAN.equals(Locale.getDefault() ) || Locale.ITALY.equals(Locale.getDefault() )) ;

        // Spanish also requires Utilities.isAllowSpanish and tests the configuration locale,
        // accepting either country ES or language es. For example es_MX qualifies through its
        // language.
        spanishLocale = Utilities.isAllowSpanish()
                && Utilities.isUseLocales()
                && ( getBaseContext().getResources().getConfiguration().locale.getCountry().equals("ES") || getBaseContext().getResources().getConfiguration().locale.getLanguage().equals("es") );

        // An app_locale of "0" means no explicit choice, so the stored default_locale is used,
        // falling back to "en-us". Brazilian mode needs the exact string "pt-BR" and
        // Utilities.isAllowBrazilian.
        String appLocale;
        appLocale = prefs.getString("app_locale", "0");
        if (appLocale.equals("0")) {
            appLocale = prefs.getString("default_locale", "en-us");
        }
        brazilianLocale = Utilities.isAllowBrazilian()
                && appLocale.equals("pt-BR");

        long newFirst = firstRunTime;

        layout.setBackgroundColor(mainBackgroundColour);


        styleSpinner = (Spinner)findViewById(R.id.spnWgtStyle_StyleList);
        // Each spinner gets its own StyleSpinnerSelectionListener built with this activity, so all
        // spinner selections are handled outside this class.
        styleSpinner.setOnItemSelectedListener(new StyleSpinnerSelectionListener(this));

        backgroundTypeSpinner = (Spinner)findViewById(R.id.spnWgtStyle_BackgroundType);
        backgroundTypeSpinner.setOnItemSelectedListener( new StyleSpinnerSelectionListener(this));        

        backDataLabel = (TextView) findViewById(R.id.textWgtStyle_BackData);
        backDataBack = (ImageView) findViewById(R.id.backWgtStyle_BackData);
        backDataButton = (Button) findViewById(R.id.btnWgtStyle_BackData);
        backDataButton.setOnClickListener(this);

        titleBackSpinner = (Spinner)findViewById(R.id.spnWgtStyle_TitleTextBackType);
        titleBackSpinner.setOnItemSelectedListener( new StyleSpinnerSelectionListener(this));

        titleBackButton =(Button) findViewById(R.id.btnWgtStyle_TitleTextBackType);
        titleBackButton.setOnClickListener(this);

        titleBackImage = (ImageView) findViewById(R.id.imgbtnWgtStyle_TitleTextBackType);
        titleBackTransImage = (ImageView) findViewById(R.id.imgbtnWgtStyle_TitleTextBackTypeTrans);
        titleBackChosen = false;

        borderSpinner = (Spinner)findViewById(R.id.spnWgtStyle_Border);
        borderSpinner.setOnItemSelectedListener( new StyleSpinnerSelectionListener(this));

        borderLabel = (TextView) findViewById(R.id.textWgtStyle_BorderData);
        borderBack = (ImageView) findViewById(R.id.backWgtStyle_BorderData);
        borderDataSpinner = (Spinner)findViewById(R.id.spnWgtStyle_BorderData);
        borderDataSpinner.setOnItemSelectedListener( new StyleSpinnerSelectionListener(this));

        // Only these six values can be chosen for the border data spinner. A stored extra2 outside
        // them shows as the first entry, 2.
        borderDataValues = new String[6];
        borderDataValues[0] = "2";
        borderDataValues[1] = "4";
        borderDataValues[2] = "6";
        borderDataValues[3] = "8";
        borderDataValues[4] = "10";
        borderDataValues[5] = "12";

        titleTextSizeSpinner = (Spinner)findViewById(R.id.spnWgtStyle_TitleTextSize);
        titleTextSizeSpinner.setOnItemSelectedListener(new StyleSpinnerSelectionListener(this));

        taskTextSizeSpinner = (Spinner)findViewById(R.id.spnWgtStyle_TaskTextSize);
        taskTextSizeSpinner.setOnItemSelectedListener(new StyleSpinnerSelectionListener(this));

        taskTextLinesLabel = (TextView) findViewById(R.id.textWgtStyle_TaskTextLines);
        taskTextLinesBack = (ImageView) findViewById(R.id.backWgtStyle_TaskTextLines);
        taskTextLinesSpinner = (Spinner)findViewById(R.id.spnWgtStyle_TaskTextLines);
        taskTextLinesSpinner.setOnItemSelectedListener(new StyleSpinnerSelectionListener(this));

        notesSizeSpinner = (Spinner)findViewById(R.id.spnWgtStyle_TaskNotesSize);
        notesSizeSpinner.setOnItemSelectedListener(new StyleSpinnerSelectionListener(this));

        // Non-German locales get all three labels capitalised. German capitalises the task and
        // notes labels but leaves "lines" unchanged. Italian then indents the title background
        // label by two spaces, and Spanish replaces the task label with a fixed Spanish text.
        if (!germanLocale) {
            ( (TextView) findViewById(R.id.textWgtStyle_TaskText) ).setText(Utilities.capitalizeFirstLetter(getString(R.string.textTaskName)));
            ( (TextView) findViewById(R.id.textWgtStyle_TaskNotes) ).setText(Utilities.capitalizeFirstLetter(getString(R.string.textTaskNotes)));
            ( (TextView) findViewById(R.id.textWgtStyle_TaskTextLines) ).setText(Utilities.capitalizeFirstLetter(getString(R.string.lines)));
            if (italianLocale) {
                ((TextView) findViewById(R.id.textWgtStyle_TitleTextBackground)).setText("  " + getString(R.string.textTitleBackType));
            } else if (spanishLocale) {
                ( (TextView) findViewById(R.id.textWgtStyle_TaskText) ).setText("Fuente de la tarea");
            }
        } else {
            ( (TextView) findViewById(R.id.textWgtStyle_TaskText) ).setText(Utilities.capitalizeFirstLetter(getString(R.string.textTaskName)));
            ( (TextView) findViewById(R.id.textWgtStyle_TaskNotes) ).setText(Utilities.capitalizeFirstLetter(getString(R.string.textTaskNotes)));
            ( (TextView) findViewById(R.id.textWgtStyle_TaskTextLines) ).setText(getString(R.string.lines));
        }
        
        
        checkboxStyleSpinner = (Spinner)findViewById(R.id.spnWgtStyle_CheckboxStyle);
        checkboxStyleSpinner.setOnItemSelectedListener(new StyleSpinnerSelectionListener(this));

        checkboxColorSpinner = (Spinner)findViewById(R.id.spnWgtStyle_CheckboxColor);
        checkboxColorSpinner.setOnItemSelectedListener(new StyleSpinnerSelectionListener(this));

        checkboxConfirmButton =(Button) findViewById(R.id.btnWgtStyle_CheckboxConfirm);
        checkboxConfirmButton.setOnClickListener(this);

        checkboxSizeSpinner = (Spinner)findViewById(R.id.spnWgtStyle_CheckboxSize);
        checkboxSizeSpinner.setOnItemSelectedListener(new StyleSpinnerSelectionListener(this));

        taskClickSpinner = (Spinner)findViewById(R.id.spnWgtStyle_TaskClickAction);
        taskClickSpinner.setOnItemSelectedListener(new StyleSpinnerSelectionListener(this));        

        rightSideSpinner = (Spinner)findViewById(R.id.spnWgtStyle_RightSideAction);
        rightSideSpinner.setOnItemSelectedListener(new StyleSpinnerSelectionListener(this));


        dueDateLayout = (RelativeLayout) findViewById(R.id.layoutDueDate);
        dueDateSpinner = (Spinner)findViewById(R.id.spnWgtStyle_DueDateDisplay);
        dueDateSpinner.setOnItemSelectedListener(new StyleSpinnerSelectionListener(this));

        agendaLayout = (RelativeLayout) findViewById(R.id.layoutAgenda);

        fullScreenLayout = (RelativeLayout) findViewById(R.id.layoutFullScreenWgt);

        notesLayout = (RelativeLayout) findViewById(R.id.layoutTaskNotes);

        agendaSepSizeSpinner = (Spinner)findViewById(R.id.spnWgtStyle_AgendaSepTextSize);
        agendaSepSizeSpinner.setOnItemSelectedListener(new StyleSpinnerSelectionListener(this));

        agendaSepBgSpinner = (Spinner)findViewById(R.id.spnWgtStyle_AgendaSepBgStyle);
        agendaSepBgSpinner.setOnItemSelectedListener(new StyleSpinnerSelectionListener(this));

        subtaskIndicatorSpinner = (Spinner)findViewById(R.id.spnWgtStyle_SubtaskIndicator);        
        subtaskIndicatorSpinner.setOnItemSelectedListener(new StyleSpinnerSelectionListener(this));


        doneButton = (Button) findViewById(R.id.btnWgtStyle_Done);
        doneButton.setOnClickListener(this);
        cancelButton = (Button) findViewById(R.id.btnWgtStyle_Cancel);
        cancelButton.setOnClickListener(this);




        
        // The order of these names must match the checkboxStyle values, because populateFields
        // uses the stored value directly as the spinner position.
        checkboxStyleNames = new String [3];
        checkboxStyleNames[0] = getString(R.string.textTick); 
        checkboxStyleNames[1] = getString(R.string.textBox);
        checkboxStyleNames[2] = getString(R.string.textCheckbox);

        // Only allocated here. The four names are filled in by initCheckboxSizeSpinner every time
        // it runs, so it must run before the checkbox size adapter is used.
        checkboxSizeNames = new String [4];

        // The three-element array is replaced at once by the array returned from PickerArrays,
        // whose length then decides the checkbox colour entries.
        checkboxColorArray = new String[3];
        checkboxColorArray = PickerArrays.getCheckboxColorArray(resources);



        taskClickNames = resources.getStringArray(R.array.widgetTaskClickActionsArray);
        rightSideNames = resources.getStringArray(R.array.widgetRightSideActionsArray);

        dueDateNames = resources.getStringArray(R.array.widgetDueDateColouringArray);
        dueDateValues = Utilities.convertStringArray(resources.getStringArray(R.array.widgetDueDateColouringValues));

        // Positions match agendaSepBgStyle values. Only position 1, "Custom", makes
        // setAgendaBackColorButton show the colour button.
        agendaSepBgNames = new String [4];
        agendaSepBgNames[0] = getString(R.string.textNone);                
        agendaSepBgNames[1] = getString(R.string.textCustom);
        agendaSepBgNames[2] = getString(R.string.textWide);
        agendaSepBgNames[3] = getString(R.string.textWide) + " " + getString(R.string.textFaded).toLowerCase() ;

        // Empty placeholders until the database style is loaded further down. currentStyleId of 0
        // stays in effect only if the intent has no extras.
        originalStyle = new WidgetStyle();
        workingStyle = new WidgetStyle();
        currentStyleId = 0;

        ignoreSelection = false;
        styleDirty = false;


        // For non-Pro users, background type 5 and border type 3 get a pro-only suffix on their
        // labels. The positions remain selectable.
        backgroundTypeNames = resources.getStringArray(R.array.widgetBackgroundTypeArray);
        borderNames = resources.getStringArray(R.array.widgetBordersArray);
        if (!proVersion) {
            backgroundTypeNames[5] =backgroundTypeNames[5] + " " + getString(R.string.pro_only);
            borderNames[3] =borderNames[3] + " " + getString(R.string.pro_only);
        }
        titleBackNames = resources.getStringArray(R.array.widgetTitleBackArray);
        textSizeValues = resources.getStringArray(R.array.widgetTextSizeValues);
        textSizeLessValues = resources.getStringArray(R.array.widgetTextSizeLessValues);

        saveStyleBack = (ImageView) findViewById(R.id.back_btnWgtStyle_SaveStyle);
        saveStyleButton = (Button) findViewById(R.id.btnWgtStyle_SaveStyle);
        saveStyleButton.setOnClickListener(this);

        deleteStyleBack = (ImageView) findViewById(R.id.back_btnWgtStyle_DeleteStyle);
        deleteStyleButton = (Button) findViewById(R.id.btnWgtStyle_DeleteStyle);
        deleteStyleButton.setOnClickListener(this);

        styleSaved = false;

        switchLabel = (TextView) findViewById(R.id.textWgtStyle_Switch);   


        backgroundColourImage = (ImageView) findViewById(R.id.backWgtStyle_BackgroundColour);
        backgroundColourTrans = (ImageView) findViewById(R.id.backWgtStyle_BackgroundColourTrans);
        backgroundColourButton = (Button) findViewById(R.id.btnWgtStyle_BackgroundColour);
        backgroundColourButton.setOnClickListener(this);

        gradientLayout = (RelativeLayout) findViewById(R.id.GradTwoColour);
        gradColour1Image = (ImageView) findViewById(R.id.backWgtStyle_GradColour1);
        gradColour1Button = (Button) findViewById(R.id.btnWgtStyle_GradColour1);
        gradColour1Button.setOnClickListener(this);
        gradColour2Image = (ImageView) findViewById(R.id.backWgtStyle_GradColour2);
        gradColour2Button = (Button) findViewById(R.id.btnWgtStyle_GradColour2);
        gradColour2Button.setOnClickListener(this);
        gradientSeekBack = (ImageView) findViewById(R.id.backSeekBarGradient);
        gradientSeekBar = (SeekBar) findViewById(R.id.seekBarGradient);
        gradientSeekBar.setOnSeekBarChangeListener(this);
        gradientSeekBar.setMax(100);


        borderColourImage = (ImageView) findViewById(R.id.backWgtStyle_BorderColour);
        borderColourTrans = (ImageView) findViewById(R.id.backWgtStyle_BorderColourTrans);
        borderColourButton = (Button) findViewById(R.id.btnWgtStyle_BorderColour);
        borderColourButton.setOnClickListener(this);

        titleColourImage = (ImageView) findViewById(R.id.backWgtStyle_TitleTextColour);
        titleColourButton = (Button) findViewById(R.id.btnWgtStyle_TitleTextColour);
        titleColourButton.setOnClickListener(this);

        taskTextColourImage = (ImageView) findViewById(R.id.backWgtStyle_TaskTextColour);
        taskTextColourButton = (Button) findViewById(R.id.btnWgtStyle_TaskTextColour);
        taskTextColourButton.setOnClickListener(this);

        taskNotesColourImage = (ImageView) findViewById(R.id.backWgtStyle_TaskNotesColour);
        taskNotesColourButton = (Button) findViewById(R.id.btnWgtStyle_TaskNotesColour);
        taskNotesColourButton.setOnClickListener(this);


        agendaTextColourImage = (ImageView) findViewById(R.id.backWgtStyle_AgendaSepTextColour);
        agendaTextColourButton = (Button) findViewById(R.id.btnWgtStyle_AgendaSepTextColour);
        agendaTextColourButton.setOnClickListener(this);

        agendaBoldButton = (Button) findViewById(R.id.btnWgtStyle_AgendaSepTextBold);
        agendaBoldButton.setOnClickListener(this);
        
        agendaBgColorImage = (ImageView) findViewById(R.id.backWgtStyle_AgendaSepBgColour);
        agendaBgTransImage = (ImageView) findViewById(R.id.backWgtStyle_AgendaSepBgColourTrans);
        agendaBgButton = (Button) findViewById(R.id.btnWgtStyle_AgendaSepBgColour);
        agendaBgButton.setOnClickListener(this);

        titleBoldButton = (Button) findViewById(R.id.btnWgtStyle_TitleTextBold);
        titleBoldButton.setOnClickListener(this);

        taskBoldButton = (Button) findViewById(R.id.btnWgtStyle_TaskTextBold);
        taskBoldButton.setOnClickListener(this);

        showDueDateButton = (Button) findViewById(R.id.btnWgtStyle_ShowDueDate);
        showDueDateButton.setOnClickListener(this);

        dueDateSettingsBack = (ImageView) findViewById(R.id.backWgtStyle_DueDateSettings);
        dueDateSettingsButton = (Button) findViewById(R.id.btnWgtStyle_DueDateSettings);
        dueDateSettingsButton.setOnClickListener(this);

        moreOptionsButton = (Button) findViewById(R.id.btnWgtStyle_MoreOptions);
        moreOptionsButton.setOnClickListener(this);

        topLabel = (TextView) findViewById(R.id.textWgtStyle_Top);
        bottomLabel = (TextView) findViewById(R.id.textWgtStyle_Bottom);
        proOnlyLabel = (TextView) findViewById(R.id.textWgtStyle_ProOnly);

        // With a German default locale, the Done, Cancel and More options buttons are shrunk to
        // 12sp text.
        if ((Locale.GERMAN.equals(Locale.getDefault() ) || Locale.GERMANY.equals(Locale.getDefault() ))) {
            doneButton.setTextSize(12);
            cancelButton.setTextSize(12);
            moreOptionsButton.setTextSize(12);
        }


        rightClickButton = (Button) findViewById(R.id.btnWgtStyle_ChkTaskRightClick);
        rightClickButton.setOnClickListener(this);

        showNotesButton = (Button) findViewById(R.id.btnWgtStyle_TaskTextShowNotes);
        showNotesButton.setOnClickListener(this);



        if (proVersion) {
            // Gradient bitmaps are only created if the Pro version is running
            gradientColours = new int[2];
            gradientBitmap = Bitmap.createBitmap(1,200, Bitmap.Config.ARGB_8888);
            gradientBitmapCopy = gradientBitmap.copy(Bitmap.Config.ARGB_8888, true);
            gradientPaint = new Paint();
            gradientPaint.setStyle(Paint.Style.FILL);
        }

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            widgetId = extras.getInt("widgetId");
            currentStyleId = extras.getLong("style");
            originalStyleId = currentStyleId;
            createNewWidget = extras.getInt("createNewWidget") == 1;
            createNewWidgetId = extras.getLong("createNewWidgetId");
            currentListId = extras.getLong("mCurrentListId");
            widgetType = extras.getInt("widgetType");

            checkboxes = extras.getInt("checkboxes");
            scrollable = extras.getInt("scrollable");

            // Recomputed as soon as scrollable is read, because the layout and spinner setup below
            // read scrollableType.
            updateScrollableType();

            cellsWidth = extras.getInt("cells_width");
            cellsHeight = extras.getInt("cells_height");
            wideMode = extras.getBoolean("wide_mode");
            showRecalibrate = extras.getBoolean("show_recalibrate");





            if (createNewWidget) {
                newStyleId = -2;
            }

        }


        // A non-zero value here is a temporary style created before this activity was recreated.
        // Otherwise no copy is outstanding.
        if (savedInstanceState != null) {
            tempStyleId = savedInstanceState.getLong("temp_style");
        } else {
            tempStyleId = 0;
        }


        // Pre-Honeycomb devices only offer one or two task lines. populateFields clamps the
        // selection to whichever size the spinner ends up with.
        taskLinesValues = new CharSequence[honeycombPlus ? 3 : 2];

        taskLinesValues[0] = "1";
        taskLinesValues[1] = "2";
        if (honeycombPlus) {
            taskLinesValues[2] = "3";
        }

        // Pro users get setLayout1, which chooses sections by widget type. Limited mode hides the
        // full-screen, agenda, scrollable and line-count controls and forces scrollable to 0 for
        // the rest of this screen and its result.
        if (proVersion) {
            proOnlyLabel.setVisibility(View.GONE);
            limitedMode = false;
            setLayout1();
        } else {
            limitedMode = true;
            proOnlyLabel.setVisibility(View.VISIBLE);
            fullScreenLayout.setVisibility(View.GONE);
            agendaLayout.setVisibility(View.GONE);

            ( (RelativeLayout) findViewById(R.id.layoutScrollableExtras)).setVisibility(View.GONE);

            ( (Spinner) findViewById(R.id.spnWgtStyle_TaskTextLines) ).setVisibility(View.GONE);
            ( (ImageView) findViewById(R.id.backWgtStyle_TaskTextLines)).setVisibility(View.GONE);
            ( (TextView) findViewById(R.id.textWgtStyle_TaskTextLines)).setVisibility(View.GONE);
            scrollable = 0 ;
            updateScrollableType();
        }
        // Shown after setLayout1 has run, so setLayout1 hiding this layout for other widget types
        // does not last past onCreate. setLayout2 can still hide it later.
        dueDateLayout.setVisibility(View.VISIBLE);

        // The style arrays must exist before populateFields(true) looks up the spinner position of
        // currentStyleId.
        initStyleSpinner();

        initStyleSpinner();

        // backgroundType is still its default of 0 here, so this call only hides the back-data
        // controls. They are set up for the real type after populateFields.
        initBackDataSpinner();

        if (italianLocale) {
            titleBackAdapter = new ArrayAdapter<CharSequence>(this, R.layout.ut_simple_spinner_item_12, titleBackNames);
        } else {
            titleBackAdapter = new ArrayAdapter<CharSequence>(this, R.layout.ut_simple_spinner_item_small, titleBackNames);
        }

        titleBackAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        titleBackSpinner.setAdapter(titleBackAdapter);
        // backTitle and borders are not loaded yet. populateFields sets both selections again from
        // the stored style.
        titleBackSpinner.setSelection(backTitle);
        

        initBorderDataSpinner();

        backgroundTypeAdapter = new ArrayAdapter<CharSequence>(this, R.layout.ut_simple_spinner_item_small, backgroundTypeNames );
        backgroundTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        backgroundTypeSpinner.setAdapter(backgroundTypeAdapter);

        borderAdapter = new ArrayAdapter<CharSequence>(this, R.layout.ut_simple_spinner_item_small, borderNames );
        borderAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        borderSpinner.setAdapter(borderAdapter);
        borderSpinner.setSelection(borders);

        titleTextSizeAdapter = new ArrayAdapter<CharSequence>(this, R.layout.ut_simple_spinner_item_small, textSizeValues);
        titleTextSizeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        titleTextSizeSpinner.setAdapter(titleTextSizeAdapter);        

        taskTextSizeAdapter = new ArrayAdapter<CharSequence>(this, R.layout.ut_simple_spinner_item_small, textSizeLessValues);
        taskTextSizeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        taskTextSizeSpinner.setAdapter(taskTextSizeAdapter);        
     
        taskLinesAdapter = new ArrayAdapter<CharSequence>(this, R.layout.ut_simple_spinner_item_small, taskLinesValues);
        taskLinesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        taskTextLinesSpinner.setAdapter(taskLinesAdapter);
        
        checkboxStyleAdapter = new ArrayAdapter<CharSequence>(this, R.layout.ut_simple_spinner_item_small, checkboxStyleNames );
        checkboxStyleAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        checkboxStyleSpinner.setAdapter(checkboxStyleAdapter);

        taskClickAdapter = new ArrayAdapter<CharSequence>(this, R.layout.ut_simple_spinner_item_small, taskClickNames );
        taskClickAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        taskClickSpinner.setAdapter(taskClickAdapter);


        // Italian, Brazilian and Spanish labels use the 12-point item layout and the small
        // drop-down layout for this spinner.
        if (italianLocale || brazilianLocale || spanishLocale) {
            dueDateAdapter = new ArrayAdapter<CharSequence>(this, R.layout.ut_simple_spinner_item_12, dueDateNames );
            dueDateAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_small);
        } else {
            dueDateAdapter = new ArrayAdapter<CharSequence>(this, R.layout.ut_simple_spinner_item_small, dueDateNames );
            dueDateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        }
        dueDateSpinner.setAdapter(dueDateAdapter);

        agendaSepBgAdapter = new ArrayAdapter<CharSequence>(this, R.layout.ut_simple_spinner_item_small, agendaSepBgNames );
        agendaSepBgAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        agendaSepBgSpinner.setAdapter(agendaSepBgAdapter);

        // The notes size names must be built before populateFields, because populateFields matches
        // sizeNotes against those labels.
        initCheckboxSizeSpinner();

        initCheckboxColorSpinner();

        initNotesSizeSpinner();

        originalStyle = database.getWidgetStyle(currentStyleId);

        workingStyle.setFrom(originalStyle);
        // Example: a shared style with custom id 0 makes the save dialog preselect that style. A
        // style with any custom id leaves styleForSave at 0, and the dialog preselects "New
        // Style...".
        if (originalStyle.getCustomId() == 0) {
            styleForSave = originalStyleId;
        } else {
            styleForSave = 0;
        }

        populateFields(true);

        // Run again now that populateFields has loaded backgroundType, borders and extra2, so the
        // data controls match the stored style.
        initBackDataSpinner();
        initBorderDataSpinner();


        // Views may not be laid out yet, in which case drawSeekGradient falls back to fixed sizes.
        drawSeekGradient();

        setBackDataButton();

        initRightSideSpinner();
        updateRightClickButton();

        initSubtaskIndicatorSpinner();


        updateNotesLayout();

        initAgendaSepSizeSpinner();

    }

    /**
     * Every place that changes scrollable calls this, because checkbox confirm visibility, the
     * title line cap and notes visibility all read scrollableType.
     */
    private void updateScrollableType() {
        scrollableType = Utilities.getScrollableType(scrollable);
    }

    public void setLayout1() {
        // Widget types 50 and 60, and any scrollable widget, show every section. Type 20 shows the
        // full-screen and agenda sections without the scrollable extras or line count. Type 10
        // hides those sections. Any other type also hides the due-date layout.
        if (widgetType == 50 || widgetType == 60 || scrollable > 0) {
            fullScreenLayout.setVisibility(View.VISIBLE);

            ( (Spinner) findViewById(R.id.spnWgtStyle_TaskTextLines) ).setVisibility(View.VISIBLE);
            ( (ImageView) findViewById(R.id.backWgtStyle_TaskTextLines)).setVisibility(View.VISIBLE);
            ( (TextView) findViewById(R.id.textWgtStyle_TaskTextLines)).setVisibility(View.VISIBLE);
            ( (TextView) findViewById(R.id.textWgtStyle_FullScreen)).setText(getString(R.string.textScrollable));

            ( (RelativeLayout) findViewById(R.id.layoutScrollableExtras)).setVisibility(View.VISIBLE);
            agendaLayout.setVisibility(View.VISIBLE);
        } else if (widgetType== 20) {
            fullScreenLayout.setVisibility(View.VISIBLE);

            ( (RelativeLayout) findViewById(R.id.layoutScrollableExtras)).setVisibility(View.GONE);
            ( (Spinner) findViewById(R.id.spnWgtStyle_TaskTextLines) ).setVisibility(View.GONE);
            ( (ImageView) findViewById(R.id.backWgtStyle_TaskTextLines)).setVisibility(View.GONE);
            ( (TextView) findViewById(R.id.textWgtStyle_TaskTextLines)).setVisibility(View.GONE);
            agendaLayout.setVisibility(View.VISIBLE);
        } else if (widgetType== 10) {
            fullScreenLayout.setVisibility(View.GONE);

            ( (RelativeLayout) findViewById(R.id.layoutScrollableExtras)).setVisibility(View.GONE);
            ( (Spinner) findViewById(R.id.spnWgtStyle_TaskTextLines) ).setVisibility(View.GONE);
            ( (ImageView) findViewById(R.id.backWgtStyle_TaskTextLines)).setVisibility(View.GONE);
            ( (TextView) findViewById(R.id.textWgtStyle_TaskTextLines)).setVisibility(View.GONE);
            agendaLayout.setVisibility(View.GONE);
        } else {
            fullScreenLayout.setVisibility(View.GONE);

            ( (RelativeLayout) findViewById(R.id.layoutScrollableExtras)).setVisibility(View.GONE);
            ( (Spinner) findViewById(R.id.spnWgtStyle_TaskTextLines) ).setVisibility(View.GONE);
            ( (ImageView) findViewById(R.id.backWgtStyle_TaskTextLines)).setVisibility(View.GONE);
            ( (TextView) findViewById(R.id.textWgtStyle_TaskTextLines)).setVisibility(View.GONE);
            agendaLayout.setVisibility(View.GONE);
            dueDateLayout.setVisibility(View.GONE);


        }
      }

    /**
     * Rebuilds the screen after the extra settings screen returns. It reapplies the Pro or limited
     * layout, rebuilds the spinners whose labels or states depend on textSize, scrollable or
     * workingStyle, and repopulates every field. The order matters: the name arrays must exist
     * before populateFields(true), and the back-data and border controls read the freshly loaded
     * fields.
     */
    public void setLayout2() {
        if (proVersion) {
            proOnlyLabel.setVisibility(View.GONE);
            limitedMode = false;
            setLayout1();


        } else {
            limitedMode = true;
            proOnlyLabel.setVisibility(View.VISIBLE);
            fullScreenLayout.setVisibility(View.GONE);
            agendaLayout.setVisibility(View.GONE);

            ( (RelativeLayout) findViewById(R.id.layoutScrollableExtras)).setVisibility(View.GONE);

            ( (Spinner) findViewById(R.id.spnWgtStyle_TaskTextLines) ).setVisibility(View.GONE);
            ( (ImageView) findViewById(R.id.backWgtStyle_TaskTextLines)).setVisibility(View.GONE);
            ( (TextView) findViewById(R.id.textWgtStyle_TaskTextLines)).setVisibility(View.GONE);
            scrollable = 0 ;
            updateScrollableType();
        }


        initCheckboxSizeSpinner();

        initCheckboxColorSpinner();

        initNotesSizeSpinner();


        populateFields(true);

        initBackDataSpinner();
        initBorderDataSpinner();


        drawSeekGradient();

        setBackDataButton();

        initRightSideSpinner();
        updateRightClickButton();

        initSubtaskIndicatorSpinner();


        updateNotesLayout();

        initAgendaSepSizeSpinner();
    }


    /**
     * Label 0 shows the current task text size. For example, a textSize of 14 gives "(14)" after
     * the localized "Fixed" text. A non-scrollable widget gets a disabled spinner with the
     * disabled item layout and its index forced to 0.
     */
    final void initAgendaSepSizeSpinner() {
        agendaSepSizeNames = resources.getStringArray(R.array.widgetAgendaSepTextSizeArray);
        agendaSepSizeNames[0] =  getString(R.string.textFixed) + " (" + textSize + ")";
        agendaSepSizeValues = resources.getStringArray(R.array.widgetAgendaSepTextSizeValues);

        if (scrollable > 0) {
            agendaSepSizeSpinner.setEnabled(true);
            agendaSepSizeAdapter = new ArrayAdapter<CharSequence>(this, R.layout.ut_simple_spinner_item_small, agendaSepSizeNames);
        } else {
            agendaSepSizeSpinner.setEnabled(false);
            agendaSepSizeAdapter = new ArrayAdapter<CharSequence>(this, R.layout.ut_simple_spinner_item_small_disabled, agendaSepSizeNames);
            agendaSepSizeIndex = 0;
        }

        agendaSepSizeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        agendaSepSizeSpinner.setAdapter(agendaSepSizeAdapter);
        agendaSepSizeSpinner.setSelection(agendaSepSizeIndex);
    }

    final void initNotesSizeSpinner() {
        notesSizeNames = resources.getStringArray(R.array.widgetNotesSizeArray);
        // Label 0 shows the relative size as textSize - 2. For example, 14 becomes "(12)" after
        // the localized "Relative" text. The other labels are what populateFields compares
        // sizeNotes against.
        notesSizeNames[0] =  getString(R.string.textRelative) + " (" + (textSize - 2) + ")";

        notesSizeAdapter = new ArrayAdapter<CharSequence>(this, R.layout.ut_simple_spinner_item_small, notesSizeNames);
        notesSizeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        notesSizeSpinner.setAdapter(notesSizeAdapter);
        notesSizeSpinner.setSelection(notesSizeIndex);
    }

    private void initCheckboxSizeSpinner() {
        checkboxSizeNames[0] = Utilities.capitalizeFirstLetter( getString(R.string.auto) );
        checkboxSizeNames[1] = getString(R.string.textSmall);
        checkboxSizeNames[2] = getString(R.string.textPriorityMed);
        checkboxSizeNames[3] = getString(R.string.textLarge);

        // The confirm button is hidden when scrollableType is 1 and shown otherwise.
        if (scrollableType == 1) {
            checkboxConfirmButton.setVisibility(View.GONE);
        } else {
            checkboxConfirmButton.setVisibility(View.VISIBLE);
        }

        checkboxSizeAdapter = new ArrayAdapter<CharSequence>(this, R.layout.ut_simple_spinner_item_small, checkboxSizeNames );
        checkboxSizeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        checkboxSizeSpinner.setAdapter(checkboxSizeAdapter);
        checkboxSizeSpinner.setSelection(checkboxSize);
    }

    private void initCheckboxColorSpinner() {
        checkboxColorAdapter = new ArrayAdapter<CharSequence>(this, R.layout.ut_simple_spinner_item_small, checkboxColorArray );
        checkboxColorAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        checkboxColorSpinner.setAdapter(checkboxColorAdapter);
        checkboxColorSpinner.setSelection(checkboxColor);
    }

    private void initRightSideSpinner() {
        rightSideNames = resources.getStringArray(R.array.widgetRightSideActionsArray);
        // When a scrollable widget has task-right action 2, the right-side spinner is disabled and
        // shows position 0. Otherwise it shows action1 and can be changed. updateRightClickButton
        // rebuilds this spinner on every toggle.
        if (scrollable > 0 && actionTaskRight == 2) {
            rightSideAdapter = new ArrayAdapter<CharSequence>(this, R.layout.ut_simple_spinner_item_small_disabled, rightSideNames );
            rightSideAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            rightSideSpinner.setAdapter(rightSideAdapter);
            rightSideSpinner.setSelection(0);
            rightSideSpinner.setEnabled(false);
        } else {
            rightSideAdapter = new ArrayAdapter<CharSequence>(this, R.layout.ut_simple_spinner_item_small, rightSideNames );
            rightSideAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            rightSideSpinner.setAdapter(rightSideAdapter);
            rightSideSpinner.setSelection(action1);
            rightSideSpinner.setEnabled(true);
        }
    }

    private void initSubtaskIndicatorSpinner() {
        subtaskOptions = new CharSequence[5];

        subtaskOptions[0] =getString(R.string.textNone);
        subtaskOptions[1] = getString(R.string.left);
        subtaskOptions[2] = getString(R.string.right);
        subtaskOptions[3] = getString(R.string.both);
        subtaskOptions[4] = getString(R.string.both) + " " + getString(R.string.textRightOnlyIfClickable);

        // Without checkboxes, the "left" option gets the glyph from widgetSubtaskIndicatorArray at
        // workingStyle's indicator index. That is why this is rebuilt whenever workingStyle is
        // replaced.
        if (checkboxes <= 0) {
            subtaskOptions[1] = getString(R.string.left) + " ('" + resources.getStringArray(R.array.widgetSubtaskIndicatorArray)[workingStyle.getSubtaskIndicator()] + "')";
        }

        subtaskIndicatorAdapter = new ArrayAdapter<CharSequence>(this, R.layout.ut_simple_spinner_item_small, subtaskOptions );
        subtaskIndicatorAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_14);
        subtaskIndicatorSpinner.setAdapter(subtaskIndicatorAdapter);
        subtaskIndicatorSpinner.setSelection(indicatorPosition);
    }

    /**
     * Linear search of the current style list. An id that is not listed gives position 0, so the
     * spinner and saveAndFinish's custom-id lookup then use the first row.
     */
    public int getSpinnerPosFromStyleId(long styleId) {
        for (int p = 0; p < styleIds.length; p++) {
            if (styleId == styleIds[p]) {
                return p;
            }
        }
        return 0;
    }


    private long newStyleId;

    private long customStyleId;

    WidgetStyle originalStyle;
    long originalStyleId;
    WidgetStyle workingStyle;
	private boolean styleChanged;
	/**
	 * Stored by setStyleSelection immediately before each programmatic style spinner selection.
	 */
	boolean ignoreSelection;
	boolean styleDialogOpen;
	public boolean styleDirty;
	private boolean limitedMode;
	private boolean createNewWidget;
	private long createNewWidgetId;

    final void initStyleSpinner() {
        String info = "initializeStyleSpinner - background_type = " + backgroundType;


        // Fetches the styles for this widget, filtered by the Pro flag and SDK level, with columns
        // "na", "_id" and "cid". The first row is read straight after moveToFirst and the rest in
        // the loop, so at least one row is expected.
        Cursor stylesCursor = database.fetchWidgetStylesNoCustomExcept(widgetId, proVersion, Build.VERSION.SDK_INT);

        if (stylesCursor != null) {
            stylesCursor.moveToFirst();
            int numStyles = stylesCursor.getCount();

            // Name holder
            styleNames = new String[numStyles];

            styleIds = new long[numStyles];
            styleCustomIds = new long[numStyles];

            int y=0;


            styleNames[y] = stylesCursor.getString(stylesCursor.getColumnIndex("na"));

            styleIds[y] = stylesCursor.getLong(stylesCursor.getColumnIndex("_id"));
            styleCustomIds[y] = stylesCursor.getLong(stylesCursor.getColumnIndex("cid"));

            info = "styleListCustomId[0] = " + styleCustomIds[y];
            y++;
            while( stylesCursor.moveToNext() ) {
                info = "Yup" + y;

                styleNames[y] = stylesCursor.getString(stylesCursor.getColumnIndex("na"));

                styleIds[y] = stylesCursor.getLong(stylesCursor.getColumnIndex("_id"));
                styleCustomIds[y] =stylesCursor.getLong(stylesCursor.getColumnIndex("cid"));
                info = "styleListCustomId[" + y + "] = " + styleCustomIds[y];

                y++;
            }

        }	
         customStyleId = database.getCustomStyleIfExists(widgetId);
        stylesCursor.close();

        styleAdapter = new ArrayAdapter<CharSequence>(this, R.layout.ut_simple_spinner_item_small, styleNames);
        styleAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        styleSpinner.setAdapter(styleAdapter);

    }    
    
    /**
     * Pulls every value out of workingStyle into fields, derives the spinner indexes, refreshes
     * swatches and tick buttons, and then sets all spinner selections. With selectStyle true it
     * also selects the row for currentStyleId. The name arrays for the notes and agenda sizes must
     * already exist.
     */
    final void populateFields(boolean selectStyle) {    	
    	styleName = workingStyle.getName();
    	backgroundType = workingStyle.getBackgroundType();
        backDataValue = workingStyle.getExtra1();
        extra2 = workingStyle.getExtra2();
        colorExtra = workingStyle.getColorExtra();

        sizeTitle = workingStyle.getSizeTitle();


        textSize = workingStyle.getSizeText();

        // Warns Pro users of a widget with type 20, checkboxes 1 and scrollableType 0 when the
        // task text is below 12.
        if (proVersion && textSize < 12 && checkboxes == 1 && scrollableType == 0 && widgetType == 20) {
            Toast.makeText(this, getString(R.string.textWarnCheckboxTextSize), Toast.LENGTH_SHORT).show();
        }

        backgroundColour = workingStyle.getColorBack();
        titleColour = workingStyle.getColorTitle();
        taskTextColour = workingStyle.getColorText();


        boldTitle = workingStyle.isBoldTitle();            
        backTitle = workingStyle.getBackTitle();
        backTitleColour = workingStyle.getBackTitleColor();

        boldText = workingStyle.isBoldText();            

        borders = workingStyle.getBorders();
        checkboxStyle = workingStyle.getCheckboxStyle();

        checkboxSize = workingStyle.getCheckboxSize();
        

        textClickAction = workingStyle.getTextClickAction();
        dueDateColouring = workingStyle.getDueDateColouring();

        titleShadow = workingStyle.getTitleShadow();

        checkboxColor = workingStyle.getCheckboxColor();

        action1 = workingStyle.getAction1();
        action2 = workingStyle.getAction2();
        action3 = workingStyle.getAction3();

        gradientColor2 = workingStyle.getGradientColor2();
        gradientWeight = workingStyle.getGradientWeight();

        borderColor = workingStyle.getBorderColor();
        borderWidth = workingStyle.getBorderWidth();
        borderEffect = workingStyle.getBorderEffect();

        // Any non-zero stored value counts as showing the due date. saveAndFinish writes it back
        // as 1 or 0.
        showDueDate = workingStyle.getShowDueDate() != 0;
        checkboxConfirmation = workingStyle.getCheckboxConfirmation();

        dueDateColorString =  workingStyle.getDueDateColorString();   
        dueDatePosition = workingStyle.getDueDatePosition();
        dueDateSize = workingStyle.getDueDateSize();

        agendaSepTextColor = workingStyle.getAgendaSepTextColor();
        agendaSepTextSize =workingStyle.getAgendaSepTextSize();
        agendaSepTextStyle = workingStyle.getAgendaSepTextStyle();
        // For a scrollable widget, -1 means the fixed size at position 0. Otherwise the number is
        // matched as a string against the labels from position 1, and the last match wins. A
        // non-scrollable widget is forced to -1, which saveAndFinish then stores unless a listener
        // changes it.
        if (scrollable > 0) {
            agendaSepSizeNames = resources.getStringArray(R.array.widgetAgendaSepTextSizeArray);
            if (agendaSepTextSize == -1) {
                agendaSepSizeIndex = 0;
            } else {
                for (int l=1; l<agendaSepSizeNames.length; l++) {
                    if (Integer.toString(agendaSepTextSize).equals(agendaSepSizeNames[l].toString())) {
                        agendaSepSizeIndex = l;
                    }
                }
            }

        } else {
            agendaSepSizeIndex = 0;
            agendaSepTextSize = -1;
        }
        agendaSepBgColor = workingStyle.getAgendaSepBgColor();
        agendaSepBgStyle = workingStyle.getAgendaSepBgStyle();

        actionBottomLeft = workingStyle.getActionBottomLeft();

        actionBottomRight = workingStyle.getActionBottomRight();

        actionTaskRight = workingStyle.getActionTaskRight();

        actionListName = workingStyle.getActionListName();
        actionConfig = workingStyle.getActionConfig();
        actionRefresh= workingStyle.getActionRefresh();

        indicatorPosition = workingStyle.getIndicatorPosition();

        titleLines = workingStyle.getTitleLines();
        // Example: a stored 3 with scrollableType 1 becomes 2, giving linesIndex 1.
        if (scrollableType == 1) {
            if (titleLines > 2) { titleLines = 2; }
        }
        linesIndex = titleLines - 1;
        notesLines = workingStyle.getNotesLines();
        colorNotes = workingStyle.getColorNotes();
        sizeNotes = workingStyle.getSizeNotes();

        // Each size is matched by its string form. If nothing matches, titleSizeIndex and
        // taskSizeIndex keep their previous values, which start at 0.
        for (int m=0; m<textSizeValues.length; m++) {
            if (Integer.toString(sizeTitle).equals(textSizeValues[m].toString())) {
                titleSizeIndex = m;
            }
        }

        for (int m=0; m<textSizeLessValues.length; m++) {
            if (Integer.toString(textSize).equals(textSizeLessValues[m].toString())) {
                taskSizeIndex = m;
            }
        }

        // Fixed sizes are compared with the notes labels from position 1 upward. -2 always maps to
        // position 0.
        if (sizeNotes != -2) {
            for (int m=1; m<notesSizeNames.length; m++) {
                if (Integer.toString(sizeNotes).equals(notesSizeNames[m].toString())) {
                    notesSizeIndex = m;
                }
            }
        } else {
            notesSizeIndex = 0;
        }

        // Gradient colour 1 and the background share backgroundColour, so both swatches show the
        // same value.
        backgroundColourImage.setBackgroundColor(backgroundColour);
        initGradientLayout();

        gradColour1Image.setBackgroundColor(backgroundColour);
        gradColour2Image.setBackgroundColor(gradientColor2);

         borderColourImage.setBackgroundColor(borderColor);        
        titleColourImage.setBackgroundColor(titleColour);
        taskTextColourImage.setBackgroundColor(taskTextColour);
        taskNotesColourImage.setBackgroundColor(colorNotes);

        titleBackImage.setBackgroundColor(backTitleColour);

        updateTitleBoldButton();
        updateTaskBoldButton();

        // Passing false clears ignoreSelection before the style spinner moves to currentStyleId.
        if (selectStyle) {
            setStyleSelection(getSpinnerPosFromStyleId(currentStyleId), false);
        }  
        updateShowDueDateButton();
        updateCheckboxConfirmButton();

        backgroundTypeSpinner.setSelection(backgroundType);
        borderSpinner.setSelection(borders);
        titleTextSizeSpinner.setSelection(titleSizeIndex);
        taskTextSizeSpinner.setSelection(taskSizeIndex);
        notesSizeSpinner.setSelection(notesSizeIndex);
        titleBackSpinner.setSelection(backTitle);
        checkboxStyleSpinner.setSelection(checkboxStyle);

        checkboxSizeSpinner.setSelection(checkboxSize);

        checkboxColorSpinner.setSelection(checkboxColor);

        taskClickSpinner.setSelection(textClickAction);
        // Clamped to the spinner size. For example, linesIndex 2 on a pre-Honeycomb device with
        // two entries selects position 1.
        taskTextLinesSpinner.setSelection(linesIndex < taskTextLinesSpinner.getCount() ? linesIndex : taskTextLinesSpinner.getCount() - 1);
        updateRightClickButton();
        dueDateSpinner.setSelection(Utilities.getPosInArray(dueDateColouring, dueDateValues));

        gradientSeekBar.setProgress(gradientWeight);

        setTopBottomText();

        updateAgendaBoldButton();

        agendaTextColourImage.setBackgroundColor(agendaSepTextColor);
        agendaBgColorImage.setBackgroundColor(agendaSepBgColor);

        agendaSepSizeSpinner.setSelection(agendaSepSizeIndex);

        agendaSepBgSpinner.setSelection(agendaSepBgStyle);
        
        updateShowNotesButton();
    }
    
    private void updateBackgroundColourView() {
    	// For type 5 the swatch shows the switch drawable and the label. The colour is cleared
    	// first so the drawable is not tinted. Other types clear the drawable and show the solid
    	// colour with the transparency backdrop.
    	if (backgroundType == 5) {
    		switchLabel.setVisibility(View.VISIBLE);
    		backgroundColourTrans.setVisibility(View.INVISIBLE);
    		backgroundColourImage.setBackgroundColor(0);
    		backgroundColourImage.setBackgroundResource(R.drawable.switch_small);
    	} else {
    		switchLabel.setVisibility(View.INVISIBLE);
    		backgroundColourTrans.setVisibility(View.VISIBLE);	    		
    		backgroundColourImage.setBackgroundResource(0);
    		backgroundColourImage.setBackgroundColor(backgroundColour);

    	}    	
    }
        
    final boolean initBackDataSpinner() {
        boolean result = false;

    	
    	// Types 0 and 1 hide the back-data controls and return false. Types 2 to 6 show them with
    	// the direction label and, falling through into default, return true. Any other type
    	// returns true without changing visibility.
    	switch (backgroundType) {
    	case 0:
        case 1:    	
            backDataLabel.setVisibility(View.INVISIBLE);
            backDataBack.setVisibility(View.INVISIBLE);
            backDataButton.setVisibility(View.INVISIBLE);
            break;
          case 2:
       case 3:
          case 4:
          case 5:
          case 6:
                  backDataLabel.setVisibility(View.VISIBLE);
                  backDataBack.setVisibility(View.VISIBLE);
                  backDataButton.setVisibility(View.VISIBLE);
                   backDataLabel.setText(R.string.textDirection);

        default:
            result = true;
            break;

    }
    	return result;
    	
    }
    
    final boolean initBorderDataSpinner() {
    	boolean result = false;
    	// Borders 0 and 1 hide the roundness controls and return false, leaving the adapter
    	// untouched. Borders 2 and 3 show them and fall through into default, so they and any
    	// other value rebuild the adapter and select the position of extra2.
    	switch (borders) {
        case 0:
        case 1:    	
            borderLabel.setVisibility(View.INVISIBLE);
            borderBack.setVisibility(View.INVISIBLE);
            borderDataSpinner.setVisibility(View.INVISIBLE);
            break;
          case 2:
          case 3:
                  borderLabel.setVisibility(View.VISIBLE);
                  borderBack.setVisibility(View.VISIBLE);
                borderDataSpinner.setVisibility(View.VISIBLE);
                   borderLabel.setText(R.string.textRoundness);

        default:
        	borderDataAdapter = new ArrayAdapter<CharSequence>(this, R.layout.ut_simple_spinner_item_small, borderDataValues );
        	borderDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        	borderDataSpinner.setAdapter(borderDataAdapter);
        	// Example: an extra2 of 8 gives position 3, and an unlisted value such as 5 gives
        	// position 0.
        	borderDataIndex = getSpinnerPosForBorderDataValue(extra2);
        	borderDataSpinner.setSelection(borderDataIndex);
        	result = true;
            break;

    }
    	return result;
    	
    }  
    
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		
		// Before API 5 the framework does not call onBackPressed. A first, non-repeated back press
		// is therefore routed to it by hand so that Back still saves.
		if(Integer.parseInt(Build.VERSION.SDK) < 5
		        && keyCode == KeyEvent.KEYCODE_BACK  
		        && event.getRepeatCount() == 0)
		{
		    onBackPressed();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		
		return result;
	}
	
    @Override
    public void onBackPressed() {
    	// Back saves and returns a result just like Done. Only the Cancel button finishes without
    	// a result.
    	saveAndFinish();
    }
   
    public int getSpinnerPosForBorderDataValue(int xvalue) {
    	int pos = 0;
    	for (int x = 0; x < borderDataValues.length; x++) {
    		// Returns the first matching position. Without a match it returns 0.
    		if (Integer.parseInt(borderDataValues[x].toString()) == xvalue) {
    			pos = x;
    			return pos;
    		}
    	}
		return pos;

    	
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the id of any outstanding temporary style so that onActivityResult can still
        // restore from and delete it after recreation.
        outState.putLong("temp_style", tempStyleId);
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
    protected void onDestroy() {
        super.onDestroy();
 

	}

    private long styleForSave;  // for a non-custom style, this is the id of the current style.  If a custom style exists, it is 0

	long currentStyleId;

    private String styleName;

	private int backgroundColour;
	private int titleColour;
	private int taskTextColour;
	private boolean boldTitle;
	private boolean boldText;

	int backTitle;
	private int backTitleColour;

    int extra2;
    private int colorExtra;

    int sizeTitle;
    int textSize;
	int checkboxSize;

	private int gradientColor2;

	private int gradientWeight;

	private int borderColor;
	private int borderEffect;
	private int borderWidth;

	int backgroundType;
	int borders;

	int checkboxStyle;
	int checkboxColor;

	public boolean styleSaved;
	private boolean showDueDate;

	int textClickAction;
	private int checkboxConfirmation;
	int dueDateColouring;

	private int titleShadow;

	int action1;
	private int action2;
	private int action3;
	private int actionBottomLeft;
	private int actionBottomRight;
	int actionTaskRight;
	private int actionListName;
	private int actionConfig;
	private int actionRefresh;
	int indicatorPosition;

	int linesIndex;
	int notesSizeIndex;

	int titleSizeIndex;
	int taskSizeIndex;

	private int agendaSepTextColor;
	int agendaSepSizeIndex;
	int agendaSepTextSize;
	private int agendaSepBgColor;
	int agendaSepBgStyle;
	private int agendaSepTextStyle;

	
	
	private void saveAndFinish() {
		// put the details into the WidgetStyle

        workingStyle.setName(styleName);

		workingStyle.setBackgroundType(backgroundType);

        workingStyle.setExtra1(backDataValue);
        workingStyle.setExtra2(extra2);
        workingStyle.setColorExtra(colorExtra);

        workingStyle.setBorders(borders);
		workingStyle.setSizeTitle(sizeTitle);

        String info = "doneClicked - set newWidgetStyle size_text = " + textSize;

		workingStyle.setSizeText(textSize);

		workingStyle.setColorBack(backgroundColour);

		workingStyle.setColorTitle(titleColour);
		workingStyle.setColorText(taskTextColour);
		workingStyle.setBoldTitle(boldTitle);
		workingStyle.setBoldText(boldText);

        workingStyle.setBackTitle(backTitle);
        workingStyle.setBackTitleColor(backTitleColour);
        
        workingStyle.setCheckboxStyle(checkboxStyle);        
        workingStyle.setCheckboxSize(checkboxSize);        
        workingStyle.setCheckboxColor(checkboxColor);    

        workingStyle.setTextClickAction(textClickAction);       
        workingStyle.setDueDateColouring(dueDateColouring);           

        workingStyle.setTitleShadow(titleShadow);
        workingStyle.setAction1(action1);
        workingStyle.setAction2(action2);
        workingStyle.setAction3(action3);

        workingStyle.setGradientColor2(gradientColor2);
        workingStyle.setGradientWeight(gradientWeight);

        workingStyle.setBorderColor(borderColor);
        workingStyle.setBorderWidth(borderWidth);
        workingStyle.setBorderEffect(borderEffect);

        workingStyle.setShowDueDate(showDueDate ? 1 : 0 );
        workingStyle.setCheckboxConfirmation(checkboxConfirmation);


        workingStyle.setDueDateColorString(dueDateColorString);
        workingStyle.setDueDatePosition(dueDatePosition);
        workingStyle.setDueDateSize(dueDateSize);

        workingStyle.setAgendaSepTextColor(agendaSepTextColor);
        workingStyle.setAgendaSepTextSize(agendaSepTextSize);
        workingStyle.setAgendaSepTextStyle(agendaSepTextStyle);
        workingStyle.setAgendaSepBgColor(agendaSepBgColor);
        workingStyle.setAgendaSepBgStyle(agendaSepBgStyle);

        workingStyle.setActionBottomLeft(actionBottomLeft);
        workingStyle.setActionBottomRight(actionBottomRight);
        workingStyle.setActionTaskRight(actionTaskRight);
        workingStyle.setActionListName(actionListName);
        workingStyle.setActionConfig(actionConfig);
        workingStyle.setActionRefresh(actionRefresh);

        workingStyle.setIndicatorPosition(indicatorPosition);

        workingStyle.setTitleLines(titleLines);
        workingStyle.setNotesLines(notesLines);
        workingStyle.setColorNotes(colorNotes);
        workingStyle.setSizeNotes(sizeNotes);


		// The custom id of the selected style's row decides whether anything is written. Only a
		// row whose custom id is neither 0 nor -1 is renamed "Custom" and updated in the database.
		// Otherwise nothing is stored here, and the caller only gets the style id.
		long styleCustomId = styleCustomIds[getSpinnerPosFromStyleId(currentStyleId)];

        info = "CustomId was = " + styleCustomId;
        if (styleCustomId != 0 && styleCustomId != -1) {
            workingStyle.setName("Custom");
            workingStyle.setCustomId(styleCustomId);
            boolean saveresult = database.updateWidgetStyle(currentStyleId, workingStyle);                    
            info = "Result of saving is: " +saveresult;
        }

		// Set the requested configuration of this widget.
        Intent intent = new Intent();
        // The result carries the chosen style id, the new-widget data, the list id and the size,
        // scrollable and cell values. A scrollable value forced to 0 in limited mode is returned
        // that way.
        intent.putExtra("widgetId", widgetId);
        intent.putExtra("style", currentStyleId);
        intent.putExtra("createNewWidget", createNewWidget ? 1 : 0);
        intent.putExtra("createNewWidgetId", createNewWidgetId);
        intent.putExtra("mCurrentListId", currentListId);

        info = "RETURN currentListId = " + currentListId + " = '" + database.getListTitle(currentListId) + "'";
        info = "RETURN size_text = " + textSize  + "scrollable = " + scrollable;
        intent.putExtra("size_text", textSize);
        intent.putExtra("scrollable", scrollable);

        intent.putExtra("cells_width", cellsWidth);
        intent.putExtra("cells_height", cellsHeight);

        info = "OUT: cells_width = " + cellsWidth + ", cells_height = " +cellsHeight;


        intent.putExtra("show_recalibrate", showRecalibrate);
        intent.putExtra("wide_mode", wideMode);


        setResult(RESULT_OK, intent);


        this.finish();
	}  	

	public void setStyleSelection(int pos, boolean ignore) {  		  
        // The flag is stored before setSelection, so it is already set when the selection changes.
        ignoreSelection = ignore;
   		styleSpinner.setSelection(pos);
   	}       

	
	final void checkStyleChanged() {
		// Compares the values in the chooser with the retrieved original style
		// and sets the style selection spinner to 'Custom' if they don't match		
		// Note that the *Name* of the style is ignored in this comparison 

        if (originalStyle.getCustomId() == 0) {
            String info = "customStyleForThisWidget = " + customStyleId;
        }

        if (!workingStyle.equalsExceptNameAndCustom(originalStyle)) {

            styleChanged = true;
            if (createNewWidget) {
                currentStyleId = createNewWidgetId;
            } else {
                currentStyleId = customStyleId;
            }
            setStyleSelection(getSpinnerPosFromStyleId(currentStyleId), false);
        } else {
            styleChanged = false;
            currentStyleId = originalStyleId;
            setStyleSelection(getSpinnerPosFromStyleId(currentStyleId), false);
        }

	}	

	// The border colour button is only shown for border types 1 and 3 in the Pro version
	void updateBorderColourButton() {
		// Shown only to Pro users with border type 1 or 3. Otherwise the button and both swatch
		// layers are removed from the layout.
		if ((borders == 1 || borders == 3) && proVersion) {
			borderColourButton.setVisibility(View.VISIBLE);
			borderColourImage.setVisibility(View.VISIBLE);
			borderColourTrans.setVisibility(View.VISIBLE);
		} else {
			borderColourButton.setVisibility(View.GONE);
			borderColourImage.setVisibility(View.GONE);
			borderColourTrans.setVisibility(View.GONE);
		}
	}

	
	private void updateTitleBoldButton() {
		// Each tick button uses the same pattern: a ticked or unticked background plus the
		// matching text appearance, chosen by its field.
		if (boldTitle) {
			titleBoldButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.check_btn_ticked_wide_patch));
	   		titleBoldButton.setTextAppearance(getApplicationContext(), R.style.CheckSmallNew);
		} else {
			titleBoldButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.check_btn_unticked_wide_patch));
	   		titleBoldButton.setTextAppearance(getApplicationContext(), R.style.UnCheckSmallNew);
		}
    }

	private void updateTaskBoldButton() {
		// Follows the same pattern, driven by boldText.
		if (boldText) {
			taskBoldButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.check_btn_ticked_wide_patch));
	   		taskBoldButton.setTextAppearance(getApplicationContext(), R.style.CheckSmallNew);
		} else {
			taskBoldButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.check_btn_unticked_wide_patch));
	   		taskBoldButton.setTextAppearance(getApplicationContext(), R.style.UnCheckSmallNew);
		}
    }      

	private void updateCheckboxConfirmButton() {
		// The text size is set after setTextAppearance so that 13sp overrides any size the
		// appearance style supplies.
		if (checkboxConfirmation == 1) {
			checkboxConfirmButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.check_btn_ticked_wide_patch));
	   		checkboxConfirmButton.setTextAppearance(getApplicationContext(), R.style.CheckSmallRight);
            checkboxConfirmButton.setTextSize(13);

        } else {
			checkboxConfirmButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.check_btn_unticked_wide_patch));
	   		checkboxConfirmButton.setTextAppearance(getApplicationContext(), R.style.UnCheckSmallRight);
            checkboxConfirmButton.setTextSize(13);
		}
    }

    private void updateShowDueDateButton() {
		if (showDueDate) {
			showDueDateButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.check_btn_ticked_wide_patch));
	   		showDueDateButton.setTextAppearance(getApplicationContext(), R.style.CheckSmallNew);
		} else {
			showDueDateButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.check_btn_unticked_wide_patch));
	   		showDueDateButton.setTextAppearance(getApplicationContext(), R.style.UnCheckSmallNew);
		}
    }

    private void updateAgendaBoldButton() {
		// Any agendaSepTextStyle above 0 shows as ticked. The click handler only ever toggles it
		// between 0 and 1.
		if (agendaSepTextStyle > 0) {
			agendaBoldButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.check_btn_ticked_wide_patch));
	   		agendaBoldButton.setTextAppearance(getApplicationContext(), R.style.CheckSmallNew);
		} else {
			agendaBoldButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.check_btn_unticked_wide_patch));
	   		agendaBoldButton.setTextAppearance(getApplicationContext(), R.style.UnCheckSmallNew);
		}
    }



    private void updateRightClickButton() {
		// Any positive actionTaskRight shows as ticked. The right-side spinner is rebuilt
		// afterwards because its enabled state depends on this value.
		if (actionTaskRight > 0 ) {
			rightClickButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.check_btn_ticked_wide_patch));
	   		rightClickButton.setTextAppearance(getApplicationContext(), R.style.CheckSmallNew);
            rightClickButton.setTextSize(11);
		} else {
			rightClickButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.check_btn_unticked_wide_patch));
	   		rightClickButton.setTextAppearance(getApplicationContext(), R.style.UnCheckSmallNew);
            rightClickButton.setTextSize(11);
        }
        initRightSideSpinner();
    }

    private void updateShowNotesButton() {
		// Ticked only for a scrollable widget with notesLines above 0. Even then the notes layout
		// and its label appear only when the task uses more than one line or scrollableType is 1.
		if (scrollable > 0 && notesLines > 0) {
			showNotesButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.check_btn_ticked_wide_patch));
	   		showNotesButton.setTextAppearance(getApplicationContext(), R.style.CheckSmallNew);
            if (titleLines > 1 || scrollableType == 1) {
                notesLayout.setVisibility(View.VISIBLE);

                ( (TextView) findViewById(R.id.textWgtStyle_TaskTextShowNotes)).setVisibility(View.VISIBLE);
            } else {
                notesLayout.setVisibility(View.GONE);
                ( (TextView) findViewById(R.id.textWgtStyle_TaskTextShowNotes)).setVisibility(View.GONE);
            }
		} else {
			showNotesButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.check_btn_unticked_wide_patch));
	   		showNotesButton.setTextAppearance(getApplicationContext(), R.style.UnCheckSmallNew);
            notesLayout.setVisibility(View.GONE);
        }
    }


    final void updateNotesLayout() {
        // The show-notes button itself exists only for scrollable widgets with multi-line tasks or
        // scrollableType 1. Inside that case, the notes layout follows notesLines.
        if (scrollable > 0 && (titleLines > 1 || scrollableType == 1)) {
            showNotesButton.setVisibility(View.VISIBLE);

            ( (TextView) findViewById(R.id.textWgtStyle_TaskTextShowNotes)).setVisibility(View.VISIBLE);

            if (notesLines > 0) {
                notesLayout.setVisibility(View.VISIBLE);
            } else {
                notesLayout.setVisibility(View.GONE);
            }

        } else {
            showNotesButton.setVisibility(View.GONE);
            notesLayout.setVisibility(View.GONE);

            ( (TextView) findViewById(R.id.textWgtStyle_TaskTextShowNotes)).setVisibility(View.GONE);
        }
    }

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request 10 is the extra settings screen. On OK, the returned style ids, scrollable, cell
		// data and the replacement workingStyle are taken first. Then the subtask spinner and
		// style selection are refreshed, the temporary copy is deleted, and setLayout2 reloads
		// every field from the new workingStyle.
		if (requestCode == 10) {
			if (resultCode == RESULT_OK) {
 			     // retrieve parameters to be reloaded as they may have changed in WGT Extras
				Bundle extras = data.getExtras();
				
				// Repopulate the fields
				
				currentStyleId = extras.getLong("style");
				String info = "BackFromWgtExtraPrefs - style = " + currentStyleId;
				createNewWidget = extras.getInt("createNewWidget") == 1;
				info = "createNewWidget=" + createNewWidget;
				createNewWidgetId = extras.getLong("createNewWidgetId");
				info = "createNewWidgetId=" + createNewWidgetId;

                scrollable = extras.getInt("scrollable");
                updateScrollableType();

                cellsWidth = extras.getInt("cells_width");
                cellsHeight = extras.getInt("cells_height");
                showRecalibrate = extras.getBoolean("show_recalibrate");
                wideMode = extras.getBoolean("wide_mode");

                info = "IN: cells_width = " + cellsWidth + ", cells_height = " +cellsHeight;

                // Replaces workingStyle with the edited parcel. Fields keep their old values until
                // setLayout2 repopulates them.
                workingStyle = extras.getParcelable("newWidgetStyle");
				info = "ReceivedFromWgtExtraPrefs - name = " + workingStyle.getName();
                info = "ReceivedFromWgtExtraPrefs - num_rows_delta = " + workingStyle.getNumRowsDelta();
                info = "ReceivedFromWgtExtraPrefs - separators = " + workingStyle.getDividerStyle();
                info = "**ReceivedFromWgtExtraPrefs - show_listname = " + workingStyle.isShowListTitle();
                info = "IN: button_appearance.string = " + workingStyle.getButtonAppearanceString();

                initSubtaskIndicatorSpinner();
                checkStyleChanged();

                try {
                    database.deleteWidgetStyle(tempStyleId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                setLayout2();

			} else {
                // On cancel, only the extras that are present are applied. workingStyle is then
                // reset from the temporary copy saved before launch, so edits made on that screen
                // are dropped. The copy is read before it is deleted.
                if (data != null && data.getExtras() != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null && extras.containsKey("scrollable")) {
                        scrollable = extras.getInt("scrollable");
                    }
                    if (extras.containsKey("cells_width")) {
                        cellsWidth = extras.getInt("cells_width");
                    }
                    if (extras.containsKey("cells_height")) {
                        cellsHeight = extras.getInt("cells_height");
                    }
                    if (extras.containsKey("show_recalibrate")) {
                        showRecalibrate = extras.getBoolean("show_recalibrate");
                    }
                    if (extras.containsKey("wide_mode")) {
                        wideMode = extras.getBoolean("wide_mode");
                    }
                    updateScrollableType();
                }

                workingStyle.setFrom(database.getWidgetStyle(tempStyleId));
                 try {
                    database.deleteWidgetStyle(tempStyleId);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                checkStyleChanged();
                setLayout2();
            }
		}

		// Request 25 is the due-date settings screen. On OK, workingStyle is replaced and only the
		// three due-date fields are refreshed from it, then the style selection and temporary copy
		// are handled.
		if (requestCode == 25) {
			if (resultCode == RESULT_OK) {
 			     // retrieve parameters to be reloaded as they may have changed in the due date settings
				Bundle extras = data.getExtras();
				
				currentStyleId = extras.getLong("style");
				createNewWidget = extras.getInt("createNewWidget") == 1;
				createNewWidgetId = extras.getLong("createNewWidgetId");

				workingStyle = extras.getParcelable("newWidgetStyle");

                dueDateColorString =  workingStyle.getDueDateColorString();
                dueDatePosition = workingStyle.getDueDatePosition();
                dueDateSize = workingStyle.getDueDateSize();



                checkStyleChanged();
                try {
                    database.deleteWidgetStyle(tempStyleId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
			} else {
                // On cancel, workingStyle is restored from the temporary copy and the due-date
                // fields are reloaded, then the copy is deleted.
                workingStyle.setFrom(database.getWidgetStyle(tempStyleId));


                dueDateColorString =  workingStyle.getDueDateColorString();
                dueDatePosition = workingStyle.getDueDatePosition();
                dueDateSize = workingStyle.getDueDateSize();

                String info = "due_date_position2 = " + dueDatePosition;
                info = "due_date_color_string2 = " + dueDateColorString;
                info = "due_date_size2 = " + dueDateSize;


                info = "newWSColors = " + workingStyle.getDueDateColorString() + ", todaycolor = " + workingStyle.getDDColorToday() ;

                try {
                    database.deleteWidgetStyle(tempStyleId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                checkStyleChanged();
            }
		} else if (requestCode == 17) {
			// Returning from the Colour Chooser activity
			if (resultCode == RESULT_OK) {
 			     // receive the newly selected colour
				Bundle extras = data.getExtras();
				// colorToChange echoes the code the button put into the ColorChooser intent. Each
				// code updates one field, workingStyle and its swatch, and the codes here must
				// match those sent from onClick.
				int colorToChange = extras.getInt("colorToChange"); 

				if (colorToChange == 3) {
					// Code 3 comes from the background button, and 13 from gradient colour 1. Both
					// change backgroundColour, and the gradient preview is redrawn only for type
					// 5.
					backgroundColour = extras.getInt("newColour");
					workingStyle.setColorBack(backgroundColour);
					backgroundColourImage.setBackgroundColor(backgroundColour);
                    gradColour1Image.setBackgroundColor(backgroundColour);

                    checkStyleChanged();
                    if (backgroundType == 5) {
                        drawSeekGradient();
                    }

                } else if (colorToChange == 13) {
					backgroundColour = extras.getInt("newColour");
					workingStyle.setColorBack(backgroundColour);
                    updateBackgroundColourView();
                    gradColour1Image.setBackgroundColor(backgroundColour);
                    checkStyleChanged();
                    if (backgroundType == 5) {
                        drawSeekGradient();
                    }

                } else if (colorToChange == 14) {
					gradientColor2 = extras.getInt("newColour");
					workingStyle.setGradientColor2(gradientColor2);
					gradColour2Image.setBackgroundColor(gradientColor2);

                    checkStyleChanged();
                    if (backgroundType == 5) {
                        drawSeekGradient();
                    }
				} else if (colorToChange == 12) {
					borderColor = extras.getInt("newColour");
					workingStyle.setBorderColor(borderColor);
					borderColourImage.setBackgroundColor(borderColor);
                    checkStyleChanged();
                } else if (colorToChange == 8) {
					titleColour = extras.getInt("newColour");
					// The chooser may also return a title shadow. Without it, a fixed default
					// shadow colour replaces the previous one.
					titleShadow = extras.getInt("shadow", 0xbb000000);
					workingStyle.setColorTitle(titleColour);
					titleColourImage.setBackgroundColor(titleColour);
                    checkStyleChanged();
                } else if (colorToChange == 9) {
			        taskTextColour = extras.getInt("newColour");
			        workingStyle.setColorText(taskTextColour);
			        taskTextColourImage.setBackgroundColor(taskTextColour);
			        checkStyleChanged();

                    } else if (colorToChange == 18) {
                    colorNotes = extras.getInt("newColour");
                    workingStyle.setColorNotes(colorNotes);
                    taskNotesColourImage.setBackgroundColor(colorNotes);
                    checkStyleChanged();


				} else if (colorToChange == 10) {
					backTitleColour = extras.getInt("newColour");
					workingStyle.setBackTitleColor(backTitleColour);
					titleBackImage.setBackgroundColor(backTitleColour);
                    checkStyleChanged();
                } else if (colorToChange == 16) {
					agendaSepTextColor = extras.getInt("newColour");
					workingStyle.setAgendaSepTextColor(agendaSepTextColor);
					agendaTextColourImage.setBackgroundColor(agendaSepTextColor);
                    checkStyleChanged();
                } else if (colorToChange == 17) {
					agendaSepBgColor = extras.getInt("newColour");
					workingStyle.setAgendaSepBgColor(agendaSepBgColor);
					agendaBgColorImage.setBackgroundColor(agendaSepBgColor);
                    checkStyleChanged();
                } 
			}		

		}
		
	}


	/**
	 * Shows a name dialog whose OK and Cancel are handled by the listener classes. show() does not
	 * wait, so the returned value is styleSaved as it stood before the user answers.
	 */
	public boolean saveStyle() {

		LayoutInflater inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    View textEntryView = inflater.inflate(R.layout.text_entry_dialog,
	                               (ViewGroup) findViewById(R.id.layout_root));
	    final EditText input = (EditText) textEntryView.findViewById(R.id.edittextTextEntry);
	    input.setHint(getString(R.string.hintNewStyleName));						
				
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

		dialogBuilder.setView(textEntryView);
		dialogBuilder.setTitle( getString(R.string.titleSaveStyleAs))
	           .setCancelable(true)
	           .setPositiveButton(R.string.ok, new StyleSaveListener(this, input))
	           .setNegativeButton(R.string.cancel, new StyleCancelListener(this));

	   			dialogBuilder.create().show();			

		return styleSaved;
	}	

	/**
	 * A non-cancelable yes/no dialog naming the style to overwrite. The yes listener receives the
	 * title and id, and the method returns true as soon as the dialog is shown.
	 */
	public boolean askForOverwriteDialog(long listId, String listTitle) {
		String betweenQuotes = listTitle;

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		String question = getString(R.string.textOverwrite) + " '" + betweenQuotes + "'?";
		
		alertDialogBuilder.setMessage(question)
				.setTitle(getString(R.string.textOverwrite) + " " + getString(R.string.textStyle) + "?")
				.setCancelable(false)
				.setPositiveButton(getString(R.string.yes),
						new StyleOverwriteConfirmListener(this, listTitle, listId)
						)
				.setNegativeButton( getString(R.string.no),
						new StyleDialogCancelListener(this));

		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();
		return true;

	}

	public boolean renameStyle() {

		LayoutInflater inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    View textEntryView = inflater.inflate(R.layout.text_entry_dialog,
	                               (ViewGroup) findViewById(R.id.layout_root));
	    final EditText input = (EditText) textEntryView.findViewById(R.id.edittextTextEntry);
        // The entry box starts with the current style name, unlike saveStyle, which shows a hint.
        input.setText(workingStyle.getName());
				
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

		dialogBuilder.setView(textEntryView);
		dialogBuilder.setTitle( getString(R.string.textRename) + " " + getString(R.string.textStyle))
	           .setCancelable(true)
	           .setPositiveButton(getString(R.string.ok), new StyleRenameListener(this, input))
	           .setNegativeButton( getString(R.string.cancel),
	           		new CancelStyleChangeListener(this));

   			dialogBuilder.create().show();	
		
		return true;
	}	
	
	public boolean deleteStyle() {	
		
		// The confirm question quotes workingStyle's name, and the same name is handed to
		// DeleteStyleListener.
		String betweenQuotes = workingStyle.getName();

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		String question = getString(R.string.textDelete) + " '" + betweenQuotes + "'?";
		
		alertDialogBuilder.setMessage(question)
				.setTitle(getString(R.string.textDelete) + " " + getString(R.string.textStyle) + "?")
                .setCancelable(false)

                .setPositiveButton(getString(R.string.yes),
                        new DeleteStyleListener(this, betweenQuotes)
                        )
                .setNegativeButton( getString(R.string.no),
                        new CancelStyleEditListener(this));

		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.setIcon(R.drawable.delete);

		// show it
		alertDialog.show();
		
		return true;
	}	

	public void enableSaveStyleButton(boolean choice) {
		// Limited mode always shows the disabled icon and sets saveMode to 0, so a press does
		// nothing.
		if (choice && !limitedMode) {
	    	saveStyleBack.setBackgroundDrawable(getResources().getDrawable(R.drawable.save_small));
	    	saveMode = 1;
		} else {
	    	saveStyleBack.setBackgroundDrawable(getResources().getDrawable(R.drawable.save_small_disabled));
	    	saveMode = 0;
		}
    }	

	public void enableDeleteStyleButton(boolean choice) {
		// Limited mode keeps deletion off whatever the caller asks.
		if (choice && !limitedMode) {
	    	deleteStyleBack.setBackgroundDrawable(getResources().getDrawable(R.drawable.delete_small));
	    	canDeleteStyle = true;
		} else {
	    	deleteStyleBack.setBackgroundDrawable(getResources().getDrawable(R.drawable.delete_small_disabled));
	    	canDeleteStyle = false;
		}
    }	

	public void enableRenameStyle() {
		// Outside limited mode this switches the save button to rename, saveMode 2. In limited
		// mode the previous icon and saveMode stay.
		if (!limitedMode) {
	    	saveStyleBack.setBackgroundDrawable(getResources().getDrawable(R.drawable.rename_small));
	    	saveMode = 2;
		}
	}

    public void setTitleBackColorButton(int bgType) {
	    // Title background types 0 and 1 remove the colour button and swatches. Other types show
	    // them on a fixed button background.
	    if (bgType == 0 || bgType == 1) {
	    	titleBackButton.setVisibility(View.GONE);
	    	titleBackImage.setVisibility(View.GONE);
            titleBackTransImage.setVisibility(View.GONE);
	    } else {
	    	titleBackButton.setBackgroundResource(R.drawable.carbon4_small_sml_width);
	    	titleBackButton.setVisibility(View.VISIBLE);
	    	titleBackImage.setVisibility(View.VISIBLE);
            titleBackTransImage.setVisibility(View.VISIBLE);
	    }
    }

    public void setTopBottomText() {
        // With backDataValue 0 the upper label reads "Top" and the lower one is blank. Any other
        // value swaps them.
        if (backDataValue == 0) {
            topLabel.setText(getString(R.string.textTop));
            bottomLabel.setText("");
        } else {
            topLabel.setText("");
            bottomLabel.setText(getString(R.string.textTop));

        }
    }

	public void drawSeekGradient() {
		// Sizes come from the preview view. Before layout they are 0, so fixed fallbacks are used:
		// 175dp wide and 38 pixels high. For example, a density of 2.0 gives 350 by 38 pixels.
		int widthx = gradientSeekBack.getWidth();
		int heightx = gradientSeekBack .getHeight();

        float DENSITY_SCALE= resources.getDisplayMetrics().density;

        if (widthx == 0) {
            widthx = (int) (175 * DENSITY_SCALE);
        }
        if (heightx == 0) {
            heightx = 38;
        }

        // Stops at 0, weight/100 and 1 with colours background, colour 2 and colour 2. For
        // example, weight 40 on 350 pixels blends across the first 140 pixels and then stays on
        // colour 2. Both values of backDataValue produce this same horizontal layout.
        float[] gradientWeightings = new float[3];
        gradientWeightings[0] = 0;
        gradientWeightings[1] = gradientWeight / 100f;
        gradientWeightings[2] = 1;

        float[] gradientWeightings2 = new float[3];
        gradientWeightings2[0] = 0;
        gradientWeightings2[1] = gradientWeight / 100f;
        gradientWeightings2[2] = 1;


        gradientColours = new int[3];

        // A new bitmap is made on every call, cleared to transparent, painted with the shader
        // across its full width, and set as the preview image.
        gradientBitmap = Bitmap.createBitmap(widthx, heightx, Bitmap.Config.ARGB_8888);
        gradientBitmapCopy = gradientBitmap.copy(Bitmap.Config.ARGB_8888, true);
        gradientPaint = new Paint();
        gradientPaint.setStyle(Paint.Style.FILL);
        gradientBitmapCopy.eraseColor(Color.TRANSPARENT);
        gradientCanvas = new Canvas(gradientBitmapCopy);


        if (backDataValue == 0) {
            gradientColours[0] = backgroundColour;
            gradientColours[1] = gradientColor2;
            gradientColours[2] = gradientColor2;

            gradientShader = new LinearGradient(0, 0, widthx, 0, gradientColours, gradientWeightings, Shader.TileMode.CLAMP);
        } else {
            gradientColours[0] = backgroundColour;
            gradientColours[1] = gradientColor2;
            gradientColours[2] = gradientColor2;

            gradientShader = new LinearGradient(0, 0, widthx, 0, gradientColours, gradientWeightings2, Shader.TileMode.CLAMP);

        }
        gradientPaint.setShader(gradientShader);

        gradientCanvas.drawRect( 0,0, gradientCanvas.getWidth(), heightx, gradientPaint);

        gradientCanvas.setBitmap(gradientBitmapCopy);


        gradientSeekBack.setImageBitmap(gradientBitmapCopy);

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        gradientWeight = progress;
        workingStyle.setGradientWeight(gradientWeight);
        drawSeekGradient();
        if (fromUser) {
            checkStyleChanged();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    final void initGradientLayout() {
        // The two-colour gradient controls appear only for type 5. The background swatch is
        // refreshed in both cases because its look also depends on the type.
        if (backgroundType == 5) {
            gradientLayout.setVisibility(View.VISIBLE);
            updateBackgroundColourView();
         } else {
            gradientLayout.setVisibility(View.GONE);
            updateBackgroundColourView();

         }
    }

    public void setBackDataButton() {
        // The arrow shows the current backDataValue: up for 0, down otherwise.
        if (backDataValue == 0) {
            backDataBack.setBackgroundDrawable(getResources().getDrawable(R.drawable.up_small));
        } else {
            backDataBack.setBackgroundDrawable(getResources().getDrawable(R.drawable.down_small));

        }
    }

    public void setAgendaBackColorButton() {
        // Only separator background style 1 offers a colour button.
        if (agendaSepBgStyle == 1) {
            agendaBgButton.setVisibility(View.VISIBLE);
            agendaBgColorImage.setVisibility(View.VISIBLE);
            agendaBgTransImage.setVisibility(View.VISIBLE);
        } else {
            agendaBgButton.setVisibility(View.GONE);
            agendaBgColorImage.setVisibility(View.GONE);
            agendaBgTransImage.setVisibility(View.GONE);
        }
    }


    ////////////////////////////////////////////////  listeners
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btnWgtStyle_Done) {
            // set changes and return
            saveAndFinish();
        } else if (viewId == R.id.btnWgtStyle_Cancel) {
            this.finish();
        } else if (viewId == R.id.btnWgtStyle_SaveStyle) {
            // Builds the saved style list with an extra "New Style..." row at the end. For
            // example, three saved styles give four rows with "New Style..." at position 3. The
            // dialog starts on the row whose id equals styleForSave, or on "New Style..." when
            // styleForSave is 0 or not found.
            if (saveMode == 1) {
                Cursor themeCursor = database.fetchWidgetStylesOnlySaved(proVersion, Build.VERSION.SDK_INT);

                if (themeCursor != null) {
                    // store the ids and names of the saved styles, plus a final 'New Style...' entry
                    long[] saveToListIds = new long[themeCursor.getCount() + 1];
                    String[] themeLabels = new String[themeCursor.getCount() + 1];
                    int x = 0;

                    while (themeCursor.moveToNext()) {
                        saveToListIds[x] = themeCursor.getLong(themeCursor.getColumnIndex("_id"));
                        themeLabels[x] = themeCursor.getString(themeCursor.getColumnIndex("na"));
                        x++;
                    }
                    themeCursor.close();
                    themeLabels[x] = "New Style...";

                    int startingPos = saveToListIds.length - 1;

                    if (styleForSave != 0) {
                        for (int y = 0; y< saveToListIds.length - 1; y++) {
                             if (saveToListIds[y] == styleForSave) {
                                 startingPos = y;
                            }
                        }
                    }


                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getString(R.string.textSaveWidgetStyle));
                    builder.setSingleChoiceItems(themeLabels, startingPos, new StyleOverwriteListener( this, themeLabels, saveToListIds));
                    AlertDialog alert = builder.create();
                    alert.show();

                }
            } else if (saveMode == 2) {
                renameStyle();
            }
        } else if (viewId == R.id.btnWgtStyle_DeleteStyle) {
            // delete style

            if (canDeleteStyle) {
                deleteStyle();
            }
        } else if (viewId == R.id.btnWgtStyle_BackgroundColour) {
            // For type 5 this swaps the two gradient colours in place instead of opening the
            // chooser. For example, colours A and B become B and A, and the preview is redrawn.
            if (backgroundType == 5 ) {
                // for a gradient background this button swaps the two gradient colours
                int temp;
                temp = backgroundColour;
                backgroundColour = gradientColor2;
                gradientColor2 = temp;

                workingStyle.setColorBack(backgroundColour);
                workingStyle.setGradientColor2(gradientColor2);
                gradColour1Image.setBackgroundColor(backgroundColour);
                gradColour2Image.setBackgroundColor(gradientColor2);
                drawSeekGradient();
           } else {
                Intent intent = new Intent(getApplicationContext(), ColorChooser.class);

                intent.putExtra("calledFrom", 9);
                intent.putExtra("colorToChange", 3);
                intent.putExtra("widget_bg_colour", backgroundColour);
                intent.putExtra("background_type", backgroundType);
                startActivityForResult(intent, 17);
            }
        } else if (viewId == R.id.btnWgtStyle_GradColour1) {
            Intent intent = new Intent(getApplicationContext(), ColorChooser.class);
            intent.putExtra("calledFrom", 9);
            intent.putExtra("colorToChange", 13);
            intent.putExtra("widget_bg_colour", backgroundColour);
            intent.putExtra("background_type", backgroundType);
            startActivityForResult(intent, 17);
        } else if (viewId == R.id.btnWgtStyle_BackData) {
            // Flips 0 and 1, where any non-zero value becomes 0. It then refreshes the arrow,
            // workingStyle, the gradient preview and the top and bottom labels.
            backDataValue = backDataValue == 0 ? 1 : 0;
            setBackDataButton();
            workingStyle.setExtra1(backDataValue);
            drawSeekGradient();
            setTopBottomText();

        } else if (viewId == R.id.btnWgtStyle_GradColour2) {
            Intent intent = new Intent(getApplicationContext(), ColorChooser.class);
            intent.putExtra("calledFrom", 9);
            intent.putExtra("colorToChange", 14);
            intent.putExtra("widget_grad2_colour", gradientColor2);
            intent.putExtra("background_type", backgroundType);
            startActivityForResult(intent, 17);

        } else if (viewId == R.id.btnWgtStyle_BorderColour) {
            Intent intent = new Intent(getApplicationContext(), ColorChooser.class);
            intent.putExtra("calledFrom", 9);
            intent.putExtra("colorToChange", 12);
            intent.putExtra("widget_border_colour", borderColor);

            intent.putExtra("background_type", backgroundType);
            startActivityForResult(intent, 17);

        } else if (viewId == R.id.btnWgtStyle_TitleTextColour) {
            Intent intent = new Intent(getApplicationContext(), ColorChooser.class);
            intent.putExtra("calledFrom", 9);
            intent.putExtra("colorToChange", 8);
            intent.putExtra("widget_title_colour", titleColour);
            intent.putExtra("background_type", backgroundType);
            intent.putExtra("shadow", titleShadow);
            startActivityForResult(intent, 17);

        } else if (viewId == R.id.btnWgtStyle_TaskTextColour) {
            Intent intent = new Intent(getApplicationContext(), ColorChooser.class);
            intent.putExtra("calledFrom", 9);
            intent.putExtra("colorToChange", 9);
            intent.putExtra("widget_task_colour", taskTextColour);
            intent.putExtra("background_type", backgroundType);
            startActivityForResult(intent, 17);
        } else if (viewId == R.id.btnWgtStyle_TaskNotesColour) {
            Intent intent = new Intent(getApplicationContext(), ColorChooser.class);
            intent.putExtra("calledFrom", 9);
            intent.putExtra("colorToChange", 18);
            intent.putExtra("widget_task_notes_colour", colorNotes);
            intent.putExtra("background_type", backgroundType);
            startActivityForResult(intent, 17);
		} else if (viewId == R.id.btnWgtStyle_TitleTextBold) {
			boldTitle = !boldTitle;                          
			updateTitleBoldButton();            
			workingStyle.setBoldTitle(boldTitle);

		} else if (viewId == R.id.btnWgtStyle_TaskTextBold) {
			boldText = !boldText;                          
			updateTaskBoldButton();            
			workingStyle.setBoldText(boldText);
		} else if (viewId == R.id.btnWgtStyle_CheckboxConfirm) {
			// A value of 0 becomes 1 and any other value becomes 0, which matches the test for 1
			// in updateCheckboxConfirmButton.
			checkboxConfirmation = checkboxConfirmation == 0 ? 1 : 0;
			updateCheckboxConfirmButton();
			workingStyle.setCheckboxConfirmation(checkboxConfirmation);
		} else if (viewId == R.id.btnWgtStyle_ShowDueDate) {
			showDueDate = !showDueDate;
			updateShowDueDateButton();
			workingStyle.setShowDueDate(showDueDate ? 1 : 0);
		} else if (viewId == R.id.btnWgtStyle_ChkTaskRightClick) {
            // Toggles between 0 and 2. Any other value, such as 1, becomes 2, which locks the
            // right-side spinner for scrollable widgets.
            actionTaskRight = actionTaskRight == 2 ? 0 : 2;
            workingStyle.setActionTaskRight(actionTaskRight);
            updateRightClickButton();
		} else if (viewId == R.id.btnWgtStyle_TaskTextShowNotes) {
            // 1 becomes 0, and any other value, such as 0 or 2, becomes 1.
            notesLines = notesLines == 1 ? 0 : 1;
            workingStyle.setNotesLines(notesLines);
            updateShowNotesButton();
        } else if (viewId == R.id.btnWgtStyle_DueDateSettings) {
            Intent intent = new Intent(this, WidgetDueDatePrefsActivity.class);
            intent.putExtra("widgetId", widgetId);
            intent.putExtra("style", currentStyleId);
            intent.putExtra("createNewWidget", createNewWidget ? 1 : 0);
            intent.putExtra("createNewWidgetId", createNewWidgetId);
            intent.putExtra("mCurrentListId", currentListId);
            intent.putExtra("newWidgetStyle", workingStyle);

            intent.putExtra("widgetType", widgetType);
            intent.putExtra("checkboxes", checkboxes);
            intent.putExtra("scrollable", scrollable);

            intent.putExtra("wgt_color_duedate_STRING", workingStyle.getDueDateColorString());
            intent.putExtra("wgt_duedate_size", workingStyle.getDueDateSize());
            intent.putExtra("wgt_duedate_position", workingStyle.getDueDatePosition());

             // The current workingStyle is stored as a temporary database row before launch. On
             // return its id lets a cancelled screen restore these values, and the row is then
             // deleted.
             tempStyleId = database.createWidgetStyle(workingStyle);
            intent.putExtra("temp_style", tempStyleId);

            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            startActivityForResult(intent, 25);

		} else if (viewId == R.id.btnWgtStyle_MoreOptions) {
                Intent intent = new Intent(this, WidgetExtraPrefsActivity.class);
                intent.putExtra("widgetId", widgetId);
                intent.putExtra("style", currentStyleId);
                intent.putExtra("createNewWidget", createNewWidget ? 1 : 0);
                intent.putExtra("createNewWidgetId", createNewWidgetId);
                intent.putExtra("mCurrentListId", currentListId);
                intent.putExtra("newWidgetStyle", workingStyle);
                intent.putExtra("widgetType", widgetType);
                intent.putExtra("checkboxes", checkboxes);
                intent.putExtra("scrollable", scrollable);
                intent.putExtra("cells_width", cellsWidth);
                intent.putExtra("cells_height", cellsHeight);
                intent.putExtra("show_recalibrate", showRecalibrate);
                intent.putExtra("wide_mode", wideMode);

           // Same temporary copy as for the due-date screen. The cancel branch for request 10
           // restores workingStyle from it.
           tempStyleId = database.createWidgetStyle(workingStyle);
                intent.putExtra("temp_style", tempStyleId);

                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivityForResult(intent, 10);

        } else if (viewId == R.id.btnWgtStyle_TitleTextBackType) {
            Intent intent = new Intent(getApplicationContext(), ColorChooser.class);
            intent.putExtra("calledFrom", 9);
            intent.putExtra("colorToChange", 10);
            intent.putExtra("widget_title_back_colour", backTitleColour);
            startActivityForResult(intent, 17);

        } else if (viewId == R.id.btnWgtStyle_AgendaSepTextColour) {
            Intent intent = new Intent(getApplicationContext(), ColorChooser.class);
            intent.putExtra("calledFrom", 9);
            intent.putExtra("colorToChange", 16);
            intent.putExtra("widget_ag_sep_text_colour", agendaSepTextColor);
            startActivityForResult(intent, 17);
		} else if (viewId == R.id.btnWgtStyle_AgendaSepBgColour) {
		            Intent intent = new Intent(getApplicationContext(), ColorChooser.class);
		            intent.putExtra("calledFrom", 9);
		            intent.putExtra("colorToChange", 17);
		            intent.putExtra("widget_ag_sep_bg_colour", agendaSepBgColor);
		            startActivityForResult(intent, 17);
		} else if (viewId == R.id.btnWgtStyle_AgendaSepTextBold) {
			// A value of 0 becomes 1 and any other value becomes 0, then the tick button and
			// workingStyle follow.
			agendaSepTextStyle = agendaSepTextStyle == 0 ? 1 : 0;
			updateAgendaBoldButton();            
			workingStyle.setAgendaSepTextStyle(agendaSepTextStyle);
		}
		
    	if (viewId != R.id.btnWgtStyle_Done &&
			viewId != R.id.btnWgtStyle_Cancel) {
			// Runs for every other click, so the style spinner always reflects whether
			// workingStyle still equals originalStyle.
			checkStyleChanged();
		}

    }
}
