/*
 * A full-screen transparent dialog offering five menu entries; each entry opens its destination
 * through LaunchRouter and then dismisses the dialog. A caller may choose a custom layout with
 * setLayoutRes before the dialog is created. onCreate inflates that layout or the default
 * quick-menu one, sizes the window and binds the entry clicks, and show then moves focus to the
 * query entry.
 */
package app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;
import com.hx.tv.common.LaunchRouter;
import com.hx.tv.common.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class QuickMenuDialog extends Dialog {
    
    private View contentView;
    
    /**
     * Zero, the default, makes onCreate fall back to the built-in quick-menu layout; only a value
     * set before onCreate runs takes effect.
     */
    private int layoutRes;

    
    public QuickMenuDialog(Context context) {
        super(context, R.style.transparentDialog);
        
        // The context must be an Activity or this cast throws ClassCastException; the stored owner
        // is what the query, history and my entries pass to LaunchRouter.
        setOwnerActivity((Activity) context);
    }
    
    private void closeMenu() {
        this.dismiss();
    }
    
    private void bindItemClicks() {
        int[] ids = {R.id.item_query, R.id.item_history, R.id.item_setting, R.id.item_my, R.id.item_contactus};
        for (int id : ids) {
            // One listener body is attached to each entry and dispatches on the clicked view's id;
            // every branch routes first and then closes the menu, all between the instrumentation
            // enter and exit calls.
            findViewById(id).setOnClickListener(view -> {
                NBSActionInstrumentation.onClickEventEnter(view);
                if (view.getId() == R.id.item_query) {
                    LaunchRouter.openQuery(getOwnerActivity());
                    closeMenu();
                    
                } else if (view.getId() == R.id.item_history) {
                    LaunchRouter.openRecordActivity(getOwnerActivity(), "history");
                    closeMenu();
                } else if (view.getId() == R.id.item_setting) {
                    LaunchRouter.openRoute("/my/activity/setting");
                    closeMenu();
                } else if (view.getId() == R.id.item_my) {
                    LaunchRouter.openMenuActivity(getOwnerActivity(), "my");
                    closeMenu();
                } else if (view.getId() == R.id.item_contactus) {
                    LaunchRouter.openRoute("/my/activity/contact_us");
                    closeMenu();
                }
                NBSActionInstrumentation.onClickEventExit();
            });
        }
    }
    
    public View getContentView() {
        return contentView;
    }
    
    public void setLayoutRes(@LayoutRes int layout) {
        this.layoutRes = layout;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        
        setContentView(layoutRes != 0 ? layoutRes : R.layout.common_fragment_quickmenu);
        
        setCanceledOnTouchOutside(true);
        
        if (getWindow() != null) {
            // -1 is MATCH_PARENT for both width and height, so the dialog window covers the whole
            // screen.
            getWindow().setLayout(-1, -1);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        
        // This must run after setContentView. Each of the five ids must exist in
        // the inflated layout, otherwise findViewById returns null and binding throws.
        bindItemClicks();
    }
    
    @Override
    public void show() {
        super.show();
        // This runs after super.show so the views exist; the layout in use must contain
        // item_query, or requestFocus is called on null and throws.
        View view = findViewById(R.id.item_query);
        view.requestFocus();
    }
}
