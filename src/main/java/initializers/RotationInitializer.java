package initializers;

import com.bralerix.effect.Particle;

import java.util.Random;

/**
 * A starting velocity: a speed between minSpeed and maxSpeed (px/ms) in a direction between
 * minAngle and maxAngle (degrees, 0 pointing right, clockwise).
 */
public class RotationInitializer implements ParticleInitializer {
    private final float minSpeed;
    private final float maxSpeed;
    private final int minAngle;
    private final int maxAngle;

    public RotationInitializer(float minSpeed, float maxSpeed, int minAngle, int maxAngle) {
        this.minSpeed = minSpeed;
        this.maxSpeed = maxSpeed;
        this.minAngle = minAngle;
        this.maxAngle = maxAngle;
    }

    @Override
    public void initialize(Particle particle, Random random) {
        float speed = minSpeed + random.nextFloat() * (maxSpeed - minSpeed);
        int angle = maxAngle <= minAngle ? minAngle : minAngle + random.nextInt(maxAngle - minAngle);
        double radians = Math.toRadians(angle);
        particle.velocityX = (float) (speed * Math.cos(radians));
        particle.velocityY = (float) (speed * Math.sin(radians));
    }
}
