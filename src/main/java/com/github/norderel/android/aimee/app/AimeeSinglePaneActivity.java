package com.github.norderel.android.aimee.app;

import android.os.Bundle;

import com.github.norderel.android.aimee.app.view.AimeePageStatusView;

import androidx.annotation.Nullable;

/**
 * 单个页面
 */
public abstract class AimeeSinglePaneActivity extends AimeeActivity {

    /**
     * The fragment held under the "single_pane" tag; may be null after restore if no fragment
     * carries that tag.
     */
    public AimeeFragment fragment;

    private AimeePageStatusView pageStatusView;

    /**
     * Uses the same tag, so lookup after recreation finds the most recently shown fragment.
     */
    public void showFragment(AimeeFragment fragment) {
        this.fragment = fragment;
        fragment.setPageStatusView(pageStatusView);
        getSupportFragmentManager().beginTransaction().replace(R.id.aimee_fragment_container, fragment, "single_pane").commit();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // In case this activity was started with special instructions from an
        // Intent, pass the Intent's extras to the fragment as arguments
        if (savedInstanceState == null) {
            // Only on first creation; after a restore the fragment manager re-creates the fragment
            // itself, and adding another would duplicate it.
            fragment = createFragment();
            fragment.setArguments(intentToFragmentArguments(getIntent()));
            // Add the fragment to the activity.
            getSupportFragmentManager().beginTransaction().add(R.id.aimee_fragment_container, fragment, "single_pane").commit();
        } else {
            // find a fragment in the FragmentManager
            fragment = (AimeeFragment) getSupportFragmentManager().findFragmentByTag("single_pane");
        }
        // Wired on every creation, since a recreated activity has a new status view.
        pageStatusView = findViewById(R.id.aimee_page_status_view);
        if (null != fragment) {
            fragment.setPageStatusView(pageStatusView);
        }
    }

    public abstract AimeeFragment createFragment();
}
