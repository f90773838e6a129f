/*
 * Paints a colour mask over the whole view except a cut-out shaped by guidePath inside
 * guideBounds, then draws the children.
 */
package com.bralerix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

@SuppressWarnings("All")
public class StickerGuideBgView extends View {

    private float centerX;
    private float centerY;
    private Rect guideBounds;
    private Path guidePath;
    private Paint maskPaint;
    private Region maskRegion;

    public StickerGuideBgView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StickerGuideBgView(Context context,
                              @Nullable AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (guideBounds != null) {
            // Region.setPath keeps only the part of the path inside guideBounds, so the cut-out
            // never reaches past that rectangle.
            Region guideRegion = new Region();
            guideRegion.set(guideBounds);
            guideRegion.setPath(guidePath, guideRegion);
            maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            maskPaint.setColor(Color.parseColor("#E6263238"));
            Rect clipRegion = new Rect(0, 0, getWidth(), getHeight());
            maskRegion = new Region();
            maskRegion.set(clipRegion);
            // DIFFERENCE removes the cut-out from the full view rectangle; clipping to the
            // boundary of what remains lets the fill below cover everything except the hole.
            maskRegion.op(guideRegion, Region.Op.DIFFERENCE);
            canvas.clipPath(maskRegion.getBoundaryPath());
            canvas.drawRect(clipRegion, maskPaint);
        }
        // The clip is still active here, so the children are also drawn only outside the cut-out.
        super.dispatchDraw(canvas);
    }

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }
}
