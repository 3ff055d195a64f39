/*
 * Wraps a view to read and change its bottom margin, caching the view's layout params as margin
 * params when the wrapper is built.
 */
package app.player;

import android.view.View;
import android.view.ViewGroup;

/**
 * 方便控制view 的margin
 */
public class ViewMarginHolder {
    public View view;
    private ViewGroup.MarginLayoutParams layoutParams;

    public ViewMarginHolder(View view){
        this.view = view;
        // Throws ClassCastException if the view's layout params are not margin params.
        layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
    }

    public int getBottomMargin(){
        return layoutParams.bottomMargin;
    };

    public void setBottomMargin(int value) {
        ViewGroup.MarginLayoutParams params = layoutParams;
        params.bottomMargin = value;
        // Reassigning the params requests a new layout so that the changed margin takes effect.
        view.setLayoutParams(params);
    }


}
