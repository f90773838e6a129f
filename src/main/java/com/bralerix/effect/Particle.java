package com.bralerix.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.util.List;

import modifiers.ParticleModifier;

/**
 * Holds properties of a particle and draws itself to the provided {@link Canvas}.
 */
public class Particle {
    private Matrix matrix;
    protected Bitmap bitmap;
    private Paint paint;
    private List<ParticleModifier> modifiers;

    // bitmap center
    private int pivotX;
    private int pivotY;

    protected long startTime;
    private long lifetime; // in ms

    // initial values
    private float startX;
    private float startY;

    // current position
    public float positionX;
    public float positionY;

    // deltas affecting position
    public float accelerationX;
    public float accelerationY;
    public float velocityX = 0;
    public float velocityY = 0;

    // scale applied when drawing
    public float scale = 1;

    // alpha applied when drawing
    public int alpha = 255;

    public float scaleFactor = 1.0f;

    public float initialRotation = 0;
    public float rotationSpeed = 0;
    private float rotation;

    protected Particle() {
        matrix = new Matrix();
        paint = new Paint();
    }

    public Particle(Bitmap b) {
        this();
        bitmap = b;
    }

    /**
     * Sets the particle's start time and the modifiers applied on each update.
     *
     * @param t start time in ms
     * @param m modifiers to apply
     */
    public Particle configure(long t, List<ParticleModifier> m) {
        startTime = t;
        modifiers = m;

        return this;
    }

    public void place(long duration, float x, float y) {
        // Integer division: a 41 px wide bitmap gives a pivot of 20.
        pivotX = bitmap.getWidth() / 2;
        pivotY = bitmap.getHeight() / 2;

        // Positions store the bitmap's top-left corner, so (x, y) becomes its centre. For example,
        // a 40x30 bitmap placed at (100, 100) is stored at (80, 85).
        startX = positionX = x - pivotX;
        startY = positionY = y - pivotY;

        lifetime = duration;
    }

    public void draw(Canvas c) {
        matrix.reset();

        // Rotate and scale about the pivot before translating, so the bitmap turns and grows
        // around its own centre. Translating first would move the pivot away from the bitmap.
        matrix.postRotate(rotation, pivotX, pivotY);
        matrix.postScale(scale, scale, pivotX, pivotY);

        matrix.postTranslate(positionX, positionY);

        paint.setAlpha(alpha);

        c.drawBitmap(bitmap, matrix, paint);
    }

    /**
     * Only scale, alpha and scaleFactor return to defaults. Velocity, acceleration and rotation
     * keep earlier values unless an initializer sets them.
     */
    public void reset() {
        scale = 1;
        alpha = 255;

        scaleFactor = 1f;
    }

    public boolean update(long t) {
        long dt = t - startTime;

        // A dt equal to lifetime still updates. The particle expires only once dt is strictly past
        // it.
        if (dt > lifetime) {
            return false;
        }

        // update position and rotation
        // to keep speed independent of ticks, multiply values by dt
        positionX = startX + (velocityX * dt) + (accelerationX * dt * dt);
        positionY = startY + (velocityY * dt) + (accelerationY * dt * dt);
        // rotationSpeed is degrees per second. For example, 90 at dt 500 adds 45 degrees.
        rotation = initialRotation + rotationSpeed * dt / 1000;

        // apply modifiers
        for (int i = 0; i < modifiers.size(); i++) {
            modifiers.get(i).apply(this, dt);
        }

        return true;
    }
}
