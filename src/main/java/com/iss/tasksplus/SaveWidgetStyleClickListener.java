/*
 * Saves the extra widget settings and returns them to the calling screen. It applies the new
 * widget style, saves the prefs, and then packs the widget id, style ids, scrolling, cell size,
 * button appearance, recalibrate and wide-mode values into an Intent. That Intent is returned with
 * RESULT_OK before the activity finishes.
 */
package com.iss.tasksplus;

import android.content.Intent;
import android.preference.Preference;

final class SaveWidgetStyleClickListener implements Preference.OnPreferenceClickListener {
    final WidgetExtraPrefsActivity activity;
    SaveWidgetStyleClickListener (WidgetExtraPrefsActivity activity) {
        this.activity = activity;
    }
    @Override
    public final boolean onPreferenceClick(Preference p) {
        // The style is set and the prefs are saved before any value is read into the Intent.
        activity.setNewWidgetStyle();

        activity.savePrefs();

        Intent i = new Intent();
        i.putExtra("widgetId", activity.widgetId);
        String tag = "WidgetID = " + activity.widgetId;
        i.putExtra("style", activity.styleId);
        // The createNewWidget boolean is sent as an int: 1 for true, 0 for false.
        i.putExtra("createNewWidget", activity.createNewWidget? 1 : 0);
        i.putExtra("createNewWidgetId", activity.newWidgetId);
        // putExtra only accepts this object if its type is Parcelable or Serializable.
        i.putExtra("newWidgetStyle", activity.widgetStyle);
        i.putExtra("scrollable", activity.scrollable);
        i.putExtra("cells_width", activity.cellsWidth);
        i.putExtra("cells_height", activity.cellsHeight);
        tag = "OUT: cells_width = " + activity.cellsWidth + ", cells_height = " + activity.cellsHeight;
        i.putExtra("button_appearance", activity.buttonAppearance);
        tag = "OUT: button_appearance = " + activity.buttonAppearance;
        i.putExtra("show_recalibrate", activity.showRecalibrate);
        i.putExtra("wide_mode", activity.wideMode);
        tag = "Send To SimpleWidgetConfigureStyles - name = " + activity.widgetStyle.getName();
        tag = "Send To SimpleWidgetConfigureStyles - num_rows_delta = " + activity.widgetStyle.getNumRowsDelta();
        tag = "Send To SimpleWidgetConfigureStyles - separators = " + activity.widgetStyle.getDividerStyle();
        // temp_style is sent alongside style, so the receiver gets both style ids.
        i.putExtra("temp_style", activity.tempStyleId);

        // -1 is Activity.RESULT_OK, returned together with the extras.
        activity.setResult(-1, i);
        activity.finish();

        return true;
    }
}
