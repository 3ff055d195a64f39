/*
 * Builds one top-bar menu entry from a Menu: a full-size focus background plus an icon, a text
 * label, or a label with a leading icon. bindMenu rebuilds the children and must run before the
 * other methods, which read the background, title view and icons it creates. showIcon and hideIcon
 * switch the focus background's visibility. The three apply*Style methods switch the label's
 * colors, background and icon, and each acts only when a title view exists.
 */
package com.hx.tv.common.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.hx.tv.common.R;
import com.hx.tv.common.model.Menu;
import com.hx.tv.common.util.GLog;

import me.jessyan.autosize.utils.AutoSizeUtils;

import app.util.ResourceUtils;

public class TopBarLayout extends FrameLayout {
    /**
     * Created in bindMenu and hidden until showIcon is called, or until a focused label-with-icon
     * entry is bound.
     */
    private ImageView backgroundView;
    public ImageView iconView;
    public TextView titleView;
    /**
     * Normal and checked left icons for the label-with-icon layout; checkedIcon stays null when
     * the menu has no checked resource.
     */
    private Drawable normalIcon = null;
    private Drawable checkedIcon = null;
    private Menu menu;
    /**
     * Kept for creating child views in bindMenu.
     */
    private Context context;
    private final int animDuration = 300;
    /**
     * Counts from 0 to animDuration (300); hideIcon and showIcon cancel it before changing
     * visibility.
     */
    private final ValueAnimator animator = ValueAnimator.ofInt(0,animDuration);

    public TopBarLayout(Context context) {
        super(context);
        this.context = context;

    }


    public TopBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;


    }


    public TopBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

    }


    // 隐藏焦点背景
    public void hideIcon() {
        animator.cancel();
        backgroundView.setVisibility(View.GONE);
    }


    // 显示焦点背景
    public void showIcon() {
        animator.cancel();
        backgroundView.setVisibility(View.VISIBLE);
    }


    public TopBarLayout bindMenu(Menu menu){
        this.menu = menu;
        // Focusable so the D-pad can land on the entry; old children are removed so rebinding does
        // not stack views.
        setFocusable(true);
        removeAllViews();

        backgroundView = new ImageView(context);
        backgroundView.setScaleType(ImageView.ScaleType.FIT_XY);
        FrameLayout.LayoutParams background = new FrameLayout.LayoutParams(-1, -1);
        // 17 is Gravity.CENTER. The background fills the entry, starts hidden, and each layout
        // branch replaces its image.
        background.gravity = 17;
        backgroundView.setImageResource(menu.iconNormalResId);
        backgroundView.setVisibility(View.GONE);

        addView(backgroundView, background);

        // Icon only: a centered 16dp icon over a round focus background.
        if (menu.iconNormalResId > 0 && menu.textResId==0) {
            iconView = new ImageView(context);
            iconView.setScaleType(ImageView.ScaleType.FIT_XY);
            FrameLayout.LayoutParams icon = new FrameLayout.LayoutParams(AutoSizeUtils.dp2px(getContext(), 16), AutoSizeUtils.dp2px(getContext(), 16));
            icon.gravity = 17;

            iconView.setImageResource(menu.iconNormalResId);

            addView(iconView, icon);
            backgroundView.setImageResource(R.drawable.topbar_round_item_bg_focused);
        } else if (menu.textResId > 0 && menu.iconNormalResId==0) {
            // Text only: a centered white 14sp label filling the entry.
            titleView = new HxTextViewMedium(context);
            FrameLayout.LayoutParams title = new FrameLayout.LayoutParams(-1, -1);
            titleView.setIncludeFontPadding(true);
            titleView.setTextColor(Color.WHITE);
            titleView.setLineSpacing(1,1);
            titleView.setTextSize(14);
            titleView.setText(getContext().getResources().getText(menu.textResId));
            titleView.setGravity(Gravity.CENTER);
            title.gravity = Gravity.CENTER;
            addView(titleView, title);
            backgroundView.setImageResource(R.drawable.topbar_item_bg_focused);

        } else if  (menu.textResId > 0 && menu.iconNormalResId>0) {
            // Text and icon: a wrap-width label whose color and icon depend on whether the entry
            // has focus at bind time.
            titleView = new HxTextViewMedium(context);
            FrameLayout.LayoutParams title = new FrameLayout.LayoutParams(-2, -1);
            titleView.setIncludeFontPadding(true);
            titleView.setTextColor(Color.WHITE);
            titleView.setTextSize(14);

            titleView.setText(getContext().getResources().getText(menu.textResId));
            titleView.setLineSpacing(1f,1f);
            titleView.setGravity(Gravity.CENTER);
            title.gravity = Gravity.CENTER;

            normalIcon =  ResourcesCompat.getDrawable(getResources(), menu.iconNormalResId, null);


            if (normalIcon != null){
                // setCompoundDrawables draws with the drawable's own bounds, so both icons get a
                // square size from topbar_menu_item_icon_width.
                normalIcon.setBounds(0, 0, getContext().getResources().getDimensionPixelOffset(R.dimen.topbar_menu_item_icon_width), getContext().getResources().getDimensionPixelOffset(R.dimen.topbar_menu_item_icon_width));
            }


            checkedIcon = null;
            if(menu.iconCheckedResId > 0 ){
                checkedIcon =  ResourcesCompat.getDrawable(getResources(), menu.iconCheckedResId, null);
                if (checkedIcon != null){
                    checkedIcon.setBounds(0, 0, getContext().getResources().getDimensionPixelOffset(R.dimen.topbar_menu_item_icon_width), getContext().getResources().getDimensionPixelOffset(R.dimen.topbar_menu_item_icon_width));
                }
            }
            GLog.e("hasFocus:"+hasFocus());
            // An entry that already has focus while being bound shows the dark text, the checked
            // icon and the background at once; otherwise it shows the light text and the normal
            // icon.
            if(hasFocus()){
                titleView.setTextColor(Color.parseColor("#4D2311"));
                if(checkedIcon != null){
                    titleView.setCompoundDrawables(checkedIcon, null, null, null);
                }
                backgroundView.setVisibility(View.VISIBLE);
            } else {
                titleView.setTextColor(Color.parseColor("#F8D9C3"));
                if(normalIcon != null){
                    titleView.setCompoundDrawables(normalIcon, null, null, null);
                }
            }

            titleView.setCompoundDrawablePadding(AutoSizeUtils.dp2px(getContext(), 5));

            addView(titleView, title);
            backgroundView.setImageResource(R.drawable.topbar_open_member_focus);
        }
        // A menu that matches none of the branches keeps only the hidden background.
        return this;
    }

    public void applyUnfocusedStyle(){
        // Acts only on entries with a label that are not focused; the style goes on the layout's
        // own background, not on backgroundView.
        if(titleView != null && !hasFocus()){
            titleView.setTextColor(ResourceUtils.getColor(R.color.text_primary));
            this.setBackgroundResource(R.drawable.topbar_item_bg_normal);
        }

    }


    public void applyFocusedStyle(){
        GLog.e("showFocus");
        //设置文字颜色
        if(titleView != null && hasFocus() && menu.iconCheckedResId == 0){
            titleView.setTextColor(Color.WHITE);
            this.setBackgroundResource(android.R.color.transparent);
        } else if(titleView != null && hasFocus()){
            titleView.setTextColor(Color.parseColor("#4D2311"));
            if(checkedIcon != null){
                titleView.setCompoundDrawables(checkedIcon, null, null, null);
            }

        }
    }

    public void applyDefaultStyle(){
        // Text-only entries, which have no normal icon, return to white text on a transparent
        // background; others get the light text and the normal icon.
        if(titleView != null && menu.iconNormalResId == 0){
            //设置文字颜色
            titleView.setTextColor(Color.WHITE);
            this.setBackgroundResource(android.R.color.transparent);
        } else if(titleView != null){
            titleView.setTextColor(Color.parseColor("#F8D9C3"));
            if(normalIcon != null){
                titleView.setCompoundDrawables(normalIcon, null, null, null);
            }
        }
    }

    public Menu getMenu() {
        return menu;
    }
}
