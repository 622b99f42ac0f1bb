package com.iss.tasksplus;

import android.annotation.TargetApi;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import com.iss.tasksplus.database.TaskDatabase;
import com.iss.tasksplus.utility.Utilities;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class Widget_4x4 extends AppWidgetProvider {
   
    @Override
    public void onReceive(Context context, Intent intent) {
    	String action = intent.getAction();
    	Uri uri = intent.getData();
    	final boolean honeycombPlus = Utilities.isHoneycombPlus();
    	int scrollable = 0;
    	if (uri != null) {
    		scrollable = Utilities.getWidgetScrollable(context, uri, honeycombPlus);
    	} else if (intent.hasExtra("scrollable")) {
    		scrollable = intent.getIntExtra("scrollable", 0);
    	}
    	
    	if (intent.hasExtra("mobi.intuitit.android.hpp.EXTRA_API_VERSION"))
    		intent.getExtras().getInt("mobi.intuitit.android.hpp.EXTRA_API_VERSION", -1);
    		
        if (!honeycombPlus && AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {
            int appWidgetId = intent.getExtras().getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
            if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                this.onDeleted(context, new int[] { appWidgetId });
            }
        } else if (!honeycombPlus && TextUtils.equals(action, "mobi.intuitit.android.hpp.ACTION_READY")) {
            intent.getExtras().getInt("mobi.intuitit.android.hpp.EXTRA_API_VERSION", -1);
			
            intent.putExtra("widgetType", 20);
            
            ScrollableWidgetBinder.onAppWidgetReady(context, intent);
        } else if (!honeycombPlus && TextUtils.equals(action, "mobi.intuitit.android.hpp.ACTION_FINISH")) {
        	// nothing to do
        } else if (!honeycombPlus && TextUtils.equals(action, "mobi.intuitit.android.hpp.ACTION_ITEM_CLICK")) {
        	intent.getIntExtra("mobi.intuitit.android.hpp.EXTRA_ITEM_POS", -1);
        	intent.getIntExtra("mobi.intuitit.android.hpp.EXTRA_VIEW_ID", -1);
        	intent.getExtras().getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        } else if (!honeycombPlus && TextUtils.equals(action, "mobi.intuitit.android.hpp.ACTION_VIEW_CLICK")) {
        	int widgetId = (int)getId(uri);
        	String s = intent.getStringExtra("mobi.intuitit.android.hpp.EXTRA_ITEM_POS");
        	int position = Integer.parseInt(s);
        	intent.getIntExtra("mobi.intuitit.android.hpp.EXTRA_VIEW_ID", -1);
        	int taskAction = intent.getIntExtra("task_action", -1);
        	int sortBy = intent.getIntExtra("sort_by", 0);
        	boolean sortAsc = intent.getBooleanExtra("sort_asc", true);
        	if (taskAction != -1) {
        		long taskId = position;
        		TasksPlusGS gs = (TasksPlusGS)context.getApplicationContext();
        		gs.getDB();
        		
        		WidgetSettings widget = new WidgetSettings(widgetId);
            	widget = Utilities.getWidget(context, widgetId, false);
        		
        		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        		long hlp_t_ov = sharedPreferences.getLong("hlp_t_ov", 0L);
        		if (hlp_t_ov != 0L && taskId == hlp_t_ov) {
                    if (!widget.extras.isOverviewShowOverdue()) {
                    	taskId = -21L;
                    } else {
                    	taskId = -20L;
                    }
        		}
                
                Intent scrollableTask = new Intent();
            	scrollableTask.setAction("com.iss.tasksplus.widget_scrollable.SCROLLABLE_TASK_CLICK")
                	.setData(uri)
                	.putExtra("task_id", taskId)
                	.putExtra("task_action", taskAction)
                	.putExtra("sort_by", sortBy)
                	.putExtra("sort_asc", sortAsc ? 1 : 0)
                	.putExtra("checkbox_confirmation", 0)
                	.putExtra("chk_question_id", widget.startDate)
                	.putExtra("checkbox_question_time", widget.endDate)
                	.putExtra("i", 1);
            	if (doCheck(context, scrollableTask, 0, widget.scrollableType, getId(uri)) == 1) {
            		refreshWidgetFull(context, uri, widget.scrollableType, false);
            	}
        	}
        } else if ((!honeycombPlus && TextUtils.equals(action, "mobi.intuitit.android.hpp.ERROR_SCROLL_CURSOR"))
				|| action.equals("com.motorola.blur.home.ACTION_SET_WIDGET_SIZE")) {
			// ignored
		} else if ("com.iss.tasksplus.widget_4x4.REFRESH".equals(intent.getAction())) {
			boolean clickToContinue = false;
			if (intent.hasExtra("clicktocontinue")) {
				clickToContinue = true;
			}
			boolean buttonClicked = false;
			if (intent.hasExtra("buttonclicked")) {
				buttonClicked = intent.getBooleanExtra("buttonclicked", false);
			}
			boolean recalibrate = false;
			if (intent.hasExtra("recalibrate")) {
				recalibrate = intent.getBooleanExtra("recalibrate", false);
			}
			boolean uncalibrate = false;
			if (intent.hasExtra("uncalibrate")) {
				uncalibrate = intent.getBooleanExtra("uncalibrate", false);
			}
			if (intent.hasExtra("firstUse") && intent.getBooleanExtra("firstUse", false) == true) {
				SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			      Editor editor = sharedPreferences.edit();
			      editor.putBoolean("wgt_inst_pref" + (int)getId(uri), true);
			      editor.commit();
			}
			
			if (recalibrate) {
				Rect rect = intent.getSourceBounds();
				Widget_Scrollable.setRecalibrate(context, intent.getData(), 2, true);
				Widget_Scrollable.setWidgetSize(context, intent.getData(), (rect.right - rect.left), (rect.bottom - rect.top));
				refreshWidgetFull(context, intent.getData(), scrollable, true);
			} else if (uncalibrate) {
				Widget_Scrollable.setRecalibrate(context, intent.getData(), 0, false);
				Widget_Scrollable.setWidgetSize(context, intent.getData(), 0, 0);
				refreshWidgetFull(context, intent.getData(), scrollable, true);
			}
									
			// Refresh at once unless a delayed or synced refresh applies
			if (clickToContinue || (Utilities.getVersion(context) && PreferenceManager.getDefaultSharedPreferences(context).getString(
	        		"widget_refresh_action", "0").equals("0"))) {
				// Force a full refresh
				refreshWidgetFull(context, intent.getData(), scrollable, false);
			} else {
				long listId = intent.getLongExtra("listid", -1);
				if ((buttonClicked) && (Utilities.getVersion(context)) && (PreferenceManager.getDefaultSharedPreferences(context).getString(
		        		"widget_refresh_action", "0").equals("1"))) {
					Utilities.syncCurrentList(context, listId);
					Utilities.updateWidgetDelayWgtId(context, (int)getId(uri), 1000L, false, scrollable);
				} else if (buttonClicked) {
                    Utilities.updateWidgetDelayWgtId(context, (int)getId(uri), 1000L, scrollable > 0 ? true : false, scrollable);
				}
			}
		} else if ("com.iss.tasksplus.widget_4x4.TOPRIGHT".equals(intent.getAction())) {
			if (Widget_4x2.receivedTopRight(context, intent, scrollable)) {
				// Force a full refresh
				refreshWidgetFull(context, uri, scrollable, false);
			}
		} else if ("com.iss.tasksplus.widget_4x4.TOPLEFT".equals(intent.getAction())) {
			if (Widget_4x2.receivedTopLeft(context, intent, scrollable)) {
				// Force a full refresh
				refreshWidgetFull(context, uri, scrollable, false);
			}
		} else if ("com.iss.tasksplus.widget_4x4.BOTTOMLEFT".equals(intent.getAction())) {
			if (Widget_4x2.receivedBottomLeft(context, intent, scrollable)) {
				// Force a full refresh
				refreshWidgetFull(context, uri, scrollable, false);
			}
		} else if ("com.iss.tasksplus.widget_4x4.BOTTOMRIGHT".equals(intent.getAction())) {
			if (Widget_4x2.receivedBottomRight(context, intent, scrollable)) {
				// Force a full refresh
				refreshWidgetFull(context, uri, scrollable, false);
			}
		} else if ("com.iss.tasksplus.widget_4x4.TIPCONTINUE".equals(intent.getAction())) {
		    Utilities.updateWidgetDelayWgtId(context, getId(intent.getData()), 100L, false, scrollable);
		} else if(Utilities.isUseScrollableWidgets() && "com.iss.tasksplus.widget_4x4.SCROLLABLE_TASK_CLICK".equals(intent.getAction())) {
			if (intent != null) {
				intent.hasExtra("i");
			}
                if (doCheck(context, intent, 0, scrollable, (int)getId(uri)) == 1) {
                    refreshWidgetFull(context, uri, scrollable, false);
                }
		}

		for (int i = 0; i < 22; i++) {
			if (!intent.getAction().equals("DO_NOTHING") && (intent.getAction().equals(checkActionNames[i]) || intent.getAction().equals(clickActionNames[i]))) {
                if (doCheck(context, intent, i, scrollable, (int)getId(uri)) == 1) {
                    refreshWidgetFull(context, uri, scrollable, false);
                }
			}
		}
		
		super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
            int[] appWidgetIds) {
        if (appWidgetIds == null) {
            appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, Widget_4x4.class));
        }
        if (android.os.Build.VERSION.SDK_INT >= 11) {
			UpdateService.requestUpdate(appWidgetIds, 0);
			context.startService(new Intent(context, UpdateService.class));
    	} else {
    		UpdateService.requestUpdate(appWidgetIds, 0);
    		context.startService(new Intent(context, UpdateService.class));
    	}
    }
    
    public static final int[] checkboxTextSizesLow = {17, 23, 27};

    // Sends the ready broadcast for the widget to its own provider.
    protected static void resetWidget(Context context, int widgetId) {
        AppWidgetManager appWidget = AppWidgetManager.getInstance(context);
        AppWidgetProviderInfo appInfo = appWidget.getAppWidgetInfo(widgetId);

        appwidgetReadyBroadcast(context, widgetId, appInfo.provider);
    }

    protected static void appwidgetReadyBroadcast(Context ctx, int appWidgetId,
            ComponentName cn) {
        final Intent intent = new Intent("mobi.intuitit.android.hpp.ACTION_READY")
                .putExtra("mobi.intuitit.android.hpp.EXTRA_APPWIDGET_ID", appWidgetId)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                .putExtra("mobi.intuitit.android.hpp.EXTRA_API_VERSION", 2)
                .setComponent(cn);
    
        ctx.sendBroadcast(intent);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
    	TasksPlusGS gs = (TasksPlusGS)context.getApplicationContext();
		TaskDatabase db = gs.getDB();
        for (int appWidgetId : appWidgetIds) {
        	db.deleteWidget("_id=" + appWidgetId, null);
        	db.deleteWidgetStyle(db.getCustomStyleIfExists(appWidgetId));
        }
    }
    
    /**
     * Parses the widget id from the last path segment of the {@link android.net.Uri}.
     * Returns -1 if the segment is missing or not a number.
     */
    public static long getId(Uri data) {
        String stringId = data.getLastPathSegment();
        if (stringId == null)
            return -1;
        try {
            return Long.parseLong(stringId);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
