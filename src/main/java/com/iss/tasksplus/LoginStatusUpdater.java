/*
 * Runnable that LoginThread posts to the UI thread to show the collected status message in a text
 * view, rendered as HTML with link clicks enabled.
 */
package com.iss.tasksplus;

import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

/**
 * Shows the status of the login attempt and sets a {@link LinkMovementMethod}.
 */
final class LoginStatusUpdater implements Runnable {

    final LoginThread task;

    private final StringBuilder message;

    private final TextView view;

    LoginStatusUpdater(final LoginThread task, final StringBuilder message, final TextView view) {
        this.task = task;
        this.message = message;
        this.view = view;
    }

    public final void run() {
        // An empty message leaves the view untouched; the success path of LoginThread appends
        // nothing, so it shows no status.
        if (message.length() > 0) {
            view.setVisibility(View.VISIBLE);
            view.setText(Html.fromHtml(message.toString()));
            view.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

}
