/*
 * Value object pairing a player state string with the one argument that state needs, such as a
 * data source, surface, surface holder or looping flag. Each constructor sets the state plus at
 * most one argument and leaves the others at their defaults.
 */
package app.player;

import android.view.Surface;
import android.view.SurfaceHolder;

public class PlayerStateHolder {
    private static final String DEFAULT_STATE = "idle";

    public static final String SET_DATA = "set_date";
    public static final String PREPARE = "prepare";
    public static final String START = "start";
    public static final String RESTART = "restart";
    public static final String RESET = "reset";
    public static final String PAUSE = "pause";
    public static final String STOP = "stop";
    public static final String RELEASE = "release";
    public static final String SURFACE = "surface";
    public static final String SURFACE_HOLDER = "surface_holder";
    public static final String LOOP = "loop";


    /**
     * Starts as "idle", but every constructor overwrites it with its argument, which may be null.
     */
    public String state = "idle";
    public String dataSource = null;
    public Surface surface = null;
    public SurfaceHolder surfaceHolder = null;

    /**
     * Defaults to true, so only the boolean constructor can produce a holder that does not loop.
     */
    public boolean looping = true;


    public PlayerStateHolder(String state) {
        this.state = state;
    }

    public PlayerStateHolder(String state,String dataSource) {
        this.state = state;
        this.dataSource = dataSource;
    }

    public PlayerStateHolder(String state,Surface surface) {
        this.state = state;
        this.surface = surface;
    }

    public PlayerStateHolder(String state,SurfaceHolder surfaceHolder) {
        this.state = state;
        this.surfaceHolder = surfaceHolder;
    }

    public PlayerStateHolder(String state,boolean looping) {
        this.state = state;
        this.looping = looping;
    }
}
