package app.belvaren;

import com.uber.autodispose.OutsideScopeException;

import io.reactivex.annotations.Nullable;
import io.reactivex.functions.Consumer;

/**
 * Global settings for AutoDispose.
 */
public final class AutoDisposePlugins {

    /**
     * Null means no handler is set; this is also the starting value.
     */
    @Nullable
    private static volatile Consumer<? super OutsideScopeException> undeliverableHandler = null;
    /**
     * Volatile, so a write on one thread is seen by readers on other threads. Defaults: lenient
     * off, scope check on, unlocked.
     */
    public static volatile boolean lenientMode = false;
    public static volatile boolean scopeCheckEnabled = true;
    public static volatile boolean locked = false;

    public static boolean isLenientMode() {
        return lenientMode;
    }

    /**
     * @return whether scope checking is enabled (default = true).
     */
    public static boolean isScopeCheckEnabled() {
        return scopeCheckEnabled;
    }

    /**
     * @return the handler for exceptions that occur outside of scope, or null if none is set.
     */
    @Nullable
    public static Consumer<? super OutsideScopeException> getUndeliverableHandler() {
        return undeliverableHandler;
    }

    public static boolean isLocked() {
        return locked;
    }

    /**
     * One-way: nothing here sets locked back to false. Afterwards every setter throws
     * IllegalStateException, including resetUndeliverableHandler.
     */
    public static void lock() {
        locked = true;
    }

    /**
     * Changes the specific handler to the default value of null.
     */
    public static void resetUndeliverableHandler() {
        // Goes through the setter, so once locked this throws as well.
        setUndeliverableHandler(null);
    }

    /**
     * @throws IllegalStateException if {@link AutoDisposePlugins} are locked.
     */
    public static void setLenientMode(boolean lenient) {
        if (locked) {
            throw new IllegalStateException("Plugins can't be changed anymore");
        }

        lenientMode = lenient;
    }

    /**
     * @throws IllegalStateException if {@link AutoDisposePlugins} are locked.
     */
    public static void setScopeCheckEnabled(boolean enabled) {
        if (locked) {
            throw new IllegalStateException("Plugins can't be changed anymore");
        }

        scopeCheckEnabled = enabled;
    }

    /**
     * Sets the global handler for exceptions that occur outside of scope.
     *
     * @throws IllegalStateException if {@link AutoDisposePlugins} are locked.
     */
    public static void setUndeliverableHandler(
            @Nullable Consumer<? super OutsideScopeException> undeliverableHandler) {
        if (locked) {
            throw new IllegalStateException("Plugins can't be changed anymore");
        }

        // A null argument clears the handler.
        AutoDisposePlugins.undeliverableHandler = undeliverableHandler;
    }

    private AutoDisposePlugins() {
    }
}
