/*
 * Draws a row of pill-shaped bars, one per item, and moves a wide bar from one item to the next by
 * resizing two neighbouring bars. Each item owns a slot 2*unit wide, where unit is the view's
 * measured height, read in a runnable posted from init. Within its slot a bar is either unit wide
 * or up to 2*unit wide. updateSegments builds the segments list on its first call and afterwards
 * only resizes the two moving bars. onDraw paints every bar as a pill unit tall, and onMeasure
 * sizes the view to fit itemCount slots once unit is known.
 */
package com.bralerix.inputmethod.keyboard.ui.view.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class TipIndicator extends View {
    /**
     * One bar per item, appended in ascending order by updateSegments, so list index i holds item
     * i's bar.
     */
    private List<IndicatorBar> segments;
    private ValueAnimator animator;
    /**
     * Bar height and pill diameter in pixels. It is zero until the posted runnable in init reads
     * the measured height, and both onDraw and onMeasure treat zero as not ready.
     */
    private int unit = 0;
    private int color = Color.WHITE;
    /**
     * Index of the item that owns the wide bar; the shown code only ever sets it to 0.
     */
    private int currentItem = 0;
    private int itemCount = 10;

    public TipIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TipIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 更新进度条段
     *
     * @param next     是否向下一个移动
     * @param progress 进度(0-100)
     */
    private void updateSegments(boolean next, int progress) {
        // Moving forward, the bar at currentItem - 1 shrinks back toward the left edge of its slot
        // while the bar at currentItem grows from the right edge of its slot. With unit 10,
        // currentItem 3 and progress 40, bar 2 spans 40 to 56 and bar 3 spans 66 to 80.
        if (next) {
            for (int i = 0; i < itemCount; i++) {
                // Bars already in the list are reused and only missing ones are created and
                // appended. Because i rises by one per pass, list index stays equal to item index.
                IndicatorBar currentBar = i < segments.size() ? segments.get(i) : null;
                if (i == currentItem - 1) {
                    // 变小
                    float left = i * 2 * unit;
                    float width = unit + unit * (100 - progress) / 100f;
                    if (currentBar != null) {
                        // 修改frame
                        currentBar.update(left, width);
                        continue;
                    } else {
                        currentBar = new IndicatorBar(left, width);
                    }
                } else if (i == currentItem) {
                    // 变大
                    float width = unit + unit * (progress / 100f);
                    // The growing bar is right-aligned: left is the slot's right edge minus width,
                    // so at progress 100 the bar fills the whole 2*unit slot.
                    float left = i * 2 * unit + unit * 2 - width;
                    if (currentBar != null) {
                        // 修改frame
                        currentBar.update(left, width);
                        continue;
                    } else {
                        currentBar = new IndicatorBar(left, width);
                    }
                } else if (i < currentItem - 1) {
                    // 已经走过的状态
                    if (currentBar != null) {
                        continue;
                    }
                    float left = i * 2 * unit;
                    float width = unit;
                    currentBar = new IndicatorBar(left, width);
                } else if (i > currentItem) {
                    if (currentBar != null) {
                        continue;
                    }
                    float width = unit;
                    float left = i * 2 * unit + unit * 2 - width;
                    currentBar = new IndicatorBar(left, width);
                } else {
                    continue;
                }
                segments.add(currentBar);
            }
        } else {
            // Moving backward mirrors the forward case: currentItem grows from the left edge of
            // its slot while currentItem + 1 shrinks toward its right edge.
            for (int i = 0; i < itemCount; i++) {
                IndicatorBar currentBar = i < segments.size() ? segments.get(i) : null;
                if (i == currentItem) {
                    // 变大
                    float width = unit + unit * (progress / 100f);
                    float left = i * 2 * unit;
                    if (currentBar != null) {
                        currentBar.update(left, width);
                        continue;
                    } else {
                        currentBar = new IndicatorBar(left, width);
                    }
                } else if (i == currentItem + 1) {
                    // 变小
                    float width = unit + unit * ((100 - progress) / 100f);
                    float left = i * 2 * unit + unit * 2 - width;
                    if (currentBar != null) {
                        currentBar.update(left, width);
                        continue;
                    } else {
                        currentBar = new IndicatorBar(left, width);
                    }
                } else if (i < currentItem) {
                    // 已经走过的状态
                    if (currentBar != null) {
                        continue;
                    }
                    float left = i * 2 * unit;
                    float width = unit;
                    currentBar = new IndicatorBar(left, width);
                } else if (i > (currentItem + 1)) {
                    if (currentBar != null) {
                        continue;
                    }
                    float width = unit;
                    float left = i * 2 * unit + unit * 2 - width;
                    currentBar = new IndicatorBar(left, width);
                } else {
                    continue;
                }
                segments.add(currentBar);
            }
        }
    }

    /**
     * 根据left和width绘一个胶囊型的bar
     *
     * @param canvas 画布
     * @param left   left
     * @param width  width
     * @param height height
     */
    private void drawPill(Canvas canvas, Paint paint, float left, float width, float height) {
        // The pill is two circles of diameter height, centred one radius in from each end and
        // joined by a rectangle between the centres. With height 10 and width 20 the circle
        // centres sit at x 5 and 15.
        float radius = height / 2;
        float centerX1 = left + radius;
        canvas.drawCircle(centerX1, radius, radius, paint);
        float centerX2 = left + width - radius;
        canvas.drawCircle(centerX2, radius, radius, paint);
        canvas.drawRect(centerX1, 0f, centerX2, height, paint);
    }

    private void init() {
        if (segments == null) {
            segments = new ArrayList<>();
        }
        if (animator == null) {
            animator = ValueAnimator.ofInt(0, 100);
            animator.setDuration(100);
            animator.setInterpolator(new AccelerateInterpolator());
        }
        // Posted so it runs after layout, when getMeasuredHeight is known. With currentItem 0 and
        // progress 100, bar 0 gets the full 2*unit slot and every other bar gets a unit-wide,
        // right-aligned frame.
        post(new Runnable() {
            @Override
            public void run() {
                unit = TipIndicator.this.getMeasuredHeight();
                currentItem = 0;
                updateSegments(true, 100);
                invalidate();
            }
        });
    }

    public int getCurrentItem() {
        return currentItem;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until the posted runnable has set unit and built the bars.
        if (unit == 0 || segments == null || segments.size() == 0) {
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        for (IndicatorBar bar : segments) {
            drawPill(canvas, paint, bar.left, bar.width, unit);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Until unit is known the parent's specs are used; after that, size comes from unit and
        // itemCount. For example, unit 10 with 10 items gives 200 by 10.
        if (unit == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int heightSpec = MeasureSpec.makeMeasureSpec(unit, MeasureSpec.EXACTLY);
        int widthSpec = MeasureSpec.makeMeasureSpec(2 * itemCount * unit, MeasureSpec.EXACTLY);
        super.onMeasure(widthSpec, heightSpec);
    }

    /**
     * Horizontal frame of one bar, in pixels from the view's left edge. update mutates it in place
     * so updateSegments can reuse the same objects.
     */
    private static class IndicatorBar {
        private float left;
        private float width;

        public IndicatorBar(float left, float width) {
            this.left = left;
            this.width = width;
        }

        public void update(float left, float width) {
            this.left = left;
            this.width = width;
        }

        @Override
        public String toString() {
            return "[left: " + left + ", width: " + width + "]";
        }
    }
}
