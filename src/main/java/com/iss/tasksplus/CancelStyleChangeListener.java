/*
 * Dialog button handler that simply cancels its dialog, so any cancel listener on it runs and no
 * style data is changed.
 */
package com.iss.tasksplus;

import android.content.DialogInterface;

final class CancelStyleChangeListener implements android.content.DialogInterface.OnClickListener
{
    final  SimpleWidgetConfigureStyles styles;

    CancelStyleChangeListener(SimpleWidgetConfigureStyles widgetconfigurestyles)
    {
        styles = widgetconfigurestyles;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.cancel();
    }
}
