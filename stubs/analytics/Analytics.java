// Stand-in for the app's analytics service (start-up, login, exposure and error-page events): nothing is sent.
package analytics;

public class Analytics {
    private static final Analytics instance = new Analytics();

    private Analytics() {
    }

    public static Analytics getInstance() {
        return instance;
    }

    public void reportStartup() {
    }

    public void reportLoginState() {
    }

    public void onLoginSuccess() {
    }

    public void onUserInfoLoaded() {
    }

    public void trackErrorShown() {
    }

    public void report(String event) {
    }
}
