// Stand-in for the device-id helper of the market SDKs: brand and Android id of this device.
package device.id;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class DeviceIdUtil {
    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The extended device id: this stand-in has only the Android id. */
    public static String getDeviceEid(Context context) {
        return getDeviceId(context);
    }
}
