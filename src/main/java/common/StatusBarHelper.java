/*
 * Clears the translucent status bar flag and lets the window draw the bar background, so the
 * colour set next is shown. From API 23 the light-status-bar flag is ORed into the current system
 * UI flags, so the flags already set stay on.
 */
package common;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

/** The home screen's status bar: its light background colour with dark icons. */
public class StatusBarHelper {

    public static void applyStatusBar(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(activity, R.color.home_status_bar));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
