/*
 * Holds typed references to the loading progress bar and the two medium buttons of the h5_webview
 * layout, plus its ConstraintLayout root under two names. The inflate overloads build the tree and
 * pass it to bind. bind casts the root, finds the three children in order and builds the holder;
 * the first child not found ends the lookup with an exception naming its id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.garlatia.tv.R;
import com.hx.tv.common.ui.view.HxMediumButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import view.ViewFinder;
import view.ViewRootProvider;

public final class H5WebviewBinding implements ViewRootProvider {
    @NonNull
    private final ConstraintLayout root;
    /**
     * The same object as root, because bind passes the cast rootView for both.
     */
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final ProgressBar loadingProgress;
    @NonNull
    public final HxMediumButton okButton;
    @NonNull
    public final HxMediumButton rightButton;

    private H5WebviewBinding(@NonNull ConstraintLayout root,
            @NonNull ConstraintLayout rootLayout, @NonNull ProgressBar loadingProgress,
            @NonNull HxMediumButton okButton, @NonNull HxMediumButton rightButton) {
        this.root = root;
        this.rootLayout = rootLayout;
        this.loadingProgress = loadingProgress;
        this.okButton = okButton;
        this.rightButton = rightButton;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static H5WebviewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static H5WebviewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false here, so inflate returns the layout root itself and bind can cast
        // it. Attaching happens through addView, which needs a non-null parent.
        View root = inflater.inflate(R.layout.h5_webview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static H5WebviewBinding bind(@NonNull View rootView) {
        // Looks up each required child; the first missing id is reported by name.
        int id;
        missingId: {
            // This cast runs before any lookup and before id is set, so a root that is not a
            // ConstraintLayout fails with ClassCastException rather than the missing-id message.
            ConstraintLayout rootLayout = (ConstraintLayout) rootView;

            id = R.id.h5_loading_progress;
            ProgressBar loadingProgress = (ProgressBar) ViewFinder.findChildById(rootView, id);
            if (loadingProgress == null) {
                break missingId;
            }

            // Reached only when the progress bar was found. If this button is missing, the message
            // names h5_ok_button and the right button is not searched.
            id = R.id.h5_ok_button;
            HxMediumButton okButton = (HxMediumButton) ViewFinder.findChildById(rootView, id);
            if (okButton == null) {
                break missingId;
            }

            id = R.id.h5_right_button;
            HxMediumButton rightButton = (HxMediumButton) ViewFinder.findChildById(rootView, id);
            if (rightButton == null) {
                break missingId;
            }

            return new H5WebviewBinding((ConstraintLayout) rootView, rootLayout, loadingProgress,
                    okButton, rightButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
