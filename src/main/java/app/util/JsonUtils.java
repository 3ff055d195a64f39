/*
 * Wraps fastjson so that a failed conversion is logged and comes back as null instead of an
 * exception. The serializing methods call JSON.toJSONString directly. readAssetObject chains the
 * asset helpers: openAssetReader builds a UTF-8 reader over an asset file, readObject decodes it,
 * and the reader is then closed. Callers must treat null as "could not read or convert".
 */
package app.util;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONReader;
import com.github.norderel.android.logger.Logger;

import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

/**
 * JSON 工具
 */
public final class JsonUtils {

    private JsonUtils() {
    }


    /**
     * Returns null when the reader cannot produce the given type. A null reader also ends here,
     * because the exception it causes is caught and logged.
     */
    public static <T> T readObject(JSONReader reader, Type type) {
        T obj = null;
        try {
            obj = reader.readObject(type);
        } catch (Exception e) {
            Logger.exception(e, "json can not convert to " + type.getClass().getName());
        }
        return obj;
    }

    public static <T> T parseObjectOfClass(String json, Class<T> type) {
        T obj = null;
        try {
            obj = JSON.parseObject(json, type);
        } catch (Exception e) {
            Logger.exception(e, "json can not convert to " + type.getName());
        }
        return obj;
    }

    public static <T> T parseObjectOfType(String json, Type type) {
        T obj = null;
        try {
            obj = JSON.parseObject(json, type);
        } catch (Exception e) {
            Logger.exception(e, "json can not convert to " + type.getClass().getName());
        }
        return obj;
    }

    /**
     * When the asset cannot be opened, openAssetReader returns null, readObject then yields null,
     * and the finally block skips the close. An exception thrown by close is only logged and does
     * not change the result.
     */
    public static <T> T readAssetObject(Context context, String fileName, Type type) {
        JSONReader reader = openAssetReader(context, fileName);
        try {
            return readObject(reader, type);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    Logger.exception(e, null);
                }
            }
        }
    }

    /**
     * Returns null when the asset is missing or cannot be opened. The caller owns the returned
     * reader and must close it.
     */
    public static JSONReader openAssetReader(Context context, String fileName) {
        JSONReader jsonReader = null;
        try {
            jsonReader = new JSONReader(new InputStreamReader(context.getAssets().open(fileName), Charset.forName("UTF-8")));
        } catch (Exception e) {
            Logger.exception(e, null);
        }
        return jsonReader;
    }

    public static <T> String toJsonString(T object) {
        return JSON.toJSONString(object);
    }

    public static <T> String listToJsonString(List<T> list) {
        return JSON.toJSONString(list);
    }

    public static String mapToJsonString(Map<String, ?> map) {
        return JSON.toJSONString(map);
    }

}
