package com.iss.tasksplus.utility;

/**
 * Empty marker interface.
 */
public interface ListenerMarker{}
