/*
 * Dialog action that leaves deleted mode and starts an agenda load. It sets agendaLoading, makes
 * the count text visible, shows the please-wait message in infoText, then reloads the task list.
 */
package com.iss.tasksplus;

import android.content.DialogInterface;
import android.view.View;

final class ShowPleaseWaitListener implements DialogInterface.OnClickListener {
    final TasksPlus tasksPlus;

    ShowPleaseWaitListener(final TasksPlus tasksPlus) {
        this.tasksPlus = tasksPlus;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        this.tasksPlus.agendaLoading = true;
        this.tasksPlus.deletedMode = false;
        this.tasksPlus.countText.setVisibility(View.VISIBLE);
        this.tasksPlus.infoText.setText(this.tasksPlus.getString(R.string.textPleaseWait));
        this.tasksPlus.reloadTaskList();
    }
}
