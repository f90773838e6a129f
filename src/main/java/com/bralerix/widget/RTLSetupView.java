/*
 * Draws a setup illustration: a white card with an icon and bold text, plus one of two animated
 * demos chosen by useLayoutStyle. In layout style a knob slides along a bar, with an image
 * attached to it. Otherwise an outline circle gains a filled dot and an image changes scale, both
 * driven by currentPosition. Callers chain the setters, then call reload, whose posted loadBitmaps
 * decodes the icon, mirrors the image for right-to-left and sets the end positions. startAnimation
 * then posts runAnimation, and each update changes currentPosition and progressFraction and
 * redraws. onRtlPropertiesChanged sets the direction that flips every horizontal coordinate.
 */
package com.bralerix.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

import util.DensityUtils;

public class RTLSetupView extends View {

    /**
     * These dp sizes are converted to pixels in field initializers, which Java runs after the View
     * constructor has stored the context, so getContext() is usable here.
     */
    private int textSize = DensityUtils.dpToPx(getContext(), 16);

    private final int iconSize = DensityUtils.dpToPx(getContext(), 28);
    private final int iconMarginStart = DensityUtils.dpToPx(getContext(), 9);

    private final int textGap = DensityUtils.dpToPx(getContext(), 9);

    private final int barStartMargin = DensityUtils.dpToPx(getContext(), 21);
    private final int barWidth = DensityUtils.dpToPx(getContext(), 32);
    private final int barHeight = DensityUtils.dpToPx(getContext(), 14);

    private final int knobRadius = DensityUtils.dpToPx(getContext(), 10);
    private final int padding = DensityUtils.dpToPx(getContext(), 12);

    private final int switchWidth = DensityUtils.dpToPx(getContext(), 44);
    private final int knobGap = DensityUtils.dpToPx(getContext(), 21);
    private final int knobDiameter = DensityUtils.dpToPx(getContext(), 16);
    private final int dotDiameter = DensityUtils.dpToPx(getContext(), 10);

    private String text;
    private int iconResId;

    private boolean isRtl;

    private Bitmap iconBitmap;
    private Bitmap imageBitmap;
    private Rect iconRect;
    private float textX, textY;
    private TextPaint textPaint;

    /**
     * In layout style these are the knob's center x in pixels at the two ends of the bar;
     * otherwise they are the fixed values 100 and 85, which drawImage and drawOutlineCircle read
     * as a scale out of 100.
     */
    private int startPosition;
    private int endPosition;

    /**
     * The knob x or scale value currently drawn; in layout style 0 also means nothing is
     * positioned yet, and onDraw then stops after the text.
     */
    private int currentPosition;

    private boolean isAnimating;
    private int travelDistance = 0;

    private boolean useLayoutStyle = true;

    /**
     * Share of the travel covered from start toward end, from 0 at the start to 1 at the end,
     * recomputed on every animation frame.
     */
    private float progressFraction;

    public RTLSetupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RTLSetupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Not re-entrant: a call during a run returns at once, and onAnimationEnd clears the flag;
     * resetting currentPosition to 0 makes any redraw before the first update skip the
     * layout-style bar and knob.
     */
    private void runAnimation() {
        if (isAnimating) {
            return;
        }
        isAnimating = true;
        currentPosition = 0;
        ValueAnimator animator;
        animator = ValueAnimator.ofInt(startPosition, endPosition);
        animator.setDuration(900);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        // Five repeats in REVERSE mode give six 900 ms passes, start to end and back three times,
        // so a run lasts 5.4 s after the 300 ms delay and finishes on startPosition.
        animator.setRepeatCount(5);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                isAnimating = false;
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentPosition = (Integer) animation.getAnimatedValue();
                int offset;
                // In RTL the end lies left of the start, so offset and travel are both flipped and
                // the fraction still rises from 0 to 1; with the non-layout values 100 and 85, the
                // LTR branch divides two negative numbers instead.
                if (isRtl) {
                    offset = startPosition - currentPosition;
                    travelDistance = startPosition - endPosition;
                } else {
                    offset = currentPosition - startPosition;
                    travelDistance = endPosition - startPosition;
                }
                // Example in layout style at one pixel per dp: travel = barWidth - 2 * knobRadius
                // = 32 - 20 = 12, so a value 4 px past the start gives 4 / 12 = 0.33, and the knob
                // is drawn where the animator put it.
                progressFraction = offset / (float) travelDistance;
                // snap the knob to either end near the extremes
                if (progressFraction >= 0.73) {
                    // With 100 to 85, an animated 89 gives 11 / 15 = 0.733 and snaps to 85, while
                    // 90 gives 0.667 and is drawn as is.
                    currentPosition = endPosition;
                } else if (progressFraction <= 0.27) {
                    currentPosition = startPosition;
                }
                invalidate();
            }
        });
        animator.setStartDelay(300);
        animator.start();
    }

    /**
     * The rectangle is computed on the first draw that has a bitmap and is reused afterwards, so
     * it keeps the height and direction of that moment: iconSize square, vertically centered,
     * padding + iconMarginStart in from the left in LTR or from the right in RTL.
     */
    private void drawIcon(Canvas canvas) {
        if (iconBitmap == null) {
            return;
        }
        if (iconRect == null) {
            int top = (getMeasuredHeight() - iconSize) / 2;
            int start, end;
            if (isRtl) {
                end = getWidth() - padding - iconMarginStart;
                start = end - iconSize;
            } else {
                start = padding + iconMarginStart;
                end = start + iconSize;
            }
            iconRect = new Rect(start, top, end, top + iconSize);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawBitmap(iconBitmap, null, iconRect, paint);
    }

    /**
     * Paint and position are built once, on the first draw with non-empty text, and reused; later
     * text or width changes draw at the old position.
     */
    private void drawText(Canvas canvas) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (textPaint == null) {
            textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setTextSize(textSize);
            textPaint.setColor(Color.BLACK);
            textPaint.setTypeface(Typeface.DEFAULT_BOLD);
            Rect textBound = new Rect();
            textPaint.getTextBounds(text, 0, text.length(), textBound);
            if (isRtl) {
                textX = getWidth() - (padding + iconMarginStart + iconSize + textGap) - textBound.width();
            } else {
                textX = padding + iconMarginStart + iconSize + textGap;
            }
            // The baseline is the bounds height plus half of the spare height minus the font
            // descent; for example, view height 100, bounds height 20 and descent 4 give 20 + 40 -
            // 4 = 56.
            textY = textBound.height() + ((getHeight() - textBound.height()) / 2f) - textPaint.getFontMetrics().descent;
        }
        canvas.drawText(text, textX, textY, textPaint);
    }

    /**
     * The circle center lies padding + knobGap + knobDiameter / 2 from the left in RTL, or that
     * far from the right otherwise; at one pixel per dp that is 12 + 21 + 8 = 41, or 259 in a view
     * 300 wide.
     */
    private void drawOutlineCircle(Canvas canvas) {

        int knobCenterX = padding + knobGap + knobDiameter / 2;
        if (!isRtl) {
            knobCenterX = getWidth() - knobCenterX;
        }
        int knobCenterY = getHeight() / 2;

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.app_main_color));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DensityUtils.dpToPx(getContext(), 2));
        canvas.drawCircle(knobCenterX, knobCenterY, knobDiameter / 2, paint);
        // While the animation runs with 100 to 85, values up to 89 only arise through the snap to
        // 85, so the dot shows at the end of each forward pass.
        if (currentPosition <= 89) {
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(knobCenterX, knobCenterY, dotDiameter / 2, paint);
        }
    }

    /**
     * The image's left edge is the circle center in LTR, and in RTL the image ends there; its top
     * is the vertical middle, so it hangs below and beside the circle.
     */
    private void drawImage(Canvas canvas) {
        if (imageBitmap == null) {
            return;
        }
        int circleCenterX;
        int imageLeft;
        circleCenterX = padding + knobGap + knobDiameter / 2;
        if (isRtl) {
            imageLeft = circleCenterX - switchWidth;
        } else {
            circleCenterX = getWidth() - circleCenterX;
            imageLeft = circleCenterX;
        }

        int imageTop = getHeight() / 2;
        // The scale is currentPosition / 100, clamped: below 0.9 it becomes 0.9 and above 0.93 it
        // becomes 1, so 85 draws at 0.9, 92 at 0.92 and 100 at full size.
        float progress = currentPosition / 100.0f;
        if (progress < 0.9) {
            progress = 0.9f;
        } else if (progress > 0.93f) {
            progress = 1f;
        }
        if (progress < 0.87) {
            progress = 0.87f;
        }
        // A square side; for example, a switchWidth of 44 px at 0.9 gives 39.6, truncated to 39
        // px.
        int size = (int) (switchWidth * (double) progress);
        Rect dst = new Rect(imageLeft, imageTop, imageLeft + size, imageTop + size);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setFilterBitmap(true);
        canvas.drawBitmap(imageBitmap, null, dst, paint);
    }

    /**
     * A switchWidth square that hangs from the vertical middle, with its left edge on the knob
     * center in LTR and its right edge there in RTL, so it moves with the knob.
     */
    private void drawImageAtProgress(Canvas canvas) {
        if (imageBitmap == null) {
            return;
        }

        int imageLeft = currentPosition - (isRtl ? switchWidth : 0);
        int imageTop = getHeight() / 2;
        Rect dst = new Rect(imageLeft, imageTop, imageLeft + switchWidth, imageTop + switchWidth);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setFilterBitmap(true);
        canvas.drawBitmap(imageBitmap, null, dst, paint);
    }

    /**
     * The bar lies on the left in RTL and on the right otherwise, barStartMargin inside the
     * padding and vertically centered; initPositions keeps the knob center knobRadius inside both
     * of its ends.
     */
    private void drawBar(Canvas canvas) {
        int barRight, barLeft;
        if (isRtl) {
            barLeft = padding + barStartMargin;
            barRight = barLeft + barWidth;
        } else {
            barRight = getWidth() - padding - barStartMargin;
            barLeft = barRight - barWidth;
        }
        int barTop = (getHeight() - barHeight) / 2;
        int barBottom = barTop + barHeight;

        RectF rectF = new RectF(barLeft, barTop, barRight, barBottom);
        // The corner radii are 7 dp horizontally and 6 dp vertically.
        canvas.drawRoundRect(rectF, DensityUtils.dpToPx(getContext(), 7), DensityUtils.dpToPx(getContext(), 6), createBarPaint(progressFraction));
    }

    private void drawKnob(Canvas canvas) {
        // The knob is a filled circle of knobRadius whose center follows the animated x on the
        // vertical middle.
        int centerX = currentPosition;
        int centerY = getHeight() / 2;
        canvas.drawCircle(centerX, centerY, knobRadius, createKnobPaint(progressFraction));
    }

    /**
     * A white rectangle inset by padding on every side; everything else is drawn over it.
     */
    private void drawBackground(Canvas canvas) {
        Rect rect = new Rect(
                padding,
                padding,
                getWidth() - padding,
                getHeight() - padding
        );
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(rect, paint);
    }

    private Paint createBarPaint(float progress) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#FFBADEDE"));
        paint.setStyle(Paint.Style.FILL);
        return paint;
    }

    private Paint createKnobPaint(float progress) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.app_main_color));
        paint.setStyle(Paint.Style.FILL);
        return paint;
    }

    /**
     * Reads getWidth(), so it needs a laid-out view. Example, LTR in a 300 px view at one pixel
     * per dp: start = 300 - 12 - 21 - 32 + 10 = 245, end = 300 - 12 - 21 - 10 = 257. In RTL the
     * values are 55 and 43.
     */
    private void initPositions() {
        if (useLayoutStyle) {
            if (isRtl) {
                startPosition = padding + barStartMargin + barWidth - knobRadius;
                endPosition = padding + barStartMargin + knobRadius;
                currentPosition = startPosition;
            } else {
                startPosition = getWidth() - padding - barStartMargin - barWidth + knobRadius;
                endPosition = getWidth() - padding - barStartMargin - knobRadius;
                currentPosition = startPosition;
            }
        } else {
            // Outside layout style these are plain scale values; drawImage divides them by 100.
            startPosition = 100;
            currentPosition = startPosition;
            endPosition = 85;
        }
    }

    /**
     * Decodes the icon, clears isAnimating so a later startAnimation can begin a fresh run,
     * mirrors the image in RTL, then recomputes the positions and redraws.
     */
    private void loadBitmaps() {
        iconBitmap = BitmapFactory.decodeResource(getResources(), iconResId);
        isAnimating = false;
        if (isRtl) {
            if (imageBitmap != null) {
                // mirror the image horizontally for RTL
                Matrix matrix = new Matrix();
                // A scale of -1 on x flips the bitmap horizontally; the new bitmap replaces
                // imageBitmap, so each RTL pass flips whatever bitmap is held at that moment.
                matrix.setScale(-1, 1);
                int width = imageBitmap.getWidth();
                int height = imageBitmap.getHeight();
                imageBitmap = Bitmap.createBitmap(imageBitmap, 0, 0, width, height, matrix, true);
            }
        }
        initPositions();
        invalidate();
    }

    /**
     * The setters return this for chaining and only store values; the icon is decoded in
     * loadBitmaps, while text, image and style are read when drawing.
     */
    public RTLSetupView setIconResId(@DrawableRes int iconResId) {
        this.iconResId = iconResId;
        return this;
    }

    public RTLSetupView setText(String text) {
        this.text = text;
        return this;
    }

    public RTLSetupView setImageBitmap(Bitmap bitmap) {
        this.imageBitmap = bitmap;
        return this;
    }

    public RTLSetupView setUseLayoutStyle(boolean useLayoutStyle) {
        this.useLayoutStyle = useLayoutStyle;
        return this;
    }

    public void startAnimation() {
        // Runs runAnimation later on the UI thread through the view's message queue; calls made
        // while a run is active do nothing.
        post(new Runnable() {
            @Override
            public void run() {
                runAnimation();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The card, icon and text are drawn first on every frame, and the demo parts are drawn
        // over them.
        drawBackground(canvas);
        drawIcon(canvas);
        drawText(canvas);
        if (useLayoutStyle) {
            // In layout style, 0 means the positions are not set yet or a run has only just reset
            // them, so the bar, knob and image are skipped.
            if (currentPosition == 0) {
                return;
            }
            drawBar(canvas);
            drawKnob(canvas);
            drawImageAtProgress(canvas);
        } else {
            drawOutlineCircle(canvas);
            drawImage(canvas);
        }

    }

    @Override
    public void onRtlPropertiesChanged(int layoutDirection) {
        super.onRtlPropertiesChanged(layoutDirection);
        // Only records the direction; positions follow on the next reload, while the cached icon
        // rectangle and text position keep the side on which they were first drawn.
        isRtl = layoutDirection == LAYOUT_DIRECTION_RTL;
    }

    public void reload(boolean isRtlLayout) {
        // Posts loadBitmaps so it runs later on the UI thread, reading isRtl, the image and
        // getWidth() at that time.
        post(new Runnable() {
            @Override
            public void run() {
                loadBitmaps();
            }
        });
    }
}
