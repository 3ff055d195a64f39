package com.hx.tv.common.update;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;

import je.d_2;
import je.e_2;

import kotlin.coroutines.Continuation;

/**
 * checkUpdate is a Kotlin suspend function, so from Java it takes a Continuation and returns
 * Object.
 */
public interface UpdateProvider extends IProvider {

    void showUpdateDialog(@e_2 Activity activity);

    /**
     * 检查是否有更新
     */
    @e_2
    Object checkUpdate(@d_2 Continuation<? super Boolean> continuation);

}
