package com.github.norderel.android.aimee.app;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's screens: onCreate shows the layout that getLayoutId names, then calls
 * onInitializeView to set up its views.
 */
public abstract class AimeeActivity extends AppCompatActivity {

    /** The screen itself, for the views and helpers that take a context. */
    protected AimeeActivity context = this;

    public abstract int getLayoutId();

    public void onInitializeView() {
    }

    /**
     * The intent's extras, handed on to a fragment as its arguments.
     */
    public Bundle intentToFragmentArguments(Intent intent) {
        Bundle arguments = new Bundle();
        if (intent != null && intent.getExtras() != null) {
            arguments.putAll(intent.getExtras());
        }
        return arguments;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        onInitializeView();
    }
}
