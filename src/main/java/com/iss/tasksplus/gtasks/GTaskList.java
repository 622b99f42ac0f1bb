/*
 * Holds one task list's data for sync. The fields are public and also reachable through simple
 * setters and getters, and they start as empty strings, zeros and empty child and metadata lists.
 */
package com.iss.tasksplus.gtasks;

import java.util.ArrayList;

public final class GTaskList {

    public String id = "";

    /**
     * Created empty rather than null, so callers can add to it without a null check.
     */
    public ArrayList<GChildEntity> children = new ArrayList<GChildEntity>();
    public long lastModified = 0;
    public ArrayList<GListMetadata> metadata = new ArrayList<GListMetadata>();

    public String name = "";
    public String type = "";

    /**
     * Only set through setDb_RowId here, and it stays 0 until then.
     */
    public long dbRowId;
    public int listPosition;



    public final String getId()
    {
        return id;
    }
    public final void setId(String value)
    {
        this.id = value;
    }

    public final long getLastModified() {
        return lastModified;
    }

    public final void setLastModified(long value) {
        this.lastModified = value;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String value)
    {
        this.name = value;
    }

    public final void setType(String value)
    {
        this.type = value;
    }

    public final void setDb_RowId(long value) {
        this.dbRowId = value;
    }

    public final int getListPosition() {
        return listPosition;
    }

    public final void setListPosition(int value) {
        this.listPosition = value;
    }

}
