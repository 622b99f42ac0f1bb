package com.iss.tasksplus;

/**
 * Simple Holder object for passing two primitive long values
 * by reference.
 */
public final class LongPairHolder {
    /**
     * Both start at 0 until a callee writes them.
     */
    public long first = 0;
    public long second = 0;

    public LongPairHolder() {

    }
}
