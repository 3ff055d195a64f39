/*
 * Static helpers for null-tolerant equality, combined hash codes and building toString text.
 * ToStringHelper collects entries in a singly linked list of ValueHolder nodes behind a sentinel
 * head. Each add or addValue appends one node at the tail and returns the helper for chaining.
 * toString walks the list from the first real node to render className{...}.
 */
package com.misalia.android.common.base;

import annotation.CheckReturnValue;
import androidx.annotation.Nullable;

import java.util.Arrays;

import util.Preconditions;

public final class ObjectHelper {

    private ObjectHelper() {
    }

    @CheckReturnValue
    public static boolean equal(@Nullable Object a, @Nullable Object b) {
        // a == b covers two nulls and the same reference. Otherwise a non-null a decides through
        // equals, and a null a with a non-null b gives false.
        return a == b || (a != null && a.equals(b));
    }

    @CheckReturnValue
    @Deprecated
    public static <T> T firstNonNull(@Nullable T first, @Nullable T second) {
        return FirstNonNull.firstNonNull(first, second);
    }

    @CheckReturnValue
    public static int hashCode(@Nullable Object... objects) {
        // The result depends on order. Arrays.hashCode starts at 1 and folds 31 * result + element
        // hash, so hashCode(1, 2) gives 31 * 32 + 2 = 994 while hashCode(2, 1) gives 31 * 33 + 1 =
        // 1024. A null array gives 0.
        return Arrays.hashCode(objects);
    }

    @CheckReturnValue
    @Deprecated
    public static ToStringHelper toStringHelper(Class<?> clazz) {
        // getSimpleName drops the package, so a nested class shows only its own name.
        return new ToStringHelper(clazz.getSimpleName());
    }

    @CheckReturnValue
    @Deprecated
    public static ToStringHelper toStringHelper(Object self) {
        return new ToStringHelper(self.getClass().getSimpleName());
    }

    @CheckReturnValue
    @Deprecated
    public static ToStringHelper toStringHelper(String className) {
        return new ToStringHelper(className);
    }

    @Deprecated
    public static final class ToStringHelper {

        private final String className;
        /**
         * head is a sentinel that never holds an entry; tail starts there so that the first append
         * lands in head.next.
         */
        private ValueHolder head = new ValueHolder();
        private ValueHolder tail = head;
        private boolean omitNulls = false;

        private ToStringHelper(String className) {
            this.className = Preconditions.checkNotNull(className);
        }

        private ValueHolder addHolder() {
            ValueHolder valueHolder = new ValueHolder();
            // The old tail's next is assigned before tail moves to the new node, which keeps the
            // list linked in insertion order.
            tail = tail.next = valueHolder;
            return valueHolder;
        }

        /**
         * Adds an unnamed value to the formatted output.
         */
        private ToStringHelper addUnnamedValue(@Nullable Object value) {
            ValueHolder valueHolder = addHolder();
            valueHolder.value = value;
            return this;
        }

        /**
         * Adds a name/value pair to the formatted output in {@code name=value} format.
         */
        private ToStringHelper addNamedValue(String name, @Nullable Object value) {
            ValueHolder valueHolder = addHolder();
            valueHolder.value = value;
            // The name must not be null, while the value may be.
            valueHolder.name = Preconditions.checkNotNull(name);
            return this;
        }

        public ToStringHelper add(String name, char value) {
            // The primitive overloads store String.valueOf text, so these entries are never null
            // and omitNullValues never drops them.
            return addNamedValue(name, String.valueOf(value));
        }

        public ToStringHelper add(String name, double value) {
            return addNamedValue(name, String.valueOf(value));
        }

        public ToStringHelper add(String name, float value) {
            return addNamedValue(name, String.valueOf(value));
        }

        public ToStringHelper add(String name, int value) {
            return addNamedValue(name, String.valueOf(value));
        }

        public ToStringHelper add(String name, long value) {
            return addNamedValue(name, String.valueOf(value));
        }

        public ToStringHelper add(String name, @Nullable Object value) {
            return addNamedValue(name, value);
        }

        public ToStringHelper add(String name, boolean value) {
            return addNamedValue(name, String.valueOf(value));
        }

        /**
         * Adds an unnamed value to the formatted output.
         */
        public ToStringHelper addValue(char value) {
            return addUnnamedValue(String.valueOf(value));
        }

        public ToStringHelper addValue(double value) {
            return addUnnamedValue(String.valueOf(value));
        }

        public ToStringHelper addValue(float value) {
            return addUnnamedValue(String.valueOf(value));
        }

        public ToStringHelper addValue(int value) {
            return addUnnamedValue(String.valueOf(value));
        }

        public ToStringHelper addValue(long value) {
            return addUnnamedValue(String.valueOf(value));
        }

        public ToStringHelper addValue(@Nullable Object value) {
            return addUnnamedValue(value);
        }

        public ToStringHelper addValue(boolean value) {
            return addUnnamedValue(String.valueOf(value));
        }

        /**
         * Applies at toString time to every entry, including entries added before this call.
         */
        public ToStringHelper omitNullValues() {
            omitNulls = true;
            return this;
        }

        /**
         * Returns the class name followed by the added values in braces, separated by {@code ", "}.
         * <p>
         * <p>After calling this method, you can keep adding more properties to later call toString()
         * again and get a more complete representation of the same object; but properties cannot be
         * removed, so this only allows limited reuse of the helper instance. The helper allows
         * duplication of properties (multiple name/value pairs with the same name can be added).
         */
        @Override
        public String toString() {
            boolean omitNullValuesSnapshot = omitNulls;
            String nextSeparator = "";
            StringBuilder builder = new StringBuilder(32).append(className).append('{');
            for (ValueHolder valueHolder = head.next; valueHolder != null; valueHolder = valueHolder.next) {
                Object value = valueHolder.value;
                // The separator is written only in front of a printed entry, so skipped nulls
                // leave no doubled commas. For className Point with add("x", 1), addValue(null)
                // and add("y", 2), the output is Point{x=1, null, y=2}, or Point{x=1, y=2} after
                // omitNullValues.
                if (!omitNullValuesSnapshot || value != null) {
                    builder.append(nextSeparator);
                    nextSeparator = ", ";

                    // Entries from addValue have no name and print only the value.
                    if (valueHolder.name != null) {
                        builder.append(valueHolder.name).append('=');
                    }
                    builder.append(value);
                }
            }
            return builder.append('}').toString();
        }

        public static final class ValueHolder {
            public String name;
            public Object value;
            public ValueHolder next;

            private ValueHolder() {
            }
        }
    }
}
