/*
 * Reports network state from the Android connectivity and telephony services: whether any network,
 * Wi-Fi, Ethernet or roaming is active, which generation a mobile link is, and the device's
 * non-loopback IPv4 addresses. getNetworkType runs its checks in a fixed order: Wi-Fi, then
 * Ethernet, then the mobile radio type, with NETWORK_UNKNOWN as the fallback. Service failures are
 * caught, so the methods answer false, an empty list or null instead of throwing.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.github.norderel.android.aimee.Aimee;
import com.github.norderel.android.logger.Logger;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;

/**
 * 判断当前网络类型（wifi|2g|3g|4g）
 */
public final class NetworkStateUtils {

    /**
     * Codes returned by getNetworkType. NETWORK_UNKNOWN covers both no connection and any radio
     * type not mapped there.
     */
    public static final int NETWORK_UNKNOWN = 0x00;
    public static final int NETWORK_WIFI = 0x01;
    public static final int NETWORK_2G = 0x02;
    public static final int NETWORK_3G = 0x03;
    public static final int NETWORK_4G = 0x04;
    public static final int NETWORK_ETHERNET = 0x05;

    /**
     * Takes the first entry of getIpv4Addresses, so on a device with several interfaces the
     * platform's listing order decides which address is returned. Returns null when the list is
     * empty.
     */
    public static InetAddress getLocalInetAddress() {
        final ArrayList<InetAddress> addressArray = getIpv4Addresses();
        if (addressArray.size() > 0) {
            return addressArray.get(0);
        }
        return null;
    }

    public static ArrayList<InetAddress> getIpv4Addresses() {
        final ArrayList<InetAddress> addressArray =
                new ArrayList<>();
        try {
            Enumeration<NetworkInterface> networkInterfaceEnumeration = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaceEnumeration.hasMoreElements()) {
                Enumeration<InetAddress> addresses = networkInterfaceEnumeration.nextElement().getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        addressArray.add(address);
                    }
                }
            }
        } catch (Throwable e) {
            Logger.exception(e, e.getMessage());
        }
        return addressArray;
    }

    /**
     * Wi-Fi is tested before Ethernet, and both before the radio, so a device on Wi-Fi with an LTE
     * radio still reports NETWORK_WIFI. The Wi-Fi test uses Aimee's application context, not the
     * passed context.
     */
    public static int getNetworkType(Context context) {
        if (isWifiConnected()) {
            return NETWORK_WIFI;
        }
        if (isEthernetConnected(context)) {
            return NETWORK_ETHERNET;
        }
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager != null) {
            // Maps the radio type: LTE and IWLAN count as 4G, the listed
            // EDGE/GPRS/CDMA/IDEN/1xRTT/GSM types as 2G, and the UMTS/HSPA/EVDO/EHRPD/TD-SCDMA
            // types as 3G. Any other value falls through to the subtype-name check below.
            switch (manager.getNetworkType()) {
                case TelephonyManager.NETWORK_TYPE_IWLAN:
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return NETWORK_4G;
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_GSM:
                    return NETWORK_2G;
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                    return NETWORK_3G;
            }
            // Fallback for radio types the switch does not map. The active network's subtype name
            // is matched, ignoring case, against three 3G names, so "wcdma" gives NETWORK_3G. This
            // check runs only when a TelephonyManager was obtained.
            ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (conn != null) {
                NetworkInfo netInfo = conn.getActiveNetworkInfo();
                if (netInfo != null) {
                    String subType = netInfo.getSubtypeName();
                    // Check for 3G networks
                    if (subType != null) {
                        if ("TD-SCDMA".equalsIgnoreCase(subType)
                                || "WCDMA".equalsIgnoreCase(subType)
                                || "CDMA2000".equalsIgnoreCase(subType)) {
                            return NETWORK_3G;
                        }
                    }
                }
            }
        }
        return NETWORK_UNKNOWN;
    }

    /**
     * True only when an active network exists and reports connected. A missing service, no active
     * network or any exception gives false.
     */
    public static boolean isNetworkConnected(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                Logger.debug("couldn't get connectivity manager");
                return false;
            }
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo == null) {
                Logger.debug("network is not available");
                return false;
            }
            return networkInfo.isConnected();
        } catch (Exception e) {
            Logger.exception(e, e.getMessage());
        }
        return false;
    }

    /**
     * Queries the Ethernet network info directly instead of the active network, so the answer does
     * not depend on which network is currently active.
     */
    private static boolean isEthernetConnected(Context context) {
        ConnectivityManager conn = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conn != null) {
            NetworkInfo netInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
            if (netInfo != null) {
                return netInfo.isConnected();
            }
        }
        return false;
    }

    /**
     * Returns true only when the active network is of mobile type and TelephonyManager reports
     * roaming. Any other active network type gives false.
     */
    public static boolean isNetworkRoaming(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                Logger.debug("couldn't get connectivity manager");
                return false;
            }
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null
                    && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                TelephonyManager telephonyManager = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null && telephonyManager.isNetworkRoaming()) {
                    Logger.debug("network is roaming");
                    return true;
                }
            }
        } catch (Exception e) {
            Logger.exception(e, e.getMessage());
        }
        return false;
    }

    /**
     * True only for a connected active network of Wi-Fi type. It reaches the service through
     * Aimee's application context, so it takes no Context argument.
     */
    public static boolean isWifiConnected() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) Aimee.getAppContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                Logger.debug("couldn't get connectivity manager");
                return false;
            }
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo == null || !networkInfo.isConnected()) {
                return false;
            }
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return true;
            }
        } catch (Exception e) {
            Logger.exception(e, e.getMessage());
        }
        return false;
    }

}
