/*
 * Reloads the backup file list from the task database on a background thread and then refreshes
 * the editor or shows a "no backups" toast. doInBackground returns the backup count, or -1 when
 * external storage is unavailable. Only a positive count refreshes the list. setNoProgress must be
 * called before execute to suppress the dialog.
 */
package com.iss.tasksplus;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.iss.tasksplus.utility.Utilities;

public final class RefreshBackupsTask extends AsyncTask<String, Void, Integer> {

	final ListEditor editor;
	int backupCount = 0;
	private Context context;
	private final ProgressDialog progressDialog;
	/**
	 * -1 marks unavailable storage, so it cannot be confused with a count of zero.
	 */
	private int emptyResult = -1;
	boolean noProgress = false;
	
	public RefreshBackupsTask(final ListEditor e, final Context context) {
		editor = e;
		progressDialog = new ProgressDialog(e);
		this.context = context;
	}
	
	/**
	 * @param noProgress  the noProgress to set
	 */
	public void setNoProgress(boolean noProgress) {
		this.noProgress = noProgress;
	}

	@Override
    protected final void onPreExecute() {
        progressDialog.setMessage("Refreshing...");
        // The message is always set, but the dialog is shown only when noProgress is false. The
        // isShowing check in onPostExecute covers both cases.
        if(noProgress == false){
        	progressDialog.show();
        }
    }//end OnPreExecute
	
    @Override
    protected final Integer doInBackground(String... arg0) {
    	if(Utilities.isExternalStorageAvailable()){
    		backupCount = editor.tasksDb.getBackupFiles();
    		String logMessage = "backup_item_count = " + backupCount;
    		return backupCount;
    	}
    	else{
    		return emptyResult;
    	}
    }//end doInBackground
    
    @Override
    protected final void onPostExecute(Integer result) {
    	if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }//end if
    	// A count of 0 and the -1 storage case show the same text. The -1 case uses the passed
    	// context for the toast, and the 0 case uses the editor.
    	if(result > 0){
    		editor.refreshList();
		}
    	else if(result == emptyResult){
    		Toast.makeText(context, editor.getString(R.string.textNoBackupsFound), Toast.LENGTH_SHORT).show(); 
    	}
    	else{
    		Toast.makeText(editor, editor.getString(R.string.textNoBackupsFound), Toast.LENGTH_SHORT).show();
		}
    }//end onPostExecute
}//end class
