// Stand-in for MPAndroidChart (com.github.mikephil.charting): not served for this build. Easing
// curves for chart animations; this stand-in draws charts at once, without animating.
package com.github.mikephil.charting.animation;

public class Easing {

    public interface EasingFunction {
        float getInterpolation(float input);
    }

    public static final EasingFunction EaseInOutQuad = t ->
            t < 0.5f ? 2 * t * t : 1 - (-2 * t + 2) * (-2 * t + 2) / 2;
}
