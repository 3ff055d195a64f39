/*
 * Int player state codes numbered 0, 1, 5 to 12 and 99; 2 to 4 are unassigned.
 */
package com.garlatia.frame.playersdk;

public interface PlayerCoreStatus {
    int IDLE = 0;
    int AUTHORIZING = 1;
    int PREPARING = 5;
    int FIRST_FRAME_BUFFERING = 6;
    int VIDEO_BUFFERING = 7;
    int VIDEO_PLAYING = 8;
    int VIDEO_PAUSED = 9;
    int SUSPENDED = 10;
    int COMPLETE = 11;
    int RELEASED = 12;

    int UN_INIT_SDK = 99;


}
