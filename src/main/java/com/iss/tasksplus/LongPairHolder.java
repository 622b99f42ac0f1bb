package com.iss.tasksplus;

/**
 * Simple Holder object for passing two primitive long values
 * by reference.
 */
public final class LongPairHolder {
    /**
     * Both start at 0 until a callee writes them.
     */
    public long taskId = 0;
    public long listId = 0;

    public LongPairHolder() {

    }
}
