package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.github.norderel.android.aimee.util.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * SharedPreferences 包装类
 */
public final class SharedPrefs {

    /**
     * One wrapper per preference name. Only the synchronized getInstance reads or writes this map.
     */
    private static Map<String, SharedPrefs> instances = new HashMap<>();

    private final SharedPreferences preferences;

    /**
     * On API 26 and later the file lives in device-protected storage. It can be read before the
     * user unlocks the device, and it is a different file from credential-protected preferences of
     * the same name.
     */
    private SharedPrefs(Context context, String name) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context = context.createDeviceProtectedStorageContext();
        }
        // The reserved name "_common" maps to the app's default preferences, not to a file called
        // "_common".
        if ("_common".equals(name)) {
            this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
        } else {
            this.preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        }
    }

    /**
     * Saves a (String) key/value in self's preference file.
     *
     * @param activity The activity
     * @param key      The key
     * @param value    The value
     */
    public static void saveActivityString(Activity activity, String key, String value) {
        // Activity helpers use Activity.getPreferences, a file private to that activity and
        // separate from the named instances. It is not moved to device-protected storage.
        SharedPreferences.Editor editor = activity.getPreferences(Context.MODE_PRIVATE).edit();
        editor.putString(key, value).apply();
    }

    // ------------------------------------------------------------------------------------------
    //  桥梁方法
    // ------------------------------------------------------------------------------------------

    private void putValue(String key, Object value) {
        SharedPreferences.Editor editor = preferences.edit();
        putEditorValue(editor, key, value);
        // apply() updates memory at once and writes to disk asynchronously; a write failure is not
        // reported.
        editor.apply();
    }

    public static void removeActivityKeys(Activity activity, String... keys) {
        SharedPreferences.Editor editor = activity.getPreferences(Context.MODE_PRIVATE).edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }

    public static void removeActivityKey(Activity activity, String key) {
        SharedPreferences.Editor editor = activity.getPreferences(Context.MODE_PRIVATE).edit();
        editor.remove(key).apply();
    }

    /**
     * A NoClassDefFoundError while reading the API level is reported as unsupported.
     */
    public static boolean isSdkSupported() {
        boolean supported;
        try {
            supported = Build.VERSION.SDK_INT >= 9;
        } catch (NoClassDefFoundError e) {
            supported = false;
        }
        return supported;
    }

    /**
     * Retrieve a (Boolean) key value from self's activity.
     *
     * @param activity     The activity
     * @param key          The key name of preference to retrieve
     * @param defaultValue Value to return if this preference does not exist
     * @return The preference's value (if exists), otherwise the default value.
     */
    public static boolean getActivityBoolean(Activity activity, String key, boolean defaultValue) {
        return activity.getPreferences(Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }

    public static SharedPrefs getDefault(Context context) {
        return getInstance(context, "_common");
    }

    /**
     * Synchronized so two threads cannot create two wrappers for one name. Names for which
     * StringUtils.isEmpty returns true are rejected.
     */
    public synchronized static SharedPrefs getInstance(Context context, String name) {
        if (StringUtils.isEmpty(name)) {
            throw new IllegalArgumentException("name is null or empty.");
        }
        SharedPrefs instance = null;
        if (instances.containsKey(name)) {
            instance = instances.get(name);
        }
        if (instance == null) {
            // The first caller's application context is cached for the name. Contexts passed later
            // are ignored, and no activity is kept in the static map.
            instance = new SharedPrefs(context.getApplicationContext(), name);
            instances.put(name, instance);
        }
        return instance;
    }

    /**
     * Retrieve a (Integer) key value from self's activity.
     *
     * @param activity     The activity
     * @param key          The key name of preference to retrieve
     * @param defaultValue Value to return if this preference does not exist
     * @return The preference's value (if exists), otherwise the default value.
     */
    public static int getActivityInt(Activity activity, String key, int defaultValue) {
        return activity.getPreferences(Context.MODE_PRIVATE).getInt(key, defaultValue);
    }

    /**
     * Retrieve a (Long) key value from self's activity.
     *
     * @param activity     The activity
     * @param key          The key name of preference to retrieve
     * @param defaultValue Value to return if this preference does not exist
     * @return The preference's value (if exists), otherwise the default value.
     */
    public static long getActivityLong(Activity activity, String key, long defaultValue) {
        return activity.getPreferences(Context.MODE_PRIVATE).getLong(key, defaultValue);
    }

    /**
     * Retrieve a (String) key value from self's activity.
     *
     * @param activity     The activity
     * @param key          The key name of preference to retrieve
     * @param defaultValue Value to return if this preference does not exist
     * @return The preference's value (if exists), otherwise the default value.
     */
    public static String getActivityString(Activity activity, String key, String defaultValue) {
        return activity.getPreferences(Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static void putActivityBoolean(Activity activity, String key, boolean value) {
        SharedPreferences.Editor editor = activity.getPreferences(Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value).apply();
    }

    public static void setActivityBoolean(Activity activity, String key, boolean value) {
        SharedPreferences.Editor editor = activity.getPreferences(Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value).apply();
    }

    public static void putActivityInt(Activity activity, String key, int value) {
        SharedPreferences.Editor editor = activity.getPreferences(Context.MODE_PRIVATE).edit();
        editor.putInt(key, value).apply();
    }

    public static void setActivityInt(Activity activity, String key, int value) {
        SharedPreferences.Editor editor = activity.getPreferences(Context.MODE_PRIVATE).edit();
        editor.putInt(key, value).apply();
    }

    public static void putActivityLong(Activity activity, String key, long value) {
        SharedPreferences.Editor editor = activity.getPreferences(Context.MODE_PRIVATE).edit();
        editor.putLong(key, value).apply();
    }

    /**
     * A null value removes the key. Types not listed, such as Double, write nothing. Set elements
     * are assumed to be strings, and the cast does not check this.
     */
    private void putEditorValue(SharedPreferences.Editor editor,
                                String key, Object value) {
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Set) {
            editor.putStringSet(key, (Set<String>) value);
        }
    }

    /**
     * A null value removes the key rather than storing null.
     */
    public void putString(String key, String value) {
        putValue(key, value);
    }

    public void putStringSet(String key, Set<String> value) {
        SharedPreferences.Editor editor = preferences.edit();
        putEditorValue(editor, key, value);
        editor.apply();
    }

    public void setStringSet(String key, Set<String> value) {
        putValue(key, value);
    }

    public void removeKeys(String... keys) {
        SharedPreferences.Editor editor = preferences.edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    /**
     * Writes made directly through the returned preferences bypass putEditorValue, so null does
     * not remove the key there.
     */
    public SharedPreferences getPreferences() {
        return preferences;
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public Set<String> getStringSet(String key, Set<String> defaultValue) {
        // The returned set must not be modified; copy it before changing it.
        return preferences.getStringSet(key, defaultValue);
    }

    // ------------------------------------------------------------------------------------------
    //  基本方法
    // ------------------------------------------------------------------------------------------

    public void commitBoolean(String key, boolean value) {
        // Despite the name, this uses apply(): the write is asynchronous and gives no success
        // result. The same goes for the other commit methods.
        preferences.edit().putBoolean(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        putValue(key, value);
    }

    public void commitInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void putInt(String key, int value) {
        putValue(key, value);
    }

    public void commitLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public void putLong(String key, long value) {
        putValue(key, value);
    }

    public void commitString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

}
