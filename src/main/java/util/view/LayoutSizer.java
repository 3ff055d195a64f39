/*
 * Reads and writes a view's LayoutParams width and height, and requests a new layout after each
 * write.
 */
package util.view;

import android.view.View;

public class LayoutSizer {
    private View view;
    private int width;
    private int height;

    /**
     * The view must already have LayoutParams, because every getter and setter dereferences them.
     */
    public LayoutSizer(View view){
        this.view=view;
    }

    public int getHeight(){
       return view.getLayoutParams().height;
    }

    public int getWidth(){
        return view.getLayoutParams().width;
    }

    public void setHeight(int height){
        this.height=height;
        view.getLayoutParams().height=height;
        view.requestLayout();
    }

    public void setWidth(int width){
        this.width=width;
        view.getLayoutParams().width=width;
        view.requestLayout();
    }
}
