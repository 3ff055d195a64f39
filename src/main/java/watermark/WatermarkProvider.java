package watermark;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.text.TextUtils;

import com.garlatia.baseplayer.player.model.WmBean;
import com.garlatia.baseplayer.view.BitmapImageView;

import app.imageloader.AsyncImageLoader;

import appconfig.DeviceConfig;

/**
 * Loads the watermark image named by a WmBean and places it over the video. The image url is the
 * configured logo path with its "::" placeholder replaced by the watermark type.
 */
public final class WatermarkProvider {
    /**
     * Whether loaded watermark images are also kept in the disk cache.
     */
    public static boolean loadOptions = true;

    private static final String TEST_TYPE = "test";
    private static final int TOP_LEFT = 1;
    private static final int TOP_RIGHT = 2;
    /**
     * Default margins as parts of the display width and height.
     */
    private static final float MARGIN_X = 0.03F;
    private static final float MARGIN_Y = 0.05F;
    /**
     * x and y given in extInfo are pixels of a 1920x1080 display.
     */
    private static final float BASE_WIDTH = 1920F;
    private static final float BASE_HEIGHT = 1080F;

    private WatermarkProvider() {
    }

    public static WmBean getTestWatermark() {
        WmBean watermark = new WmBean();
        watermark.type = TEST_TYPE;
        watermark.position = TOP_RIGHT;
        return watermark;
    }

    /**
     * Fills what the server left out: position defaults to top right.
     */
    public static void prepare(WmBean watermark) {
        if (watermark.position != TOP_LEFT && watermark.position != TOP_RIGHT) {
            watermark.position = TOP_RIGHT;
        }
    }

    public static String buildUrl(String type) {
        if (TextUtils.isEmpty(DeviceConfig.logoPath)) {
            return "";
        }
        return DeviceConfig.logoPath.replace("::", type == null ? "" : type);
    }

    /**
     * Loads the image into the view once; the view is laid out again when it arrives.
     */
    public static void loadImage(AsyncImageLoader imageLoader, final BitmapImageView view, String type, boolean cache) {
        final String url = buildUrl(type);
        if (TextUtils.isEmpty(url) || url.equals(view.getTag())) {
            return;
        }
        imageLoader.loadImage(url, cache, new AsyncImageLoader.LoadCallback() {
            @Override
            public void onImageLoaded(Bitmap bitmap, String loadedUrl) {
                if (bitmap == null || !loadedUrl.equals(buildUrl(type))) {
                    return;
                }
                view.setTag(loadedUrl);
                view.bitmapWidth = bitmap.getWidth();
                view.bitmapHeight = bitmap.getHeight();
                view.setImageBitmap(bitmap);
                view.currentHeight = 0;
            }
        });
    }

    /**
     * Shows the loaded image at its place for the given display size; nothing until it is loaded.
     */
    public static void updateWatermark(BitmapImageView view, int displayWidth, int displayHeight, String x, String y,
                                       WmBean watermark) {
        if (view.bitmapWidth <= 0 || view.bitmapHeight <= 0) {
            return;
        }
        view.showWatermark(displayWidth, displayHeight, x, buildUrl(watermark.type), watermark.position, y);
    }

    /**
     * Margins of the watermark: x from the side it is anchored to, y from the top.
     */
    public static Point getLogoPosition(int displayWidth, int displayHeight, String x, String url, String y) {
        int left = (int) (displayWidth * MARGIN_X);
        int top = (int) (displayHeight * MARGIN_Y);
        try {
            if (!TextUtils.isEmpty(x)) {
                left = (int) (Integer.parseInt(x) * displayWidth / BASE_WIDTH);
            }
            if (!TextUtils.isEmpty(y)) {
                top = (int) (Integer.parseInt(y) * displayHeight / BASE_HEIGHT);
            }
        } catch (NumberFormatException e) {
            // keeps the default margin for a value that is not a number
        }
        return new Point(left, top);
    }
}
