/*
 * Lets the user build a home-screen shortcut for a task list and returns it as the activity
 * result. onCreate reads preferences, wires the action, list and icon-style spinners and the three
 * buttons to this activity or ShortcutSpinnerListener, and then fills the spinners. The action
 * spinner's selected position (0, 1 or 2) drives the list contents, the icon glyphs and the kind
 * of intent built on save. The icon methods draw 48dp bitmaps from drawable layers chosen by
 * iconStyle, transparent and the action. onClick turns the chosen spinner positions into a launch
 * intent wrapped in an INSTALL_SHORTCUT intent.
 */
package com.iss.tasksplus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.iss.tasksplus.database.TaskDatabase;

public class ShortcutCreator extends Activity implements OnClickListener {

    TasksPlusGS tasksPlus;
    Resources resources;
    Context context;

    private Spinner taskListSpinner;
    private ArrayAdapter<CharSequence> taskListAdapter;
    /**
     * Parallel arrays indexed by task-list spinner position: listNames[i] is shown in the spinner
     * and listIds[i] is the id that onClick stores in the shortcut.
     */
    private String[] listNames;
    private long[] listIds;

    private Spinner actionSpinner;
    private ArrayAdapter<CharSequence> actionAdapter;
    private CharSequence[] actionNames;

    private Spinner iconStyleSpinner;
    private ArrayAdapter<CharSequence> iconStyleAdapter;
    private CharSequence[] iconStyleNames;
    /**
     * Icon style tested by the icon methods: 0 and 1 give a composite icon, 2 and 3 an
     * original-style icon.
     */
    int iconStyle;

    private ImageView iconView;

    private Button saveButton;
    private Button cancelButton;
    Button transparencyButton;

    /**
     * Toggled by the transparency button; when true, getCompositeIcon draws the action glyph over
     * the base layer.
     */
    private boolean transparent;
    
    private SharedPreferences prefs;
    private Editor prefsEditor;
    private int backgroundColour;
    private boolean showHelp;
    private boolean hiddenLists;

    private  TaskDatabase db;

    boolean firstRun = true;

    int selectedTab = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tasksPlus = (TasksPlusGS) getApplicationContext();
        db = tasksPlus.getDB();
        setContentView(R.layout.launcher_shortcuts);
        resources = getResources();
        final Context context = this.getApplicationContext();
        this.context = context;

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();
        backgroundColour = prefs.getInt("main_background_colour", -16374992);
        showHelp = prefs.getBoolean("show_help", true);
        // Passed to fetchAllListsAlphabetically, so this preference decides which lists the list
        // spinner offers.
        hiddenLists = prefs.getBoolean("hidden_lists", false);
        RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.main);
        mainLayout.setBackgroundColor(backgroundColour);

        /*
         * Setup the spinner task list selector.
         */
        taskListSpinner = (Spinner) this.findViewById(R.id.spnShortcutsTaskList);
        taskListSpinner.setOnItemSelectedListener(new ShortcutSpinnerListener(this));
        actionSpinner = (Spinner) this.findViewById(R.id.spnShortcutsAction);
        actionSpinner.setOnItemSelectedListener(new ShortcutSpinnerListener(this));

        saveButton = (Button) findViewById(R.id.btnShortcutsSave);
        saveButton.setOnClickListener(this);

        cancelButton = (Button) findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(this);

        transparencyButton = (Button) findViewById(R.id.btnShortcutsTransparency);
        transparencyButton.setOnClickListener(this);
        // Set before updateTransparencyButton so the button first shows in its ticked state.
        transparent = true;

        iconStyleSpinner = (Spinner) this.findViewById(R.id.spnIconStyle);
        iconStyleSpinner.setOnItemSelectedListener(new ShortcutSpinnerListener(this));
        
        iconView = (ImageView) findViewById(R.id.imgIcon);
        
        updateTransparencyButton();
        Intent intent = getIntent();
        String action = intent.getAction();
        String intentInfo = intent.toString();
        String shortcutExtra = intent.getStringExtra("com.iss.tasksplus.ShortcutCreator");
        if (shortcutExtra != null) {
            String shortcutInfo = "Shortcut Info: " + intentInfo;
            String shortcutExtraInfo = "Shortcut Extra: " + shortcutExtra;
        }
        String shortcutInfo = "Shortcut Info: " + intentInfo;
        String shortcutExtraInfo = "Shortcut Extra: " + shortcutExtra;
        String shortcutActionInfo = "Shortcut Action: " + action;
        // The action spinner needs its adapter first, because initListSpinner reads its selected
        // position to decide whether to add the "All Tasks" entry.
        initActionSpinner();
        initListSpinner();
        initIconStyleSpinner();
    }
    
    /**
     * Shows transparent as a ticked or unticked check button by swapping both the background
     * drawable and the text style.
     */
    private void updateTransparencyButton() {
        if (transparent) {
            transparencyButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.check_btn_ticked_wide_patch));
            transparencyButton.setTextAppearance(getApplicationContext(), R.style.CheckSmallNew);
        }
        else {
            transparencyButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.check_btn_unticked_wide_patch));
            transparencyButton.setTextAppearance(getApplicationContext(), R.style.UnCheckSmallNew);
        }
    }

    public void initActionSpinner() {
        actionNames = resources.getStringArray(R.array.shortcutActionArray);
        actionAdapter = new ArrayAdapter<CharSequence>(this, R.layout.ut_simple_spinner_item_small, actionNames);
        actionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        actionSpinner.setAdapter(actionAdapter);
    }

    /**
     * Runs on the first action selection: selects the action at selectedTab and ends the first
     * run, so later selections rebuild the list spinner only when the action changes.
     */
    void setActionSpinnerSel() {
        firstRun = false;
        actionSpinner.setSelection(selectedTab);
    }

    public void initIconStyleSpinner() {
        iconStyleNames = new CharSequence[4];
        iconStyleNames[0] = getString(R.string.textTransparent);
        iconStyleNames[1] = getString(R.string.shortcutsCircleIcon);
        iconStyleNames[2] = getString(R.string.shortcutsOriginal);
        iconStyleNames[3] = getString(R.string.shortcutsOriginal) + " (" + getString(R.string.textTransparent) + ")";
        
        iconStyleAdapter = new ArrayAdapter<CharSequence>(this, R.layout.ut_simple_spinner_item_small, iconStyleNames);
        iconStyleAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        iconStyleSpinner.setAdapter(iconStyleAdapter);
        
    }

    /**
     * Rebuilds listNames and listIds from the database cursor and gives them to the list spinner,
     * so the shape of the arrays follows the action selected at the time of the call.
     */
    public void initListSpinner() {
        Cursor listCursor = db.fetchAllListsAlphabetically(hiddenLists);
        if (listCursor != null) {
            int count = listCursor.getCount();
            int x;
            String s;
            int actionChoice = actionSpinner.getSelectedItemPosition();
            if (actionChoice == 0 || actionChoice == 2) {
                // List and agenda shortcuts get an extra "All Tasks" entry first
                listNames = new String[count + 1];
                listIds = new long[count + 1];
                listNames[0] = "All Tasks";
                listIds[0] = -1L;
                // Real lists start at index 1. For example, 3 lists under action 0 give 4 entries:
                // "All Tasks" with id -1, then the lists at indexes 1 to 3.
                x = 1;
                while (listCursor.moveToNext()) {
                    // Cursor column 0 holds the list id and column 2 the list name.
                    listIds[x] = listCursor.getLong(0);
                    listNames[x] = listCursor.getString(2);
                    s = "x=" + x + ", listids=" + listIds[x] + ", listnames[]=" + listNames[x];
                    x ++ ;
                }
            }
            else {
                // Add-task shortcuts (action 1) get no "All Tasks" entry, so each index maps
                // directly to a cursor row and holds a real list id.
                listNames = new String[count];
                listIds = new long[count];
                x = 0;
                while (listCursor.moveToNext()) {
                    listIds[x] = listCursor.getLong(0);
                    listNames[x] = listCursor.getString(2);
                    s = "x=" + x + ", listids=" + listIds[x] + ", listnames[]=" + listNames[x];
                    x ++ ;
                }
            }
            // The cursor is closed once both arrays are filled, because nothing later reads it.
            listCursor.deactivate();
            listCursor.close();
        }
        
        // The adapter is replaced on each call, which resets the list spinner's selection to its
        // first entry.
        taskListAdapter = new ArrayAdapter<CharSequence>(this, R.layout.ut_simple_spinner_item_small, listNames);
        taskListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        taskListSpinner.setAdapter(taskListAdapter);
    }
    
    /**
     * Draws the current icon into the preview ImageView using the same style split as getIcon, so
     * the preview matches what save returns.
     */
    public void showIcon() {
        BitmapDrawable bmpDrawable;
        if (iconStyle <= 1) {
            bmpDrawable = new BitmapDrawable(getResources(), getCompositeIcon());
        }
        else {
            bmpDrawable = new BitmapDrawable(getResources(), getOriginalIcon2());
        }
        iconView.setBackgroundDrawable(bmpDrawable);
        
    }
    
    /**
     * Gives the bitmap stored in the shortcut on save. Styles 0 and 1 come from getCompositeIcon,
     * and any higher style comes from getOriginalIcon2.
     */
    public Bitmap getIcon() {
        if (iconStyle <= 1) {
            return getCompositeIcon();
        }
        else {
            return getOriginalIcon2();
        }
    }
    
    /**
     * Builds the original-style icon. Style 2 reuses getOriginalIcon's drawing. Style 3 takes a
     * single stock drawable: the add icon for action 1, the list icon otherwise. The switch sets
     * baseIcon only for 2 and 3.
     */
    public Bitmap getOriginalIcon2() {
        float density = resources.getDisplayMetrics().density;
        // The side is 48dp in pixels. For example, density 1.5 gives (int) 72.0 = 72 px, and
        // density 2.0 gives 96 px.
        int ICON_DIMS = (int) (48 * density);
        int iconId = 0;
        BitmapDrawable baseIcon = null, theIcon;
        Bitmap combineImage;
        
        switch (iconStyle) {
            case 2:
                iconId = 0;
                baseIcon = new BitmapDrawable(getResources(), getOriginalIcon());
                break;
            case 3:
                if (actionSpinner.getSelectedItemPosition() == 1) {
                    iconId = R.drawable.icon_shortcut_add2;
                }
                else {
                    iconId = R.drawable.icon_shortcut_list2;
                }
                break;
        }
        
        // iconId stays 0 for style 2, so the bitmap already built by getOriginalIcon is kept
        // rather than replaced by a resource.
        if (iconId > 0) {
            baseIcon = (BitmapDrawable) getResources().getDrawable(iconId);
        }
        
        Bitmap bitmap = Bitmap.createBitmap(ICON_DIMS, ICON_DIMS, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Rect dst = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
        // src and dst are the same rect, so the top-left ICON_DIMS square of the source bitmap is
        // copied onto the canvas without rescaling.
        canvas.drawBitmap(baseIcon.getBitmap(), dst, dst, null);
        return bitmap;
    }
    
    /**
     * Stacks up to three full-canvas layers in order: an optional base, an action glyph, and
     * finally the app badge, so each later layer paints over the earlier ones.
     */
    public Bitmap getCompositeIcon() {
        
        float density = resources.getDisplayMetrics().density;
        int ICON_DIMS = (int) (48 * density);
        Bitmap bitmap = Bitmap.createBitmap(ICON_DIMS, ICON_DIMS, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Rect src = new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), dst = src;
        BitmapDrawable baseIcon = null, actionIcon = null;
        
        // Style 0 draws no base, which leaves the background see-through. Style 1 draws the
        // circle.
        if (iconStyle != 0) {
            switch (iconStyle) {
                case 1:
                    baseIcon = (BitmapDrawable) getResources().getDrawable(R.drawable.shortcut_circle);
                    break;
            }
            canvas.drawBitmap(baseIcon.getBitmap(), src, dst, null);
        }
        
        // The glyph follows the action position: 0 list, 1 add, 2 agenda. Any other position draws
        // no glyph.
        if (transparent) {
            if (actionSpinner.getSelectedItemPosition() == 0) {
                actionIcon = (BitmapDrawable) getResources().getDrawable(R.drawable.shortcut_list);
                dst = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
                canvas.drawBitmap(actionIcon.getBitmap(), src, dst, null);
            }
            else if (actionSpinner.getSelectedItemPosition() == 1) {
                actionIcon = (BitmapDrawable) getResources().getDrawable(R.drawable.shortcut_add);
                dst = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
                canvas.drawBitmap(actionIcon.getBitmap(), src, dst, null);
            }
            else if (actionSpinner.getSelectedItemPosition() == 2) {
                actionIcon = (BitmapDrawable) getResources().getDrawable(R.drawable.shortcut_agenda2);
                dst = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
                canvas.drawBitmap(actionIcon.getBitmap(), src, dst, null);
            }
        }

        // The badge is drawn in every case and last, so it always sits on top of the other layers.
        actionIcon = (BitmapDrawable) getResources().getDrawable(R.drawable.shortcut_tasksplus);
        dst = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
        canvas.drawBitmap(actionIcon.getBitmap(), src, dst, null);
        return bitmap;
    }
    
    /**
     * Draws the back drawable, then overlays a list glyph for actions 0 and 2 or an add glyph for
     * action 1, offset slightly down and right.
     */
    public Bitmap getOriginalIcon() {
        float density = resources.getDisplayMetrics().density;
        int ICON_DIMS = (int) (48 * density);
        BitmapDrawable baseIcon = (BitmapDrawable) getResources().getDrawable(R.drawable.shortcut_back);
        Bitmap bitmap = Bitmap.createBitmap(ICON_DIMS, ICON_DIMS, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Rect dst = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
        canvas.drawBitmap(baseIcon.getBitmap(), dst, dst, null);
        Rect dst2;
        if (actionSpinner.getSelectedItemPosition() == 0 || actionSpinner.getSelectedItemPosition() == 2) {
            BitmapDrawable actionIcon = (BitmapDrawable) getResources().getDrawable(R.drawable.icon_shortcut_list2);
            // The glyph is shifted 2 px. At 72 px it lands in (2,2)-(74,74), so its last 2 rows
            // and columns fall outside the canvas and are cut off.
            dst2 = new Rect(2, 2, canvas.getWidth() + 2, canvas.getHeight() + 2);
            canvas.drawBitmap(actionIcon.getBitmap(), dst, dst2, null);
        }
        else {
            BitmapDrawable actionIcon = (BitmapDrawable) getResources().getDrawable(R.drawable.icon_shortcut_add2);
            dst2 = new Rect(3, 3, canvas.getWidth() + 3, canvas.getHeight() + 3);
            canvas.drawBitmap(actionIcon.getBitmap(), dst, dst2, null);
        }
        
        return bitmap;
    }
    
    @Override
    public void onClick(View v) {
        // Cancel ends the activity without setting a result. The transparency button redraws the
        // preview. Save builds and returns the shortcut.
        if (v == cancelButton) {
            finish();
        }
        else if (v == transparencyButton) {
            // The button state and the preview are both refreshed after the flip, so they match
            // the icon that a later save will use.
            transparent = !transparent;
            updateTransparencyButton();
            showIcon();
        }
        else if (v == saveButton) {
            final String shortcutName;
            // Both values are looked up by the list spinner's position, which relies on listIds
            // and listNames still matching the adapter set in initListSpinner.
            final long taskListId = listIds[taskListSpinner.getSelectedItemPosition()];
            String name = listNames[taskListSpinner.getSelectedItemPosition()];
            // Labels are limited to 15 characters. For example, a 20-character list name keeps
            // only its first 15.
            if (name.length() > 15) {
                name = TextUtils.substring(name, 0, 15);
            }
            shortcutName = name;
            // Only the add-task branch keeps this ACTION_MAIN intent. The other two branches
            // replace it with an explicit intent.
            Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
        
            if (actionSpinner.getSelectedItemPosition() == 0) {
                shortcutIntent = new Intent(ShortcutCreator.this, TasksPlus.class);
                shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // List shortcuts launch TasksPlus with calledFrom 16 plus the list id and name.
                // For "All Tasks" the list id is -1.
                shortcutIntent.putExtra("calledFrom", 16).putExtra("listid", taskListId);
                shortcutIntent.putExtra("listname", shortcutName);
                // The outer intent carries the launch intent, the label and the icon in the
                // standard shortcut extras.
                Intent shortcutIntent2 = new Intent();
                shortcutIntent2.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                shortcutIntent2.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
                shortcutIntent2.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName);
                shortcutIntent2.putExtra(Intent.EXTRA_SHORTCUT_ICON, getIcon());
                Toast.makeText(context, "Shortcut created", Toast.LENGTH_SHORT).show();

                // The shortcut is handed back as the activity result instead of being broadcast.
                setResult(RESULT_OK, shortcutIntent2);
                finish();
            }
            else if (actionSpinner.getSelectedItemPosition() == 1) {

                // Add-task shortcuts target AddTaskActivity2 with the same calledFrom value as
                // list shortcuts, and add an extra category.
                shortcutIntent.setClass(this, AddTaskActivity2.class);
                shortcutIntent
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("calledFrom",
                            16).addCategory("com.iss.tasksplus.ShortcutCreator")
                    .putExtra("listid", taskListId).putExtra("listname", shortcutName);

                Intent shortcutIntent2 = new Intent();
                shortcutIntent2.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                shortcutIntent2.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
                shortcutIntent2.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName);
                shortcutIntent2.putExtra(Intent.EXTRA_SHORTCUT_ICON, getIcon());

                Toast.makeText(context, "Shortcut created", Toast.LENGTH_SHORT).show();

                setResult(RESULT_OK, shortcutIntent2);
                finish();
            }
            else if (actionSpinner.getSelectedItemPosition() == 2) {
                shortcutIntent = new Intent(ShortcutCreator.this, TasksPlus.class);
                shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Agenda shortcuts use calledFrom 31 and an agenda flag, and still carry the
                // chosen list id and name.
                shortcutIntent.putExtra("calledFrom", 31).putExtra("listid", taskListId);
                shortcutIntent.putExtra("listname", shortcutName);
                shortcutIntent.putExtra("agenda", true);
                Intent shortcutIntent2 = new Intent();
                shortcutIntent2.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                shortcutIntent2.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
                // Agenda shortcuts are labelled with the agenda string, so the truncated list name
                // is used only inside the launch intent.
                shortcutIntent2.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.textAgenda));
                shortcutIntent2.putExtra(Intent.EXTRA_SHORTCUT_ICON, getIcon());
                Toast.makeText(context, "Shortcut created", Toast.LENGTH_SHORT).show();

                setResult(RESULT_OK, shortcutIntent2);
                finish();
            }
        }
    }
}
