/*
 * Draws particles from a list handed in by setParticles; ParticleEmitter passes its
 * active-particle list here and removes or returns particles while holding that list's lock.
 */
package com.bralerix.effect;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * A view that draws {@link Particle}s.<br>
 * Internally used by {@link ParticleEmitter}.
 */
class ParticleField extends View {
    private ArrayList<Particle> particles;

    public ParticleField(Context context) {
        super(context);
    }

    public ParticleField(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ParticleField(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
    }

    public void setParticles(ArrayList<Particle> particles) {
        this.particles = particles;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Locks the same list the emitter locks while updating, so no particle is removed
        // mid-draw; setParticles must run first, as locking a null reference throws.
        synchronized (particles) {
            for (int i = 0; i < particles.size(); i++) {
                particles.get(i).draw(canvas);
            }
        }
    }
}
