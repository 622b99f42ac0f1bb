/*
 * Confirms a style deletion from a dialog by deleting the screen's current style from the
 * database. On success it tells the user, rebuilds the style spinner and falls back to style id 2.
 */
package com.iss.tasksplus;

import android.content.DialogInterface;
import android.widget.Toast;

final class DeleteStyleListener implements DialogInterface.OnClickListener
{
    final   SimpleWidgetConfigureStyles styles;

    private final  String styleName;

    DeleteStyleListener(SimpleWidgetConfigureStyles widgetconfigurestyles, String s)
    {
        styles = widgetconfigurestyles;
        styleName = s;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        // A failed delete does nothing visible: no toast, no spinner rebuild, and the current
        // style stays selected.
        if(styles.database.deleteWidgetStyle(styles.currentStyleId))
        {
            String s1 = (new StringBuilder("Deleted style (")).append(styles.currentStyleId).append(") - ").append(styleName).toString();
            Toast.makeText(styles.getApplicationContext(), (new StringBuilder(String.valueOf(styleName))).append(" ").append(styles.getString(R.string.textDeleted)).toString(), 0).show();
            // Order matters here: the spinner is rebuilt first, then currentStyleId is reset, and
            // only then is the spinner position looked up for that id.
            styles.initStyleSpinner();
            styles.currentStyleId = 2;
            styles.setStyleSelection(styles.getSpinnerPosFromStyleId(styles.currentStyleId), false);
        }
    }
}
