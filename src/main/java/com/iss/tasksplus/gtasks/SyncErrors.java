/*
 * Turns a numeric sync result code into short text for display. Each known code has fixed wording,
 * some of which includes the code itself, and any other code gets a generic message.
 */
package com.iss.tasksplus.gtasks;

public final class SyncErrors {

    public static String getErrorText(int errorCode)
    {
        String errorText = "";

        switch (errorCode)
        {
            case 6:
                errorText = "No connection";
                break;

            case 9:
                errorText = "No WIFI available";
                break;

            // Codes 1 to 3 share one message that still shows which code occurred, for example
            // "Auth error (2)".
            case 1:
            case 2:
            case 3:
                errorText = "Auth error (" + errorCode + ")";
                break;

            case 4:
                errorText = "No local lists";
                break;

            case 20:
                errorText = "Get lists error (" + errorCode + ")";
                break;

            case 21:
                errorText = "Get tasks error (" + errorCode + ")";
                break;

            case 22:
                errorText = "Connection error";
                break;

            case 7:
            case 8:
                errorText = "User cancelled";
                break;

            case 5:
                errorText = "Already syncing";
                break;

            case 10:
                errorText = "List sync error (" + errorCode + ")";
                break;

            case 61:
                errorText = "No connection. Retrying #1...";
                break;

            case 62:
                errorText = "No connection. Retrying #2...";
                break;

            case 63:
                errorText = "No connection. Retrying #3...";
                break;

            case 600:
                errorText = "Database in use";
                break;


            // Because every code reaches some case, errorText never stays empty; 99, for example,
            // yields "Error (99)".
            default:
                errorText = "Error (" + errorCode + ")";
                break;
        }


        return errorText;
    }


}
