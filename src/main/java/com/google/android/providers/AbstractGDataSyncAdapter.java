/*
 * Abstract sync-adapter base that holds only a parsed sync-state content URI.
 */
package com.google.android.providers;

import android.content.TempProviderSyncAdapter;
import android.net.Uri;

public abstract class AbstractGDataSyncAdapter extends TempProviderSyncAdapter {
  private static final Uri STATE_URI = Uri.parse("content://syncstate/state");

}
