/*
 * Refreshes the app's home-screen widgets on a background thread, and re-arms an alarm so that it
 * runs again later. onStart queues widget ids: either those passed in the intent or every placed
 * widget of the four provider classes. It records the start id and starts one worker thread if
 * none is running. run() drains the queue and reads each widget's database row. For each
 * configured widget it builds RemoteViews according to the provider class, pushes them and
 * notifies any list views. It then schedules the next UPDATE_ALL alarm and stops itself. The
 * static queue, flag and start ids are shared between the main thread and the worker, and are
 * guarded by queueLock.
 */
package com.iss.tasksplus;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.text.format.Time;
import android.util.Log;
import android.widget.RemoteViews;

import com.iss.tasksplus.database.TaskDatabase;
import com.iss.tasksplus.utility.ColumnConstants;
import com.iss.tasksplus.utility.Utilities;

import java.util.LinkedList;
import java.util.Queue;

@TargetApi(11)
public class UpdateService extends Service implements Runnable {
	
	/**
	 * True from the moment onStart launches a worker until that worker finds the queue empty.
	 * While it is true, later starts only enqueue ids and do not spawn a second thread.
	 */
	private static boolean updateRunning = false; 
    private static Object queueLock = new Object();
    // Guarded by queueLock: latest start id seen by onStart, and the one the worker stops with.
    private static int lastStartId = 0;
    /**
     * stopSelf(int) stops the service only when its argument equals the most recent start id. If
     * onStart runs after the queue was found empty, lastStartId moves past this value, the stop is
     * ignored, and the new worker keeps the service alive.
     */
    private static int stopStartId = 0;
    /**
     * FIFO of widget ids still to refresh. Duplicates are kept, so an id requested twice is
     * updated twice.
     */
    private static Queue<Integer> pendingWidgetIds = new LinkedList<Integer>();
    /**
     * Starts at 6 hours and is overwritten by each widget row read in run(). The alarm therefore
     * uses the value from the last row that was read successfully.
     */
    private long updateIntervalMillis = 6* AlarmManager.INTERVAL_HOUR;
	
	/**
	 * Written by requestUpdate outside queueLock. onStart passes the current value straight back,
	 * so its calls leave it unchanged.
	 */
	private static int updateType = 0;
	
	
	private static final String[] widgetColumns = new String[] {
		"_id", // 0
		"lid", // 1
		"tp", // 2
		"u_f", // 3
		"u_s", // 4
		"l_u", // 5
		"n_u", // 6
		"c", // 7
		"n_r", // 8
		"sb", // 9
		"s_as", // 10
		"s_n", // 11
		"s_u", // 12
		"st", //13
		"b",  // 14
		"nrd",  // 15
		"w",   // 16
		"sk",   // 17
		"pr",   // 18
		"sc", // 19
		"sh_sub", // 20
		"sh_dd", // 21
		"sh_c",  // 22
		"chk_b",  // 23
		"tb",  // 24
		"tb_as",  // 25
		"agn_mo",  // 26
		"agn_ndd",  // 27
		"agn_ov",  // 28
		"agn_nwx",  // 29
		"agn_da_pr",  // 30
		"agn_da_fu",  // 31
		"agn_shw_sep",  // 32
		"agn_lsts",  // 33
		"agn_wgt_spec",  // 34
		"agn_wgt_todtom",  // 35
		"tcq_id",  // 36
		"tcq_t",  // 37
		"agn_clk_sep",  // 38
		"agn_ov_col",  // 39
		"s_p",  // 40
		"scr",  // 41
		"dbsc",  // 42
		"sp_lt",  // 43
		"wd",  // 44
		"he",  // 45
		"rcl",  // 46
		"shrec",  // 47
		"sb_lvl",  // 48
		"mn_pr",  // 49
			
			};	
	
	public UpdateService() {
	}

	/**
	 * Queue the given widget ids for update and remember the update type.
	 */
	public static void requestUpdate(int[] widgetIds, int uptType) {
		for (int x=0; x < widgetIds.length; x++) {
			String msg = "id = " + widgetIds[x];
		}
		// Stored before the ids are queued, and without holding the lock.
		updateType = uptType;
		
		// The worker thread polls this queue concurrently, so appends must hold the same lock.
		synchronized (queueLock) {
            // Enqueue all widget ids for update
            for (int wid : widgetIds) {
                pendingWidgetIds.add(wid);
            }
        }
	}
	
	/**
	 * Reports whether ids remain. When the queue is empty, it clears updateRunning and snapshots
	 * lastStartId in the same critical section. Without that atomic step, an onStart that enqueued
	 * just after the empty check could still see updateRunning true, and no thread would process
	 * its ids.
	 */
	private static boolean hasPendingWidgets() {
		boolean ret = false;
		synchronized (queueLock) {
			ret = !pendingWidgetIds.isEmpty();
			if (!ret) {
				updateRunning = false;
				stopStartId = lastStartId;
			}
		}
		return ret;
	}

	/**
	 * Returns 0 when the queue is empty. Only one worker polls at a time, and it calls this right
	 * after hasPendingWidgets returned true, so it normally gets a real id.
	 */
	private static int pollWidgetId() {
		int ret = 0;
		synchronized (queueLock) {
            // The peek check avoids unboxing a null Integer from poll() on an empty queue.
            if (pendingWidgetIds.peek() == null) {
                ret = 0;
            }
            else {
            	ret = pendingWidgetIds.poll();
            }
		}
		return ret;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		
		// A null intent returns before lastStartId is recorded or a worker is started.
		if (intent == null) return;
		
		// UPDATE_ALL queues every placed widget of all four providers. UPDATE_SINGLE without a
		// "widgetids" extra does the same.
		if ("com.iss.tasksplus.UPDATE_ALL".equals(intent.getAction())) {
			// make sure all widget ids are in list for update
	        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
	        int [] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(this, SimpleWidget.class));
	        requestUpdate(appWidgetIds, updateType);
	        appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(this, Widget_4x2.class));
	        requestUpdate(appWidgetIds, updateType);
	        appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(this, Widget_4x4.class));
	        requestUpdate(appWidgetIds, updateType);
	        appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(this, Widget_Scrollable.class));
	        requestUpdate(appWidgetIds, updateType);
	        
		}
		else if ("com.iss.tasksplus.UPDATE_SINGLE".equals(intent.getAction())) {
			// Update the App Widgets specified
			if (intent.hasExtra("widgetids")) {
				// make sure all widget ids are in list for update
				int [] appWidgetIds = intent.getIntArrayExtra("widgetids");
				for (int x=0; x<appWidgetIds.length; x++) {
					String msg = "appwid = " + appWidgetIds[x];
				}
		        requestUpdate(appWidgetIds, updateType);
			}
			else {
				// No ids given, update all App Widgets
				AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
		        int [] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(this, SimpleWidget.class));
		        requestUpdate(appWidgetIds, updateType);
		        appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(this, Widget_4x2.class));
		        requestUpdate(appWidgetIds, updateType);
		        appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(this, Widget_4x4.class));
		        requestUpdate(appWidgetIds, updateType);
		        appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(this, Widget_Scrollable.class));
		        requestUpdate(appWidgetIds, updateType);
			}
		}
		
		// Setting lastStartId and checking updateRunning happen under one lock, which pairs with
		// hasPendingWidgets, so each start either finds a live worker or launches one.
		synchronized (queueLock) {
			lastStartId = startId;
			if (!updateRunning) {
				updateRunning = true;
				new Thread(this).start();
			}
		}
	}

	@Override
	public void run() {
		TaskDatabase db = ((TasksPlusGS)this.getApplicationContext()).getDB();

		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        ContentResolver cr = getContentResolver();
        Context mContext = this.getApplicationContext();
		
        // Captured once before the loop, so every widget's delta is measured from the same
        // instant.
        long now = System.currentTimeMillis();
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		
		while (hasPendingWidgets()) {
			int id = pollWidgetId();
            Uri mUri = ContentUris.withAppendedId(WidgetsContract.contentUri, id);
            boolean timeForNextUpdate = false;
            boolean isConfigured = false;
            int scrollableValue = 0;
            int scrollable_type = 0;

            String msg = "Id - " + id;
            msg = "Uri - " + mUri;
            
            Cursor cur = null;
            try {
				// The indices read below (3, 5, 7 and 41) follow the column order of
				// ColumnConstants.agendaColumnNames, not widgetColumns.
				cur = db.queryWidget(ColumnConstants.agendaColumnNames, null, null, null,id);
				if (cur != null  &&  cur.moveToFirst()) {
					
					if (cur.getInt(7) == 1)
						isConfigured = true;
					msg = "isConfigured = " + cur.getInt(7);
					
					// The value in column 3 is scaled by 10 hours. For example, 1 gives 36,000,000
					// ms and 3 gives 30 hours. A value of 0 or less makes the interval
					// non-positive, which skips alarm scheduling after the loop.
					updateIntervalMillis = (long)(cur.getInt(3) * 10.0 * AlarmManager.INTERVAL_HOUR);
					
					// Only read the scrollable value if scrollable widgets are enabled and supported
                    if (Utilities.isUseScrollableWidgets()  &&  Utilities.getVersion(mContext)  &&
                    		!cur.isNull(41))
                    	scrollableValue = cur.getInt(41);
                    msg = "scrollable = " + scrollableValue;
                    scrollable_type =  Utilities.getScrollableType(scrollableValue);
                    msg = "Scrollable type = " + scrollable_type;

					long delta = (now - cur.getLong(5))/(1000L*60L);
					msg = "Delta since last forecast update is "+delta+" min";
					// Set whenever a row exists, so each configured widget with a row is refreshed
					// whatever the delta.
					timeForNextUpdate = true;
				}
            }
            catch (Exception ex) {
                String error = "Not able to read DB data";
                Log.e("UpdateService", error, ex);
            }
            finally {
                if (cur != null)
                    cur.close();
            }
			
            // Mark the widget as successfully updated and push the new views
            if (isConfigured  &&  timeForNextUpdate ) {
                // The widget row's u_s column is set to 1 before the views are built and pushed.
                ContentValues cv = new ContentValues();
                cv.put("u_s", 1);
                db.updateWidget(cv, id);
                // getAppWidgetInfo returns null for an id with no provider info, for example the 0
                // that pollWidgetId returns on an empty queue. Such ids get no views.
                AppWidgetProviderInfo info = appWidgetManager.getAppWidgetInfo(id);
                
				if (info != null) {
					msg = "shouldUpdate & info = " + info.toString();
					RemoteViews loading = null;
					// The widget's provider class picks the builder. Any other provider leaves
					// loading null, and nothing is pushed.
					String provider = info.provider.getClassName();
	                if (provider.equals(SimpleWidget.class.getName())) {
	                	loading = SimpleWidget.buildUpdate(this, mUri, scrollable_type, false);
	                }
	                else if (provider.equals(Widget_4x2.class.getName())) {
	                	loading = Widget_4x2.buildUpdate(this, mUri, scrollable_type, false);
	                }
	                else if (provider.equals(Widget_4x4.class.getName())) {
	                	loading = Widget_4x4.buildUpdate(this, mUri, scrollable_type, false);
	                } 
	                else if (provider.equals(Widget_Scrollable.class.getName())) {
	                	loading = Widget_Scrollable.buildUpdate(this, mUri, false);
	                	// Forcing type 2 ensures that the scrollable widget's list views are
	                	// notified below.
	                	scrollable_type = 2;
	                }
					if (loading != null) {
					    msg = "Push Update for Widget - " + id;
						appWidgetManager.updateAppWidget(id, loading);
						
						msg = "scrollable_type = "+scrollable_type;
						
						// Post-push notifications run only when Utilities.getVersion returns true.
						// Type 1 sends the ready broadcast and signals a content change on the
						// widget URI. Type 2 refreshes the three list view ids.
						if (Utilities.getVersion(mContext)) {
							if (scrollable_type == 1) {
								resetWidget(mContext, id);
								cr.notifyChange(mUri, null);
							}
							else if (scrollable_type == 2) {
								appWidgetManager.notifyAppWidgetViewDataChanged(id, R.id.wgtListView);
								appWidgetManager.notifyAppWidgetViewDataChanged(id, R.id.wgtListView1);
								appWidgetManager.notifyAppWidgetViewDataChanged(id, R.id.wgtListView2);
							}
						}
					}
				}
            }
		}
		
		// If the queue yielded no readable rows, the 6-hour default still applies.
		if (updateIntervalMillis > 0) {
			Time t = new Time();
			t.set( (System.currentTimeMillis() + updateIntervalMillis));
			long millis = t.toMillis(false);
			
            // make sure the next update is at least 100 minutes away
			long now_check = System.currentTimeMillis();
            // 6,000,000 ms is 100 minutes. For example, a target 40 minutes away is pushed to now
            // + 6,000,000.
            if ((millis - now_check) < 6000000)
            	millis = now_check + 6000000;
			
			String msg = "Requesting next update at " + millis + ", in " + (millis -now_check)/60000 + " min";
			
			// The explicit intent always has the same action, request code 0 and flags 0, so it
			// matches any earlier one. AlarmManager.set then replaces the pending alarm rather
			// than adding a second. RTC_WAKEUP fires even while the device sleeps.
			Intent intent = new Intent("com.iss.tasksplus.UPDATE_ALL");
			intent.setClass(this, UpdateService.class);
	        PendingIntent pendingIntent = PendingIntent.getService(this, 0, intent, 0);
	        AlarmManager alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
	        alarmManager.set(AlarmManager.RTC_WAKEUP, millis, pendingIntent);
	        
		}
			
        // Stops only if no start arrived after the queue was found empty.
        int stopId;
        synchronized (queueLock) {
        	stopId = stopStartId;
        }
        stopSelf(stopId);
	}

	/**
	 * Called only for scrollable type 1 after a push. It looks up the widget's provider and sends
	 * the ready broadcast directly to that component.
	 */
	protected void resetWidget(Context context, int widgetId) {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        AppWidgetProviderInfo appWidgetInfo = appWidgetManager.getAppWidgetInfo(widgetId);

        ComponentName appWidget = appWidgetInfo.provider;

        appwidgetReadyBroadcast(context, widgetId, appWidget);
	}
	
	/**
	 * Sends the widget id under two extra keys, plus API version 2, as an explicit broadcast to
	 * the given component.
	 */
	protected void appwidgetReadyBroadcast(Context context, int appWidgetId, ComponentName component) {
		new StringBuilder(String.valueOf(component.getPackageName())).append("to widget #").append(appWidgetId).toString();
		context.sendBroadcast
        (
            new Intent("mobi.intuitit.android.hpp.ACTION_READY")
                .putExtra("mobi.intuitit.android.hpp.EXTRA_APPWIDGET_ID", appWidgetId)
                .putExtra("appWidgetId", appWidgetId)
                .putExtra("mobi.intuitit.android.hpp.EXTRA_API_VERSION", 2)
                .setComponent(component)
        );
	}

	/**
	 * Binding is not supported; the service runs only through startService intents.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
