/*
 * Maps request cache modes to fixed ints; valueOf(int) returns DEFAULT for any unmatched value, so
 * valueOf(-1) gives DEFAULT.
 */
package com.github.norderel.android.ghttp;

public enum RequestCache {
	DEFAULT(0),
	NO_LIMIT(1),
	NO_CACHE(2),
	OFFLINE(3);
	
	private final int value;
	
	RequestCache(int Value) {
        this.value = Value;
    }
	
	public int getValue() { return value; }
	
	public static RequestCache valueOf(int value) { 
        for (RequestCache c : RequestCache.values()) {
            if (c.getValue() == value) {
                return c;
            }
        }
        return DEFAULT;
    }
}
