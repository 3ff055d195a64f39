// Stand-in for the CIBN terminal SDK's entry point: no operator service is started.
package cn.cibntv.terminalsdk;

import android.content.Context;

public class TerminalsSdk {
    private static final TerminalsSdk INSTANCE = new TerminalsSdk();

    private TerminalsSdk() {
    }

    public static TerminalsSdk getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String sourceId) {
    }
}
