/*
 * Abstract base for screens whose tabs are embedded activities in a TabHost. They run under a
 * LocalActivityManager that this class creates and keeps in step with its own lifecycle. onCreate
 * builds the manager and restores saved child states before the superclass's creation runs, so the
 * manager already exists for TabHost.setup in onInitializeView. Save, pause, resume, stop and
 * destroy are each passed on to it.
 */
package com.hx.tv.ui.activity;

import android.app.LocalActivityManager;
import android.os.Bundle;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.hx.tv.common.ui.activity.GarlatiaDarkActivity;

public abstract class GarlatiaTabActivity extends GarlatiaDarkActivity {
    /**
     * Key under which the child activities' saved states are nested inside this activity's bundle.
     */
    private static final String STATES_KEY = "android:states";
    private LocalActivityManager localActivityManager;
    private TabHost tabHost;
    private TabWidget tabWidget;

    /**
     * The subclass layout must contain the platform tabhost and tabs ids. Setup with the manager
     * is needed for tabs whose content is an activity.
     */
    @Override
    public void onInitializeView() {
        super.onInitializeView();
        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        tabWidget = (TabWidget) findViewById(android.R.id.tabs);
        tabHost.setup(localActivityManager);
    }

    public TabHost getTabHost() {
        return tabHost;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The true argument puts the manager in single-activity mode.
        localActivityManager = new LocalActivityManager(this, true);
        // On a fresh start there is nothing to restore, and null is passed.
        Bundle states = savedInstanceState != null ? savedInstanceState.getBundle(STATES_KEY) : null;
        localActivityManager.dispatchCreate(states);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Bundle states = localActivityManager.saveInstanceState();
        // A child state bundle is stored only when the manager returns one.
        if (states != null) {
            outState.putBundle(STATES_KEY, states);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing isFinishing tells child activities whether they are being finished or only torn
        // down.
        localActivityManager.dispatchDestroy(this.isFinishing());
    }

    @Override
    public void onPause() {
        super.onPause();
        localActivityManager.dispatchPause(this.isFinishing());
    }

    @Override
    public void onResume() {
        super.onResume();
        localActivityManager.dispatchResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        localActivityManager.dispatchStop();
    }

    public TabWidget getTabWidget() {
        return tabWidget;
    }
}
