// Stand-in for Cling's ConnectionManager service: the protocol infos a renderer accepts (Cling is not served).
package org.fourthline.cling.support.connectionmanager;

import org.fourthline.cling.support.model.ProtocolInfo;

import java.util.ArrayList;
import java.util.List;

public class ConnectionManagerService {
    protected final List<ProtocolInfo> sinkProtocolInfo = new ArrayList<>();

    /**
     * What a control point reads with GetProtocolInfo before it casts.
     */
    public List<ProtocolInfo> getSinkProtocolInfo() {
        return sinkProtocolInfo;
    }
}
