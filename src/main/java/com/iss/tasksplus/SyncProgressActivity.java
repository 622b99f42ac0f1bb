/*
 * Shows a sync progress screen whose texts are updated by SyncProgressReceiver while this activity
 * is in the foreground. onCreate resets the progress views and picks the bottom note from the
 * launch extras. onResume registers the receiver for four broadcast actions and onPause
 * unregisters it, with receiverRegistered tracking the state between them. Tapping the help area
 * returns helpPage as the activity result.
 */
package com.iss.tasksplus;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SyncProgressActivity extends Activity implements
        OnClickListener, OnKeyListener, AnimationListener {

    ProgressBar progressBar;
    ProgressBar progressSpinner;
    TextView progressText;
    TextView listsFoundText;
    TextView listNameText;
    TextView listInfoText;
    TextView syncStatusText;
    TextView bottomText;
    TextView bottomNoteText;
    TextView errorCodeText;
    TextView errorText;

    RelativeLayout helpLayout;
    RelativeLayout syncErrorLayout;
    RelativeLayout progressLayout;

    private SharedPreferences prefs;
    Editor prefsEditor;
    private String statusMessage;

    int progressValue;
    int progressPercent;
    int progressType;
    private boolean fullSync;
    boolean initialSync;
    private boolean normalSync;
    private int helpPage;

    private int calledFrom;
    private boolean receiverRegistered;
    Resources resources;

    @Override
    protected void onCreate(final Bundle icicle) {
        super.onCreate(icicle);
        // Starts false so that onPause unregisters only after onResume has registered;
        // unregistering a receiver that is not registered throws IllegalArgumentException.
        receiverRegistered = false;
        resources = getResources();
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();

        setContentView(R.layout.progress);

        helpLayout = (RelativeLayout) findViewById(R.id.helpLayoutFull);
        helpLayout.setOnClickListener(this);
        syncErrorLayout = (RelativeLayout) findViewById(R.id.layoutSyncError);
        progressLayout = (RelativeLayout) findViewById(R.id.layoutProgress);

        syncErrorLayout.setVisibility(View.INVISIBLE);
        progressLayout.setVisibility(View.VISIBLE);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressSpinner = (ProgressBar) findViewById(R.id.progressSpinner);
        progressSpinner.setVisibility(View.VISIBLE);

        progressText = (TextView) findViewById(R.id.textProgress);
        listsFoundText = (TextView) findViewById(R.id.textListsFound);
        listNameText = (TextView) findViewById(R.id.textListName);
        listInfoText = (TextView) findViewById(R.id.textListInfo);
        syncStatusText = (TextView) findViewById(R.id.textSyncStatus);
        bottomText = (TextView) findViewById(R.id.textBottom);
        bottomNoteText = (TextView) findViewById(R.id.textBottomNote);
        errorCodeText = (TextView) findViewById(R.id.textErrorCode);
        errorText = (TextView) findViewById(R.id.textSyncProgressErrorText);

        // Placeholder texts shown until the first broadcast arrives.
        progressText.setText("...");
        listsFoundText.setText(getString(R.string.textProgressConnecting) + "...");
        listInfoText.setText("");
        statusMessage = "";

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            calledFrom = extras.getInt("calledFrom");
            initialSync = extras.getBoolean("initialSync");
            fullSync = extras.getBoolean("fullSync");
            normalSync = extras.getBoolean("normalSync");
            // The checks run in priority order: full, then normal, then initial. For example, with
            // fullSync and initialSync both true, the full-sync note is shown.
            if (fullSync) {
                bottomNoteText.setVisibility(View.VISIBLE);
                bottomNoteText.setText(getString(R.string.textProgressFullSync) + " "
                        + getString(R.string.textProgressHighlyRecommended));
            }
            else if (normalSync) {
                bottomNoteText.setVisibility(View.VISIBLE);
                bottomNoteText.setText(getString(R.string.textProgressNormalSync) + " "
                        + getString(R.string.textProgressRecommended));
            }
            else if (initialSync) {
                bottomNoteText.setVisibility(View.VISIBLE);
                bottomNoteText.setText(getString(R.string.textProgressInitial) + " "
                        + getString(R.string.textProgressHighlyRecommended));
            }
            else if (!initialSync && !fullSync) {
                bottomNoteText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (receiverRegistered) {
            unregisterReceiver(syncReceiver);
            receiverRegistered = false;
        }
    }

    @Override
    protected void onResume() {

        // Only broadcasts whose action is one of these four strings reach the receiver.
        IntentFilter i = new IntentFilter();
        i.addAction("21");
        i.addAction("20");
        i.addAction("25");
        i.addAction("101");

        // Passing handler makes the receiver's onReceive run on the looper of the thread that
        // created the activity, so it can update the views.
        registerReceiver(syncReceiver, i, null, handler);
        receiverRegistered = true;
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Both fields are created along with the activity, before onCreate, so onResume can always
     * register them.
     */
    private final Handler handler = new Handler();
    private final BroadcastReceiver syncReceiver = new SyncProgressReceiver(this);

    @Override
    public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
        // Returning false leaves every key event to normal handling.
        return false;
    }

    @Override
    public void onClick(final View v) {
        // Only the help layout is registered with this listener. Tapping it ends the activity and
        // puts helpPage into the returned intent.
        if (v == helpLayout) {
            Intent i = new Intent();
            i.putExtra("helpPage", helpPage);
            setResult(RESULT_OK, i);
            finish();
        }
    }

    @Override
    public void onAnimationEnd(Animation arg0) {
        
    }

    @Override
    public void onAnimationRepeat(Animation arg0) {
        
    }

    @Override
    public void onAnimationStart(Animation arg0) {
        
    }
}
