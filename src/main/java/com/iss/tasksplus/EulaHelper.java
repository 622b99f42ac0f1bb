package com.iss.tasksplus;

import android.app.Activity;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;

final class EulaHelper {

    /**
     * Reads the EULA text from the app's assets.
     * 
     * @param activity the activity which will display the EULA
     * @return the text version of the app's EULA
     */
    static CharSequence readEula(final Activity activity) {
        BufferedReader in = null;
        try {
            in = new BufferedReader(new InputStreamReader(activity.getAssets().open("EULA")));
            String line;
            final StringBuilder buffer = new StringBuilder();
            while ((line = in.readLine()) != null) {
                buffer.append(line).append('\n');
            }
            return buffer;
        } catch (final IOException e) {
            // An IOException while opening or reading returns an empty result instead of
            // propagating.
            return "";
        } finally {
            // This runs on every path, including a failed open where in is still null.
            closeQuietly(in);
        }
    }

    /**
     * Closes the specified stream.
     * 
     * @param stream the stream to close
     */
    private static void closeQuietly(final Closeable stream) {
        // A null stream is allowed, and close errors are ignored.
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (final IOException e) {
            // ignore
        }
    }

}
