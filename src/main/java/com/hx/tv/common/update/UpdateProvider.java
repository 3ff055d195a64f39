/*
 * Declares an ARouter provider service that shows an update dialog for an activity and checks for
 * updates as a Kotlin suspend call whose Continuation receives a Boolean.
 */
package com.hx.tv.common.update;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.coroutines.Continuation;

public interface UpdateProvider extends IProvider {

    void showUpdateDialog(@Nullable Activity activity);

    /**
     * 检查是否有更新
     */
    @NotNull
    Object checkUpdate(@NotNull Continuation<? super Boolean> continuation);

}
