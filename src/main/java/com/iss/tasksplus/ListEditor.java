/*
 * Lets the user manage task lists and browse, inspect and restore backups, all in one ListActivity
 * that switches between three modes held in currentMode. refreshList rebuilds the adapter for the
 * current mode from a shared cursor and from the cached arrays listDetails, listColours and
 * backupAccountNames, so callers rebuild those caches first. A backup is restored in three steps:
 * fetchBackupDatabase unpacks its zip into a temporary database, fetchBackupDatabaseLists opens
 * that database as backupDb, and restoreList copies lists and tasks into tasksDb. Confirmations go
 * through dialog listener classes that call back into this activity. A broadcast receiver,
 * registered between onResume and onPause, asks for refreshes.
 */
package com.iss.tasksplus;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iss.tasksplus.database.BackupDbHelper;
import com.iss.tasksplus.database.TaskDatabase;
import com.iss.tasksplus.utility.Utilities;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;

/**
 * Mode 0 edits local lists, mode 10 lists the backup records and mode 20 shows the lists inside
 * one opened backup. Most handlers branch on currentMode, and the same ListView, title bar and
 * menus serve all three modes.
 */
public class ListEditor extends ListActivity implements View.OnClickListener, View.OnKeyListener  {	
	private TasksPlusGS app;
	
	private RelativeLayout bottomBar;

	private TextView titleView;
	private Button addListButton;
	private ImageView taskListIcon;
	private Button taskListButton;
	private EditText newListInput;
	
	/**
	 * Per-row figures for the adapter, one row of six ints per list, in the same order as the list
	 * cursor. In mode 0 a row holds the list id, task count, completed count and open count, with
	 * a default-list flag at index 5. In mode 20 a row holds the backup row id, backup task count,
	 * local task count and match status.
	 */
	private int[][] listDetails;
	/**
	 * Account name for each row of a backup's lists, aligned with listDetails in mode 20; an empty
	 * string marks a list with no account.
	 */
	private String[] backupAccountNames;
	/**
	 * Colour per list in list-position order, 0 where the list has none; the adapter reads it by
	 * row.
	 */
	private int[] listColours;
	private TextView detailsView;
	/**
	 * Reused buffer for the details bar text; showDetailsBar clears it before each rebuild.
	 */
	StringBuilder detailsText ;
	
	private int listFontSize;
	private int mainTaskColour;
	private boolean proVersion;
	boolean showToasts;
	private boolean useListColouring;
	private boolean showDetails;
	/**
	 * Set in onCreate only when Utilities.isUseLocales() is on and the default locale is German;
	 * the context menu then keeps resource titles and sync words as they are, without changing
	 * their case.
	 */
	private boolean localeGerman = false;
	private boolean localeItalian = false;
	boolean selectiveSync;	
	private boolean showAccountNames;
		
	/**
	 * Time the restore help was first shown; 0 means it has never been shown, which makes mode 10
	 * open the help once.
	 */
	private long firstRunRestore;	

	/** 0 = list editing, 10 = backup files, 20 = lists of a backup file */
	int currentMode; 
	
	private int totalLists;
	/**
	 * Never changed in this class, so mode 0 always includes hidden lists, which keeps adapter
	 * rows aligned with the caches built from fetchAllListsByPosition(true).
	 */
	private boolean includeHidden = true;
	/**
	 * Caller code from the starting intent. Codes 1 and 50 also carry currentListId and a mode,
	 * and code 1 makes btnListViewViewList return a result instead of starting a new task screen.
	 */
	private int calledFrom;
	/**
	 * Checked by toggleListSync before it warns about selective sync; it starts false each time
	 * the activity is created.
	 */
	boolean syncWarningShown = false;
	
	ListView listView = null;
	private TaskListAdapter listAdapter = null;
	TaskDatabase tasksDb = null;	
    /**
     * Helper and connection for the temporary tpb.tmp backup database; fetchBackupDatabaseLists
     * creates both lazily and reopens the connection after a close.
     */
    private BackupDbHelper backupDbHelper = null;
    private SQLiteDatabase backupDb = null;
	/**
	 * Cursor behind the current adapter, owned by this class: refreshList closes the one it
	 * replaces, and onStop and onDestroy close the last one.
	 */
	private Cursor cursor = null;
	/**
	 * Title that refreshList shows in mode 20.
	 */
	String backupTitle = "";
	/**
	 * When set, the mode 20 details bar gets an extra auto label.
	 */
	boolean autoBackupFlag = false;
	
	/**
	 * currentListId is the list the caller had open. selectedListId and selectedPosition are the
	 * highlighted row in mode 0, each -1 when no row is selected.
	 */
	long currentListId;
	long selectedListId;
	int selectedPosition;
	
	private int backgroundColour;
	private boolean showHints;
	private int dateFormat;
	/**
	 * Created on the main thread, so broadcasts delivered through it are handled there.
	 */
	private final Handler uiHandler = new Handler();
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	Resources resources;
	Context appContext;
	
	/**
	 * Totals for the details bar, filled by getDetailsBar from the local database or by
	 * getBackupListDetailsBar from an open backup.
	 */
	int accountCount;
	int listCount;
	int listHiddenCount;
	int taskCount;

	/**
	 * Tracks registration so that onPause never unregisters the receiver twice.
	 */
	private boolean receiverRegistered;
	/**
	 * RefreshReceiver is given this activity and handles the REFRESH_LISTEDITOR broadcast
	 * registered in onResume.
	 */
	private final BroadcastReceiver refreshReceiver = new RefreshReceiver(this);

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The task database comes from the application object and is shared with the rest of the
		// app.
		app = ((TasksPlusGS) getApplicationContext());
		tasksDb = app.getDB();
		receiverRegistered = false;	
		
		// Below API 11 and from API 14 on, the title bar is removed; requestWindowFeature must run
		// before setContentView or the platform throws.
		if (Build.VERSION.SDK_INT >= 11 && Build.VERSION.SDK_INT <= 13){
			String version = "USING HONEYCOMB (v"+Build.VERSION.SDK_INT+")";
		} else if (Build.VERSION.SDK_INT >= 14){	
			String version = "USING Ice Cream Sandwich (v"+Build.VERSION.SDK_INT+")";
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		} else {
			String version = "USING <= Gingerbread (v"+Build.VERSION.SDK_INT+")";
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		setContentView(R.layout.listeditor);
		super.onCreate(savedInstanceState);
		
		appContext = getApplicationContext();
		resources = getResources();
		
		final LinearLayout view = (LinearLayout) findViewById(R.id.main);

		proVersion = Utilities.getVersion(getApplicationContext());
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefsEditor = prefs.edit();
		showToasts = prefs.getBoolean("show_toast", true);
	    // The font size and date format are stored as strings and parsed here; a value that is not
	    // a number makes Integer.parseInt throw.
	    listFontSize = Integer.parseInt(prefs.getString("list_editor_font_size", "16")); 	
	    mainTaskColour = prefs.getInt("main_task_colour", 0xFFFFFFFF);
	    showHints = prefs.getBoolean("show_hints", true);
	    dateFormat = Integer.parseInt(prefs.getString("date_format", "0"));
	    selectiveSync = prefs.getBoolean("gtasks_selective_sync", false);	
	    showAccountNames = prefs.getBoolean("show_list_acc_name", false);
	    backgroundColour = prefs.getInt("main_background_colour", 0xFF062330);
	    useListColouring  = prefs.getBoolean("use_list_coloring", false);
	    showDetails = prefs.getBoolean("show_listeditor_details", false);	
	    firstRunRestore = prefs.getLong("first_run_restore", 0);
	    
		// Locale flags are tested against both the language-only and the country locale, so de and
		// de_DE count as German and it and it_IT as Italian.
		localeGerman = (Utilities.isUseLocales() && (Locale.GERMAN.equals(Locale.getDefault()) || Locale.GERMANY.equals(Locale.getDefault())));
		localeItalian = (Utilities.isUseLocales() && (Locale.ITALIAN.equals(Locale.getDefault()) || Locale.ITALY.equals(Locale.getDefault())));

		// set list view background
		view.setBackgroundColor(backgroundColour);
		
		detailsView = (TextView) findViewById(R.id.textListDetails);
		detailsText = new StringBuilder();
		// Only the account count is read now; the list and task counts stay 0 until getDetailsBar
		// runs.
		accountCount = tasksDb.getAccountCount();
		listCount = 0;
		listHiddenCount = 0;
		taskCount = 0;
		
		bottomBar = (RelativeLayout) findViewById(R.id.main_bottom);		
		titleView = (TextView) findViewById(R.id.textListEditorTitle);
		addListButton = (Button) findViewById(R.id.btnAddList);
		addListButton.setOnClickListener(this);
			
		newListInput  = (EditText) findViewById(R.id.editAddList);
		if (showHints){
			newListInput.setHint(R.string.hintCreateNewList);
		} else {
			newListInput.setHint(null);
		}		
				
		totalLists = tasksDb.getTotalLists(false);
		// -1 marks that no row is selected.
		selectedPosition = -1;
		selectedListId = -1;
		
	    listView = getListView();			
		listView.setItemsCanFocus(false);
		listView.setDivider(resources.getDrawable(R.drawable.separator10_patch));
		// A long press on a row opens onCreateContextMenu.
		registerForContextMenu(getListView());

		taskListIcon = (ImageView) findViewById(R.id.img_btnTaskList);
		taskListButton = (Button) findViewById(R.id.btnTaskList);
		taskListButton.setOnClickListener(this);
     
     	Bundle extras = getIntent().getExtras();
		// Without extras, currentMode keeps its default of 0 and the activity opens on list
		// editing.
		if (extras != null) {
			// get the calledFrom
			calledFrom = extras.getInt("calledFrom");
			// Only callers 1 and 50 pass a mode and a current list; any other caller lands in mode
			// 0.
			if (calledFrom == 1||calledFrom == 50){
         		currentListId = extras.getLong("currentListId");
         		
         		currentMode = extras.getInt("mode");
         	}     	
		}
     	
     	// Mode 0 needs the colours and details cached before refreshList builds the adapter,
     	// because the adapter reads them by row.
     	if (currentMode == 0){
			getListColours();
			createAllDetails();
			if (showDetails){
				getDetailsBar();
			}
			showDetailsBar();
			refreshList();
		} else if (currentMode == 10){
			// Mode 10 hides the add-list bar and loads the backup records in the background
			// through RefreshBackupsTask.
			bottomBar.setVisibility(View.GONE);
			titleView.setText(R.string.textBackupRestore);
			new RefreshBackupsTask(ListEditor.this, appContext).execute();
			// The help screen opens only on the first visit; storing the current time makes
			// firstRunRestore non-zero from then on.
			if (firstRunRestore == 0){
				showRestoreHelp();
				prefsEditor.putLong("first_run_restore", System.currentTimeMillis());
				prefsEditor.commit();
			}			
		}       	
    }  

	/**
	 * Opens the help screen with caller code 170 and request code 16; onActivityResult acts only
	 * on request 17, so the help's result is ignored.
	 */
	public void showRestoreHelp(){
		Intent intent = new Intent(this, HelpActivity2.class);
		intent.putExtra("calledFrom", 170);
		startActivityForResult(intent, 16);
	}
	
	/**
	 * The first menu is inflated by mode; onPrepareOptionsMenu clears and rebuilds it before each
	 * showing.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
	    MenuInflater inflater = getMenuInflater();
	    if (currentMode == 0){
	    	inflater.inflate(R.menu.list_editor_menu, menu);
	    } else if (currentMode == 10){
	    	inflater.inflate(R.menu.list_editor_restore_menu, menu);
	    } else if (currentMode == 20){
	    	inflater.inflate(R.menu.list_editor_restore_list_menu, menu);
	    }	    
	    return super.onCreateOptionsMenu(menu);
	}	
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu){
	   MenuInflater inflater = getMenuInflater();	   
	    menu.clear();
	    if (currentMode == 0){
	    	inflater.inflate(R.menu.list_editor_menu, menu);
	    	// The delete-all-lists item stays hidden unless Utilities.getDevMode() is on.
	    	if (!Utilities.getDevMode()){
	    		menu.findItem(R.id.itemDeleteAllLists).setVisible(false); 
		        menu.findItem(R.id.itemDeleteAllLists).setEnabled(false);
	    	}	    		      
	    } else if (currentMode == 10){
	    		inflater.inflate(R.menu.list_editor_restore_menu, menu);
	    } else if (currentMode == 20){
	    		inflater.inflate(R.menu.list_editor_restore_list_menu, menu);
	    }
	    
	    if (currentMode == 0){
	    	// The show/hide accounts item appears only when there is at least one account, and its
	    	// title names the action the next tap will perform.
	    	if (accountCount > 0){    		
		        menu.findItem(R.id.itemShowAccounts).setVisible(true); 
		        menu.findItem(R.id.itemShowAccounts).setEnabled(true);
		        if (showAccountNames){
		    	    menu.findItem(R.id.itemShowAccounts).setTitle(getString(R.string.menuTitle_HideAccounts));
		    	} else {
		    	    menu.findItem(R.id.itemShowAccounts).setTitle(getString(R.string.menuTitle_ShowAccounts));
		    	}
	    	} else {
		        menu.findItem(R.id.itemShowAccounts).setVisible(false); 
		        menu.findItem(R.id.itemShowAccounts).setEnabled(false);
	    	} 
	    	if (showDetails){
	    		menu.findItem(R.id.itemShowInfo).setTitle(getString(R.string.menuTitle_HideInfo));
		    } else {
		    	menu.findItem(R.id.itemShowInfo).setTitle(getString(R.string.menuTitle_ShowInfo));
		    }		
	    }

	    return super.onPrepareOptionsMenu(menu);
	}
	
	/**
	 * Handles both menu sets; ids from another mode's menu cannot arrive, because the menu is
	 * rebuilt for each mode.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
		switch (item.getItemId()) {
			case R.id.itemShowInfo:
				// The counts are loaded before the bar is switched on, so the bar never shows
				// stale zeros.
				if (!showDetails){
					getDetailsBar();
				}
				// The new state is stored in preferences so it survives a restart.
				showDetails = !showDetails; 
				prefsEditor.putBoolean("show_listeditor_details", showDetails);
				prefsEditor.commit();
				refreshList();
				break;		
			case R.id.itemShowAccounts:
				showAccountNames = !showAccountNames; 
				prefsEditor.putBoolean("show_list_acc_name", showAccountNames);
				prefsEditor.commit();
				refreshList();
				break;
			case R.id.itemDeleteAllLists:
				doDeleteAllLists();
				break;
			case R.id.itemHelp:
				showRestoreHelp();
				break;
				
			// ============== BACKUP AND RESTORE OPTIONS ==============
			case R.id.itemBackupNow:
				// Creates a new backup in the background.
				new BackupDatabaseTask(ListEditor.this).execute();			
				break;
			// 100 and 200 choose restore and recreate for every list of the open backup;
			// showRestoreAllDialog2 asks for confirmation first.
			case R.id.listEditorRestore_RestoreAll:
				showRestoreAllDialog2(100);
				break;
			case R.id.listEditorRestore_RecreateAllLists:
				showRestoreAllDialog2(200);
				break;
			// ============== END BACKUP AND RESTORE OPTIONS =============
			
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	
	/**
	 * Keeps the visible rows steady across an adapter rebuild by saving the first visible position
	 * and the pixel offset of its top, then restoring both. Example: row 7 first visible and
	 * scrolled 12 pixels above the top gives index 7 and top -12.
	 */
	private void refreshListKeepScroll() {
		// Save the scroll position
		int index = listView.getFirstVisiblePosition();
		View v = listView.getChildAt(0);
		int top = (v == null) ? 0 : v.getTop();

		refreshList();

		// Restore the scroll position
		listView.setSelectionFromTop(index, top);
	}

	/**
	 * Fills listDetails for mode 0 from all lists in position order, hidden ones included.
	 * Example: a list with 10 tasks, 4 of them completed, gets counts 10, 4 and 6. An exception is
	 * printed and leaves listDetails filled only as far as the loop got.
	 */
	public void createAllDetails() {
		try {
			long time = System.currentTimeMillis();
    		Cursor allListCursor = tasksDb.fetchAllListsByPosition(true);
    		if (allListCursor != null) {
    			// Six columns per row; index 4 is not written here and stays 0.
    			listDetails = new int[allListCursor.getCount()][6];
    			int list = 0;
    			while (allListCursor.moveToNext()) {
    				listDetails[list][0] = (int) allListCursor.getLong(0);	    				
    				listDetails[list][1] = tasksDb.getListTaskCount(listDetails[list][0], false);
    				listDetails[list][2] = tasksDb.getTaskCompletedCount(listDetails[list][0], false);
    				listDetails[list][3] = listDetails[list][1] - listDetails[list][2];
    				
    				String gListId = allListCursor.getString(allListCursor.getColumnIndex("gid"));
    				// Index 5 is 1 when Utilities.isListTheDefaultList accepts the list's gid,
    				// else 0.
    				listDetails[list][5] = Utilities.isListTheDefaultList(gListId) ? 1 : 0;
    				
    				list++;
    			}
        		allListCursor.close();
    		}
    		String time2 = "Time to createAllDetails() = "+(System.currentTimeMillis()-time)+"millis";
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
		

	/**
	 * Fills listDetails and backupAccountNames for mode 20 from the backup's non-deleted lists, so
	 * backupDb must be open. Each row pairs a backup list with its local match: index 2 is the
	 * local task count, or -100 when nothing matches, and index 3 is the status from
	 * getMatchingStatus.
	 */
	public void createAllDetailsForBackupFile(){
		try {
    		Cursor backupListCursor = fetchBackupDatabaseLists();
    		if (backupListCursor != null) {
    			int count = backupListCursor.getCount();
    			listDetails = new int[count][6];
    			backupAccountNames = new String[count];
    			int list = 0;
    			while (backupListCursor.moveToNext()) {
    				long backupRowId = (int) backupListCursor.getLong(backupListCursor.getColumnIndex("_id"));	    				
    				long originalListId = (int) backupListCursor.getLong(backupListCursor.getColumnIndex("orig_lid"));	  
    				listDetails[list][0] = (int) backupRowId;
    				// Backup tasks are counted by their o_l column against the list's orig_lid.
    				listDetails[list][1] = getBackupTaskCount(originalListId, "o_l");
    				
    				long[] matchInfo = getMatchingStatus(backupRowId);
    				listDetails[list][3] = (int) matchInfo[0]; //status
    				long local_listid = matchInfo[1];
    				String name = "local_list name = "+tasksDb.getListTitle(local_listid);
    				int localListTaskCount   = tasksDb.getListTaskCount(local_listid, false);
    				listDetails[list][2] = (local_listid == -1 ? -100 : localListTaskCount);    				 
    				String accountName = getBackupAccountName(backupRowId);
    				backupAccountNames[list] = (accountName == null ? "" : accountName);
    				list++;
    			}
        		backupListCursor.close();
    		}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads column 14 of each list row as its colour, with 0 for a null column. The row order is
	 * the same as the fetchAllListsByPosition(true) cursor used by refreshList, which keeps each
	 * colour on its own row.
	 */
	public void getListColours() {
		try {
    		Cursor allListCursor = tasksDb.fetchAllListsByPosition(true);
    		if (allListCursor != null) {
    			listColours = new int[allListCursor.getCount()];
    			int list = 0;
    			while (allListCursor.moveToNext()) {	    				
    				listColours[list] = (allListCursor.isNull(14) ? 0 : allListCursor.getInt(14));	    				
    				list++;
    			}
        		allListCursor.close();
    		}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Loads the four local totals that showDetailsBar prints.
	 */
	public void getDetailsBar(){
		accountCount = tasksDb.getAccountCount();
		listCount = tasksDb.getListCount();
		listHiddenCount = tasksDb.getListHiddenCount();
		taskCount = tasksDb.getTaskCount();
	}
	
	/**
	 * The same totals taken from the open backup; getBackupTaskCount(-1, null) counts every
	 * non-deleted backup task.
	 */
	public void getBackupListDetailsBar(){
		accountCount = getBackupAccountCount();
		listCount = getBackupListCount();
		taskCount = getBackupTaskCount(-1, null);		
	}
	
	/**
	 * Writes the one-line totals bar. Mode 0 shows it only when showDetails is on, mode 20 always
	 * shows it and mode 10 never does. Example in mode 0 with 0 accounts, 1 list of which 1 is
	 * hidden, and 3 tasks: the total label, 1 with the singular list word, the hidden note for 1,
	 * then 3 with the plural task word. With 0 accounts the account part is left out.
	 */
	public void showDetailsBar(){
		if (currentMode == 0 || currentMode == 20){
			if (!showDetails && currentMode != 20){			
				detailsView.setVisibility(View.GONE);
			} else {
				detailsText.setLength(0); //clear the StringBuilder
				if (currentMode == 20){
					detailsText.append(getString(R.string.textBackup) + " " + getString(R.string.textTotal)+": ");
				} else {
					detailsText.append(getString(R.string.textTotal)+": ");
				}
				
				if (accountCount == 1){
					detailsText.append(accountCount).append(" ").append(Utilities.capitalizeFirstLetter(getString(R.string.textAccount))).append(", ");
				} else if (accountCount > 1){
					detailsText.append(accountCount).append(" ").append(Utilities.capitalizeFirstLetter(getString(R.string.textAccounts))).append(", ");
		    	}
				String list = getString(R.string.textList);
				String lists = getString(R.string.textLists);
				String task = getString(R.string.textTask);
				String tasks = getString(R.string.textTasks);
				
				detailsText.append(listCount).append((listCount == 1 ? " "+list : " "+lists));				
				
				// The hidden count appears only in mode 0, because listHiddenCount is not loaded
				// for a backup.
				if (listHiddenCount > 0 && currentMode == 0){
					detailsText.append(" (").append(listHiddenCount).append(" ").append(getString(R.string.textHidden)).append("), ");
				} else {
					detailsText.append(", ");
				}
				detailsText.append(taskCount).append((taskCount == 1 ? " "+task : " "+tasks));
				
				if (currentMode == 20 && autoBackupFlag){
		      		detailsText.append("  ("+getString(R.string.auto)+")");
		    	}
				
				detailsView.setText(detailsText);
				detailsView.setVisibility(View.VISIBLE);
			}
		} else if (currentMode == 10){
			detailsView.setVisibility(View.GONE);
		} 
		
	}
	
	/**
	 * Builds a menu for the long-pressed row according to the mode; info.id is the cursor row id,
	 * which is a list id in mode 0 and a backup row id in modes 10 and 20.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		if (v.getId()==getListView().getId()) {
			MenuInflater inflater = getMenuInflater();			
			if (currentMode == 0){
				inflater.inflate(R.menu.list_editor_context_menu, menu);
				
				AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
				String listTitle = tasksDb.getListTitle(info.id);
				
				// Titles longer than 60 characters are cut to 60 and given an ellipsis.
				if (listTitle.length() > 60){	    		
					listTitle = new StringBuilder(TextUtils.substring(tasksDb.getListTitle(info.id), 0, 60)).append("...").toString();
				}			
				
				menu.setHeaderTitle(listTitle); 
				
				// Outside German the delete title has its first letter capitalized; in German the
				// resource text is used as it is.
				if (!localeGerman){	
					menu.findItem(R.id.contextListEditor_DeleteList).setTitle(Utilities.capitalizeFirstLetter(getString(R.string.textDeleteList)));
				}
				
				// Without the pro version the sync item is shown disabled with a pro label, and
				// the hide and colour items are removed.
				if(!proVersion){
					if (!localeGerman){			
					menu.findItem(R.id.contextListEditor_HideFromSync).setTitle(getString(R.string.disable)
							+" " + getString(R.string.textSync).toLowerCase()
							+" "+ getString(R.string.pro));
					} else {
						menu.findItem(R.id.contextListEditor_HideFromSync).setTitle(getString(R.string.disable)
						+" "+  getString(R.string.textSync)
						+" "+ getString(R.string.pro));
					}
					
					menu.findItem(R.id.contextListEditor_HideFromSync).setEnabled(false);
					menu.findItem(R.id.contextListEditor_Hidden).setEnabled(false);
					menu.findItem(R.id.contextListEditor_Hidden).setVisible(false);
					menu.findItem(R.id.contextListEditor_ListColor).setEnabled(false);
					menu.findItem(R.id.contextListEditor_ListColor).setVisible(false);
				} else {
					// The sync item names the opposite of the list's current sync state, so one
					// tap toggles it through toggleListSync.
					boolean listNoSync = tasksDb.isListNoSync(info.id);	    		
		    		if (!listNoSync){
		    			if (!localeGerman){
		    				menu.findItem(R.id.contextListEditor_HideFromSync).setTitle(getString(R.string.disable)+" "+ getString(R.string.textSync).toLowerCase());
		    			} else {
		    				menu.findItem(R.id.contextListEditor_HideFromSync).setTitle(getString(R.string.disable)+" "+ getString(R.string.textSync));
		    			}
		    			menu.findItem(R.id.contextListEditor_HideFromSync).setEnabled(true);	    			
		    		} else {
		    			if (!localeGerman){
		    				menu.findItem(R.id.contextListEditor_HideFromSync).setTitle(getString(R.string.enable)+" "+ getString(R.string.textSync).toLowerCase());
		    			} else {
		    				menu.findItem(R.id.contextListEditor_HideFromSync).setTitle(getString(R.string.enable)+" "+ getString(R.string.textSync));
		    			}		    		
		    			menu.findItem(R.id.contextListEditor_HideFromSync).setEnabled(true);
		    		}
		    		menu.findItem(R.id.contextListEditor_Hidden).setEnabled(true);
		    		menu.findItem(R.id.contextListEditor_Hidden).setVisible(true);
		    		
		    		// In the same way, the hidden item offers show for a hidden list and hide for
		    		// a visible one.
		    		if(tasksDb.isListHidden(info.id)){
		    			menu.findItem(R.id.contextListEditor_Hidden).setTitle(R.string.menuTitle_ShowList);
		    		} else {
		    			menu.findItem(R.id.contextListEditor_Hidden).setTitle(R.string.menuTitle_HideList);
		    		}
		    		
		    		menu.findItem(R.id.contextListEditor_ListColor).setTitle(getString(R.string.color)+"...");
		    		menu.findItem(R.id.contextListEditor_ListColor).setEnabled(true);
		    		menu.findItem(R.id.contextListEditor_ListColor).setVisible(true);
				}
				
				// Check to see if we are at the first position in the list.  Disable the Move List Up if we are. 
				if (info.position == 0){
					menu.findItem(R.id.contextListEditor_MoveTop).setEnabled(false);
					menu.findItem(R.id.contextListEditor_MoveTop).setVisible(false);
				}
				
				// Check to see if we are at the last position in the list.  Disable the Move List Down if we are. 
				if (info.position == this.listView.getCount()-1){   
					menu.findItem(R.id.contextListEditor_MoveBottom).setEnabled(false);
					menu.findItem(R.id.contextListEditor_MoveBottom).setVisible(false);
				}
			} else if (currentMode == 10){
				inflater.inflate(R.menu.list_editor_restore_context_menu, menu); 
				String backupName = "";
				AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;	
				
				// A backup made with a newer database version than the local one cannot be opened:
				// viewing and converting are disabled, and the header says why.
				int backupDatabaseVersion = tasksDb.getBackupItemValue(info.id, "dbv");
				if (backupDatabaseVersion > tasksDb.getVersion()){
					menu.setHeaderTitle("Cannot restore. Backup is from a newer Tasks+ version");
					menu.findItem(R.id.contextListEditorRestore_View).setEnabled(false);
		    		menu.findItem(R.id.contextListEditorRestore_ConvertAuto).setEnabled(false);
		    		menu.findItem(R.id.contextListEditorRestore_ConvertAuto).setVisible(false);	   
		    		
				} else {
					backupName = tasksDb.getBackupItem(info.id, "n");
		    		menu.setHeaderTitle(backupName);
		    		// Converting is offered only for auto backups, whose ab value is 1.
		    		int autoBackup = tasksDb.getBackupItemValue(info.id, "ab");
		    		if (autoBackup != 1){
		    			menu.findItem(R.id.contextListEditorRestore_ConvertAuto).setEnabled(false);
		    			menu.findItem(R.id.contextListEditorRestore_ConvertAuto).setVisible(false);	
		    		}
				}				
			} else if (currentMode == 20){
				inflater.inflate(R.menu.list_editor_restore_list_context_menu, menu); 
				AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;	
				
				// The header is the list name from the open backup, or empty when the row is
				// missing.
				String backUpListname = getBackupString("backup_listtable", info.id, "ln");
				menu.setHeaderTitle(backUpListname == null ? "" : backUpListname);            		
	    		
	    		menu.findItem(R.id.contextListEditorRestore_AppendToList).setTitle(getString(R.string.textAppendToList)+"...");	
			}
		}
	}
	
	/**
	 * Handled ids also end by returning super's result; unknown ids go to super directly.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {		
	    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
	    switch (item.getItemId()) {
	        case R.id.contextListEditor_Rename:
	        	doRenameList(info.id);
	            break;
	        case R.id.contextListEditor_MoveTop:
	        	doMoveListTop(info.id);  
	            break;
	        case R.id.contextListEditor_MoveBottom:
	        	doMoveListBottom(info.id);
	            break;
	        case R.id.contextListEditor_Hidden:
	        	// The hidden flag is toggled in the database, then the list is redrawn at the same
	        	// scroll position.
	        	tasksDb.toggleListHidden(info.id);
	        	int index = listView.getFirstVisiblePosition();
				View v = listView.getChildAt(0);
				int top = (v == null) ? 0 : v.getTop();
				refreshList();
				listView.setSelectionFromTop(index, top);
	        	break;
	        case R.id.contextListEditor_HideFromSync:
	        	toggleListSync(info.id);
	        	refreshListKeepScroll();
	            break;
	        case R.id.contextListEditor_ShareVia:           
	        	// Shares the list as plain text: each task name, followed by its notes when there
	        	// are any, with tasks separated by a dashed line. Nothing is sent when the list
	        	// has no tasks.
	        	long listid = info.id; 
	        	String listname = tasksDb.getListTitle(listid);
	        	StringBuilder sb =  new StringBuilder();
	        	Cursor list = tasksDb.fetchAllTasksSortBy(1, listid, true, true);
				if (list!= null){
					while (list.moveToNext()) {
						String name = list.getString(list.getColumnIndex("t_na"));	    				
		    			String notes = list.getString(list.getColumnIndex("t_no"));
		    			sb.append(name).append("\n");
		    			if (notes.length() > 0){
		    				sb.append("\n").append(notes).append("\n------------\n");
		    			} else {
		    				sb.append("\n------------\n");
		    			}
					} 
				}
	        	
				if (sb.length() > 0){
				    Intent shareViaIntent = new Intent(Intent.ACTION_SEND);
				    
				    shareViaIntent.setType("text/plain");
				    shareViaIntent.putExtra(Intent.EXTRA_SUBJECT, listname);
				    shareViaIntent.putExtra(Intent.EXTRA_TEXT, sb.toString());
				    startActivity(Intent.createChooser(shareViaIntent, getString(R.string.titleShareListVia)));
				}
	        	break;
	        case R.id.contextListEditor_ListColor:
	        	// The colour chooser returns on request 17 with colorToChange 11, which
	        	// onActivityResult saves as this list's colour.
	        	Intent colorChooserActivity = new Intent(this, ColorChooser.class);
				colorChooserActivity.putExtra("calledFrom", 17);
				colorChooserActivity.putExtra("colorToChange", 11);					
				colorChooserActivity.putExtra("listid", info.id);
				
				colorChooserActivity.putExtra("listColor", tasksDb.getListColor(info.id));
				startActivityForResult(colorChooserActivity, 17);				   
	        	break;	
	        case R.id.contextListEditor_DeleteList:
	        	doDeleteList(info.id, true);
	        	break;	
	        case R.id.contextListEditorRestore_Delete:	 
	        	// Asks before deleting a backup; DeleteBackupFileClickListener gets the row id and
	        	// does the actual delete.
	        	long backupRowId = info.id;
	        	String filename = tasksDb.getBackupItem(backupRowId, "n");
            	
        		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        		builder.setMessage(filename)
        		       .setCancelable(true)
        		       .setPositiveButton(R.string.ok, new DeleteBackupFileClickListener(this, backupRowId))
        		       .setNegativeButton(R.string.cancel, new CancelDeleteDialogListener(this));
        		AlertDialog alert = builder.create();
        		alert.setTitle(getString(R.string.textDeleteBackupFile));
        		alert.setIcon(R.drawable.delete);
        		alert.show();
	        	break;
	        case R.id.contextListEditorRestore_View:
	        	// View and convert both hand the stored file name to BackupFileLoadTask; they
	        	// differ only in the code and row id they pass.
	        	long backupRowId4View = info.id;
	        	String viewFilename = tasksDb.getBackupItem(backupRowId4View, "fname");
	        	new BackupFileLoadTask(ListEditor.this, appContext, viewFilename, 210, 0, "", backupRowId4View).execute();
	        	break;
	        case R.id.contextListEditorRestore_ConvertAuto:
	        	long backupRowId4DoSaveAsNormal = info.id;
	        	String convertFilename = tasksDb.getBackupItem(backupRowId4DoSaveAsNormal, "fname");
	        	new BackupFileLoadTask(ListEditor.this, appContext, convertFilename, 201, 0, "", 0L).execute();
	        	break;
	        case R.id.contextListEditorRestore_Comment:
	        	long backupRowId4Comment = info.id;
	        	String commentFilename = tasksDb.getBackupItem(backupRowId4Comment, "fname");
	        	String un = tasksDb.getBackupItem(backupRowId4Comment, "un");
	        	int dbVer = tasksDb.getBackupItemValue(backupRowId4Comment, "ab");
	        	// Without a stored file name there is nothing to describe, and no dialog opens.
	        	if (commentFilename == null || commentFilename.length() == 0){
	        		// do nothing. no backup file was selected or the backup file was deleted
	        	} else {	        		
					// The dialog starts with the current description un, and
					// SetBackupCommentClickListener saves the edited text against the file.
					final View textEntryView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.text_entry_dialog, (ViewGroup) findViewById(R.id.layout_root));
					final EditText editText = (EditText) textEntryView.findViewById(R.id.edittextTextEntry);
					editText.setText(un);
					
					AlertDialog.Builder builderb = new AlertDialog.Builder(ListEditor.this); 
					builderb.setView(textEntryView);
					builderb.setTitle(R.string.textDescription)
					.setCancelable(true)
					.setPositiveButton(R.string.ok, new SetBackupCommentClickListener(ListEditor.this, editText, commentFilename, dbVer))
					.setNegativeButton(R.string.cancel, new CancelBackupDialogListener(ListEditor.this));
					AlertDialog alert1 = builderb.create();
					alert1.show();
	        	}
	        	
	        	break;
	        // LIST RESTORE OPTIONS
	        case R.id.contextListEditorRestore_RestoreList:
	        	// 10, 20 and 40 are the restore, recreate and append methods described at
	        	// restoreList.
	        	showRestoreListDialog2(info.id, 10);
	        	break;	        	
	        case R.id.contextListEditorRestore_RecreateList:
	        	showRestoreListDialog2(info.id, 20);
	        	break;
	        case R.id.contextListEditorRestore_AppendToList:
	        	showRestoreListDialog2(info.id, 40);
	        	break;
	        default:
	            return super.onContextItemSelected(item);
	    }
	    return super.onContextItemSelected(item);
	}
	
	/**
	 * Only results from the colour chooser are handled; results of other requests, such as the
	 * help screen, are ignored.
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == 17 && resultCode == RESULT_OK && intent != null) {
			Bundle extras = intent.getExtras();
			if (extras.getInt("colorToChange") == 11) {
				int list_color = extras.getInt("newColour");
				long listid = extras.getLong("listid");
				tasksDb.setListColor(listid, list_color);
				// Colours are re-read before the refresh, because the adapter takes them from the
				// cache.
				getListColours();
				refreshList();
			} 	
		}
	}

	/**
	 * Flips the list's sync exclusion. When this leaves the list excluded while the selective sync
	 * preference is off, a warning is shown unless syncWarningShown is already set, and the
	 * dialog's listeners decide what follows.
	 */
	private void toggleListSync(long listRowId) {
		String toggle = "toggle is "+tasksDb.toggleListNoSync(listRowId);
		
		boolean listNoSync = tasksDb.isListNoSync(listRowId);
		
		if (listNoSync && !syncWarningShown && !prefs.getBoolean("gtasks_selective_sync", false)){
			String message = getString(R.string.help_selective_sync_warning);
			new AlertDialog.Builder(ListEditor.this)
			.setTitle("")
			.setMessage(message)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setCancelable(true)
			.setPositiveButton(android.R.string.ok, new SelectiveSyncConfirmListener(ListEditor.this))
			.setNegativeButton(android.R.string.cancel, new SetFlagAndCancelListener(ListEditor.this))
			.show()
			.setOwnerActivity(ListEditor.this);	
		}
	}
	

	/**
	 * Click handler for a row's sync button; the row view carries its ListRowInfo as its tag.
	 */
	public void btnNoSyncClicked(View v){
		ListRowInfo list = (ListRowInfo) v.getTag();

		toggleListSync(list.id);	
		
		refreshListKeepScroll();
	}
	
	/**
	 * Releases the cursor and the SQLite connection to the temporary backup database when the
	 * screen is hidden. The unpacked file stays on disk, and fetchBackupDatabaseLists reopens the
	 * connection when it is needed.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		
		if (cursor != null) {
			cursor.deactivate();
			cursor.close();
		}
	    if (backupDb != null && backupDb.isOpen()){ // Closing the SQLiteDatabase only, NOT the backup file
	    	backupDb.close();
	    }
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The receiver is registered only while the activity is in front; the flag prevents a
		// second unregister.
		if(receiverRegistered == true) {
    		unregisterReceiver(refreshReceiver);
			receiverRegistered = false;
    	}
	}
	
	@Override
	protected void onResume() {
		final IntentFilter filter = new IntentFilter();
		filter.addAction("REFRESH_LISTEDITOR");
		// Passing uiHandler runs the receiver on the main thread, where it can touch views.
		registerReceiver(refreshReceiver, filter, null, uiHandler);
		receiverRegistered = true;
		super.onResume();
		// Refreshing on every resume picks up changes made on other screens.
		refreshList();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if (cursor != null) {
    		cursor.close();
    	}
	}
	
	/**
	 * Builds a new adapter on every call from the current listDetails, listColours and
	 * backupAccountNames. Rebuild those arrays before calling after a change. In mode 0 with no
	 * lists the previous adapter is kept. The cursor of a replaced adapter is closed.
	 */
	final void refreshList(){
		// Kept so it can be closed once the new adapter holds the new cursor.
		Cursor oldCursor = cursor;
		if (currentMode == 0) {			
			taskListIcon.setBackgroundResource(R.drawable.user_list);
			// With no lists, the cursor and the adapter are left as they were.
			if (tasksDb.getTotalLists(false) > 0){			
				cursor = tasksDb.fetchAllListsByPosition(includeHidden);
				startManagingCursor(cursor);
	
				// Only the first column has a view to bind; the adapter draws the rest from the
				// cached arrays.
				String[] from = new String[] { "ln", "p" };	        
				int[] to = new int[] { R.id.textTaskListItemName };	 
			    
				setListAdapter(new TaskListAdapter(this, R.layout.list_item, cursor, from, to, tasksDb, selectedPosition, listFontSize, mainTaskColour, proVersion, selectiveSync, showAccountNames, showDetails, listDetails, backupAccountNames, listColours, currentMode, dateFormat));
			} 
			getDetailsBar();
			showDetailsBar();
		} else if (currentMode == 10) {
			taskListIcon.setBackgroundResource(R.drawable.user_list);
			// Mode 10 rows come from the backup records kept in the main database.
			cursor = tasksDb.fetchBackupList();	        			
	        if (cursor != null){
	        	String c = "BACKUP FILE COUNT = "+cursor.getCount();
	        	startManagingCursor(cursor);
		        String[] from = new String[] { "n", "_id" };	        
				int[] to = new int[] { R.id.textTaskListItemName };

				setListAdapter(new TaskListAdapter(ListEditor.this, R.layout.list_item, cursor, from, to, tasksDb, selectedPosition, listFontSize, mainTaskColour, proVersion, selectiveSync, showAccountNames, showDetails, listDetails, backupAccountNames, listColours, currentMode, dateFormat));
	        }		
	        	        
		} else if (currentMode == 20){
			taskListIcon.setBackgroundResource(R.drawable.list_tasks_new);
			
            // Mode 20 rows come from the open backup database; a null cursor leaves the old
            // adapter in place.
            cursor = fetchBackupDatabaseLists();
            if (cursor != null){
            	String c = "REFRESVIEW BACKUP LIST COUNT = "+cursor.getCount();
            	startManagingCursor(cursor);

            	String[] from = new String[] { "ln", "_id" };	        
				int[] to = new int[] { R.id.textTaskListItemName };	
				setListAdapter(new TaskListAdapter(this, R.layout.list_item, cursor, from, to, tasksDb, selectedPosition, listFontSize, mainTaskColour, proVersion, selectiveSync, showAccountNames, showDetails, listDetails, backupAccountNames, listColours, currentMode, dateFormat));
				titleView.setText(backupTitle);
            }	
			
		}
		// The replaced cursor is closed only after setListAdapter, and never while the adapter
		// still uses it, as happens in mode 0 with no lists.
		if (oldCursor != null && ((TaskListAdapter) getListAdapter()).getCursor() != oldCursor) {
			oldCursor.close();
		}
	}
	
	@Override
	public void onBackPressed() {
		// In mode 20, back returns to the list of backup files instead of leaving the screen.
		if (currentMode == 20){
			exitBackupListMode();
		} else {
			super.onBackPressed();
		}
	}
	
	/**
	 * Returning false leaves every key to the default handling.
	 */
	@Override  
    public boolean onKey(View v, int keyCode, KeyEvent event) {
		return false;
	}
	
	@Override
	public void onClick(View v) {
		// The task list button steps back one level: from a backup's lists to the backup files,
		// from the backup files to list editing, and from list editing out to the task screen.
		if (v == taskListButton) {
			if (currentMode == 20){
				exitBackupListMode();
			} else if (currentMode == 10){
				// Switching to mode 0 needs the same cache rebuild as onCreate before refreshList.
				currentListId = -1L;
				currentMode = 0;
				getListColours();
				createAllDetails();
				if (showDetails){
					getDetailsBar();
				}
				showDetailsBar();
				bottomBar.setVisibility(View.VISIBLE);
				titleView.setText(R.string.titleTaskLists);
				refreshList();
			} else {
				Intent mIntent = new Intent(getApplicationContext(), TasksPlus.class);
				mIntent.putExtra("calledFrom", 3);
		        // The selected list takes priority; with no selection, the list the caller had
		        // open is returned.
		        if (selectedListId != -1){
		        	mIntent.putExtra("listId", selectedListId);	
				} else {
					mIntent.putExtra("listId", currentListId);
				}
				setResult(RESULT_OK, mIntent);
				finish();
			}
		} else if (v == addListButton) {
			String listTitle = "";
			if (newListInput.getText().length() > 0){
				listTitle = newListInput.getText().toString();
			}			
			// An empty or blank input opens the new list dialog instead of creating a list.
			if (listTitle.trim().length() > 0) {    		
				// A positive id means the list was created; the caches are then rebuilt before
				// refreshList so the new row has its details and a colour.
				long listId = tasksDb.createList(listTitle);
				if (listId > 0) { 
					getListColours();						
					createAllDetails();
					newListInput.setText("");
	        		if (showToasts){							
	        			// For Italian a literal word is used instead of the resource string.
	        			if (!localeItalian){
	        				Toast.makeText(this, listTitle + " " + getString(R.string.textCreated), Toast.LENGTH_SHORT).show();
	        			} else {
	        				Toast.makeText(this, listTitle + " creato", Toast.LENGTH_SHORT).show();				    				    				
	        			}
						
					}
					// Refresh List
					refreshList();
				}
			} else { //zero-length string
				addNewListDialog();					
			}	
		}
	}

	/**
	 * In mode 0 a click toggles the selection: clicking the selected row again clears it to -1,
	 * and any other row becomes selected. Example: with selectedPosition 3, a click on row 3 gives
	 * -1 and a click on row 5 gives 5. In modes 10 and 20 a click opens the row's context menu.
	 */
	@Override
	public void onListItemClick(ListView parent, View v, int position, long id) {
		super.onListItemClick(parent, v, position, id);
		if (currentMode == 0){			
			selectedPosition = (selectedPosition != position) ? position : -1;
			selectedListId = (selectedListId != id) ? id : -1;
			
			int index = listView.getFirstVisiblePosition();
			View rv = listView.getChildAt(0);
			int top = (v == null) ? 0 : rv.getTop();
	
			// Near the bottom the view is scrolled so the clicked row moves up. Example: first
			// visible row 4 and last visible row 12; a click on 11 restores from row 5 with 10
			// extra pixels, and a click on 12 restores from row 6 with 20. Rows of another view
			// type, and rows higher up, keep their scroll position.
			int lastItem = this.listView.getLastVisiblePosition();
			if (position>(lastItem-2)) {
				if (parent.getAdapter().getItemViewType(position)==0) {
					refreshList();
					if (position ==lastItem-1)
						listView.setSelectionFromTop(index+1, top+10);
					else
						listView.setSelectionFromTop(index+2, top+20);
				} else {
					refreshList();
					listView.setSelectionFromTop(index, top);
				}
			} else {
				refreshList();
				listView.setSelectionFromTop(index, top);
			}	
		} else if (currentMode == 10){
			v.showContextMenu();
		} else if (currentMode == 20){
			v.showContextMenu();		
		}	
	}	
	
	/**
	 * Shown when the add button is pressed with a blank title; CreateListClickListener reads the
	 * entered name from editText.
	 */
	public void addNewListDialog(){
		final View textEntryView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.text_entry_dialog, (ViewGroup) findViewById(R.id.layout_root));
		final EditText editText = (EditText) textEntryView.findViewById(R.id.edittextTextEntry);
		editText.setHint(R.string.hintNewList);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(ListEditor.this);
		builder.setView(textEntryView);
		builder.setTitle(R.string.textNewList)
		.setCancelable(true)
		.setPositiveButton(R.string.ok, new CreateListClickListener(ListEditor.this, editText))
		.setNegativeButton(R.string.cancel, new CancelDialogListener3(ListEditor.this));
		AlertDialog alert = builder.create();
		alert.show();
		
		this.refreshList();
	}
	
	/**
	 * Opens the selected list on the task screen: a caller with code 1 gets it as a result, any
	 * other caller gets a new task screen, and both cases finish this activity.
	 */
	public void btnListViewViewList(View v) {
		Intent mIntent = new Intent(getApplicationContext(), TasksPlus.class);
		mIntent.putExtra("calledFrom", 3);
		mIntent.putExtra("listId", selectedListId);	
		if (calledFrom == 1){
			setResult(RESULT_OK, mIntent);
		} else {
			startActivity(mIntent);
		}
		finish();
	}
	
	/**
	 * Opens a text dialog prefilled with the current title; RenameListClickListener applies the
	 * new name to listid.
	 */
	public void doRenameList(long listid) {
		final View textEntryView2 = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.text_entry_dialog, (ViewGroup) findViewById(R.id.layout_root));
		final EditText editText2 = (EditText) textEntryView2.findViewById(R.id.edittextTextEntry);
		editText2.setText(tasksDb.getListTitle(listid));
		
		AlertDialog.Builder builder2 = new AlertDialog.Builder(ListEditor.this);
		builder2.setView(textEntryView2);
		builder2.setTitle(R.string.textRenameList)
		.setCancelable(true)
		.setPositiveButton(R.string.ok, new RenameListClickListener(ListEditor.this, editText2, listid))
		.setNegativeButton(R.string.cancel, new CancelListDialogListener(ListEditor.this));
		AlertDialog alert2 = builder2.create();
		alert2.show();
	}
	
	/**
	 * Renames the list whose adapter item id sits at the selected row.
	 */
	public void btnListViewRenameList(View v) {
		long listid = this.getListAdapter().getItemId(selectedPosition);
		doRenameList(listid);
	}
	
	/**
	 * Asks for confirmation before DeleteAllListsClickListener acts; the menu item is shown only
	 * in dev mode.
	 */
	public void doDeleteAllLists(){
		AlertDialog.Builder builder = new AlertDialog.Builder(ListEditor.this);
		builder.setMessage("REALLY DELETE ALL LISTS?\n\n"+getString(R.string.textCannotBeUndone))
		       .setCancelable(true)
		       .setPositiveButton(R.string.ok, new DeleteAllListsClickListener(ListEditor.this))
		       .setNegativeButton(R.string.cancel, new CloseDialogListener(ListEditor.this));
		AlertDialog alert = builder.create();
		alert.setTitle(getString(R.string.menuTitle_DeleteAllLists));
		alert.setIcon(R.drawable.delete);
		alert.show();
	}
	
	/**
	 * With confirm, the user must answer the dialog, because it cannot be cancelled, and
	 * DeleteListClickListener does the deletion. Without confirm, the list is deleted at once; if
	 * it was the caller's list, currentListId becomes 0 so the caller is not handed a deleted
	 * list.
	 */
	public void doDeleteList(long listid, boolean confirm) {
		if (confirm){
			String listTitle = tasksDb.getListTitle(listid);
			AlertDialog.Builder builder = new AlertDialog.Builder(ListEditor.this);
			builder.setMessage("Delete '"+listTitle+"' and ALL tasks in list?")
			       .setCancelable(false)
			       .setPositiveButton("Yes", new DeleteListClickListener(ListEditor.this, listid, listTitle))
			       .setNegativeButton("No", new CancelDialogListener2(ListEditor.this));
			AlertDialog alert = builder.create();
			
			alert.setTitle(getString(R.string.textDeleteList)+"?");
			alert.setIcon(R.drawable.delete);
			alert.show();
		} else {
			tasksDb.deleteList(listid);
			if (currentListId == listid){
				currentListId = 0;
			}
		}		
	}
	
	/** Rebuilds the cached details and colours and redraws, as after a list is created. */
	void reloadLists() {
		createAllDetails();
		getListColours();
		refreshListKeepScroll();
	}
	
	/** Called once selective sync is switched on: the rows then show their sync buttons. */
	void showAccountLists() {
		selectiveSync = prefs.getBoolean("gtasks_selective_sync", false);
		refreshListKeepScroll();
	}
	
	/** The current list was deleted: the main screen is handed 0, as doDeleteList does. */
	void selectNewList() {
		currentListId = 0;
	}
	
	/**
	 * Reloads the local totals and redraws the details bar.
	 */
	void updateTaskbar() {
		getDetailsBar();
		showDetailsBar();
	}
	
	/**
	 * Reattaches both button click listeners to this activity.
	 */
	void setupAllActionsListener() {
		addListButton.setOnClickListener(this);
		taskListButton.setOnClickListener(this);
	}
	
	/** Re-arms the due and reminder alarms once a list and its tasks are gone. */
	void onStart3() {
		resetAlarms(this);
	}
	
	public void btnListViewDeleteList(View v) {	
		doDeleteList(selectedListId, true);
	}
	
	/**
	 * Moves the selected row up one place by position. On success the caches are rebuilt, and the
	 * selection and scroll both follow the row up. Example: selected row 3 with row 1 first
	 * visible becomes selected row 2 with row 0 first visible.
	 */
	public void btnListViewMoveUpList(View v) {
		int index = selectedPosition;
		boolean moved = tasksDb.moveListUp(index);		

		if (moved){
			createAllDetails();
			getListColours();			    		
			int ind = listView.getFirstVisiblePosition();
			View rv = listView.getChildAt(0);
			int top = (rv == null) ? 0 : rv.getTop();
			selectedPosition--;
			refreshList();
			listView.setSelectionFromTop(--ind, top);
		}		
	}
	
	/**
	 * Mirror of btnListViewMoveUpList: on success, the selection and the first visible row each
	 * move down one place.
	 */
	public void btnListViewMoveDownList(View v) {
		int index = selectedPosition;
		boolean moved = tasksDb.moveListDown(index);

		if (moved){
			createAllDetails();
			getListColours();			    	
			int ind = listView.getFirstVisiblePosition();
			View rv = listView.getChildAt(0);
			int top = (rv == null) ? 0 : rv.getTop();
			selectedPosition++;
			refreshList();
			listView.setSelectionFromTop(++ind, top);
		}		
	}
	
	/**
	 * Toggles the selected list's hidden flag and redraws at the same scroll position.
	 */
	public void btnListViewHideList(View v) {
		tasksDb.toggleListHidden(selectedListId);
		int index = listView.getFirstVisiblePosition();
		View rv = listView.getChildAt(0);
		int top = (rv == null) ? 0 : rv.getTop();
		refreshList();
		listView.setSelectionFromTop(index, top);
	}
	
	/**
	 * Schedules both the due-task receiver and the reminder receiver to run 500 ms from now.
	 */
	static void resetAlarms(ListEditor editor) {
		editor.setNextDueTask();
		editor.setNextReminder();
	}
	
	public void setNextDueTask() {
		Intent taskDueReceiverIntent = new Intent(this, TaskDueReceiver.class);		
		taskDueReceiverIntent.setData(Uri.parse("com.iss.tasksplus"));
		taskDueReceiverIntent.putExtra("taskid", -1L);
		taskDueReceiverIntent.putExtra("setNextDueTaskAlarm", false);
		taskDueReceiverIntent.putExtra("duedate", true);
		taskDueReceiverIntent.putExtra("reminder", true);
		// Both PendingIntents share the request code and data but target different receiver
		// classes, so they stay distinct. FLAG_UPDATE_CURRENT refreshes the extras, and
		// AlarmManager.set replaces an earlier alarm for the same PendingIntent, so repeated calls
		// leave one pending alarm per receiver.
		PendingIntent taskDueReceiverPendingIntent = PendingIntent.getBroadcast(this, 45464748, taskDueReceiverIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    	AlarmManager mgr = (AlarmManager) this.getSystemService(ALARM_SERVICE);	
		// RTC_WAKEUP fires even while the device is asleep.
		mgr.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+500, taskDueReceiverPendingIntent);
	}
	
	public void setNextReminder() {
		Intent taskDueReceiverIntent = new Intent(this, TaskReminderReceiver.class);		
		taskDueReceiverIntent.setData(Uri.parse("com.iss.tasksplus"));
		taskDueReceiverIntent.putExtra("taskid", -1L);
		taskDueReceiverIntent.putExtra("setNextReminderAlarm", true);
		PendingIntent taskDueReceiverPendingIntent = PendingIntent.getBroadcast(this, 45464748, taskDueReceiverIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    	AlarmManager mgr = (AlarmManager) this.getSystemService(ALARM_SERVICE);	
		mgr.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+500, taskDueReceiverPendingIntent);
	}

	/**
	 * On API 11 and later cursors are not handed to the activity. This class closes its cursor
	 * itself in refreshList, onStop and onDestroy.
	 */
	@Override
	public void startManagingCursor(Cursor cur){
		if (Build.VERSION.SDK_INT < 11){
			super.startManagingCursor(cur);
		}
	}
	
	/**
	 * Redraws and scrolls so the selected row sits 60 pixels below the top of the list.
	 */
	static void refreshListAtSelection(ListEditor editor) {
		int index = editor.listView.getFirstVisiblePosition();
		String lastVisible = "lastvis = "+editor.listView.getLastVisiblePosition();
		View v = editor.listView.getChildAt(0);
		int top = (v == null) ? 0 : v.getTop();
		editor.refreshList();
		editor.listView.setSelectionFromTop(editor.selectedPosition, 60);
	}
	// =====================================================================================
	public void doMoveListTop(long listid) {
		// On success the moved list becomes the selected row at position 0, and the view jumps
		// there before the redraw.
		boolean moved = tasksDb.moveListTop(listid);
		if (moved){
			createAllDetails();
			getListColours();
			selectedListId = listid;
			selectedPosition = 0;
    		listView.setSelection(selectedPosition);
			refreshListKeepScroll();
		}		
	}
	
	/**
	 * On success the moved list is selected at the last position of the current row count.
	 */
	public void doMoveListBottom(long listid) {
		boolean moved = tasksDb.moveListBottom(listid); 
		if (moved){
			createAllDetails();
			getListColours();
			selectedListId = listid;
			selectedPosition = this.listView.getCount() - 1;
    		listView.setSelection(selectedPosition);
			refreshListKeepScroll();
		}		
	}
	
	/**
	 * Goes back from a backup's lists to the backup files. backupDb must be set, since it is
	 * closed here without a null check; the mode is set to 10 first so showDetailsBar hides the
	 * bar.
	 */
	public void exitBackupListMode(){
		currentMode = 10;
		backupDb.close();
		bottomBar.setVisibility(View.GONE);
		showDetailsBar();
		titleView.setText(R.string.textBackupRestore);
		new RefreshBackupsTask(ListEditor.this, appContext).execute();
	}
	
	/**
	 * Deletes the named file from the TasksPlus folder on external storage. If the folder is
	 * missing it is created and false is returned; otherwise the result is that of File.delete,
	 * which is also false when the file does not exist.
	 */
	static boolean deleteBackupFile(String backupFilename) {
		File backupFolder = new File(Environment.getExternalStorageDirectory(), "TasksPlus");
		boolean deleted;
		if (!backupFolder.exists()) {
			backupFolder.mkdirs();
			deleted = false;
		} else {
			deleted = new File(backupFolder, backupFilename).delete();
		}
		return deleted;
	}
	
	/**
	 * Unpacks the named backup file into the local temporary backup database.
	 * The backup file is a zip holding "tpbak", which is itself a zip holding the "tpb" database.
	 */
	@TargetApi(Build.VERSION_CODES.FROYO)
	public boolean fetchBackupDatabase(String backupFilename){
		// Returns true only after both zip layers unpack. A missing folder, no matching non-empty
		// .bak or .abk file, an invalid zip, or an I/O or zip error all give false.
		boolean ok = false;		
		File backupFolder = new File(Environment.getExternalStorageDirectory(), "TasksPlus");
		if (!backupFolder.exists()) {
		    backupFolder.mkdirs();
		} else {
			File[] backupFiles = backupFolder.listFiles(); 	    	
	    	if (backupFiles == null || backupFiles.length == 0) {
	    		// do nothing
	    	} else {
	    		for (File file : backupFiles) {
	    			String filename = file.getName();
	    			// The last three characters of a file name decide whether it counts as a
	    			// backup.
	    			String ext = filename.substring(filename.length()-3, filename.length());
	    			String typicalExt = "bak";
	    			String typicalAutoExt = "abk"; // Auto-backup
	    			
	    			if (ext.equals(typicalExt) || ext.equals(typicalAutoExt)){
	    				String s = new StringBuilder(filename).append(" is a backup file").toString(); 	    			 
	    			   
	    				if (file.getName().equals(backupFilename) && file.length() > 0){
		    				// tpb.tmp in the app's database folder is the target, the same file
		    				// that BackupDbHelper later opens.
		    				File tmp_tpbak_db = appContext.getDatabasePath("tpb.tmp");				
		    				try {
		    					tmp_tpbak_db.createNewFile();	    				
		    					String password = "";	
		    					String folder = tmp_tpbak_db.getParent();	    				
		    					
		    					ZipFile z = new ZipFile(file);	
		    					if(z.isValidZipFile()) {
		    						if (password.length() != 0){
		    	    					z.setPassword(password);
		    	    				}
		    						// The inner zip tpbak is extracted into the database folder
		    						// first, then tpb is extracted out of it.
		    						z.extractFile("tpbak", folder);
		    						File tpbak_db = appContext.getDatabasePath("tpbak");
		    						
		    						//Unzip tpb from inside tpbak
		    						ZipFile z2 = new ZipFile(tpbak_db);
		    						if(z2.isValidZipFile()) {
		    							if (password.length() > 0){
			    	    					z2.setPassword(password);
			    	    				}
		    							z2.extractFile("tpb", folder);
		    							
		    							// tpb is renamed onto tpb.tmp and the intermediate tpbak
		    							// is removed, leaving the temporary database in place.
		    							appContext.getDatabasePath("tpb").renameTo(tmp_tpbak_db);
			    							
			    						tpbak_db.delete();
		    							return true;
		    						}		    							
			    				} 
		    					return ok;
		    				} catch (IOException e) {
		    					e.printStackTrace();
		    					return ok;
		    				} catch (ZipException e) {
		    					e.printStackTrace();
		    					return ok;
		    				}		    			
	    				}    			
	    			}    			
	    		} 
	    	}	   
		}
		return ok;
	}
	
	/**
	 * Opens backupDb on tpb.tmp, creating the helper once and reopening after a close, and returns
	 * a cursor over its non-deleted lists ordered by _id. Returns null when opening fails or when
	 * the backup's version is newer than the local database. The caller owns and closes the
	 * cursor.
	 */
	public Cursor fetchBackupDatabaseLists(){
		Cursor cursor2 = null;
		if (backupDbHelper == null){
			backupDbHelper = new BackupDbHelper(appContext, "tpb.tmp");
		}
		try{
			if (backupDb == null){
				backupDb = backupDbHelper.getWritableDatabase();	
			} else if (!backupDb.isOpen()){
				backupDb = backupDbHelper.getWritableDatabase();	
			}	
				
       	} catch (Exception e) {
			e.printStackTrace();
			return cursor2;
		}
		
	    //check if database is too new
	    if (backupDb.getVersion() <= tasksDb.getVersion()){
	    	if (backupDb.isOpen()) {	    		
	    		cursor2 = backupDb.query("backup_listtable", null, "d = 0", null, null, null, "_id");
	    	}
	    	if (cursor2 != null) {
	        	String c = "Backup list count = "+cursor2.getCount();
	    	}
	    }		
	    return cursor2;
	}
    
	// ====================================================================================
	
	private boolean showRestoreListDialog2(long backupListRowId, int restore_method){
		// Nothing happens unless a backup is open.
		if (backupDb == null || !backupDb.isOpen()) {
			// do nothing
		} else {
			int dbVer = tasksDb.getVersion();
			int backupDBVer = backupDb.getVersion();
			// A backup with a newer version is refused with an error dialog.
			if (backupDBVer > dbVer){
				displayDatabaseTooNewDialog(backupDBVer, dbVer);
			} else {
				String restoreListName = getBackupString("backup_listtable", backupListRowId, "ln");      		
				
				String title = "";
				String message = "";
						    
		    	// Restore (10) and append (40) need the local match, so showRestoreListOptions
		    	// builds their dialog; recreate (20) and overwrite (30) are confirmed here and
		    	// carried out through TypedActionClickListener.
		    	switch (restore_method){
		    	case 10:
		    		showRestoreListOptions(backupListRowId, restore_method);
		    		return true;
		    	case 20:
		    		title = getString(R.string.textRecreateNewList);
		    		message = getString(R.string.alertRecreateListAsNew, restoreListName.trim());
		    		break;
		    	case 30:
		    		title = getString(R.string.textOverwriteList);
		    		message = getString(R.string.alertOverwriteMatchingLocalList, restoreListName.trim());
		    		break;
		    	case 40:
		    		showRestoreListOptions(backupListRowId, restore_method);
		    		return true;
		    	default:
		    		break;
		    	} // end switch

    			AlertDialog.Builder builder = new AlertDialog.Builder(ListEditor.this);
    			builder.setTitle(title)
    			.setIcon(android.R.drawable.ic_menu_info_details)
    			.setMessage(message)
    			.setCancelable(true)
    			.setPositiveButton(R.string.ok, new TypedActionClickListener(ListEditor.this, restore_method, backupListRowId))
    			.setNegativeButton(R.string.cancel, new CancelRestoreDialogListener(ListEditor.this));
    			AlertDialog alert = builder.create();					    			
    			alert.show();
			}	
		}		
		return true;
	}
	
	/**
	 * Confirms restoring or recreating every list of the open backup. For 100 and 110 the positive
	 * button keeps sync data, and a neutral button that clears it is added; each button passes the
	 * method code to its own listener.
	 */
	private void showRestoreAllDialog2(final int method) {	
		String title = "";
		String message = "";
		String positiveButtonText = getString(R.string.ok);
		String neutralButtonText = getString(R.string.textRestoreSync);
		
    	//check if database is too new
		if (backupDb == null || !backupDb.isOpen()) {
			// do nothing
		} else {
			int dbVer = tasksDb.getVersion();
			int backupDBVer = backupDb.getVersion();
			if (backupDBVer > dbVer){
				displayDatabaseTooNewDialog(backupDBVer, dbVer);
			} else {		
		    	switch (method){
				case 100:
				case 110:
					title = getString(R.string.menuTitleRestoreAllLists)+"?";
					message = getString(R.string.textRestoreAllSummary)
						+"\n\n"+getString(R.string.alertBackupKeepGoogleTaskSync)+"\n("+getString(R.string.textMustBeLoggedIn)+")";
					
					positiveButtonText = getString(R.string.textRestoreSync);	
					neutralButtonText = getString(R.string.textClearSync);
					break;
				case 200:
				case 210:
					title = getString(R.string.menuTitleRecreateAllLists)+"?";
					message = getString(R.string.textRecreateAllSummary);
					break;
		    	}
		    	
		    	AlertDialog.Builder builder = new AlertDialog.Builder(ListEditor.this);
				builder.setTitle(title)
				.setIcon(android.R.drawable.ic_menu_info_details)
				.setMessage(message)
				.setCancelable(true)
				.setPositiveButton(positiveButtonText, new ModeSelectClickListener(ListEditor.this, method))
				.setNegativeButton(R.string.cancel, new CancelPromptDialogListener(ListEditor.this));
				if (method == 100 || method == 110) {
					builder.setNeutralButton(neutralButtonText, new ModePromptClickListener(ListEditor.this, method));
				}
				AlertDialog alert = builder.create();					    			
				alert.show();
			}
		}		
	}
	
	/**
	 * Starts ListRestoreTask for every non-deleted list of the open backup. 100 restores without
	 * sync data and 110 with it, both as method 10; 200 and 210 recreate with sync data as method
	 * 20; any other code passes method 0 without sync data. Returns false when backupDb is closed
	 * or an exception occurs, true otherwise.
	 */
	final boolean restoreBackupLists(int restore_action){
		boolean restoreSyncInfo = false;	
		int restoreMethod = 10;
		
		if (backupDb.isOpen()) { 
			try {
				Cursor listCursor = null;
				switch (restore_action){
		    	case 100:
		    		restoreSyncInfo = false;
		    		break;
		    	case 110:
		    		restoreSyncInfo = true;
		    		break;
		    	case 200:
		    	case 210:
		    		restoreSyncInfo = true;
		    		restoreMethod = 20;
		    		break;
		    	default:
		    		restoreSyncInfo = false;
		    		restoreMethod = 0;
		    	}
				
				listCursor = backupDb.rawQuery("SELECT * FROM backup_listtable WHERE d = 0", null);
				if (listCursor != null){
					// The ids are collected and the cursor closed before the task starts.
					long[] backupListIds = new long[listCursor.getCount()];							
					int list = 0;
						
					while (listCursor.moveToNext()) {	
						backupListIds[list] = listCursor.getLong(listCursor.getColumnIndex("_id"));
						String s="List id to RESTORE/RECREATE = " +backupListIds[list] + " - '" + listCursor.getLong(listCursor.getColumnIndex("ln"))+"'";
						list++;
					}
					
					listCursor.close();
					
					ListRestoreTask restoreBackupListsTask = new ListRestoreTask(ListEditor.this, appContext, backupListIds, restoreMethod, true);
					restoreBackupListsTask.setKeepGTaskIds(restoreSyncInfo);
					restoreBackupListsTask.execute();
					return true;
				}	
				return true;
			} catch (Exception e){
				String w = "getBackupListValue EXCEPTION = "+e.getMessage();
				e.printStackTrace();
			}
	    }
		return false;
	}
	
	/**
	 * Builds the dialog for one backup list from its match with a local list. For method 10 the
	 * text depends on whether a match exists; without one, it also depends on whether the list's
	 * gid belongs to a local account, which adds a clear-sync neutral button.
	 */
	final boolean showRestoreListOptions(final long backupListRowId, int restore_method){
		String positiveButtonText = getString(R.string.ok);
	    String neutralButtonText = "";
	    String title = "";
	    String message = "";	    
		
		String restoreListName = getBackupString("backup_listtable", backupListRowId, "ln");   
		
		long[] matchInfo = getMatchingStatus(backupListRowId);
		long matchingLocalList = matchInfo[1];
		
    	switch (restore_method){    	
	    	case 10: // restore into the matching local list if there is one, otherwise recreate it
	    		title = getString(R.string.textRestore)+" '"+restoreListName.trim()+"'";  	
	    		
	    		// -100 is the no-match status from getMatchingStatus.
	    		if (matchInfo[0] == -100){
				    message += getString(R.string.textNoMatchingLocalList)+"\n";
				    message += getString(R.string.textRecreateNewFromBackup); 	    				    					

					if (isBackupListUsingSameLocalAccount(getBackupString("backup_listtable", backupListRowId, "gid"))){
				    	message +="\n\n"+getString(R.string.alertBackupKeepGoogleTaskSync)+" ("+getString(R.string.textMustBeLoggedIn)+")";
				    	positiveButtonText = getString(R.string.textRestoreSync);
				    	neutralButtonText = getString(R.string.textClearSync);
					} else {
						positiveButtonText = getString(R.string.textRecreateNewList);
						neutralButtonText = "";
				    }
				} else {
					message += getString(R.string.textMatchingLocalList)+"\n";
					message += getString(R.string.alertRestoreListMatching); 	
					positiveButtonText = getString(R.string.textRestore);
					neutralButtonText = "";
				}
	    		break;
	    	case 20:
	    		title = getString(R.string.textRecreateNewList);
	    		message = getString(R.string.alertBackupListSyncedWithGoogleTasks)
	    				+"\n" + getString(R.string.alertRecreateNewListSummary);
	    		neutralButtonText = "";
	    		break;
	    	case 30:
	    		title = getString(R.string.textOverwrite);		    			
	    		message += getString(R.string.alertBackupListSyncedWithGoogleTasks)+"\n";
	    		message += getString(R.string.alertOverwriteListSummary);
	    		positiveButtonText = getString(R.string.textOverwrite);
	    		neutralButtonText = getString(R.string.textOther)+"...";
	    		break;
	    	case 40:	    			
	    		title = getString(R.string.textAppendToList);
				
				if (matchInfo[0] == -100){
					positiveButtonText = getString(R.string.textSelect)+"...";
					message = getString(R.string.textSelectLocalList)+"\n";
					message += getString(R.string.alertAppendToListSummary);
					neutralButtonText = "";
				} else {
    				positiveButtonText = getString(R.string.ok);
    				neutralButtonText = getString(R.string.textOther)+"...";
    				String append = getString(R.string.alertAppendBackupToLocal, restoreListName.trim());
    				
					message += append+"\n\n";
					message += getString(R.string.alertAppendToListSummary);	
	    		}	    						
	    		break;
	    	default:
	    		neutralButtonText = "";
	    		message = "";
	    		title = "";
	    		break;
	    	} // end switch
    	
    	// Without a local match, every method except 10 skips the dialog: 20 recreates at once
    	// through ListRestoreTask, while 30 and 40 let the user pick a target list with nothing
    	// preselected.
    	if (matchInfo[0] == -100 && restore_method != 10) {     		
    		switch (restore_method){   			
    		case 10:
    			new ListRestoreTask(ListEditor.this, appContext, backupListRowId, 20).execute();
    			break;
    		case 20:
    			new ListRestoreTask(ListEditor.this, appContext, backupListRowId, restore_method).execute();
    			break;
    		case 30:
    			doRestoreToListSelector(backupListRowId, -1, restore_method);
    			break;
    		case 40:
    			doRestoreToListSelector(backupListRowId, -1, restore_method);
    			break;
			default:
				break;
    		}
    	} else {
	    	AlertDialog.Builder builder = new AlertDialog.Builder(ListEditor.this);
	    	builder.setTitle(title)
			.setIcon(android.R.drawable.ic_menu_info_details)
			.setMessage(message)
			.setCancelable(true)
			.setPositiveButton(positiveButtonText, new RestoreClickListener(ListEditor.this, restore_method, matchInfo, backupListRowId, matchingLocalList))
			.setNegativeButton(R.string.cancel, new CancelRestoreDialogListener(ListEditor.this));
			// The neutral button is added only when its text is non-empty.
			if (neutralButtonText.length() > 0) {
				builder.setNeutralButton(neutralButtonText, new RestoreOptionClickListener(ListEditor.this, restore_method, backupListRowId, matchingLocalList));
			}
			AlertDialog alert = builder.create();					    			
			alert.show();	    		
    	}
	    		
    	return true; 
	}
	
	
	/**
	 * Restores the tasks of a backup list into a local list.
	 * <p>10 with a local list id clears that list first, 20 (or 10 with local list id 0) creates a new list,
	 * 30 overwrites the local list and 40 appends to it.
	 * 
	 * @param backupListRowId
	 * @param localListId
	 * @param restore_method
	 * @param restore_sync_information keep the Google list and task ids
	 */
	boolean restoreList(long backupListRowId, long localListId, int restore_method, boolean restore_sync_information){
		final String doRestoreListString = "doRestoreList(backupListId = "+backupListRowId
			+", localListId = "+localListId
			+", restoreMethod = "+restore_method+") - MUST STRIP GOOGLE LIST ID's AND GOOGLE TASK ID's";

		String backupListName = getBackupString("backup_listtable", backupListRowId, "ln");
		long listOriginalId = getBackupLong("backup_listtable", backupListRowId, "orig_lid");
        boolean allOk = true;
        long restoreListId = localListId;
        int localListSizeBeforeAppend = 0;
        
        if (!backupDb.isOpen()) {
        	allOk = false;
        } else {
        	// Method 10 with a local list first marks that list with markLocalListToDELETEALL and
        	// deletes its tasks, so the backup's tasks replace them.
        	if (restore_method == 10 && localListId > 0){
        		// Restore list to LOCAL existing list
        		if (localListId > 0){				        			
        			tasksDb.markLocalListToDELETEALL(localListId, 1);
        			tasksDb.deleteAllTasksInList(localListId, true);
        		}
        	} else if (restore_method == 20 || (restore_method == 10 && localListId == 0)) {
        		// Create new local list and insert tasks
        		TaskList list = new TaskList();
        		// A new list takes its name, sort, colour, mode and agenda settings from the
        		// backup row.
        		list.setName(backupListName);		
        		list.setSortBy((int)getBackupLong("backup_listtable", backupListRowId, "sb"));
        		list.setThenBy((int)getBackupLong("backup_listtable", backupListRowId, "s_as"));
        		list.setColour((int)getBackupLong("backup_listtable", backupListRowId, "col"));
        		list.setCurrentMode((int)getBackupLong("backup_listtable", backupListRowId, "c_md"));
        		list.setAgenda((int)getBackupLong("backup_listtable", backupListRowId, "ag"));	
        		list.setSortParents((int)getBackupLong("backup_listtable", backupListRowId, "s_p"));
        		
	    		// When sync data is kept, the gid is first removed from any local list that has
	    		// it, so only the restored list carries it.
	    		if (restore_sync_information){
	    			list.setGoogleAccount(getBackupString("backup_listtable", backupListRowId, "g_acc"));
	    			list.setGoogleListId(getBackupString("backup_listtable", backupListRowId, "gid"));
	    			
	    			String tempAccount = "tempNewList.getGoogleAccount() = "+list.getGoogleAccount();
	    			String tempListId = "tempNewList.getGoogleListId() = "+list.getGoogleListId();
	    			
	    			// 'unsync' other task lists that have the same Google list id
	    			tasksDb.clearGListIdFromList(list.getGoogleListId());
	    			String cleared = "GListId '"+list.getGoogleListId()+"' cleared from existing lists";
	    			
	    			list.setDeleteTasksOnSync(2);
	    		}
	    		TaskList newList = new TaskList();
	    		// setFromBackup copies into a fresh list and is told whether to strip sync data; a
	    		// non-positive id from createList aborts the whole restore with false.
	    		newList.setFromBackup(list, true, !restore_sync_information, true);
	    		
	    		String newAccount = "newList.getGoogleAccount() = "+newList.getGoogleAccount();
    			String newListId = "newList.getGoogleListId() = "+newList.getGoogleListId();
	    		
	    		restoreListId = tasksDb.createList(newList);      		
	    		if (restoreListId <= 0){       			
 	        		return false;
        		}
        	} else if (restore_method == 40){
        		//get position of last task in database
        		// getMaxListPos gives the highest position (-1 when empty), one less than the count
        		localListSizeBeforeAppend = tasksDb.getMaxListPos(localListId) + 1;
        	} else {
        		if (restore_method == 30){
        			// Overwrite (30) empties the target list before the inserts.
        			tasksDb.deleteAllTasksInList(localListId, false);
        		}
        	}
        	
        	// Backup tasks belong to the list through an o_l value equal to its orig_lid; deleted
        	// tasks are skipped and the rest are read in l_p order.
        	Cursor taskCursor = backupDb.query("backup_tasktable", null, 
        			"o_l = "+listOriginalId+" AND d = 0", null, null, null, "l_p");
        	if (taskCursor != null){
	        	// Maps each backup task's orig_tid to its new local id, which the parent fix-up
	        	// pass needs.
	        	HashMap<Long, Long> restoredTasks = new HashMap<Long, Long>();
	        	try {
	        		// All inserts run in one tasksDb transaction; an exception sets allOk to false
	        		// before the transaction is ended.
	        		tasksDb.beginTransaction();
	    			String m = "Task count for list '"+backupListName+"' is: "+taskCursor.getCount();
	    			
	    			// One Task object is reused, with each row overwriting its fields before
	    			// createTask.
	    			Task backupTask = new Task();
					while(taskCursor.moveToNext()) {						
						long originalRowId = taskCursor.getLong(taskCursor.getColumnIndex("orig_tid"));
						
						// create the task from the Backup table
						backupTask.setTaskName(taskCursor.getString(taskCursor.getColumnIndex("t_na")));
						backupTask.setTaskNotes(taskCursor.getString(taskCursor.getColumnIndex("t_no")));
						backupTask.setPriority(taskCursor.getInt(taskCursor.getColumnIndex("pr")));								
						backupTask.setCompleted(taskCursor.getInt(taskCursor.getColumnIndex("co")) == 1 ? true : false);
						backupTask.setCompletedDate(taskCursor.getLong(taskCursor.getColumnIndex("c_d")));		
						backupTask.setStartDate(taskCursor.getLong(taskCursor.getColumnIndex("st")));
						backupTask.setUseDueDate(taskCursor.getInt(taskCursor.getColumnIndex("u_dd")) == 1 ? true : false);
						backupTask.setDueDate(taskCursor.getLong(taskCursor.getColumnIndex("dd")));	    				
						backupTask.setDueTimeType(taskCursor.getInt(taskCursor.getColumnIndex("u_dt")));
						backupTask.setUseReminder(taskCursor.getInt(taskCursor.getColumnIndex("u_rm")) == 1 ? true : false);
						backupTask.setReminder(taskCursor.getLong(taskCursor.getColumnIndex("rm")));
						backupTask.setAlarmState(taskCursor.getInt(taskCursor.getColumnIndex("al")));
						backupTask.setIndent(taskCursor.getInt(taskCursor.getColumnIndex("ind")));
						// The parent is still the backup's original id at this point; the second
						// pass replaces it.
						backupTask.setParentId(taskCursor.getLong(taskCursor.getColumnIndex("p")));
						backupTask.setDeleted(0);
						backupTask.setRepeatType(taskCursor.getInt(taskCursor.getColumnIndex("use_rpt")));		
						backupTask.setReminderType(taskCursor.getInt(taskCursor.getColumnIndex("rmd_du")));
						backupTask.setOwnerList(restoreListId);
						
						backupTask.setRepeatId(taskCursor.getLong(taskCursor.getColumnIndex("rpt_id"))); //set below
						backupTask.setReminderId(taskCursor.getLong(taskCursor.getColumnIndex("rmd_id"))); //set below
						
						backupTask.setLastModified(taskCursor.getLong(taskCursor.getColumnIndex("l_m")));

						// gid is copied only when sync data is kept.
						if (restore_sync_information){						
							backupTask.setLinked_GTaskId(taskCursor.getString(taskCursor.getColumnIndex("gid")));
						}						
						
						long newTaskId = tasksDb.createTask(backupTask);
						restoredTasks.put(originalRowId, newTaskId);
					}	
					tasksDb.setTransactionSuccessful();		
	        	} catch (Exception e){
	        		e.printStackTrace();
	        		allOk = false;
	        	} finally {
	        		taskCursor.close();
	        		tasksDb.endTransaction();
	        	}
		    		
	        	// Reset parent IDs of sub-tasks and recreate their Reminder and Repeat links.
	        	Cursor childCursor = tasksDb.fetchAllTasksInOwnerListByListPos(restoreListId);
	        	if (childCursor != null){
	        		try {
	        			tasksDb.beginTransaction();
			    		int count = childCursor.getCount();
			    		if (restore_method == 40){		    			
			    			//move memory pointer to correct pos minus 1 (because of the dbCursor.moveToNext() )
			    			String e = "localListSizeBeforeAppend-1 (because of the dbCursor.moveToNext() ) = "+(localListSizeBeforeAppend-1);    	
			    			// For an append the pre-existing tasks must not be touched. Example:
			    			// with 5 tasks already there (positions 0 to 4), the cursor is put on
			    			// row index 4, so the first moveToNext reads index 5. With 0 the cursor
			    			// stays before the first row.
			    			if (localListSizeBeforeAppend > 0){
			    				childCursor.moveToPosition(localListSizeBeforeAppend-1);		    				
			    			}
			    		}		    				
			    		
						while(childCursor.moveToNext()) {	
							long insertedTaskId = childCursor.getLong(childCursor.getColumnIndex("_id"));
							long parentTaskId = childCursor.getLong(childCursor.getColumnIndex("p"));		
							long reminderId = childCursor.getLong(childCursor.getColumnIndex("rmd_id"));
							long repeatId = childCursor.getLong(childCursor.getColumnIndex("rpt_id"));		
							
							Long restoredParentId = null;
							// Example: a backup task with orig_tid 7 restored as id 103, and a
							// child whose p is 7, gives the child parent 103. A parent outside
							// this list is not in the map, so the child's parent becomes 0.
							if (parentTaskId > 0){
								restoredParentId = restoredTasks.get(parentTaskId);
							}				
							
							Long restoredReminderId = null;
							Long restoredRepeatId = null;
							if (reminderId > 0){ // Create a new Reminder			
								// The backup reminder row is found by its orig_rmid and copied
								// into a new local reminder; a failed create leaves the id at 0.
								restoredReminderId = getBackupLongWhere("backup_remindertable", reminderId, "_id", "orig_rmid");
								
								if(restoredReminderId != null && restoredReminderId >= 0){
									Reminder reminderInfo = new Reminder();		
									
									Cursor reminderCursor = backupDb.query("backup_remindertable", null, 
						        			"_id = "+restoredReminderId, null, null, null, null);
									if (reminderCursor!= null){
										if (reminderCursor.moveToFirst()) {
											reminderInfo.setType(reminderCursor.getInt(reminderCursor.getColumnIndex("typ")));
											reminderInfo.setState(reminderCursor.getInt(reminderCursor.getColumnIndex("ste")));		
											reminderInfo.setReminderTime(reminderCursor.getLong(reminderCursor.getColumnIndex("tim")));
											reminderInfo.setBeforeUnits(reminderCursor.getInt(reminderCursor.getColumnIndex("bef_u")));
											reminderInfo.setBeforeValue(reminderCursor.getInt(reminderCursor.getColumnIndex("bef_v")));
											reminderInfo.setAutoSnoozeTime(reminderCursor.getLong(reminderCursor.getColumnIndex("asn_m")));
											reminderInfo.setAutoSnoozeInterval(reminderCursor.getLong(reminderCursor.getColumnIndex("asn_st")));
											reminderInfo.setNotifyType(reminderCursor.getInt(reminderCursor.getColumnIndex("no_typ")));
											reminderInfo.setVibrate(reminderCursor.getInt(reminderCursor.getColumnIndex("vib")));
											reminderInfo.setLed(reminderCursor.getInt(reminderCursor.getColumnIndex("led")));
											reminderInfo.setRingtone(reminderCursor.getString(reminderCursor.getColumnIndex("rng")));
											reminderInfo.setAction1(reminderCursor.getInt(reminderCursor.getColumnIndex("ac1")));
											reminderInfo.setAction2(reminderCursor.getInt(reminderCursor.getColumnIndex("ac2")));
											reminderInfo.setAction3(reminderCursor.getString(reminderCursor.getColumnIndex("ac3")));
											reminderInfo.setAction4(reminderCursor.getString(reminderCursor.getColumnIndex("ac4")));
											reminderInfo.setRemindAtDueTimeAlso(reminderCursor.getInt(reminderCursor.getColumnIndex("r_dta")) == 1);							
											reminderInfo.setLastUsedSnoozeUnits(reminderCursor.getInt(reminderCursor.getColumnIndex("lus_u")));
											reminderInfo.setLastUsedSnoozeValue(reminderCursor.getInt(reminderCursor.getColumnIndex("lus_v")));	
											
											reminderInfo.setIgnoreSilentTime((reminderCursor.isNull(reminderCursor.getColumnIndex("ig_si"))) ? 
													false : reminderCursor.getInt(reminderCursor.getColumnIndex("ig_si")) == 1);	
											
											restoredReminderId = tasksDb.createReminder(reminderInfo);
											if (restoredReminderId > 0){
												String r2 = "New Reminder created successfully at: "+restoredReminderId;
											} else {
												restoredReminderId = 0l;
											}			
										}
										reminderCursor.close();
									}			
								}						
							}					
							
							if (repeatId > 0){ // Create a new Repeat	
								// Repeats follow the same path, looked up through orig_rpid.
								restoredRepeatId = getBackupLongWhere("backup_repeattable", repeatId, "_id", "orig_rpid");
								if(restoredRepeatId != null && restoredRepeatId >= 0){
									Repeat repeatInfo = new Repeat();	
									
									Cursor repeatCursor = backupDb.query("backup_repeattable", null, 
						        			"_id = "+restoredRepeatId, null, null, null, null);
									if (repeatCursor!= null){
										if (repeatCursor.moveToFirst()) {
											repeatInfo.setRepeatType(repeatCursor.getInt(repeatCursor.getColumnIndex("typ")));			
											repeatInfo.setFromCompleted(repeatCursor.getInt(repeatCursor.getColumnIndex("rfc")) > 0);
											repeatInfo.setStartTime(repeatCursor.getLong(repeatCursor.getColumnIndex("st")));
											repeatInfo.setRepeatTime(repeatCursor.getLong(repeatCursor.getColumnIndex("rt")));
											repeatInfo.setRepeatValue(repeatCursor.getInt(repeatCursor.getColumnIndex("val")));
											repeatInfo.setHours(repeatCursor.getInt(repeatCursor.getColumnIndex("hrs")));
											repeatInfo.setMinutes(repeatCursor.getInt(repeatCursor.getColumnIndex("ms")));
											repeatInfo.setDaysFromString(repeatCursor.getString(repeatCursor.getColumnIndex("dys")));
											repeatInfo.setDayOfMonth(repeatCursor.getInt(repeatCursor.getColumnIndex("dom")));
											repeatInfo.setDayOfWeek(repeatCursor.getInt(repeatCursor.getColumnIndex("dow")));												
											repeatInfo.setMonth(repeatCursor.getInt(repeatCursor.getColumnIndex("mon")));					
											repeatInfo.setDayPosition(repeatCursor.getInt(repeatCursor.getColumnIndex("dpos"))); //ie. 3rd, 1st																	
											repeatInfo.setMonthlyYearlyType(repeatCursor.getInt(repeatCursor.getColumnIndex("myt")));	
											repeatInfo.setOccurrenceCount(repeatCursor.getInt(repeatCursor.getColumnIndex("occ_c")));	
											repeatInfo.setEndType(repeatCursor.getInt(repeatCursor.getColumnIndex("et")));
											repeatInfo.setEndValue(repeatCursor.getInt(repeatCursor.getColumnIndex("ev")));						
											repeatInfo.setEndDate(repeatCursor.getInt(repeatCursor.getColumnIndex("ed")));
											repeatInfo.setAutoRepeat_CompleteAction(repeatCursor.getInt(repeatCursor.getColumnIndex("comp_act")));
											repeatInfo.setNextOccurrenceType(repeatCursor.getInt(repeatCursor.getColumnIndex("nocc_t")));
											repeatInfo.setRepeatEvenIfComplete(repeatCursor.getInt(repeatCursor.getColumnIndex("r_ic")) == 1);
											repeatInfo.setRepeatAtDueTime_CompleteAction(repeatCursor.getInt(repeatCursor.getColumnIndex("nt")));										
											repeatInfo.setRemainComplete(repeatCursor.isNull(repeatCursor.getColumnIndex("rmn_com")) ? 
													false : repeatCursor.getInt(repeatCursor.getColumnIndex("rmn_com")) == 1);									
											
											restoredRepeatId = tasksDb.createRepeat(repeatInfo);
											if (restoredRepeatId > 0){
												String r2 = "New Repeat created successfully at: "+restoredRepeatId;
											} else {
												restoredRepeatId = 0l;
											}		
										}
										repeatCursor.close();
									}								
								}						
							}						
												
							// Missing parent, reminder or repeat links are written as 0.
							tasksDb.setTaskDetailsFromBackup(insertedTaskId, ((restoredParentId == null) ? 0L : restoredParentId), ((restoredReminderId == null) ? 0L : restoredReminderId), ((restoredRepeatId == null) ? 0L : restoredRepeatId));
						}
						// expandAll is applied to the whole restored list once all links are in
						// place, inside the same transaction.
						tasksDb.expandAll(restoreListId, false);
						tasksDb.setTransactionSuccessful();
						
	        		} catch (Exception e){
	            		e.printStackTrace();
	            	} finally {
	                	childCursor.close();
	            		tasksDb.endTransaction();
	            	}					
				}
        	}
        } 
        	
		return allOk;
	}
	
	/**
	 * @return null if not found, otherwise the value of column_to_return in the row with the given _id
	 */
	private String getBackupString(String table_name, long row_id_to_find, String column_to_return){
		// Returns column_to_return of the row with the matching _id, as a string. Returns null
		// when the row is missing, backupDb is closed or the query fails; backupDb must already be
		// set.
		String backupValue = null;  
		if (backupDb.isOpen()) {
			String s = "SELECT "+column_to_return+" FROM "+table_name+" WHERE _id = "+row_id_to_find;
	    	try{	   
	    		Cursor cursor = backupDb.rawQuery(s, null);
	    		if (cursor != null){
	    			if (cursor.moveToFirst()){
	    				backupValue = cursor.getString(0);
	    			}
	    			cursor.close();
	    		}			
        	} catch (Exception e){
        		String w = "getBackupListValue EXCEPTION = "+e.getMessage();
        		e.printStackTrace();
        		return null;
        	}
		}
		
		return backupValue;
	}
	
	/**
	 * Like getBackupString, but matches on where_column; the first matching row wins.
	 */
	private String getBackupStringWhere(String table_name, long row_id_to_find, String column_to_return, String where_column){
		String backupValue = null;  
		if (backupDb.isOpen()) {
			String s = "SELECT "+column_to_return+" FROM "+table_name+" WHERE "+where_column+" = "+row_id_to_find;
	    	try{	   
	    		Cursor cursor = backupDb.rawQuery(s, null);
	    		if (cursor != null){
	    			if (cursor.moveToFirst()){
	    				backupValue = cursor.getString(0);
	    			}
	    			cursor.close();
	    		}			
        	} catch (Exception e){
        		String w = "getBackupListValue EXCEPTION = "+e.getMessage();
        		e.printStackTrace();
        		return null;
        	}
		}
		
		return backupValue;
	}
	
	/**
	 * Matches a string value, which is passed as a bound argument rather than joined into the SQL.
	 */
	private String getBackupStringByValue(String table_name, String value_to_find, String value_to_return, String where_column){
		String backupValue = null;  
		if (backupDb.isOpen()) {
	    	try{	   
	    		Cursor cursor = backupDb.rawQuery("SELECT "+value_to_return+" FROM "+table_name+" WHERE "+where_column+" = ?", new String[] { value_to_find });
	    		if (cursor != null){
	    			if (cursor.moveToFirst()){
	    				backupValue = cursor.getString(0);
	    			}
	    			cursor.close();
	    		}			
        	} catch (Exception e){
        		String w = "getBackupListValue EXCEPTION = "+e.getMessage();
        		e.printStackTrace();
        		return null;
        	}
		}
		
		return backupValue;
	}
	
	/**
	 * Long variant of getBackupString; returns -1 when the row is missing, the database is closed
	 * or the query fails.
	 */
	private long getBackupLong(String table_name, long row_id_to_find, String column_to_return){
		long backupValue = -1;  
		if (backupDb.isOpen()) {
			String s = "SELECT "+column_to_return+" FROM "+table_name+" WHERE _id = "+row_id_to_find;
	    	try{	   
	    		Cursor cursor = backupDb.rawQuery(s, null);
	    		if (cursor != null){
	    			if (cursor.moveToFirst()){
	    				backupValue = cursor.getLong(0);
	    			}
	    			cursor.close();
	    		}			
        	} catch (Exception e){
        		String w = "getBackupListValue EXCEPTION = "+e.getMessage();
        		e.printStackTrace();
        		return -1;
        	}
		}
		
		return backupValue;
	}
	
	/**
	 * Long variant of getBackupStringWhere; restoreList uses it to find a backup row by its
	 * original id, and it returns -1 when there is none.
	 */
	private long getBackupLongWhere(String table_name, long row_id_to_find, String column_to_return, String where_column){
		long backupValue = -1;  
		if (backupDb.isOpen()) {
			String s = "SELECT "+column_to_return+" FROM "+table_name+" WHERE "+where_column+" = "+row_id_to_find;
	    	try{	   
	    		Cursor cursor = backupDb.rawQuery(s, null);
	    		if (cursor != null){
	    			if (cursor.moveToFirst()){
	    				backupValue = cursor.getLong(0);
	    			}
	    			cursor.close();
	    		}			
        	} catch (Exception e){
        		String w = "getBackupListValue EXCEPTION = "+e.getMessage();
        		e.printStackTrace();
        		return -1;
        	}
		}
		
		return backupValue;
	}	

	/**
	 * Fixed at 1, so the mode 20 details bar always names one account.
	 */
	public int getBackupAccountCount(){
		return 1;
	}
	
	/**
	 * Counts non-deleted backup lists; returns 0 when backupDb is closed or the query fails.
	 */
	public int getBackupListCount(){
		int listCount = 0;  
		if (backupDb.isOpen()) {
	    	try{	   
	    		Cursor cursor = backupDb.rawQuery("SELECT * FROM backup_listtable WHERE d = 0", null);
	    		listCount = (cursor != null) ? cursor.getCount() : 0;
	    		if (cursor != null){
	    			cursor.close();
	    		}
        	} catch (Exception e){
        		String w = "getBackupListCount EXCEPTION = "+e.getMessage();
        		e.printStackTrace();
        	}
		}
		
		return listCount;
	}
	
	/**
	 * Counts non-deleted backup tasks. A backupListId of 0 or less counts all of them and ignores
	 * listIdColumn, so null is accepted there; otherwise only rows whose listIdColumn equals the
	 * id are counted. Example: (5, "o_l") counts tasks with o_l = 5.
	 */
	public int getBackupTaskCount(long backupListId, String listIdColumn){
		int taskCount = 0;  
		if (backupDb.isOpen()) {
			String sql = "SELECT * FROM backup_tasktable WHERE d = 0";
			if (backupListId > 0){
				sql += " AND "+listIdColumn+" = "+backupListId;
			}
	    	try{	   
	    		Cursor cursor = backupDb.rawQuery(sql, null);
	    		taskCount = (cursor != null) ? cursor.getCount() : 0;
	    		if (cursor != null){
	    			cursor.close();
	    		}
        	} catch (Exception e){
        		String w = "getBackupTaskCount EXCEPTION = "+e.getMessage();
        		e.printStackTrace();
        		return 0;
        	}
		}		
		return taskCount;
	}
	
	/**
	 * The error text shows both the backup version and the local version.
	 */
	public void displayDatabaseTooNewDialog(int ver, int dbVer){
		String cannot = getString(R.string.textCannotRestoreDbTooNew, ver, dbVer);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(ListEditor.this);		
		builder.setTitle(getString(R.string.textError))
		.setIcon(android.R.drawable.ic_menu_info_details)
		.setMessage(cannot)
		.setPositiveButton(R.string.ok, new DismissDialogListener(ListEditor.this));
		AlertDialog alert = builder.create();					    			
		alert.show();		
	}
	
	/**
	 * Choose a local list to restore to
	 * @param fromlistId backup list row id
	 * @param selectedId list to preselect, -1 if none
	 * @param restoreMethod 
	 * @return true if the list cursor could be read
	 */
	protected boolean doRestoreToListSelector(final long fromlistId, long selectedId, final int restoreMethod) {
		// Offers all local lists alphabetically as single-choice items, taking the id from column
		// 0 and the name from column 2; ListChoiceClickListener gets the ids, the method and the
		// backup row to finish the restore.
		boolean listsExist = false;
		Cursor listCursor = tasksDb.fetchAllListsAlphabetically(true); //sort alphabetically = true
		if (listCursor != null) {
			String[] listNames = new String[listCursor.getCount()];
			final long[] listIds = new long[listCursor.getCount()];
			int index = 0;
			while (listCursor.moveToNext()) {				
				listIds[index] = listCursor.getLong(0);
				listNames[index++] = listCursor.getString(2);
			}
			 
			listCursor.close();
			
			// A selectedId of -1, or one that is not found, preselects the first entry.
			int currentListPos = getListPosFromId(selectedId, listIds);
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);	
			builder.setTitle(getString(R.string.textAppendToList));
			builder.setSingleChoiceItems(listNames, currentListPos, new ListChoiceClickListener(ListEditor.this, listIds, restoreMethod, fromlistId));
			builder.create().show();
			listsExist = true;
		} 
		return listsExist;
	}
	
	/**
	 * get the position of the list selected
	 * @param currentListId
	 * @param listIds
	 */
	public int getListPosFromId(long currentListId, final long[] listIds) {
		// Linear search that returns 0 when currentListId is -1 or absent. Example: ids {4, 9, 2}
		// with id 9 give 1.
		int currentListPos = 0;
		if (currentListId != -1){
			for(int counter = 0; counter < listIds.length; counter++) {
				if (currentListId == listIds[counter]) {
					currentListPos = counter;
					break;
				}
			}
		}
		return currentListPos;
	}

	/**
	 * Matches a backup list to a local list by its Google list id and by its list UUID.
	 * 
	 * @param backupListRowId
	 * @return	the status (-400 both match, -300 UUID only, -200 Google id only, -100 none)
	 *          and the matching local list id, -1 if none
	 */
	public long[] getMatchingStatus(long backupListRowId){
		long uuid_local_list_id = -1;
		long matched_local_list_id;
		
		boolean matched = false;
		String gtask_id = getBackupString("backup_listtable", backupListRowId, "gid");	
		if (gtask_id == null) gtask_id = "";
		// An empty gid skips the gid lookup; a match needs a local id above 0.
		if (gtask_id.length() > 0){
			matched_local_list_id = tasksDb.getListIdFromGListId(gtask_id, false);
			if (matched_local_list_id > 0) {
				matched = true;
			}
		} else {
			matched_local_list_id = -1;
		}
		
		boolean matchedUUID = false;
		String backup_UUID = getBackupString("backup_listtable", backupListRowId, "tp_luid");	
		if (backup_UUID == null) backup_UUID = "";
		if (backup_UUID.length() > 0){
			uuid_local_list_id = tasksDb.getListIdFromUUID(backup_UUID, false);
			if (uuid_local_list_id > 0) {
				matchedUUID = true;
			}
		}
				
		// When both lookups match, the gid match's list is returned, even if the UUID points to
		// another list. Example: a gid match on list 5 with no UUID match gives {-200, 5}.
		if (matched && matchedUUID) return new long[]{-400L, matched_local_list_id};
		else if (!matched && matchedUUID) return new long[]{-300L, uuid_local_list_id};
		else if (matched && !matchedUUID) return new long[]{-200L, matched_local_list_id};
		else return new long[]{-100L, -1L};
	}
	
	/**
	 * Takes the account from the list's gid through Utilities and returns true on the first local
	 * account equal to it.
	 */
	public boolean isBackupListUsingSameLocalAccount(String glist_id){	
		boolean same_google_account_local = false;
		
		String backup_account_id = Utilities.getGAccountFromGTaskId(glist_id);
		for (String localGAccountId : tasksDb.getLocalGAccounts()){
			if (localGAccountId.equals(backup_account_id)){
				same_google_account_local = true;
				break;
			}
		}
		return same_google_account_local;
	}
	
	/**
	 * Looks up a_na for the account whose gid equals ga_id; returns null when there is none.
	 */
	public String getBackupAccountName(String ga_id){	
		String gAccountName = getBackupStringByValue("backup_gaccounttable", ga_id, "a_na", "gid");
		
		return gAccountName;
	}
		
	/**
	 * Returns null when the backup list has no g_acc or no account row matches it.
	 */
	public String getBackupAccountName(long list_row_id){	
		// 1. get the account id of this backup list
		String g_account_id = getBackupStringWhere("backup_listtable", list_row_id, "g_acc", "_id");
		
		String gAccountName = null;
		if (g_account_id != null){
			// 2. get the account name for this account id
			gAccountName = getBackupAccountName(g_account_id);	
		}	
		
		return gAccountName;
	}
}
