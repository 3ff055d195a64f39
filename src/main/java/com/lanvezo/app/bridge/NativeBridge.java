/*
 * Declares static methods whose bodies are native code; the class itself holds no state.
 */
package com.lanvezo.app.bridge;

import android.content.Context;

public class NativeBridge {
    public static native void a(String path);
    public static native boolean c(String configFile);
    public static native void e();
    public static native void i(Context context , String md5);
    public static native void test(Context context , String md5);
}
