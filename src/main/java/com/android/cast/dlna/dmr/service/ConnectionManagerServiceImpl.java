/*
 * Extends the Cling connection manager so it advertises two HTTP GET sink formats, MP3 audio and
 * MPEG-1 video, each accepted from any network. Controllers query this list to learn which media
 * the renderer takes.
 */
package com.android.cast.dlna.dmr.service;

import org.fourthline.cling.support.connectionmanager.ConnectionManagerService;
import org.fourthline.cling.support.model.Protocol;
import org.fourthline.cling.support.model.ProtocolInfo;

/**
 * 添加sink属性的连接管理服务
 */
public class ConnectionManagerServiceImpl extends ConnectionManagerService {
    public ConnectionManagerServiceImpl() {
        // If a ProtocolInfo is rejected, the error is only printed, and sinkProtocolInfo keeps any
        // entries added before the failure.
        try {
            // 支持音频: MP3
            sinkProtocolInfo.add(new ProtocolInfo(Protocol.HTTP_GET,
                    ProtocolInfo.WILDCARD, "audio/mpeg", "DLNA.ORG_PN=MP3;DLNA.ORG_OP=01"));

            // 支持视频: MPEG1
            sinkProtocolInfo.add(new ProtocolInfo(Protocol.HTTP_GET,
                    ProtocolInfo.WILDCARD, "video/mpeg", "DLNA.ORG_PN=MPEG1;DLNA.ORG_OP=01;DLNA.ORG_CI=0"));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
}
