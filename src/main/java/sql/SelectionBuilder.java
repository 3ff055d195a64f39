/*
 * Collects Selection objects and, on build, joins each clause in parentheses with AND while
 * appending their arguments in the same order.
 */
package sql;

import java.util.ArrayList;
import java.util.List;

/**
 * Joins selections with AND, keeping their arguments in the same order.
 */
public class SelectionBuilder {

    private final List<Selection> selections = new ArrayList<>();

    public SelectionBuilder add(Selection selection) {
        selections.add(selection);
        return this;
    }

    public boolean isEmpty() {
        return selections.isEmpty();
    }

    public Selection build() {
        StringBuilder where = new StringBuilder();
        List<String> args = new ArrayList<>();
        for (Selection s : selections) {
            if (where.length() > 0) {
                where.append(" AND ");
            }
            where.append('(').append(s.getSelection()).append(')');
            for (String arg : s.getSelectionArgs()) {
                args.add(arg);
            }
        }
        // With no selections this yields an empty clause and no arguments.
        return new Selection(where.toString(), args.toArray());
    }
}
