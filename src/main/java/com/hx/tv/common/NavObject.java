package com.hx.tv.common;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.github.norderel.android.aimee.app.a_2;

import annotations.NonNull;
import annotations.Nullable;
import app.home.topbar.MovieActionListener;

/**
 * This is an ARouter provider. getFragment may return null, so callers must check before using it.
 */
public interface NavObject extends IProvider {
  @Nullable a_2 getFragment();
  void setMovieActionListener(@NonNull MovieActionListener listener);
}
