/*
 * Passes a long click on a list row to the adapter item at that position when the item is itself a
 * View.OnLongClickListener, and returns that item's answer. Otherwise the long click is reported
 * as unhandled.
 */
package com.iss.tasksplus;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

final class ItemLongClickDelegateListener implements
        AdapterView.OnItemLongClickListener {
    final PrefsActivity activity;

    ItemLongClickDelegateListener(PrefsActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("null")
    public final boolean onItemLongClick(AdapterView<?> paramAdapterView,
            View paramView, int paramInt, long paramLong) {
        // Assumes the listener is attached to a ListView; any other AdapterView here would throw
        // ClassCastException.
        ListView localListView = (ListView) paramAdapterView;
        ListAdapter localListAdapter = localListView.getAdapter();
        Object localObject = localListAdapter.getItem(paramInt);
        boolean bool;
        // A null item or an item of another type yields false, so the long press counts as not
        // consumed.
        if ((localObject != null)
                && ((localObject instanceof View.OnLongClickListener)))
            bool = ((View.OnLongClickListener) localObject)
                    .onLongClick(paramView);
        else
            bool = false;
        return bool;
    }
}
