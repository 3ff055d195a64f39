/*
 * Decides whether the caller is on the Android main thread by comparing the current Looper with
 * the main Looper. The check goes through AutoDispose's plugin hook, so a configured override can
 * replace it.
 */
package thread.rx;

import android.os.Looper;

import androidx.annotation.RestrictTo;

import io.reactivex.functions.BooleanSupplier;

import com.uber.autodispose.android.AutoDisposeAndroidPlugins;

/**
 * Checks whether the current thread is the main thread or not.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class MainThreadChecker {
    private static final BooleanSupplier mainThreadCondition = () -> isOnMainLooper();

    private MainThreadChecker() {
        // no instance
    }

    public static boolean isMainThread() {
        return AutoDisposeAndroidPlugins.onCheckMainThread(mainThreadCondition);
    }

    private static boolean isOnMainLooper() throws Exception {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
