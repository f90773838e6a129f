// Stand-in for the GL parallax engine (a renderer, not rebuilt here): shows the image's front layer
// on the surface view and shifts it against the device's tilt while resumed.
package parallaxengine;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.zalrara.parallax.image.feature.parallax.engine.gl.ParallaxSurfaceView;
import com.zalrara.parallax.image.feature.parallax.model.ParallaxImage;

import parallaxsensor.ParallaxSensor;

public class ParallaxEngine implements SensorEventListener {
    private static final float MAX_SHIFT_DP = 12f;

    private final ParallaxSurfaceView mView;
    private final ParallaxSensor mSensor;
    private final float mMaxShift;

    public ParallaxEngine(ParallaxSurfaceView view, ParallaxSensor sensor, Context context) {
        mView = view;
        mSensor = sensor;
        mMaxShift = MAX_SHIFT_DP * context.getResources().getDisplayMetrics().density;
        mSensor.start(this);
    }

    public void setImage(ParallaxImage image) {
        mView.post(() -> {
            if (image.getLayers().length > 0) {
                mView.setImageBitmap(image.getLayers()[image.getLayers().length - 1]);
            }
        });
    }

    public void resume() {
        mSensor.start(this);
    }

    public void pause() {
        mSensor.stop();
    }

    public void destroy() {
        mSensor.stop();
        mView.setImageDrawable(null);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The rotation rates around x and y move the layer, kept within its largest shift.
        float x = clamp(mView.getTranslationX() + event.values[1] * 2f);
        float y = clamp(mView.getTranslationY() + event.values[0] * 2f);
        mView.setTranslationX(x);
        mView.setTranslationY(y);
    }

    private float clamp(float value) {
        return Math.max(-mMaxShift, Math.min(mMaxShift, value));
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
