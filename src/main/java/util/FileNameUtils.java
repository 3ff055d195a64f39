package util;

import android.text.TextUtils;

/**
 * File names for cached downloads.
 */
public final class FileNameUtils {

    private FileNameUtils() {
    }

    /**
     * The last path segment of the url; empty when the url is empty or ends with a slash.
     */
    public static String getFileName(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        return url.substring(url.lastIndexOf('/') + 1);
    }
}
