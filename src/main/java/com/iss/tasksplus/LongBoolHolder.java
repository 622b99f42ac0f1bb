package com.iss.tasksplus;

/**
 * Simple Holder object for passing a long value
 * and a boolean value by reference.
 */
public final class LongBoolHolder {
    public long id = 0;
    /**
     * Unset, so it defaults to false like any boolean field.
     */
    public boolean completed;

    public LongBoolHolder() {

    }
}
