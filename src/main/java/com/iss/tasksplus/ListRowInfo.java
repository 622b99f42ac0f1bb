package com.iss.tasksplus;

/**
 * List row info stored in the tag of the sync button.
 */
public final class ListRowInfo {
    /**
     * This is a copy of one row, taken at bind time. name is set only in modes 10 and 20.
     */
    public long id;
    public int position;
    public boolean selected;
    public boolean synced;

    public String name;
}
