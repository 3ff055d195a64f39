package core;

/**
 * Build switches. The app is built whole, not as a separately started module.
 */
public final class BuildFlags {
    public static final boolean isModule = false;

    private BuildFlags() {
    }
}
