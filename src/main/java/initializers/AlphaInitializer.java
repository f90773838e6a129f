/*
 * Gives each emitted particle a random starting alpha drawn from the configured range.
 */
package initializers;

import com.bralerix.effect.Particle;

import java.util.Random;

/** A starting alpha between minAlpha and maxAlpha. */
public class AlphaInitializer implements ParticleInitializer {
    private final int minAlpha;
    private final int maxAlpha;

    public AlphaInitializer(int minAlpha, int maxAlpha) {
        this.minAlpha = minAlpha;
        this.maxAlpha = maxAlpha;
    }

    @Override
    public void initialize(Particle particle, Random random) {
        // With min 100 and max 200 the alpha falls in 100..199, since nextInt excludes its bound;
        // an empty or reversed range yields minAlpha.
        particle.alpha = maxAlpha <= minAlpha ? minAlpha : minAlpha + random.nextInt(maxAlpha - minAlpha);
    }
}
