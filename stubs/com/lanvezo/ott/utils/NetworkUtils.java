// Stand-in for the BesTV auth SDK's network helper: MAC addresses from java.net.NetworkInterface.
package com.lanvezo.ott.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.NetworkInterface;
import java.net.SocketException;

public class NetworkUtils {
    private NetworkUtils() {
    }

    /** MAC of eth0 as "aa:bb:cc:dd:ee:ff", or null when the device has no such interface. */
    public static String getEthMacAddress() {
        return macOf("eth0");
    }

    /** MAC of wlan0, or "" when there is none. */
    public static String getWifiMacAddress(Context context) {
        String mac = macOf("wlan0");
        return mac == null ? "" : mac;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private static String macOf(String name) {
        try {
            NetworkInterface nif = NetworkInterface.getByName(name);
            byte[] address = nif == null ? null : nif.getHardwareAddress();
            if (address == null || address.length == 0) {
                return null;
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : address) {
                if (sb.length() > 0) {
                    sb.append(':');
                }
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (SocketException e) {
            return null;
        }
    }
}
