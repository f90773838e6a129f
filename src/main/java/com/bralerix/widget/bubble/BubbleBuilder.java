/*
 * Collects the settings for one bubble and hands them to the owning BubbleLayout, which reads them
 * all through the getters when show() is called. Builders come from BubbleLayout.createBubble, and
 * each one draws a random id at construction. BubbleLayout.show copies every value into its own
 * fields, so changes made after show() take effect only on the next show().
 */
package com.bralerix.widget.bubble;

import android.view.View;

import java.util.UUID;

import listener.OnBubbleDismissListener;

public class BubbleBuilder {

    /**
     * Defaults to true, so the screen behind the bubble is dimmed unless this is turned off.
     */
    private boolean dimBackground = true;
    private boolean rectangular;
    /**
     * Only the starting direction: BubbleLayout.onLayout flips it when there is too little room
     * above or below the anchor.
     */
    private boolean arrowUp = true;
    private BubbleLayout layout;
    private View contentView;
    private int inset;
    private int radius;
    private View anchorView;
    private int arrowHeight;
    private int arrowWidth;
    private int backgroundColor;
    private OnBubbleDismissListener listener;
    private int edgeMargin;
    private int arrowShiftX;
    private int arrowShiftY;
    private int offsetX;
    private int offsetY;
    /**
     * BubbleLayout.dismiss passes this id to the dismiss listener, so one listener can tell which
     * bubble closed.
     */
    public final String uuid;

    protected BubbleBuilder(BubbleLayout layout, View contentView) {
        this.layout = layout;
        this.contentView = contentView;
        uuid = UUID.randomUUID().toString();
    }

    public void setArrowUp(boolean arrowUp) {
        this.arrowUp = arrowUp;
    }

    /**
     * The anchor view must be set first, because BubbleLayout.show reads its screen location
     * straight away.
     */
    public void show() {
        layout.show(this);
    }

    /**
     * The inset shrinks the hole cut around the anchor by this much on each side, and the radius
     * rounds its corners.
     */
    public void setInsetAndRadius(int inset, int radius) {
        this.inset = inset;
        this.radius = radius;
    }

    public View getAnchorView() {
        return anchorView;
    }

    public int getInset() {
        return inset;
    }

    public int getRadius() {
        return radius;
    }

    public int getArrowHeight() {
        return arrowHeight;
    }

    public int getArrowWidth() {
        return arrowWidth;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public View getContentView() {
        return contentView;
    }

    public OnBubbleDismissListener getListener() {
        return listener;
    }

    public int getArrowShiftX() {
        return arrowShiftX;
    }

    public int getArrowShiftY() {
        return arrowShiftY;
    }

    public int getEdgeMargin() {
        return edgeMargin;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public boolean isDimBackground() {
        return dimBackground;
    }

    public boolean isRectangular() {
        return rectangular;
    }

    public boolean isArrowUp() {
        return arrowUp;
    }

    public void setDimBackground(boolean dimBackground) {
        this.dimBackground = dimBackground;
    }

    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /**
     * Width comes first; the arrow's base is this wide and its tip sits this far from the base.
     */
    public void setArrowSize(int arrowWidth, int arrowHeight) {
        this.arrowWidth = arrowWidth;
        this.arrowHeight = arrowHeight;
    }

    /**
     * BubbleLayout applies these after it has picked the arrow's direction, so they move the arrow
     * and content but not the hole.
     */
    public void setOffset(int offsetX, int offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public void setListener(OnBubbleDismissListener listener) {
        this.listener = listener;
    }

    /**
     * Used only when the content fits centred on the anchor; clamped placements ignore it.
     */
    public void setArrowShiftX(int arrowShiftX) {
        this.arrowShiftX = arrowShiftX;
    }

    /**
     * The gap kept to the left or right edge whenever the content is pushed back inside the
     * layout.
     */
    public void setEdgeMargin(int edgeMargin) {
        this.edgeMargin = edgeMargin;
    }
}
