// Stand-in for Cling's protocol field of a UPnP protocol info (Cling is not served).
package org.fourthline.cling.support.model;

public enum Protocol {
    HTTP_GET("http-get");

    private final String protocolString;

    Protocol(String protocolString) {
        this.protocolString = protocolString;
    }

    @Override
    public String toString() {
        return protocolString;
    }
}
