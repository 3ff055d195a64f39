package app.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.github.norderel.android.logger.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Static bitmap helpers. A recycleSource flag hands the source bitmap to the helper, which
 * recycles it once the result exists.
 */
public final class BitmapUtils {

  private BitmapUtils() {
  }

  /**
   * Basic compression for bitmaps.
   *
   * @param bitmap        bitmap to compress
   * @param format        compression format
   * @param quality       compression quality
   * @param recycleSource if true, the source bitmap is recycled after the compression
   * @return bytes of the compressed bitmap
   */
  public static byte[] compressToBytes(Bitmap bitmap, Bitmap.CompressFormat format, int quality,
      boolean recycleSource) {
    ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
    // The boolean from compress is not checked, so a failed encode returns whatever bytes were
    // written, possibly none.
    bitmap.compress(format, quality, byteOutputStream);
    // Recycling must come after compress has read the pixels; recycling earlier would leave
    // nothing to encode.
    if (recycleSource) {
      bitmap.recycle();
    }
    byte[] compressedBytes = byteOutputStream.toByteArray();
    try {
      // Closing a ByteArrayOutputStream has no effect, so the exception is ignored.
      byteOutputStream.close();
    } catch (IOException e) {
    }
    return compressedBytes;
  }

  /**
   * Basic compression to PNG format, compression quality is 100.
   *
   * @param bitmap bitmap to compress
   * @return bytes of the compressed bitmap
   */
  public static byte[] compressToPngBytes(Bitmap bitmap, boolean recycleSource) {
    return BitmapUtils.compressToBytes(bitmap, Bitmap.CompressFormat.PNG, 100, recycleSource);
  }

  public static Bitmap decodeBytes(byte[] bitmapBytes) {
    try {
      // bitmapBytes must not be null. Null is returned both on OOM and when BitmapFactory cannot
      // decode the data.
      return BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length);
    } catch (OutOfMemoryError oom) {
      Logger.exception(oom, "Got oom exception ");
      return null;
    }
  }

  public static Bitmap decodeSampled(byte[] bitmapBytes, int maxNumOfPixels) {
    Bitmap bitmap = null;
    try {
      BitmapFactory.Options options = new BitmapFactory.Options();
      // The first pass reads only outWidth and outHeight and allocates no pixels.
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length, options);
      // A dimension of -1 means the header could not be read.
      if (options.mCancel || options.outWidth == -1 || options.outHeight == -1) {
        return null;
      }
      // -1 leaves only the pixel budget as a limit. A 4000x3000 image with a 1,000,000 budget
      // gives ceil(sqrt(12)) = 4, which decodes to 1000x750.
      options.inSampleSize = BitmapUtils.calculateSampleSize(options, -1, maxNumOfPixels);
      // The flag must be reset, or the second pass would again return no pixels.
      options.inJustDecodeBounds = false;
      options.inDither = false;
      options.inPreferredConfig = Bitmap.Config.ARGB_8888;
      bitmap = BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length, options);
      return bitmap;
    } catch (OutOfMemoryError oom) {
      Logger.exception(oom, "Got oom exception ");
      // bitmap is assigned only by the second decode, so an OOM there returns null.
      return bitmap;
    }
  }

  /**
   * Decode a byte array into a Bitmap. This function optimizes the decoding by using the supplied
   * {@link android.graphics.BitmapFactory.Options}.
   *
   * @param bitmapBytes input byte array of the bitmap
   * @param options     A {@link android.graphics.BitmapFactory.Options} object
   * @return a Bitmap
   */
  public static Bitmap decodeWithOptions(byte[] bitmapBytes, BitmapFactory.Options options) {
    Bitmap bitmap = null;
    try {
      bitmap = BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length, options);
    } catch (OutOfMemoryError oom) {
      Logger.exception(oom, "Got oom exception ");
    }
    return bitmap;
  }

  /**
   * Unless you have a very good reason for this, you should always call the {@link
   * #calculateSampleSize(BitmapFactory.Options, int, int)} method instead of this
   * one.
   */
  private static int computeInitialSampleSize(BitmapFactory.Options options,
      int minSideLength, int maxNumOfPixels) {
    // lowerBound is the smallest size with w*h/size² within maxNumOfPixels. upperBound is the
    // largest size that keeps both sides at least minSideLength, or 128 when there is no side
    // limit.
    double w = options.outWidth;
    double h = options.outHeight;
    int lowerBound = (maxNumOfPixels < 0) ? 1 :
        (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
    int upperBound = (minSideLength < 0) ? 128 :
        (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));

    // When the two limits conflict, the pixel budget wins.
    if (upperBound < lowerBound) {
      // return the larger one when there is no overlapping zone.
      return lowerBound;
    }

    if ((maxNumOfPixels < 0) && (minSideLength < 0)) {
      return 1;
    } else if (minSideLength < 0) {
      return lowerBound;
    } else {
      return upperBound;
    }
  }

  /**
   * Computes a sample size from the image dimensions in the supplied {@link
   * android.graphics.BitmapFactory.Options}, the minimum side length and the maximum number of
   * pixels. Sizes up to 8 are rounded up to a power of 2, larger ones up to a multiple of 8.
   *
   * @param options       BitmapFactory options containing image dimensions.
   * @param minDimension  The minimum dimension to scale to. Use -1 if no minimum dimension is
   *                      specified.
   * @param maxNumOfPixels The maximum number of pixels that the image should take. Use -1 if no
   *                      maximum size is specified.
   */
  public static int calculateSampleSize(BitmapFactory.Options options,
      int minDimension, int maxNumOfPixels) {

    int initialSize = computeInitialSampleSize(options, minDimension, maxNumOfPixels);
    int roundedSize;
    // Sizes up to 8 round up to a power of two: 3 becomes 4 and 5 becomes 8. Larger sizes round up
    // to a multiple of 8: 9 becomes 16 and 17 becomes 24.
    if (initialSize <= 8) {
      roundedSize = 1;
      while (roundedSize < initialSize) {
        roundedSize <<= 1;
      }
    } else {
      roundedSize = (initialSize + 7) / 8 * 8;
    }
    return roundedSize;
  }

  public static Bitmap captureView(View view) {
    return captureViewSized(view, 0, 0);
  }

  public static Bitmap captureViewSized(View view, int width, int height) {
    // A zero size uses mode 0 (UNSPECIFIED), so the view picks its own size. If it measures to 0,
    // createBitmap throws.
    view.measure(
        View.MeasureSpec.makeMeasureSpec(width, width == 0 ? 0 : View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(height, height == 0 ? 0 : View.MeasureSpec.EXACTLY));
    // Layout must follow measure so that draw has valid bounds.
    view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

    Bitmap returnedBitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(),
        Bitmap.Config.ARGB_8888);

    // Bind a canvas to it
    Canvas canvas = new Canvas(returnedBitmap);
    view.draw(canvas);

    return returnedBitmap;
  }

  public static Bitmap drawableToBitmap(Drawable drawable) {
    // A drawable without an intrinsic size reports -1, and createBitmap then throws. Opaque
    // drawables use RGB_565, which takes half the memory and has no alpha.
    Bitmap bitmap = Bitmap.createBitmap(
        drawable.getIntrinsicWidth(),
        drawable.getIntrinsicHeight(),
        drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565
    );
    Canvas canvas = new Canvas(bitmap);
    // Without explicit bounds the drawable would draw into its current bounds, which may be empty.
    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    drawable.draw(canvas);
    return bitmap;
  }

  private static Bitmap.Config getConfigOrDefault(Bitmap bitmap) {
    Bitmap.Config config = bitmap.getConfig();
    return config != null ? config :
        // Fall back to ARGB_8888 when the bitmap's config is unknown
        Bitmap.Config.ARGB_8888;
  }

  public static boolean isJpeg(byte[] image) {
    // JPEG data starts with the FF D8 start-of-image marker. At least three bytes are required
    // here.
    return image != null && image.length > 2 &&
        image[0] == (byte) 0xFF && image[1] == (byte) 0xD8;
  }

  /**
   * Scale the content of the supplied bitmap.
   *
   * @param scale         how much to scale the bitmap
   * @param recycleSource if true, the source bitmap is recycled after the scaled bitmap is
   *                      created
   * @return a scaled bitmap
   */
  public static Bitmap scaleBitmap(Bitmap bitmap, float scale, boolean recycleSource) {
    // Math.round rounds halves up: a scale of 0.5 on 101x51 gives 51x26.
    int width = Math.round(scale * bitmap.getWidth());
    int height = Math.round(scale * bitmap.getHeight());
    if (width == bitmap.getWidth()
        && height == bitmap.getHeight()) {
      // The same instance comes back unrecycled when the size is unchanged, so callers must
      // compare identity before recycling the source themselves.
      return bitmap;
    }
    Bitmap target = Bitmap.createBitmap(width, height, getConfigOrDefault(bitmap));
    Canvas canvas = new Canvas(target);
    canvas.scale(scale, scale);
    Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    canvas.drawBitmap(bitmap, 0, 0, paint);
    if (recycleSource) {
      bitmap.recycle();
    }
    return target;
  }

  /**
   * Rotate the content of the supplied bitmap.
   *
   * @param rotationDegrees how much to rotate the bitmap
   * @param recycleSource   if true, the source bitmap is recycled after the rotated bitmap is
   *                        created
   * @return a rotated bitmap
   */
  public static Bitmap rotateBitmap(Bitmap bitmap, int rotationDegrees,
      boolean recycleSource) {
    Bitmap result = bitmap;
    // A null bitmap or a rotation of 0 returns the input unchanged.
    if (rotationDegrees != 0 && bitmap != null) {
      Matrix m = new Matrix();
      m.setRotate(rotationDegrees, (float) bitmap.getWidth() / 2,
          (float) bitmap.getHeight() / 2);
      try {
        Bitmap b2 = Bitmap.createBitmap(
            bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        // createBitmap may return the source itself, and that must not be recycled.
        if (bitmap != b2) {
          if (recycleSource) {
            bitmap.recycle();
          }
          result = b2;
        }
      } catch (OutOfMemoryError ex) {
        // We have no memory to rotate. Return the original bitmap.
      }
    }
    return result;
  }

  /**
   * 截屏并以 JPEG 格式保存
   * 
   * @param activity
   *          要截屏的界面
   * @param filePath
   *          存储路径
   * @return 是否保存成功
   */
  public static boolean saveScreenshot(Activity activity, String filePath) {
    View dView = activity.getWindow().getDecorView();
    // The drawing cache belongs to the decor view, and the finally block destroys and disables it
    // again.
    dView.setDrawingCacheEnabled(true);
    dView.buildDrawingCache();
    Bitmap bmp = dView.getDrawingCache();
    File file = new File(filePath);
    FileOutputStream fos = null;
    try {

      try {
        fos = new FileOutputStream(file);
        // If bmp is null, the resulting exception is caught and false is returned.
        boolean saved = bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        fos.flush();
        return saved;
      } catch (Exception e) {
        e.printStackTrace();
      }
    } finally {
      try {
        if (fos != null) {
          fos.close();
          if (bmp != null) {
            bmp.recycle();
          }
        }
      } catch (Exception e) {
      }
      dView.destroyDrawingCache();
      dView.setDrawingCacheEnabled(false);
    }
    return false;
  }
}
