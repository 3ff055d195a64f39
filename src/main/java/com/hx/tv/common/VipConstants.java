package com.hx.tv.common;

/**
 * Membership levels: a user with no membership has level LEVEL_NONE.
 */
public final class VipConstants {
    public static final int LEVEL_NONE = 0;

    private VipConstants() {
    }
}
