/*
 * Runs taskDb.checkAllTasks on a background thread, with a please-wait dialog shown meanwhile,
 * then refreshes the TasksPlus list position. taskId is the starting task, and withChildren is
 * passed to the database call unchanged.
 */
package com.iss.tasksplus;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

public final class CheckAllTasksTask extends AsyncTask<String, Void, Boolean> {
    private long taskId;
    final TasksPlus tasksPlus;
    private final ProgressDialog progressDialog;
    private boolean withChildren;
    private Context context;

    public CheckAllTasksTask(TasksPlus tasksplus, Context context1, long l, boolean flag) {
        super();
        tasksPlus = tasksplus;
        progressDialog = new ProgressDialog(tasksplus);
        context = context1;
        taskId = l;
        withChildren = flag;
    }

	@Override
	protected final void onPreExecute() {
		this.progressDialog.setMessage(this.tasksPlus.getString(R.string.textPleaseWait));
		this.progressDialog.show();
	}

    @Override
    protected final Boolean doInBackground(String... params) {
        tasksPlus.taskDb.checkAllTasks(taskId, withChildren);
        // doInBackground never returns false, so onPostExecute refreshes the list after every
        // completed database call.
        return true;
    }

    @Override
    protected final void onPostExecute(Boolean result) {
        if(progressDialog.isShowing())
            progressDialog.dismiss();
        if(result) {
            tasksPlus.refreshListPosition();
        }
    }
}
