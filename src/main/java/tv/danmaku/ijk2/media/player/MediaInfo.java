/*
 * Data holder for the player name, the audio and video decoder names, and the media metadata.
 */
package tv.danmaku.ijk2.media.player;

public class MediaInfo {
    public String mMediaPlayerName;

    public String mVideoDecoder;
    public String mVideoDecoderImpl;

    public String mAudioDecoder;
    public String mAudioDecoderImpl;

    public IjkMediaMeta mMeta;
}
