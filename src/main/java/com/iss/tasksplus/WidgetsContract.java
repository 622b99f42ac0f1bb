/*
 * Holds the widgets content URI. BaseColumns adds the standard _ID and _COUNT column names.
 */
package com.iss.tasksplus;

import android.net.Uri;
import android.provider.BaseColumns;

public final class WidgetsContract implements BaseColumns {
	public static final Uri contentUri = Uri.parse("content://com.iss.tasksplus/appwidgets");
}
