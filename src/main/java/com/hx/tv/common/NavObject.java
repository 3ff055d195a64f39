/*
 * Declares an ARouter provider that exposes a possibly null AimeeFragment and accepts a non-null
 * MovieActionListener for that provider to use.
 */
package com.hx.tv.common;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.github.norderel.android.aimee.app.AimeeFragment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import app.home.topbar.MovieActionListener;

public interface NavObject extends IProvider {
  @Nullable AimeeFragment getFragment();
  void setMovieActionListener(@NonNull MovieActionListener listener);
}
