/*
 * Creates a non-null LayerAnimation for a given composition and layer.
 */
package app.gradient;

import app.animation.LayerAnimation;
import androidx.annotation.NonNull;

public interface LayerAnimationFactory {

    @NonNull
    LayerAnimation createAnimation(com.airbnb.lottie.b_2 composition, com.airbnb.lottie.model.layer.a_2 layer);
}
