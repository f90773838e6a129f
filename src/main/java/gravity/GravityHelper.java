package gravity;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.bralerix.gravity.GravityView;

import theme.Theme2;

/**
 * Feeds the accelerometer to a GravityView and starts or stops it with the keyboard.
 */
public class GravityHelper implements SensorEventListener {
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private GravityView gravityView;

    public void init(Context context, Theme2 theme, GravityView view) {
        gravityView = view;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        resume();
    }

    public void pause() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        if (gravityView != null) {
            gravityView.stop();
        }
    }

    public void resume() {
        if (sensorManager != null && accelerometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        }
        if (gravityView != null) {
            gravityView.start();
        }
    }

    public void destroy() {
        pause();
        sensorManager = null;
        accelerometer = null;
        gravityView = null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (gravityView != null) {
            // The sensor's x is positive when the left edge is lowest, so it is negated to pull
            // leftwards in view coordinates; y is positive when upright, pulling down the screen.
            gravityView.setGravity(-event.values[0], event.values[1], event.values[2]);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
