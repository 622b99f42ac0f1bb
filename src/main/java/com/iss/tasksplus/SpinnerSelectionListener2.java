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
    	String currentMessage = "currentListId=" + activity.currentListId;
    	if(parent.getId() == R.id.spnListSmall){
    		// position indexes listIds, so the list spinner entries must stay in the same order as
    		// listIds.
    		activity.currentListId = activity.listIds[position];
    		String changedMessage = "currentListId=" + activity.currentListId;
    		activity.editedTask.setOwnerList(activity.currentListId);
            // The insert chooser is only updated when taskMode is 1.
            if(activity.taskMode==1)
            {
            	//If the list has changed, an insert position that depends on the list falls back to the default
            	if(activity.currentListId!=activity.selectedListId && (activity.insertPosition==1 || activity.insertPosition==2))
            		activity.insertPosition = activity.defaultInsertPosition;
            	activity.refreshInsertChooserButton();
            }
    	}
        else if(parent.getId() == R.id.spnPriorityList){ 
        	activity.priority = position;
    		activity.editedTask.setPriority(activity.priority);
    		String priorityMessage = "PRIORITY: DO REFRESH pos = " + position;
    		// position indexes DEFAULT_COLOURS directly, so the priority spinner must not have more
    		// entries than that table.
    		activity.previewAdapter.setColor(ColorChooser.DEFAULT_COLOURS[position]);
    		// Only priority position 3 shows the preview in bold.
    		if(position != 3){
    			activity.previewAdapter.setBold(false);
    		}
    		else{
    			activity.previewAdapter.setBold(true);
    		}
    		activity.previewAdapter.notifyDataSetChanged();
        }
    }
    
    public final void onNothingSelected(AdapterView<?> parent){}
}
