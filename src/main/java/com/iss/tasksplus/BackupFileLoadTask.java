/*
 * Runs one backup-file operation on a background thread behind a progress dialog, then turns the
 * outcome into a result code that onPostExecute acts on. Codes 201 and 202 call
 * backupFileFunction, and 210 and 220 fetch a stored backup database by item id. 202 with itemId 1
 * converts first, then onPostExecute chains a new 201 task for the same file. A successful 201 or
 * 202 starts a RefreshBackupsTask. A fetch result either shows the details bar or sets currentMode
 * back to 10 before refreshing the list.
 */
package com.iss.tasksplus;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

public final class BackupFileLoadTask extends AsyncTask<String, Void, Integer> {

	final ListEditor editor;
	/**
	 * These result codes are private final ints with constant initializers, so they are
	 * compile-time constants and can serve as case labels in onPostExecute.
	 */
	private final int resultNone = 0;
	private final int resultDone = 1;
	private final int resultRetry = 20;
	private final int resultLoadError = 30;
	private final int resultLoadSuccess = 31;
	private final int resultFetchError = 40;
	private final int resultFetchSuccess = 41;
	
	
	/**
	 * operation selects the branch in doInBackground (201, 202, 210 or 220); any other value
	 * yields resultNone.
	 */
	int operation = 0;
	
	int mode = 0;
	
	String detailValue = "";
	
	/**
	 * For 210 and 220 this is the backup item row to read; for 202 the value 1 means convert first
	 * and then retry as 201.
	 */
	long itemId = 0;
	
	String fileName;
	private Context context;
	private final ProgressDialog progressDialog;
	String waitMessage;
	public BackupFileLoadTask(final ListEditor e, final Context context, String fileName, int operation, int mode, String detailValue, long itemId) {
		editor = e;
		progressDialog = new ProgressDialog(e);
		waitMessage = e.getString(R.string.textPleaseWait);
		this.context = context;
		this.operation = operation;
		this.mode = mode;
		this.fileName = fileName;
		this.detailValue = detailValue;
		this.itemId = itemId;
	}
	
	@Override
    protected final void onPreExecute() {
		// Same condition as the convert branch in doInBackground, so the toast appears only when
		// that branch will run.
		if(operation == 202
			&& itemId == 1){ //Converted to a normal backup first
			Toast.makeText(editor,"BACKUP: Converting to normal backup first...", Toast.LENGTH_SHORT).show();
		}
		progressDialog.setMessage(waitMessage);
        progressDialog.show();
    }//end OnPreExecute
	
    @Override
    protected final Integer doInBackground(String... arg0) {
    	Integer result;
    	switch(operation){
	    	case 201:
	    		boolean backup_good = editor.tasksDb.backupFileFunction(fileName, 201, "", 0);
	    		if(backup_good)
	    			result = resultDone;
	    		else
	    			result = resultNone;
	    		break;
	    	case 202:
	    		// A successful convert returns resultRetry, and onPostExecute then starts a fresh
	    		// task with operation 201, mode 0, empty detail and itemId 0 for the same
	    		// fileName.
	    		if(itemId == 1){ //Converted to a normal backup first, then run again
	    			boolean convertSuccess = editor.tasksDb.backupFileFunction(fileName, 202, detailValue, 0);
		    		if(convertSuccess)
		    			result = resultRetry;
		    		else
		    			result = resultNone;
		    		break;
	    		}
				String logMessage = "BACKUP: BACKUP_FUNCTION_COMMENT do dbHelper.backupFileFunction() filename = " + fileName;
	    		boolean success = editor.tasksDb.backupFileFunction(fileName, 202, detailValue, 0);
	    		if(success)
	    			result = resultDone;
	    		else
	    			result = resultNone;
	    		break;
	    	case 210:
		    	// The backup database file name is looked up from the item under the key "fname".
		    	String db_name = editor.tasksDb.getBackupItem(itemId, "fname");
		    	boolean correct_backup = editor.fetchBackupDatabase(db_name);
		    	// currentMode becomes 20 before the fetch result is checked; on failure
		    	// onPostExecute sets it back to 10.
		    	editor.currentMode = 20;
		    	
		    	String resultMessage = "BACKUP: RESULT = " + (correct_backup ? "SUCCESS!" : "FAILUREFAILUREFAILURE");
		    	editor.backupTitle = editor.tasksDb.getBackupItem(itemId, "n");
		    	// The auto-backup flag is true only when the item's "ab" value is exactly 1.
		    	editor.autoBackupFlag = editor.tasksDb.getBackupItemValue(itemId, "ab") == 1;
		    	
		    	// On success the lists, details and details bar are loaded here on the background
		    	// thread. onPostExecute only shows the bar and refreshes.
		    	if(correct_backup){
		    		editor.fetchBackupDatabaseLists();
		    		editor.createAllDetailsForBackupFile();
		    		editor.getBackupListDetailsBar();
		    		return resultFetchSuccess;
		    	}
		    	else{
		    		return resultFetchError;
		    	}
	    	// 220 only fetches the database. currentMode, the title and the details bar are left
	    	// unchanged.
	    	case 220:
		    	String db_name2 = editor.tasksDb.getBackupItem(itemId, "fname");
		    	boolean correct_backup2 = editor.fetchBackupDatabase(db_name2);
		    	
		    	String resultMessage2 = "BACKUP: RESULT = " + (correct_backup2 ? "SUCCESS!" : "FAILUREFAILUREFAILURE");
		    	return correct_backup2 ? resultFetchSuccess : resultFetchError;
	    	// An unknown operation code returns resultNone, so onPostExecute only closes the
	    	// dialog.
	    	default:
	    		return resultNone;
    	}//end switch
    	return result;
    }//end doInBackground
    
    @Override
    protected final void onPostExecute(Integer result) {
    	if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }//end if
    	switch(result){
    		case resultNone:
    			break;
    		case resultDone:
		    	new RefreshBackupsTask(editor, context).execute();
		    	break;
    		case resultRetry:
    			// The chained task reuses this task's editor, context and fileName.
    			new BackupFileLoadTask(editor, context, fileName, 201, 0, "", 0).execute();
	    		break;
    		case resultLoadError:
    			Toast.makeText(editor,"ERROR: Loading backup file", Toast.LENGTH_SHORT).show();
    			break;
    		case resultLoadSuccess:
    			Toast.makeText(editor,"SUCCESS: Loading backup file", Toast.LENGTH_SHORT).show();
    			break;
    		case resultFetchError:
    			Toast.makeText(editor,"ERROR: Loading backup file", Toast.LENGTH_SHORT).show();
    			// After a failed fetch, mode 10 is restored so refreshList shows the normal view
    			// rather than the backup view.
    			editor.currentMode = 10;
    			editor.refreshList();
    			break;
    		case resultFetchSuccess:
    			editor.showDetailsBar();
    			editor.refreshList();
    			break;
    	}
    }//end onPostExecute
}//end class
