/*
 * Holds typed references to the five required children of the activity_welcome layout: four
 * HxImageView children and a mask of any view type, under a RelativeLayout root. The inflate
 * overloads build the tree and pass it to bind. bind looks the children up in a fixed order and
 * stops at the first one missing, throwing with its resource name. bind is the only caller of the
 * private constructor, so every holder has all five children.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.hx.tv.common.ui.view.HxImageView;
import com.hx.tv.my.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import view.ViewFinder;
import view.ViewRootProvider;

public final class WelcomeActivityBinding implements ViewRootProvider {
    @NonNull
    private final RelativeLayout root;
    @NonNull
    public final HxImageView bestvLogo;

    @NonNull
    public final HxImageView welcomeBg;

    @NonNull
    public final HxImageView welcomeLogo;

    /**
     * Declared as a plain View, so its lookup needs no cast and accepts any view type.
     */
    @NonNull
    public final View welcomeMask;

    @NonNull
    public final HxImageView welcomeText;

    private WelcomeActivityBinding(@NonNull RelativeLayout root, @NonNull HxImageView bestvLogo,
            @NonNull HxImageView welcomeBg, @NonNull HxImageView welcomeLogo,
            @NonNull View welcomeMask, @NonNull HxImageView welcomeText) {
        this.root = root;
        this.bestvLogo = bestvLogo;
        this.welcomeBg = welcomeBg;
        this.welcomeLogo = welcomeLogo;
        this.welcomeMask = welcomeMask;
        this.welcomeText = welcomeText;
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static WelcomeActivityBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with no parent and no attaching, so the root keeps no layout params from a
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WelcomeActivityBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Not attached during inflation. When attachToParent is true, the root is added to the
        // parent afterwards, and a null parent there throws NullPointerException.
        View root = inflater.inflate(com.garlatia.tv.R.layout.activity_welcome, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WelcomeActivityBinding bind(@NonNull View rootView) {
        // Looks up each required child; the first missing id is reported by name.
        int id;
        // A break here skips the return and reaches the throw, so id names the child whose lookup
        // just failed. If welcome_mask is absent, welcome_text is never looked up and the message
        // names welcome_mask.
        missingId: {
            // This id comes from the imported R, while the remaining ids come from
            // com.garlatia.tv.R.
            id = R.id.bestv_logo;
            HxImageView bestvLogo = (HxImageView) ViewFinder.findChildById(rootView, id);
            if (bestvLogo == null) {
                break missingId;
            }

            id = com.garlatia.tv.R.id.welcome_bg;
            HxImageView welcomeBg = (HxImageView) ViewFinder.findChildById(rootView, id);
            if (welcomeBg == null) {
                break missingId;
            }

            id = com.garlatia.tv.R.id.welcome_logo;
            HxImageView welcomeLogo = (HxImageView) ViewFinder.findChildById(rootView, id);
            if (welcomeLogo == null) {
                break missingId;
            }

            id = com.garlatia.tv.R.id.welcome_mask;
            View welcomeMask = ViewFinder.findChildById(rootView, id);
            if (welcomeMask == null) {
                break missingId;
            }

            id = com.garlatia.tv.R.id.welcome_text;
            HxImageView welcomeText = (HxImageView) ViewFinder.findChildById(rootView, id);
            if (welcomeText == null) {
                break missingId;
            }

            // The root is cast only here, after all five lookups. A root that is not a
            // RelativeLayout therefore fails with ClassCastException even when every child is
            // present.
            return new WelcomeActivityBinding((RelativeLayout) rootView, bestvLogo, welcomeBg,
                    welcomeLogo, welcomeMask, welcomeText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
