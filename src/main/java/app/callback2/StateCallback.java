/*
 * Callback contract with three argument-free notifications: attach, detach and refresh.
 */
package app.callback2;

import android.annotation.SuppressLint;

@SuppressLint("NewApi")
/**
* 回调接口
 */
public interface StateCallback {
   void onAttach();
   void onDetach();
   void onRefresh();
}
