/*
 * Extends RecyclerView with D-pad focus handling, edge detection and image-load pausing tied to
 * scrolling. When focus comes back into the list, addFocusables offers only the item at
 * currentFocusPosition, and requestChildFocus updates that position each time an item takes focus.
 * focusSearch can hold focus inside the list on chosen axes and tells a FocusLostListener when
 * focus leaves. getChildDrawingOrder draws the focused item last so it sits on top. The
 * isAtTop/Bottom/Left/Right methods use the layout manager's visible positions, or the scroll
 * range when an item fills the viewport.
 */
package com.hx.tv.common.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.hx.tv.common.util.ImageLoadHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class HxRecyclerView extends RecyclerView {
    private static final String LOG_TAG = HxRecyclerView.class.getSimpleName();
    /**
     * When false, a vertical focus search that would land outside this list's items keeps focus on
     * the current view.
     */
    private boolean canFocusOutVertical = true;
    private boolean canFocusOutHorizontal = true;
    /**
     * Adapter position of the item that last took focus; -1 stops addFocusables from steering
     * focus back to it.
     */
    public int currentFocusPosition = 0;
    private boolean focusDownPending;
    private boolean focusUpPending;
    private boolean focusLeftPending;
    private boolean focusRightPending;
    private FocusLostListener focusLostListener;
    private GainFocusListener gainFocusListener;
    private boolean isMainRecyclerView = false;
    private String childRecyclerViewTag = "";
    /**
     * While scrolling, true makes dispatchKeyEvent return false for every key, Back included.
     */
    public boolean interceptBack = false;
    private boolean focusOutAble = true;
    /**
     * When nothing is focused, child 0 is drawn on top as if it held focus.
     */
    public boolean useFirstChildAsFocused = false;

    /**
     * Reads the item decoration insets from the private mDecorInsets field by reflection: axis 1
     * gives the top inset, axis 2 the left, and any other axis gives 0. Any failure, such as the
     * field being absent, prints the error and returns 0, so callers then treat the decoration as
     * zero.
     */
    private int getDecorOffset(RecyclerView.LayoutParams lp, int axis) {
        try {
            Field decorInsetsField = RecyclerView.LayoutParams.class.getDeclaredField("mDecorInsets");
            decorInsetsField.setAccessible(true);
            Rect decorInsets = (Rect) decorInsetsField.get(lp);
            switch (axis) {
                case 1:
                    return decorInsets.top;
                case 2:
                    return decorInsets.left;
                default:
                    return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Returns the orientation of a LinearLayoutManager or StaggeredGridLayoutManager, and VERTICAL
     * when there is no layout manager or it is of another type.
     */
    @SuppressLint("WrongConstant")
    private int getCurrentLayoutDirection() {
        if (getLayoutManager() != null) {
            if (getLayoutManager() instanceof LinearLayoutManager) {
                return ((LinearLayoutManager) getLayoutManager()).getOrientation();
            }
            if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
                return ((StaggeredGridLayoutManager) getLayoutManager()).getOrientation();
            }
        }
        return RecyclerView.VERTICAL;
    }

    public HxRecyclerView(Context context) {
        this(context, null);
    }

    public HxRecyclerView(Context context, @Nullable AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public HxRecyclerView(Context context, @Nullable AttributeSet attributeSet, int style) {
        super(context, attributeSet, style);
        useFirstChildAsFocused = false;
        // Children get the first chance at focus; the list itself takes focus only when no item
        // will.
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        // Needed for getChildDrawingOrder to be consulted at all.
        setChildrenDrawingOrderEnabled(true);
        setItemAnimator(null);
        setFocusable(true);
        setHasFixedSize(true);
    }

    /**
     * When focus enters from outside and a last position is known, the focus search is given only
     * the view at that position, so focus returns to the item that last had it. If that position
     * has no laid-out view, or the view is not focusable, the default children are offered
     * instead.
     */
    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        if (!hasFocus() && currentFocusPosition >= 0) {
            View nextFocusView = null;
            if (getLayoutManager() != null) {
                nextFocusView = getLayoutManager().findViewByPosition(currentFocusPosition);
                if (nextFocusView == null) {
                    super.addFocusables(views, direction, focusableMode);
                    return;
                }
            }

            if (nextFocusView != null && nextFocusView.isFocusable()) {
                views.add(nextFocusView);
                return;
            }

            super.addFocusables(views, direction, focusableMode);
            return;
        }

        super.addFocusables(views, direction, focusableMode);
    }


    /**
     * While the list is scrolling, key events do not reach the children. The result is false for
     * Back, and for every key when interceptBack is true; otherwise it is true, which consumes the
     * key.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (getScrollState() != SCROLL_STATE_IDLE) {
            return event.getKeyCode() != KeyEvent.KEYCODE_BACK && !interceptBack;
        }
        // Every key press clears the pending focus moves that onScrolled would otherwise carry
        // out.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            focusDownPending = false;
            focusUpPending = false;
            focusLeftPending = false;
            focusRightPending = false;
            View childView = getChildAt(0);
            if (childView == null) {
                return super.dispatchKeyEvent(event);
            }
            return super.dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    public boolean isCanFocusOutHorizontal() {
        return this.canFocusOutHorizontal;
    }


    /**
     * A target outside every item of this list means focus is leaving the list. Focus stays on the
     * current view if the flag for that axis forbids leaving; otherwise the listener is told and
     * the target is returned. A null target, meaning no view at all in that direction, causes no
     * callback.
     */
    @Override
    public View focusSearch(View focused, int direction) {
        View nextFocus = super.focusSearch(focused, direction);
        if (focused == null) {
            return nextFocus;
        }
        if (nextFocus != null && findContainingItemView(nextFocus) == null) {
            if (!canFocusOutVertical && (direction == FOCUS_DOWN || direction == FOCUS_UP)) {
                return focused;
            }

            if (!canFocusOutHorizontal && (direction == FOCUS_LEFT || direction == FOCUS_RIGHT)) {
                return focused;
            }

            if (focusLostListener != null) {
                focusLostListener.onFocusLost(focused, direction);
            }
        }

        return nextFocus;
    }


    @Override
    public View focusSearch(int direction) {
        return super.focusSearch(direction);
    }

    public boolean isCanFocusOutVertical() {
        return this.canFocusOutVertical;
    }

    /**
     * Swaps the focused child with the last drawing slot. For example, with 5 children and the
     * focused child at index 1, slot 1 draws child 4, slot 4 draws child 1, and the other slots
     * keep their own index.
     */
    @Override
    public int getChildDrawingOrder(int childCount, int i) {
        int focusedChild = indexOfChild(getFocusedChild());
        if (focusedChild == -1 && useFirstChildAsFocused) {
            focusedChild = 0;
        }

        if (focusedChild == -1) {
            return i;
        }

        // swap the focused child with the last one so it is drawn on top
        if (focusedChild == i) {
            return childCount - 1;
        }
        if (i == childCount - 1) {
            return focusedChild;
        }
        return i;

    }

    /**
     * Returns false when there is no layout manager or no item. If the last child is at least as
     * tall as the list, the answer comes from whether it can still scroll down.
     */
    public boolean isAtBottom() {
        final RecyclerView.LayoutManager lm = getLayoutManager();
        if (lm == null || lm.getItemCount() == 0) {
            return false;
        }
        if (lm instanceof LinearLayoutManager) {
            final View lastRealChild = getChildAt(getChildCount() - 1);
            if (lastRealChild != null && lastRealChild.getMeasuredHeight() >= getMeasuredHeight()) {
                // Before Ice Cream Sandwich the scroll offset is also checked.
                if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    return !ViewCompat.canScrollVertically(this, 1) && getScrollY() >= 0;
                }
                return !ViewCompat.canScrollVertically(this, 1);
            }
            final LinearLayoutManager llm = ((LinearLayoutManager) lm);
            // Otherwise the list is at the bottom only if the last adapter item is fully visible.
            if (llm.findLastCompletelyVisibleItemPosition() == llm.getItemCount() - 1) {
                return true;
            }
        } else if (lm instanceof StaggeredGridLayoutManager) {
            final StaggeredGridLayoutManager slm = (StaggeredGridLayoutManager) lm;
            final int[] positions = slm.findLastCompletelyVisibleItemPositions(null);
            final int itemCount = slm.getItemCount();
            // In a staggered grid it is enough for any one span's last fully visible item to be
            // the final item.
            for (int position : positions) {
                if (position == itemCount - 1) {
                    return true;
                }
            }
        }
        return false;
    }

    /*
     *  判断是否到达最左侧
     */

    public boolean isAtLeft() {
        final RecyclerView.LayoutManager lm = getLayoutManager();
        if (lm == null) return true;
        if (lm.getItemCount() == 0) return true;

        // Despite its name, this holds the gap between the first child and the start edge,
        // measured horizontally. A list with no layout manager or no item counts as at the left.
        int topDecorationHeight = 0;

        if (getChildCount() > 0) {
            View child0 = getChildAt(0);
            if (child0 != null && child0.getMeasuredWidth() >= getMeasuredWidth()) {
                if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    return !ViewCompat.canScrollHorizontally(this, -1) && getScrollX() <= 0;
                }
                return !ViewCompat.canScrollHorizontally(this, -1);
            }
            View topChild = getChildAt(0);

            RecyclerView.LayoutParams topDecorParams = (RecyclerView.LayoutParams) topChild.getLayoutParams();
            // Child left minus its left margin, left decoration inset and list padding. For
            // example, left 40, margin 0, inset 10 and padding 30 give 0, which means the first
            // child sits flush with the start.
            topDecorationHeight = topChild.getLeft() - topDecorParams.leftMargin - getDecorOffset(topDecorParams, 2) - getPaddingLeft();

        }
        if (lm instanceof LinearLayoutManager) {
            final LinearLayoutManager llm = ((LinearLayoutManager) lm);
            // Position 0, or NO_POSITION (-1), together with a flush first child counts as the
            // left edge.
            if (llm.findFirstCompletelyVisibleItemPosition() < 1 && topDecorationHeight == 0) {
                return true;
            }
        } else if (lm instanceof StaggeredGridLayoutManager) {
            final StaggeredGridLayoutManager slm = (StaggeredGridLayoutManager) lm;
            final int[] positions = slm.findFirstCompletelyVisibleItemPositions(null);
            // Only the first span's position is checked.
            if (positions[0] < 1 && topDecorationHeight == 0) {
                return true;
            }
        }
        return false;
    }

    /*
     * 判断是否到达最右侧
     */
    public boolean isAtRight() {
        // Mirrors isAtBottom, but uses widths and horizontal scrolling.
        final RecyclerView.LayoutManager lm = getLayoutManager();
        if (lm == null || lm.getItemCount() == 0) {
            return false;
        }
        if (lm instanceof LinearLayoutManager) {
            final View lastRealChild = this.getChildAt(getChildCount() - 1);
            if (lastRealChild != null && lastRealChild.getMeasuredWidth() >= this.getMeasuredWidth()) {
                if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    return !ViewCompat.canScrollHorizontally(this, 1) && getScrollX() >= 0;
                }
                return !ViewCompat.canScrollHorizontally(this, 1);
            }
            final LinearLayoutManager llm = ((LinearLayoutManager) lm);
            if (llm.findLastCompletelyVisibleItemPosition() == llm.getItemCount() - 1) {
                return true;
            }
        } else if (lm instanceof StaggeredGridLayoutManager) {
            final StaggeredGridLayoutManager slm = (StaggeredGridLayoutManager) lm;
            final int[] positions = slm.findLastCompletelyVisibleItemPositions(null);
            final int itemCount = slm.getItemCount();
            for (int position : positions) {
                if (position == itemCount - 1) {
                    return true;
                }
            }
        }
        return false;
    }

    /***
     * Up direction judgment, judged from the first 1 row
     */
    public boolean isAtTop() {
        final RecyclerView.LayoutManager manager = getLayoutManager();
        if (manager == null) return true;
        if (manager.getItemCount() == 0) return true;

        int topDecorationHeight = 0;

        if (getChildCount() > 0) {
            View child0 = getChildAt(0);
            if (child0 != null && child0.getMeasuredHeight() >= getMeasuredHeight()) {
                if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    return !canScrollVertically(-1) && getScrollY() <= 0;
                }
                return !canScrollVertically(-1);
            }
            View topChild = getChildAt(0);

            RecyclerView.LayoutParams topDecorParams = (RecyclerView.LayoutParams) topChild.getLayoutParams();
            // Same gap rule as isAtLeft, on the vertical axis, using the top margin, the top
            // decoration inset and the top padding.
            topDecorationHeight = topChild.getTop() - topDecorParams.topMargin - getDecorOffset(topDecorParams, 1) - getPaddingTop();

        }

        if (manager instanceof LinearLayoutManager) {
            final LinearLayoutManager llm = (LinearLayoutManager) manager;
            // True only when no item before position 1 is cut off and the first child touches the
            // top padding.
            if (llm.findFirstCompletelyVisibleItemPosition() < 1 && topDecorationHeight == 0) {
                return true;
            }
        } else if (manager instanceof StaggeredGridLayoutManager) {
            final StaggeredGridLayoutManager slm = (StaggeredGridLayoutManager) manager;
            final int[] positions = slm.findFirstCompletelyVisibleItemPositions(null);
            if (positions[0] < 1 && topDecorationHeight == 0) {
                return true;
            }
        }
        return false;
    }


    /**
     * Clears the pending moves and sets the position to -1, so the next entry into the list uses
     * the default focus search.
     */
    public void resetFocusState() {
        this.focusDownPending = false;
        this.focusUpPending = false;
        this.focusLeftPending = false;
        this.focusRightPending = false;
        currentFocusPosition = -1;
    }

    /**
     * Any error while restoring saved state is swallowed, and the list keeps the state it already
     * has.
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        try {
            super.onRestoreInstanceState(state);
        } catch (final Throwable e) {
        }
    }

    /**
     * Loading pauses while dragging or settling. On idle it stays paused if the shared map's entry
     * for childRecyclerViewTag is false, else it resumes. A main list writes false to its entry while
     * scrolling and true when idle. Errors are printed and ignored.
     */
    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        switch (state) {
            case SCROLL_STATE_DRAGGING:
            case SCROLL_STATE_SETTLING:
                try {
                    if (getContext() != null) {
                        ImageLoadHelper.Companion.pauseLoading();
                    }
                    if(isMainRecyclerView) {
                        ImageLoadHelper.Companion.getLoadedUrls().put(childRecyclerViewTag, false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case SCROLL_STATE_IDLE:
                try {
                    if(isMainRecyclerView) {
                        ImageLoadHelper.Companion.getLoadedUrls().put(childRecyclerViewTag, true);
                    }
                    // If the tag is null, both tag checks fail and loading resumes.
                    if (getContext() != null) {
                        if (childRecyclerViewTag != null && Boolean.FALSE.equals(ImageLoadHelper.Companion.getLoadedUrls().get(childRecyclerViewTag))) {
                            ImageLoadHelper.Companion.pauseLoading();
                        } else if (childRecyclerViewTag != null && ImageLoadHelper.Companion.getLoadedUrls().get(childRecyclerViewTag)==null) {
                            ImageLoadHelper.Companion.resumeLoading();
                        } else {
                            ImageLoadHelper.Companion.resumeLoading();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            default:
                break;
        }
    }

    /**
     * After each scroll step, a pending direction moves focus to the next view that way from the
     * focused child. The flag is cleared only once such a view exists, so the move is retried on
     * later scroll steps until the target is laid out.
     */
    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        View focusedView = getFocusedChild();
        if (focusedView == null) {
            return;
        }
        if (focusRightPending) {
            View nextFocusRight = FocusFinder.getInstance().findNextFocus(this, focusedView, View.FOCUS_RIGHT);
            if (nextFocusRight == null) {
                return;
            }

            focusRightPending = false;
            nextFocusRight.requestFocusFromTouch();
            nextFocusRight.requestFocus();
        } else if (focusLeftPending) {
            View nextFocusLeft = FocusFinder.getInstance().findNextFocus(this, focusedView, View.FOCUS_LEFT);
            if (nextFocusLeft == null) {
                return;
            }

            focusLeftPending = false;
            nextFocusLeft.requestFocusFromTouch();
            nextFocusLeft.requestFocus();
        } else if (focusDownPending) {
            View nextFocusDown = FocusFinder.getInstance().findNextFocus(this, focusedView, View.FOCUS_DOWN);
            if (nextFocusDown == null) {
                return;
            }

            focusDownPending = false;
            nextFocusDown.requestFocusFromTouch();
            nextFocusDown.requestFocus();
        } else if (focusUpPending) {

            View nextFocusUp = FocusFinder.getInstance().findNextFocus(this, focusedView, View.FOCUS_UP);
            if (nextFocusUp == null) {
                return;
            }

            focusUpPending = false;
            nextFocusUp.requestFocusFromTouch();
            nextFocusUp.requestFocus();
        }
    }

    /**
     * The listener runs before super, because after super the list reports that it has focus; so
     * it fires only when focus enters from outside.
     */
    @Override
    public void requestChildFocus(View child, View target) {
        if ((!this.hasFocus()) && gainFocusListener != null) {
            gainFocusListener.onGainFocus(child, target);
        }
        super.requestChildFocus(child, target);
        // Records the adapter position of the focused item for addFocusables. This can be
        // NO_POSITION while adapter updates are pending.
        currentFocusPosition = getChildViewHolder(child).getAdapterPosition();
    }

    public void setCanFocusOutHorizontal(boolean bCan) {
        this.canFocusOutHorizontal = bCan;
    }

    public void setCanFocusOutVertical(boolean bCan) {
        this.canFocusOutVertical = bCan;
    }

    /**
     * Sets only the key; it does not change whether this list writes to the shared map.
     */
    public void setChildRecyclerView(String key) {
        childRecyclerViewTag = key;
    }

    /**
     * With this off, getChildDrawingOrder is not consulted, and the focused item is no longer
     * drawn on top.
     */
    public void setFocusFrontAble(boolean enabled) {
        this.setChildrenDrawingOrderEnabled(enabled);
    }

    public void setFocusLostListener(FocusLostListener l) {
        this.focusLostListener = l;
    }

    public void setFocusOutAble(boolean focusOutAble) {
        this.focusOutAble = focusOutAble;
    }

    public void setGainFocusListener(GainFocusListener listener) {
        this.gainFocusListener = listener;
    }

    /**
     * Marks the list as main, so its scroll states write to the shared map under this key.
     */
    public void setMainRecyclerView(String key) {
        isMainRecyclerView = true;
        childRecyclerViewTag = key;
    }

    public void setmCurrentFocusPosition(int position) {
        this.currentFocusPosition = position;
    }

    /**
     * Called from focusSearch with the view losing focus and the FOCUS_* direction, before the new
     * target takes focus.
     */
    public interface FocusLostListener {
        void onFocusLost(View lostFocusView, int direction);
    }

    /**
     * Called from requestChildFocus with the direct child and the focused view, only when the list
     * did not already hold focus.
     */
    public interface GainFocusListener {
        void onGainFocus(View child, View target);
    }
}
