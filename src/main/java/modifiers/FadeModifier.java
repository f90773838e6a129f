/*
 * Computes a particle's alpha for its age on each apply call from values fixed in the constructor.
 * It keeps no per-particle state, so one instance can serve many particles.
 */
package modifiers;

import android.view.animation.Interpolator;

import com.bralerix.effect.Particle;

/**
 * Fades a particle's alpha from initialValue to finalValue between startMillis and endMillis of
 * its life, along the interpolator; before the window it has initialValue, after it finalValue.
 */
public class FadeModifier implements ParticleModifier {
    private final int initialValue;
    private final int finalValue;
    private final long startMillis;
    private final long endMillis;
    private final float duration;
    private final float valueIncrement;
    private final Interpolator interpolator;

    public FadeModifier(int initialValue, int finalValue, long startMillis, long endMillis,
                        Interpolator interpolator) {
        this.initialValue = initialValue;
        this.finalValue = finalValue;
        this.startMillis = startMillis;
        this.endMillis = endMillis;
        // At least 1 ms, so a window whose end is at or before its start divides by 1 instead of
        // zero or a negative span.
        this.duration = Math.max(1, endMillis - startMillis);
        this.valueIncrement = finalValue - initialValue;
        this.interpolator = interpolator;
    }

    @Override
    public void apply(Particle particle, long milliseconds) {
        if (milliseconds < startMillis) {
            particle.alpha = initialValue;
        } else if (milliseconds > endMillis) {
            particle.alpha = finalValue;
        } else {
            float interpolated = interpolator.getInterpolation((milliseconds - startMillis) / duration);
            // Example: fading from 255 to 0 over 0 to 1000 ms with a linear interpolator gives 255
            // + (-255 × 0.5) = 127.5 at 500 ms, truncated to 127.
            particle.alpha = (int) (initialValue + valueIncrement * interpolated);
        }
    }
}
