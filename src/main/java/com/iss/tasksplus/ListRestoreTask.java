/*
 * Restores lists from a backup through editor.restoreList on a background thread behind a progress
 * dialog, then shows a toast chosen by operation. The toasts match the codes: 10 restore, 20
 * recreate, 30 overwrite a target list and 40 append tasks to a target list. The three
 * constructors supply a single list, a list plus a target, or an array of lists with
 * restoreMultiple. keepGTaskIds reaches every restoreList call, so setKeepGTaskIds must run before
 * execute. Elapsed time is measured from onPreExecute to onPostExecute.
 */
package com.iss.tasksplus;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

public final class ListRestoreTask extends AsyncTask<String, Void, Integer> {

	private long listId;
	final ListEditor editor;
	private int operation;
	private Context context;
	private final ProgressDialog progressDialog;
	/**
	 * onPostExecute compares results with == against these same Integer objects, so doInBackground
	 * must return these fields and no other Integer instance.
	 */
	private Integer failureResult = 0;
	private Integer successResult = 1;
	private long[] listIds;
	private boolean restoreMultiple;
	private long targetListId;
	long startTime= 0;
	public ListRestoreTask(final ListEditor e, final Context context, long listId, int operation) {
		editor = e;
		progressDialog = new ProgressDialog(e);
		this.context = context;
		this.listId = listId;
		this.operation = operation;
	}
	
	public ListRestoreTask(final ListEditor e, final Context context, long listId, long targetListId, int operation) {
		editor = e;
		progressDialog = new ProgressDialog(e);
		this.context = context;
		this.listId = listId;
		this.targetListId = targetListId;
		this.operation = operation;
	}
	
	public ListRestoreTask(final ListEditor e, final Context context, long[] listIds, int operation, boolean restoreMultiple) {
		editor = e;
		progressDialog = new ProgressDialog(e);
		this.context = context;
		// The ids are cloned, so later changes to the caller's array do not affect the restore.
		this.listIds = listIds.clone();
		this.restoreMultiple = restoreMultiple;
		this.operation = operation;
	}
	
	private boolean keepGTaskIds = false;

	public void setKeepGTaskIds(boolean keepGTaskIds){
		String logMessage = "KEEP GTASKIDS = " + keepGTaskIds;
		this.keepGTaskIds = keepGTaskIds;
	}
	
	
	@Override
    protected final void onPreExecute() {
		startTime = System.currentTimeMillis();
		// Every operation shows the same please-wait message; the switch below does not change it.
		String message = editor.getString(R.string.textPleaseWait);
		switch(operation){
			case 10: {
				String logMessage = "PreExecute - Restoring List... " + listId;
				break;
			}
			case 20: {
				String logMessage = "PreExecute - Recreating List... " + listId;
				break;
			}
			case 30: {
				String logMessage = "PreExecute - Overwriting List... " + listId + " over " + targetListId;
				break;
			}
			case 40: {
				String logMessage = "PreExecute - Appending To List... " + listId + " to " + targetListId;
				break;
			}
		}
        progressDialog.setMessage(message);
        progressDialog.show();
    }//end OnPreExecute
	
    @Override
    protected final Integer doInBackground(String... arg0) {
    	switch(operation){
	    	case 10:
	    		// The single-list restore passes targetListId, which stays 0 unless the
	    		// five-argument constructor set it.
	    		if(restoreMultiple == false){
	    			boolean success = editor.restoreList(listId, targetListId, operation, keepGTaskIds);
	    			if(!success){
	    				return failureResult;
	    			}
	    		}
	    		else{
	    			// Lists are restored in array order. The first failure returns at once, and
	    			// lists restored before it stay restored.
	    			for(int i = 0; i < listIds.length; i++){
	    				String logMessage = "RESTORE LIST " + i + " - " + listIds[i];
	    				long[] status = editor.getMatchingStatus(listIds[i]);
	    				long localMatchListId = 0;
	    				// Any status[0] other than -100 makes status[1] the target list. Otherwise
	    				// the target is 0, as in the recreate path.
	    				if(status[0] != -100)
	    				{
	    					localMatchListId = status[1];
	    					String matchMessage = "THERE *IS* A MATCHING LOCAL LIST. Matching Status = " + status[0] + ", Local matching list_id = " + localMatchListId;
	    				}
	    				boolean success = editor.restoreList(listIds[i], localMatchListId, operation, keepGTaskIds);
	    				if(!success){
	    					String errorMessage = " ERROR RESTORING on list #" + i + " listid = " + listIds[i];
	    					return failureResult;
	    				}
	    			}
	    		}
	    		break;
		    case 20:
	    		if(restoreMultiple == false){
	    			// Recreate always passes 0 as the target list, whether for one list or many.
	    			boolean success = editor.restoreList(listId, 0, operation, keepGTaskIds);
	    			if(!success){
	    				return failureResult;
	    			}
	    		}
	    		else{
	    			for(int i = 0; i < listIds.length; i++){
	    				String logMessage = "RECREATE LIST " + i + " - " + listIds[i];
	    				boolean success = editor.restoreList(listIds[i], 0, operation, keepGTaskIds);
	    				if(!success){
	    					String errorMessage = " ERROR RECREATING on list #" + i + " listid = " + listIds[i];
	    					return failureResult;
	    				}
	    			}
	    		}
	    		break;
		    // Overwrite and append ignore restoreMultiple and listIds; they use listId and
		    // targetListId from the five-argument constructor.
		    case 30:
		    	boolean success = editor.restoreList(listId, targetListId, operation, keepGTaskIds);
		    	if(success)
		    		return successResult;
		    	else
		    		return failureResult;
		    case 40:
		    	// success here is the variable declared in case 30, because all cases of a switch
		    	// share one scope.
		    	success = editor.restoreList(listId, targetListId, operation, keepGTaskIds);
		    	if(success)
		    		return successResult;
		    	else
		    		return failureResult;
    	}//end switch(action)
    	// Reached after a restore or recreate with no failure, and also for an unknown operation
    	// code. onPostExecute shows no toast for an unknown code.
    	return successResult;
    }//end doInBackground
    
    @Override
    protected final void onPostExecute(Integer result) {
    	if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }//end if
    	long finishTime = System.currentTimeMillis();
    	// Elapsed time is measured from startTime, which onPreExecute sets.
    	long timeTakenMillis = finishTime - startTime;
    	String timeMessage = "Time taken to restore lists: " + timeTakenMillis + " millis";
    	switch(operation){
	    	case 10:
	    		// The == identity comparison relies on doInBackground returning the successResult
	    		// field itself.
	    		if(result == successResult){
	    			Toast.makeText(editor, "Restore success", Toast.LENGTH_SHORT).show();
	    		}
	    		else{
		    		Toast.makeText(editor, "Restore error", Toast.LENGTH_LONG).show();
	    		}
	    		break;
		    case 20:
		    	if(result == successResult){
			    	Toast.makeText(editor, "Recreate success", Toast.LENGTH_SHORT).show();
		    	}
		    	else{
		    		Toast.makeText(editor, "Recreate error", Toast.LENGTH_LONG).show();
		    	}
		    	break;
		    case 30:
		    	if(result == successResult)
		    		Toast.makeText(editor, "List overwritten OK", Toast.LENGTH_SHORT).show();
		    	else
		    		Toast.makeText(editor, "Error overwriting list", Toast.LENGTH_LONG).show();
		    	break;
		    case 40:
		    	if(result == successResult)
		    		Toast.makeText(editor, "Tasks appended to list OK", Toast.LENGTH_SHORT).show();
		    	else
		    		Toast.makeText(editor, "Error appending tasks to list", Toast.LENGTH_LONG).show();
		    	break;
	    }
    }//end onPostExecute
}//end class
