package com.bralerix.ui;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

/**
 * Base of the app's screens: colours the status bar before the content is set. Subclasses pick
 * the colour (getStatusBarColor) or style the bar themselves (initStatusBar).
 */
public class SkinActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar();
    }

    /**
     * Draws the system bar backgrounds and paints the status bar in getStatusBarColor().
     */
    public void initStatusBar() {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getStatusBarColor());
    }

    /** The status bar colour as a colour value (not a resource id). */
    protected int getStatusBarColor() {
        return getResources().getColor(R.color.app_main_color);
    }
}
