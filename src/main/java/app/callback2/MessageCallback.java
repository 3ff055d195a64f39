/*
 * Callback contract reporting an outcome as a success or a failure message string.
 */
package app.callback2;

/**
* 回调接口
 */
public interface MessageCallback {
    void onSuccess(String msg);
    void onFailure(String msg);
}
