/*
 * BaseMovie subtype with no fields of its own; addTidbits turns each one into a playlist entry.
 */
package com.hx.tv.player;

import java.io.Serializable;

public class Tidbit extends BaseMovie implements Serializable {
}
