// Stand-in for the parallax renderer's tilt sensor (the GL parallax engine is not rebuilt here):
// reports the gyroscope's rotation rates to one listener while started.
package parallaxsensor;

import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ParallaxSensor {
    private final SensorManager mSensorManager;
    private SensorEventListener mListener;

    public ParallaxSensor(SensorManager sensorManager) {
        mSensorManager = sensorManager;
    }

    public void start(SensorEventListener listener) {
        stop();
        Sensor gyroscope = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        if (gyroscope != null) {
            mListener = listener;
            mSensorManager.registerListener(listener, gyroscope, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void stop() {
        if (mListener != null) {
            mSensorManager.unregisterListener(mListener);
            mListener = null;
        }
    }
}
