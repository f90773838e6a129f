package tools;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.bralerix.application.AppHolder;

public final class SensorUtils {

    private SensorUtils() {
    }

    /** True when the device has the rotation sensors the parallax background follows. */
    public static boolean isSupported() {
        SensorManager manager = (SensorManager) AppHolder.getInstance().getContext()
                .getSystemService(Context.SENSOR_SERVICE);
        return manager != null && manager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR) != null;
    }
}
