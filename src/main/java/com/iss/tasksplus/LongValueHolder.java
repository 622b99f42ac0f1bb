package com.iss.tasksplus;

/**
 * Simple Holder object for passing a primitive long value
 * by reference.
 */
public final class LongValueHolder {
    /**
     * Starts at 0; callers overwrite it with the result.
     */
    public long id = 0;

    public LongValueHolder() {

    }
}
