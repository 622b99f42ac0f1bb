/*
 * Binds each row of a task cursor into a list row, choosing one of many layouts from the adapter's
 * mode (filter_type picks search, tutorial, drag, list, due-date or delete mode, and separators
 * turns on date headers) and from whether the row is the selected one. getView inflates a layout
 * only for a new view, caches its child views in a TaskRowViews holder tagged on the view, and on
 * every call moves the cursor to the row and fills title, notes, due text, reminder bell, repeat
 * icon, checkbox, priority bar, indent and collapser. In separator mode it also decides the
 * date-group headers by comparing the row with the nearest earlier top-level row. Per-row flags
 * such as hideCompleted, completedByParent, remainComplete, overdue and repeatIconIndex are fields
 * rewritten while rows bind. Helper methods supply header counts, the next repeat time, list names
 * and tutorial animations.
 */
package com.iss.tasksplus;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.iss.tasksplus.database.TaskDatabase;
import com.iss.tasksplus.utility.DateTimeUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class TaskListAdapter2 extends SimpleCursorAdapter implements 
		View.OnClickListener, Animation.AnimationListener {

    private Context 		context;
    private Resources 		resources;
    
    private LayoutInflater inflater;
    /**
     * The cursor given at construction; getView reads and repositions only this reference, not the
     * one held by the superclass, so every column read depends on it.
     */
    private Cursor cursor;
    
    /**
     * The adapter's own settings instance, filled from the caller's with setFrom and then changed
     * by the tutorial and drag overrides in the constructor.
     */
    private TaskDisplaySettings		displayPrefs;
    /**
     * Branches test sortBy == 0 for in-list layouts, indentation, checkboxes and collapsers; in
     * normal mode a non-zero value with maxIndent above 1 turns on sortParents.
     */
    private int						sortBy;
    private long					listId;		// -1=all lists, -2=deleted
    /**
     * searchMode through deleteMode each come from one filter_type value, so at most one of them
     * is true for an adapter.
     */
    private boolean				searchMode;
    private boolean				tutorialMode;
    private boolean				dragMode;
    /**
     * Set from the constructor's separators argument, independent of filter_type, so it can be on
     * together with one of the modes above.
     */
    private boolean				separatorMode;
    private boolean				listMode;
    private boolean				dueDateMode;
    private boolean				deleteMode;
    /**
     * True only outside every special mode, with a non-zero sortBy and maxIndent above 1. It gives
     * all-tasks rows the indent, per-indent checkbox and collapser handling of in-list rows, hides
     * list names on subtasks, and replaces header counts with blanks.
     */
    private boolean				sortParents;
    
    /**
     * Recomputed for each non-deleted row as due date in use and before the current time, then
     * read by the bell and repeat-icon code in the same call.
     */
    private boolean overdue;
    /**
     * Zero or less means no subtask levels; the separator-mode subtask branch and the last-row
     * no-due-date checks test it before looking at indent.
     */
    private int maxIndent;
    
    /**
     * Indexed by repeatIconIndex. Index 0 holds 0, which setBackgroundResource treats as no
     * background; index 2 is also used directly for repeat codes 4, 5 and 6.
     */
    public static final int[] repeatIcons = {
    	0,
    	R.drawable.repeat_icon_20,
    	R.drawable.repeat_dark_green_20,
    	R.drawable.repeat_red_20,
    	R.drawable.repeat_disabled_20,
    };
    
	// COLLAPSIBLE SUBTASK ICONS
	public static final int[] checkboxDrawables = {
		R.drawable.subtask_indicator_collapsed_main_sml_checkbox,
		R.drawable.subtask_indicator_collapsed_med_checkbox,
		R.drawable.subtask_indicator_collapsed_main2_lrg_checkbox,
		R.drawable.subtask_indicator_collapsed_main_sml_checkbox_white,
		R.drawable.subtask_indicator_collapsed_med_checkbox_white,
		R.drawable.subtask_indicator_collapsed_main2_lrg_checkbox_white,
		R.drawable.subtask_indicator_collapsed_main_sml_checkbox_black,
		R.drawable.subtask_indicator_collapsed_med_checkbox_black,
		R.drawable.subtask_indicator_collapsed_main_lrg_checkbox_black,		
	};
    
    /**
     * Cursor position of the selected row, or -1 for none; getItemViewType compares against it,
     * and no method here changes it after construction.
     */
    private int	selection = -1;
    /**
     * Written with the position of the latest row that drew the Completed header.
     */
    private int completedSeparatorPosition = -1;
    private boolean		unusedFlag = false;
    /**
     * Set true when an unselected in-list separator layout is inflated, and set to whether the
     * cursor has a c_b_pc column when a selected one is; nothing else resets it, so once true it
     * holds for every later row this adapter binds.
     */
    private boolean hideCompleted = false;
    /**
     * Rewritten for each row from the repeat column: codes 8 and 9 set it, and it then adds the
     * completed date and a remain-complete note to the due text.
     */
    private boolean 	remainComplete = false;
    /**
     * Starts at -1 and holds the last c_b_pc value read; rows bound without the hide-completed
     * branch see the value from the previous such row in the checkbox and strike-through tests.
     */
    private int		completedByParent = -1;
    /**
     * Counted once in the constructor, with sortParents; the last-row and overdue-row tests only
     * check whether it is above zero.
     */
    private int 	noDueDateCount;
    /**
     * When true, date headers make btnSeparatorAdd visible.
     */
    boolean	showAddButton;
    private boolean	hideSeparators = false;
    /**
     * Above zero turns on the last-row "No due date" header handling in separator mode.
     */
    private int		noDueDateMode;
    /**
     * False together with sortBy 0 and a single list selects the in-list separator layouts.
     */
    private boolean	nestedView = true;
    
    private TaskDatabase taskDb = null; 
    /**
     * Holds the bold title built for high-priority rows; it is rebuilt from the title's current
     * text each time it is used.
     */
    Spannable 	styledTitle;
    
    /**
     * Replaced by getRepeat for each selected repeating row when the repeat summary is on;
     * getRepeat may leave it null, which the summary code checks.
     */
    private Repeat		currentRepeat;
    /**
     * Reset to 0 for each row, set by the due-date highlight (2 due today, 1 tomorrow or later, 3
     * overdue) and adjusted by the repeat-icon block before it indexes repeatIcons.
     */
    private int				repeatIconIndex;
    /**
     * Tutorial rows are recognised by their id's offset from this value; offsets 1, 3, 4, 5 and 9
     * each start their own overlay animations.
     */
    private long			tutorialStartId;
    /**
     * Cleared at the start of each getView and set while a row shows the tap-again confirmation,
     * which turns off the high-priority title styling for that row.
     */
    private boolean	checkboxConfirmed = false;
	
	/**
	 * The adapter does nothing with clicks itself; getView gives the row's buttons and texts tag
	 * objects for the listeners that handle them.
	 */
	public void onClick(View v) {
	}
	
	/**
	 * The cursor, modes and settings given here stay fixed for the adapter's life. dbh must not be
	 * null: the no-due-date count is read from it at once, and it is kept for header counts,
	 * repeat lookups, task reads and list titles.
	 */
	public TaskListAdapter2(Context context, int layout, Cursor c, 
        	String from[], int to[], TaskDatabase dbh, int selection, 
        	int sortBy, long listId, int filter_type, TaskDisplaySettings displayPrefs, 
        	boolean show_add_btn, int noDueDateMode, boolean nestedView, int max_indent, boolean separators) {
		
		super(context, layout, c, from, to);
 		
		this.resources = context.getResources();
		this.context = context;
        this.cursor = c;
        this.selection = selection;
        this.sortBy = sortBy;
        this.listId = listId;
        // filter_type codes: 10 search, 100 tutorial, 50 drag, 200 list, 300 due date, 15 delete;
        // any other value leaves every mode flag false.
        this.searchMode = filter_type == 10;
        this.tutorialMode = filter_type == 100;
        this.dragMode = filter_type == 50;
        this.listMode = filter_type == 200;
        this.dueDateMode = filter_type == 300;
        this.deleteMode = filter_type == 15;
        // A new settings object is filled with setFrom so the tutorial and drag overrides below
        // change the adapter's instance, not the object passed in.
        this.displayPrefs = new TaskDisplaySettings();
        this.displayPrefs.setFrom(displayPrefs);
        this.showAddButton = show_add_btn;
        this.nestedView = nestedView;
        this.currentRepeat = new Repeat();
        this.maxIndent = max_indent;
        this.separatorMode = separators;
        this.noDueDateMode = noDueDateMode;
        // Tutorial rows get fixed indent, font size, line limits, checkbox size and title and
        // notes colours in place of the user's values; the start id is read before those
        // overrides.
        if(tutorialMode){
        	this.tutorialStartId = this.displayPrefs.getTutStartId();
        	
        	// Set display prefs specific to the tutorial
        	this.displayPrefs.setIndentSize(20);
        	this.displayPrefs.setBoldTopLevel(false);
        	this.displayPrefs.setFontsize(16);
        	this.displayPrefs.setMaxLinesTitle("2");
        	this.displayPrefs.setMaxLinesTitleSelected("All");
        	this.displayPrefs.setMaxLinesNotes("2");
        	this.displayPrefs.setMaxLinesNotesSelected("All");
        	this.displayPrefs.setCheck_size(4);
        	this.displayPrefs.setTitleColour(Color.WHITE);
        	this.displayPrefs.setNotesColour(Color.LTGRAY);
        }
        else if(dragMode){
        	// Set display prefs specific to drag mode
        	this.displayPrefs.setIndentSize(20);
        	// Drag mode keeps one line each for title and notes, selected or not, and sets no
        	// colours, so the user's colours remain.
        	this.displayPrefs.setBoldTopLevel(false);
        	this.displayPrefs.setFontsize(15);
        	this.displayPrefs.setMaxLinesTitle("1");
        	this.displayPrefs.setMaxLinesTitleSelected("1");
        	this.displayPrefs.setMaxLinesNotes("1");
        	this.displayPrefs.setMaxLinesNotesSelected("1");
        	this.displayPrefs.setCheck_size(4);
        }
    
        // Example: sortBy 1 with max_indent 2 and filter_type 0 gives true; the same with
        // max_indent 1, or with filter_type 10, gives false.
        this.sortParents = (!searchMode && !tutorialMode && !dragMode && !listMode && !dueDateMode && !deleteMode) && 
        			sortBy != 0 && this.maxIndent > 1;
        		    			
        // Counted once for this list with sortParents, so later changes to the tasks don't change
        // it while this adapter lives.
        this.noDueDateCount = dbh.getTaskCountTimeFrame(this.listId, false, 0L, 0L, 
        						true, true, sortParents, 0, -1, true);
		
		this.taskDb = dbh;
		
		// Used for every row; inflating with a null parent means the layout parameters of each row
		// XML's root are not applied.
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		String count = "***CURRENT COUNT = " + this.cursor.getCount();
	}
	
	/**
	 * The selected row is type 1 and every other row type 0, so the ListView recycles selected and
	 * unselected layouts separately; getViewTypeCount has to stay at 2 to match.
	 */
	@Override
	public int getItemViewType(int position) {
		return selection == position ? 1 : 0;
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Builds or reuses a row view, then binds the row at pos in a fixed order: headers, tag
	 * objects, list name, title and notes, due text, bell, repeat icon, tutorial overlays,
	 * checkbox, completed styling, priority bar and title style, indent padding, collapser and
	 * hidden headers. Later steps overwrite earlier ones, for example the confirmation text
	 * replaces the title and the larger high-priority size is re-applied after the indent block
	 * sets font sizes, so moving a step changes what the row shows.
	 */
	@Override
	public View getView(int pos, View view, ViewGroup viewgroup) {
		// These flags are fields, so they are cleared first to keep the previous row's values out
		// of this one.
		checkboxConfirmed = false;
		hideSeparators = false;
		// Only list ids of -2 and above, or -3, can use the selected layout; for any other id
		// every row binds with a type 0 layout, even the one at selection.
		int type = listId >= -2 || listId == -3 ? getItemViewType(pos) : 0;
        TaskRowViews holder = null;
 
        // Layouts are inflated only for a new view. A recycled view keeps the layout, child
        // lookups and line limits set when it was created, so changes made in this block reach
        // only newly created rows.
        if (view == null)
        {
        	holder = new TaskRowViews();
   			
        	switch(type)
        	{
                // Unselected rows take the first matching layout: drag, date separators, search
                // across all lists or deleted, in-list separators, all tasks with list names, then
                // the plain row.
                case 0:
    	            holder.selected = false;
    	            holder.pos = pos;
               		
                    // Drag rows get a visible drag handle, which later receives the row's
                    // TaskRecord tag.
                    if(dragMode){
    					view = inflater.inflate(R.layout.task_item_all_relative_drag, null);
    					holder.layoutDragToAboveSubtask = (RelativeLayout) view.findViewById(R.id.layoutDragToAboveSubtask);
                   		holder.background = (RelativeLayout) view.findViewById(R.id.background);
                   		holder.imgDragger = (ImageView) view.findViewById(R.id.imgDragger);
                   		holder.imgDragger.setVisibility(View.VISIBLE);
                    }
                    else if(separatorMode){
                   		// All-tasks rows with list names on use the separator layout that has room
                   		// for a list name; the below-header views looked up next serve the
                   		// last-row "No due date" header.
                   		if(listId == -1 && displayPrefs.isAllTasksShowListname())
                   			view = inflater.inflate(R.layout.task_item_separator_all_tasks, null);
                   		else
                   			view = inflater.inflate(R.layout.task_item_separator, null); 
                   		holder.separator = (RelativeLayout) view.findViewById(R.id.layoutSeparator);
                   		holder.layoutItemBottom = (RelativeLayout) view.findViewById(R.id.layoutItemBottom);
                   		holder.txtSeparator = (TextView) view.findViewById(R.id.textSeparator);
                   		holder.txtSepInfo = (TextView) view.findViewById(R.id.textSepInfo);
                   		holder.txtSepRange = (TextView) view.findViewById(R.id.textSepRange);
                   		holder.imgSeparator = (ImageView) view.findViewById(R.id.imgSeparator);
                   		holder.imgSepExpand = (ImageView) view.findViewById(R.id.imgSepExpand);
                   		holder.btnSeparator = (Button) view.findViewById(R.id.btnSeparator);
                   		holder.btnSeparatorAdd = (Button) view.findViewById(R.id.btnSeparatorAdd);
                   		
                   		holder.selOverviewSeparator = (RelativeLayout) view.findViewById(R.id.layoutSeparatorBelow);
                   		holder.imgSeparatorBelow = (ImageView) view.findViewById(R.id.imgSeparatorBelow);
                   		holder.txtSeparatorBelow = (TextView) view.findViewById(R.id.textSeparatorBelow);
                   		holder.txtSepInfoBelow = (TextView) view.findViewById(R.id.textSepInfoBelow);
                   		holder.imgSeparatorBelow = (ImageView) view.findViewById(R.id.imgSeparatorBelow);
                   		holder.imgSepExpandBelow = (ImageView) view.findViewById(R.id.imgSepExpandBelow);
                   		holder.btnSeparatorBelow = (Button) view.findViewById(R.id.btnSeparatorBelow);
                   		
                   	    // Agenda separator size 0 selects the 16 variant of the separator button
                   	    // background and 1 the 24 variant; any other value uses the default
                   	    // drawable, on both the header and below-header buttons.
                   	    if(displayPrefs.getAgendaSeparatorSize() == 0){
                   			holder.btnSeparator.setBackgroundDrawable(this.resources.getDrawable(R.drawable.separator_btn_16));
                   			holder.btnSeparatorBelow.setBackgroundDrawable(this.resources.getDrawable(R.drawable.separator_btn_16));
                   		}
                   		else if(displayPrefs.getAgendaSeparatorSize() == 1){
                   			holder.btnSeparator.setBackgroundDrawable(this.resources.getDrawable(R.drawable.separator_btn_24));
                   			holder.btnSeparatorBelow.setBackgroundDrawable(this.resources.getDrawable(R.drawable.separator_btn_24));
                   		}
                   		else{
                   			holder.btnSeparator.setBackgroundDrawable(this.resources.getDrawable(R.drawable.separator_btn));
                   			holder.btnSeparatorBelow.setBackgroundDrawable(this.resources.getDrawable(R.drawable.separator_btn));                     					
                   		}
                    }
                   	else if ((searchMode && listId == -1) || listId == -2) {
           				// Search across all lists and the deleted view (-2) share one layout; the
           				// list name is filled in later.
           				view = inflater.inflate(R.layout.task_item_searchall, null);
                   	}
    				else if(listId != -1 && !nestedView && sortBy == 0){
    					// Separator type for use inside a list (not all-tasks)
                   		view = inflater.inflate(R.layout.task_item_separator, null); 
                   		// Same separator views as the date-header layout, used here by the
                   		// hide-completed branch for its Completed header.
                   		holder.separator = (RelativeLayout) view.findViewById(R.id.layoutSeparator);
                   		holder.layoutItemBottom = (RelativeLayout) view.findViewById(R.id.layoutItemBottom);
                   		holder.txtSeparator = (TextView) view.findViewById(R.id.textSeparator);
                   		holder.txtSepInfo = (TextView) view.findViewById(R.id.textSepInfo);
                   		holder.txtSepRange = (TextView) view.findViewById(R.id.textSepRange);
                   		holder.imgSeparator = (ImageView) view.findViewById(R.id.imgSeparator);
                   		holder.imgSepExpand = (ImageView) view.findViewById(R.id.imgSepExpand);
                   		holder.btnSeparator = (Button) view.findViewById(R.id.btnSeparator);
                   		holder.btnSeparatorAdd = (Button) view.findViewById(R.id.btnSeparatorAdd);
                   		
                   		holder.selOverviewSeparator = (RelativeLayout) view.findViewById(R.id.layoutSeparatorBelow);
                   		holder.imgSeparatorBelow = (ImageView) view.findViewById(R.id.imgSeparatorBelow);
                   		holder.txtSeparatorBelow = (TextView) view.findViewById(R.id.textSeparatorBelow);
                   		holder.txtSepInfoBelow = (TextView) view.findViewById(R.id.textSepInfoBelow);
                   		holder.imgSeparatorBelow = (ImageView) view.findViewById(R.id.imgSeparatorBelow);
                   		holder.imgSepExpandBelow = (ImageView) view.findViewById(R.id.imgSepExpandBelow);
                   		holder.btnSeparatorBelow = (Button) view.findViewById(R.id.btnSeparatorBelow);
                   		
                   	    // Turns on hide-completed binding for this adapter; the branch that reads
                   	    // it also needs a c_b_pc column in the cursor.
                   	    hideCompleted = true;
       				}
       				else if (listId == -1 && displayPrefs.isAllTasksShowListname())
       					view = inflater.inflate(R.layout.task_item_all_relative_alltasks, null);
       				else{
           				view = inflater.inflate(R.layout.task_item_all_relative, null);
           				// The plain row may lack the inline collapser, so the holder field stays
           				// null when the layout has none.
           				if(view.findViewById(R.id.collapserIconInline) != null)
           					holder.collapserIconInline = (ImageView) view.findViewById(R.id.collapserIconInline);
       				}
       				// These lookups run for every unselected layout above, so each layout needs
       				// textListItemName and textListItemNotes, whose line limits are set at once.
       				holder.rowItem = (RelativeLayout) view.findViewById(R.id.rowItem);
       				holder.rowToIndent = (RelativeLayout) view.findViewById(R.id.rowToIndent);
       				holder.textListItemName = (TextView) view.findViewById(R.id.textListItemName);
           			// A limit above 1 lets the title wrap up to that many lines with no ellipsis;
           			// 1 or less gives a single line ending in an ellipsis. Example: limit 3 wraps
           			// the title to three lines.
           			if(displayPrefs.getMaxLinesTitle() > 1){
           				holder.textListItemName.setMaxLines(displayPrefs.getMaxLinesTitle());
           				holder.textListItemName.setEllipsize(null);
           				holder.textListItemName.setHorizontallyScrolling(false);
           			}
           			else{
           				holder.textListItemName.setMaxLines(1);
           				holder.textListItemName.setEllipsize(TextUtils.TruncateAt.END);
           				holder.textListItemName.setHorizontallyScrolling(true);
           			}
       				holder.textListItemNotes = (TextView) view.findViewById(R.id.textListItemNotes);
           			// Notes follow the same rule with their own unselected limit.
           			if(displayPrefs.getMaxLinesNotes() > 1){
           				holder.textListItemNotes.setMaxLines(displayPrefs.getMaxLinesNotes());
           				holder.textListItemNotes.setEllipsize(null);
           				holder.textListItemNotes.setHorizontallyScrolling(false);
           			}
           			else{
           				holder.textListItemNotes.setMaxLines(1);
           				holder.textListItemNotes.setEllipsize(TextUtils.TruncateAt.END);
           				holder.textListItemNotes.setHorizontallyScrolling(true);
           			}
       				holder.btnChkTask = (Button) view.findViewById(R.id.btnChkTask);
       				holder.imgChkTask = (ImageView) view.findViewById(R.id.imgChkTask);
       				holder.btnExpander = (Button) view.findViewById(R.id.btnUnSelExpander);
       				if(view.findViewById(R.id.collapserIconInline) != null)
           				holder.collapserIconInline = (ImageView) view.findViewById(R.id.collapserIconInline);
            		// Drag layouts have no repeat or alarm views, so those holder fields stay null
            		// for drag rows.
            		if(!dragMode){
           				holder.imgRepeat = (ImageView) view.findViewById(R.id.imgRepeat);
               			holder.imgAlarm = (ImageView) view.findViewById(R.id.imgAlarm);
               			holder.textListItemAlarmTime = (TextView) view.findViewById(R.id.textListItemAlarmTime);
            		}
       				holder.textListItemHorizDue = (TextView) view.findViewById(R.id.textListItemHorizDue);
       				// Only the all-lists and deleted views look up a list-name view; every
       				// setListName call below also requires list id -1 or -2.
       				if (listId == -1 || listId == -2) {
						holder.textListItemListName = (TextView) view.findViewById(R.id.textListItemListName);
           			}
                   	break;
                           
                // Selected rows follow the same order of choices, with a tutorial layout that
                // carries the animated button overlays.
                case 1:
	                holder.selected = true;
	                holder.pos = pos;
                    // Drag rows look up rowToIndent here because the later rowToIndentSel lookup
                    // is skipped in drag mode.
                    if(dragMode){
    					view = inflater.inflate(R.layout.task_item_all_relative_drag, null);
    					holder.rowToIndent = (RelativeLayout) view.findViewById(R.id.rowToIndent);
    					holder.layoutDragToAboveSubtask = (RelativeLayout) view.findViewById(R.id.layoutDragToAboveSubtask);
                   		holder.background = (RelativeLayout) view.findViewById(R.id.background);
                    	holder.imgDragger = (ImageView) view.findViewById(R.id.imgDragger);
                    	holder.imgDragger.setVisibility(View.VISIBLE);
                    	holder.btnExpander = (Button) view.findViewById(R.id.btnUnSelExpander);
                    	if(view.findViewById(R.id.collapserIconInline) != null)
               				holder.collapserIconInline = (ImageView) view.findViewById(R.id.collapserIconInline);
                    }
                    else if(separatorMode){
                    	// USER SELECTED SEPARATOR
                       	if(listId == -1)
                       		view = inflater.inflate(R.layout.task_item_selected_separator, null);
                       	else
                       		view = inflater.inflate(R.layout.task_item_selected_separator_no_list, null);
                   		// Selected date-separator rows use a layout with a list name only in all
                   		// tasks; the header and below-header views match the unselected separator
                   		// layout.
                   		holder.separator = (RelativeLayout) view.findViewById(R.id.layoutSeparator);
                   		holder.layoutItemBottom = (RelativeLayout) view.findViewById(R.id.layoutItemBottom);
                   		holder.txtSeparator = (TextView) view.findViewById(R.id.textSeparator);
                   		holder.txtSepInfo = (TextView) view.findViewById(R.id.textSepInfo);
                   		holder.txtSepRange = (TextView) view.findViewById(R.id.textSepRange);
                   		holder.imgSeparator = (ImageView) view.findViewById(R.id.imgSeparator);
                   		holder.imgSepExpand = (ImageView) view.findViewById(R.id.imgSepExpand);
                   		holder.btnSeparator = (Button) view.findViewById(R.id.btnSeparator);
                   		holder.btnSeparatorAdd = (Button) view.findViewById(R.id.btnSeparatorAdd);
                   		if(listId == -1){
                   			holder.textListItemListName = (TextView) view.findViewById(R.id.textListItemListName);
                   		}
                   		holder.selOverviewSeparator = (RelativeLayout) view.findViewById(R.id.layoutSeparatorBelow);
                   		holder.imgSeparatorBelow = (ImageView) view.findViewById(R.id.imgSeparatorBelow);
                   		holder.txtSeparatorBelow = (TextView) view.findViewById(R.id.textSeparatorBelow);
                   		holder.txtSepInfoBelow = (TextView) view.findViewById(R.id.textSepInfoBelow);
                   		holder.imgSeparatorBelow = (ImageView) view.findViewById(R.id.imgSeparatorBelow);
                   		holder.imgSepExpandBelow = (ImageView) view.findViewById(R.id.imgSepExpandBelow);
                   		holder.btnSeparatorBelow = (Button) view.findViewById(R.id.btnSeparatorBelow);
                   		
                   	    if(displayPrefs.getAgendaSeparatorSize() == 0){
                   			holder.btnSeparator.setBackgroundDrawable(this.resources.getDrawable(R.drawable.separator_btn_16));
                   			holder.btnSeparatorBelow.setBackgroundDrawable(this.resources.getDrawable(R.drawable.separator_btn_16));                     					
                   		}
                   		else if(displayPrefs.getAgendaSeparatorSize() == 1){
                   			holder.btnSeparator.setBackgroundDrawable(this.resources.getDrawable(R.drawable.separator_btn_24));
                   			holder.btnSeparatorBelow.setBackgroundDrawable(this.resources.getDrawable(R.drawable.separator_btn_24));                     					
                   		}
                   		else{
                   			holder.btnSeparator.setBackgroundDrawable(this.resources.getDrawable(R.drawable.separator_btn));
                   			holder.btnSeparatorBelow.setBackgroundDrawable(this.resources.getDrawable(R.drawable.separator_btn));                     					
                   		}        				
                    }
                    else if (tutorialMode) {
       					// The overlay images are looked up once here and animated later when the
       					// row's id matches a tutorial step.
       					view = inflater.inflate(R.layout.task_item_selected_tutorial, null);
                   		holder.tut_rowImgButtons = (LinearLayout) view.findViewById(R.id.tut_rowImgButtons);
                   		holder.imgForAnim_btnChkTask = (ImageView) view.findViewById(R.id.imgForAnim_btnChkTask);
                   		holder.imgForAnim_btnExpander = (ImageView) view.findViewById(R.id.imgForAnim_btnExpander);
                   		holder.imgForAnim_btnListViewMoveUp = (ImageView) view.findViewById(R.id.imgForAnim_btnListViewMoveUp);
                   		holder.imgForAnim_btnListViewMoveDown = (ImageView) view.findViewById(R.id.imgForAnim_btnListViewMoveDown);
                   		holder.imgForAnim_btnIncIndent = (ImageView) view.findViewById(R.id.imgForAnim_btnIncIndent);
                   		holder.imgForAnim_btnDecIndent = (ImageView) view.findViewById(R.id.imgForAnim_btnDecIndent);
                   		holder.imgForAnim_btnListViewDeleteTask = (ImageView) view.findViewById(R.id.imgForAnim_btnListViewDeleteTask);
                   		holder.imgForAnim_btnListViewEditTask = (ImageView) view.findViewById(R.id.imgForAnim_btnListViewEditTask);
                    }
                    else if(searchMode){
                    	// Search results in all lists use the layout with a list name; a single
                    	// list uses the layout with the user-sort button disabled.
                    	if(listId == -1){
                       		view = inflater.inflate(R.layout.task_item_selected_disabled_listsbtn, null);
                       		holder.textListItemListName = (TextView) view.findViewById(R.id.textListItemListName);
                       	}
                    	else{
                    		view = inflater.inflate(R.layout.task_item_selected_disabled_usersortbtn, null);
                    	}
                    }
               		else if(listId == -2) {
               			// Deleted tasks get a recover button, tagged later with the task and list
               			// ids.
               			view = inflater.inflate(R.layout.task_item_selected_deleted, null);
               			holder.textListItemListName = (TextView) view.findViewById(R.id.textListItemListName);
               			holder.btnListViewRecover = (Button) view.findViewById(R.id.btnListViewRecover);
               		}
               		else if (listId == -1) {
               			view = inflater.inflate(R.layout.task_item_selected_disabled_listsbtn, null);
               			holder.textListItemListName = (TextView) view.findViewById(R.id.textListItemListName);
               		}
       				else if(listId != -1 && !nestedView && sortBy == 0 && !tutorialMode){
       					// Selected row of an in-list separator view; it uses the same header views
       					// as the unselected one.
       					view = inflater.inflate(R.layout.task_item_user_selected_separator, null); 
                   		holder.separator = (RelativeLayout) view.findViewById(R.id.layoutSeparator);
                   		holder.layoutItemBottom = (RelativeLayout) view.findViewById(R.id.layoutItemBottom);
                   		holder.txtSeparator = (TextView) view.findViewById(R.id.textSeparator);
                   		holder.txtSepInfo = (TextView) view.findViewById(R.id.textSepInfo);
                   		holder.txtSepRange = (TextView) view.findViewById(R.id.textSepRange);
                   		holder.imgSeparator = (ImageView) view.findViewById(R.id.imgSeparator);
                   		holder.imgSepExpand = (ImageView) view.findViewById(R.id.imgSepExpand);
                   		holder.btnSeparator = (Button) view.findViewById(R.id.btnSeparator);
                   		holder.btnSeparatorAdd = (Button) view.findViewById(R.id.btnSeparatorAdd);
                   		if(listId == -1){
                   			holder.textListItemListName = (TextView) view.findViewById(R.id.textListItemListName);
                   		}
                   		holder.selOverviewSeparator = (RelativeLayout) view.findViewById(R.id.layoutSeparatorBelow);
                   		holder.imgSeparatorBelow = (ImageView) view.findViewById(R.id.imgSeparatorBelow);
                   		holder.txtSeparatorBelow = (TextView) view.findViewById(R.id.textSeparatorBelow);
                   		holder.txtSepInfoBelow = (TextView) view.findViewById(R.id.textSepInfoBelow);
                   		holder.imgSeparatorBelow = (ImageView) view.findViewById(R.id.imgSeparatorBelow);
                   		holder.imgSepExpandBelow = (ImageView) view.findViewById(R.id.imgSepExpandBelow);
                   		holder.btnSeparatorBelow = (Button) view.findViewById(R.id.btnSeparatorBelow);
                   		
                   	    if(displayPrefs.getAgendaSeparatorSize() == 0){
                   			holder.btnSeparator.setBackgroundDrawable(this.resources.getDrawable(R.drawable.separator_btn_16)); 
                   			holder.btnSeparatorBelow.setBackgroundDrawable(this.resources.getDrawable(R.drawable.separator_btn_16));                      	            	
                   		}
                   		else if(displayPrefs.getAgendaSeparatorSize() == 1){
                   			holder.btnSeparator.setBackgroundDrawable(this.resources.getDrawable(R.drawable.separator_btn_24));    
                   			holder.btnSeparatorBelow.setBackgroundDrawable(this.resources.getDrawable(R.drawable.separator_btn_24));                      	                    		
                   		}
                   		else{
                   			holder.btnSeparator.setBackgroundDrawable(this.resources.getDrawable(R.drawable.separator_btn));      
                   			holder.btnSeparatorBelow.setBackgroundDrawable(this.resources.getDrawable(R.drawable.separator_btn));                      	                    		
                   		}
                   		
                   		// hideCompleted follows whether this cursor has the c_b_pc column, which
                   		// the hide-completed branch reads.
                   		if (this.cursor.getColumnIndex("c_b_pc") != -1) {
       						hideCompleted = true;
       					}
       					else{
       						hideCompleted = false;
       					}
       				}
               		else if(sortBy == 0) {
               			// User order (sortBy 0) gets the full selected layout; any other sort in a
               			// single list gets the layout with the user-sort button disabled.
               			view = inflater.inflate(R.layout.task_item_selected, null);
           			}
               		else{
           				view = inflater.inflate(R.layout.task_item_selected_disabled_usersortbtn, null); 
               		}
                		
           			// Selected layouts name their indent container rowToIndentSel; drag rows keep
           			// the rowToIndent found above.
           			holder.rowItem = (RelativeLayout) view.findViewById(R.id.rowItem);
           			if(!dragMode)
           				holder.rowToIndent = (RelativeLayout) view.findViewById(R.id.rowToIndentSel);
           			holder.textListItemName = (TextView) view.findViewById(R.id.textListItemName);
            		// Same line-limit rule as unselected rows, using the selected limits.
            		if(displayPrefs.getMaxLinesTitleSelected() > 1){
           				holder.textListItemName.setMaxLines(displayPrefs.getMaxLinesTitleSelected());
           				holder.textListItemName.setEllipsize(null);
           				holder.textListItemName.setHorizontallyScrolling(false);
           			}
           			else{
           				holder.textListItemName.setMaxLines(1);
           				holder.textListItemName.setEllipsize(TextUtils.TruncateAt.END);
           				holder.textListItemName.setHorizontallyScrolling(true);
           			}        			
           			holder.textListItemNotes = (TextView) view.findViewById(R.id.textListItemNotes);
            		if(displayPrefs.getMaxLinesNotesSelected() > 1){
           				holder.textListItemNotes.setMaxLines(displayPrefs.getMaxLinesNotesSelected());
           				holder.textListItemNotes.setEllipsize(null);
           				holder.textListItemNotes.setHorizontallyScrolling(false);
           			}
           			else{
           				holder.textListItemNotes.setMaxLines(1);
           				holder.textListItemNotes.setEllipsize(TextUtils.TruncateAt.END);
           				holder.textListItemNotes.setHorizontallyScrolling(true);
           			}
               		// Drag rows skip these lookups; their expander and inline collapser were found
               		// in the drag branch.
               		if(!dragMode){
                   		holder.imgRepeat = (ImageView) view.findViewById(R.id.imgRepeat);
                   		holder.btnExpander = (Button) view.findViewById(R.id.btnExpander);
                   		if(view.findViewById(R.id.collapserIconInline) != null)
               				holder.collapserIconInline = (ImageView) view.findViewById(R.id.collapserIconInline);
               		}
           			holder.textListItemHorizDue = (TextView) view.findViewById(R.id.textListItemHorizDue);
                	holder.btnChkTask = (Button)view.findViewById(R.id.btnChkTask);
                	holder.imgChkTask = (ImageView) view.findViewById(R.id.imgChkTask);
                	holder.imgAlarm = (ImageView) view.findViewById(R.id.imgAlarm);
                	holder.textListItemAlarmTime = (TextView) view.findViewById(R.id.textListItemAlarmTime);
                    
                    break;
            }        
            // The holder tag lets a recycled view skip every lookup above.
            view.setTag(holder);
        }
        else 
        {
           	// holder.selected still matches this row, because the ListView only passes back a view
           	// of the same item type.
           	holder = (TaskRowViews) view.getTag();
        }
     
        // New tag objects for every bind, so a recycled view's buttons never keep the previous
        // row's ids.
        LongBoolHolder chkId = new LongBoolHolder();
        LongValueHolder rowId = new LongValueHolder();
        TaskRecord task_id = new TaskRecord();    		
        
		// Every column read below relies on this move; the separator walk-back moves the cursor
		// and returns it here before more reads.
		this.cursor.moveToPosition(pos);
		
		// Columns read here: 0 id, 2 name, 3 notes, 4 list id, 6 completed flag, 7 due time, 8
		// due-date flag, 9 dueTimeType, 10 reminder time, 12 reminderType, 13 indent, 14 priority,
		// 18 repeat, 19 snooze time, 20 snoozeType.
		long id = this.cursor.getLong(0);
		long list_id = this.cursor.getLong(4);
		String name = this.cursor.getString(2);
		String note = this.cursor.getString(3);
		boolean completed = (this.cursor.getInt(6) == 1);
		boolean useDueDate = this.cursor.getInt(8) == 1;
		int dueTimeType = this.cursor.getInt(9);			
		long dueDate = this.cursor.getLong(7);			
		int repeat = this.cursor.getInt(18);
		remainComplete = repeat == 8 || repeat == 9;
		String debug = "REPEAT: '" + name + "'" + (remainComplete ? 
				" *IS* A REMAIN COMPLETE" : " *NOT* A REMAIN COMPLETE");
		int reminderType = this.cursor.getInt(12);
		long reminderTime = this.cursor.getLong(10);
		long snoozeTime = this.cursor.getLong(19);
		int snoozeType = this.cursor.getInt(20);
		int indent = this.cursor.getInt(13);
		int priority = this.cursor.getInt(14);
		
		// showSeparator becomes the tag's separatorAll and the row's separator flag;
		// showBelowSeparator decides whether btnSeparatorBelow gets the row's tag.
		boolean showSeparator = false;
		task_id.separatorAll = false;
		boolean showBelowSeparator = false;
        
		// Today is the half-open range from todayStart to one day later, and tomorrow the next
		// such day. Example: due 30 hours after todayStart is tomorrow, not today.
		boolean isToday = (dueDate >= displayPrefs.todayStart && dueDate < displayPrefs.todayStart + DateTimeUtil.dayMillisValue);
		boolean isTomorrow = (dueDate >= displayPrefs.todayStart + DateTimeUtil.dayMillisValue 
			&& dueDate < displayPrefs.todayStart + DateTimeUtil.dayMillisValue + DateTimeUtil.dayMillisValue);
		// isListToday tests the reminder time, not the due date, and gates showing the alarm time.
		boolean isListToday = (reminderTime >= displayPrefs.todayStart && reminderTime < displayPrefs.todayStart + DateTimeUtil.dayMillisValue);
		
		boolean separator;
        // Subtask rows below the first row in separator mode never carry a date header; they only
        // show the "No due date" header beneath the last row when that group is collapsed and has
        // tasks.
        if(separatorMode && maxIndent > 0 && indent > 0 && pos > 0){
        	
        	task_id.separatorAll = false;
        	holder.separator.setVisibility(View.GONE);
       		holder.selOverviewSeparator.setVisibility(View.GONE);
        	holder.imgSeparator.setVisibility(View.GONE);
       		holder.imgSepExpand.setVisibility(View.GONE);
        	holder.imgSeparatorBelow.setVisibility(View.GONE);
        	
        	if(!displayPrefs.isOverviewShowNoDueDate() && noDueDateCount > 0 && pos == this.cursor.getCount() - 1){
        		holder.selOverviewSeparator.setVisibility(View.VISIBLE);
        		holder.imgSeparatorBelow.setVisibility(View.VISIBLE);
       			holder.txtSeparatorBelow.setText(this.resources.getString(R.string.textNoDueDate));
        		// Counts show when show-counts is 2, or 1 while the group is collapsed; otherwise
        		// the field gets two spaces. The same rule is used for the other no-due-date
        		// headers below.
        		if((displayPrefs.getAgendaShowCounts() == 2) || (displayPrefs.getAgendaShowCounts() == 1 && 
           				!displayPrefs.isOverviewShowNoDueDate()))
           			holder.txtSepInfoBelow.setText(Integer.toString(displayPrefs.noDueDateTotal));
           		else
               		holder.txtSepInfoBelow.setText("  ");
        		showBelowSeparator = true;
           		holder.btnSeparatorBelow.setEnabled(true);	            		   				
        	}
        	separator = false;
        }
		else if(hideCompleted && this.cursor.getColumnIndex("c_b_pc") != -1){
	      	completedByParent = this.cursor.getInt(this.cursor.getColumnIndex("c_b_pc"));
			
			if(completedByParent == 1)
				completed = true;

			holder.imgSepExpand.setVisibility(View.GONE);
			holder.selOverviewSeparator.setVisibility(View.GONE);
			holder.imgSeparator.setVisibility(View.GONE);
			holder.imgSeparatorBelow.setVisibility(View.GONE);
			holder.btnSeparatorAdd.setVisibility(View.GONE);
			holder.txtSepInfo.setText("");
			holder.txtSepRange.setText("");	
			// The first completed row is the one whose extra column is positive, and that value is
			// shown as the count; row 0 never gets the header.
			if(pos > 0){
				if (this.cursor.getInt(this.cursor.getColumnIndex("extra")) > 0)
				{
					completedSeparatorPosition = pos; 
				
					task_id.separator = -10;
					holder.separator.setVisibility(View.VISIBLE);
					holder.imgSeparator.setVisibility(View.VISIBLE);
					holder.txtSeparator.setText(this.resources.getString(R.string.textCompleted));
						
					// Completed separator style 1 collapses the group: the task part is hidden and
					// the header shows "+n". Otherwise it shows n out of all rows. Example: extra
					// 3 in a 10-row cursor gives "3/10".
					if(displayPrefs.getCompletedSeparator() == 1){
						holder.layoutItemBottom.setVisibility(View.GONE);
						holder.imgSepExpand.setVisibility(View.VISIBLE);
						holder.txtSepInfo.setText("+" + Integer.toString(this.cursor.getInt(this.cursor.getColumnIndex("extra"))));					
					}
					else{
						holder.imgSepExpand.setVisibility(View.GONE);
						holder.txtSepInfo.setText(Integer.toString(this.cursor.getInt(this.cursor.getColumnIndex("extra"))) + 
								"/" + this.cursor.getCount());
					}													            				
				}
				else
					holder.separator.setVisibility(View.GONE);
			}
			else
				holder.separator.setVisibility(View.GONE);
			separator = false;
		}
		else if (separatorMode){// USER SELECTED SEPARATOR
			// Date-header binding: the header starts visible with its extras hidden, then the
			// branches below hide it on rows that are not the first of their group.
			holder.separator.setVisibility(View.VISIBLE);
			holder.layoutItemBottom.setVisibility(View.VISIBLE);
			holder.imgSeparator.setVisibility(View.GONE);
	   		holder.btnSeparator.setEnabled(true);
           	holder.imgSepExpand.setVisibility(View.GONE);
           	holder.imgSeparatorBelow.setVisibility(View.GONE);
           	holder.btnSeparatorAdd.setVisibility(View.GONE);
           	holder.txtSepInfo.setText("");
           	holder.txtSepRange.setText("");	

			// 250000 stands for rows without a due date; it is tested first in the header
			// branches, so such rows never reach the day tests.
			int daysAhead;
			if(useDueDate){
				// Integer division truncates toward zero, so anything due in the 24 hours before
				// todayStart also gives 0, not -1. That is why the overdue test has to run
				// before the daysAhead == 0 branch. Example: due 6 hours before todayStart gives
				// -6h / 24h = 0.
				daysAhead = (int) ((dueDate - displayPrefs.todayStart) / DateTimeUtil.dayMillisValue); 
			}
			else
				daysAhead = 250000;
			
       	    // The boundaries are nextWeekStart, then 7, 14 and 21 days after it. They give the
       	    // "Next week", "2 weeks", "3 weeks" and "4 weeks" headers.
       	    // Example: with nextWeekStart 5 days after todayStart, the "2 weeks" group starts 12
       	    // days out and "4 weeks" starts 26 days out.
       	    long nextWeekStart = displayPrefs.nextWeekStart;
       	    long weekAfterNextStart = displayPrefs.weekAfterNextStart;
       	    long weekThreeStart = displayPrefs.weekThreeStart;
           	long weekFourStart = displayPrefs.weekFourStart;
           	// Whole days from todayStart to nextWeekStart. Example: nextWeekStart 5 days after
           	// todayStart gives 5; with next week expanded, last_week_count becomes the days to
           	// weekAfterNextStart, 12 here, so day counts up to 11 get weekday headers and 12 falls
           	// into the "2 weeks" group.
           	int days_to_next_week = (int) ((nextWeekStart - displayPrefs.todayStart) / DateTimeUtil.dayMillisValue);
           	int last_week_count = days_to_next_week;
           	
           	if (displayPrefs.isExpandNextWeek()) {
           		last_week_count = (int) ((weekAfterNextStart - displayPrefs.todayStart) / DateTimeUtil.dayMillisValue);
           	}
          	
           	// At pos 0 these defaults lie before any real date, so the first dated row opens its
           	// group's header in every branch below.
           	long prevDaysAhead = -1;
           	long prevDue = 0;
           	String prevName = "";
           	boolean prevUsesDueDate = false;
           	boolean isFirstNoDueDate = false;
           	
			int prevIndent = 0;
			// Walk back over subtasks to the nearest top-level row
			if (pos > 0) {
				this.cursor.moveToPrevious();
				prevName = this.cursor.getString(2);
				prevDue = this.cursor.getLong(7);
				prevUsesDueDate = this.cursor.getInt(8) == 1;
				prevDaysAhead = prevUsesDueDate ? ((int) ((prevDue - displayPrefs.todayStart) / DateTimeUtil.dayMillisValue)) : 250000; 
					
				prevIndent = this.cursor.getInt(13);
				if(maxIndent > 0 && prevIndent > 0){
					// The loop re-reads from pos-1 and stops after the first row with indent 0, or
					// at row 0. Example: pos 5 with rows 4 and 3 indented and row 2 top level
					// reads rows 4, 3 and 2, leaving row 2's due time, flag and name as the
					// previous values.
					for(int x = 1; (pos - x >= 0 && prevIndent > 0); x++){
						this.cursor.moveToPosition(pos-x);
						prevIndent = this.cursor.getInt(13);
						prevDue = this.cursor.getLong(7);
						prevUsesDueDate = this.cursor.getInt(8) == 1;
						
						prevDaysAhead = prevUsesDueDate ? ((int) ((prevDue - displayPrefs.todayStart) / DateTimeUtil.dayMillisValue)) : 250000;
						prevName = this.cursor.getString(2);
						// Moving back after each step keeps the cursor on this row whenever the
						// loop ends.
						this.cursor.moveToPosition(pos);
					}
				}
					
				// restore the cursor for the original position
				this.cursor.moveToPosition(pos);
			}
			
			// First row without a due date after rows that have one
			if ((prevUsesDueDate) && !useDueDate) {
				isFirstNoDueDate = true;
			}
			
			holder.selOverviewSeparator.setVisibility(View.GONE);
			holder.imgSeparator.setVisibility(View.VISIBLE);
			holder.imgSeparatorBelow.setVisibility(View.GONE);
			
       		// Row 0 is the overdue header only when its id equals displayPrefs.overdueId. Example
       		// of the count: 2 filtered overdue tasks out of 5 gives "2/5".
       		if(pos == 0 && id == displayPrefs.overdueId){
       			holder.txtSeparator.setText(this.resources.getString(R.string.textOverdue));

	    		if((displayPrefs.getAgendaShowCounts() == 2) || (displayPrefs.getAgendaShowCounts() == 1 && 
	    				!displayPrefs.isOverviewShowOverdue())){
	    			holder.txtSepInfo.setText(getSeparatorInfoOutOfTotal(displayPrefs.filteredOverdueCount, displayPrefs.totalOverdueCount));
	    		}
	    		else
	    			holder.txtSepInfo.setText("  ");
   				
   				// Header codes stored in the tag: -1 overdue, -2 no due date, 0 today, 1 tomorrow,
   				// the day count for this week's days, 100100 for next week, 100100 plus the day
   				// count for expanded next-week days, 100002 to 100004 for 2 to 4 weeks, -10
   				// completed.
   				task_id.separator = -1;

   				holder.imgSepExpand.setVisibility(View.VISIBLE);

   		    	// With both groups collapsed, tasks lacking a due date present and a count of 0
   		    	// from todayStart, the overdue row also carries the "No due date" header beneath
   		    	// it and its own header flag is cleared.
   		    	if(!displayPrefs.isOverviewShowOverdue() && !displayPrefs.isOverviewShowNoDueDate() && 
   						noDueDateCount > 0 && taskDb.getTaskCountTimeFrame(listId, false, displayPrefs.todayStart, 0L, false, true, sortParents, 
   								displayPrefs.getAgendaMinimumPriority(), displayPrefs.getAgendaSubtaskDepth(), displayPrefs.isAgendaShowCompleted()) == 0){
   		    		holder.selOverviewSeparator.setVisibility(View.VISIBLE);
   		    		holder.imgSeparatorBelow.setVisibility(View.VISIBLE);
           			holder.txtSeparatorBelow.setText(this.resources.getString(R.string.textNoDueDate));
           			if((displayPrefs.getAgendaShowCounts() == 2) || (displayPrefs.getAgendaShowCounts() == 1 && 
           				!displayPrefs.isOverviewShowNoDueDate()))
               			holder.txtSepInfoBelow.setText(Integer.toString(displayPrefs.noDueDateTotal));
           			else
                   		holder.txtSepInfoBelow.setText("  ");
           			showBelowSeparator = true;
           			showSeparator = false;
               		holder.btnSeparatorBelow.setEnabled(true);
   		    	}
   		    	else if (displayPrefs.filteredOverdueCount == 0) {
   		    		hideSeparators  = true;
   		    		showSeparator = true;
   		    	}
   		    	else{
   		    		holder.rowItem.setVisibility(View.VISIBLE);
   		    		hideSeparators = false;
   		    		showSeparator = true;
   		    	}
				// As under the "No due date" header: the task shows unless the group is collapsed.
				holder.layoutItemBottom.setVisibility(displayPrefs.isOverviewShowOverdue() ? View.VISIBLE : View.GONE);
				holder.imgSeparator.setVisibility(View.GONE);
       		}
       		else if(noDueDateMode > 0) {
	       		// Last row at top level with tasks lacking a due date: a collapsed no-due-date
	       		// group gets its header below the row, an expanded one on the row itself with its
	       		// button enabled.
	       		if ((!displayPrefs.isOverviewShowNoDueDate() && noDueDateCount > 0 && 
	       				pos == this.cursor.getCount() - 1) && (maxIndent <= 0 || indent <= 0)) {
           			holder.selOverviewSeparator.setVisibility(View.VISIBLE);
           			holder.imgSeparatorBelow.setVisibility(View.VISIBLE);
           			holder.txtSeparatorBelow.setText(this.resources.getString(R.string.textNoDueDate));
           			if((displayPrefs.getAgendaShowCounts() == 2) || (displayPrefs.getAgendaShowCounts() == 1 && 
               				!displayPrefs.isOverviewShowNoDueDate()))
           				holder.txtSepInfoBelow.setText(Integer.toString(displayPrefs.noDueDateTotal));
           			else
                   		holder.txtSepInfoBelow.setText("  ");
           			showBelowSeparator = true;
               		holder.btnSeparatorBelow.setEnabled(true);
               		showSeparator = false;
           		}
	       		else if ((displayPrefs.isOverviewShowNoDueDate() && noDueDateCount > 0 && 
		       				pos == this.cursor.getCount() - 1) && (maxIndent <= 0 || indent <= 0)) {
	       			holder.separator.setVisibility(View.VISIBLE);
	       			holder.imgSeparator.setVisibility(View.VISIBLE);
	       			holder.txtSeparator.setText(this.resources.getString(R.string.textNoDueDate));
	       			if((displayPrefs.getAgendaShowCounts() == 2) || (displayPrefs.getAgendaShowCounts() == 1 && 
           				!displayPrefs.isOverviewShowNoDueDate()))
	       				holder.txtSepInfo.setText(Integer.toString(displayPrefs.noDueDateTotal));
	       			else
	                   	holder.txtSepInfo.setText("  ");
	       			
	       			showBelowSeparator = false;
	       			showSeparator = true;
	           		holder.btnSeparator.setEnabled(true);
			    }
       		}

			// No Due Date Separator
			if(daysAhead== 250000){
				// The header goes on the first undated row after dated ones, or on row 0. At row 0
				// the task part stays, the header button is disabled and the expand icon is
				// invisible; further down, a collapsed group hides the task part and shows the
				// expand icon.
				if(isFirstNoDueDate || pos == 0){
					holder.txtSeparator.setText(this.resources.getString(R.string.textNoDueDate));

		    		if((displayPrefs.getAgendaShowCounts() == 2) || (displayPrefs.getAgendaShowCounts() == 1 && 
		    				!displayPrefs.isOverviewShowNoDueDate()))
   						holder.txtSepInfo.setText(Integer.toString(displayPrefs.noDueDateTotal));
		    		else
		               	holder.txtSepInfo.setText("  ");
		        	
		    		showSeparator = true;
   					task_id.separator = -2;
					if(pos == 0){
						holder.layoutItemBottom.setVisibility(View.VISIBLE);
           				holder.btnSeparator.setEnabled(false);
           				holder.imgSepExpand.setVisibility(View.INVISIBLE);
					}
					else{
						holder.imgSepExpand.setVisibility(View.VISIBLE);
					
    			    	if(!displayPrefs.isOverviewShowNoDueDate()){
		               		holder.separator.setVisibility(View.VISIBLE);
	        				holder.imgSeparator.setVisibility(View.VISIBLE);
	            			holder.layoutItemBottom.setVisibility(View.GONE);
	            			holder.selOverviewSeparator.setVisibility(View.GONE);
    			    	}
    			    	else{
    		        		holder.separator.setVisibility(View.VISIBLE);
    	    				holder.imgSeparator.setVisibility(View.VISIBLE);
    	        			holder.layoutItemBottom.setVisibility(View.VISIBLE);
    	        			holder.selOverviewSeparator.setVisibility(View.GONE);
    					}
					}
      				if(showAddButton){
               			holder.btnSeparatorAdd.setVisibility(View.VISIBLE);
               		}
				}
				else{
					// Later undated rows show no header; on the last row the below-header view is
					// hidden too.
					holder.separator.setVisibility(View.GONE);
					holder.imgSeparator.setVisibility(View.GONE);
					if(pos == this.cursor.getCount() - 1)	{
	        			holder.selOverviewSeparator.setVisibility(View.GONE);						
					}
				}
			}
			// Overdue rows after the first one; the first keeps the "Overdue" header set above,
			// even when it is due less than a day ago (daysAhead 0)
			else if(dueDate < displayPrefs.todayStart){
				if(pos > 0 || id != displayPrefs.overdueId){
           			holder.separator.setVisibility(View.GONE);
           			holder.imgSeparator.setVisibility(View.GONE);
				}
           	}
			else if(daysAhead == 0){
				// Today's header opens when the previous top-level row was due before todayStart,
				// which includes row 0's default of 0.
				if(prevDue < displayPrefs.todayStart){
					holder.txtSeparator.setText(this.resources.getString(R.string.textToday));

					// Today and tomorrow show a count only with show-counts 2; the count covers
					// that one day.
					if(displayPrefs.getAgendaShowCounts() == 2)
	           			holder.txtSepInfo.setText(getSeparatorInfo(0, listId, displayPrefs.todayStart, displayPrefs.todayStart + DateTimeUtil.dayMillisValue, false, true, 
	           					displayPrefs.getAgendaMinimumPriority(), displayPrefs.getAgendaSubtaskDepth(), displayPrefs.isAgendaShowCompleted()));
					else
	                   	holder.txtSepInfo.setText("  ");

					holder.txtSepRange.setText(displayPrefs.dayLabels[0]);
           					
					showSeparator = true;
					task_id.separator = 0;
					if(showAddButton){
               			holder.btnSeparatorAdd.setVisibility(View.VISIBLE);
               		}
				}
				else{
					holder.separator.setVisibility(View.GONE);
					holder.imgSeparator.setVisibility(View.GONE);
				}
			}
			else if(daysAhead == 1){
				// Tomorrow's header opens when the previous top-level row had a day count below 1:
				// due today, overdue, or row 0's -1.
				if(prevDaysAhead < 1){
					holder.txtSeparator.setText(this.resources.getString(R.string.textTomorrow));

					if(displayPrefs.getAgendaShowCounts() == 2)
						holder.txtSepInfo.setText(getSeparatorInfo(0, listId, displayPrefs.todayStart + DateTimeUtil.dayMillisValue, 
								displayPrefs.todayStart + DateTimeUtil.dayMillisValue + DateTimeUtil.dayMillisValue, false, true, 
	           					displayPrefs.getAgendaMinimumPriority(), displayPrefs.getAgendaSubtaskDepth(), displayPrefs.isAgendaShowCompleted()));
	            	else
	                   	holder.txtSepInfo.setText("  ");

					holder.txtSepRange.setText(displayPrefs.dayLabels[1]);
           													
					showSeparator = true;
					task_id.separator = 1;
	           		if(showAddButton){
               			holder.btnSeparatorAdd.setVisibility(View.VISIBLE);
               		}
				}
				else{
					holder.separator.setVisibility(View.GONE);
					holder.imgSeparator.setVisibility(View.GONE);
				}
			}
			else if (dueDate >= weekFourStart) {
				// Week groups are tested from the furthest boundary down, so a row lands in the
				// latest group whose start it has reached; the header opens when the previous
				// top-level row's due time lies before that start.
				if(prevDue < weekFourStart){
					holder.txtSeparator.setText(4 + " " + this.resources.getString(R.string.textWeeks));
					holder.txtSepRange.setText(displayPrefs.weekFourLabel);

					if(displayPrefs.getAgendaShowCounts() == 2){
						holder.txtSepInfo.setText(getSeparatorInfo(0, listId, weekFourStart, -1L, false, true, displayPrefs.getAgendaMinimumPriority(),
	           					displayPrefs.getAgendaSubtaskDepth(), displayPrefs.isAgendaShowCompleted()));
					}
					else
		                holder.txtSepInfo.setText("  ");
           			
					showSeparator = true;
					task_id.separator = 100004;
					if(showAddButton){
               			holder.btnSeparatorAdd.setVisibility(View.VISIBLE);
               		}
				}
				else{
					holder.separator.setVisibility(View.GONE);
					holder.imgSeparator.setVisibility(View.GONE);
				}
			}
			else if (dueDate >= weekThreeStart) {
				if(prevDue < weekThreeStart){
					holder.txtSeparator.setText(3 + " " + this.resources.getString(R.string.textWeeks));
					holder.txtSepRange.setText(displayPrefs.weekThreeLabel);

					if(displayPrefs.getAgendaShowCounts() == 2){
						holder.txtSepInfo.setText(getSeparatorInfo(0, listId, weekThreeStart, weekFourStart, false, true, 
	           					displayPrefs.getAgendaMinimumPriority(), displayPrefs.getAgendaSubtaskDepth(), displayPrefs.isAgendaShowCompleted()));
					}
					else
		                holder.txtSepInfo.setText("  ");
							
					showSeparator = true;
					task_id.separator = 100003;
	           		if(showAddButton){
	           			holder.btnSeparatorAdd.setVisibility(View.VISIBLE);
	           		}
				}
				else{
					holder.separator.setVisibility(View.GONE);
					holder.imgSeparator.setVisibility(View.GONE);
				}
			}
			else if (dueDate >= weekAfterNextStart) {
				if(prevDue < weekAfterNextStart){
					holder.txtSeparator.setText(2 + " " + this.resources.getString(R.string.textWeeks));
					holder.txtSepRange.setText(displayPrefs.weekAfterNextLabel);

					if(displayPrefs.getAgendaShowCounts() == 2){
						holder.txtSepInfo.setText(getSeparatorInfo(0, listId, weekAfterNextStart, weekThreeStart, false, true, 
	           					displayPrefs.getAgendaMinimumPriority(), displayPrefs.getAgendaSubtaskDepth(), displayPrefs.isAgendaShowCompleted()));
					}
					else
		                holder.txtSepInfo.setText("  ");
							
					showSeparator = true;
					task_id.separator = 100002;
	           		if(showAddButton){
	           			holder.btnSeparatorAdd.setVisibility(View.VISIBLE);
	           		}
				}
				else{
					holder.separator.setVisibility(View.GONE);
					holder.imgSeparator.setVisibility(View.GONE);
				}
			}
			else if (dueDate >= displayPrefs.nextWeekStart && !displayPrefs.isExpandNextWeek()) {
				// Compared against the local nextWeekStart, the same boundary tested in the condition
				// above.
				if(prevDue < nextWeekStart){
					// Next week appears only when it isn't expanded; the whole week sits under one
					// header with the expand icon, and counts show with show-counts 1 or 2.
					holder.txtSeparator.setText(this.resources.getString(R.string.next) + " " + this.resources.getString(R.string.textWeek));
					holder.txtSepRange.setText(displayPrefs.nextWeekLabel);

					if(displayPrefs.getAgendaShowCounts() == 2 || displayPrefs.getAgendaShowCounts() == 1)
						holder.txtSepInfo.setText(getSeparatorInfo(0, listId, displayPrefs.nextWeekStart, weekAfterNextStart, false, true,
	           					displayPrefs.getAgendaMinimumPriority(), displayPrefs.getAgendaSubtaskDepth(), displayPrefs.isAgendaShowCompleted()));
					else
		               	holder.txtSepInfo.setText("  ");
           													
					showSeparator = true;
       				holder.imgSepExpand.setVisibility(View.VISIBLE);
					task_id.separator = 100100;
	           		if(showAddButton){
	           			holder.btnSeparatorAdd.setVisibility(View.VISIBLE);
	           		}
				}
				else{
					holder.separator.setVisibility(View.GONE);
					holder.imgSeparator.setVisibility(View.GONE);
				}
			}
			else if (daysAhead > 1 && daysAhead <= last_week_count) {
				// One header per day: it opens when the previous top-level row lies on an earlier
				// day. Example: rows due on day 3, day 3 and day 4 get headers on the first and
				// third rows.
				if(prevDaysAhead < daysAhead){
					holder.txtSeparator.setText(DateTimeUtil
                				.getDayOfWeekStringLong(dueDate));
                		
					// The count covers one day, from todayStart plus daysAhead days to one day
					// later.
					if(displayPrefs.getAgendaShowCounts() == 2)
						holder.txtSepInfo.setText(getSeparatorInfo(0, listId, displayPrefs.todayStart + (daysAhead * DateTimeUtil.dayMillisValue), 
								displayPrefs.todayStart + ((daysAhead + 1) * DateTimeUtil.dayMillisValue), false, true, 
	           					displayPrefs.getAgendaMinimumPriority(), displayPrefs.getAgendaSubtaskDepth(), displayPrefs.isAgendaShowCompleted()));
                	else
                		holder.txtSepInfo.setText("  ");
                		
					// dayLabels is indexed by daysAhead, so it needs an entry for every value
					// up to last_week_count.
					holder.txtSepRange.setText(displayPrefs.dayLabels[daysAhead]);
					showSeparator = true;
	                	   
					// Days on or after the next-week boundary get the expand icon and a code of
					// 100100 plus the day count; earlier days use the plain count. Example: day 6
					// with the boundary at 5 gives 100106.
					if (daysAhead >= days_to_next_week)
                	{
						holder.imgSepExpand.setVisibility(View.VISIBLE);
                	   	task_id.separator = 100100 + daysAhead;
                	}
            		else
            	   		task_id.separator = daysAhead;
                   	   
            	 	if(showAddButton){
            			holder.btnSeparatorAdd.setVisibility(View.VISIBLE);
            		}
				}
				else{
					holder.separator.setVisibility(View.GONE);
					holder.imgSeparator.setVisibility(View.GONE);
				}
			}
			else{
				// A row that no branch matched hides its header, unless it is the overdue row
				// whose header was set above.
				if(id != displayPrefs.overdueId){
					holder.separator.setVisibility(View.GONE);
					holder.imgSeparator.setVisibility(View.GONE);
					showSeparator = false;
				}
				else{
               		int count = displayPrefs.filteredOverdueCount;
				}
			}
			// separatorAll carries whether this row shows a header to every view tagged with
			// task_id.
			task_id.separatorAll = showSeparator;
			separator = showSeparator;
		}
		else
			separator = false;

		chkId.id = id;
		rowId.id = id;
		task_id.taskId = id;
		// The tag's list id comes from column 5 read as an int, while list names use column 4 as a
		// long.
		task_id.listId = this.cursor.getInt(5);
		task_id.position = pos;
		task_id.selected = holder.selected;
		
		// Header buttons are tagged only in separator or hide-completed binding; the below-header
		// button only when that header shows on this row.
		if(separatorMode || hideCompleted){
			holder.btnSeparator.setTag(task_id);
	   		holder.btnSeparatorAdd.setTag(task_id);
	   		if(showBelowSeparator)
	   			holder.btnSeparatorBelow.setTag(task_id);
		}
		// Drag rows tag the handle with the title, indent from column 13, due time from column 21
		// and column 16 as priority.
		if(dragMode){
			task_id.title = name;
			task_id.indent = cursor.getInt(13);
			task_id.dueDate = cursor.getLong(21); 
			task_id.priority = cursor.getInt(16);
			holder.imgDragger.setTag(task_id);
		}

		String repeatText = "";
        // Selected rows outside delete mode, with the summary setting on, get the repeat summary
        // on its own line; a missing repeat record leaves it empty. A repeat of type 3 set from
        // completion with next-occurrence type 1 also gets the from-completed-time note.
        if(!deleteMode && holder.selected){
			if(displayPrefs.isRepeatSelectedSummary()){
				if(repeat > 0){
					currentRepeat = taskDb.getRepeat(cursor.getLong(17));
					if(currentRepeat != null){
						repeatText = "\n" + RepeatActivity.getRepeatSummary(
								resources, currentRepeat, 
								displayPrefs.getDateFormat(), displayPrefs.is24hour(),
								dueDate, useDueDate, (dueTimeType == 1), false);
						if(currentRepeat.getRepeatType() == 3 && currentRepeat.isFromCompleted() &&
								currentRepeat.getNextOccurrenceType() == 1){
							repeatText += " " + resources.getString(R.string.textFromCompletedTime);
						}
					}
				}
			}
        }
        repeatIconIndex = 0;
		
		// With sortParents in all tasks, subtasks hide the list name and top-level rows show it
		// when selected or when list names are on. Otherwise the name shows for all-lists search,
		// selected separator or all-tasks rows, all-tasks rows with the setting on, and deleted
		// rows; everything else hides it if the view exists.
		if(sortParents && listId == -1 && holder.textListItemListName != null){
			if(indent > 0){
				if(holder.textListItemListName != null)
					holder.textListItemListName.setVisibility(View.GONE);
			}
			else if(listId == -1 && holder.selected && indent == 0){
				setListName(holder, list_id);
			}
			else if(listId == -1 && !holder.selected && displayPrefs.isAllTasksShowListname() && indent == 0){
				setListName(holder, list_id);
			}
		}
		else if((listId == -1 && searchMode) || (separatorMode && holder.selected && listId == -1)){
			setListName(holder, list_id);
		}
		else if(listId == -1 && holder.selected){
			setListName(holder, list_id);
		}
		else if(listId == -1 && !holder.selected && displayPrefs.isAllTasksShowListname()){
			setListName(holder, list_id);
		}
		else if(listId == -2){
			setListName(holder, list_id);
		}
		else
			if(holder.textListItemListName != null)
				holder.textListItemListName.setVisibility(View.GONE);
		
		holder.textListItemName.setText(name);
		holder.textListItemName.setTag(task_id);
		holder.textListItemName.setTextColor(displayPrefs.getTitleColour());
		// The due text starts in the due-today colour; the highlight branches may replace it.
		holder.textListItemHorizDue.setTextColor(displayPrefs.dueTodayTextColour);
		// Rows with notes show them; drag rows then keep the title to one line, while drag rows
		// without notes give the title two unclipped lines.
		if (note.length() > 0){
			if(dragMode){
				holder.textListItemNotes.setVisibility(View.VISIBLE);
				holder.textListItemName.setMaxLines(1);
			}
			holder.textListItemNotes.setText(note);
			holder.textListItemNotes.setTextColor(displayPrefs.getNotesColour());
			holder.textListItemNotes.setVisibility(View.VISIBLE);
			holder.textListItemNotes.setTag(task_id);    			
		}
		else {
			if(dragMode){
				holder.textListItemNotes.setVisibility(View.GONE);
				holder.textListItemName.setMaxLines(2);
				holder.textListItemName.setEllipsize(null);
        		holder.textListItemName.setHorizontallyScrolling(false);    				
			}
			else
				holder.textListItemNotes.setVisibility(View.GONE);
		}
		
		// Everything up to the deleted-task branch binds live tasks; list id -2 takes that branch
		// instead.
		if(listId != -2){	// Not for Deleted
			if(!dragMode)
				holder.btnChkTask.setVisibility(View.VISIBLE);
			
			String horizDate = "";
			long now = System.currentTimeMillis();
			
			// Overdue compares with the current time, unlike the today test, so a task due at
			// 09:00 and viewed at 10:00 the same day is both today and overdue.
			overdue = (useDueDate && dueDate < now);
			
			// dueDate2 starts as the due time, may become the completed date here and then the
			// reminder or snooze time in the bell code.
			long dueDate2 = dueDate;
			// Due text appears for dated rows when show-due-date is on outside drag mode, and for
			// completed rows in hide-completed binding, which show their completed time instead
			// unless they are remainComplete.
			if ((useDueDate && displayPrefs.isShowDueDate() && !dragMode) || (hideCompleted && completed)) {
    			if(hideCompleted && completed 
    					&& this.cursor.getColumnIndex("c_d") != -1){
    				if(!remainComplete)
    					dueDate2 = this.cursor.getLong(this.cursor.getColumnIndex("c_d"));
    				else{
    					String date = "REPEAT: Completed date = " + this.cursor.getLong(this.cursor.getColumnIndex("c_d"));
    				}
    			}
            	// A time of 0 or less hides the due text.
            	if(dueDate2 > 0) {
            		Date d = DateTimeUtil.unixtimeToDate(dueDate2);
            		// Time alone, used by the due-today and overdue variants in separator mode.
            		String time = new SimpleDateFormat(displayPrefs.getTimeFormatStr()).
            				format(d).toString();
            		// dueTimeType 1, and completed rows in hide-completed binding, show date and
            		// time; types 0 and 2 show the date only, with the weekday when long dates are
            		// on; any other type leaves the text empty.
            		if(dueTimeType == 1 || (hideCompleted && completed)){
    					if(displayPrefs.isShowLongDate())
    						horizDate = DateTimeUtil.getDateStringWithTimeAndWeekday(d, 
    								displayPrefs.getDateFormat(), displayPrefs.is24hour());
    					else{
    						String dateTimeFormat = displayPrefs.getDateFormatStr() + " " + displayPrefs.getTimeFormatStr();
    						SimpleDateFormat sdf = new SimpleDateFormat(dateTimeFormat);
                    		horizDate = sdf.format(d).toString();
    					}
        			}
        			else if(dueTimeType == 2 || dueTimeType == 0){
        				if(displayPrefs.isShowLongDate()){
        					horizDate = DateTimeUtil.getDateStringWithWeekday(d, 
        							displayPrefs.getDateFormat());
        				}
        				else{
            				String dateFormat = displayPrefs.getDateFormatStr();
            				SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
                    		horizDate = sdf.format(d).toString();
        				}
        			}
            		// Completed remainComplete rows add a line with the completed time, and their
            		// repeat note becomes the remain-complete text: on its own line when selected,
            		// in brackets otherwise.
            		if(remainComplete && completed 
            				&& this.cursor.getColumnIndex("c_d") != -1){
           				long completedDate = this.cursor.getLong(
            					this.cursor.getColumnIndex("c_d"));
            			if(completedDate > 0){
            				horizDate += "\n" + this.resources.getString(R.string.textCompleted)+ ": ";
            				if(displayPrefs.isShowLongDate()){
            					horizDate += DateTimeUtil.getDateStringWithTimeAndWeekday(
            							DateTimeUtil.unixtimeToDate(completedDate),
            							displayPrefs.getDateFormat(), displayPrefs.is24hour());
            				}
            				else{
            					String dateTimeFormat = displayPrefs.getDateFormatStr() 
            							+ " " + displayPrefs.getTimeFormatStr();
            					SimpleDateFormat sdf = new SimpleDateFormat(dateTimeFormat);
            					horizDate += sdf.format(DateTimeUtil.unixtimeToDate(completedDate)).toString();
            				}
            				if(holder.selected)
            					repeatText = "\n" + this.resources.getString(
            							R.string.textRptRemainCompleteUntilDueTime);
            				else
            					repeatText = " [" + this.resources.getString(
										R.string.textRemainComplete) + "]";
						}
            		}
					// Highlighting picks a prefix, colour and repeatIconIndex by the first match:
					// due today and not yet past, today with dueTimeType 0, tomorrow, overdue,
					// then anything else.
					if (displayPrefs.isHighlightDueDate()) {
						// Completed rows in hide-completed binding drop any repeat note, except
						// remainComplete ones.
						if(hideCompleted && completed && !remainComplete){
							repeatText = "";
						}
						// In separator mode the date is replaced by "Due today", with the time
						// added unless dueTimeType is 0 or 2; elsewhere the prefix is added only
						// when the today/tomorrow setting is on.
						if (isToday && dueDate2 >= now) {
							if(separatorMode){
								if(dueTimeType == 0 ||
										dueTimeType == 2){
									horizDate = this.resources.getString(R.string.textDueToday);
								}
								else{
									horizDate = this.resources.getString(R.string.textDueToday) + 
											": " + time;
								}		
							}
							else if(displayPrefs.isUseTodayTomorrow()){
								horizDate = this.resources.getString(R.string.textDueToday)
										+ ": " + horizDate;
							}
							// The suffix is repeatText when set, else repeatTexts at text type
							// times 10 plus the repeat code. Example: text type 2 and repeat 3
							// give index 23, "  [Rpt]"; the 50 entries allow text types 0 to 4 and
							// repeat codes 0 to 9.
							horizDate += (repeatText.length() > 0 ? repeatText : 
									repeatTexts[(displayPrefs.getRepeatTextType() * 10) + repeat]);
							holder.textListItemHorizDue.setText(horizDate);
							holder.textListItemHorizDue.setTextColor(displayPrefs.dueTomorrowTextColour);
							repeatIconIndex = 2;
						} 
						else if (isToday && dueTimeType == 0) {
							if(separatorMode){
								horizDate = this.resources.getString(R.string.textDueToday);
							}
							else if(displayPrefs.isUseTodayTomorrow()){
								horizDate = this.resources.getString(R.string.textDueToday);
							}
							horizDate += (repeatText.length() > 0 ? repeatText : 
									repeatTexts[(displayPrefs.getRepeatTextType() * 10) + repeat]);
							holder.textListItemHorizDue.setText(horizDate);
							holder.textListItemHorizDue.setTextColor(displayPrefs.dueTomorrowTextColour);
							repeatIconIndex = 2;
						} 
						else if (isTomorrow) {
							if(displayPrefs.isUseTodayTomorrow() && !separatorMode){
								horizDate = this.resources.getString(R.string.textDueTomorrow)
										+ ": " + horizDate;
							}
							horizDate += (repeatText.length() > 0 ? repeatText : 
									repeatTexts[(displayPrefs.getRepeatTextType() * 10) + repeat]);
							holder.textListItemHorizDue.setText(horizDate);
							holder.textListItemHorizDue.setTextColor(displayPrefs.dueLaterTextColour);
							repeatIconIndex = 1;
						} else if (overdue) {
							if(hideCompleted && completed)
								horizDate = this.resources.getString(R.string.textCompleted)
										+ ": " + horizDate;
							else if(separatorMode){
								// In separator mode an overdue row due today shows only its time
								// after the prefix; older ones show the full date.
								if(isToday)
									horizDate = this.resources.getString(R.string.textOverdue) +
										": " + time;
								else
									horizDate = this.resources.getString(R.string.textOverdue) +
									": " + horizDate;
							}
							else if(displayPrefs.isUseTodayTomorrow()){
								horizDate = this.resources.getString(R.string.textOverdue) +
										": " + horizDate;
							}
							horizDate += (repeatText.length() > 0 ? repeatText : 
									completeRepeatTexts[(displayPrefs.getRepeatTextType() * 10) + repeat]);
							holder.textListItemHorizDue.setText(horizDate);
							holder.textListItemHorizDue.setTextColor(displayPrefs.overdueTextColour);
							repeatIconIndex = 3;
						} 
						else {
							// Rows due later than tomorrow, or today without highlight matches,
							// keep the formatted date plus the repeat suffix, or the completed
							// prefix in hide-completed binding.
							if(hideCompleted && completed)
								horizDate = this.resources.getString(R.string.textCompleted)
										+ ": " + horizDate;
							else
								horizDate += (repeatText.length() > 0 ? repeatText : 
									repeatTexts[(displayPrefs.getRepeatTextType() * 10) + repeat]);
							holder.textListItemHorizDue.setText(horizDate);
							holder.textListItemHorizDue.setTextColor(displayPrefs.dueTodayTextColour);
							repeatIconIndex = 1;
						}
					} 
					else {
						// Without highlighting the text keeps its date and only completed rows in
						// hide-completed binding get the prefix; no repeat suffix is added.
						if(hideCompleted && completed)
							horizDate = this.resources.getString(R.string.textCompleted)
									+ ": " + horizDate;
						holder.textListItemHorizDue.setText(horizDate);
						holder.textListItemHorizDue.setTextColor(displayPrefs.dueTodayTextColour);
					}
					holder.textListItemHorizDue.setVisibility(View.VISIBLE);
				} 
				else {
					holder.textListItemHorizDue.setVisibility(View.GONE);
				}
				holder.textListItemHorizDue.setTextSize(displayPrefs.getDueDateFontSize());
			} 
			else {
				// No due text: the view is hidden outside drag mode and dueDate2 returns to the
				// due time for the bell code.
				if(!dragMode)
					holder.textListItemHorizDue.setVisibility(View.GONE);
				horizDate = "";
				dueDate2 = dueDate;
			}
			debug = "REPEAT: XX holder.horizDueDate = " + holder.textListItemHorizDue.getText().toString();
			// The bell and reminder time show for incomplete rows with a reminder type above 0,
			// outside drag mode. The time is the snooze time for type 3 with a snooze set; with
			// snoozeType 1 or 5 the earlier of reminder and dueDate2; otherwise the reminder time.
			// Example: reminder 10:00, due 09:00, snoozeType 1 gives 09:00.
			if(reminderType > 0 && !completed && !dragMode){
				if ((reminderType == 3 && snoozeTime > 0))
					dueDate2 = snoozeTime;
				else if(repeat <= 0 || !completed)
					if ((snoozeType == 1) ||
							(snoozeType == 5))
						dueDate2 = Math.min(reminderTime, dueDate2);
					else{
						dueDate2 = reminderTime;
					}
				
				if (repeat > 0 && completed && reminderType != 21 && reminderType != 4) {
					holder.imgAlarm.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.bell_dark_green_20));
					holder.textListItemAlarmTime.setTextColor(displayPrefs.dueTomorrowTextColour);
				}
				else if(reminderType == 3){
					holder.imgAlarm.setBackgroundDrawable(context.getResources()
							.getDrawable(R.drawable.bell_red_snooze_punch_out_20));
					holder.textListItemAlarmTime.setTextColor(displayPrefs.snoozeTextColour);
				}					
				else if(reminderType == 2 || overdue){
					holder.imgAlarm.setBackgroundDrawable(context.getResources()
		                    .getDrawable(R.drawable.bell_red_20));
    				holder.textListItemAlarmTime.setTextColor(displayPrefs.overdueBackgroundColour);
				}
				else if (reminderType == 1){
					holder.imgAlarm.setBackgroundDrawable(context.getResources()
		                    .getDrawable(R.drawable.bell_dark_green_20));
    				holder.textListItemAlarmTime.setTextColor(displayPrefs.dueTomorrowTextColour);
				}
				// Types 21 and 4 keep the bell's space but hide it.
				if(reminderType == 21 || reminderType == 4)
					holder.imgAlarm.setVisibility(View.INVISIBLE);
				else
					holder.imgAlarm.setVisibility(View.VISIBLE);
				
				// Set the time
				if((displayPrefs.isShowAlarmTime() && isListToday 
						&& !(reminderType == 21 || reminderType == 4) 
						&& dueDate2 > now)){
    				// The time shows only for a reminder falling today that is still ahead, in 12-
    				// or 24-hour form by the setting.
    				holder.textListItemAlarmTime.setText(DateTimeUtil.getTimeStr(dueDate2, displayPrefs.is24hour()));
    				holder.textListItemAlarmTime.setVisibility(View.VISIBLE);
				}
				else
					holder.textListItemAlarmTime.setVisibility(View.GONE);
			} 
			else if (completed && repeat == 9 && useDueDate){
				holder.textListItemAlarmTime.setVisibility(View.GONE);	
				holder.imgAlarm.setVisibility(View.VISIBLE);
				holder.imgAlarm.setBackgroundDrawable(context.getResources()
	                    .getDrawable(R.drawable.bell_dark_green_20));			
			} 
			else if (completed && remainComplete && useDueDate &&
					reminderTime > System.currentTimeMillis()){
				long rem = reminderTime;
				if((snoozeType == 1) ||
						(snoozeType == 5))
					rem = Math.min(reminderTime, dueDate2);
				if((displayPrefs.isShowAlarmTime() && isListToday)){
    				holder.textListItemAlarmTime.setText(DateTimeUtil.getTimeStr(rem, displayPrefs.is24hour()));
    				holder.textListItemAlarmTime.setVisibility(View.VISIBLE);
    				holder.textListItemAlarmTime.setTextColor(displayPrefs.dueTomorrowTextColour);
				}	    			
				holder.imgAlarm.setVisibility(View.VISIBLE);
				holder.imgAlarm.setBackgroundDrawable(context.getResources()
	                    .getDrawable(R.drawable.bell_dark_green_20));			
			} else if(!dragMode){
				// Otherwise the bell is hidden and given the height_01 drawable, and the time text
				// cleared, so a recycled view shows none of the previous row's reminder.
				holder.imgAlarm.setVisibility(View.INVISIBLE);
				holder.imgAlarm.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.height_01));
				holder.textListItemAlarmTime.setText("");
			}
				
			// Dated rows outside drag mode show a repeat icon when the setting is on; other rows
			// hide it.
			if ((displayPrefs.isRepeatShowIcon() && useDueDate) && !dragMode) {
				// Completed rows with repeat 0 choose index 4 and overdue rows 3, over the
				// highlight's choice.
				if (completed && repeat == 0)
					repeatIconIndex = 4;
				else if (overdue)
					repeatIconIndex = 3;

				if (repeat == 4 || repeat == 5 || repeat == 6){
					holder.imgRepeat.setVisibility(View.VISIBLE);
					holder.imgRepeat.setBackgroundResource(repeatIcons[2]);
				}
				else if (repeat > 0)
                {
					holder.imgRepeat.setVisibility(View.VISIBLE);
					holder.imgRepeat.setBackgroundResource(repeatIcons[repeatIconIndex]);
				}
				else
				{
					holder.imgRepeat.setVisibility(View.GONE);
				}
			} 
			else {
				if(!dragMode)
					holder.imgRepeat.setVisibility(View.GONE);
			}
			
			// Each selected tutorial row first hides and stops every overlay, so a recycled view
			// starts clean before its step's animation.
			if(tutorialMode && holder.selected)
			{
				holder.tut_rowImgButtons.setVisibility(View.VISIBLE);
				holder.imgForAnim_btnExpander.setVisibility(View.INVISIBLE);
				holder.imgForAnim_btnExpander.setAnimation(null);
				holder.imgForAnim_btnListViewMoveUp.setVisibility(View.INVISIBLE);
				holder.imgForAnim_btnListViewMoveUp.setAnimation(null);
				holder.imgForAnim_btnListViewMoveDown.setVisibility(View.INVISIBLE);
				holder.imgForAnim_btnListViewMoveDown.setAnimation(null);
				holder.imgForAnim_btnIncIndent.setVisibility(View.INVISIBLE);
				holder.imgForAnim_btnIncIndent.setAnimation(null);
				holder.imgForAnim_btnDecIndent.setVisibility(View.INVISIBLE);
				holder.imgForAnim_btnDecIndent.setAnimation(null);
				holder.imgForAnim_btnListViewDeleteTask.setVisibility(View.INVISIBLE);
				holder.imgForAnim_btnListViewDeleteTask.setAnimation(null);
				holder.imgForAnim_btnListViewEditTask.setVisibility(View.INVISIBLE);
				holder.imgForAnim_btnListViewEditTask.setAnimation(null);
				
				holder.imgForAnim_btnChkTask.setAnimation(null);
				holder.imgForAnim_btnChkTask.setVisibility(View.INVISIBLE);

				// Step rows are matched by id offset: +9 fades in the checkbox overlay, +1 the
				// expander, +3 both indent buttons, +4 all six buttons one after another, +5 the
				// edit button.
				if(id == tutorialStartId + 9){
					holder.imgForAnim_btnChkTask.setVisibility(View.VISIBLE);
					animateView(holder.imgForAnim_btnChkTask, R.anim.fadein, true, 100);
	        	}										
				else if(id == tutorialStartId + 1){
					holder.imgForAnim_btnExpander.setVisibility(View.VISIBLE);
					animateView(holder.imgForAnim_btnExpander, R.anim.fadein, true, 100);
				}
				else if(id == tutorialStartId + 3){
					holder.imgForAnim_btnIncIndent.setVisibility(View.VISIBLE);
					animateView(holder.imgForAnim_btnIncIndent, R.anim.fadein, true, 100);
					holder.imgForAnim_btnDecIndent.setVisibility(View.VISIBLE);
					animateView(holder.imgForAnim_btnDecIndent, R.anim.fadein_wb100, true, 100);
				}
				else if(id == tutorialStartId + 4){
					// (Up - Down - Right - Left - Delete - Edit)
					holder.imgForAnim_btnListViewMoveUp.setVisibility(View.VISIBLE);
					animateView(holder.imgForAnim_btnListViewMoveUp, R.anim.fadein_w100, true, 800);
					holder.imgForAnim_btnListViewMoveDown.setVisibility(View.VISIBLE);
					animateView(holder.imgForAnim_btnListViewMoveDown, R.anim.fadein_w200, true, 800);
					holder.imgForAnim_btnIncIndent.setVisibility(View.VISIBLE);
					animateView(holder.imgForAnim_btnIncIndent, R.anim.fadein_w300, true, 800);
					holder.imgForAnim_btnDecIndent.setVisibility(View.VISIBLE);
					animateView(holder.imgForAnim_btnDecIndent, R.anim.fadein_w400, true, 800);
					holder.imgForAnim_btnListViewDeleteTask.setVisibility(View.VISIBLE);
					animateView(holder.imgForAnim_btnListViewDeleteTask, R.anim.fadein_w500, true, 800);
					holder.imgForAnim_btnListViewEditTask.setVisibility(View.VISIBLE);
					animateView(holder.imgForAnim_btnListViewEditTask, R.anim.fadein_w600, true, 800);
				}
				else if(id == tutorialStartId + 5){
					holder.imgForAnim_btnListViewEditTask.setVisibility(View.VISIBLE);
					animateView(holder.imgForAnim_btnListViewEditTask, R.anim.fadein, true, 100);
				}
			}
			
			// Show the confirmation for 4 seconds after the first checkbox tap
			boolean showConfirm = false;
			// A checkbox tap is pending while a confirm id is stored. The row with that id shows
			// the confirmation until 4000 ms after the stored time; once that time has passed, the
			// next row bound clears both stored values. Example: tapped at t, bound at t+3000
			// shows it, bound at t+5000 clears it.
			if(displayPrefs.getCheckboxConfirmId() > 0L){
				if(id == displayPrefs.getCheckboxConfirmId() && System.currentTimeMillis() 
						< displayPrefs.getCheckboxConfirmTime() + 4000L)
					showConfirm = true;
				if(System.currentTimeMillis() > displayPrefs.getCheckboxConfirmTime() + 4000L){
					displayPrefs.setCheckboxConfirmId(context, -1L);
					displayPrefs.setCheckboxConfirmTime(context, 0L);
				}
			}

			// The confirmation shows the unchecked checkbox, replaces the title with the italic
			// tap-again text and clears the notes; repeating dated tasks also get next-occurrence
			// or remain-complete text in the due line.
			if(showConfirm){
				checkboxConfirmed = true;
				if((sortBy == 0 && !separatorMode && !searchMode && !dragMode)
						|| sortParents){
					holder.imgChkTask.setImageDrawable(context.getResources()
			               .getDrawable(displayPrefs.getCheckbox(false, priority, indent)));
				}
				else{
					holder.imgChkTask.setImageDrawable(context.getResources()
			               .getDrawable(displayPrefs.getCheckbox(false, priority, indent)));
				}
				holder.imgChkTask.setVisibility(View.VISIBLE);
				if((sortBy == 0 && !separatorMode && !searchMode && !dragMode)
						|| sortParents){
					holder.imgChkTask.setImageDrawable(context.getResources()
			               .getDrawable(displayPrefs.getCheckbox(false, priority, indent)));
				}
				else{
					holder.imgChkTask.setImageDrawable(context.getResources()
			               .getDrawable(displayPrefs.getCheckbox(false, priority, indent)));
				}				

				String nextOccText = "";

				String checkboxConfText = resources.getString(R.string.textTapAgain);
				
				// The task is read again for its repeat data; a missing task or one without a
				// dated repeat keeps the plain tap-again text.
				Task task = taskDb.getTask(id);
				long nextOccurrence = 0;
				if(task != null && task.getDueDateLong() > 0 && task.isUseDueDate() && task.hasRepeat()){
					int repeatType = task.getRepeatType();
					long taskDueDate = task.getDueDateLong();
					boolean isFuture = taskDueDate > System.currentTimeMillis();
					boolean isPast = taskDueDate <= System.currentTimeMillis();
					String conentrepeat = "REPEATCONFIRM: repeatType = " + repeatType + ", dueDate = " + taskDueDate + ", inFuture = " + isFuture + ", inPast 0= " + isPast;
					// Repeat types 2, 3, 6, 7, 8 and 9, and types 1 and 5 once due, get the
					// complete-and-repeat text and a next occurrence; type 4 gets the
					// complete-and-clear-repeat text; types 1 and 5 still ahead show the
					// remain-complete text in the due line.
					if(repeatType == 2 || repeatType == 3 || repeatType == 8
							|| repeatType == 9 || repeatType == 6 || repeatType == 7 || 
							(repeatType == 5 && isPast) || 
						(repeatType == 1 && isPast)){
					
						checkboxConfText = resources.getString(R.string.textTapAgainCompleteAndRepeat);				
						nextOccurrence = getNextRepeatOccurence(id, task.getRepeatId(), taskDueDate, repeatType);
        				conentrepeat = "REPEATCONFIRM1:  nextOccurrence = " +  nextOccurrence;
            			conentrepeat = "REPEATCONFIRM1:  nextOccurrence = " +  DateTimeUtil.getDateStringWithTimeAndWeekday24(
            					DateTimeUtil.unixtimeToDate(nextOccurrence), displayPrefs.getDateFormat());
         				nextOccText = resources.getString(R.string.textNextOccurrence) + ": " +
         					DateTimeUtil.getDateStringWithTimeAndWeekday24(
            					DateTimeUtil.unixtimeToDate(nextOccurrence), displayPrefs.getDateFormat());	
	         			conentrepeat = "REPEATCONFIRM1:  nextOccStr = " +  nextOccText;
					}
					else if(repeatType == 4){
						checkboxConfText = resources.getString(R.string.textTapAgainCompleteAndClearRepeat);
					}
					else if((repeatType == 5 && isFuture)
							|| (repeatType == 1 && isFuture)){
						holder.textListItemNotes.setText("");
						holder.textListItemHorizDue.setText(resources.getString(R.string.textRptRemainCompleteUntilDueTime));
						holder.textListItemHorizDue.setTextColor(0xFFCCCC00);							
					}
				}				
				
				SpannableString str = new SpannableString(checkboxConfText);
				str.setSpan(new StyleSpan(Typeface.ITALIC), 
						0, str.length(), 
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);		
				holder.textListItemName.setText(str);
				holder.textListItemName.setTextColor(0xFFCCCC00);
				
				chkId.completed = false;
				
				// The next occurrence replaces the due line only when it lies ahead;
				// getNextRepeatOccurence returns 0 when it finds none.
				if(nextOccurrence > System.currentTimeMillis())
				{
					holder.textListItemNotes.setText("");
					holder.textListItemHorizDue.setText(nextOccText == null ? "" : nextOccText);
					holder.textListItemHorizDue.setTextColor(0xFFCCCC00);
				}
				holder.textListItemNotes.setText("");	    				
			} else {
				// Completed rows not completed through their parent get the checked checkbox;
				// others get the unchecked one. In user order or with sortParents the checkbox
				// matches the row's indent, elsewhere the indent-0 checkbox is used.
				checkboxConfirmed = false;
				if (completed && (!completed || completedByParent != 1)) {
					if((sortBy == 0 && !separatorMode && !searchMode) || sortParents){
						holder.btnChkTask.setVisibility(View.VISIBLE);
        				holder.imgChkTask.setVisibility(View.VISIBLE);
        				int checkbox_resource = displayPrefs.getCheckbox(true, priority, indent);
            			holder.imgChkTask.setImageDrawable(context.getResources()
                                .getDrawable(checkbox_resource));
					}
					else{ 
        				int checkbox_resource = displayPrefs.getCheckbox(true, priority, 0);
            			holder.imgChkTask.setImageDrawable(context.getResources()
                                .getDrawable(checkbox_resource));
					}
				} else {
					if((sortBy == 0 && !separatorMode && !searchMode) || sortParents){
        				holder.btnChkTask.setVisibility(View.VISIBLE);
        				holder.imgChkTask.setVisibility(View.VISIBLE);
        				int checkbox_resource = displayPrefs.getCheckbox(false, priority, indent);
            			holder.imgChkTask.setImageDrawable(context.getResources()
                                .getDrawable(checkbox_resource));
					}
					else{ 
        				int checkbox_resource = displayPrefs.getCheckbox(false, priority, 0);
            			holder.imgChkTask.setImageDrawable(context.getResources()
                                .getDrawable(checkbox_resource));
					}
					// Strike-through is removed only when no parent completion is recorded; paint
					// flags stay on a recycled view, so this is what clears them.
					if(completedByParent <= 0){
        				holder.textListItemName.setPaintFlags(
        						holder.textListItemName.getPaintFlags() & 
        				        (~Paint.STRIKE_THRU_TEXT_FLAG));
    					holder.textListItemNotes.setPaintFlags(
    							holder.textListItemNotes.getPaintFlags() &
        				        (~Paint.STRIKE_THRU_TEXT_FLAG));
    					chkId.completed = false;
					}
				}
			}

			// Completed rows are marked completed in the checkbox tag. With strike-through on,
			// title, notes and due text get a fixed colour, and title and notes a strike unless
			// hide-completed binding is on.
			if (completed) {
				if (displayPrefs.isStrike_through()) {
					if(!hideCompleted && completed)
						holder.textListItemName.setPaintFlags(
								holder.textListItemName.getPaintFlags() | 
    	        				        (Paint.STRIKE_THRU_TEXT_FLAG));
					if (name.length() > 0) {
						final Spannable title_gray = new SpannableString(name);
    	                title_gray.setSpan(new ForegroundColorSpan(0xCC888888), 0,
    	                        title_gray.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        				holder.textListItemName.setText(title_gray);
					}
    	            
					if(!hideCompleted && completed)
						holder.textListItemNotes.setPaintFlags(
								holder.textListItemNotes.getPaintFlags() | 
    	        				        (Paint.STRIKE_THRU_TEXT_FLAG));
					if (note.length() > 0) {
						final Spannable notes_gray = new SpannableString(note);
						notes_gray.setSpan(new ForegroundColorSpan(0xCC888888), 0,
								notes_gray.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						holder.textListItemNotes.setText(notes_gray);
					}
					if (horizDate.length() > 0) {
						holder.textListItemHorizDue.setText(horizDate);
						holder.textListItemHorizDue.setTextColor(0xCC888888);
						holder.textListItemHorizDue.setTextSize(displayPrefs.getDueDateFontSize());
					}
				}
				chkId.completed = true;
			} 
				    				
			holder.btnChkTask.setTag(chkId);
				    			
			// Base bar: indicator 1 and 4 use the thin no-bar patch, other indicators the thicker
			// one, and indicator 2 the thin one; layouts without layoutItemBottom get it on
			// rowItem at once.
			int priorityHeight;
			if(displayPrefs.getPriorityIndicator() == 1 ||
					displayPrefs.getPriorityIndicator() == 4)
				priorityHeight = R.drawable.priority_nobar_patch;
			else
				priorityHeight = R.drawable.priority_nobar_thicker_patch;
			
			if(displayPrefs.getPriorityIndicator() == 2)
				priorityHeight = R.drawable.priority_nobar_patch;				
			
			if(holder.layoutItemBottom == null)
				holder.rowItem.setBackgroundDrawable(context.getResources()
	                    .getDrawable(priorityHeight));
		    					    			
			int priorityBarStyle = displayPrefs.getPriorityIndicator();
			boolean largerTitle = false;
			
			debug = "PRIORITY: " + name +  " - priority = " + priority + " - indicator = " + priorityBarStyle;
    	                	
			/* Show the priority bar */
			if(separatorMode && separator && ((task_id.separator == -1 && 
						!displayPrefs.isOverviewShowOverdue()) || (task_id.separator == -2 && 
								!displayPrefs.isOverviewShowNoDueDate())))
			{
				debug = "PRIORITY: " + name +  " #1";
				holder.rowItem.setBackgroundDrawable(context.getResources()
                        .getDrawable(priorityHeight));
				if(holder.layoutItemBottom != null)
					holder.layoutItemBottom.setBackgroundDrawable(context.getResources().getDrawable(priorityHeight));
			}
			else{
				debug = "PRIORITY: " + name +  " #2";
				// Styles 0, 1, 3 and 4 colour the bar by priority 1, 2 and 3, any other priority
				// none; 0 and 3 use thin patches, 1 and 4 thicker ones. Separator layouts put the
				// bar on layoutItemBottom and clear rowItem's background. Example: style 1 with
				// priority 3 gives priority_redbar_thicker_patch.
				if(priorityBarStyle == 0 ||
					priorityBarStyle == 1 ||
	                	priorityBarStyle == 3 ||
            				displayPrefs.getPriorityIndicator() == 4) {
					debug = "PRIORITY: " + name +  " #3";
					switch(priority){
            			case 1:
            				debug = "PRIORITY: " + name +  " #3 LOW";
    						priorityHeight = (priorityBarStyle == 0 || 
    							priorityBarStyle == 3) ? 
								R.drawable.priority_greenbar_patch :
									R.drawable.priority_greenbar_thicker_patch;
    	            		
    						if(holder.layoutItemBottom != null)
    						{
    							debug = "PRIORITY: " + name +  " #3 LOW A - holder.layoutItemBottom != null";
    							holder.layoutItemBottom.setBackgroundDrawable(context.getResources()
                                    .getDrawable(priorityHeight));
                	        	holder.rowItem.setBackgroundDrawable(null);
	                    	}
                    		else
                    		{
                    			debug = "PRIORITY: " + name +  " #3 LOW A";
                    			holder.rowItem.setBackgroundDrawable(context.getResources()
                                    .getDrawable(priorityHeight));
                	    	}                        	    		
            				break;
            			case 2:
                    		debug = "PRIORITY: " + name +  " #3 MED";
							priorityHeight = (priorityBarStyle == 0 || 
								priorityBarStyle == 3) ? 
									R.drawable.priority_yellowbar_patch : R.drawable.priority_yellowbar_thicker_patch;
                             
                    		if(holder.layoutItemBottom != null)
							{
								debug = "PRIORITY: " + name +  " #3 MED A - holder.layoutItemBottom != null";
								holder.layoutItemBottom.setBackgroundDrawable(context.getResources()
	        	                    	.getDrawable(priorityHeight));
                        		holder.rowItem.setBackgroundDrawable(null);
							}
                			else
                			{
                				debug = "PRIORITY: " + name +  " #3 MED A";
                				holder.rowItem.setBackgroundDrawable(context.getResources()
                        	    		.getDrawable(priorityHeight));
							}
                    		break;
            			case 3:
            				debug = "PRIORITY: " + name +  " #3 HIGH";
    						priorityHeight = (priorityBarStyle == 0 || 
								priorityBarStyle == 3) ? 
									R.drawable.priority_redbar_patch : R.drawable.priority_redbar_thicker_patch;
                             
    						if(holder.layoutItemBottom != null)
							{
    							debug = "PRIORITY: " + name +  " #3 HIGH A - holder.layoutItemBottom != null";
								holder.layoutItemBottom.setBackgroundDrawable(context.getResources()
		        	                	.getDrawable(priorityHeight));
    							holder.rowItem.setBackgroundDrawable(null);
							}
    						else
    						{
    							debug = "PRIORITY: " + name +  " #3 HIGH A";
                				holder.rowItem.setBackgroundDrawable(context.getResources()
                				    .getDrawable(priorityHeight));
							}
            				break;
            			default:
            				debug = "PRIORITY: " + name +  " #3 NONE";
                			priorityHeight = (priorityBarStyle == 0 || 
        						priorityBarStyle == 3) ? 
                				R.drawable.priority_nobar_patch : R.drawable.priority_nobar_thicker_patch;
                             
							if(holder.layoutItemBottom != null)
							{
								debug = "PRIORITY: " + name +  " #3 NONE A - holder.layoutItemBottom != null";
								holder.layoutItemBottom.setBackgroundDrawable(context.getResources()
	        	                        	.getDrawable(priorityHeight));
					            holder.rowItem.setBackgroundDrawable(null);
							}
							else
							{
								debug = "PRIORITY: " + name +  " #3 NONE A";
								holder.rowItem.setBackgroundDrawable(context.getResources()
                                    .getDrawable(priorityHeight));    		        	                                        	
							}
            				break;
        			}				
				}                    					
    			// Indicator 2 shows the plain thin patch whatever the priority.
    			if(displayPrefs.getPriorityIndicator() == 2){
					if(holder.layoutItemBottom != null){
                		priorityHeight = R.drawable.priority_nobar_patch;
                		holder.layoutItemBottom.setBackgroundDrawable(context.getResources()
    	                    		.getDrawable(priorityHeight));
                		holder.rowItem.setBackgroundDrawable(null);
					}
                	else
                	{
                		priorityHeight = R.drawable.priority_nobar_patch;
                		holder.rowItem.setBackgroundDrawable(context.getResources()
                			.getDrawable(priorityHeight));
	                }
    			}
					
				// High priority (3) styles the title unless the confirmation shows: 1 bold and 2
				// larger, 2 the same plus a fixed colour unless completed, 3 colour only;
				// completed bold titles keep the completed colour.
				if(priority == 3 && displayPrefs.getHighPriorityFontStyle() != 0){
					// largerTitle is kept so the +2 size can be re-applied after the indent block
					// below sets the regular font sizes.
					largerTitle = !checkboxConfirmed && (displayPrefs.getHighPriorityFontStyle() == 1
							|| displayPrefs.getHighPriorityFontStyle() == 2);
					if(displayPrefs.getHighPriorityFontStyle() == 3 && !checkboxConfirmed){
						holder.textListItemName.setTextColor(0xFFEE0000);
					}
					else if(displayPrefs.getHighPriorityFontStyle() == 1 && !checkboxConfirmed){
						styledTitle = new SpannableString(holder.textListItemName.getText().toString());
						styledTitle.setSpan(new StyleSpan(Typeface.BOLD), 0,
								styledTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						if(completed)
							styledTitle.setSpan(new ForegroundColorSpan(0xCC888888), 0,
									styledTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);									
						holder.textListItemName.setText(styledTitle);
						holder.textListItemName.setTextSize(displayPrefs.getFontsize() + 2);								
					}
					else if(displayPrefs.getHighPriorityFontStyle() == 2 && !checkboxConfirmed){
						styledTitle = new SpannableString(holder.textListItemName.getText().toString());
						styledTitle.setSpan(new StyleSpan(Typeface.BOLD), 0,
								styledTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						if(completed)
							styledTitle.setSpan(new ForegroundColorSpan(0xCC888888), 0,
									styledTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);									
						else
							styledTitle.setSpan(new ForegroundColorSpan(0xFFEE0000), 0,
									styledTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);									
						holder.textListItemName.setText(styledTitle);
						holder.textListItemName.setTextSize(displayPrefs.getFontsize() + 2);								
					}	    				
				}
			}
				
			// Rows get indent-based sizes and padding in user order within a single list, with
			// sortParents, or when dragging within a list; all other rows get the top-level sizes
			// with no padding.
			if((sortBy == 0 && !searchMode && listId != -1 && !separatorMode) || sortParents
						|| (dragMode && listId != -1)){
				if(indent > 0){
					// Subtasks use the plain text style and the indent font sizes; the dip size
					// follows the style so it is the size that holds.
					holder.textListItemName.setTextAppearance(context, R.style.TextNoBold);
					holder.textListItemName.setTextSize(android.util.TypedValue.COMPLEX_UNIT_DIP, displayPrefs.getIndent_fontsize());
					holder.textListItemNotes.setTextSize(android.util.TypedValue.COMPLEX_UNIT_DIP, displayPrefs.getIndentnotes_fontsize());
					
					int indentSize = 0;
					// With smaller subtask checkboxes and a non-zero checkbox size, indent 1 pads
					// two indent sizes and deeper levels one more than their indent. Example: size
					// 20 gives 40 at indent 1 and 80 at indent 3; otherwise indent 3 gives 60.
					if(displayPrefs.isSubtaskSmallerCheckbox() && displayPrefs.getCheckboxSize() != 0){
						if(indent == 1)
							indentSize += displayPrefs.getIndentSize() * 2;
						else if(indent > 1)
							indentSize += (displayPrefs.getIndentSize() * indent) + displayPrefs.getIndentSize();
						
						debug = "INDENT: #3 - size = " + indentSize;
		        		// Padding goes on rowToIndent in hide-completed layouts, separator layouts
		        		// and layouts without layoutItemBottom; other layouts with
		        		// layoutItemBottom pad rowItem.
		        		if(holder.layoutItemBottom != null && holder.rowToIndent != null && hideCompleted)
		        			holder.rowToIndent.setPadding(indentSize, 0, 0, 0);
		        		else if(holder.layoutItemBottom != null){
            				if(separatorMode){
				        		holder.rowToIndent.setPadding(indentSize, 0, 0, 0);
            				}
			        		else
				        		holder.rowItem.setPadding(indentSize, 0, 0, 0);
		        		}
		        		else
				        	holder.rowToIndent.setPadding(indentSize, 0, 0, 0);
					}
					else{
						indentSize += displayPrefs.getIndentSize() * indent;
						debug = "INDENT: #4 - size = " + indentSize;
		        		if(holder.layoutItemBottom != null && holder.rowToIndent != null && hideCompleted)
		        			holder.rowToIndent.setPadding(indentSize, 0, 0, 0);
		        		else if(holder.layoutItemBottom != null){
            				if(separatorMode){
				        		holder.rowToIndent.setPadding(indentSize, 0, 0, 0);
            				}
			        		else
				        		holder.rowItem.setPadding(indentSize, 0, 0, 0);
		        		}
		        		else
				        	holder.rowToIndent.setPadding(indentSize, 0, 0, 0);
					}
				}
				else{
					// Top-level rows take the bold style when set, then the regular dip font sizes
					// and zero padding, which clears any indent left on a recycled view.
					if(displayPrefs.isBoldTopLevel()){
    					holder.textListItemName.setTextAppearance(context, R.style.TextBold);
    					holder.textListItemName.setTextSize(displayPrefs.getFontsize() + 2);
    				}
					holder.textListItemName.setTextSize(android.util.TypedValue.COMPLEX_UNIT_DIP, displayPrefs.getFontsize());
					holder.textListItemNotes.setTextSize(android.util.TypedValue.COMPLEX_UNIT_DIP, displayPrefs.getNotes_fontsize());
	        	
	        		if(holder.layoutItemBottom != null && holder.rowToIndent != null && hideCompleted)
	        			holder.rowToIndent.setPadding(0, 0, 0, 0);
	        		else if(holder.layoutItemBottom != null){
    					if(separatorMode){
	        				holder.rowToIndent.setPadding(0, 0, 0, 0);
	        				holder.rowItem.setPadding(0, 0, 0, 0);
    					}
        				else
	        				holder.rowItem.setPadding(0, 0, 0, 0);
	        		}
	        		else
	        			holder.rowToIndent.setPadding(0, 0, 0, 0);
				}
			}
			else{	// ALL TASKS LIST
				// Rows outside indent handling: bold style when set, regular sizes, and padding
				// reset on whichever containers the layout uses.
				if(displayPrefs.isBoldTopLevel()){
					holder.textListItemName.setTextAppearance(context, R.style.TextBold);
					holder.textListItemName.setTextSize(displayPrefs.getFontsize() + 2);
				}
				holder.textListItemName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, displayPrefs.getFontsize());
				holder.textListItemNotes.setTextSize(TypedValue.COMPLEX_UNIT_DIP, displayPrefs.getNotes_fontsize());
				// This reduces to layouts with layoutItemBottom that have no rowToIndent or are
				// outside hide-completed binding; all others reset rowToIndent.
				if((holder.layoutItemBottom == null || holder.rowToIndent == null || !hideCompleted)
						&& holder.layoutItemBottom != null){
					if(separatorMode){
						holder.rowToIndent.setPadding(0, 0, 0, 0);
						holder.rowItem.setPadding(0, 0, 0, 0);
					}
					else{
						holder.rowItem.setPadding(0, 0, 0, 0);
						if(holder.rowToIndent != null)
							holder.rowToIndent.setPadding(0, 0, 0, 0);
					}
				}
				else
					holder.rowToIndent.setPadding(0, 0, 0, 0);
			}   

			// The indent and top-level blocks above set the regular size, so the larger
			// high-priority size is applied again here.
			if(largerTitle)
				holder.textListItemName.setTextSize(displayPrefs.getFontsize() + 2);

			// Completed rows in hide-completed binding show neither expander nor inline collapser.
			if(hideCompleted && completed){
				holder.btnExpander.setVisibility(View.GONE);
				holder.collapserIconInline.setVisibility(View.GONE);
			}
			else if((sortBy == 0 && !searchMode && listId != -1 && !separatorMode) || sortParents){
			    // Column 16 decides the collapser: 0 collapser_nada and not clickable, 1
			    // collapser_minus_small, 2 collapser_plus_small, both clickable and tagged with
			    // rowId.
			    int parentType = this.cursor.getInt(16);
				int collapsible_type = displayPrefs.getCollapsibleSubtaskType();
	
				// Collapsible type 2 shows the inline icon on rows whose column 16 is above 0 and
				// hides the expander; other types except 1 hide the expander. Type 1, tutorial
				// mode and platform versions below 8 use the expander button.
				if(collapsible_type != 1 && !tutorialMode && Build.VERSION.SDK_INT >= 8){
					if(collapsible_type == 2){
						holder.btnExpander.setVisibility(View.GONE);
						int icon_size = displayPrefs.getCheckboxSize();
						if(displayPrefs.isSubtaskSmallerCheckbox() && indent > 0 && icon_size > 0)
							icon_size -= 1;
						int checkbox_color = displayPrefs.getCheckboxColor();
						if(parentType > 0)
						{
							// Index is icon size plus three times the checkbox colour, in a table
							// of nine. Example: size 2 with colour 1 gives 5; with smaller subtask
							// checkboxes an indented row's size drops by one first, giving 4.
							holder.collapserIconInline.setImageResource(
									checkboxDrawables[icon_size + (checkbox_color * 3)]);
							holder.collapserIconInline.setVisibility(View.VISIBLE);
						}
						else
							holder.collapserIconInline.setVisibility(View.GONE);
					}
					else{
						holder.btnExpander.setVisibility(View.GONE);
					}
				}
				else{
					holder.btnExpander.setVisibility(View.VISIBLE);
					holder.collapserIconInline.setVisibility(View.GONE);
					if(!holder.selected){	// Unselected
						switch(parentType){
							case 0:
								holder.btnExpander.setBackgroundResource(R.drawable.collapser_nada);
								holder.btnExpander.setClickable(false);
								break;
							case 1:
								holder.btnExpander.setBackgroundResource(R.drawable.collapser_minus_small);
								holder.btnExpander.setClickable(true);
								holder.btnExpander.setTag(rowId);
								break;
							case 2:
								holder.btnExpander.setBackgroundResource(R.drawable.collapser_plus_small);
								holder.btnExpander.setClickable(true);
								holder.btnExpander.setTag(rowId);
								break;
							default:
								break;
						}
					}
					else{	// Selected
						switch(parentType){
							case 0:
								holder.btnExpander.setBackgroundResource(R.drawable.collapser_nada);
								holder.btnExpander.setClickable(false);
								break;
							case 1:
								holder.btnExpander.setBackgroundResource(R.drawable.collapser_minus_small);
								holder.btnExpander.setClickable(true);
								holder.btnExpander.setTag(rowId);
								break;
							case 2:
								holder.btnExpander.setBackgroundResource(R.drawable.collapser_plus_small);
								holder.btnExpander.setClickable(true);
								holder.btnExpander.setTag(rowId);
								break;
							default:
								break;
						}
					}
				}
			}
		}
		else{
			/* Deleted tasks */
			long list_id2 = cursor.getLong(15);
			// The deleted task's list comes from column 15; an empty title shows "[list not
			// found]" and the recover tag gets -10 as its list id.
			String list_name = taskDb.getListTitle(list_id2);
			if(list_name.length() == 0){
				list_name = "[list not found]";
				list_id2 = -10;
			}
			holder.textListItemListName.setText(list_name);
			
			// Deletion time from column 1; deletions from today use the due-tomorrow colour, older
			// ones the overdue colour.
			long date_deleted = cursor.getLong(1);
			String date = DateTimeUtil.getDateStringWithTimeAndWeekday(DateTimeUtil.unixtimeToDate(date_deleted), 
					displayPrefs.getDateFormat(), displayPrefs.is24hour());
				   
			Spannable date_spanned = new SpannableString("DELETED: " + date);
			if(DateUtils.isToday(date_deleted)){
				date_spanned.setSpan(new ForegroundColorSpan(
						displayPrefs.dueTomorrowTextColour), 0, date_spanned.length(),
	                     Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			else{
				date_spanned.setSpan(new ForegroundColorSpan(
						displayPrefs.overdueTextColour), 0, date_spanned.length(),
	                     Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
	    									
			holder.textListItemHorizDue.setText(date_spanned);
			holder.textListItemHorizDue.setVisibility(View.VISIBLE);
			holder.imgAlarm.setVisibility(View.INVISIBLE);
			holder.btnChkTask.setVisibility(View.GONE);
			holder.imgChkTask.setVisibility(View.GONE);
			// Only the selected deleted row has the recover button, which gets the task id and the
			// resolved list id.
			if(holder.selected){
				LongPairHolder list_task_id = new LongPairHolder();
				list_task_id.taskId = id;
				list_task_id.listId = list_id2;
				holder.btnListViewRecover.setTag(list_task_id);
			}
			
			holder.textListItemName.setTextSize(android.util.TypedValue.COMPLEX_UNIT_DIP, 14);
			holder.textListItemNotes.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
			holder.textListItemAlarmTime.setText("");
		}
           			
		// Set by the overdue row when no overdue task passes the filter; the header views and
		// layoutItemBottom are found by id so the hiding works whatever the layout's holder fields
		// hold.
		if(hideSeparators){
			RelativeLayout layoutSeparator = (RelativeLayout) view.findViewById(R.id.layoutSeparator);
			layoutSeparator.setVisibility(View.GONE);
			RelativeLayout layoutBelow = (RelativeLayout) view.findViewById(R.id.layoutItemBottom);
			layoutBelow.setVisibility(View.GONE);
			RelativeLayout layoutBelow2 = (RelativeLayout) view.findViewById(R.id.layoutSeparatorBelow);
			layoutBelow2.setVisibility(View.GONE);
			ImageView imgBelow = (ImageView) view.findViewById(R.id.imgSeparator);
			imgBelow.setVisibility(View.GONE);
		}			
		else
			holder.rowItem.setVisibility(View.VISIBLE);

        return view;
	}
	
	/**
	 * Loads the animation, attaches a FadeAnimationListener2 built with the fade flag, duration
	 * and view, and starts it; fadeOut is unboxed first, so it must not be null.
	 */
	final void animateView(View view, int animId, Boolean fadeOut, int duration){
		boolean fade = fadeOut;
		if(view != null){
			Animation animation = AnimationUtils.loadAnimation(view.getContext(), animId);
			animation.setFillAfter(false);
			
			view.setAnimation(animation);
			animation.setAnimationListener(new FadeAnimationListener2(this, fade, duration, view));
			view.startAnimation(animation);
		}
	}
	
	/**
	 * Fifty suffixes in five rows of ten, one row per repeat text type and one column per repeat
	 * code; column 0 of every row is empty, so repeat 0 adds nothing.
	 */
	private static final String[] repeatTexts = new String[] {
		"",	"",	"",	"",	"",	"", "", "", "",	"",
		"",
		"  [R]", "  [R]", "  [R]", "  R", "  R", "  R", "  R", "  [R]", "  [R]",
		"",
		"  [Rpt]", "  [Rpt]", "  [Rpt]", "  Rpt", "  Rpt", "  Rpt",	"  Rpt", "  [Rpt]", "  [Rpt]",
		"",
		"  [Repeat if complete]", "  [Repeat at complete]",	"  [Repeat at complete]", 
			"\nAuto-repeat",	"  Repeat", "  Repeat", "  Repeat", "  [Repeat at complete]", "  [Repeat at complete]",
		"",
		"\n[Repeat if complete]", "\n[Repeat at complete]",	"\n[Repeat at complete]",
			"\nAuto-repeat",	"\nRepeat", "\nRepeat", "\nRepeat", "\n[Repeat at complete]", "\n[Repeat at complete]"
  };

	/**
	 * Same layout as repeatTexts, used for overdue rows.
	 */
	private static final String[] completeRepeatTexts = new String[] {
		"",	"",	"",	"",	"",	"", "", "", "",	"",
		"",
		"  [R]", "  [R]", "  [R]", "  R", "  R", "  R", "  R", "  [R]", "  [R]",
		"",
		"  [Rpt]", "  [Rpt]", "  [Rpt]", "  Rpt", "  Rpt", "  Rpt",	"  Rpt", "  [Rpt]", "  [Rpt]",
		"",
		"  [Complete to repeat]", "  [Complete to repeat]",	"  [Complete to repeat]", 
			"\nAuto-repeat",	"  Repeat", "  Repeat", "  Repeat", "  [Complete to repeat]", "  [Complete to repeat]",
		"",
		"\n[Complete to repeat]", "\n[Complete to repeat]",	"\n[Complete to repeat]",
			"\nAuto-repeat",	"\nRepeat", "\nRepeat", "\nRepeat", "\n[Complete to repeat]", "\n[Complete to repeat]"
  };
  
  /**
   * These listener callbacks do nothing; animateView attaches a FadeAnimationListener2 to each
   * animation.
   */
  @Override
  public void onAnimationEnd(Animation animation) {
  }

  @Override
  public void onAnimationRepeat(Animation animation) {
  }

  @Override
  public void onAnimationStart(Animation animation) {
  }

    /**
     * Returns the header count from getTaskCountTimeFrame for the given range and filters, or two
     * spaces when sortParents is on.
     */
    public String getSeparatorInfo(int divider_type, long currentList, long start_timeLong,
			long end_timeLong, boolean filtered, boolean include_incomplete, int minPriority, int maxDepth, boolean inclCompleted) {
		String textShown = "";
    	
		if (!sortParents)
			textShown += Integer.toString(taskDb.getTaskCountTimeFrame(
					currentList, false, start_timeLong, end_timeLong, filtered, 
					include_incomplete, false, minPriority, maxDepth, inclCompleted));
		else
			textShown += "  ";
		return textShown; 
	}

    /**
     * Example: 2 and 5 give "2/5".
     */
    public String getSeparatorInfoOutOfTotal(int current, int total) {
		String textShown = "";
		textShown += Integer.toString(current) + "/" + Integer.toString(total);
		return textShown; 
	}
	
	/**
	 * Returns 0 when the repeat record is missing, its type isn't above 0, or the repeat code is
	 * none of 1, 2, 3, 5, 6, 7, 8 and 9. Codes 2 and 8 take the next time after now; the others
	 * step getNextTime from the due time until the result is no longer before now.
	 */
	public long getNextRepeatOccurence(long currentTaskId, long repeat_id, 
			long tempDueDateLong, int repeat){
		Repeat repeatCompleted;

		long newDueTime = 0;
		
		repeatCompleted = taskDb.getRepeat(repeat_id);

		if(repeatCompleted != null && repeatCompleted.getRepeatType() > 0) {  	
			if (repeat == 2 || repeat == 8){
				newDueTime = repeatCompleted.getNextTime(System.currentTimeMillis());
				String occ = "Here... AFTER getNextTime newDueTime = " +  DateTimeUtil.getDateStringWithTimeAndWeekday24Medium(
						DateTimeUtil.unixtimeToDate(newDueTime), 0);
			}				
			// Skip forward to the first occurrence in the future
			else if (repeat == 3 || repeat == 9){
				newDueTime = repeatCompleted.getNextTime(tempDueDateLong);
				while (newDueTime < System.currentTimeMillis()) {
					newDueTime = repeatCompleted.getNextTime(newDueTime);
					String occ = "In Da Loop1! - newDueTime = " +  DateTimeUtil.getDateStringWithTimeAndWeekday24Medium(
							DateTimeUtil.unixtimeToDate(newDueTime), 0);
				}
				String occ = "Here... AFTER getNextTime newDueTime = " +  DateTimeUtil.getDateStringWithTimeAndWeekday24Medium(
						DateTimeUtil.unixtimeToDate(newDueTime), 0);
			}
			else if (repeat == 6  || repeat == 7 ||
					repeat == 5  || repeat == 1){
				// Example: a repeat that steps one day at a time, due three days ago, steps to two
				// days ago, one day ago and on until the first time not before now.
				newDueTime = repeatCompleted.getNextTime(tempDueDateLong);
				while (newDueTime < System.currentTimeMillis()) {
					newDueTime = repeatCompleted.getNextTime(newDueTime);
					String occ = "In Da Loop2! - newDueTime = " +  DateTimeUtil.getDateStringWithTimeAndWeekday24Medium(
							DateTimeUtil.unixtimeToDate(newDueTime), 0);
				}
				String occ = "Here... AFTER getNextTime newDueTime = " +  DateTimeUtil.getDateStringWithTimeAndWeekday24Medium(
						DateTimeUtil.unixtimeToDate(newDueTime), 0);
			}
		}
		
		return newDueTime;
	}
	
	/**
	 * Reads the name from displayPrefs.listNames, showing an empty name when the id isn't there,
	 * and applies the list-name colour and size; the holder must have a list-name view.
	 */
	public TaskRowViews setListName(TaskRowViews holder, long list_id2) {
		String storedName = displayPrefs.listNames.get(list_id2);
		String listName = storedName != null ? storedName : "";
		holder.textListItemListName.setText(listName);
		holder.textListItemListName.setVisibility(View.VISIBLE);
		holder.textListItemListName.setTextColor(displayPrefs.getListnameColour());
    	holder.textListItemListName.setTextSize(displayPrefs.getListnameFontsize());
		return holder;
	}
}
