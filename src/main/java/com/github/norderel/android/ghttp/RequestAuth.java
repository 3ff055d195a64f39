/*
 * Maps request auth levels to fixed ints; valueOf(int) returns PUBLIC for any unmatched value, so
 * valueOf(9) gives PUBLIC.
 */
package com.github.norderel.android.ghttp;

public enum RequestAuth {
	PUBLIC(0),
	CLIENT(1),
	USER(2),
	AUTO(3);
	
	private final int value;
	
	RequestAuth(int Value) {
        this.value = Value;
    }
	
	public int getValue() { return value; }
	
	public static RequestAuth valueOf(int value) { 
        for (RequestAuth a : RequestAuth.values()) {
            if (a.getValue() == value) {
                return a;
            }
        }
        return PUBLIC;
    }
}
