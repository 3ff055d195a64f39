/*
 * Holds string keys with untyped values in a HashMap and reads them back as the type the caller
 * asks for. Each typed getter returns the caller's default when the key is absent or maps to null.
 * Otherwise it converts Number values by widening or narrowing and parses String values. When
 * conversion fails, it logs and returns the default.
 */
package app.util;

import com.github.norderel.android.logger.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * key-value
 */
public class ValueMap {

    /**
     * Owned by this instance. The map constructor copies entries in, so later changes to the
     * caller's map do not reach it.
     */
    private Map<String, Object> values = new HashMap<>();

    public ValueMap() {
    }

    public ValueMap(Map<String, Object> values) {
        if (values != null) {
            this.values.putAll(values);
        }
    }

    private Object getRaw(String key) {
        return values.get(key);
    }

    public void clear() {
        values.clear();
    }

    public boolean containsKey(String key) {
        return values.containsKey(key);
    }

    /**
     * The cast is unchecked, so a value of another type passes this method. A ClassCastException
     * appears where the caller uses the result as T.
     */
    public <T> T getObject(String key, T defaultValue) {
        Object value = getRaw(key);
        if (value == null) {
            return defaultValue;
        }
        return (T) value;
    }

    /**
     * 如果值不能转为 boolean 类型，则返回默认值
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        Object value = getRaw(key);
        if (value == null) {
            return defaultValue;
        }
        try {
            if (value instanceof Boolean) {
                return (Boolean) value;
            }
            if (value instanceof Number) {
                // A Number counts as true only when its int value is 1, so 1 and 1.7 give true,
                // while 0 and 2 give false. Other values are compared as upper-cased text, so
                // "true" in any case gives true and anything else gives false.
                return ((Number) value).intValue() == 1;
            }
            return "TRUE".equals(value.toString().toUpperCase());
        } catch (Exception e) {
            Logger.exception(e, key + "' 不能转换成 Boolean 类型，值：" + value);
            return defaultValue;
        }
    }

    /**
     * 如果值不能转为 double 类型，则返回默认值
     */
    public double getDouble(String key, double defaultValue) {
        Object value = getRaw(key);
        if (value == null) {
            return defaultValue;
        }
        try {
            if (value instanceof Number) {
                return ((Number) value).doubleValue();
            }
            // A value that is neither Number nor String fails the cast and lands in the catch. The
            // catch returns the default, as it does for an unparseable string such as "abc".
            return Double.parseDouble((String) value);
        } catch (Exception e) {
            Logger.exception(e, key + "' 不能转换成 double 类型，值：" + value);
            return defaultValue;
        }
    }

    /**
     * 如果值不能转为 float 类型，则返回默认值
     */
    public float getFloat(String key, float defaultValue) {
        Object value = getRaw(key);
        if (value == null) {
            return defaultValue;
        }
        try {
            if (value instanceof Number) {
                return ((Number) value).floatValue();
            }
            return Float.parseFloat((String) value);
        } catch (Exception e) {
            Logger.exception(e, key + "' 不能转换成 float 类型，值：" + value);
            return defaultValue;
        }
    }

    /**
     * 如果值不能转为 int 类型，则返回默认值
     */
    public int getInt(String key, int defaultValue) {
        Object value = getRaw(key);
        if (value == null) {
            return defaultValue;
        }
        try {
            if (value instanceof Number) {
                // Number values are truncated and narrowed: 3.9 gives 3, and a Long outside int
                // range wraps instead of falling back to the default. Only String values are
                // parsed strictly.
                return ((Number) value).intValue();
            }
            return Integer.parseInt((String) value);
        } catch (Exception e) {
            Logger.exception(e, key + "' 不能转换成 int 类型，值：" + value);
            return defaultValue;
        }
    }

    /**
     * 如果值不能转为 long 类型，则返回默认值
     */
    public long getLong(String key, long defaultValue) {
        Object value = getRaw(key);
        if (value == null) {
            return defaultValue;
        }
        try {
            if (value instanceof Number) {
                return ((Number) value).longValue();
            }
            return Long.parseLong((String) value);
        } catch (Exception e) {
            Logger.exception(e, key + "' 不能转换成 long 类型，值：" + value);
            return defaultValue;
        }
    }

    /**
     * 如果值不能转为 short 类型，则返回默认值
     */
    public short getShort(String key, short defaultValue) {
        Object value = getRaw(key);
        if (value == null) {
            return defaultValue;
        }
        try {
            if (value instanceof Number) {
                // Narrows the same way: an Integer 70000 becomes 4464 (70000 - 65536). The string
                // "70000" fails to parse and returns the default.
                return ((Number) value).shortValue();
            }
            return Short.parseShort((String) value);
        } catch (Exception e) {
            Logger.exception(e, key + "' 不能转换成 short 类型，值：" + value);
            return defaultValue;
        }
    }

    public String getString(String key, String defaultValue) {
        Object value = getRaw(key);
        if (value == null) {
            return defaultValue;
        }
        try {
            if (value instanceof String) {
                return (String) value;
            }
            // Any other value becomes text through toString, so an Integer 42 gives "42".
            return value.toString();
        } catch (Exception e) {
            Logger.exception(e, key + "' 不能转换成 String 类型，值：" + value);
            return defaultValue;
        }
    }

    /**
     * Iterates the live entry set, so removing through this iterator also removes the entry from
     * this map.
     */
    public Iterator<Map.Entry<String, Object>> entryIterator() {
        return values.entrySet().iterator();
    }

    public void remove(String key) {
        values.remove(key);
    }


    public void put(String key, Object val) {
        values.put(key, val);
    }

    public int size() {
        return values.size();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        Object[] entries = values.entrySet().toArray();
        for (int i = 0; i < entries.length; i++) {
            sb.append((String) ((Map.Entry) entries[i]).getKey());
            sb.append("=");
            sb.append(((Map.Entry) entries[i]).getValue());
            sb.append(",");
        }
        // Entries appear in HashMap order, each followed by a comma. They are wrapped in braces
        // after Object's class name, "@" and hash text.
        return super.toString() + "{" + sb.toString() + "}";
    }
}
