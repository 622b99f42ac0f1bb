package com.iss.tasksplus;

/**
 * Add screen for a new task: the edit screen's layout and buttons with the add-task controls.
 */
public class AddTaskActivity2 extends EditTaskActivity2 {
    long[] listIds;
    long currentListId;
    Task editedTask;
    int priority;
    StyledSpinnerAdapter previewAdapter;
    int taskMode;
    int insertPosition;
    int defaultInsertPosition;

    final void refreshInsertChooserButton() {
    }

    final void setVoiceChoiceText(String text) {
    }
}
