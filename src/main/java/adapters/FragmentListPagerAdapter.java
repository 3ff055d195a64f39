/*
 * Feeds a pager from a list of fragments with optional page titles, using each position as its
 * item id.
 */
package adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

import androidx.fragment.app.FragmentPagerAdapter;

public class FragmentListPagerAdapter extends FragmentPagerAdapter {

  private List<Fragment> fragments;
  private List<String> titles;

  public FragmentListPagerAdapter(FragmentManager fm,
      List<Fragment> list) {
    this(fm, list, null);
  }

  public FragmentListPagerAdapter(FragmentManager fm,
      List<Fragment> list, List<String> titles) {
    super(fm);
    this.fragments = list;
    this.titles = titles;
  }

  @Override
  public Fragment getItem(int position) {
    // Negative positions give null, and positions past the end throw from List.get.
    return position < 0 ? null : this.fragments.get(position);
  }

  @Override
  public int getCount() {
    return this.fragments == null ? 0 : this.fragments.size();
  }

  @Override
  public CharSequence getPageTitle(int position) {
    if (!(this.titles == null || position < 0 || this.titles.isEmpty())) {
      // Titles wrap around, so with 3 titles, position 4 shows the title at index 1.
      return this.titles.get(position % this.titles.size());
    }
    return null;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  public static String makeTag(int viewId, long id) {
    // For example, view 7 and id 2 give android:switcher:7:2.
    return "android:switcher:" + viewId + ":" + id;
  }
}
