/*
 * Wraps a list in an ArrayAdapter with no layout resource and automatic change notification off,
 * answering count and item lookups straight from the held list.
 */
package adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.Arrays;
import java.util.List;

public class ArrayAdapterList<T> extends ArrayAdapter<T> {
  private List<T> items;

  public ArrayAdapterList(Context context, T[] items) {
    // Arrays.asList gives a fixed-size list backed by the array.
    this(context, Arrays.asList(items));
  }

  public ArrayAdapterList(Context context, List<T> items) {
    super(context, 0, items);
    setNotifyOnChange(false);
    this.items = items;
  }

  public List<T> getItems() {
    return items;
  }

  public void refresh() {
  }

  @Override
  public int getCount() {
    return items == null ? 0 : items.size();
  }

  @Override
  public T getItem(int position) {
    return this.items != null && position >= 0 && position < this.items.size() ? items.get(position)
        : null;
  }
}
