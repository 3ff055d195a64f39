// Stand-in for Cling's local UPnP device: a friendly name with its AVTransport and ConnectionManager services (Cling is not served).
package org.fourthline.cling.model.meta;

import org.fourthline.cling.support.avtransport.AbstractAVTransportService;
import org.fourthline.cling.support.connectionmanager.ConnectionManagerService;

public class LocalDevice {
    private final String friendlyName;
    private final AbstractAVTransportService avTransportService;
    private final ConnectionManagerService connectionManagerService;

    /**
     * Cling builds a device from identity, type, details and services; here it is just a name and
     * two service objects.
     */
    public LocalDevice(String friendlyName, AbstractAVTransportService avTransportService,
                       ConnectionManagerService connectionManagerService) {
        this.friendlyName = friendlyName;
        this.avTransportService = avTransportService;
        this.connectionManagerService = connectionManagerService;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public AbstractAVTransportService getAVTransportService() {
        return avTransportService;
    }

    public ConnectionManagerService getConnectionManagerService() {
        return connectionManagerService;
    }
}
