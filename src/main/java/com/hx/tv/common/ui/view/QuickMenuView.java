/*
 * Shows the quick menu items for a popup and turns each item into a navigation action. initView
 * inflates the layout and gives the query item first focus. The query and history items act on
 * click. The setting, my and contact-us items use key listeners that move focus by hand along the
 * chain history, setting, my, contact us. Every action ends by hiding the popup held in quickMenu,
 * so setQuickMenu must be called before any item is used, and all three key listeners share the
 * key-timing rule from isMoveKeyUp and actsOn.
 */
package com.hx.tv.common.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.hx.tv.common.LaunchRouter;
import com.hx.tv.common.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import app.home.topbar.QuickMenuPopup;

import app.tv.TvUtils;

public class QuickMenuView extends FrameLayout {

    private QuickMenuPopup quickMenu;

    public QuickMenuView(Context context) {
        super(context);
        initView();
    }

    public QuickMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public QuickMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Static accessor used by the listeners; it returns null until setQuickMenu has run.
     */
    public static QuickMenuPopup getQuickMenu(QuickMenuView menuView) {
        return menuView.quickMenu;
    }

    public void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.quick_menu_view, this);

        // Focus starts on the query item as soon as the layout is inflated.
        findViewById(R.id.item_query).requestFocus();

        findViewById(R.id.item_query).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The instrumentation enter and exit calls bracket the whole handler, so the
                // open-and-hide step runs between them.
                NBSActionInstrumentation.onClickEventEnter(v);
                LaunchRouter.openQuery(getContext());
                getQuickMenu(QuickMenuView.this).hide();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        findViewById(R.id.item_history).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                LaunchRouter.openRecordActivity(getContext(), "history");
                getQuickMenu(QuickMenuView.this).hide();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // From settings, left moves to history and right to my; back closes the menu, and an enter
        // key, as TvUtils judges it, opens the settings route.
        findViewById(R.id.item_setting).setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The key-down of a non-move key, and unlisted keys, return false and pass on.
                if(isMoveKeyUp(keyCode, event)){
                    return true;
                }
                if(actsOn(keyCode, event)){
                    // Example: a right press here moves focus to my on key-down; its key-up then
                    // reaches my and is swallowed there by isMoveKeyUp, so focus moves only one
                    // step.
                    if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
                        findViewById(R.id.item_my).requestFocus();
                        return true;
                    }else if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT){
                        findViewById(R.id.item_history).requestFocus();
                        return true;
                    }else if(keyCode == KeyEvent.KEYCODE_BACK){
                        getQuickMenu(QuickMenuView.this).hide();
                        return true;
                    }else if(TvUtils.isEnterKey(keyCode)){
                        LaunchRouter.openRoute("/my/activity/setting");
                        getQuickMenu(QuickMenuView.this).hide();
                        return true;
                    }
                }

                return false;
            }
        });

        // Middle item: left returns to settings, right goes to contact us, and enter opens the
        // menu screen for the my section.
        findViewById(R.id.item_my).setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(isMoveKeyUp(keyCode, event)){
                    return true;
                }
                if(actsOn(keyCode, event)){
                    if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
                        findViewById(R.id.item_contactus).requestFocus();
                        return true;
                    }else if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT){
                        findViewById(R.id.item_setting).requestFocus();
                        return true;
                    }else if(keyCode == KeyEvent.KEYCODE_BACK){
                        getQuickMenu(QuickMenuView.this).hide();
                        return true;
                    }else if(TvUtils.isEnterKey(keyCode)){
                        LaunchRouter.openMenuActivity(getContext(), "my");
                        getQuickMenu(QuickMenuView.this).hide();
                        return true;
                    }
                }

                return false;
            }
        });


        // Last item in the chain: left returns to my, and enter opens the contact-us route.
        findViewById(R.id.item_contactus).setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(isMoveKeyUp(keyCode, event)){
                    return true;
                }
                if(actsOn(keyCode, event)){
                    // Right is consumed with no focus change, so focus stays on this last item.
                    if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){

                        return true;
                    }else if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT){
                        findViewById(R.id.item_my).requestFocus();
                        return true;
                    }else if(keyCode == KeyEvent.KEYCODE_BACK){
                        getQuickMenu(QuickMenuView.this).hide();
                        return true;
                    }else if(TvUtils.isEnterKey(keyCode)){
                        LaunchRouter.openRoute("/my/activity/contact_us");
                        getQuickMenu(QuickMenuView.this).hide();
                        return true;
                    }
                }

                return false;
            }
        });

    }

    /**
     * Must be set before any item acts, since every handler calls hide() on this popup.
     */
    public void setQuickMenu(QuickMenuPopup quickMenu) {
        this.quickMenu = quickMenu;
    }

    /**
     * D-pad left/right act on key-down and their key-up is consumed, so focus moves once even when
     * the key-up reaches the item that focus just moved to. Other keys act on key-up.
     */
    private static boolean isMoveKeyUp(int keyCode, KeyEvent event) {
        return isMove(keyCode) && event.getAction() == KeyEvent.ACTION_UP;
    }

    /**
     * True on key-down for left and right and on key-up for every other key; for example BACK acts
     * when released, DPAD_RIGHT when pressed.
     */
    private static boolean actsOn(int keyCode, KeyEvent event) {
        return event.getAction() == (isMove(keyCode) ? KeyEvent.ACTION_DOWN : KeyEvent.ACTION_UP);
    }

    /**
     * Only the horizontal d-pad keys count as moves; up and down fall into the key-up group and
     * match no branch.
     */
    private static boolean isMove(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_LEFT;
    }
}
