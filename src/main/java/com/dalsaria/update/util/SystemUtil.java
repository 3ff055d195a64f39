/*
 * Gathers platform helpers used by the update flow: installing a downloaded APK, checking that the
 * manifest declares the required file provider and permissions, and reading app metadata, channel,
 * MAC and IP values. installApk builds its content URI with the same "dbfileprovider" authority
 * suffix that checkProvider looks for, and reports the outcome to Update. The check methods log
 * problems instead of throwing, because each UpdateCheckException they raise is caught in the same
 * method.
 */
package com.dalsaria.update.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.content.FileProvider;

import com.dalsaria.update.Update;

import java.io.File;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class SystemUtil {

    /***
     * 安装软件
     *
     * @param context Activity
     * @param file    安装的文件
     */
    @SuppressLint("InlinedApi")
    public static void installApk(Context context, File file) {

        // A null or missing file does nothing at all, so neither installSucess nor installFail is
        // called.
        if (file != null && file.exists()) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri fileUri;
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (Build.VERSION.SDK_INT >= 24) {
                    String pack = context.getApplicationContext().getPackageName();
                    String authority = pack + ".dbfileprovider";
                    // From API 24 a content URI from FileProvider is needed, with the authority
                    // built from the package name; it must match the provider declared in the
                    // manifest, or getUriForFile throws and installFail runs.
                    fileUri = FileProvider.getUriForFile(context, authority, file);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // When the app may not install packages on API 26+, the settings screen is
                    // opened but the install intent below is still started.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !context.getPackageManager().canRequestPackageInstalls()) {
                        openUnknownSourcesSettings(context);
                        DbLog.logError("8.0安装", file.getPath());
                    }
                    DbLog.logError("7.0安装", file.getPath());
                } else {
                    fileUri = Uri.fromFile(file);
                }
                intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
                // Success here means an installer activity was found and started, not that the
                // package was installed.
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(intent);
                    Update.getInstance().installSucess();
                } else {
                    Update.getInstance().installFail();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Update.getInstance().installFail();
            }
            DbLog.logError("安装：" + file.getPath());
        }
    }

    public static void checkProvider(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS);
            ProviderInfo[] providers = packageInfo.providers;
            if (providers == null) {
                Log.e("dbUpdate", "请配置Provider");
            } else {
                boolean findProvider = false;
                boolean allMatch = true;
                // findProvider becomes true if any provider matches both names; allMatch turns
                // false once any provider does not.
                for (ProviderInfo info : providers) {
                    // 判断name和authorities是不是配置一一对应
                    if (info.name.contains("DBFileProvider") && info.authority.contains("dbfileprovider")) {
                        findProvider = true;
                    } else {
                        allMatch = false;
                    }
                }
                if (!findProvider && !allMatch) {
                    // The error is raised only on API 24+ for apps targeting 24+, and the catch
                    // below turns it into a log entry.
                    if (Build.VERSION.SDK_INT >= 24 && context.getApplicationInfo().targetSdkVersion >= 24) {
                        throw new UpdateCheckException("请正确配置Provider");
                    }
                } else {
                    Log.e("dbUpdate", "Provider配置正确");
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("dbUpdate", e.toString());
        } catch (UpdateCheckException e) {
            Log.e("update_provider", e.toString());
        }
    }

    /**
     * 获取应用名称
     *
     * @param context Activity或Application的Context
     * @return 应用名称
     */
    public static String getAppName(Context context) {
        PackageManager pm = null;
        ApplicationInfo ai = null;
        try {
            pm = context.getPackageManager();
            // The label comes from the application info, so it follows the manifest's label
            // attribute or its resource.
            ai = pm.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return (String) pm.getApplicationLabel(ai);
    }

    /**
     * 获取应用版本名
     *
     * @param context the context
     * @return 应用版本名
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // An unknown package yields the empty string, not null.
            return "";
        }
    }


    @SuppressLint("HardwareIds")
    public static String getMacAddress(Context context) {
        String macAddress = null;
        WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
        if (null != wifiInfo) macAddress = wifiInfo.getMacAddress();
        // A missing connection info or an empty address becomes the empty string, so callers never
        // get null.
        if (null == macAddress || macAddress.length() <= 0) macAddress = "";
        return macAddress;
    }

    /***
     * 获取友盟渠道
     *
     * @param context Android Context
     * @return 获取manifest中的UMENG_CHANNEL
     */
    public static String getUmengChannel(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A manifest without meta-data leaves metaData null, so this throws and the catch
            // returns the empty string; a missing key alone returns null.
            String channel = applicationInfo.metaData.getString("UMENG_CHANNEL");
            return channel;
        } catch (Exception e) {
            DbLog.logError(e.getMessage());
            return "";
        }
    }

    @RequiresApi(api = 26)
    private static void openUnknownSourcesSettings(Context context) {
        // The package: URI opens the unknown-sources switch for this app only; NEW_TASK is needed
        // because context may not be an Activity.
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // Mode 0 is MODE_PRIVATE; the flag after_apply_permission=1 records that the permission
        // screen was shown.
        SharedPreferences sharedPreferences = context.getSharedPreferences("isSkip", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("after_apply_permission", 1);
        editor.apply();
    }

    /****
     * 获取应用Code
     *
     */
    public static int getVersionCode(Context context, String packagename) {
        int versionCode;
        try {
            // Takes any package name, so it can query other installed apps; any failure, including
            // an unknown package, yields -1.
            versionCode = context.getPackageManager().getPackageInfo(packagename, 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            versionCode = -1;
        }
        return versionCode;
    }

    /**
     * 获取本地IP函数
     */
    public static String getLocalIpAddress() {
        String ipAddress = "";
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface networkInterface = en.nextElement();
                // break leaves only this inner loop, so the scan continues with the next interface
                // and a later match replaces an earlier one; the result is the last interface's
                // first non-loopback IPv4 address, or the empty string if there is none or on
                // SocketException.
                for (Enumeration<InetAddress> enumIpAddr = networkInterface.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    // for getting IPV4 format
                    if (!(inetAddress instanceof Inet6Address) && !"127.0.0.1".equals(inetAddress.getHostAddress())) {
                        ipAddress = inetAddress.getHostAddress();
                        break;
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
         }
        return ipAddress;
    }

    public static void checkPermissions(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            // All three permissions must be granted; a single missing one shows the toast.
            boolean permissionNet = (pm.checkPermission(Manifest.permission.INTERNET, context.getPackageName()) == PackageManager.PERMISSION_GRANTED);
            boolean permissionSto = (pm.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, context.getPackageName()) == PackageManager.PERMISSION_GRANTED);
            boolean permissionWifi = (pm.checkPermission(Manifest.permission.ACCESS_WIFI_STATE, context.getPackageName()) == PackageManager.PERMISSION_GRANTED);
            Log.e("dbUpdate", "permissionNet:" + permissionNet + "  permissionSto:" + permissionSto + "  permissionWifi:" + permissionWifi);
            if (!(permissionNet && permissionWifi && permissionSto)) {
                // Toast.makeText needs a thread with a Looper, so this check is meant for the main
                // thread; the exception thrown next is caught below and only logged.
                Toast.makeText(context, "Missing necessary permissions！", Toast.LENGTH_LONG).show();
                throw new UpdateCheckException("Missing necessary permissions！");
            }
        } catch (UpdateCheckException e) {
            Log.e("dbUpdate", e.toString());
        }
    }

}
