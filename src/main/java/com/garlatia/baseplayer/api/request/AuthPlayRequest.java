/*
 * Requests play authorization through BaseRequest and reports the result to a PlayAuthCallback on
 * the main thread, tagged "AuthenticationPlayRequest". Both the error and success paths post an
 * NBS-wrapped Runnable to a main-looper Handler. On success the PlayAuth's play_type decides
 * whether the callback receives onAuthSuccess or onAuthError.
 */
package com.garlatia.baseplayer.api.request;

import android.os.Handler;
import android.os.Looper;

import com.garlatia.baseplayer.player.model.PlayAuth;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

import java.util.HashMap;

import callback.PlayAuthCallback;

public class AuthPlayRequest extends BaseRequest<PlayAuth> {

  public PlayAuthCallback callback;

  /**
   * The explicit isPost replaces the base default. With no listener, the overrides below are the
   * only way the caller learns the result.
   */
  public AuthPlayRequest(String uniqueId, boolean isPost, HashMap<String, String> hashMap,String url
      ,PlayAuthCallback playCallback) {
    super(uniqueId, PlayAuth.class, hashMap, url);
    this.isPost = isPost;
    this.callback = playCallback;
  }

  @Override
  public void onError(int code, String msg) {
    // OkHttp delivers failures off the main thread, so this post hands the error to the UI thread.
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

      @Override
      public void run() {
        NBSRunnableInstrumentation.preRunMethod(this);
        callback.onAuthError("AuthenticationPlayRequest",code, msg);
        NBSRunnableInstrumentation.sufRunMethod(this);
      }
    });
  }

  @Override
  public void onSuccess(PlayAuth playAuth) {

    new Handler(Looper.getMainLooper()).post(new Runnable() {
      public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

      @Override
      public void run() {
        NBSRunnableInstrumentation.preRunMethod(this);
        int type = playAuth.play_type;
        // Only play_type 1, 2 or 3 reaches onAuthSuccess. Any other type is reported through
        // onAuthError.
        if (type == 1 || type == 2 || type == 3) {
          if (callback != null){
            callback.onAuthSuccess(playAuth);
          }
        } else if (callback != null) {
          // A play_type of 0, for example, arrives as onAuthError with message "play_type 0".
          callback.onAuthError("AuthenticationPlayRequest", playAuth.code, "play_type " + type);
        }
        NBSRunnableInstrumentation.sufRunMethod(this);
      }
    });
  }
}
