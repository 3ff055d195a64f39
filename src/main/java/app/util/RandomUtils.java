/*
 * Serves random values from one shared Random seeded with the time since boot. UUID strings come
 * from UUID.randomUUID, not from that generator.
 */
package app.util;

import android.os.SystemClock;

import java.util.Random;
import java.util.UUID;

/**
 * 随机数
 */
public final class RandomUtils {

    private RandomUtils() {
    }

    private static final Random random = new Random(SystemClock.uptimeMillis());

    public static boolean nextBoolean() {
        return random.nextBoolean();
    }

    public static double nextDouble() {
        return random.nextDouble();
    }

    public static float nextFloat() {
        return random.nextFloat();
    }

    public static int nextInt() {
        return random.nextInt();
    }

    /**
     * The result lies between 0 and maxValue - 1. maxValue must be positive, or Random.nextInt
     * throws IllegalArgumentException.
     */
    public static int nextIntBounded(int maxValue) {
        return random.nextInt(maxValue);
    }

    public static long nextLong() {
        return random.nextLong();
    }

    public static int nextAbsInt() {
        return Math.abs(nextInt());
    }

    /**
     * nextIntBounded never returns a negative number, so the abs call leaves its value unchanged.
     */
    public static int nextAbsIntBounded(int maxValue) {
        return Math.abs(nextIntBounded(maxValue));
    }

    public static long nextAbsLong() {
        return Math.abs(nextLong());
    }

    public static String randomUuid() {
        return UUID.randomUUID().toString();
    }

}
