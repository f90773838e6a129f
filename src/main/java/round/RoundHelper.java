package round;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Rounds the corners of a view: after the view has drawn its content into a layer,
 * {@link #draw(Canvas)} erases the part of each corner that lies outside its arc. Each corner has
 * its own radius; the starting radius of all four is read from {@code android:radius}.
 */
public class RoundHelper {

    private final View view;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private final float radius;

    private float topLeft;
    private float topRight;
    private float bottomLeft;
    private float bottomRight;

    public RoundHelper(Context context, AttributeSet attrs, View view) {
        this.view = view;
        float r = 0f;
        if (context != null && attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.radius});
            r = array.getDimension(0, 0f);
            array.recycle();
        }
        radius = r;
        topLeft = topRight = bottomLeft = bottomRight = r;
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    public float getRadius() {
        return radius;
    }

    public void draw(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        float w = view.getWidth();
        float h = view.getHeight();
        if (topLeft > 0) {
            eraseCorner(canvas, 0, 0, topLeft, 180f);
        }
        if (topRight > 0) {
            eraseCorner(canvas, w - topRight, 0, topRight, 270f);
        }
        if (bottomRight > 0) {
            eraseCorner(canvas, w - bottomRight, h - bottomRight, bottomRight, 0f);
        }
        if (bottomLeft > 0) {
            eraseCorner(canvas, 0, h - bottomLeft, bottomLeft, 90f);
        }
    }

    /**
     * Erases the square corner at (left, top) of side r, minus the quarter circle that starts at
     * startAngle.
     */
    private void eraseCorner(Canvas canvas, float left, float top, float r, float startAngle) {
        path.reset();
        rect.set(left, top, left + r, top + r);
        path.addRect(rect, Path.Direction.CW);
        Path arc = new Path();
        // The circle of radius r whose quarter lies in this corner square.
        float cx = startAngle == 180f || startAngle == 90f ? left + r : left;
        float cy = startAngle == 180f || startAngle == 270f ? top + r : top;
        arc.addCircle(cx, cy, r, Path.Direction.CW);
        path.op(arc, Path.Op.DIFFERENCE);
        canvas.drawPath(path, paint);
    }

    public void setLeftDiagonal(float radius) {
        topLeft = bottomLeft = radius;
        view.invalidate();
    }

    public void setRightDiagonal(float radius) {
        topRight = bottomRight = radius;
        view.invalidate();
    }

    public void setTopDiagonal(float radius) {
        topLeft = topRight = radius;
        view.invalidate();
    }

    public void setBottomDiagonal(float radius) {
        bottomLeft = bottomRight = radius;
        view.invalidate();
    }

    public void setAllDiagonal(float radius) {
        topLeft = topRight = bottomLeft = bottomRight = radius;
        view.invalidate();
    }

    public void setDrawTopLeft(float radius) {
        topLeft = radius;
        view.invalidate();
    }

    public void setDrawBottomLeft(float radius) {
        bottomLeft = radius;
        view.invalidate();
    }

    public void setDrawTopRight(float radius) {
        topRight = radius;
        view.invalidate();
    }

    public void setDrawBottomRight(float radius) {
        bottomRight = radius;
        view.invalidate();
    }
}
