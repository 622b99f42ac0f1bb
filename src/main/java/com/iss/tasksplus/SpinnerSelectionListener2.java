package com.iss.tasksplus;

import android.view.View;
import android.widget.AdapterView;

public final class SpinnerSelectionListener2 implements AdapterView.OnItemSelectedListener {

	AddTaskActivity2 activity = null;
	
	public SpinnerSelectionListener2(AddTaskActivity2 addTaskActivity2) {
		activity = addTaskActivity2;
	}

	/**
	 * The list spinner and the priority spinner share this listener. The parent's id decides which
	 * branch runs.
	 */
	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
    	String selectedMessage = "selectedListId=" + activity.selectedListId;
    	String currentMessage = "currentListId=" + activity.newOwnerListId;
    	if(parent.getId() == R.id.spnListSmall){
    		// position indexes _dbListIds, so the list spinner entries must stay in the same order as
    		// _dbListIds.
    		activity.newOwnerListId = activity._dbListIds[position];
    		String changedMessage = "currentListId=" + activity.newOwnerListId;
    		activity.currentTask.setOwnerList(activity.newOwnerListId);
            // The insert chooser is only updated when taskMode is 1.
            if(activity.taskMode==1)
            {
            	//If the list has changed, an insert position that depends on the list falls back to the default
            	if(activity.newOwnerListId!=activity.selectedListId && (activity.insertPosition==1 || activity.insertPosition==2))
            		activity.insertPosition = activity.defaultInsertPosition;
            	activity.refreshInsertChooserButton();
            }
    	}
        else if(parent.getId() == R.id.spnPriorityList){ 
        	activity.priority = position;
    		activity.currentTask.setPriority(activity.priority);
    		String priorityMessage = "PRIORITY: DO REFRESH pos = " + position;
    		// position indexes DEFAULT_COLOURS directly, so the priority spinner must not have more
    		// entries than that table.
    		activity.spinnerAdapter.setColor(ColorChooser.DEFAULT_COLOURS[position]);
    		// Only priority position 3 shows the preview in bold.
    		if(position != 3){
    			activity.spinnerAdapter.setBold(false);
    		}
    		else{
    			activity.spinnerAdapter.setBold(true);
    		}
    		activity.spinnerAdapter.notifyDataSetChanged();
        }
    }
    
    public final void onNothingSelected(AdapterView<?> parent){}
}
