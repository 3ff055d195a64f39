/*
 * Static helpers that copy a SparseArray entry by entry and create ArrayLists, optionally presized
 * and filled from varargs.
 */
package app.util.collect;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collections;

public class CollectionUtils {
    /**
     * Shallow copy: keys and value references are copied, but the value objects themselves are
     * shared with the source.
     */
    public static <E> SparseArray<E> copySparseArray(SparseArray<E> arr) {
        SparseArray<E> copy = new SparseArray<E>();
        E all = null;
        for (int i = 0; i < arr.size(); i++) {
            int key = arr.keyAt(i);
            all = arr.valueAt(i);
            copy.put(key, all);
        }
        return copy;
    }

    public static  <E> ArrayList<E> newArrayList() {
        return new ArrayList();
    }

    public static  <E> ArrayList<E> newArrayListOf(E... elements) {
        // about 10% headroom plus a small constant
        int capacity = elements.length * 110 / 100 + 5;
        // Capacity has 10% headroom plus 5, so 10 elements give 10*110/100+5 = 16.
        ArrayList<E> list = new ArrayList<>(capacity);
        Collections.addAll(list, elements);
        return list;
    }
}
