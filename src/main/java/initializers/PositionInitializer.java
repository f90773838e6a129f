package initializers;

import com.bralerix.effect.Particle;

import java.util.Random;

/**
 * A constant acceleration (px/ms², x and y) that moves the particle's position as it lives, such
 * as a pull down.
 */
public class PositionInitializer implements ParticleInitializer {
    private final float x;
    private final float y;

    public PositionInitializer(float x, float y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public void initialize(Particle particle, Random random) {
        particle.accelerationX = x;
        particle.accelerationY = y;
    }
}
