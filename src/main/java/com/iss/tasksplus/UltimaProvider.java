/*
 * Content provider for the app-widget table of TaskDatabase under the authority com.iss.tasksplus:
 * "appwidgets" addresses all rows and "appwidgets/<id>" addresses one. Each operation matches the
 * URI with the static UriMatcher and calls a TaskDatabase widget method, mostly inside a block
 * synchronized on the shared database object. update, delete and insert print any exception and
 * then return 0 or a null Uri. Unmatched URIs throw from update, delete and getType, while query
 * runs them with no widget id.
 */
package com.iss.tasksplus;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.iss.tasksplus.database.TaskDatabase;

public class UltimaProvider extends ContentProvider {
    /**
     * Fetched from the application in onCreate and shared with every other user of getDB.
     */
    private TaskDatabase db;

    private static final UriMatcher uriMatcher;
    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

        // 101 = all widgets, 102 = a single widget by id
        uriMatcher.addURI( "com.iss.tasksplus", "appwidgets", 101 );
        uriMatcher.addURI( "com.iss.tasksplus", "appwidgets/#", 102 );
    }

    @Override
    public boolean onCreate() {
        // Providers are created before Application.onCreate runs, which works here because getDB
        // builds and opens the database on demand.
        db = ((TasksPlusGS) getContext()).getDB();
        return true;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        int rowsUpdated = 0;
        String logMessage = "Update uri - " + uri.toString();

        // Code 101 passes the caller's selection through unchanged. Code 102 ignores the caller's
        // selection and builds "_id=<id>" from the path.
        switch (uriMatcher.match(uri)) {
            case 101:
                try {
                    synchronized (db) {
                        rowsUpdated = db.updateWidget(values, selection,
                                selectionArgs);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 102:
                // For "appwidgets/7" the path segments are ["appwidgets", "7"], and "#" only
                // matches digits, so index 1 holds the numeric id.
                long rowId = Long.parseLong( uri.getPathSegments().get(1) );
                try {
                    synchronized (db) {
                        rowsUpdated = db.updateWidget(values,
                                "_id=" + rowId, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default: throw new UnsupportedOperationException();
        }
        return rowsUpdated;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int rowsDeleted = 0;
        String logMessage = "Delete uri - " + uri.toString();

        switch (uriMatcher.match(uri)) {
            case 101:
                try {
                    synchronized (db) {
                        rowsDeleted = db.deleteWidget( selection, selectionArgs );
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Like update's code 102: the id comes from the path and the caller's selection and
            // arguments are ignored.
            case 102:
                long rowId = Long.parseLong( uri.getPathSegments().get(1) );
                try {
                    synchronized (db) {
                        rowsDeleted = db.deleteWidget("_id=" + rowId, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default: throw new UnsupportedOperationException();
        }
        return rowsDeleted;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long rowID;
        Uri _uri = null;
        String logMessage = "Insert uri - " + uri.toString() + "Values = " + values.toString();
        try {
            switch( uriMatcher.match(uri) ) {
                case 101:
                    // Only setNewWidgetCustomStyle below runs inside the synchronized block; this
                    // insert call does not.
                    rowID = db.insertWidget("lid", values);

                    logMessage = "rowId = " + rowID;

                    // A row id of -1 gets no Uri and no custom style, so the caller receives null.
                    if (rowID != -1) {
                        _uri = ContentUris.withAppendedId(WidgetsContract.contentUri, rowID);
                        synchronized (db) {
                            db.setNewWidgetCustomStyle(rowID);
                        }
                    }
                    break;
                // This throw is inside the try, so an unmatched URI is printed and insert returns
                // null.
                default: throw new UnsupportedOperationException();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return _uri;
    }

    @Override
    public String getType(Uri uri) {
        String contentType;
        switch( uriMatcher.match(uri) ) {
            case 101:
                // A "dir" type for the whole collection and an "item" type for a single widget
                // row.
                contentType = "vnd.android.cursor.dir/appwidget";
                break;
            case 102:
                contentType = "vnd.android.cursor.item/appwidget";
                break;
            default: throw new IllegalStateException();
        }
        return contentType;
    }

    /**
     * Returns the last path segment as a number, or -1 if it is missing or not numeric:
     * "appwidgets/42" gives 42.
     */
    private static long parseIdFromUri(Uri uri) {
        String id = uri.getLastPathSegment();
        if (id != null) {
            try {
                return Long.parseLong(id);
            } catch (NumberFormatException ex) {
            }
        }
        return -1;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        Cursor c;
        String logMessage = "Query - " + projection;
        // Stays -1 for the all-widgets URI and for unmatched URIs, since query does not reject
        // them.
        long widgetId = -1;
        switch( uriMatcher.match(uri) ) {
            case 102:
                widgetId = parseIdFromUri(uri);
                break;
            default:
                break;
        }
        synchronized (db) {
            c = db.queryWidget(projection, selection, selectionArgs, sortOrder, widgetId);
        }
        return c;
    }
}
