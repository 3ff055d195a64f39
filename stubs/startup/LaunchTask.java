// Stand-in of the launch-starter library's task base (com.bj.performance.launchstarter is not
// served): a start-up step that the TaskDispatcher runs once, after the tasks it depends on.
package startup;

import java.util.List;

public abstract class LaunchTask implements Runnable {
    /** Run on the main thread, in start(), instead of the pool. */
    public boolean runOnMainThread() {
        return false;
    }

    /** The dispatcher's await() blocks until this task has run. */
    public boolean needWait() {
        return false;
    }

    /** Tasks of these classes finish before this one starts. */
    public List<Class<? extends LaunchTask>> dependsOn() {
        return null;
    }
}
