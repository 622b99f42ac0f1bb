/*
 * Updates the sync progress screen from broadcasts sent to it. One action resets the screen to its
 * waiting state, another fills in the completed state, and action "101" carries a progress_type,
 * an int value and a text whose combination picks the label, bar or error panel to change. All
 * views and counters belong to SyncProgressActivity. The progressValue stored by a type 2 message
 * is what the completion handler later shows as the synced list count, so order matters only
 * through these shared fields.
 */
package com.iss.tasksplus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

final class SyncProgressReceiver extends BroadcastReceiver
{
    final  SyncProgressActivity activity;

    SyncProgressReceiver(SyncProgressActivity syncprogressactivity)
    {
        activity = syncprogressactivity;
    }

    public final void onReceive(Context context, Intent intent)
    {
        // getAction must not be null, since equals is called on it. This branch shows the login
        // line only during an initial sync, and it puts the screen back into progress mode with
        // the error panel hidden.
        if(intent.getAction().equals("21"))
        {
            if(activity.initialSync)
                activity.listsFoundText.setText((new StringBuilder(String.valueOf(activity.getString(R.string.textProgressConnecting)))).append("...").append(activity.getString(R.string.textProgressLoginSuccessful)).toString());
            activity.bottomText.setText(R.string.textProgressPleaseWait);
            activity.syncErrorLayout.setVisibility(View.INVISIBLE);
            activity.progressLayout.setVisibility(View.VISIBLE);
            activity.progressSpinner.setVisibility(View.VISIBLE);
            activity.progressText.setText("...");
        } else
        if(intent.getAction().equals("20"))
        {
            activity.progressSpinner.setVisibility(View.GONE);
            activity.progressBar.setProgress(100);
            activity.progressText.setText("100%");
            // The count shown is the last value from a type 2 message, or whatever progressValue
            // held before if no such message came.
            String s = (new StringBuilder(String.valueOf(activity.getString(R.string.textProgressListsSynced)))).append(": ").append(activity.progressValue).toString();
            activity.listsFoundText.setText(s.toString());
            activity.listNameText.setText(activity.getString(R.string.textComplete));
            activity.listInfoText.setText("");
            activity.listInfoText.setVisibility(View.INVISIBLE);
            activity.syncStatusText.setText(activity.getString(R.string.textProgressSyncComplete));
            activity.bottomText.setText(activity.getString(R.string.help_TapToContinue));
            activity.bottomNoteText.setVisibility(View.GONE);
            activity.progressSpinner.setVisibility(View.GONE);
        } else
        if(intent.getAction().equals("101"))
        {
            Bundle bundle = intent.getExtras();
            // A message without extras is ignored.
            if(bundle != null)
            {
                // progress_type is kept in progressType, and the branches below read it from there.
                // A missing key reads as 0 from getInt, which matches no branch.
                activity.progressType = bundle.getInt("progress_type");
                int i = bundle.getInt("value");
                String s1 = bundle.getString("text");
                // Percent updates are accepted only strictly between 0 and 100, so 0 and 100 leave
                // the bar as it is; the final 100% comes from the completion action.
                if(activity.progressType == 1 && i > 0 && i < 100)
                {
                    activity.progressPercent = i;
                    activity.progressBar.setProgress(activity.progressPercent);
                    activity.progressText.setText((new StringBuilder(String.valueOf(i))).append("%").toString());
                } else
                if(activity.progressType == 2)
                {
                    activity.progressValue = i;
                    String s2 = (new StringBuilder(String.valueOf(activity.getString(R.string.textProgressListsFound)))).append(": ").append(activity.progressValue).toString();
                    activity.listsFoundText.setText(s2.toString());
                    activity.listsFoundText.setVisibility(View.VISIBLE);
                } else
                if(activity.progressType == 5 && i == 999999)
                {
                    // The list name from text is appended; a missing text key gives null, which
                    // StringBuilder appends as "null".
                    activity.listNameText.setText((new StringBuilder(String.valueOf(activity.getString(R.string.textSyncing)))).append(" ").append(activity.getString(R.string.textList).toLowerCase()).append(": ").append(s1).toString());
                    activity.listInfoText.setText(activity.getString(R.string.textProgressListUpdating));
                    activity.listInfoText.setVisibility(View.VISIBLE);
                } else
                if(activity.progressType == 9 && i == 999999)
                    activity.listNameText.setText((new StringBuilder(String.valueOf(activity.getString(R.string.textProgressNoSync)))).append(": ").append(s1).toString());
                else
                if(activity.progressType == 11 && i == 999999)
                    activity.listNameText.setText((new StringBuilder(String.valueOf(activity.getString(R.string.textProgressNoSyncDifferentAccount)))).append(": ").append(s1).toString());
                else
                if(activity.progressType == 10 && i == 999999)
                {
                    activity.listInfoText.setText((new StringBuilder(String.valueOf(activity.getString(R.string.textProgressListUpdating)))).append("  ").append(activity.getString(R.string.textProgressListNoRequired)).toString());
                    activity.listInfoText.setVisibility(View.VISIBLE);
                } else
                if(activity.progressType == 6 && i == 999999)
                {
                    activity.listsFoundText.setText((new StringBuilder(String.valueOf(activity.getString(R.string.textSyncing)))).append(" ").append(activity.getString(R.string.textList).toLowerCase()).append("s").append("...").toString());
                    activity.listNameText.setText("");
                } else
                if(activity.progressType == 8)
                    activity.listNameText.setText((new StringBuilder(String.valueOf(activity.getString(R.string.textProgressSyncTime)))).append(": ").append(i / 1000).append(" ").append(activity.getString(R.string.textSec)).toString());
                else
                if(activity.progressType == 7)
                {
                    // Error values 3 and 21 are ignored; any other value swaps the progress panel
                    // for the error panel.
                    if(i != 3 && i != 21)
                    {
                        activity.syncErrorLayout.setVisibility(View.VISIBLE);
                        activity.progressLayout.setVisibility(View.INVISIBLE);
                        activity.progressSpinner.setVisibility(View.GONE);
                        TextView textview = activity.errorCodeText;
                        // The code shown is the value plus 1000, written in decimal after a 0x
                        // prefix; for example, value 5 displays "0x1005".
                        i += 1000;
                        textview.setText("0x" + i);
                        activity.errorText.setText(s1);
                        activity.syncStatusText.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }
}
