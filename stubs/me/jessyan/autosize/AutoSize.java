// Stand-in for the AndroidAutoSize screen adaptation library's entry point.
package me.jessyan.autosize;

import android.content.Context;

public final class AutoSize {
    private AutoSize() {
    }

    /** Nothing to set up: AutoSizeConfig needs no context, and AutoSizeCompat adapts on request. */
    public static void initCompatMultiProcess(Context context) {
    }
}
