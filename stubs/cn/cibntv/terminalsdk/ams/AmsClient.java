// Stand-in for the CIBN terminal SDK's device-auth client: no auth service is reached, so auth answers failed.
package cn.cibntv.terminalsdk.ams;

import android.content.Context;

public class AmsClient {
    private static final AmsClient INSTANCE = new AmsClient();

    private AmsClient() {
    }

    public static AmsClient getInstance() {
        return INSTANCE;
    }

    public void initAmsAuth(Context context, AmsAuthLisitener listener) {
        listener.onError("not authenticated");
    }
}
