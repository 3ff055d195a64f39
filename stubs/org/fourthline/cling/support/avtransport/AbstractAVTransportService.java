// Stand-in for Cling's AVTransport service: the actions a control point sends to a renderer (Cling is not served).
package org.fourthline.cling.support.avtransport;

public abstract class AbstractAVTransportService {
    public abstract void setAVTransportURI(String currentURI, String currentURIMetaData);

    public abstract void play(String speed);

    public abstract void pause();

    public abstract void stop();

    /**
     * @param unit   seek mode, e.g. REL_TIME
     * @param target time as H:MM:SS or H:MM:SS.fff
     */
    public abstract void seek(String unit, String target);
}
