/*
 * Dialog click handler that passes the tapped voice recognition choice, as a string, to the
 * add-task activity and then dismisses the dialog.
 */
package com.iss.tasksplus;

import android.content.DialogInterface;

/**
 * Handles selection of a voice recognition result.
 */
final class VoiceChoiceListener implements DialogInterface.OnClickListener {

    final AddTaskActivity2 activity;

    private final CharSequence[] choices;

    VoiceChoiceListener(final AddTaskActivity2 activity, final CharSequence[] choices) {
        this.activity = activity;
        this.choices = choices;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // which indexes choices, so the dialog items must be in the same order as the array; an
        // out-of-range index throws before the dialog is dismissed.
        activity.setVoiceChoiceText(choices[which].toString());
        final String msg = " You chose1: " + choices[which].toString();
        dialog.dismiss();
    }

}
