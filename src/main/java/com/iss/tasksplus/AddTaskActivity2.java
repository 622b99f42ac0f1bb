package com.iss.tasksplus;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.AdapterView;

import com.iss.tasksplus.utility.Utilities;

import java.util.ArrayList;

/**
 * Add screen for a new task: the edit screen (SAVE 0 shows its add-task controls) with the same
 * date, time, repeat and reminder buttons and results. The task is only written when it is added;
 * back leaves without adding.
 */
public class AddTaskActivity2 extends EditTaskActivity2 {
    private static final int VOICE_REQUEST = 30;
    /** The insert chooser's positions: 0 top, 1 below, 2 under and 3 above the selected task, 4 bottom. */
    private static final int[] INSERT_LABELS = {R.string.textInsertTop, R.string.textInsertBelow,
            R.string.textInsertAsSubtask, R.string.textInsertAbove, R.string.textInsertBottom};

    int priority;
    /** 1 when the caller had a task selected, so the new task can go next to it. */
    int taskMode;
    int insertPosition;
    int defaultInsertPosition;
    private long selectedTaskId;
    private int selectedTaskPos;
    private boolean lastUsedAllTasks;

    /**
     * The parent's state restore reloads an existing task, which the add screen doesn't have, so it
     * always starts from the launch extras; the views restore their own text.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        SAVE = 0;
        super.onCreate(null);
        btnInsertPos.setOnClickListener(this);
        findViewById(R.id.btnAddTask).setOnClickListener(this);
        if (sp.getBoolean("speech_to_text", false)) {
            btnSpeak.setVisibility(View.VISIBLE);
            speakImage.setVisibility(View.VISIBLE);
            btnSpeak.setOnClickListener(this);
        }

        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        // Quick add names currentListId, the widgets widgetlistid and shortcuts listid. Adds from
        // all tasks go to the list last used there.
        selectedListId = extras.getLong("currentListId", extras.getLong("widgetlistid", extras.getLong("listid", -1)));
        lastUsedAllTasks = extras.getBoolean("lastusedalltasks");
        if (lastUsedAllTasks)
            selectedListId = sp.getLong("last_used_alltasks_quickadd_list", selectedListId);
        newOwnerListId = selectedListId;
        currentTask.setOwnerList(selectedListId);

        // default_priority 4 means the priority last used here
        priority = Integer.parseInt(sp.getString("default_priority", "0"));
        if (priority == 4)
            priority = sp.getInt("last_used_priority", 0);
        spnPriorityList.setSelection(priority);

        // newDate dates the task: at that time with the given reminder, else all day
        long newDate = extras.getLong("newDate");
        if (newDate > 0) {
            currentTask.setUseDueDate(true);
            currentTask.setDueDate(newDate);
            Reminder reminder = extras.getParcelable("newReminder");
            if (reminder != null) {
                currentReminder = reminder;
                currentTask.setDueTimeType(1);
                currentTask.setReminder(newDate);
                currentTask.setAlarmState(1);
            } else {
                currentTask.setAsAllDay();
            }
        }
        if (extras.getString("quickAddText") != null)
            setVoiceChoiceText(extras.getString("quickAddText").trim());

        selectedTaskId = extras.getLong("selectedTaskId", -1);
        selectedTaskPos = extras.getInt("selectedTaskPos", -1);
        taskMode = selectedTaskId > 0 ? 1 : 0;
        defaultInsertPosition = createTaskLocation == 0 ? 0 : 4;
        insertPosition = taskMode == 1 ? insertTaskLocation : defaultInsertPosition;
        refreshInsertChooserButton();
    }

    @Override AdapterView.OnItemSelectedListener spinnerListener() {
        return new SpinnerSelectionListener2(this);
    }

    final void refreshInsertChooserButton() {
        btnInsertPos.setText(INSERT_LABELS[insertPosition]);
    }

    final void setVoiceChoiceText(String text) {
        editTaskName.setText(text);
        editTaskName.setSelection(text.length());
    }

    @Override public void onClick(View v) {
        if (v == btnTopLeft || v.getId() == R.id.btnAddTask) {
            addTask();
        } else if (v == btnInsertPos) {
            // Positions next to the selected task are offered in its own list only.
            int[] order = taskMode == 1 && newOwnerListId == selectedListId ? new int[]{0, 3, 1, 2, 4} : new int[]{0, 4};
            int i = 0;
            while (i < order.length - 1 && order[i] != insertPosition)
                i++;
            insertPosition = order[(i + 1) % order.length];
            refreshInsertChooserButton();
        } else if (v == btnSpeak) {
            Intent i = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            i.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            startActivityForResult(i, VOICE_REQUEST);
        } else {
            super.onClick(v);
        }
    }

    /**
     * Inserts the task where insertPosition says, then saves its repeat and reminder, re-arms the
     * alarms and refreshes the widgets as the edit screen's save does.
     */
    void addTask() {
        saveDialogDataToCurrentTask();
        currentTask.setOwnerList(newOwnerListId);
        long id;
        if (insertPosition == 1)
            id = db.insertTaskAfterSibling(currentTask, selectedTaskId);
        else if (insertPosition == 2)
            id = db.insertTaskUnder(currentTask, selectedTaskPos + 1);
        else if (insertPosition == 3)
            id = db.insertTask(currentTask, selectedTaskPos);
        else if (insertPosition == 4)
            id = db.createTask(currentTask);
        else
            id = db.insertTask(currentTask, 0);
        if (id > 0) {
            taskId = id;
            saveState(true);
            if (currentTask.isUseReminder() && currentTask.getAlarmState() > 0)
                setNextReminder();
            setNextDueTask();
            Utilities.updateWidget(this, db, 0, false, false);
            prefsEditor.putInt("last_used_priority", currentTask.getPriority());
            if (lastUsedAllTasks)
                prefsEditor.putLong("last_used_alltasks_quickadd_list", newOwnerListId);
            prefsEditor.commit();
            setResult(RESULT_OK, new Intent().putExtra("newTaskId", id).putExtra("newListId", newOwnerListId));
        }
        finish();
    }

    @Override public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /** Speech results: several become a choice when speech_to_text_suggestions is on. */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != VOICE_REQUEST) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        ArrayList<String> results = data == null ? null : data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
        if (resultCode != RESULT_OK || results == null || results.isEmpty())
            return;
        if (results.size() > 1 && sp.getBoolean("speech_to_text_suggestions", false)) {
            CharSequence[] choices = results.toArray(new CharSequence[results.size()]);
            new AlertDialog.Builder(this).setItems(choices, new VoiceChoiceListener(this, choices)).show();
        } else {
            setVoiceChoiceText(results.get(0));
        }
    }
}
