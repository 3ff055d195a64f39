package network;

import android.net.TrafficStats;
import android.os.SystemClock;

/**
 * Download speed of one app, from the bytes it received between two calls.
 */
public class NetSpeedMonitor {
    private int uid;
    private long lastBytes = -1;
    private long lastTime;

    public void setUid(int uid) {
        if (this.uid != uid) {
            this.uid = uid;
            lastBytes = -1;
        }
    }

    /**
     * Bytes per second received by uid since the previous call; 0 on the first call or when the
     * platform does not count traffic.
     */
    public long getNetSpeed(int uid) {
        setUid(uid);
        long bytes = TrafficStats.getUidRxBytes(uid);
        long now = SystemClock.elapsedRealtime();
        long speed = 0;
        if (bytes != TrafficStats.UNSUPPORTED && lastBytes >= 0 && now > lastTime) {
            speed = (bytes - lastBytes) * 1000 / (now - lastTime);
        }
        lastBytes = bytes;
        lastTime = now;
        return Math.max(speed, 0);
    }
}
