/*
 * Static helpers that read device state from Android system services, settings and Build fields,
 * and change a few settings such as brightness and auto-brightness. Two pieces of static state are
 * shared across calls: a screen width and height cache, filled together by whichever of
 * getScreenWidth or getScreenHeight runs first, and one wake lock guarded by wakeLockMonitor,
 * which acquireWakeLock sets and releaseWakeLock clears. Several readers catch setting or service
 * failures and fall back to false, 0, an empty string or a random id, while the telephony getters
 * expect the telephony service to be present.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.github.norderel.android.aimee.util.StringUtils;
import com.github.norderel.android.logger.Logger;

import java.util.List;
import java.util.Locale;
import java.util.UUID;

public final class DeviceUtils {

  private DeviceUtils() {
  }

  /**
   * Plain integer API levels 14 through 26, comparable with the value returned by getSdkVersion().
   */
  public static final int API_LEVEL_14 = 14;
  public static final int API_LEVEL_15 = 15;
  public static final int API_LEVEL_16 = 16;
  public static final int API_LEVEL_17 = 17;
  public static final int API_LEVEL_18 = 18;
  public static final int API_LEVEL_19 = 19;
  public static final int API_LEVEL_20 = 20;
  public static final int API_LEVEL_21 = 21;
  public static final int API_LEVEL_22 = 22;
  public static final int API_LEVEL_23 = 23;
  public static final int API_LEVEL_24 = 24;
  public static final int API_LEVEL_25 = 25;
  public static final int API_LEVEL_26 = 26;

  // wakelock used for telling system not to sleep
  private static PowerManager.WakeLock wakeLock;
  /**
   * Guards wakeLock; a non-null wakeLock means this class currently holds a lock, and only
   * acquireWakeLock and releaseWakeLock change it.
   */
  private static final Object wakeLockMonitor = new Object();

  // cached sizes

  private static int cachedScreenWidth = -1;
  /**
   * -1 means not yet read. Both fields are always written together, so after either screen getter
   * runs both are set, and they keep their first values for as long as the class stays loaded;
   * getScreenRect queries the display on every call instead.
   */
  private static int cachedScreenHeight = -1;

  public static boolean isLandscape(Context context) {
    return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
  }

  public static boolean isPortrait(Context context) {
    return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
  }

  public static boolean isFullscreen(Activity activity) {
    // FLAG_FULLSCREEN is 0x400, which is 1 << 10, so the masked value equals it exactly when the
    // flag is set.
    return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 1 << 10;
  }

  public static boolean bIsAutoBrightnessEnabled(Context context) {
    boolean enabled = false;
    try {
      // getInt without a default throws SettingNotFoundException when the key is missing; that
      // case is logged and reported as false.
      enabled = (Settings.System.getInt(context.getContentResolver(),
          Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
    } catch (Settings.SettingNotFoundException ex) {
      Logger.error(ex.getMessage(), ex);
    }
    return enabled;
  }

  public static void enableAutoBrightness(Context context) {
    // Writing Settings.System needs the app to hold the WRITE_SETTINGS permission; the same
    // applies to disableAutoBrightness and setScreenBrightness.
    Settings.System.putInt(context.getContentResolver(),
        Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
  }

  public static void disableAutoBrightness(Context context) {
    Settings.System.putInt(context.getContentResolver(),
        Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
  }

  public static void hideKeyboard(Activity activity) {
    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

    // Both early returns are silent: the window token comes from the focused view, so without a
    // service or a focused view there is nothing to hide.
    if (imm == null) {
      return;
    }

    View v = activity.getCurrentFocus();
    if (v == null) {
      return;
    }

    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    v.clearFocus();
  }

  public static String getBrand() {
    return Build.BRAND;
  }

  public static String getModel() {
    return StringUtils.nullToEmpty(Build.MODEL);
  }

  public static String getDeviceId2(Context context) {
    TelephonyManager telephonyManager;
    telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    // Precondition: the telephony service must exist, since the result of getSystemService is used
    // without a null check; the same holds for getPhoneNumber and getSubscriberId2.
    return telephonyManager.getDeviceId();
  }

  public static String getLanguage2() {
    return Locale.getDefault().getLanguage();
  }

  public static String getOsVersion() {
    return Build.VERSION.RELEASE;
  }

  public static int getSdkVersion() {
    return Build.VERSION.SDK_INT;
  }

  public static String getPhoneNumber(Context context) {
    TelephonyManager telephonyManager;
    telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    return StringUtils.nullToEmpty(telephonyManager.getLine1Number());
  }

  public static String getSubscriberId2(Context context) {
    TelephonyManager telephonyManager;
    telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    return telephonyManager.getSubscriberId();
  }

  public static String getOsVersionSanitized() {
    return StringUtils.nullToEmpty(Build.VERSION.RELEASE);
  }

  public static boolean hasGpsProvider(Context context) {
    LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

    // No location service or no provider list both mean no GPS provider.
    if (lm == null) {
      return false;
    }

    List<String> providers = lm.getAllProviders();

    if (providers == null) {
      return false;
    }

    return providers.contains(LocationManager.GPS_PROVIDER);
  }

  public static boolean isGpsEnabled(Context context) {
    LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

    if (locationManager == null) {
      return false;
    }

    try {
      // isProviderEnabled can throw, for example when the provider is unknown; any exception is
      // reported as false.
      return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    } catch (Exception e) {
      return false;
    }
  }

  public static float getDensity(Context context) {
    return context.getResources().getDisplayMetrics().density;
  }

  public static int getDensityDpi(Context context) {
    return context.getResources().getDisplayMetrics().densityDpi;
  }

  public static int getScreenHeight(Context context) {
    // Reads both dimensions from a single Display.getSize call so getScreenWidth later finds its
    // value cached too.
    if (cachedScreenHeight == -1) {
      Display display = ((WindowManager) context
          .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
      Point point = new Point();
      display.getSize(point);

      cachedScreenWidth = point.x;
      cachedScreenHeight = point.y;
    }
    return cachedScreenHeight;
  }

  public static int getScreenWidth(Context context) {
    // Same fill as getScreenHeight; whichever getter runs first populates both fields.
    if (cachedScreenWidth == -1) {
      Display display = ((WindowManager) context
          .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
      Point point = new Point();
      display.getSize(point);

      cachedScreenWidth = point.x;
      cachedScreenHeight = point.y;
    }
    return cachedScreenWidth;
  }

  public static Rect getScreenRect(Context context) {
    Display display = ((WindowManager) context
        .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    Point point = new Point();
    display.getSize(point);

    int screenWidth = point.x;
    int screenHeight = point.y;
    return new Rect(0, 0, screenWidth, screenHeight);
  }

  public static int getStatusBarHeight(Activity activity) {
    int result = 0;
    String statusBarHeighStr = "status_bar_height";
    // getIdentifier returns 0 when the platform has no dimen with this name, which leaves result
    // at 0 and selects the fallback.
    int resourceId = activity.getResources().getIdentifier(statusBarHeighStr, "dimen", "android");
    if (resourceId > 0) {
      result = activity.getResources().getDimensionPixelSize(resourceId);
    }

    // Fallback is 25 dp rounded up to whole pixels, e.g. density 2.75 gives 68.75, returned as 69.
    return result > 0 ? result :
        (int) Math.ceil(25 * activity.getResources().getDisplayMetrics().density);
  }

  // Returns the current screen brightness, or 0 when it can't be read.
  public static int getScreenBrightness(Context context) {
    int curBrightnessValue = 0;
    try {
      // Any failure, including a missing setting, is logged and leaves the value at 0.
      curBrightnessValue = Settings.System.getInt(context.getContentResolver(),
          Settings.System.SCREEN_BRIGHTNESS);
    } catch (Exception e) {
      Logger.exception(e, e.getMessage());
    }
    return curBrightnessValue;
  }

  // Changes the screen brightness to the value specified in brightness argument
  public static void setScreenBrightness(Context context, int brightness) {
    final Uri SCREEN_BRIGHTNESS_URI = Settings.System.getUriFor("screen_brightness");
    Settings.System.putInt(context.getContentResolver(),
        "screen_brightness", brightness);
    // Notifies observers registered on the screen_brightness key so they see the new value.
    context.getContentResolver().notifyChange(SCREEN_BRIGHTNESS_URI, null);
  }

  // Sets the brightness level of the screen via the passed in activitys window
  // parameters.
  public static void setWindowBrightness(Activity activity, int brightness) {
    WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
    // Maps 0..255 onto the window's 0..1 range, e.g. 128 becomes about 0.502 and 255 becomes 1.0.
    layoutParams.screenBrightness = Float.valueOf(brightness) * (1f / 255f);
    activity.getWindow().setAttributes(layoutParams);
  }

  /**
   * Acquire a dim screen wake lock which keeps the device from going idle
   */
  public static void acquireWakeLock(Context context) {
    PowerManager powerManager = (PowerManager) context
        .getSystemService(Context.POWER_SERVICE);

    // A second call while a lock is held only warns and keeps the existing lock, so acquisitions
    // never stack.
    synchronized (wakeLockMonitor) {
      if (DeviceUtils.wakeLock != null) {
        Logger.warn("Wakelock already held");
        return;
      }

      DeviceUtils.wakeLock = powerManager.newWakeLock(
          PowerManager.ON_AFTER_RELEASE
              | PowerManager.SCREEN_DIM_WAKE_LOCK,
          context.getPackageName() + ":acquire");

      Logger.debug("Wakelock acquired");

      // Not reference counted, so the single release in releaseWakeLock frees the lock whatever
      // the number of acquire calls.
      DeviceUtils.wakeLock.setReferenceCounted(false);
      DeviceUtils.wakeLock.acquire();
    }
  }

  /**
   * Releasing and then nulling the field lets the next acquireWakeLock create a fresh lock; with
   * no lock held this only warns.
   */
  public static synchronized void releaseWakeLock() {
    synchronized (wakeLockMonitor) {
      if (DeviceUtils.wakeLock == null) {
        Logger.warn("Wakelock already release");
        return;
      }
      DeviceUtils.wakeLock.release();
      DeviceUtils.wakeLock = null;
    }
  }

  public static String getDeviceUuid(Context context) {
    try {
      TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

      String deviceId = "";
      try {
        // Appending to "" turns a null id into the text "null" instead of throwing; if getDeviceId
        // throws, deviceId stays "".
        deviceId += tm.getDeviceId();
      } catch (Exception ex) {
        ex.printStackTrace();
      }

      String simId = "";
      simId += tm.getSimSerialNumber();

      String androidId = "";
      androidId += android.provider.Settings.Secure.getString(
          context.getContentResolver(),
          android.provider.Settings.Secure.ANDROID_ID);

      // The high 64 bits come from the Android id hash, the low 64 bits from the device id hash
      // shifted into the upper half OR'ed with the SIM serial hash.
      UUID deviceUuid = new UUID(
          androidId.hashCode(),
          ((long) deviceId.hashCode() << 32)
              | simId.hashCode());

      return deviceUuid.toString();
    } catch (Throwable t) {
      // Any failure, such as a missing telephony service, yields a random UUID, so the result then
      // differs on every call.
      return UUID.randomUUID().toString();
    }
  }

  @SuppressWarnings("deprecation")
  public static String getCpuAbi() {
    try {
      // Build.CPU_ABI is deprecated; any throwable while reading it gives an empty string.
      return Build.CPU_ABI;
    } catch (Throwable t) {
      return "";
    }
  }

  public static boolean isExternalStorageMounted() {
    String state = Environment.getExternalStorageState();

    // Any state other than MEDIA_MOUNTED, including a read-only mount, is logged and reported as
    // not mounted.
    if (!state.equals(Environment.MEDIA_MOUNTED)) {
      Logger.debug("no external storage");
      return false;
    } else {
      return true;
    }
  }
}
