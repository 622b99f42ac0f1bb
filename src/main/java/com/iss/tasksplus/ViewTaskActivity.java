/*
 * Shows one task's details. When viewMode is 1 (a deleted task), it also offers to recover the
 * task into a list or purge it permanently. onCreate reads the task id and mode from the intent
 * extras, loads the task, and fills the parallel list name and id arrays. It then populates the
 * read-only views. Those arrays feed the recovery dialog opened by the save button, with
 * getSpinListPosFromId choosing the preselected entry. The delete button asks for confirmation
 * before PurgeDeletedClickListener runs.
 */
package com.iss.tasksplus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iss.tasksplus.database.TaskDatabase;
import com.iss.tasksplus.utility.DateTimeUtil;

public class ViewTaskActivity extends Activity implements View.OnClickListener {

	TextView dueDateView;
	TextView dueTimeView;
	TextView reminderView;
	TextView listNameView;
	TextView priorityView;
	ImageView completedImage;
	TextView completedLabel;
	Button deleteButton;
	Button saveButton;
	EditText taskNameEdit;
	EditText taskNotesEdit;
	
	/**
	 * Defaults to 1 in onCreate. If extras exist but lack "viewtaskmode", Bundle.getInt yields 0,
	 * which leaves the fields editable and makes both buttons do nothing.
	 */
	public int viewMode; // 1 - viewing a deleted task
	
	/**
	 * Parallel to listIds: the same index gives a list's title and its id. Both stay null if the
	 * list cursor is null.
	 */
	private String[] listNames;
	long[] listIds;
	private static boolean alphabeticalOrder = true;
	/**
	 * Always set to true in onCreate, so lists are fetched alphabetically.
	 */
	private boolean sortAlphabetical;
	
	/**
	 * Stays 0 when the intent has no extras, and is also 0 if the "taskId" key is missing.
	 */
	long taskId;
	
	Task task;
	
	TasksPlusGS app;
	TaskDatabase db;
	Resources resources;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		app = (TasksPlusGS)(ViewTaskActivity.this.getApplicationContext());
        db = app.getDB();
		
		setContentView(R.layout.view_task_layout);
		
		resources = this.getResources();
		
		taskNameEdit = (EditText)findViewById(R.id.editTaskName);
		taskNotesEdit = (EditText)findViewById(R.id.editTaskNotes);
		dueDateView = (TextView)findViewById(R.id.textView_DueDate);
		dueTimeView = (TextView)findViewById(R.id.textView_DueTime);
		reminderView = (TextView)findViewById(R.id.textView_Reminder);
		listNameView = (TextView)findViewById(R.id.textView_TaskList);
		priorityView = (TextView)findViewById(R.id.textView_Priority);
		completedImage = (ImageView)findViewById(R.id.imgCompleted);
		completedLabel = (TextView)findViewById(R.id.textCompleted);
		
		deleteButton = (Button)findViewById(R.id.btnDelete);
		saveButton = (Button)findViewById(R.id.btnSave);
		deleteButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		
		task = new Task();
		taskId = 0;
		viewMode = 1;
		
		Intent task_intent = getIntent();
		Bundle extras = task_intent.getExtras();
		
		// Without extras, the blank Task, id 0 and mode 1 remain.
		if (extras != null) {
			taskId = extras.getLong("taskId");
			viewMode = extras.getInt("viewtaskmode");
			task = db.getTask(taskId);
		}
		
		sortAlphabetical = true;
		Cursor listCursor = null;
		// Retrieve list names and ids
		if (sortAlphabetical)
            listCursor = db.fetchAllListsAlphabetically(alphabeticalOrder);
        else
            listCursor = db.fetchAllListsByPosition(alphabeticalOrder);
		
		if (listCursor != null) {
			// Both arrays are sized from the cursor count and filled in cursor order. Column 0
			// supplies the id, and column 2 the title shown in the dialog.
			listNames = new String[listCursor.getCount()];
			listIds = new long[listCursor.getCount()];
			int x=0;
			while (listCursor.moveToNext()) {
				listIds[x] = listCursor.getLong(0);
				listNames[x] = listCursor.getString(2);
				String msg = "x=" + x +", listids=" + listIds[x] + ", listnames[]=" +
						listNames[x];
				x++;
			}
		    listCursor.deactivate();
			listCursor.close();
		}
				
		// Populate form with task data
		taskNameEdit.setHint(null);
		taskNameEdit.setText(task.getTaskName().toString());
		taskNotesEdit.setHint(null);
		taskNotesEdit.setText(task.getTaskNotes().toString());
		if (task.isUseDueDate()) dueDateView.setText(task.getDueDateString().toString());
		else dueDateView.setText("  ---");
		if (task.isUseDueTime()) dueTimeView.setText(task.getDueTimeString().toString());
		else dueTimeView.setText("---");
		if (task.isUseReminder()) reminderView.setText(DateTimeUtil.getTimeStr(task.getReminderLong(), true));
		else reminderView.setText("---");
		// Shows the list the task was deleted from. An id below 0, or an empty title, displays
		// "N/A".
		long listId = db.getListDeletedFrom(taskId);
			
		if (listId > -1) {
			String listname = db.getListTitle(listId);
			if (listname.length() > 0) listNameView.setText(listname);
			else listNameView.setText("N/A");
		}
		else listNameView.setText("N/A");
			
		// Priorities 0 to 3 map to the none, low, medium and high labels. Any other value shows
		// "none".
		switch (task.getPriority()) {
			case 0:
				priorityView.setText(getString(R.string.textNone));
				break;
			case 1:
				priorityView.setText(getString(R.string.textPriorityLow));
				break;
			case 2:
				priorityView.setText(getString(R.string.textPriorityMedium));
				break;
			case 3:
				priorityView.setText(getString(R.string.textPriorityHigh));
				break;
			default:
				priorityView.setText(getString(R.string.textNone));
				break;
		}
		// The checkbox drawable is set as the image's background to show whether the task is
		// completed.
		if (task.isCompleted()) {
			completedImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.checkbox_medium_ticked));
			// Opaque label colours: white beside a ticked box, grey beside an unticked one.
			completedLabel.setTextColor(0xffffffff);
		}
		else {
			completedImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.checkbox_medium_unticked));
			completedLabel.setTextColor(0xffaaaaaa);
		}
		
		// Only mode 1 locks the name and notes fields. Other modes leave them editable.
		if (viewMode == 1) {  // viewmode = 1, make all fields un-editable
			taskNameEdit.setEnabled(false);
			taskNameEdit.setClickable(false);
			taskNameEdit.setFocusable(false);
			taskNotesEdit.setEnabled(false);
			taskNotesEdit.setClickable(false);
			taskNotesEdit.setFocusable(false);
		}
	}
	
	/**
	 * Linear search for listid in listIds. It returns the matching index, or 0 when absent, which
	 * preselects the first entry. For example, with ids {4, 9, 12}, 9 gives 1 and 7 gives 0.
	 */
	public int getSpinListPosFromId(long listid) {
				
		int x=0;
		int maxNumber = listIds.length;
		long tempId = listid;
		for (x=0; x<maxNumber; x++) {
			if (tempId == listIds[x])
				return x;
		}
		return 0;
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // A menu is inflated only in mode 1. Its clear-all item is both disabled and hidden.
        if (viewMode == 1) {
        	inflater.inflate(R.menu.deleted_tasks_menu, menu);
        	menu.findItem(R.id.itemMenuDeletedTasks_ClearAll).setEnabled(false);  // deactivate clear all in options menu
        	menu.findItem(R.id.itemMenuDeletedTasks_ClearAll).setVisible(false);  // hide clear all in options menu
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	// The item id is not acted on; every selection falls through to the base class.
    	item.getItemId();
    	return super.onOptionsItemSelected(item);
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
		super.onStop();
	}
	
	@Override
	public void onClick(View v) {
		
		// Recovery targets the first list by default. If the task's recorded list id still has a
		// non-empty title, that list is preselected instead. Mode 0 ignores both buttons.
		if (v == saveButton) {
			// Restore task to list or alternative list
			if (viewMode == 1) {
				long deletedTaskId = taskId;
				long currentListId = db.getFirstList();
				String deletedListname = db.getListTitle(task.getDeleted());
				if (deletedListname.length() > 0) {
					currentListId = task.getDeleted();
						String msg = "currentListId = " + currentListId;
				}
							
				int defaultListPos = getSpinListPosFromId(currentListId);
				
				// The dialog lists every name from listNames. MoveTaskClickListener receives the
				// activity and task id and handles the chosen list.
				new AlertDialog.Builder(ViewTaskActivity.this)
					.setTitle("Recover to list")
					.setSingleChoiceItems(listNames, defaultListPos, new MoveTaskClickListener(ViewTaskActivity.this, deletedTaskId))
					.show();
			}
		}
		else if (v == deleteButton) {
			if (viewMode == 1) {
				// OK runs PurgeDeletedClickListener. Cancel passes a null listener, so the dialog
				// just closes.
				new AlertDialog.Builder(ViewTaskActivity.this)
		        	.setTitle("Permanently Delete Task?")
		        	.setIcon(R.drawable.delete)
		        	.setPositiveButton(android.R.string.ok, new PurgeDeletedClickListener(ViewTaskActivity.this))
		        	.setNegativeButton(android.R.string.cancel, null)
		        	.show();
			}
		}
			
		
		
	}
	
	
	
	
	
	
	

}
