package com.iss.tasksplus;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.iss.tasksplus.database.TaskDatabase;
import com.iss.tasksplus.utility.ColumnConstants;
import com.iss.tasksplus.utility.DateTimeUtil;
import com.iss.tasksplus.utility.Utilities;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class Widget_4x4 extends AppWidgetProvider 
{
	public static final int[] INT_TABLE;
	
	/**
	 * viewsLength selects the kind of update. 2 notifies the three list views, 1 tells the data
	 * provider the database changed, and any other value only rebuilds the views. The widget id
	 * always comes from getId(uri).
	 */
	public void refreshWidgetFull(Context context, Uri uri, int viewsLength, boolean fullRefresh)
	{
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		
		// Update type 2: notify the list views that their data has changed
		if (viewsLength == 2)
		{
			appWidgetManager.notifyAppWidgetViewDataChanged((int)getId(uri), R.id.wgtListView);
			appWidgetManager.notifyAppWidgetViewDataChanged((int)getId(uri), R.id.wgtListView1);
			appWidgetManager.notifyAppWidgetViewDataChanged((int)getId(uri), R.id.wgtListView2);
		}
		// Update type 1: something has been modified in the database, so the datasets get rebuilt
		else if (viewsLength == 1)
		{
			ScrollableDataProvider.notifyDatabaseModification((int)getId(uri));
		}
		
		// Rebuild the widget & finish the update
		RemoteViews updateViews;
		updateViews = buildUpdate(context, uri, viewsLength, false);			
		
		// When buildUpdate returns null the manager is not updated, but a full reset below can
		// still run.
		if (updateViews != null) 
			// update the AppWidgetManager
			appWidgetManager.updateAppWidget((int)getId(uri), updateViews);
		
		// The reset runs only after the rebuilt views have been pushed, and only for a database
		// change that asked for a full refresh.
		if (viewsLength == 1 && fullRefresh == true) 
		{
			resetWidget(context, (int)getId(uri));			
		}
	}

	//=======================================
	// doCheck method to handle clicks on the row contents, checkboxes and the header items
	public static int doCheck(Context context, Intent intent, int widgetPosition, int superWidget, long widgetDbId)
 	{
		// Handles a click on the widget. It returns 1 after a header action or a task action has
		// been handled, and 0 for the reserved id, a new-task launch, id -10, or missing extras.
		TaskDatabase taskDbHelper = ((TasksPlusGS)context.getApplicationContext()).getDB();
		Uri uri = intent.getData();
		
 		int calledFrom = 0;
 		if (intent != null && intent.hasExtra("i"))
 			calledFrom = intent.getIntExtra("i", 0);
 		
 		int cbVis = 1; // Check button visible
		Bundle extras = intent.getExtras();
 		
 		if (extras != null) 
 		{
 			long taskId = extras.getLong("task_id");
 			// Reserved id: nothing to do
 			if (taskId == 4999999L)
 				return 0;
 			
 			int action = extras.getInt("task_action");
 			long listId = extras.getLong("listid");
 			int sortBy = extras.getInt("sort_by");
 			
 			if (sortBy == -2)
 			{
 				Cursor acCur = taskDbHelper.queryWidget(ColumnConstants.agendaColumnNames, null, null, null, (int)getId(uri));
 				if (acCur != null)
 				{
 	 	 			if (acCur.moveToFirst())
 	 	 			{
 	 	 	 			// Column 38 of the agenda row decides cbVis: null or 1 gives 1 and any
 	 	 	 			// other value gives 0. When there is no row it stays 1.
 	 	 	 			if (acCur.isNull(38))
 	 	 	 				cbVis = 1;
 	 	 	 			else if (acCur.getInt(38) == 1)
 	 	 	 				cbVis = 1;
 	 	 	 			else
 	 	 	 				cbVis = 0;
 	 	 			}
 	 	 			else
 	 	 				cbVis = 1;
 	 	 			acCur.close();
 				}
 			}
 			
 			// Sorting related values
 			boolean sortAsc = extras.getBoolean("sort_asc");
 			int thenBy = extras.getInt("then_by");
 			boolean thenByAsc = extras.getBoolean("then_by_asc");
 			
 			// The && binds tighter than the ||, so a positive id needs a positive action, while
 			// the five negative header ids pass whatever the action is.
 			if (taskId > 0 && action > 0 || taskId == -30L || taskId == -31L || taskId == -21L || taskId == -20L || taskId == -10L)
 	 		{
 	 			// Ids -30 and -31 clear the pending check confirmation. For super widgets they set
 	 			// agn_ndd, and for others agn_ov_col, with opposite values.
 	 			if (taskId == -30L || taskId == -31L)
 	 			{
					ContentValues initialValues = new ContentValues();
					initialValues.put("tcq_id", 0L);
					initialValues.put("tcq_t", 0L);
 	
 	 				if (taskId == -31L)
 	 				{
	 	 				if (superWidget == 1)
	 						initialValues.put("agn_ndd", 1);
	 	 				else
	 						initialValues.put("agn_ov_col", 0);
 	 				}					
 	 				else
 	 				{
 	 					if (superWidget == 1)
 	 						initialValues.put("agn_ndd", 0);
 	 					else
 	 						initialValues.put("agn_ov_col", 1);
 	 					
 	 					int position = extras.getInt("num_rows");
 	 					// Rebuild what the first position on the list might be
 	 					int startPosition = extras.getInt("last_pos") - position + 3;
 	 					if (calledFrom == 0)
 	 					{
 	 						if (startPosition < 0) startPosition = 0;
 	 						initialValues.put("tp", startPosition);
 	 					}
 	 				}
					// Super widgets store their values through the helper by widgetDbId; all other
					// widgets update the row at the intent's uri.
					if (superWidget == 1)
 	 				{
 	 					taskDbHelper.updateWidgetValues(widgetDbId, initialValues);
 	 				}
 	 				else
 	 				{
 	 					context.getContentResolver().update(uri, initialValues, null, null);
 	 				}
 	 				return 1;
 	 			}
 	 			else if (taskId == -21L || taskId == -20L)
 	 			{
					ContentValues initialValues = new ContentValues();
 	 				if (taskId != -21L)
 	 					initialValues.put("tp", 0);
					initialValues.put("tcq_id", 0L);
					initialValues.put("tcq_t", 0L);
 	 				initialValues.put("agn_ov", taskId == -21L ? 1 : 0);
					if (superWidget == 1)
 	 				{
 	 					taskDbHelper.updateWidgetValues(widgetDbId, initialValues);
 	 				}
 	 				else
 	 				{
 	 					context.getContentResolver().update(uri, initialValues, null, null);
 	 				} 					
 					return 1;
 	 			}
 	 			// Ids from 5000000 up open a new task, dated that many days from now
 	 			else if (taskId >= 5000000L)
 	 			{
 	 				Intent i = new Intent(context, AddTaskActivity2.class);
 	 	    		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).
 	 	    				addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).
 	 	    				setData(uri);
 	 	    		
 	 	    		i.putExtra("selectedTask", -1).putExtra("calledFrom", 2);
 	 	    		if (listId == -1L)
 	 	    			i.putExtra("lastusedalltasks", true);
 	 	    		else
 	 	    			i.removeExtra("lastusedalltasks");
 	 	    		
 	 	    		long ctime = System.currentTimeMillis();
 	 	    		// The day offset is taken from the id, for example 5000003 gives the current
 	 	    		// time plus three times dayMillisValue, so the new task is dated three days
 	 	    		// ahead. The cast to int applies to the day count before it is multiplied.
 	 	    		ctime += (int)(taskId - 5000000L) * DateTimeUtil.dayMillisValue;
 	 	    		i.putExtra("newDate", ctime);
 	 	    			
 	 	    		i.putExtra("widgetlistid", listId);
 	 	    		// Request code 0 with FLAG_UPDATE_CURRENT means a matching pending intent that
 	 	    		// already exists gets its extras replaced by these.
 	 	    		PendingIntent pi = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
 	 	    		try{pi.send(); }catch(PendingIntent.CanceledException e){e.printStackTrace();}
	 	    		
 					return 0;
 	 			}
 	 			else if (taskId != -10L)
 	 			{
 	 				int cbConfirm = extras.getInt("checkbox_confirmation");
 	 				long cbQId = extras.getLong("chk_question_id");
 	 				
 	 				boolean refreshView;
 	 				// While a confirmation is pending, any action other than 1 just cancels the
 	 				// confirmation and does not run that action.
 	 				if (cbConfirm == 1 && cbQId > 0 && action != 1)
 	 				{
 	 					// switch the pending confirmation off
 	 					setChkConfirm(context, uri, 0L, listId, 0L, false);
 	 					refreshView = true;
 	 				}
 	 				else
 	 					switch (action) 
 	 					{
 	 						case 1:
 	 	 						// Locking the shared helper keeps this read-and-toggle sequence
 	 	 						// from interleaving with other code that locks the same helper.
 	 	 						synchronized (taskDbHelper) 
 	 	 						{ 
 	 		    					if (cbConfirm == 1)
 	 								{
 	 									// (1) Second click on the task awaiting confirmation: complete it
 	 									if (taskId == cbQId)
 	 									{
 	 										setChkConfirm(context, uri, 0L, listId, 0L, false);
 	 										
 	 										int result = taskDbHelper.toggleTaskCompleted(taskId);
 	
 	 					            		if (result == 2) //task was repeating
 	 					            		{
 	 						        			Resources r = context.getResources();
 	 						        			Toast.makeText(context, r.getString(R.string.textRepeatingTask), 100).show();
 	 					            		}
 	 					            		refreshView = true;
 	 									}
 	 									// (2) First click on a task that is not completed yet: ask for confirmation
 	 					            	else if (!taskDbHelper.isTaskCompleted(taskId) && taskId != cbQId)
 										{
 											setChkConfirm(context, uri, taskId, listId, System.currentTimeMillis(), false);
 											Utilities.updateWidgetDelayWgtId(context, getId(uri), 4000L, false, superWidget);
 											// Keeping refreshView false stops the clear below from
 											// wiping the confirmation just stored, and the update
 											// in 4000 ms redraws the widget.
 											refreshView = false;
 										}
 	 									// (3) Otherwise toggle the task directly
 										else
 	 									{
 	 										int result = taskDbHelper.toggleTaskCompleted(taskId);
 	 										if (result == 2) //task was repeating
 	 										{
 	 							        		Resources r = context.getResources();
 	 							        		Toast.makeText(context, r.getString(R.string.textRepeatingTask), 100).show();
 	 										}
 				    						refreshView = true;
 	 									}
 		    						}					
 		    						else
 	 								{
 										int result = taskDbHelper.toggleTaskCompleted(taskId);
 	
 	 					            	if (result == 2) //task was repeating
 	 					            	{
 	 						        		Resources r = context.getResources();
 	 						        		Toast.makeText(context, r.getString(R.string.textRepeatingTask), 100).show();
 	 					            	}
 				            			refreshView = true;
 	 								}
 	 		    					break;
 	 		    				} 
 	 		    				
 	 						case 2:
 	 							synchronized (taskDbHelper)
 	 							{
 	 								taskDbHelper.toggleShowHideSubtasks(taskId);
 	 								refreshView = true;
 	 								break;
 	 							}
 						
 	 						case 3:
 	 						{
 	 			        		Intent i = new Intent(context, EditTaskActivity2.class);
 	 			        		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
 	 			        		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
 			        			i.setData(uri);
 	 			        		i.putExtra("selectedTaskId", taskId);
 			        			i.putExtra("calledFrom", 2);
 								i.putExtra("widgetId", (int)getId(uri));
 								i.putExtra("sort_by", sortBy);
 								PendingIntent pi = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
 				    			try{pi.send(); }catch(PendingIntent.CanceledException e){e.printStackTrace();}
 				    			refreshView = true;
     							break;
 	 						}
 						
 	 						case 4:
 	 						{
 			        			Intent intentf = new Intent(context, TasksPlus.class);
								intentf.setData(uri);
  	  		    				intentf.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
 	    						intentf.putExtra("calledFrom", 2);
 		    					intentf.putExtra("action", action);
  	  							intentf.putExtra("widgetlistid", listId);
  	  							intentf.putExtra("sort_by", sortBy);
  	  							intentf.putExtra("sort_by_asc", sortAsc);
  	  							intentf.putExtra("then_by", thenBy);
  	  							intentf.putExtra("then_by_asc", thenByAsc);
  	  							intentf.putExtra("widgetId", (int)getId(uri));
  	  							intentf.putExtra("selectedTaskId", taskId);
 			        			PendingIntent pi2 = PendingIntent.getActivity(context, 0, intentf, PendingIntent.FLAG_UPDATE_CURRENT);
 		        				try{pi2.send(); }catch(PendingIntent.CanceledException e){e.printStackTrace();}
 		        				refreshView = true;
 		        				break;
 	 						}
 	 						
 	 						default:
 	 							refreshView = true;
 	 							break;
 	 					}
 	 				// Every path except a first click that asks for confirmation ends here, so at
 	 				// most one task is ever waiting for confirmation.
 	 				if (refreshView) 
 						// clear any pending checkbox confirmation
 						setChkConfirm(context, uri, 0L, listId, 0L, false);
 					return 1;
 	 			}
 	 			
 	 			if (cbVis == 0)
 	 				return 0;
 	 		}
 		}		
 		return 0;
	}
	
	// Stores the task awaiting check confirmation and the time of the first click
 	public static void setChkConfirm(Context context, Uri uri, long taskId, long listId, long checkTime, boolean startUnconfirmTimer)
 	{
		ContentValues initialValues = new ContentValues();
		initialValues.put("tcq_id", taskId);
		initialValues.put("tcq_t", checkTime);
		context.getContentResolver().update(uri, initialValues, null, null);
 
		if (startUnconfirmTimer) 
 			Utilities.updateWidgetDelayWgtId(context, getId(uri), 1000L, false, 0);
 	}
 	
 	/**
 	 * Hides all nine background pieces (edges, sides and middle) so the caller can show only the
 	 * ones it needs.
 	 */
 	public static void clearAllBacks(RemoteViews updateViews)
 	{
		updateViews.setViewVisibility(R.id.backTopEdge, View.GONE);
		updateViews.setViewVisibility(R.id.backBottomEdge, View.GONE);
		updateViews.setViewVisibility(R.id.backLeftEdge, View.GONE);
		updateViews.setViewVisibility(R.id.backRightEdge, View.GONE);
		 
		updateViews.setViewVisibility(R.id.backTop, View.GONE);
		updateViews.setViewVisibility(R.id.backBottom, View.GONE);
		updateViews.setViewVisibility(R.id.backLeft, View.GONE);
		updateViews.setViewVisibility(R.id.backRight, View.GONE);
		 
		updateViews.setViewVisibility(R.id.backMiddle, View.GONE);
 	}

	/**
	 * Shows or hides the scroll buttons for a list window starting at topIndex. Loading hides both
	 * buttons. buttonAppearance 0, 1 and 4 show the frame and the arrow, 2 shows the frame only, 3
	 * and 5 hide both, and 6 uses the style's own icons. Any other value leaves the visibility as
	 * it was.
	 */
	public static void setUpDownButtonsNew(RemoteViews updateViews, int buttonAppearance,  int selectedPosition, int topIndex, int headerCount, int rowCount, int itemCount, boolean isLoading, WidgetStyle style)
	{
		if (isLoading)
		{
			updateViews.setViewVisibility(R.id.btnWgtUp, View.GONE);
			updateViews.setViewVisibility(R.id.img_btnWgtUp, View.GONE);
			updateViews.setViewVisibility(R.id.btnWgtDown, View.GONE);
			updateViews.setViewVisibility(R.id.img_btnWgtDown, View.GONE);
		}
		else
		{
			// For example rowCount 8 and headerCount 2 give 9; with topIndex 3 the down-button
			// limit becomes 6.
			final int lastIndexVisible = rowCount + headerCount - 1;
			int ignoreViewsCount = lastIndexVisible;
			if (topIndex>0)
				ignoreViewsCount = lastIndexVisible - topIndex;
			
			boolean selectedTooFar = false;
			
			if (itemCount >= selectedPosition)
				selectedTooFar = true;
			
			if (selectedPosition<=headerCount-topIndex && !selectedTooFar)
			{
				updateViews.setViewVisibility(R.id.btnWgtUp, View.GONE);
				updateViews.setViewVisibility(R.id.img_btnWgtUp, View.GONE);
				updateViews.setViewVisibility(R.id.btnWgtDown, View.GONE);
				updateViews.setViewVisibility(R.id.img_btnWgtDown, View.GONE);
				return;
			}
			
			// Up button / lower left button
			if (rowCount == 0)
			{
				updateViews.setViewVisibility(R.id.btnWgtUp, View.GONE);
				updateViews.setViewVisibility(R.id.img_btnWgtUp, View.GONE);
			}
			else if (buttonAppearance == 0 || buttonAppearance == 1 || buttonAppearance == 4)
			{
				updateViews.setViewVisibility(R.id.btnWgtUp, View.VISIBLE);
				updateViews.setViewVisibility(R.id.img_btnWgtUp, View.VISIBLE);
			}
			else if (buttonAppearance == 2) // NO Arrows
			{
				updateViews.setViewVisibility(R.id.btnWgtUp, View.VISIBLE);
				updateViews.setViewVisibility(R.id.img_btnWgtUp, View.INVISIBLE);
			}
			else if (buttonAppearance == 3 || buttonAppearance == 5) // no buttons
			{
				updateViews.setViewVisibility(R.id.btnWgtUp, View.GONE);
				updateViews.setViewVisibility(R.id.img_btnWgtUp, View.GONE);
			}
			else if (buttonAppearance == 6) // CUSTOM
			{
				updateViews.setViewVisibility(R.id.btnWgtUp, View.VISIBLE);
				// The style value indexes the icon array, so it must lie inside upButtonIcons, and
				// likewise downButtonIcons for the down button.
				updateViews.setImageViewResource(R.id.img_btnWgtUp,ColumnConstants.upButtonIcons[style.getButtonAppearanceBottomLeft()]);
				if (style.getButtonAppearanceBottomLeft() == 2) // Invisible
				{
					updateViews.setViewVisibility(R.id.img_btnWgtUp, View.INVISIBLE);
				}
				else if (style.getButtonAppearanceBottomLeft() == 3) // Hidden
				{
					updateViews.setViewVisibility(R.id.btnWgtUp, View.GONE);
					updateViews.setViewVisibility(R.id.img_btnWgtUp, View.GONE);
				}
				else
					updateViews.setViewVisibility(R.id.img_btnWgtUp, View.VISIBLE);
			}
			
			// Down button / lower right button
			if (ignoreViewsCount>=selectedPosition && !selectedTooFar)
			{
				// INVISIBLE rather than GONE keeps the button's space, so the layout does not
				// shift when there is nothing below.
				updateViews.setViewVisibility(R.id.btnWgtDown, View.INVISIBLE);
				updateViews.setViewVisibility(R.id.img_btnWgtDown, View.INVISIBLE);
			}
			else
			{
			
				if ((buttonAppearance == 0 || buttonAppearance == 1 || buttonAppearance == 4))
				{
					updateViews.setViewVisibility(R.id.btnWgtDown, View.VISIBLE);
					updateViews.setViewVisibility(R.id.img_btnWgtDown, View.VISIBLE);
				}
				else if (buttonAppearance == 2) // NO Arrows
				{
					updateViews.setViewVisibility(R.id.btnWgtDown, View.VISIBLE);
					updateViews.setViewVisibility(R.id.img_btnWgtDown, View.INVISIBLE);
				}
				else if (buttonAppearance == 3 || buttonAppearance == 5) // no buttons
				{
					updateViews.setViewVisibility(R.id.btnWgtDown, View.GONE);
					updateViews.setViewVisibility(R.id.img_btnWgtDown, View.GONE);
				}
				else if (buttonAppearance == 6) // CUSTOM
				{
					updateViews.setViewVisibility(R.id.btnWgtDown, View.VISIBLE);
					updateViews.setImageViewResource(R.id.img_btnWgtDown,ColumnConstants.downButtonIcons[style.getButtonAppearanceBottomRight()]);
					if (style.getButtonAppearanceBottomRight() == 2) // Invisible
					{
						updateViews.setViewVisibility(R.id.img_btnWgtDown, View.INVISIBLE);
					}
					else if (style.getButtonAppearanceBottomRight() == 3) // Hidden
					{
						updateViews.setViewVisibility(R.id.btnWgtDown, View.GONE);
						updateViews.setViewVisibility(R.id.img_btnWgtDown, View.GONE);
					}
					else
						updateViews.setViewVisibility(R.id.img_btnWgtDown, View.VISIBLE);
				}
			}
		}
	}
		
	/**
	 * Older form without a list window. Both buttons are hidden while selectedPosition does not
	 * exceed headerCount.
	 */
	public static void setUpDownButtons(RemoteViews updateViews, int buttonAppearance,  int selectedPosition, int headerCount, int rowCount, boolean isLoading, WidgetStyle style)
	{
		if (isLoading)
		{
			updateViews.setViewVisibility(R.id.btnWgtUp, View.GONE);
			updateViews.setViewVisibility(R.id.img_btnWgtUp, View.GONE);
			updateViews.setViewVisibility(R.id.btnWgtDown, View.GONE);
			updateViews.setViewVisibility(R.id.img_btnWgtDown, View.GONE);
		}
		else if (selectedPosition <= headerCount) 
		{
			updateViews.setViewVisibility(R.id.btnWgtUp, View.GONE);
			updateViews.setViewVisibility(R.id.img_btnWgtUp, View.GONE);
			updateViews.setViewVisibility(R.id.btnWgtDown, View.GONE);
			updateViews.setViewVisibility(R.id.img_btnWgtDown, View.GONE);
		}
		else
		{
			// Up button / lower left button
			if (rowCount==0)
			{
					updateViews.setViewVisibility(R.id.btnWgtUp, View.GONE);
					updateViews.setViewVisibility(R.id.img_btnWgtUp, View.GONE);
			}
			else if (buttonAppearance == 0 || buttonAppearance == 1 || buttonAppearance == 4)
			{
					updateViews.setViewVisibility(R.id.btnWgtUp, View.VISIBLE);
					updateViews.setViewVisibility(R.id.img_btnWgtUp, View.VISIBLE);
			}
			else if (buttonAppearance == 2) // NO ARROWS
			{
					updateViews.setViewVisibility(R.id.btnWgtUp, View.VISIBLE);
					updateViews.setViewVisibility(R.id.img_btnWgtUp, View.INVISIBLE);
			}
			else if (buttonAppearance == 3 || buttonAppearance == 5) // no buttons
			{
					updateViews.setViewVisibility(R.id.btnWgtUp, View.GONE);
					updateViews.setViewVisibility(R.id.img_btnWgtUp, View.GONE);
			}
			else if (buttonAppearance == 6) // CUSTOM
			{
				updateViews.setViewVisibility(R.id.btnWgtUp, View.VISIBLE);
				updateViews.setImageViewResource(R.id.img_btnWgtUp,ColumnConstants.upButtonIcons[style.getButtonAppearanceBottomLeft()]);
				if (style.getButtonAppearanceBottomLeft() == 2) // Invisible
				{
					updateViews.setViewVisibility(R.id.img_btnWgtUp, View.INVISIBLE);
				}
				else if (style.getButtonAppearanceBottomLeft() == 3) // Hidden
				{
					updateViews.setViewVisibility(R.id.btnWgtUp, View.GONE);
					updateViews.setViewVisibility(R.id.img_btnWgtUp, View.GONE);
				}
				else
					updateViews.setViewVisibility(R.id.img_btnWgtUp, View.VISIBLE);
			}
			
			// For example rowCount 8 and headerCount 2 give 11, so the down button is shown only
			// from selectedPosition 12.
			if (rowCount+1+headerCount >= selectedPosition)
			{
					updateViews.setViewVisibility(R.id.btnWgtDown, View.INVISIBLE);
					updateViews.setViewVisibility(R.id.img_btnWgtDown, View.INVISIBLE);
			}
			else
			{
				// Down button / lower right button
				if ((buttonAppearance == 0 || buttonAppearance == 1 || buttonAppearance == 4))
				{
					updateViews.setViewVisibility(R.id.btnWgtDown, View.VISIBLE);
					updateViews.setViewVisibility(R.id.img_btnWgtDown, View.VISIBLE);
				}
				else if (buttonAppearance == 2) // NO Arrows
				{
						updateViews.setViewVisibility(R.id.btnWgtDown, View.VISIBLE);
						updateViews.setViewVisibility(R.id.img_btnWgtDown, View.INVISIBLE);
				}
				else if (buttonAppearance == 3 || buttonAppearance == 5) // no buttons
				{
						updateViews.setViewVisibility(R.id.btnWgtDown, View.GONE);
						updateViews.setViewVisibility(R.id.img_btnWgtDown, View.GONE);
				}
				else if (buttonAppearance == 6) // CUSTOM
				{
						updateViews.setViewVisibility(R.id.btnWgtDown, View.VISIBLE);
						updateViews.setImageViewResource(R.id.img_btnWgtDown,ColumnConstants.downButtonIcons[style.getButtonAppearanceBottomRight()]);
						if (style.getButtonAppearanceBottomRight() == 2) // Invisible
						{
							updateViews.setViewVisibility(R.id.img_btnWgtDown, View.INVISIBLE);
						}
						else if (style.getButtonAppearanceBottomRight() == 3) // Hidden
						{
							updateViews.setViewVisibility(R.id.btnWgtDown, View.GONE);
							updateViews.setViewVisibility(R.id.img_btnWgtDown, View.GONE);
						}
						else
							updateViews.setViewVisibility(R.id.img_btnWgtDown, View.VISIBLE);
				}
			}
		}	    				
	}
}
