/*
 * Refreshes task widgets or marks a task completed, choosing the action by which extra key the
 * broadcast carries. Keys are checked in the order listid, wgtId, tasksplus,
 * checkbox_complete_wait, and the first one found wins. With none of them, updateWidget is called
 * with 0. Any exception is printed and swallowed, so onReceive returns normally.
 */
package com.iss.tasksplus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.iss.tasksplus.database.TaskDatabase;
import com.iss.tasksplus.utility.Utilities;

/*
 * This receiver refreshes widgets or marks a task as completed,
 * depending on the extras of the broadcast
 */
public class WidgetUpdateReceiver extends BroadcastReceiver {
	/**
	 * These hold the ids from the most recently handled broadcast.
	 */
	long listId;
	long widgetId;
	Context context;
	TaskDatabase db;
	TasksPlusGS app;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		app = (TasksPlusGS) this.context.getApplicationContext();
		db = app.getDB(); 
		try	{
			// A missing extras bundle becomes an empty one, which leads to the final branch.
			Bundle extras  = 	intent.getExtras() != null ? intent.getExtras() : new Bundle();
			if(extras.containsKey("listid")){
				listId = extras.getLong("listid");
				// A positive list id goes to updateWidget2; zero or negative falls back to
				// updateWidget with 0.
				if(listId>0){
					Utilities.updateWidget2(this.context, db, listId, false, true);	
				}else{
					Utilities.updateWidget(this.context, db, 0, false,true);
				}
			}
			else if(extras.containsKey("wgtId")){
				widgetId = extras.getLong("wgtId");					
				// Both extras default to false and 0 when absent; with notifyOnly set, only
				// notifyScrollable runs instead of a full update.
				boolean notifyOnly = extras.containsKey("notifyOnly")?extras.getBoolean("notifyOnly"):false;
				int scrollableType = extras.containsKey("scrollable_type")?extras.getInt("scrollable_type"):0;
				if(notifyOnly)
					Utilities.notifyScrollable(this.context, db, widgetId, false, true, scrollableType);					
				else				
					if(widgetId>0){
						Utilities.updateWidgetWgtId(this.context, db, widgetId, false, true);					
					}else{
						Utilities.updateWidget(this.context, db, 0, false,true);
					}				
			}
			else if(extras.containsKey("tasksplus")){
				Utilities.updateTasksPlus(this.context);					
			}else if(extras.containsKey("checkbox_complete_wait")){
				long taskId = extras.getLong("taskid");
				listId = extras.getLong("currentListId");
				Utilities.doMarkCompleted(this.context, taskId, listId);		
			}
			else{
				Utilities.updateWidget(this.context, db, 0, false,true);			
			}
		} catch (Exception e) {	
			e.printStackTrace();
		}
	}
}
