package initializers;

import com.bralerix.effect.Particle;

import java.util.Random;

/**
 * Sets a particle's starting values when it is emitted.
 */
public interface ParticleInitializer {
    void initialize(Particle particle, Random random);
}
