/*
 * Dialog item handler that passes the entry at the clicked index of the array given at
 * construction to the main screen and then dismisses. The index must be valid for that array, so
 * the array has to match the dialog's items.
 */
package com.iss.tasksplus;

import android.content.DialogInterface;

final class VoiceChoiceListener2
    implements android.content.DialogInterface.OnClickListener
{
    final  TasksPlus tasksPlus;

    private final CharSequence voiceChoices[];

    VoiceChoiceListener2(TasksPlus tasksplus, CharSequence acharsequence[])
    {
        tasksPlus = tasksplus;
        voiceChoices = acharsequence;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        tasksPlus.setVoiceChoiceText(voiceChoices[i].toString());
        dialoginterface.dismiss();
    }
}
