/*
 * Moves a view between three layouts: its small size, a 10% enlargement centred on the small
 * position, and full size at the top-left corner. It does this by writing width, height and
 * margins into one shared MarginLayoutParams object. When animated is true each change runs as a
 * 200 ms ValueAnimator; otherwise it is applied at once. startAnimator cancels any running
 * animator, so two animations never write the shared params together. The optional
 * SizeAnimationCallback hears when the small or full width is reached.
 */
package com.hx.tv.player;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import com.hx.tv.common.util.GLog;

public class ZoomAnimator {
    /**
     * Captured once in the constructor, so the view's layout params must already be
     * MarginLayoutParams at that point or the cast throws. Every setter and animation frame
     * mutates this same object and re-applies it to the view.
     */
    private ViewGroup.MarginLayoutParams layoutParams;
    /**
     * The animator most recently started. It is cancelled before a new one starts, and a cancelled
     * animator leaves the params at its last frame.
     */
    private ValueAnimator runningAnimator;
    public View view;
    public int smallWidth;
    public int smallHeight;

    public int originalLeftMargin;
    public int originalTopMargin;

    public int fullWidth;
    public int fullHeight;
    public int screenWidth;
    public int screenHeight;

    /**
     * When false, every transition is applied in a single layout pass with no animation.
     */
    public boolean animated = false;
    public SizeAnimationCallback listener;

    public ZoomAnimator(
            View view,
            int smallWidth,
            int smallHeight,
            int org_leftMargin,
            int org_topMargin,
            int fullWidth,
            int fullHeight,
            int screenWidth,
            int screenHeigh){
        GLog.infoDetail("smallWidth:"+smallWidth+" smallHeight:"+smallHeight);
        this.view = view;
        this.smallWidth = smallWidth;
        this.smallHeight = smallHeight;

        this.originalLeftMargin = org_leftMargin;
        this.originalTopMargin = org_topMargin;

        this.fullWidth = fullWidth;
        this.fullHeight = fullHeight;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeigh;

        // Stores the view's params object itself, not a copy, so the view and this class share it.
        layoutParams = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
    }

    /**
     * Static accessor through which the anonymous update listeners reach the shared params.
     */
    public static ViewGroup.MarginLayoutParams getLayoutParams(ZoomAnimator zoomAnimator) {
        return zoomAnimator.layoutParams;
    }

    public int getWidth() {
        return layoutParams.width;
    }

    /**
     * Each setter changes one field of the shared params, then re-applies the params and requests
     * layout so the view redraws.
     */
    public void setWidth(int width) {
        layoutParams.width = width;
        view.setLayoutParams(layoutParams);
        view.requestLayout();
    }

    public int getLeftMargin() {
        return layoutParams.leftMargin;
    }

    public void setLeftMargin(int leftMargin) {
        layoutParams.leftMargin = leftMargin;
        view.setLayoutParams(layoutParams);
        view.requestLayout();
    }

    public int getTopMargin() {
        return layoutParams.topMargin;
    }

    public void setTopMargin(int topMargin) {
        layoutParams.topMargin = topMargin;
        view.setLayoutParams(layoutParams);
        view.requestLayout();
    }

    public int getHeight() {
        return layoutParams.height;
    }

    public void setHeight(int height) {
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
        view.requestLayout();
    }

    /**
     * Growth is 10% of the small size, truncated to int. For smallWidth 400 this gives deltaWidth
     * 40, a target width of 440 and a left margin of originalLeftMargin minus 20, which keeps the
     * view centred. Animations start from the current params, not from the small size.
     */
    public void zoomIn() {
        int deltaWidth = (int) (1.1f * smallWidth - smallWidth);
        int deltaHeight = (int) (1.1f * smallHeight - smallHeight);

        if (animated) {
            PropertyValuesHolder width =
                    PropertyValuesHolder.ofInt("width", getWidth(), smallWidth + deltaWidth);
            PropertyValuesHolder height =
                    PropertyValuesHolder.ofInt("height", getHeight(), smallHeight + deltaHeight);
            PropertyValuesHolder leftMargin =
                    PropertyValuesHolder.ofInt("leftMargin", getLeftMargin(), originalLeftMargin - (deltaWidth / 2));
            PropertyValuesHolder topMargin =
                    PropertyValuesHolder.ofInt("topMargin", getTopMargin(), originalTopMargin - (deltaHeight / 2));

            ValueAnimator animator =
                    ValueAnimator.ofPropertyValuesHolder(width, height, leftMargin, topMargin);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int width = (int) animation.getAnimatedValue("width");
                    int height = (int) animation.getAnimatedValue("height");
                    int leftMargin = (int) animation.getAnimatedValue("leftMargin");
                    int topMargin = (int) animation.getAnimatedValue("topMargin");
                    getLayoutParams(ZoomAnimator.this).width = width;
                    getLayoutParams(ZoomAnimator.this).height = height;
                    getLayoutParams(ZoomAnimator.this).leftMargin = leftMargin;
                    getLayoutParams(ZoomAnimator.this).topMargin = topMargin;
                    ZoomAnimator.this.view.setLayoutParams(getLayoutParams(ZoomAnimator.this));
                    ZoomAnimator.this.view.requestLayout();
                    // Compares against smallWidth rather than the zoomed target, so the callback
                    // fires only on a frame that passes exactly through the small width.
                    if ((ZoomAnimator.this.listener != null) && (width == ZoomAnimator.this.smallWidth)) {
                        ZoomAnimator.this.listener.onSmallSizeReached();
                    }
                }
            });

            animator.setDuration(200L);
            startAnimator(animator);
        }else{
            // The instant branch sets the enlarged layout and makes no listener call.
            getLayoutParams(this).width = (smallWidth + deltaWidth);
            getLayoutParams(this).height = (smallHeight + deltaHeight);
            getLayoutParams(this).leftMargin = (originalLeftMargin - (deltaWidth / 2));
            getLayoutParams(this).topMargin = (originalTopMargin - (deltaHeight / 2));

            ZoomAnimator.this.view.setLayoutParams(getLayoutParams(this));
            ZoomAnimator.this.view.requestLayout();
        }
    }

    /**
     * Both orientation arguments are only passed through to onFullSizeReached. The view ends at
     * margins 0,0 with the full size.
     */
    public void zoomToFullScreen(final boolean needUpdateOrientation,final int requestedOrientation) {
        if (animated) {
            PropertyValuesHolder width = PropertyValuesHolder.ofInt("width", getWidth(), fullWidth);
            PropertyValuesHolder height = PropertyValuesHolder.ofInt("height", getHeight(), fullHeight);
            PropertyValuesHolder leftMargin = PropertyValuesHolder.ofInt("leftMargin", getLeftMargin(), 0);
            PropertyValuesHolder topMargin = PropertyValuesHolder.ofInt("topMargin", getTopMargin(), 0);

            ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(width, height, leftMargin, topMargin);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int width = ((Integer) animation.getAnimatedValue("width")).intValue();
                    int height = ((Integer) animation.getAnimatedValue("height")).intValue();
                    int leftMargin = ((Integer) animation.getAnimatedValue("leftMargin")).intValue();
                    int topMargin = ((Integer) animation.getAnimatedValue("topMargin")).intValue();
                    getLayoutParams(ZoomAnimator.this).width = width;
                    getLayoutParams(ZoomAnimator.this).height = height;
                    getLayoutParams(ZoomAnimator.this).leftMargin = leftMargin;
                    getLayoutParams(ZoomAnimator.this).topMargin = topMargin;
                    ZoomAnimator.this.view.setLayoutParams(getLayoutParams(ZoomAnimator.this));
                    ZoomAnimator.this.view.requestLayout();
                    // Fires on every frame whose width equals fullWidth, which includes the final
                    // frame. If the view already has full width, every frame matches and the
                    // callback repeats. A cancelled animation never reaches this.
                    if ((ZoomAnimator.this.listener != null) && (width == ZoomAnimator.this.fullWidth)) {
                        ZoomAnimator.this.listener.onFullSizeReached(needUpdateOrientation, requestedOrientation);
                    }
                }
            });
            animator.setDuration(200L);
            startAnimator(animator);
        }else{
            this.layoutParams.width = this.fullWidth;
            this.layoutParams.height = this.fullHeight;
            this.layoutParams.leftMargin = 0;
            this.layoutParams.topMargin = 0;
            this.view.setLayoutParams(this.layoutParams);
            this.view.requestLayout();
            // In the instant branch the callback runs synchronously, before this method returns.
            if (this.listener != null) {
                this.listener.onFullSizeReached(needUpdateOrientation, requestedOrientation);
            }
        }
    }

    /**
     * Restores the exact small size and original margins, undoing either zoomIn or
     * zoomToFullScreen.
     */
    public void shrinkToSmall() {
        GLog.infoDetail("getWidth:"+getWidth()+" smallWidth:"+smallWidth);
        if (animated) {
            PropertyValuesHolder width =
                    PropertyValuesHolder.ofInt("width", getWidth(), smallWidth);
            PropertyValuesHolder height =
                    PropertyValuesHolder.ofInt("height", getHeight(), smallHeight);
            PropertyValuesHolder leftMargin =
                    PropertyValuesHolder.ofInt("leftMargin", getLeftMargin(), originalLeftMargin);
            PropertyValuesHolder topMargin =
                    PropertyValuesHolder.ofInt("topMargin", getTopMargin(), originalTopMargin);

            ValueAnimator animator =
                    ValueAnimator.ofPropertyValuesHolder(width, height, leftMargin, topMargin);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int width = (int) animation.getAnimatedValue("width");
                    int height = (int) animation.getAnimatedValue("height");
                    int leftMargin = (int) animation.getAnimatedValue("leftMargin");
                    int topMargin = (int) animation.getAnimatedValue("topMargin");
                    getLayoutParams(ZoomAnimator.this).width = width;
                    getLayoutParams(ZoomAnimator.this).height = height;
                    getLayoutParams(ZoomAnimator.this).leftMargin = leftMargin;
                    getLayoutParams(ZoomAnimator.this).topMargin = topMargin;
                    ZoomAnimator.this.view.setLayoutParams(getLayoutParams(ZoomAnimator.this));
                    ZoomAnimator.this.view.requestLayout();
                    // Width reaches smallWidth on the final frame. If the view is already at
                    // smallWidth, the callback fires on every frame.
                    if ((ZoomAnimator.this.listener != null) && (width == ZoomAnimator.this.smallWidth)) {
                        ZoomAnimator.this.listener.onSmallSizeReached();
                    }
                }
            });

            animator.setDuration(200L);
            startAnimator(animator);
        }else{
            layoutParams.width = smallWidth;
            layoutParams.height = smallHeight;
            layoutParams.leftMargin = originalLeftMargin;
            layoutParams.topMargin = originalTopMargin;

            view.setLayoutParams(layoutParams);
            view.requestLayout();

            // Notified synchronously here, unlike zoomIn's instant branch, which calls no
            // listener.
            if (listener != null) {
                listener.onSmallSizeReached();
            }
        }
    }

    /**
     * The new animator's start values were read from the params before this cancel. Since a
     * cancelled animator stops writing, the values it left behind match those start values, so the
     * view continues without a jump.
     */
    private void startAnimator(ValueAnimator animator) {
        if (runningAnimator != null) {
            runningAnimator.cancel();
        }
        runningAnimator = animator;
        animator.start();
    }

    public void setListener(SizeAnimationCallback listener) {
        this.listener = listener;
    }

    public interface SizeAnimationCallback {
        void onSmallSizeReached();

        /**
         * Receives the two values given to zoomToFullScreen, unchanged.
         */
        void onFullSizeReached(boolean needUpdateRequestedOrientation,int requestedOrientation);
    }
}
