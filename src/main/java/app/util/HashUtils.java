/*
 * Each hashOf overload maps null arguments to 0 and hands the hash codes to the combineHash
 * overload of the same arity, which folds them left to right as previous * 31 + next, starting
 * from 31 + first. The int arithmetic wraps silently on overflow. Argument order changes the
 * result: combineHash(1, 2) is (31 + 1) * 31 + 2 = 994, while combineHash(2, 1) is 33 * 31 + 1 =
 * 1024.
 */
package app.util;

import io.reactivex.annotations.Nullable;

/**
 * Null-safe hash code helpers that combine values with the prime 31.
 */
@SuppressWarnings("unused")
public class HashUtils {
  private static final int HASH_PRIME = 31;

  public static int hashOf(@Nullable Object a) {
    return combineHash(a == null ? 0 : a.hashCode());
  }

  public static int hashOf(@Nullable Object a, @Nullable Object b) {
    return combineHash(
        a == null ? 0 : a.hashCode(),
        b == null ? 0 : b.hashCode());
  }

  public static int hashOf(@Nullable Object a, @Nullable Object b, @Nullable Object c) {
    return combineHash(
        a == null ? 0 : a.hashCode(),
        b == null ? 0 : b.hashCode(),
        c == null ? 0 : c.hashCode());
  }

  public static int hashOf(@Nullable Object a, @Nullable Object b, @Nullable Object c,
      @Nullable Object d) {
    return combineHash(
        a == null ? 0 : a.hashCode(),
        b == null ? 0 : b.hashCode(),
        c == null ? 0 : c.hashCode(),
        d == null ? 0 : d.hashCode());
  }

  public static int hashOf(@Nullable Object a, @Nullable Object b, @Nullable Object c,
      @Nullable Object d, @Nullable Object e) {
    return combineHash(
        a == null ? 0 : a.hashCode(),
        b == null ? 0 : b.hashCode(),
        c == null ? 0 : c.hashCode(),
        d == null ? 0 : d.hashCode(),
        e == null ? 0 : e.hashCode());
  }

  public static int hashOf(@Nullable Object a, @Nullable Object b, @Nullable Object c,
      @Nullable Object d, @Nullable Object e, @Nullable Object f) {
    return combineHash(
        a == null ? 0 : a.hashCode(),
        b == null ? 0 : b.hashCode(),
        c == null ? 0 : c.hashCode(),
        d == null ? 0 : d.hashCode(),
        e == null ? 0 : e.hashCode(),
        f == null ? 0 : f.hashCode());
  }

  public static int combineHash(int a) {
    // Seeding with 31 means a single 0, such as a null argument, hashes to 31 rather than 0.
    return HASH_PRIME + a;
  }

  public static int combineHash(int a, int b) {
    // Each longer overload reuses the shorter one, so the earliest argument is multiplied by the
    // highest power of 31.
    return combineHash(a) * HASH_PRIME + b;
  }

  public static int combineHash(int a, int b, int c) {
    return combineHash(a, b) * HASH_PRIME + c;
  }

  public static int combineHash(int a, int b, int c, int d) {
    return combineHash(a, b, c) * HASH_PRIME + d;
  }

  public static int combineHash(int a, int b, int c, int d, int e) {
    return combineHash(a, b, c, d) * HASH_PRIME + e;
  }

  public static int combineHash(int a, int b, int c, int d, int e, int f) {
    // With six values the first one is scaled by 31 to the fifth power, so overflow wraps for all
    // but small inputs.
    return combineHash(a, b, c, d, e) * HASH_PRIME + f;
  }
}
