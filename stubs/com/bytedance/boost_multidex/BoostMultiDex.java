// Stand-in for the BoostMultiDex loader: on the JVM every class is already on the class path.
package com.bytedance.boost_multidex;

import android.content.Context;

public final class BoostMultiDex {
    private BoostMultiDex() {
    }

    public static void install(Context context) {
    }
}
