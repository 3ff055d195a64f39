// Stand-in for the CIBN terminal SDK's device-auth listener.
package cn.cibntv.terminalsdk.ams;

public interface AmsAuthLisitener {
    void onError(String errorMsg);

    void onSuccess(int responseCode, String message);
}
