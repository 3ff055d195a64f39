/*
 * Holds typed references to the three required children of the exit fragment layout: two medium
 * buttons and a recycler view, under a RelativeLayout root. Both inflate overloads build the view
 * tree and pass it to bind. bind looks up every child and builds the holder through the private
 * constructor, so an instance exists only when all three children were found.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.garlatia.tv.R;
import com.hx.tv.common.ui.view.HxMediumButton;
import com.hx.tv.common.ui.view.HxRecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import view.ViewFinder;
import view.ViewRootProvider;

public final class ExitFragmentBinding implements ViewRootProvider {
    @NonNull
    private final RelativeLayout root;
    @NonNull
    public final HxMediumButton continueButton;
    @NonNull
    public final HxMediumButton exitButton;
    @NonNull
    public final HxRecyclerView recyclerView;

    private ExitFragmentBinding(@NonNull RelativeLayout root,
            @NonNull HxMediumButton continueButton, @NonNull HxMediumButton exitButton,
            @NonNull HxRecyclerView recyclerView) {
        this.root = root;
        this.continueButton = continueButton;
        this.exitButton = exitButton;
        this.recyclerView = recyclerView;
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static ExitFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout params from a container and is not
        // attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ExitFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so that its layout params apply to the root, and attaching is
        // done separately below. If attachToParent is true and the parent is null, addView throws
        // a NullPointerException.
        View root = inflater.inflate(R.layout.fragment_exit, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ExitFragmentBinding bind(@NonNull View rootView) {
        // Looks up each required child; the first missing id is reported by name.
        int id;
        // A break jumps past the return to the throw, with id still holding the id that was just
        // looked up. For example, a missing exit_button leaves id at R.id.exit_button, and the
        // recycler view is never searched.
        missingId: {
            id = R.id.continue_button;
            HxMediumButton continueButton = (HxMediumButton) ViewFinder.findChildById(rootView, id);
            if (continueButton == null) {
                break missingId;
            }

            id = R.id.exit_button;
            HxMediumButton exitButton = (HxMediumButton) ViewFinder.findChildById(rootView, id);
            if (exitButton == null) {
                break missingId;
            }

            id = R.id.recycler_view;
            HxRecyclerView recyclerView = (HxRecyclerView) ViewFinder.findChildById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            // If the layout root is not a RelativeLayout, this cast throws ClassCastException
            // rather than the missing-id exception.
            return new ExitFragmentBinding((RelativeLayout) rootView, continueButton, exitButton,
                    recyclerView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
