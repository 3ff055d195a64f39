package app.text

import com.garlatia.frame.playersdk.StreamInfo

/**
 * Keeps the streams of one DRM source type: a stream is kept when its vsource is the type's
 * number, e.g. type 2 keeps streams with vsource "2".
 */
class DrmStreamFilter {
    companion object {
        fun filterByDrm(streamInfos: List<StreamInfo>?, drmType: Int): List<StreamInfo> {
            return streamInfos?.filter { it.vsource == drmType.toString() } ?: ArrayList()
        }
    }
}
