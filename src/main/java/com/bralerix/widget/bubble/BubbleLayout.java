/*
 * A full-size overlay that shows one content view as a tooltip next to an anchor view, with an
 * optional dimmed backdrop, a hole around the anchor and a triangular arrow. show() copies a
 * builder's settings and records the anchor in screen coordinates. The next onLayout converts the
 * anchor to this view's coordinates once, picks the arrow's direction from the free space and
 * places the content. dispatchDraw then clips out the hole, dims the screen, and draws the
 * children and the arrow. Any touch-down dismisses the bubble and reports its id to the listener.
 */
package com.bralerix.widget.bubble;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import listener.OnBubbleDismissListener;

public class BubbleLayout extends FrameLayout {

    private View contentView;
    private Path bubblePath;
    /**
     * True means the arrow and content sit above the anchor; onLayout may overwrite the builder's
     * value.
     */
    boolean arrowUp = true;
    private Rect contentBounds = new Rect();
    private boolean dimBackground;
    private boolean rectangular;
    private int anchorX;
    private int anchorY;
    private int arrowHeight;
    private int arrowWidth;
    private int backgroundColor;
    private int offsetX;
    private int offsetY;
    /**
     * show() builds it in screen coordinates, centred on the anchor's top edge: an anchor at
     * (100,500) sized 200x80 gives (100,460,300,540). onLayout moves it so its top is anchorY.
     */
    private Rect anchorRect;
    private OnBubbleDismissListener listener;
    private int edgeMargin;
    /**
     * show() resets it, so only the first layout pass after each show computes contentBounds;
     * later passes reuse them.
     */
    private boolean positioned;
    private int arrowShiftX;
    private int arrowShiftY;
    private String bubbleId;

    public BubbleLayout(Context context) {
        super(context);
        // Clickability is what routes touches to onTouchEvent, which dismisses the bubble.
        setClickable(true);
    }

    public BubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public BubbleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
    }

    public BubbleBuilder createBubble(View contentView) {
        return new BubbleBuilder(this, contentView);
    }

    public void show(BubbleBuilder builder) {
        // Clears the previous bubble's content, since only one bubble is shown at a time.
        removeAllViews();
        setVisibility(VISIBLE);
        contentView = builder.getContentView();
        View anchorView = builder.getAnchorView();
        int[] anchorLocation = new int[2];
        anchorView.getLocationOnScreen(anchorLocation);
        // anchorX is the anchor's horizontal centre and anchorY its top edge, both still in screen
        // coordinates.
        anchorX = anchorLocation[0] + anchorView.getWidth() / 2;
        anchorY = anchorLocation[1];
        rectangular = builder.isRectangular();
        dimBackground = builder.isDimBackground();
        arrowWidth = builder.getArrowWidth();
        arrowHeight = builder.getArrowHeight();
        backgroundColor = builder.getBackgroundColor();
        offsetX = builder.getOffsetX();
        offsetY = builder.getOffsetY();
        arrowUp = builder.isArrowUp();
        anchorRect = new Rect(anchorLocation[0],
                anchorLocation[1] - anchorView.getHeight() / 2,
                anchorLocation[0] + anchorView.getWidth(),
                anchorLocation[1] + anchorView.getHeight() / 2);
        // In rectangular mode the path stays empty and dispatchDraw cuts no hole.
        bubblePath = new Path();
        if (!rectangular) {
            RectF bubbleRect = new RectF(
                    anchorRect.left + builder.getInset(),
                    anchorRect.top + builder.getInset(),
                    anchorRect.right - builder.getInset(),
                    anchorRect.bottom - builder.getInset()
            );
            bubblePath.addRoundRect(bubbleRect, builder.getRadius(), builder.getRadius(), Path.Direction.CCW);
        }
        listener = builder.getListener();
        bubbleId = builder.uuid;
        edgeMargin = builder.getEdgeMargin();
        arrowShiftX = builder.getArrowShiftX();
        arrowShiftY = builder.getArrowShiftY();
        positioned = false;
        // WRAP_CONTENT lets onLayout place the child at its measured size.
        addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void dismiss() {
        setVisibility(GONE);
        removeAllViews();
        // The listener stays set, so a later show() reuses it unless the builder supplies another.
        if (listener != null) listener.onDismiss(bubbleId);
    }

    /**
     * Counts children rather than checking visibility; dismiss() clears them.
     */
    public boolean isShowing() {
        return getChildCount() > 0;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (getChildCount() == 0) return;

        Region bubbleRegion = null;
        if (!rectangular) {
            // The region is the rounded path clipped to anchorRect, which is the hole.
            bubbleRegion = new Region();
            bubbleRegion.set(anchorRect);
            bubbleRegion.setPath(bubblePath, bubbleRegion);
        }

        Rect screenBound = new Rect(0, 0, this.getWidth(), this.getHeight());

        if (!rectangular) {
            Region screenRegion = new Region();
            screenRegion.set(screenBound);
            // DIFFERENCE leaves the screen minus the hole, so the dim, the content and the arrow
            // all skip that area.
            screenRegion.op(bubbleRegion, Region.Op.DIFFERENCE);
            canvas.clipPath(
                    screenRegion.getBoundaryPath());
        }

        if (dimBackground) {
            Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            backgroundPaint.setColor(Color.BLACK);
            // An alpha of 90 out of 255 gives a translucent black layer.
            backgroundPaint.setAlpha(90);
            canvas.drawRect(screenBound, backgroundPaint);
        }

        // Children draw after the dim so they are not darkened, and the arrow draws last, on top
        // of them.
        super.dispatchDraw(canvas);

        Path arrowPath = new Path();
        Paint arrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arrowPaint.setStyle(Paint.Style.FILL);
        arrowPaint.setColor(backgroundColor);
        // An upward arrow has its tip at the anchor's top centre and its base arrowHeight higher.
        // With anchorX 200, anchorY 450, width 20 and height 10, the points are (200,450),
        // (190,440) and (210,440).
        if (arrowUp) {
            arrowPath.moveTo(anchorX, anchorY);
            arrowPath.lineTo(anchorX - arrowWidth / 2, anchorY - arrowHeight);
            arrowPath.lineTo(anchorX + arrowWidth / 2, anchorY - arrowHeight);
        } else {
            // A downward arrow has its tip at the anchor's bottom edge and its base arrowHeight
            // below.
            arrowPath.moveTo(anchorX, anchorY + anchorRect.height());
            arrowPath.lineTo(anchorX - arrowWidth / 2, anchorY + anchorRect.height() + arrowHeight);
            arrowPath.lineTo(anchorX + arrowWidth / 2, anchorY + anchorRect.height() + arrowHeight);
        }

        canvas.drawPath(arrowPath, arrowPaint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The default layout places the child first; contentView.layout at the end overrides that
        // position.
        super.onLayout(changed, left, top, right, bottom);
        if (getChildCount() == 0) return;

        // The vertical space the bubble needs on one side of the anchor.
        int contentAndArrowHeight = contentView.getMeasuredHeight() + arrowHeight;
        int contentWidth = contentView.getMeasuredWidth();
        int[] thisLocation = new int[2];
        getLocationOnScreen(thisLocation);

        if (!positioned) {
            positioned = true;

            // Turns the screen y into this view's coordinates; anchorX stays in screen
            // coordinates.
            anchorY -= thisLocation[1]; // offset by parent location

            // check if we should top arrow or bottom arrow
            int anchorRectWidth = anchorRect.width();
            int anchorRectHeight = anchorRect.height();
            int previousLeft = anchorRect.left;
            int previousTop = anchorRect.top;
            // Recentres the rect on the converted anchor and shifts the hole path by the same
            // amount. If this view's top is at 50, anchorY goes from 500 to 450 and the path moves
            // by (0,-10).
            anchorRect.left = anchorX - anchorRectWidth / 2;
            anchorRect.top = anchorY;
            anchorRect.right = anchorX + anchorRectWidth / 2;
            anchorRect.bottom = anchorY + anchorRectHeight;
            bubblePath.offset(anchorRect.left - previousLeft, anchorRect.top - previousTop);

            // If there is no room below, the arrow points up; otherwise, if there is no room
            // above, it points down; otherwise the builder's choice stands. An anchor above the
            // top always gets a downward arrow. With height 1000, top 450, content plus arrow 300
            // and anchor height 80, the check 830 ≤ 1000 and 150 ≥ 0 keeps the builder's choice.
            if (anchorRect.top >= 0) {
                if (anchorRect.top + contentAndArrowHeight + anchorRect.height() > getMeasuredHeight()) {
                    arrowUp = true;
                } else if (anchorRect.top - contentAndArrowHeight < 0) {
                    arrowUp = false;
                }
            } else {
                arrowUp = false;
            }

            // Offsets move only the arrow and content, because the hole path was already placed.
            anchorY += offsetY;
            anchorX += offsetX;

            //set content vertical location
            if (arrowUp) {
                // The content's bottom sits arrowHeight above the anchor, leaving the gap for the
                // arrow.
                contentBounds.top = anchorY - contentAndArrowHeight;
                contentBounds.bottom = anchorY - arrowHeight;
            } else {
                contentBounds.top = anchorY + anchorRect.height() + arrowHeight;
                contentBounds.bottom = anchorY + anchorRect.height() + contentAndArrowHeight;
            }

            // Centred content that would cross the right edge is right-aligned instead. With width
            // 1080, content 400, anchorX 1000 and margin 16, the content spans 664 to 1064.
            if (anchorX + contentWidth / 2 > getMeasuredWidth()) {
                contentBounds.right = getMeasuredWidth() - edgeMargin;
                contentBounds.left = getMeasuredWidth() - contentWidth - edgeMargin;
            } else if (anchorX - contentWidth / 2 < 0) {
                contentBounds.left = edgeMargin;
                contentBounds.right = contentBounds.left + contentWidth;
            } else {
                contentBounds.left = anchorX - contentWidth / 2 + arrowShiftX - arrowShiftY;
                contentBounds.right = anchorX + contentWidth / 2 + arrowShiftX - arrowShiftY;
            }

            // These final clamps catch the shifted, centred case; if the content is wider than the
            // free space, left falls back to edgeMargin.
            if (contentBounds.left <= 0) {
                contentBounds.left = edgeMargin;
                contentBounds.right = contentBounds.left + contentWidth;
            }

            if (contentBounds.right >= getMeasuredWidth()) {
                contentBounds.right = getMeasuredWidth() - edgeMargin;
                contentBounds.left = getMeasuredWidth() - contentWidth - edgeMargin > 0 ?
                        getMeasuredWidth() - contentWidth - edgeMargin : edgeMargin;
            }
        }

        // Runs on every layout pass, so the child keeps the bounds computed after the last show().
        contentView.layout(contentBounds.left, contentBounds.top, contentBounds.right, contentBounds.bottom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isClickable()) return super.onTouchEvent(event);
        // Every ACTION_DOWN dismisses the bubble, even one inside the anchor.
        if (event.getAction() == MotionEvent.ACTION_DOWN) dismiss();
        int x = (int) event.getX();
        int y = (int) event.getY();
        boolean clickedAnchor = anchorRect != null && anchorRect.contains(x, y);
        // A touch inside anchorRect is not consumed, so views behind this layout can receive it.
        return !clickedAnchor;
    }

    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
    }
}
