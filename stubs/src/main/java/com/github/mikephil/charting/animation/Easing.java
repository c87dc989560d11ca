// Stand-in for MPAndroidChart (com.github.mikephil.charting): easing functions passed to animateY.
package com.github.mikephil.charting.animation;

public class Easing {
    public interface EasingFunction { float getInterpolation(float t); }

    public static final EasingFunction EaseInOutQuad = new EasingFunction() {
        public float getInterpolation(float t) { return t < 0.5f ? 2 * t * t : 1 - 2 * (1 - t) * (1 - t); }
    };
}
