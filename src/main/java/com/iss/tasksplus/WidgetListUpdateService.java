package com.iss.tasksplus;

import android.content.Intent;
import android.widget.RemoteViewsService;

/*
 * Supplies the view factory for the scrollable widget list
 */
public class WidgetListUpdateService extends RemoteViewsService{

	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {	
		// The intent is passed through so the factory can read the widget's extras.
		return new WidgetRemoteViewsFactory(this.getApplicationContext(), intent); 
	}
}
