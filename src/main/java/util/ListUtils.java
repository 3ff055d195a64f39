package util;

import java.util.ArrayList;
import java.util.List;

public final class ListUtils {
    private ListUtils() {
    }

    /**
     * A new list with the same items; null gives an empty list.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static List copy(List list) {
        return list == null ? new ArrayList() : new ArrayList(list);
    }
}
