// Stand-in for Cling's device registry: devices are announced to an in-process network, with no sockets or multicast (Cling is not served).
package org.fourthline.cling.registry;

import org.fourthline.cling.model.meta.LocalDevice;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Registry {
    /**
     * Devices announced by every registry of this process: what a control point on the network sees.
     */
    private static final List<LocalDevice> network = new CopyOnWriteArrayList<>();

    public void addDevice(LocalDevice device) {
        network.add(device);
    }

    public void removeDevice(LocalDevice device) {
        network.remove(device);
    }

    /**
     * Searches the network as a control point would; null when no device has that friendly name.
     */
    public static LocalDevice findDevice(String friendlyName) {
        for (LocalDevice device : network) {
            if (device.getFriendlyName().equals(friendlyName)) {
                return device;
            }
        }
        return null;
    }
}
