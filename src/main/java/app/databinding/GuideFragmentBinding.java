/*
 * Holds typed references to the three guide text views of the guide fragment layout, whose root is
 * a RelativeLayout. Either inflate overload builds the tree and passes it to bind. bind finds the
 * text views in the order login, menu, scroll and builds the holder only if all three exist;
 * otherwise it throws, naming the first absent id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.garlatia.tv.R;
import com.hx.tv.common.ui.view.HxTextViewNormal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import view.ViewFinder;
import view.ViewRootProvider;

public final class GuideFragmentBinding implements ViewRootProvider {
    @NonNull
    private final RelativeLayout root;
    @NonNull
    public final HxTextViewNormal loginGuideText;
    @NonNull
    public final HxTextViewNormal menuGuideText;
    @NonNull
    public final HxTextViewNormal scrollGuideText;

    private GuideFragmentBinding(@NonNull RelativeLayout root,
            @NonNull HxTextViewNormal loginGuideText, @NonNull HxTextViewNormal menuGuideText,
            @NonNull HxTextViewNormal scrollGuideText) {
        this.root = root;
        this.loginGuideText = loginGuideText;
        this.menuGuideText = menuGuideText;
        this.scrollGuideText = scrollGuideText;
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static GuideFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as the three-argument form, with no parent and no attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static GuideFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToRoot false so that the binding can be built from the layout's own
        // root. A given parent only supplies layout params until addView attaches the root, and a
        // null parent with attachToParent true ends in a NullPointerException.
        View root = inflater.inflate(R.layout.fragment_guide, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GuideFragmentBinding bind(@NonNull View rootView) {
        // Looks up each required child; the first missing id is reported by name.
        int id;
        // On a null lookup the break lands on the throw below, with id naming the child that
        // failed. A missing menu_guide_text means the scroll text is never looked up.
        missingId: {
            id = R.id.login_guide_text;
            HxTextViewNormal loginGuideText = (HxTextViewNormal) ViewFinder.findChildById(rootView, id);
            if (loginGuideText == null) {
                break missingId;
            }

            id = R.id.menu_guide_text;
            HxTextViewNormal menuGuideText = (HxTextViewNormal) ViewFinder.findChildById(rootView, id);
            if (menuGuideText == null) {
                break missingId;
            }

            id = R.id.scroll_guide_text;
            HxTextViewNormal scrollGuideText = (HxTextViewNormal) ViewFinder.findChildById(rootView, id);
            if (scrollGuideText == null) {
                break missingId;
            }

            return new GuideFragmentBinding((RelativeLayout) rootView, loginGuideText,
                    menuGuideText, scrollGuideText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
