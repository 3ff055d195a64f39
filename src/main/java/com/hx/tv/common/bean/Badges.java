package com.hx.tv.common.bean;

import java.io.Serializable;

/**
 * Corner badges of a video, carried from the tag response to the movie it belongs to.
 */
public class Badges implements Serializable {
}
