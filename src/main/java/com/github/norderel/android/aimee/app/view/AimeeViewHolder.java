/*
 * Abstract RecyclerView holder that makes its item view focusable and sends click, focus and key
 * events to overridable hooks. Those hooks forward to listeners set by the adapter. bind stores
 * the position and data that the focus and key listeners later receive. D-pad presses go to one
 * hook per direction and are throttled through the shared lastKeyTime field.
 */
package com.github.norderel.android.aimee.app.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.IdRes;
import androidx.recyclerview.widget.RecyclerView;

import adapters.AimeeRecyclerAdapter;
import com.github.norderel.android.aimee.app.util.AnimationHelper;
import mode.ItemMode;
import app.util.ValueMap;

public abstract class AimeeViewHolder<T> extends RecyclerView.ViewHolder implements View.OnKeyListener {

    public static final String MAX_POSITION = "MAX_POSITION";

    private String tag;
    private Context context;
    private int mode = ItemMode.DEFAULT;
    /**
     * Holds the System.currentTimeMillis value of the last D-pad press that onKey passed on. The
     * field is public, so outside writes change the throttle.
     */
    public long lastKeyTime;

    private ValueMap parameters;
    private AimeeRecyclerAdapter.ItemClickListener clickListener;
    private AimeeRecyclerAdapter.ItemCheckListener<T> focusListener;
    public AimeeRecyclerAdapter.ItemPredicate<T> keyListener;
    public RecyclerView recyclerView;

    //数据
    public T data;

    public int position;


    public void init() {
    }

    public AimeeViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the item fills the list's width and wraps
        // its content height, replacing any earlier params.
        itemView.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
        itemView.setFocusable(true);
        itemView.setFocusableInTouchMode(true);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick2();
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return onLongClick2();
            }
        });
        itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                onFocusChanged(hasFocus);
            }
        });
        itemView.setOnKeyListener(this);
        // init is called last, after all listeners are set. A subclass override runs before that
        // subclass's own field initializers and constructor body, so its fields still hold default
        // values here.
        init();
    }

    public void applyImageFocus(View view, ImageView imageView, boolean hasFocus) {
        AnimationHelper.scaleViewAndImage(view, imageView, hasFocus);
    }

    public void applyFocus(View view, boolean hasFocus) {
        AnimationHelper.animateScaleBounceDefault(view, hasFocus);
    }

    /**
     * This method's own T hides the holder's data type T. The view comes back as whatever type the
     * caller assigns, or null if no child has that id.
     */
    public final <T extends View> T findView(@IdRes int id) {
        return itemView.findViewById(id);
    }

    public Context getContext() {
        return context;
    }

    public int getMode() {
        return mode;
    }

    public String getTag() {
        return tag;
    }

    public ValueMap getParameters() {
        return parameters;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setParameters(ValueMap parameters) {
        this.parameters = parameters;
    }

    /**
     * Stores only position and data; the mode argument is not kept, so getMode changes only
     * through setMode.
     */
    public void bind(int position, int mode, T data) {
        this.position = position;
        this.data = data;
    }

    public void onFocusChanged(boolean hasFocus) {
        if (focusListener != null) {
            // Passes the data from the last bind, or null before any bind.
            focusListener.onItemCheck(itemView, hasFocus, data);
        }
    }

    public void onClick2() {
        if (clickListener != null) {
            // Reports getAdapterPosition rather than the stored position field. It follows the
            // adapter's current position and can be RecyclerView.NO_POSITION when the holder is
            // not bound.
            clickListener.onItemClick(itemView, getAdapterPosition());
        }
    }

    public boolean onLongClick2() {
        // Returns false so the long press is not consumed; subclasses return true to handle it.
        return false;
    }

    public void onAttach() {
    }

    public void onDetach() {
    }

    public boolean dispatchKey(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            return onLeftKey(event);
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            return onRightKey(event);
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            return onUpKey(event);
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            return onDownKey(event);
        } else {
            // Keys other than the D-pad return false, so onKey leaves them to the framework.
            return false;
        }
    }


    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only ACTION_DOWN is examined; key-up events always return false and are left unconsumed.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            boolean handout;
            long now = System.currentTimeMillis();
            // D-pad presses within 300 ms of the last dispatched one are swallowed
            if (!isDirectionKey(keyCode)) {
                handout = dispatchKey(keyCode, event);
            } else if (now - lastKeyTime < 300) {
                // Returning true consumes the swallowed press, so focus does not move either.
                handout = true;
            } else {
                handout = dispatchKey(keyCode, event);
                // Updated only for dispatched D-pad presses, even unhandled ones. With presses at 0, 200
                // and 350 ms, only the 200 ms press is swallowed. The first press always passes
                // because lastKeyTime starts at 0.
                lastKeyTime = now;
            }
            return handout;
        }
        return false;
    }

    private static boolean isDirectionKey(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                || keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN;
    }

    public boolean onDownKey(KeyEvent event) {
        // The event argument is unused. The predicate gets the key code and the bound data, and
        // its result decides whether the press is consumed.
        if (keyListener != null) {
            return keyListener.test(KeyEvent.KEYCODE_DPAD_DOWN, data);
        }
        return false;
    }

    public boolean onLeftKey(KeyEvent event) {
        if (keyListener != null) {
            return keyListener.test(KeyEvent.KEYCODE_DPAD_LEFT, data);
        }
        return false;
    }

    public boolean onRightKey(KeyEvent event) {
        if (keyListener != null) {
            return keyListener.test(KeyEvent.KEYCODE_DPAD_RIGHT, data);
        }
        return false;
    }

    public boolean onUpKey(KeyEvent event) {
        if (keyListener != null) {
            return keyListener.test(KeyEvent.KEYCODE_DPAD_UP, data);
        }
        return false;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setClickListener(AimeeRecyclerAdapter.ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setFocusListener(AimeeRecyclerAdapter.ItemCheckListener<T> focusListener) {
        this.focusListener = focusListener;
    }

    public void setKeyListener(AimeeRecyclerAdapter.ItemPredicate<T> keyListener) {
        this.keyListener = keyListener;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }
}
