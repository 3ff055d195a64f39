// Stand-in for the CIBN terminal SDK's playback reporter: nothing is reported.
package cn.cibntv.terminalsdk.player;

public class PlayerClient {
    private static final PlayerClient INSTANCE = new PlayerClient();

    private PlayerClient() {
    }

    public static PlayerClient getInstance() {
        return INSTANCE;
    }

    public void seekTo(long position, long oldPosition) {
    }

    public void pause() {
    }
}
