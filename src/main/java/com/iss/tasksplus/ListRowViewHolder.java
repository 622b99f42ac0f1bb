/*
 * Caches one row's child views together with its list id, position and selected and synced flags,
 * so TaskListAdapter can refill a recycled row without finding its views again.
 */
package com.iss.tasksplus;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the child views of a row used in TaskListAdapter
 */
public final class ListRowViewHolder {
    public long id;
    public int position;
    public boolean selected;
    public boolean synced;

    public TextView  nameView;
    public TextView  accountView;
    public ImageView selectedImage;
    /**
     * Set only for selected-layout rows; null in normal rows.
     */
    public Button    hideListButton;
    public Button    syncButton;
    public TextView  completedView;
    public ImageView colorView;
}
