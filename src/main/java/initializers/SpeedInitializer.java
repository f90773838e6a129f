/*
 * Gives each emitted particle a random turning speed from the configured range.
 */
package initializers;

import com.bralerix.effect.Particle;

import java.util.Random;

/** A turning speed between minSpeed and maxSpeed degrees per second. */
public class SpeedInitializer implements ParticleInitializer {
    private final float minSpeed;
    private final float maxSpeed;

    public SpeedInitializer(float minSpeed, float maxSpeed) {
        this.minSpeed = minSpeed;
        this.maxSpeed = maxSpeed;
    }

    @Override
    public void initialize(Particle particle, Random random) {
        // Min 10 and max 30 give a speed from 10 up to just under 30, since nextFloat lies in
        // [0,1).
        particle.rotationSpeed = minSpeed + random.nextFloat() * (maxSpeed - minSpeed);
    }
}
