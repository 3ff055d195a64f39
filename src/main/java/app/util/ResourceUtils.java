/*
 * Reads app resources through Aimee's application context, either by id or by name. Name lookups
 * resolve against the package from getAppPackageName and return a caller-supplied default when
 * nothing matches.
 */
package app.util;

import android.content.res.Resources;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;

import com.github.norderel.android.aimee.Aimee;
import com.hx.tv.common.R;

/**
 * 资源工具
 */
public final class ResourceUtils {
    private ResourceUtils() {
    }

    /**
     * Prefers a bool resource with this name. Failing that, it parses a string resource with the
     * same name, where "true" in any case gives true and any other text gives false. The default
     * is used only when neither resource exists.
     */
    public static boolean getBoolean(String name, boolean defaultValue) {
        final Resources resources = Aimee.getAppContext().getResources();
        if (resources != null) {
            int id = getIdentifier(name, "bool");
            if (id > 0) {
                return resources.getBoolean(id);
            } else {
                id = getIdentifier(name, "string");
                if (id > 0) {
                    return Boolean.parseBoolean(Aimee.getAppContext().getString(id));
                }
            }
        }
        return defaultValue;
    }

    public static int getColor(@ColorRes int colorId) {
        return Aimee.getAppContext().getResources().getColor(colorId);
    }

    /**
     * Uses the package that owns the app icon resource. When the icon id is 0, it falls back to
     * getPackageName.
     */
    public static String getAppPackageName() {
        final int resId = Aimee.getAppContext().getApplicationInfo().icon;
        String name;
        if (resId > 0) {
            name = Aimee.getAppContext().getResources().getResourcePackageName(resId);
        } else {
            name = Aimee.getAppContext().getPackageName();
        }
        return name;
    }

    /**
     * Resources.getIdentifier returns 0 when nothing matches, which is why the callers test id >
     * 0.
     */
    public static int getIdentifier(String name, String defType) {
        return Aimee.getAppContext().getResources().getIdentifier(name, defType, getAppPackageName());
    }

    public static String getString(@StringRes int id) {
        return Aimee.getAppContext().getString(id);
    }

    public static String getFormattedString(@StringRes int id, Object... args) {
        return Aimee.getAppContext().getString(id, args);
    }

    /**
     * The text of an error code: the string resource "error_" + code when the app has one, else
     * the general error text with the code.
     */
    public static String getErrorString(int errorCode) {
        // The fallback text is formatted before the lookup, so this happens even when an error_
        // resource exists.
        return getStringByName("error_" + errorCode, getFormattedString(R.string.error_default, errorCode));
    }

    public static String getStringByName(String name, String defaultValue) {
        final Resources resources = Aimee.getAppContext().getResources();
        if (resources != null) {
            int id = getIdentifier(name, "string");
            if (id > 0) {
                return resources.getString(id);
            }
        }
        return defaultValue;
    }
}
