/*
 * Holds typed references into the activity_main layout: a container FrameLayout, a top bar view of
 * any type, and the FrameLayout root, which is also exposed as rootFrame. The layout comes from
 * com.garlatia.tv.R, while the child ids come from the imported com.hx.tv.my.R. bind finds the
 * container, then the top bar, and builds the holder only when both exist.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.hx.tv.my.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import view.ViewFinder;
import view.ViewRootProvider;

public final class MainActivityBinding implements ViewRootProvider {
    @NonNull
    private final FrameLayout root;
    @NonNull
    public final FrameLayout containerLayout;
    @NonNull
    public final FrameLayout rootFrame;

    /**
     * Typed as a plain View, so bind applies no cast and accepts whatever view carries
     * topbar_layout.
     */
    @NonNull
    public final View topbarLayout;

    private MainActivityBinding(@NonNull FrameLayout root,
            @NonNull FrameLayout containerLayout, @NonNull FrameLayout rootFrame,
            @NonNull View topbarLayout) {
        this.root = root;
        this.containerLayout = containerLayout;
        this.rootFrame = rootFrame;
        this.topbarLayout = topbarLayout;
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static MainActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MainActivityBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching. When attachToParent is true, addView attaches the root
        // afterwards and requires a non-null parent.
        View root = inflater.inflate(com.garlatia.tv.R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MainActivityBinding bind(@NonNull View rootView) {
        // Looks up each required child; the first missing id is reported by name.
        int id;
        missingId: {
            id = R.id.container_layout;
            FrameLayout containerLayout = (FrameLayout) ViewFinder.findChildById(rootView, id);
            if (containerLayout == null) {
                break missingId;
            }

            // Takes the root itself rather than a lookup, so rootFrame and root refer to the same
            // object. A root that is not a FrameLayout throws ClassCastException here.
            FrameLayout rootFrame = (FrameLayout) rootView;

            id = R.id.topbar_layout;
            View topbarLayout = ViewFinder.findChildById(rootView, id);
            if (topbarLayout == null) {
                break missingId;
            }

            return new MainActivityBinding((FrameLayout) rootView, containerLayout, rootFrame,
                    topbarLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
