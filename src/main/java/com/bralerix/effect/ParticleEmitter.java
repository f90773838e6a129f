package com.bralerix.effect;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import initializers.AlphaInitializer;
import initializers.ParticleInitializer;
import initializers.PositionInitializer;
import initializers.RotationInitializer;
import initializers.ScaleInitializer;
import initializers.SpeedInitializer;
import modifiers.FadeModifier;
import modifiers.ParticleModifier;

/**
 * Emits pooled particles into a ParticleField added to the container, driven by a ValueAnimator
 * that runs for one particle lifetime.
 */
public class ParticleEmitter {
    private final ArrayList<Particle> activeParticles = new ArrayList<>();
    private final UpdateTask updater = new UpdateTask(this);
    private ViewGroup container;
    private ParticleField particleView;
    private List<ParticleModifier> particleModifiers;
    private List<ParticleInitializer> initializers;
    private int maxCount;
    private ArrayList<Particle> particlePool;
    private long particleLifetime;
    private ScheduledExecutorService executor;
    private ValueAnimator animator;
    private Random random;
    private int minX, minY;
    private int maxX, maxY;
    private float emissionRate;
    // set values with dp
    private float density;
    private int emittedCount;
    private long emitDuration; // emission stops once this time has passed; -1 means no limit
    private int[] parentLocation;

    // stopped when the container is detached from the window
    private WeakReference<ParticleEmitter> weakEmitter = null;

    /**
     * Elapsed time
     */
    private long elapsedTime = 0;

    // time step of an update tick, in ms
    private static long frameInterval = 33;

    /**
     * Creates an emitter that emits maximum of particleCount,
     * with particles made from bitmap, that stays on screen for duration ms
     *
     * @param parent        container the particles are drawn in
     * @param particleCount maximum number of particles
     * @param bitmap        bitmap drawn for each particle
     * @param duration      particle lifetime in ms
     */
    public ParticleEmitter(ViewGroup parent, int particleCount, Bitmap bitmap, long duration) {
        // The pool is filled after the private constructor sets maxCount. An OutOfMemoryError
        // stops filling early, leaving fewer particles available.
        this(parent, particleCount, duration);

        try {
            for (int i = 0; i < maxCount; i++) {
                particlePool.add(new Particle(bitmap));
            }
        } catch (OutOfMemoryError oom) {

        }

    }

    /**
     * An OutOfMemoryError is swallowed here, and any field not yet assigned stays null.
     */
    private ParticleEmitter(ViewGroup parent, int particleCount, long duration) {
        try {
            random = new Random();
            parentLocation = new int[2];

            // parentLocation must already exist, because attachTo writes the container's window
            // position into it.
            attachTo(parent);

            particleModifiers = new ArrayList<>();
            initializers = new ArrayList<>();

            maxCount = particleCount;
            particlePool = new ArrayList<>();

            particleLifetime = duration;

            // For example, an xdpi of 320 divided by 160 gives 2, so dpToPx(10) returns 20.
            density = parent.getContext().getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT;
        } catch (OutOfMemoryError err) {
        }
    }

    private void startAnimator(Interpolator interpolator, long duration) {
        // The animated value runs from 0 to duration, so updateParticles receives elapsed ms as
        // shaped by the interpolator. For example, linear at 500 of 1000 ms gives t = 500.
        animator = ValueAnimator.ofInt(0, (int) duration);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();

                updateParticles(value);
            }
        });

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cleanup();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                cleanup();
            }
        });

        animator.setInterpolator(interpolator);
        animator.start();
    }

    private void spawnParticle(long t) {
        // The pool must not be empty, or remove(0) throws IndexOutOfBoundsException.
        Particle p = particlePool.remove(0);
        // Reset before the initializers so each one starts from default scale and alpha.
        p.reset();

        // apply initializers to particle
        for (int i = 0; i < initializers.size(); i++) {
            initializers.get(i).initialize(p, random);
        }

        // subtract half of bitmap width so it can be centered
        p.place(particleLifetime, randomInRange(minX, maxX), randomInRange(minY, maxY));
        p.configure(t, particleModifiers);

        activeParticles.add(p);

        emittedCount++;
    }

    /**
     * Updates the position of particles in regard to the time and emits new particles if
     * necessary.<br>
     * Particles are not allocated within this method, they are only updated.
     */
    private void updateParticles(long t) {
        // if emit duration is infinite or not passed
        // and there are available particles left
        // and emission time has come
        while (((emitDuration > 0 && t < emitDuration) || emitDuration == -1)
                && !particlePool.isEmpty() && emittedCount < emissionRate * t) {
            // Spawns while emittedCount is below emissionRate * t, with the rate in particles per
            // ms. For example, 0.02 at t = 500 allows 10. An emitDuration of 0, or any negative
            // value other than -1, never spawns here.
            spawnParticle(t);
        }

        // Same lock that ParticleField.onDraw takes, so drawing never iterates while particles are
        // removed.
        synchronized (activeParticles) {
            for (int i = 0; i < activeParticles.size(); i++) {
                Particle p = activeParticles.get(i);

                if (!p.update(t)) {
                    activeParticles.remove(i);
                    // Step back so the element shifted into slot i is not skipped.
                    i--;
                    particlePool.add(p);
                }
            }
        }

        // postInvalidate is used because it may be called from a non-UI thread.
        particleView.postInvalidate();
    }

    public ParticleEmitter addPosition(float x, float y) {
        initializers.add(new PositionInitializer(x, y));
        return this;
    }

    public ParticleEmitter addAngleRange(float minAngle, float maxAngle, int minAngleVal,
            int maxAngleVal) {
        // keeping min less than max
        while (maxAngleVal < minAngleVal) {
            maxAngleVal += 360;
        }

        initializers.add(new RotationInitializer(dpToPx(minAngle), dpToPx(maxAngle),
                minAngleVal, maxAngleVal));
        return this;
    }

    public ParticleEmitter addSpeedRange(float minSpeed, float maxSpeed) {
        initializers.add(new RotationInitializer(dpToPx(minSpeed), dpToPx(maxSpeed), 0, 360));
        return this;
    }

    public ParticleEmitter addModifier(ParticleModifier m) {
        particleModifiers.add(m);
        return this;
    }

    public void stop() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }

        if (executor != null) {
            try {
                executor.shutdown();
                // Waits up to 3 seconds for running tasks before forcing shutdown.
                if (!executor.awaitTermination(3, TimeUnit.SECONDS)) {
                    executor.shutdownNow();
                }
            } catch (InterruptedException e) {
                executor.shutdownNow();
            }

            cleanup();
        }

        // release bitmaps
        if (!particlePool.isEmpty()) {
            for (Particle p : particlePool) {
                // All particles share one bitmap, so the isRecycled check keeps later iterations
                // from recycling it again.
                if (p.bitmap != null && !p.bitmap.isRecycled()) {
                    p.bitmap.recycle();
                }
            }
        }
    }

    public float dpToPx(float dp) {
        return dp * density;
    }

    /**
     * Any exception is swallowed, so a failed emit shows nothing.
     */
    public void emit(int positionX, int positionY, int count) {
        try {
            emitWithInterpolator(positionX, positionY, count, new LinearInterpolator());
        } catch (Exception e) {
        }
    }

    /**
     * Emits particles from an absolute position with the given interpolator
     *
     * @param positionX    x coordinate in the window
     * @param positionY    y coordinate in the window
     * @param count        number of particles emitted at once
     * @param interpolator interpolator of the animation
     */
    public void emitWithInterpolator(int positionX, int positionY, int count,
            Interpolator interpolator) {
        // A burst still running is ended first, so its cleanup cannot touch the new field.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }

        // set emit origin from absolute position
        setOrigin(positionX, positionY);

        // Each emit restarts counting. Emission ends when the particle lifetime has passed.
        emittedCount = 0;
        emitDuration = particleLifetime;
        for (int i = 0; i < count; i++) {
            if (i >= maxCount) {
                break;
            }

            // The whole burst is spawned at t = 0 and counts toward emittedCount.
            spawnParticle(0);
        }

        // A new field is added per emit; cleanup removes it again.
        particleView = new ParticleField(container.getContext());
        container.addView(particleView);
        // Set before the animator starts, so onDraw never sees a null list.
        particleView.setParticles(activeParticles);

        startAnimator(interpolator, particleLifetime);
    }

    public void emitFrom(View anchor, int count) {
        try {
            emitFromWithInterpolator(anchor, count, new LinearInterpolator());
        } catch (Exception e) {
        }
    }

    /**
     * Emits particles from the center of an anchor view with the given interpolator
     *
     * @param anchor       view the particles start from
     * @param count        number of particles emitted at once
     * @param interpolator interpolator of the animation
     */
    public void emitFromWithInterpolator(View anchor, int count, Interpolator interpolator) {
        // A burst still running is ended first, so its cleanup cannot touch the new field.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }

        // set emit origin from anchor position
        anchorTo(anchor, Gravity.CENTER);

        emittedCount = 0;
        emitDuration = particleLifetime;
        for (int i = 0; i < count; i++) {
            if (i >= maxCount) {
                break;
            }

            spawnParticle(0);
        }

        particleView = new ParticleField(container.getContext());
        container.addView(particleView);
        particleView.setParticles(activeParticles);

        startAnimator(interpolator, particleLifetime);
    }

    public ParticleEmitter addConstantSize(float size, int degree) {
        initializers.add(new ScaleInitializer(size, size, degree, degree));
        return this;
    }

    public ParticleEmitter fadeOut(long startTime) {
        return fadeOutWithInterpolator(startTime, new LinearInterpolator());
    }

    public ParticleEmitter fadeOutWithInterpolator(long startTime, Interpolator interpolator) {
        // Passes the window from particleLifetime - startTime to particleLifetime. For example,
        // lifetime 1000 and startTime 300 give 700 to 1000.
        FadeModifier fm =
                new FadeModifier(255, 0, particleLifetime - startTime, particleLifetime,
                        interpolator);
        particleModifiers.add(fm);

        return this;
    }

    public ParticleEmitter addAlphaRange(int minAlpha, int maxAlpha) {
        initializers.add(new AlphaInitializer(minAlpha, maxAlpha));
        return this;
    }

    public ParticleEmitter attachTo(ViewGroup v) {
        container = v;

        if (container != null) {
            // The window position is read once here; setOrigin and anchorTo subtract it to get
            // container coordinates.
            container.getLocationInWindow(parentLocation);

            container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewDetachedFromWindow(View v) {
                    if (weakEmitter != null && weakEmitter.get() != null) {
                        weakEmitter.get().stop();
                    }
                }

                @Override
                public void onViewAttachedToWindow(View v) {
                }
            });
        }

        return this;
    }

    public ParticleEmitter addConstantSpeed(float speed) {
        initializers.add(new SpeedInitializer(speed, speed));
        return this;
    }

    /**
     * Sets the origin from window coordinates, relative to the container.
     *
     * @param x x coordinate in the window
     * @param y y coordinate in the window
     */
    private void setOrigin(int x, int y) {
        // min equals max, so every particle starts at one point. For example, window x 300 with
        // the container at x 100 gives 200.
        maxX = minX = x - parentLocation[0];
        maxY = minY = y - parentLocation[1];
    }

    /**
     * Anchors particles to a {@link View}.
     *
     * @param anchor  view the particles start from
     * @param gravity position on the anchor
     */
    private void anchorTo(View anchor, int gravity) {
        int[] anchorPosition = new int[2];
        anchor.getLocationInWindow(anchorPosition);

        // LEFT and RIGHT share the CENTER_HORIZONTAL bit, so they are tested first. With
        // Gravity.CENTER neither matches, and the centre branch runs.
        if (hasFlag(gravity, Gravity.LEFT)) {
            minX = anchorPosition[0] - parentLocation[0];
            maxX = minX;
        } else if (hasFlag(gravity, Gravity.RIGHT)) {
            minX = anchorPosition[0] + anchor.getWidth() - parentLocation[0];
            maxX = minX;
        } else if (!hasFlag(gravity, Gravity.CENTER_HORIZONTAL)) {
            // no horizontal gravity: spread over the anchor's width
            minX = anchorPosition[0] - parentLocation[0];
            maxX = anchorPosition[0] + anchor.getWidth() - parentLocation[0];
        } else {
            // For example, an anchor at window x 120 and 50 wide, in a container at x 20, gives
            // 125.
            minX = maxX = anchorPosition[0] + anchor.getWidth() / 2 - parentLocation[0];
        }

        if (hasFlag(gravity, Gravity.TOP)) {
            maxY = minY = anchorPosition[1] - parentLocation[1];
        } else if (hasFlag(gravity, Gravity.BOTTOM)) {
            minY = anchorPosition[1] + anchor.getHeight() - parentLocation[1];
            maxY = minY;
        } else if (!hasFlag(gravity, Gravity.CENTER_VERTICAL)) {
            // no vertical gravity: spread over the anchor's height
            minY = anchorPosition[1] - parentLocation[1];
            maxY = anchorPosition[1] + anchor.getHeight() - parentLocation[1];
        } else {
            minY = maxY = anchorPosition[1] + anchor.getHeight() / 2 - parentLocation[1];
        }
    }

    private int randomInRange(int min, int max) {
        if (min == max) {
            return min;
        }

        // Returns a value from the smaller bound inclusive to the larger exclusive, and accepts
        // the bounds in either order.
        return min < max ? random.nextInt(max - min) + min :
                random.nextInt(min - max) + max;
    }

    private boolean hasFlag(int gravity, int flag) {
        // True only when every bit of flag is set in gravity.
        return (gravity & flag) == flag;
    }

    /**
     * Removes the particle view and moves active particles back to the pool.
     */
    private void cleanup() {
        // Every particle built by the public constructor shares one bitmap, which is kept here so
        // a later emit can draw the particles again.
        container.removeView(particleView);
        particleView = null;

        container.postInvalidate();

        // move active particles to pool
        synchronized (activeParticles) {
            particlePool.addAll(activeParticles);
            activeParticles.clear();
        }
    }

    private static class UpdateTask implements Runnable {
        /**
         * Weak reference, so a pending task does not keep the emitter alive.
         */
        private final WeakReference<ParticleEmitter> emitter;

        public UpdateTask(ParticleEmitter emitter) {
            this.emitter = new WeakReference<>(emitter);
        }

        @Override
        public void run() {
            if (emitter.get() != null) {
                ParticleEmitter em = emitter.get();

                em.updateParticles(em.elapsedTime);
                // Time advances by a fixed 33 ms per run, regardless of the real delay between
                // runs.
                em.elapsedTime += frameInterval;
            }
        }
    }
}
