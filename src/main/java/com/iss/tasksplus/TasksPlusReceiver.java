/*
 * Routes broadcasts to the main task screen by their action string. Some actions show or hide the
 * loading indicator and refresh the list position, while others mark a task complete, end a sync,
 * refresh alarms or reload settings. The receiver keeps no state of its own; every effect is a
 * call on the TasksPlus instance.
 */
package com.iss.tasksplus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

final class TasksPlusReceiver extends BroadcastReceiver
{
    final  TasksPlus tasksPlus;

    TasksPlusReceiver(TasksPlus tasksplus)
    {
        tasksPlus = tasksplus;
    }

    public final void onReceive(Context context, Intent intent)
    {
        // Actions "21" and "192" share the final else branch, which makes the loading indicator
        // visible; action "20" sets it to GONE again and reloads the list spinner.
        if(!intent.getAction().equals("21") && !intent.getAction().equals("192"))
        {
            if(intent.getAction().equals("20"))
            {
                tasksPlus.loadingProgress.setVisibility(8);
                tasksPlus.loadListSpinner();
                tasksPlus.refreshListPosition();
            } else
            if(intent.getAction().equals("190"))
            {
                tasksPlus.refreshListPosition();
            } else
            if(intent.getAction().equals("191"))
            {
                Bundle bundle = intent.getExtras();
                // getExtras must not be null for this action, and a missing taskid key reads as 0.
                long l = bundle.getLong("taskid");
                long l1 = bundle.getLong("listid");
                tasksPlus.markTaskCompleted(l);
            } else
            if(intent.getAction().equals("19"))
            {
                Bundle bundle1 = intent.getExtras();
                // A bundle without listid is ignored, while no bundle at all refreshes
                // unconditionally; with listid present, only a match with currentListId triggers a
                // refresh.
                if(bundle1 != null)
                {
                    if(bundle1.containsKey("listid"))
                    {
                        long l2 = bundle1.getLong("listid");
                        if(tasksPlus.currentListId == l2)
                            tasksPlus.refreshListPosition();
                    }
                } else
                {
                    tasksPlus.refreshListPosition();
                }
            } else
            if(intent.getAction().equals("101"))
            {
                Bundle bundle2 = intent.getExtras();
                if(bundle2 != null)
                {
                    int i = bundle2.getInt("progress_type");
                    int j = bundle2.getInt("value");
                    String s = bundle2.getString("text");
                    // Same progress extras as the sync screen. Type 7 (a sync error) with any value but 3
                    // ends the sync as failed; type 12 needs value exactly 999999 (the sync's end).
                    if(i == 7)
                    {
                        if(j != 3)
                            tasksPlus.onSyncError();
                    } else
                    if(i == 12 && j == 999999)
                        tasksPlus.onSyncFinished();
                }
            } else
            if(intent.getAction().equals("505"))
            {
                tasksPlus.refreshNextAlarms();
            } else
            if(intent.getAction().equals("500"))
            {
                tasksPlus.reloadSettings();
            }
        } else
        {
            tasksPlus.loadingProgress.setVisibility(0);
            tasksPlus.refreshListPosition();
        }
    }
}
