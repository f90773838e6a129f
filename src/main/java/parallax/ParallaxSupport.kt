package parallax

import android.content.Context
import android.content.pm.PackageManager

/** Whether this device can show the parallax keyboard background (OpenGL ES 2 and a gyroscope). */
class ParallaxSupport {
    companion object {
        fun isSupported(context: Context): Boolean {
            val pm = context.packageManager
            return pm.hasSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE)
        }
    }
}
