// Stand-in for Cling's UPnP protocol info "protocol:network:contentFormat:additionalInfo" (Cling is not served).
package org.fourthline.cling.support.model;

/**
 * Holds the four fields of a protocol info and joins them with colons in toString.
 */
public class ProtocolInfo {
    public static final String WILDCARD = "*";

    private final Protocol protocol;
    private final String network;
    private final String contentFormat;
    private final String additionalInfo;

    public ProtocolInfo(Protocol protocol, String network, String contentFormat, String additionalInfo) {
        this.protocol = protocol;
        this.network = network;
        this.contentFormat = contentFormat;
        this.additionalInfo = additionalInfo;
    }

    @Override
    public String toString() {
        return protocol + ":" + network + ":" + contentFormat + ":" + additionalInfo;
    }
}
