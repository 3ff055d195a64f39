/*
 * Converts pixel values laid out for a 1920x1080 design at density 1.5 into pixels for the current
 * screen, and applies them to view sizes, margins, paddings, minimum sizes, text sizes and rects.
 * Screen width, height and density come from the default display when an instance is built, or
 * from the arguments of create. Every scale call first turns the value into design-density pixels
 * with toDesignPx, then multiplies it by one axis's screen-to-design ratio. The view, child and
 * rect methods leave values untouched when isAdapted finds both axis ratios equal to the density
 * ratio, and getInstance keeps one lazily built shared scaler.
 */
package app.home.topbar;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.github.norderel.android.aimee.Aimee;

/**
 * auto size scaling
 *
 */
public class AutoSizeScaler {
    /**
     * Shared scaler handed out by both getInstance overloads; create never reads or sets it.
     */
    private static AutoSizeScaler instance;

    /** design width */
    private float designWidth = 1920F;

    /** design height */
    private float designHeight = 1080F;

    /** design density */
    private float designDensity = 1.5F;

    /** screen width */
    private float screenWidth = designWidth;

    /** screen height */
    private float screenHeight = designHeight;

    /** screen density */
    private float screenDensity = designDensity;


    /**
     * create instance
     * @param context Context
     * @param screenWidth screen width
     * @param screenHeight screen height
     * @param screenDensity screen density
     * @return AutoSizeScaler
     */
    public static AutoSizeScaler create(Context context, float screenWidth, float screenHeight, float screenDensity) {
        // The constructor reads the real display first and setScreenSize then replaces all three
        // values, so this scaler uses only the given sizes.
        AutoSizeScaler scaler = new AutoSizeScaler(context);
        scaler.setScreenSize(screenWidth, screenHeight, screenDensity);
        return scaler;
    }

    /**
     * get instance
     * @return AutoSizeScaler
     */
    public static AutoSizeScaler getInstance() {
        // Built on first use from the application context; later calls return the same object
        // whatever context is current.
        return instance == null ? createInstance(Aimee.getAppContext().getApplicationContext()) : instance;
    }

    /**
     * get instance
     * @param view View
     * @return AutoSizeScaler
     */
    public static AutoSizeScaler getInstance(View view) {
        // The view's context is used only when no shared instance exists yet.
        return instance == null ? createInstance(view.getContext()) : instance;
    }

    private AutoSizeScaler(Context context) {
        initMetrics(context);
    }

    // sides between 672 and 720 px count as 720
    private final int normalizeWidth(int w) {
        // Only the shorter screen side goes through here, e.g. 672 or 700 becomes 720, while 671
        // or 800 are returned unchanged.
        final int _w = 720;
        if (w >= 672 && w <= 720) {
            w = _w;
        }
        return w;
    }

    private final int toDesignPx(float px) {
        // Rescales a pixel count from screen density to design density and rounds half up by
        // adding 0.5 before truncating: 100 px at density 1.0 gives (int)(150.5) = 150.
        return (int) (px / screenDensity * designDensity + 0.5F);
    }

    private static AutoSizeScaler createInstance(Context context) {
        if (instance == null) {
            instance = new AutoSizeScaler(context);
        }
        return instance;
    }

    private final boolean isAdapted() {
        // Uses exact float equality, so a screen counts as adapted only when both ratios match the
        // density ratio to the last bit.
        return isHeightAdapted() && isWidthAdapted();
    }

    private final boolean isHeightAdapted() {
        // E.g. a 1080-high screen at density 1.5 gives 1 == 1 and is adapted; at density 1.0 it
        // gives 1 against 0.667 and is not.
        return screenHeight / designHeight == screenDensity / designDensity;
    }

    private final boolean isWidthAdapted() {
        return screenWidth / designWidth == screenDensity / designDensity;
    }

    private final void scaleMargins(ViewGroup.MarginLayoutParams lp) {
        // Margins of zero are skipped, while negative margins are scaled because the test is != 0.
        if (!(lp == null || isAdapted())) {
            if (!isWidthAdapted()) {
                if (lp.leftMargin != 0) {
                    lp.leftMargin = scaleWidth(lp.leftMargin);
                }
                if (lp.rightMargin != 0) {
                    lp.rightMargin = scaleWidth(lp.rightMargin);
                }
            }
            if (!isHeightAdapted()) {
                if (lp.topMargin != 0) {
                    lp.topMargin = scaleHeight(lp.topMargin);
                }
                if (lp.bottomMargin != 0) {
                    lp.bottomMargin = scaleHeight(lp.bottomMargin);
                }
            }
        }
    }

    private final void scalePadding(View view) {
        if (view != null && !isAdapted()) {
            int paddingLeft = view.getPaddingLeft();
            int paddingTop = view.getPaddingTop();
            int paddingRight = view.getPaddingRight();
            int paddingBottom = view.getPaddingBottom();
            if (!isWidthAdapted()) {
                // Paddings are scaled only when positive; zero and negative values pass through
                // unchanged.
                if (paddingLeft > 0) {
                    paddingLeft = scaleWidth(paddingLeft);
                }
                if (paddingRight > 0) {
                    paddingRight = scaleWidth(paddingRight);
                }
                Integer minimumWidth = getMinWidthOf(view);
                if (minimumWidth > 0) {
                    view.setMinimumWidth(scaleWidth(minimumWidth));
                }
                // A TextView's own minimum width is kept apart from the View minimum, so both are
                // scaled.
                if (view instanceof TextView) {
                    TextView textView = (TextView) view;
                    minimumWidth = getMinWidthCompat(textView);
                    if (minimumWidth > 0) {
                        textView.setMinWidth(scaleWidth(minimumWidth));
                    }
                }
            }
            if (!isHeightAdapted()) {
                if (paddingBottom > 0) {
                    paddingBottom = scaleHeight(paddingBottom);
                }
                if (paddingTop > 0) {
                    paddingTop = scaleHeight(paddingTop);
                }
                Integer minimumHeight = getMinHeightOf(view);
                if (minimumHeight > 0) {
                    view.setMinimumHeight(scaleHeight(minimumHeight));
                }
                if (view instanceof TextView) {
                    TextView textView = (TextView) view;
                    minimumHeight = getMinHeightCompat(textView);
                    if (minimumHeight > 0) {
                        textView.setMinHeight(scaleHeight(minimumHeight));
                    }
                }
            }
            // All four paddings are written back even when only one axis was scaled.
            view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
    }

    private Integer getMinWidthCompat(TextView textView) {
        // From API 16 this reads the set minimum; below that it falls back to the measured width,
        // which is 0 before the first measure pass and so skipped by the > 0 checks.
        return Build.VERSION.SDK_INT >= 16
                ? textView.getMinWidth()
                : textView.getMeasuredWidth();
    }

    private Integer getMinHeightCompat(TextView textView) {
        return Build.VERSION.SDK_INT >= 16
                ? textView.getMinHeight()
                : textView.getMeasuredHeight();
    }

    private Integer getMinWidthOf(View view) {
        return Build.VERSION.SDK_INT >= 16
                ? view.getMinimumWidth()
                : view.getMeasuredWidth();
    }

    private Integer getMinHeightOf(View view) {
        return Build.VERSION.SDK_INT >= 16
                ? view.getMinimumHeight()
                : view.getMeasuredHeight();
    }

    private void setScreenSize(float screenWidth, float screenHeight, float screenDensity) {
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.screenDensity = screenDensity;
    }

    private void initMetrics(Context context) {
        // Density is taken as reported; only the two pixel sides are reordered and normalized
        // below.
        DisplayMetrics metric = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metric);
        screenDensity = metric.density;
        int widthPixels = metric.widthPixels;
        int heightPixels = metric.heightPixels;
        // the longer side is used as the screen width
        if (widthPixels <= heightPixels) {
            screenWidth = heightPixels;
            // The shorter side is normalized in either orientation: 1280x672 and 672x1280 both end
            // up as width 1280, height 720.
            screenHeight = normalizeWidth(widthPixels);
        } else {
            screenWidth = widthPixels;
            screenHeight = normalizeWidth(heightPixels);
        }
    }

    /**
     * scale width
     *
     * @param designPx design pixels
     * @return scaled pixels
     */
    public final int scaleWidth(int designPx) {
        // E.g. on a 1920-wide screen at density 1.0, 100 gives toDesignPx 150, then 150 * 1920 /
        // 1920 = 150; on a 1280-wide screen at density 1.5 it gives 150 * 1280 / 1920 = 100.
        return Math.round(toDesignPx(designPx) * screenWidth / designWidth);
    }

    /**
     * scale height
     *
     * @param designPx design pixels
     * @return scaled pixels
     */
    public final int scaleHeight(int designPx) {
        // E.g. on a 720-high screen at density 1.5, 90 gives toDesignPx 90, then 90 * 720 / 1080 =
        // 60.
        return Math.round(toDesignPx(designPx) * screenHeight / designHeight);
    }

    /**
     * scale text size
     * @param textSize text size
     * @return scaled text size
     */
    public final int scaleTextSize(float textSize) {
        int scaledSize = -1;
        // Negative sizes give 0; every branch overwrites the initial -1.
        if (textSize < 0) {
            scaledSize = 0;
        } else if (isAdapted()) {
            scaledSize = (int)textSize;
        } else if (screenWidth / designWidth >= screenHeight / designHeight) {
            scaledSize = scaleHeight((int)textSize);
        } else {
            scaledSize = scaleWidth((int)textSize);
        }
        return scaledSize;
    }

    /**
     * scale view
     * @param view View
     */
    public final void scaleView(View view) {
        // LayoutParams are changed in place and nothing records that a view was scaled, so calling
        // this twice on one view scales it twice.
        if (view != null && !isAdapted()) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp != null) {
                int height = lp.height;
                int width = lp.width;
                // Only positive sizes are scaled, so MATCH_PARENT (-1) and WRAP_CONTENT (-2) stay
                // as they are.
                if (height > 0 && !isHeightAdapted()) {
                    lp.height = scaleHeight(height);
                }
                if (width > 0 && !isWidthAdapted()) {
                    lp.width = scaleWidth(width);
                }
                if (lp instanceof ViewGroup.MarginLayoutParams) {
                    scaleMargins((ViewGroup.MarginLayoutParams)lp);
                }
            }
            scalePadding(view);
        }
    }

    /**
     * scale children views
     * @param viewGroup ViewGroup
     */
    public final void scaleChildren(ViewGroup viewGroup) {
        if (viewGroup != null && !isAdapted()) {
            // Only direct children are scaled; grandchildren are left unless the caller recurses.
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                scaleView(viewGroup.getChildAt(i));
            }
        }
    }

    /**
     * scale rect
     * @param r Rect
     */
    public void scaleRect(Rect r) {
        if (r != null && !isAdapted()) {
            // Edited in place: left and right by the width ratio, top and bottom by the height
            // ratio.
            r.left = scaleWidth(r.left);
            r.right = scaleWidth(r.right);
            r.top = scaleHeight(r.top);
            r.bottom = scaleHeight(r.bottom);
        }
    }
}
