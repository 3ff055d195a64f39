// Replacement for the native MMKV key-value store: each store is a properties file under the root directory.
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class MMKV {
    public static final int SINGLE_PROCESS_MODE = 1;
    public static final int MULTI_PROCESS_MODE = 2;

    private static String rootDir;
    private static final Map<String, MMKV> instances = new HashMap<>();

    private final File file;
    private final Properties values = new Properties();
    private long loadedStamp = -1;

    private MMKV(File file) {
        this.file = file;
    }

    /** Sets the root directory (files/mmkv of the context) and returns its path. */
    public static String initialize(Context context) {
        File dir = new File(context.getFilesDir(), "mmkv");
        dir.mkdirs();
        rootDir = dir.getAbsolutePath();
        return rootDir;
    }

    public static MMKV mmkvWithID(String mmapID) {
        return mmkvWithID(mmapID, SINGLE_PROCESS_MODE);
    }

    /**
     * The mode is ignored here, unlike MMKV, where MULTI_PROCESS_MODE adds locking across
     * processes; this stub shares one instance per path and rereads the file whenever its
     * modification time differs from the last one seen.
     */
    public static MMKV mmkvWithID(String mmapID, int mode) {
        synchronized (instances) {
            if (rootDir == null) {
                throw new IllegalStateException("You should Call MMKV.initialize() first.");
            }
            File file = new File(rootDir, mmapID);
            String path = file.getAbsolutePath();
            MMKV kv = instances.get(path);
            if (kv == null) {
                kv = new MMKV(file);
                instances.put(path, kv);
            }
            return kv;
        }
    }

    public boolean encode(String key, String value) {
        return write(key, value);
    }

    public boolean encode(String key, int value) {
        return write(key, String.valueOf(value));
    }

    public boolean encode(String key, long value) {
        return write(key, String.valueOf(value));
    }

    public boolean encode(String key, boolean value) {
        return write(key, String.valueOf(value));
    }

    public boolean encode(String key, float value) {
        return write(key, String.valueOf(value));
    }

    public boolean encode(String key, double value) {
        return write(key, String.valueOf(value));
    }

    public String decodeString(String key) {
        return decodeString(key, null);
    }

    public String decodeString(String key, String defaultValue) {
        String value = read(key);
        return value != null ? value : defaultValue;
    }

    public int decodeInt(String key, int defaultValue) {
        try {
            String value = read(key);
            return value != null ? Integer.parseInt(value) : defaultValue;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public long decodeLong(String key, long defaultValue) {
        try {
            String value = read(key);
            return value != null ? Long.parseLong(value) : defaultValue;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        String value = read(key);
        return value != null ? Boolean.parseBoolean(value) : defaultValue;
    }

    public String getString(String key, String defValue) {
        return decodeString(key, defValue);
    }

    public MMKV putString(String key, String value) {
        encode(key, value);
        return this;
    }

    public void removeValueForKey(String key) {
        write(key, null);
    }

    public synchronized void removeValuesForKeys(String[] keys) {
        reloadIfChanged();
        for (String key : keys) {
            values.remove(key);
        }
        save();
    }

    public synchronized void clearAll() {
        values.clear();
        save();
    }

    /** Copies every String, Integer, Long, Boolean, Float and Double entry; returns how many. */
    public synchronized int importFromSharedPreferences(SharedPreferences preferences) {
        reloadIfChanged();
        int count = 0;
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            Object value = entry.getValue();
            // Set<String> values are skipped here, though MMKV imports them too.
            if (value instanceof String || value instanceof Integer || value instanceof Long
                    || value instanceof Boolean || value instanceof Float || value instanceof Double) {
                values.setProperty(entry.getKey(), String.valueOf(value));
                count++;
            }
        }
        save();
        return count;
    }

    private synchronized String read(String key) {
        reloadIfChanged();
        return values.getProperty(key);
    }

    private synchronized boolean write(String key, String value) {
        reloadIfChanged();
        if (value == null) {
            values.remove(key);
        } else {
            values.setProperty(key, value);
        }
        return save();
    }

    // Another instance or process may have written the file since it was last read.
    private void reloadIfChanged() {
        long stamp = file.lastModified();
        if (stamp == loadedStamp) {
            return;
        }
        values.clear();
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                values.load(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        loadedStamp = stamp;
    }

    /**
     * Each write rewrites the whole file through a temporary copy, where MMKV appends to a
     * memory-mapped file.
     */
    private boolean save() {
        File temp = new File(file.getPath() + ".tmp");
        try (OutputStream out = new FileOutputStream(temp)) {
            values.store(out, null);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        boolean saved = temp.renameTo(file);
        loadedStamp = file.lastModified();
        return saved;
    }
}
