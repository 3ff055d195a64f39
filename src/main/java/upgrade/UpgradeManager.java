package upgrade;

/**
 * Keeps the state of the APK download across upgrade dialogs, so a dialog opened later can show
 * and resume a download an earlier one started.
 */
public class UpgradeManager {

    private static final UpgradeManager instance = new UpgradeManager();

    private final DownloadState downloadState = new DownloadState();

    private UpgradeManager() {

    }

    public static UpgradeManager getInstance() {
        return instance;
    }

    public DownloadState getDownloadState() {
        return downloadState;
    }

    public static class DownloadState {
        /**
         * Percent of the running download, or -1 while none runs.
         */
        private volatile int progress = -1;

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }
    }
}
