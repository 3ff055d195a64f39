package com.garlatia.baseplayer.player.model;

/**
 * Watermark drawn over the video. type fills the placeholder of the configured logo path;
 * position 1 places the image top left, 2 top right.
 */
public class WmBean {
    public String type;
    public int position;
}
