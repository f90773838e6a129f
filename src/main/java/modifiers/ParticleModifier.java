package modifiers;

import com.bralerix.effect.Particle;

/**
 * Changes a particle as it lives, on each update.
 */
public interface ParticleModifier {
    /**
     * @param particle     the particle to change
     * @param milliseconds time since the particle started
     */
    void apply(Particle particle, long milliseconds);
}
