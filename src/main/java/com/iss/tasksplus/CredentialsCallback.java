package com.iss.tasksplus;

/**
 * Callback that receives the available account names.
 */
public interface CredentialsCallback {

    /**
     * The shown implementation ignores a null or empty array.
     */
    void getCredentials(final String[] accounts);
}
