/*
 * Gives each emitted particle a random starting scale and, separately, a random starting rotation,
 * each from its own range.
 */
package initializers;

import com.bralerix.effect.Particle;

import java.util.Random;

/**
 * A starting scale between minScale and maxScale, turned by a starting rotation between
 * minRotation and maxRotation degrees.
 */
public class ScaleInitializer implements ParticleInitializer {
    private final float minScale;
    private final float maxScale;
    private final int minRotation;
    private final int maxRotation;

    public ScaleInitializer(float minScale, float maxScale, int minRotation, int maxRotation) {
        this.minScale = minScale;
        this.maxScale = maxScale;
        this.minRotation = minRotation;
        this.maxRotation = maxRotation;
    }

    @Override
    public void initialize(Particle particle, Random random) {
        // nextFloat lies in [0,1), so scale runs from minScale up to just under maxScale.
        particle.scale = minScale + random.nextFloat() * (maxScale - minScale);
        // Min 0 and max 90 yield 0..89, since nextInt excludes its bound; an empty or reversed
        // range yields minRotation.
        particle.initialRotation = maxRotation <= minRotation ? minRotation
                : minRotation + random.nextInt(maxRotation - minRotation);
    }
}
