/*
 * Lazily created process-wide holder for one boolean switch, off by default.
 */
package util.view;

public class GlobalFlags {

    public static GlobalFlags instance;
    //开关
    public boolean enabled = false;

    public static GlobalFlags getInstance() {
        if (instance == null) {
            instance = new GlobalFlags();
        }
        return instance;
    }
}
