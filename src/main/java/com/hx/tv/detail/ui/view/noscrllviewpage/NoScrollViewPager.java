/*
 * A ViewPager whose swiping can be switched off completely, either by its own noScroll flag or
 * while an attached ScrollStateSupplier reports that it is locked. When that happens, both
 * interception and touch handling return false. Swipes in one horizontal direction can also be
 * blocked: interception compares the current raw X with the raw X saved at ACTION_DOWN. Key events
 * other than DPAD_CENTER and ENTER are not dispatched at all.
 */
package com.hx.tv.detail.ui.view.noscrllviewpage;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import scroll.ScrollStateSupplier;

/**
 * 可禁止左右滑动的ViewPager
 */

public class NoScrollViewPager extends ViewPager {

    private boolean noScroll = false;
    /**
     * The raw X of the last ACTION_DOWN, reset to 0 on up or cancel. It is the reference point for
     * the direction checks.
     */
    private float downX;
    private boolean enableLeft = true;
    private boolean enableRight = true;

    public ScrollStateSupplier scrollStateSupplier;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    public boolean isNoScroll() {
        return this.noScroll;
    }

    /**
     * A missing supplier counts as unlocked.
     */
    private boolean isSupplierScrollLocked() {
        return null == scrollStateSupplier ? false : scrollStateSupplier.isLocked();
    }

    public void setScrollStateSuppliter(ScrollStateSupplier supplier) {
        this.scrollStateSupplier = supplier;
    }


    /*
     * return false：不消费不拦截  → 事件继续传递
     * return true：消费拦截    → 调用该View的onTouch方法
     * */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false here, together with the same test in onTouchEvent, leaves every gesture
        // to the children and the pager never drags.
        if(noScroll || isSupplierScrollLocked()){
            return false;
        }
        try {
            switch (ev.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    downX = 0;
                    break;
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getRawX();
                    break;
                default:
                    // A positive delta means the finger moved right, toward the previous page.
                    // Example: down at 400 and move at 450 gives +50, which is refused while
                    // enableLeft is false.
                    if (!enableLeft && ev.getRawX() - downX > 0) {
                        return false;
                    }
                    if (!enableRight && ev.getRawX() - downX < 0) {
                        return false;
                    }
                    Log.e("viewpager", "onInterceptTouchEvent " + (ev.getRawX() - downX));
                    break;
            }
            return super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        Log.e("viewpager", "touch = " + ev);
        if (this.noScroll || isSupplierScrollLocked()) {
            return false;
        } else {
            return super.onTouchEvent(ev);
        }
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }

    /**
     * A child that is not shown always reports that it cannot scroll, so hidden views never stop
     * the pager from taking a drag.
     */
    @Override
    public boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        boolean isShown = super.canScroll(v, checkV, dx, x, y);
        if (v.isShown()) {
            return isShown;
        } else {
            return false;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {


        // For every other key it returns false without dispatching, so neither the pager's
        // arrow-key paging nor its pages receive those keys.
        if (event.getKeyCode() != KeyEvent.KEYCODE_DPAD_CENTER && event.getKeyCode() != KeyEvent.KEYCODE_ENTER){
            return false;
        }else{
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * enableLeft and enableRight are checked only in onInterceptTouchEvent.
     */
    public void setEnableLeft(boolean enableLeft) {
        this.enableLeft = enableLeft;
    }

    public void setEnableRight(boolean enableRight) {
        this.enableRight = enableRight;
    }
}
