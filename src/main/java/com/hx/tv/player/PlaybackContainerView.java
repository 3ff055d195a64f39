/*
 * Frame layout that hosts one playback control view, sized to fill the container and centered.
 * setControlView either adds the first control view or swaps out the current one at the same child
 * position, so its order among siblings stays the same.
 */
package com.hx.tv.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garlatia.frame.playersdk.IPlayerCore;
import com.hx.tv.common.util.GLog;

public class PlaybackContainerView<T extends IPlayerCore> extends FrameLayout {
    public BasePlaybackControlView<T> controlView;
    public PlaybackContainerView(Context context) {
        super(context);
    }

    public PlaybackContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlaybackContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setControlView(BasePlaybackControlView<T> controlView){
        // A null argument is ignored and the current control view stays in place.
        if (controlView == null){
            return;
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        if(this.controlView==null){
            addView(controlView,layoutParams);
        }else{
            // The old view is replaced through its actual parent at the same index, so views
            // stacked above or below it keep their order.
            ViewGroup parent = (ViewGroup) this.controlView.getParent();
            int controllerIndex = parent.indexOfChild(this.controlView);
            GLog.infoDetail("controllerIndex:"+controllerIndex);
            GLog.infoDetail("controller:"+controlView);
            parent.removeView(this.controlView);
            parent.addView(controlView,controllerIndex,layoutParams);
        }
        this.controlView = controlView;
    }

    public BasePlaybackControlView<T> getControlView() {
        return controlView;
    }

}
