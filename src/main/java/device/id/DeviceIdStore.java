/*
 * Keeps a string value per key in two copies, a private preferences store and a per-key property
 * file. getDeviceId reads both copies and repairs whichever one is empty or differs, letting the
 * file win a conflict, while saveValue writes both. Once lastError is set by a failed file
 * operation or a rejected device id, file reads return "" and file writes are skipped for the rest
 * of the instance's life.
 */
package device.id;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 * Stores values such as the device id in two places, the prefs and a property file,
 * and keeps both of them consistent.
 */
public class DeviceIdStore {

    private static DeviceIdStore instance;

    private SharedPreferences prefs;

    private Exception lastError;

    public Context context;

    private DeviceIdStore(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("DEVICE_ID", Context.MODE_PRIVATE);
    }

    private String getPropertyPath(String key) {
        // Each key gets its own file, for example key KEY_DEVICE_ID maps to PROPERTY_DIR +
        // "KEY_DEVICE_ID.property".
        return DeviceConstants.PROPERTY_DIR + key + ".property";
    }

    public static DeviceIdStore getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceIdStore(context);
        }
        return instance;
    }

    private String readProperty(String key) {
        if (lastError != null) {
            return "";
        }

        try {
            Properties propertie = new Properties();

            //Check if exists.
            File file = new File(getPropertyPath(key));
            if (!file.exists()) {
                return "";
            }

            FileInputStream fis = new FileInputStream(getPropertyPath(key));
            propertie.load(fis);
            fis.close();

            // This may be null if the file lacks the key, and getDeviceId treats that like an
            // empty value.
            return propertie.getProperty(key);
        } catch(Exception e) {
            lastError = e;
            DeviceLog.error(e.getMessage());
            return "";
        }
    }

    private void saveToPrefs(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public Exception getLastError() {
        return lastError;
    }

    public String getDeviceId(String key) {
        String defaultValue = "";
        String value = prefs.getString(key, defaultValue);
        String valueFromFile = readProperty(key);

        // For example, empty prefs and file "abcdef" copies "abcdef" into prefs; if both copies
        // are empty, an empty string is stored and returned.
        if (TextUtils.isEmpty(value)) {
            saveToPrefs(key, valueFromFile);
            return valueFromFile;
        }

        if (TextUtils.isEmpty(valueFromFile)) {
            writeProperty(key, value);
            return value;
        }

        // When both are present but differ, for example prefs "aaaaaa" and file "bbbbbb", "bbbbbb"
        // is returned and copied into prefs.
        if (!TextUtils.equals(value, valueFromFile)) {
            //The one from file gets higher priority than preference.
            saveToPrefs(key, valueFromFile);
            return valueFromFile;
        }

        return value;
    }

    /**
     * Saves the value to both the preference and the property file; a device id of five characters or less is rejected.
     */
    public void saveValue(String key, String value) {
        if ("KEY_DEVICE_ID".equals(key)) {
            // A device id such as "12345" (five characters) or null is refused and nothing is
            // written, while other keys accept any value.
            if(value == null || value.length() <= 5) {
                lastError = new IllegalArgumentException("KEY_DEVICE_ID illegal, deviceId is " + value);
                return;
            }
        }
        saveToPrefs(key, value);
        writeProperty(key, value);
    }

    public void writeProperty(String key, String value) {
        if (lastError != null) {
            return;
        }

        try {
            Properties propertie = new Properties();
            propertie.setProperty(key, value);

            File f = new File(getPropertyPath(key));

            // Only the parent directory is created, one level deep and only when missing;
            // FileOutputStream creates or truncates the file itself.
            if (!f.getParentFile().exists()) {
                f.getParentFile().mkdir();
                f.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(f);
            propertie.store(fos, "");
            fos.close();
        } catch(Exception e) {
            lastError = e;
            DeviceLog.error(e.getMessage());
        }

    }
}
