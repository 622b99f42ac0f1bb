/*
 * Click handler for the login button that checks the login activity's email and password fields.
 * When both are filled, it starts the login thread with the domain checkbox state and null as the
 * last argument.
 */
package com.iss.tasksplus;

import android.text.Editable;
import android.view.View;

final class LoginButtonListener implements View.OnClickListener {

    final GTasksLoginActivity activity;

    LoginButtonListener(final GTasksLoginActivity activity) {
        this.activity = activity;
    }

    public final void onClick(final View view) {
        // The error view is hidden first so that an earlier error does not stay on screen after a
        // valid attempt.
        activity.errorView.setVisibility(View.GONE);
        final Editable email = activity.emailEdit.getText();
        final Editable password = activity.passwordEdit.getText();
        if (email.length() == 0 || password.length() == 0) {
            activity.errorView.setVisibility(View.VISIBLE);
            activity.errorView.setText(R.string.GT_EmptyFieldsError);
        } else {
            activity.startLoginThread(email.toString(), password.toString(), activity.domainCheckBox.isChecked(), null);
        }
    }

}
