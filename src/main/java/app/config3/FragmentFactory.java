/*
 * Ignores the given map and returns a new MyFragment on every call.
 */
package app.config3;

import com.hx.tv.my.ui.fragment.MyFragment;

import java.util.Map;

public final class FragmentFactory {
  private FragmentFactory(){}

  public static Object createFragment(Map map) {
    return new MyFragment();
  }
}
