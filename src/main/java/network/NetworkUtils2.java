package network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.net.InetAddress;

import com.garlatia.baseplayer.util.Utils;

/**
 * Network state seen by the player core.
 */
public final class NetworkUtils2 {

    private NetworkUtils2() {
    }

    /**
     * False before the player core is initialised, or when no network is connected.
     */
    public static boolean isConnected() {
        Context context = Utils.getContext();
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Whether the host answers within 3 seconds.
     */
    public static boolean ping(String hostAddress) {
        try {
            return InetAddress.getByName(hostAddress).isReachable(3000);
        } catch (IOException e) {
            return false;
        }
    }
}
