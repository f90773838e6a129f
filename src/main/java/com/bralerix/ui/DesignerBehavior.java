/*
 * Moves and shrinks an ImageView as the AppBarLayout it depends on collapses. The image slides
 * from the start position and size it first had to a small slot inside the toolbar. On each app
 * bar change the behaviour first captures any start or final values still unset. It then turns the
 * app bar's bottom edge into an expanded fraction and sets X, Y and a square size by linear
 * interpolation.
 */
package com.bralerix.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

public class DesignerBehavior extends CoordinatorLayout.Behavior<ImageView> {
    private static final String TAG = "behavior";

    private final Context mContext;
    private int mToolbarWidth;

    /**
     * App bar height at the first callback, taken as the fully expanded height.
     */
    private int mDependencyStartHeight;

    private int mStartXPosition;
    private int mFinalXPosition;

    private int mStartYPosition;
    private int mFinalYPosition;

    private int mStartHeight;
    private int mFinalHeight;

    private int mToolbarHeight;

    /**
     * The Context and AttributeSet constructor lets the behaviour be created from a layout
     * attribute. Only the context is kept, for resource lookups.
     */
    public DesignerBehavior(Context context, AttributeSet attrs) {
        mContext = context;
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, ImageView child, View dependency) {
        return dependency instanceof AppBarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, ImageView child,
            View dependency) {
        maybeInitProperties(child, dependency);

        // Example: status bar 24, toolbar 56 and start height 280 give a distance of 200. A bottom
        // edge at 180 gives y = 100 and a fraction of 0.5. At full collapse y is 0, so every value
        // reaches its final target.
        final int y =
                (dependency.getBottom() - getStatusBarHeight() - mToolbarHeight);
        final int distance = mDependencyStartHeight - getStatusBarHeight() - mToolbarHeight;
        float expandedPercentageFactor = (float) y / (float) distance;

        float distanceYToSubtract =
                ((mStartYPosition - mFinalYPosition)
                        * (1f - expandedPercentageFactor));

        float distanceHorizontal =
                ((mStartXPosition - mFinalXPosition)
                        * (1f - expandedPercentageFactor));

        // Example: a start size of 200, a final size of 40 and a fraction of 0.5 subtract 80,
        // leaving 120.
        float heightToSubtract = ((mStartHeight - mFinalHeight) * (1f - expandedPercentageFactor));

        child.setY(mStartYPosition - distanceYToSubtract);
        child.setX(mStartXPosition - distanceHorizontal);

        CoordinatorLayout.LayoutParams lp =
                (CoordinatorLayout.LayoutParams) child.getLayoutParams();

        // Width and height are both derived from mStartHeight, so the image stays square.
        lp.width = (int) (mStartHeight - heightToSubtract);
        lp.height = (int) (mStartHeight - heightToSubtract);

        child.setLayoutParams(lp);

        return true;
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, ImageView child, int layoutDirection) {
        return super.onLayoutChild(parent, child, layoutDirection);
    }

    /**
     * Zero means "not captured yet", so each field is read on the first call that finds it 0, and
     * a value that really is 0 is read again on later calls. The final Y centres the final-size
     * image vertically in the toolbar below the status bar.
     */
    private void maybeInitProperties(ImageView child, View dependency) {
        if (mToolbarHeight == 0) {
            Toolbar toolbar = dependency.findViewById(R.id.toolbar);
            if (toolbar != null) {
                mToolbarHeight = toolbar.getHeight();
                mToolbarWidth = toolbar.getWidth();
            }
        }

        if (mFinalHeight == 0) {
            mFinalHeight = mContext.getResources()
                    .getDimensionPixelOffset(R.dimen.designer_avatar_min_size);
        }

        if (mStartYPosition == 0) {
            mStartYPosition = (int) child.getY();
        }

        if (mFinalYPosition == 0) {
            mFinalYPosition = getStatusBarHeight()
                    + (mToolbarHeight - mFinalHeight) / 2;
        }

        if (mStartHeight == 0) {
            mStartHeight = child.getHeight();
        }

        if (mStartXPosition == 0) {
            mStartXPosition = (int) child.getX();
        }

        if (mDependencyStartHeight == 0) {
            mDependencyStartHeight = dependency.getHeight();
        }

        if (mFinalXPosition == 0) {
            mFinalXPosition = mToolbarHeight +
                    mContext.getResources()
                            .getDimensionPixelOffset(R.dimen.abc_action_bar_content_inset_material);
            // In right-to-left layouts the final X is mirrored across the toolbar width. Example:
            // width 1080, X 200 and final size 40 give 840.
            if (ViewCompat.getLayoutDirection(child) == ViewCompat.LAYOUT_DIRECTION_RTL) {
                mFinalXPosition = mToolbarWidth - mFinalXPosition - mFinalHeight;
            }
        }
    }

    /**
     * Looks up the platform dimension by name and returns 0 when it is absent.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = mContext.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
}
