package config;

import android.net.Uri;

/**
 * Settings of the ghttp cache: the authority of GHttpProvider, as the manifest declares it, and
 * the content URI of its caches table.
 */
public final class Configuration {

    public static final String AUTHORITY = "com.garlatia.tv.ghttp";

    private static final Configuration INSTANCE = new Configuration();

    private Configuration() {
    }

    public static Configuration getInstance() {
        return INSTANCE;
    }

    public String getAuthority() {
        return AUTHORITY;
    }

    public Uri getContentUri() {
        return Uri.parse("content://" + AUTHORITY + "/caches");
    }
}
