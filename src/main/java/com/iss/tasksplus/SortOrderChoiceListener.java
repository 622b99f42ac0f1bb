/*
 * Handles a choice in the secondary sort dialog. It queues the chosen value under
 * all_tasks_then_by_order and mirrors it in allTasksThenByValue. It then looks up both the current
 * primary sort value and the new secondary value in the resource arrays and rewrites the all-tasks
 * sort summary as "first, second" before closing the dialog.
 */
package com.iss.tasksplus;

import android.content.DialogInterface;

final class SortOrderChoiceListener implements DialogInterface.OnClickListener {
    final PrefsActivity activity;
    private final String[] labels;
    /**
     * Indexed in step with labels: the clicked row index selects the same entry in both arrays.
     */
    private final String[] values;

    SortOrderChoiceListener(PrefsActivity activity, String[] labels,
            String[] values) {
        this.activity = activity;
        this.labels = labels;
        this.values = values;
    }

    @Override
    public final void onClick(DialogInterface paramDialogInterface,
            int paramInt) {
        String msg = "CHOICE IS " + labels[paramInt].toString() + " - "
                + values[paramInt];
        // Only queued on prefsEditor; this method does not commit it.
        activity.prefsEditor.putString("all_tasks_then_by_order",
                values[paramInt].toString());
        activity.allTasksThenByValue = values[paramInt].toString();
        String[] labels2 = activity.r
                .getStringArray(R.array.mainSortByWithAscArray);
        String[] values2 = activity.r
                .getStringArray(R.array.mainSortByWithAscValues);
        String firstByLabel = "";
        String secondByValue = values[paramInt].toString();
        // Linear lookup in the parallel resource arrays; if a value matches several entries the
        // last one wins.
        for (int i = 0; i < labels2.length; i++)
            if (values2[i].equals(activity.allTasksSortOrderPref.getValue()))
                firstByLabel = labels2[i];
        String secondByLabel = "";
        // No match leaves the label empty, giving a summary such as "A, " with a blank second
        // part.
        for (int i = 0; i < labels2.length; i++)
            if (values2[i].equals(secondByValue))
                secondByLabel = labels2[i];
        activity.allTasksSortOrderPref
                .setSummary(new StringBuilder(String.valueOf(firstByLabel))
                        .append(", ").append(secondByLabel).toString());
        paramDialogInterface.dismiss();
    }
}
