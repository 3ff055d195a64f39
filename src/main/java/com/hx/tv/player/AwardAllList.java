/*
 * Serializable pairing of one festival name with its award names.
 */
package com.hx.tv.player;

import java.io.Serializable;
import java.util.List;

public class AwardAllList implements Serializable {
    public String festivalName;
    public List<String> awardName;
}
