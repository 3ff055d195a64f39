/*
 * Shows a QuickMenuView in a focusable, full-width PopupWindow pinned to the bottom of the screen,
 * and dismisses it on request. One PopupWindow is kept and reused, and each show builds a new menu
 * view and swaps it in.
 */
package app.home.topbar;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import app.util.DeviceUtils;

import com.hx.tv.common.ui.view.QuickMenuView;

public class QuickMenuPopup {

    private PopupWindow popupWindow;


    /**
     * Returns true only when a showing popup was dismissed.
     */
    public boolean hide() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return true;
        }
        return false;
    }


    public void show(View parent) {
        QuickMenuView quickMenuView = new QuickMenuView(parent.getContext());
        quickMenuView.setQuickMenu(this);
        if (popupWindow == null) {
            popupWindow = new PopupWindow(quickMenuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        } else {
            popupWindow.setContentView(quickMenuView);
        }
        // Measured with no size limits to learn the menu's natural height before showing it.
        quickMenuView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        quickMenuView.getMeasuredWidth();
        int height = quickMenuView.getMeasuredHeight();

        int screenHeight = DeviceUtils.getScreenHeight(quickMenuView.getContext());
        // Setting the top edge to screen height minus menu height puts the menu's bottom on the
        // screen bottom: a 300 px menu on a 1080 px screen shows at y 780.
        int yOffset = screenHeight - height;
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, 0, yOffset);
    }
}
