// Stand-in for the app-market update service behind /update/third: no market service runs here, so it knows of no newer version and shows nothing.
package com.dalsaria.update;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.hx.tv.common.LaunchRouter;
import com.hx.tv.common.update.UpdateProvider;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.coroutines.Continuation;

@Route(path = LaunchRouter.THIRD_UPDATE_PATH)
public class ThirdUpdateProvider implements UpdateProvider {
    @Override
    public void init(Context context) {
    }

    @Override
    public void showUpdateDialog(@Nullable Activity activity) {
    }

    @NotNull
    @Override
    public Object checkUpdate(@NotNull Continuation<? super Boolean> continuation) {
        return false;
    }
}
