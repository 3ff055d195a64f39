/*
 * Interpolates packed ARGB colour ints for Android property animations, with one shared instance
 * from getInstance. Alpha is blended linearly. Red, green and blue are first decoded with a 2.2
 * power curve and blended in that linear-light space. They are then re-encoded with exponent 1/2.2
 * and scaled back to 0..255, so midpoints come out brighter than a plain per-byte average.
 */
package app.animation;

import android.animation.TypeEvaluator;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public class ArgbEvaluator implements TypeEvaluator {
    private static final ArgbEvaluator INSTANCE = new ArgbEvaluator();

    public static ArgbEvaluator getInstance() {
        return INSTANCE;
    }

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        // Both values must be boxed Integers; null or another type makes the cast or unboxing
        // throw.
        int startInt = ((Integer) startValue).intValue();
        float startA = ((float) ((startInt >> 24) & 255)) / 255.0f;
        int endInt = ((Integer) endValue).intValue();
        float endA = ((float) ((endInt >> 24) & 255)) / 255.0f;
        // Convert the color channels to linear space before interpolating
        float startR = (float) Math.pow((double) (((float) ((startInt >> 16) & 255)) / 255.0f), 2.2d);
        float startG = (float) Math.pow((double) (((float) ((startInt >> 8) & 255)) / 255.0f), 2.2d);
        float startB = (float) Math.pow((double) (((float) (startInt & 255)) / 255.0f), 2.2d);
        float endR = (float) Math.pow((double) (((float) ((endInt >> 16) & 255)) / 255.0f), 2.2d);
        float endG = (float) Math.pow((double) (((float) ((endInt >> 8) & 255)) / 255.0f), 2.2d);
        float endB = (float) Math.pow((double) (((float) (endInt & 255)) / 255.0f), 2.2d);
        // Back to gamma-encoded space, scaled to 0..255
        float blue = ((float) Math.pow((double) ((fraction * (endB - startB)) + startB), 0.45454545454545453d)) * 255.0f;
        float green = ((float) Math.pow((double) ((fraction * (endG - startG)) + startG), 0.45454545454545453d)) * 255.0f;
        float red = ((float) Math.pow((double) ((fraction * (endR - startR)) + startR), 0.45454545454545453d)) * 255.0f;
        // Each channel is rounded and shifted into its byte. For example, black to white at
        // fraction 0.5 gives linear 0.5, then 0.5^(1/2.2) ≈ 0.73, and times 255 that is about 186
        // per channel rather than 128.
        return Integer.valueOf((Math.round((((endA - startA) * fraction) + startA) * 255.0f) << 24) | (Math.round(red) << 16) | (Math.round(green) << 8) | Math.round(blue));
    }
}
