/*
 * Loads the agenda overview as an AsyncTask on the shared TasksPlus activity. onPreExecute shows
 * the please-wait state. doInBackground publishes progress code 1, which onProgressUpdate turns
 * into a visible agenda layout on the UI thread. onPostExecute restores a pending scroll position
 * and, on success, swaps the agenda layout for the list view. The constructor already stores the
 * given ListActivity on TasksPlus before execute is called.
 */
package com.iss.tasksplus;

import android.app.ListActivity;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

final class BackgroundLoadTask extends AsyncTask<String, Integer, Boolean> {
	final TasksPlus tasksPlus;

	public BackgroundLoadTask(TasksPlus tasksplus, ListActivity listactivity) {
		super();
		tasksPlus = tasksplus;
		tasksplus.listActivity = listactivity;
	}

	@Override
	protected final void onPreExecute() {
		this.tasksPlus.setPleaseWait();
	}

	@Override
	protected final void onPostExecute(Boolean result) {
		long l = System.currentTimeMillis();
		l = System.currentTimeMillis() - l;
		String s = (new StringBuilder("OVERVIEW - Time taken = ")).append(l).append("millis").toString();
		// A positive overviewPosition is a pending scroll target. It is used once and reset to 0,
		// so later loads do not jump back to it.
		if(tasksPlus.overviewPosition > 0) {
			tasksPlus.listView.setSelectionFromTop(tasksPlus.overviewPosition, 50);
			tasksPlus.overviewPosition = 0;
		}
		// Only a successful run clears agendaLoading and hides the agenda layout; on false the
		// loading layout stays visible.
		if(result) {
			tasksPlus.agendaLayout.setVisibility(View.GONE);
			tasksPlus.listView.setVisibility(View.VISIBLE);
			tasksPlus.agendaLoading = false;
			tasksPlus.setSortByDisplay();
		}
	}

	@Override
	protected final Boolean doInBackground(String... params) {
		try {
			publishProgress(1);
			return true;
		} catch (Exception e) {
			Log.e("TAG", "ProgressTask error", e);
			return false;
		}
	}

	@Override
	protected final void onProgressUpdate(Integer... progress) {
		// Codes 2 to 4 only change the number of dots in the wait text, and any other code is
		// ignored.
		if (progress[0] == 1) {
			tasksPlus.agendaLayout.setVisibility(View.VISIBLE);
		} else if (progress[0] == 2) {
			tasksPlus.infoText.setText("Please Wait..");
		} else if (progress[0] == 3) {
			tasksPlus.infoText.setText("Please Wait...");
		} else if (progress[0] == 4) {
			tasksPlus.infoText.setText("Please Wait....");
		}
	}
}
