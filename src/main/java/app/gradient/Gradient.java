/*
 * Holds an int array and a float array as parallel entries of one gradient. lerp overwrites this
 * instance's arrays with a blend of two other gradients, and the getters return those same arrays,
 * so holders of them see each update.
 */
package app.gradient;

import com.airbnb.lottie.utils.GammaEvaluator;
import com.airbnb.lottie.utils.MiscUtils;

public class Gradient {
    private final int[] positions;
    private final float[] colors;

    public Gradient(float[] colors, int[] positions) {
        this.colors = colors;
        this.positions = positions;
    }

    public int[] getPositions() {
        return positions;
    }

    public float[] getColors() {
        return colors;
    }

    public int getSize() {
        return positions.length;
    }

    /**
     * Throws if the two inputs differ in length. Both of this gradient's arrays must be at least
     * that long. Float entries are blended with MiscUtils.lerp and int entries with
     * GammaEvaluator.evaluate, at the given progress.
     */
    public void lerp(Gradient gradient1, Gradient gradient2, float progress) {
        if (gradient1.positions.length != gradient2.positions.length) {
            throw new IllegalArgumentException("Cannot interpolate between gradients. Lengths vary (" +
                    gradient1.positions.length + " vs " + gradient2.positions.length + ")");
        }
        for (int i = 0; i < gradient1.positions.length; i++) {
            colors[i] = MiscUtils.lerp(gradient1.colors[i], gradient2.colors[i], progress);
            positions[i] = GammaEvaluator.evaluate(progress, gradient1.positions[i], gradient2.positions[i]);
        }
    }

}
