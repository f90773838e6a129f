/*
 * Draws a light sweep across a button: a flash image is masked by a view-sized white bitmap and
 * moved sideways by a repeating animator. onSizeChanged scales the flash image to the view height
 * and builds the white mask, onDraw composites both in an offscreen layer, and the animator's
 * update listener moves the shared left offset and invalidates. Touch state and the running flag
 * are read only when the animation repeats, so pressing or stopping takes effect at the next
 * cycle.
 */
package com.bralerix.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatButton;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

/**
 * A Button add flash animation.</p>
 */

public class FlashButton extends AppCompatButton {

    /**
     * Flash image; replaced by a copy scaled to the view height in onSizeChanged.
     */
    private Bitmap flashBgBitmap;
    private float left;
    /**
     * Distance covered per sweep, the view width plus two flash widths, set in onSizeChanged.
     */
    private float travelDistance;
    /**
     * White view-sized mask; null until the first positive size, and onDraw adds nothing while it
     * is null.
     */
    private Bitmap mBitmap;
    private Paint mPaint;
    private PorterDuffXfermode porterDuffXfermode;
    /**
     * Read only when the animator is first built, so it must be set before the first
     * startAnimation call to take effect.
     */
    private int repeatCount = ValueAnimator.INFINITE;
    private ValueAnimator mValueAnimator;
    /**
     * Set by onTouchEvent and read on each repeat to choose the blend mode for the next cycle.
     */
    private boolean isTouching;

    /**
     * Cleared by stopAnimation; the repeat listener cancels the animator when it finds this false,
     * so a sweep in progress finishes first.
     */
    private boolean isAnimRunning;//是否允许动画执行

    public FlashButton(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.borderlessButtonStyle);

        Drawable flashDrawable = context.getResources().getDrawable(R.drawable.ws_mg);

        flashBgBitmap = drawableToBitmap(flashDrawable);

        left = -flashBgBitmap.getWidth() * 0.8f;

        // SRC_IN keeps the white mask only where the flash image has alpha, so the sweep takes the
        // flash image's shape in white.
        porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.WHITE);
    }

    // drawble 转 bitmap
    public Bitmap drawableToBitmap(Drawable drawable)
    {
        // A BitmapDrawable's own bitmap is returned as is; other drawables are rendered at their
        // intrinsic size, in ARGB_8888 unless the drawable reports itself opaque, when RGB_565 is
        // used.
        if (drawable instanceof BitmapDrawable)
        {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        else
        {
            int intrinsicWidth = drawable.getIntrinsicWidth();
            int intrinsicHeight = drawable.getIntrinsicHeight();
            Bitmap bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight,
                    drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888: Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
            drawable.draw(canvas);
            return bitmap;
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();

        // Cancelling stops update callbacks after detach; nulling lets a later startAnimation
        // build a fresh animator with the current repeat count.
        if (mValueAnimator != null)
        {
            mValueAnimator.cancel();
            mValueAnimator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        if (mBitmap != null)
        {
            // The offscreen layer covers only the left 90% of the width, so the sweep is clipped
            // before the right edge.
            int layerId = canvas.saveLayer(0, 0, getWidth() * 0.9f, getHeight(), mPaint, Canvas.ALL_SAVE_FLAG);

            // draw flash bitmap
            canvas.drawBitmap(flashBgBitmap, left, 0, mPaint);

            // draw dst bitmap
            mPaint.setXfermode(porterDuffXfermode);
            // Drawn second with the blend mode: SRC_IN leaves white where the flash was drawn,
            // while CLEAR, chosen while pressed, erases the whole layer so no sweep shows.
            canvas.drawBitmap(mBitmap, 0, 0, mPaint);

            // restore
            mPaint.setXfermode(null);
            // Compositing the layer back puts the masked sweep over the text and background
            // already drawn by super.onDraw.
            canvas.restoreToCount(layerId);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        if (w > 0 && h > 0)
        {
            // for zoom flash bitmap
            float zoomRatio = (float) (h) / flashBgBitmap.getHeight();

            // Heights over ten times the image height are skipped entirely, leaving the flash
            // image and mask from the previous size, or none at all.
            if (zoomRatio > 10)
                return;

            // Width scales by the same ratio to keep the aspect: a 20x40 image in a 120-pixel-high
            // view gives ratio 3 and a 60x120 copy.
            int zoomSizeWidth = (int) (flashBgBitmap.getWidth() * zoomRatio);
            int zoomSizeHeight = h;

            int width = flashBgBitmap.getWidth();
            int height = flashBgBitmap.getHeight();
            Matrix matrix = new Matrix();
            matrix.postScale((float) zoomSizeWidth / width, (float) zoomSizeHeight / height);
            // The scaled copy replaces the field, so the next size change scales from this copy;
            // the ratio is recomputed from its height, so the result still matches the new height.
            flashBgBitmap = Bitmap.createBitmap(flashBgBitmap, 0, 0, width, height, matrix, true);

            // Example: a 300-wide view with a 60-wide flash gives 420.
            travelDistance = w + flashBgBitmap.getWidth() * 2;

            // The mask is rebuilt at every size change and filled white by mPaint.
            mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(mBitmap);
            canvas.drawRect(new RectF(0, 0, w, h), mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        int action = event.getAction();
        switch (action)
        {
            case MotionEvent.ACTION_DOWN:
                isTouching = true;
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isTouching = false;
                break;
        }
        // Only the press state is recorded; returning the super result leaves click handling
        // unchanged.
        return super.onTouchEvent(event);
    }

    public void setRepeatCount(int repeatCount)
    {
        this.repeatCount = repeatCount;
    }

    // start anim
    public void startAnimation()
    {

        isAnimRunning = true;

        // The animator is configured once; later calls start the same instance, so listeners are
        // not added twice.
        if (mValueAnimator == null)
        {
            mValueAnimator = ValueAnimator.ofFloat(0, 1);
            mValueAnimator.addUpdateListener(
                    new ValueAnimator.AnimatorUpdateListener()
                    {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation)
                        {
                            // 0 ~ 0.3 真正有效时间
                            float currentFraction = animation.getAnimatedFraction();
                            // Only the first 30% of each 3000 ms cycle, about 900 ms, moves the
                            // flash; for the rest of the cycle left stays unchanged, which acts as
                            // a pause between sweeps.
                            if (currentFraction < 0.3f)
                            {
                                // Example with flash width 60 and travel 420: fraction 0 gives -6,
                                // 0.1 gives 120, and near 0.3 about 372, past a 300-wide view.
                                left = -flashBgBitmap.getWidth() * 0.1f +
                                        travelDistance * animation.getAnimatedFraction() * 3;
                                invalidate();
                            }
                        }
                    });
            mValueAnimator.addListener(
                    new AnimatorListenerAdapter()
                    {

                        @Override
                        public void onAnimationRepeat(Animator animation)
                        {
                            // When stopAnimation has cleared the flag, the animator is cancelled
                            // here, at a cycle boundary.
                            if (isAnimRunning)
                            {
                                // A new mode is picked per cycle from the press state; onDraw
                                // reads this field on every frame.
                                porterDuffXfermode = new PorterDuffXfermode(isTouching ?
                                        PorterDuff.Mode.CLEAR : PorterDuff.Mode.SRC_IN);
                            }
                            else
                                animation.cancel();
                        }
                    }
            );

            // INFINITE by default; with a finite count the sweep ends after that many repeats.
            mValueAnimator.setRepeatCount(repeatCount);
            mValueAnimator.setRepeatMode(ValueAnimator.RESTART);
            mValueAnimator.setDuration(3000).setInterpolator(new LinearInterpolator());
        }

        mValueAnimator.start();

    }

    /**
     * Does not cancel the animator itself; the current cycle runs to its end and the repeat
     * listener cancels it.
     */
    public void stopAnimation()
    {
        isAnimRunning = false;
    }
}
