/*
 * Provides the keyboard resize overlay: a shadow box whose size follows drags on a top handle and
 * on left and right side handles, plus buttons that report finish or restore through
 * OnScaleViewEventListener. The constructor and initDimensions compute the size limits and pick
 * which handles show from the one-hand and floating settings. onMeasure seeds the shadow box from
 * the stored keyboard size once per resetMeasure. During a drag the inner listener rewrites the
 * shadow box size, this layout's own margins and the top handle's position on every move. On
 * release it stores the final width, height and left margin for the getters.
 */
package com.bralerix.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.inputmethod.latin.LatinIME;
import com.bralerix.application.AppHolder;
import com.bralerix.event.app.EventTracker;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

import gk.LayoutUtils;
import util.DensityUtils;
import jh.KeyboardSizeUtils;
import screen.ScreenUtils;
import helper.InputStateHelper;
import config.AppConfig;
import config.DisplayUtils;
import onehand.OneHandConfig;

/**
 * The parent must lay this view out with RelativeLayout.LayoutParams, since the drag listener
 * casts getLayoutParams to that type on every touch.
 */
public class DragScaleLayout extends FrameLayout implements View.OnClickListener {
    /**
     * Width limits in pixels, all set in initDimensions. maxKeyboardWidth is the screen width
     * minus the one_hand_bar dimension, and fullKeyboardWidth is the screen width. Being static,
     * they are shared by all instances, and each new construction overwrites them.
     */
    public static int maxKeyboardWidth;
    public static int minKeyboardWidth;
    public static int fullKeyboardWidth;
    /**
     * maxDragHeight is recomputed on each floating ACTION_DOWN and caps how tall a top-handle drag
     * can make the shadow box; dragHandleHeight holds the top drawable's intrinsic height.
     */
    public static int maxDragHeight;
    public static int dragHandleHeight;

    /**
     * The shadow box's layout params stand for the keyboard size being edited; width and height
     * are read and written there.
     */
    private LinearLayout shadowContainer;
    private Resources res;
    private View topDragView;
    private LatinIME latinIme;

    /**
     * Raw screen coordinates of the previous event, so each MOVE applies only the step since the
     * last event, not the total since touch down.
     */
    private float lastTouchX;
    private float deltaX;
    private float lastTouchY;
    private float deltaY;


    /**
     * Touch-down position, compared on release to decide whether onResizeChanged fires.
     */
    private float downRawX;
    private float downRawY;

    /**
     * True when KeyboardSizeUtils reports one-hand side 1.
     */
    private boolean isRightHand = true;
    /**
     * Which handle last moved the box: 0 top, 1 left while floating, 2 right while floating;
     * passed to onResizeChanged.
     */
    private int dragSide = 0;
    /**
     * 25 dp in pixels; used to inset the content, to offset the top handle and as the lowest
     * (negative) margin allowed.
     */
    private int handleOffset;
    /**
     * Height bounds for the shadow box; when floating both include the floating extra height. Set
     * in initDimensions and refreshed by onMeasure.
     */
    private int maxHeight = 0;
    private int minHeight = 0;

    /**
     * Allowed range of this layout's left margin during a floating left-handle drag, computed at
     * ACTION_DOWN.
     */
    private int maxLeftMargin = 0;
    private int minLeftMargin;
    /**
     * Results captured on release and read back through the getters; 0 until a drag ends.
     */
    private int keyboardLeftMargin = 0;
    private int keyboardHeight = 0;
    private int keyboardWidth = 0;

    /**
     * Extra top inset subtracted when the top margin is derived from the shadow height.
     */
    private int compatMarginTop;
    /**
     * The true default is overwritten from AppConfig by initDimensions in the constructor before
     * any use.
     */
    private boolean isFloating = true;
    /**
     * While true, the next onMeasure resets the shadow box from the stored keyboard size; it is
     * cleared afterwards so drag edits survive later measure passes.
     */
    private boolean needMeasure = true;
    private OnScaleViewEventListener scaleViewListener;

    public DragScaleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        res = getResources();
        // initDimensions must run before the handle setup below, since that setup reads
        // handleOffset and isFloating.
        View.inflate(context, R.layout.drag_scale_layout, this);
        initDimensions(res);
        TextView finishBtn = findViewById(R.id.finish_resize);
        TextView resetBtn = findViewById(R.id.restore_default);
        TextView btnMove = findViewById(R.id.btn_move);
        finishBtn.setOnClickListener(this);
        resetBtn.setOnClickListener(this);
        btnMove.setOnClickListener(this);
        DragTouchListener dragTouchListener = new DragTouchListener();
        topDragView = findViewById(R.id.dragview_top);
        topDragView.setLongClickable(true);
        topDragView.setClickable(true);

        View dragLeftView = findViewById(R.id.dragview_left);
        dragLeftView.setLongClickable(true);
        dragLeftView.setClickable(true);
        dragLeftView.setOnTouchListener(dragTouchListener);
        View dragRightView = findViewById(R.id.dragview_right);
        dragRightView.setLongClickable(true);
        dragRightView.setClickable(true);
        dragRightView.setOnTouchListener(dragTouchListener);


        // In one-hand mode only the handle on the chosen side shows, and the content is inset by
        // handleOffset on that side. The top handle sits at half the keyboard width, with the bar
        // width added on the left-hand side, minus handleOffset. For example, a width of 800 and
        // an offset of 50 give 350.
        boolean oneHandEnable = KeyboardSizeUtils.isOneHandMode();
        isRightHand = KeyboardSizeUtils.getOneHandSide() == 1;
        LinearLayout popup_size = findViewById(R.id.popup_size);
        FrameLayout.LayoutParams size_params = (LayoutParams) popup_size.getLayoutParams();
        shadowContainer = findViewById(R.id.ll_drag_shadow);
        FrameLayout.LayoutParams drag_params = (LayoutParams) topDragView.getLayoutParams();

        if (oneHandEnable) {
            if (!isRightHand) {
                dragLeftView.setVisibility(View.VISIBLE);
                dragRightView.setVisibility(View.GONE);
                size_params.leftMargin = handleOffset;
                size_params.rightMargin = 0;
                drag_params.leftMargin = (KeyboardSizeUtils.getKeyboardWidth(context.getResources(), context) + context.getResources().getDimensionPixelSize(R.dimen.one_hand_bar)) / 2 - handleOffset;
            } else {
                dragRightView.setVisibility(View.VISIBLE);
                dragLeftView.setVisibility(View.GONE);
                size_params.leftMargin = 0;
                size_params.rightMargin = handleOffset;
                drag_params.leftMargin = KeyboardSizeUtils.getKeyboardWidth(context.getResources(), context) / 2 - handleOffset;
            }
        } else {
            // Floating shows both side handles with the top handle at half the width. Otherwise
            // the side handles and the move button are hidden and only height can change.
            if (isFloating) {
                dragLeftView.setVisibility(View.VISIBLE);
                dragRightView.setVisibility(View.VISIBLE);
                drag_params.leftMargin = KeyboardSizeUtils.getKeyboardWidth(context.getResources(), context) / 2;
            } else {
                size_params.leftMargin = 0;
                size_params.rightMargin = 0;
                dragLeftView.setVisibility(View.GONE);
                dragRightView.setVisibility(View.GONE);
                btnMove.setVisibility(View.GONE);
                drag_params.leftMargin = KeyboardSizeUtils.getKeyboardWidth(context.getResources(), context) / 2 - handleOffset;
            }

        }
        topDragView.setOnTouchListener(dragTouchListener);
        // Returning true consumes every touch on the shadow area so it does not reach views
        // beneath.
        shadowContainer.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // consume touches on the shadow area
                return true;
            }
        });

    }

    /**
     * Uses the res field, so the constructor assigns res first. minKeyboardWidth is the fraction
     * resource applied to the screen width; for example, 50% of 1080 gives 540. When floating, it
     * is replaced by the floating minimum.
     */
    private void initDimensions(Resources resources) {
        isFloating = AppConfig.getInstance().isFloating();
        dragHandleHeight = getResources().getDrawable(R.drawable.drag_toggle_top_bottom_float).getIntrinsicHeight();
        int screenWidth = ScreenUtils.getScreenWidth(res);
        maxKeyboardWidth = screenWidth - res.getDimensionPixelSize(R.dimen.one_hand_bar);
        fullKeyboardWidth = screenWidth;
        minKeyboardWidth = (int) (res.getFraction(R.fraction.one_hand_keyboard_min_width, screenWidth, screenWidth));
        if (isFloating) {
            minKeyboardWidth = KeyboardSizeUtils.getFloatingMinWidth(resources);
            maxHeight = KeyboardSizeUtils.getMaxKeyboardHeight(getContext()) + InputStateHelper.getFloatingExtraHeight();
            minHeight = KeyboardSizeUtils.getMinKeyboardHeight(getContext()) + InputStateHelper.getFloatingExtraHeight();
        }
        // AppHolder's context is used here rather than the view's own context.
        handleOffset = DensityUtils.dpToPx(AppHolder.getInstance().getContext(), 25.0F);
    }


    /**
     * Returns null when InputStateHelper has no keyboard container.
     */
    private RelativeLayout.LayoutParams getKeyBoardContainerParams() {
        RelativeLayout keyBoardContainer = InputStateHelper.getKeyboardContainer();
        if (keyBoardContainer != null) {
            return (RelativeLayout.LayoutParams) keyBoardContainer.getLayoutParams();
        }
        return null;
    }

    /**
     * horizon true reads the container's left margin, false its bottom margin; 0 when there is no
     * container.
     */
    public int getKeyboardMargin(boolean horizon) {
        int margin = 0;
        RelativeLayout.LayoutParams params = getKeyBoardContainerParams();
        if (params != null) {
            if (horizon) {
                margin = params.leftMargin;
            } else {
                margin = params.bottomMargin;
            }
        }
        return margin;

    }


    /**
     * Makes the next onMeasure re-read the stored sizes and resize the shadow box, discarding any
     * unsaved drag state.
     */
    public void resetMeasure() {
        needMeasure = true;
    }

    public int getKeyboardHeight() {
        return keyboardHeight;
    }

    public int getKeyboardLeftMargin() {
        return keyboardLeftMargin;
    }

    public int getKeyboardWidth() {
        return keyboardWidth;
    }

    /**
     * One instance serves all three handles and tells them apart by view id.
     */
    private class DragTouchListener implements OnTouchListener {


        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Fetched fresh on each event, edited in place during MOVE and written back at the end
            // of that case.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
            ViewGroup.LayoutParams shadowParams = shadowContainer.getLayoutParams();
            int bottomMargin = getKeyboardMargin(false);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    downRawX = event.getRawX();
                    downRawY = event.getRawY();
                    lastTouchY = event.getRawY();
                    lastTouchX = event.getRawX();
                    // onResizeStart fires on every touch down, even if no move follows.
                    if (scaleViewListener != null) {
                        scaleViewListener.onResizeStart();
                    }
                    if (isFloating) {
                        // The drag height limit is the screen height minus the status bar, the
                        // bottom offset and the container's bottom margin, then capped at
                        // maxHeight. For example, 2000 - 60 - 0 - 40 = 1900.
                        maxDragHeight = LayoutUtils.getScreenHeight(getContext()) - DisplayUtils.getStatusBarHeight(AppHolder.getInstance().getContext()) - AppConfig.getInstance().getBottomOffset() - bottomMargin;
                        if (maxDragHeight > maxHeight) {
                            maxDragHeight = maxHeight;
                        }
                        // Derives where the left edge may go, given that the right edge stays
                        // fixed. Take full 1080, min 600 (distance 480), current width 800 (sub
                        // 280) and margin 100. The margin may then reach 100 + 480 - 280 = 300 at
                        // the minimum width, or 100 - 280 = -180 at full width; the lower value is
                        // then raised to -handleOffset.
                        if (v.getId() == R.id.dragview_left) {

                            int distance = fullKeyboardWidth - minKeyboardWidth;
                            if (shadowParams.width == fullKeyboardWidth) {
                                maxLeftMargin = layoutParams.leftMargin + distance;
                                minLeftMargin = layoutParams.leftMargin;
                            } else if (shadowParams.width == minKeyboardWidth) {
                                maxLeftMargin = layoutParams.leftMargin;
                                minLeftMargin = layoutParams.leftMargin - distance;
                            } else {
                                int sub = fullKeyboardWidth - shadowParams.width;
                                maxLeftMargin = layoutParams.leftMargin + distance - sub;
                                minLeftMargin = layoutParams.leftMargin - sub;
                            }
                            if (minLeftMargin <= -handleOffset) {
                                minLeftMargin = -handleOffset;
                            }
                        }

                    }

                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    lastTouchY = 0;
                    lastTouchX = 0;
                    // A floating release stores the width and the height minus the extra height.
                    // The left margin plus handleOffset is stored only after a left-handle drag.
                    if (isFloating) {
                        keyboardWidth = shadowParams.width;
                        keyboardHeight = shadowParams.height - InputStateHelper.getFloatingExtraHeight();
                        if (dragSide == 1) {
                            keyboardLeftMargin = layoutParams.leftMargin + handleOffset;
                        }
                    } else {
                        // A non-floating release forces the height back into [minHeight,
                        // maxHeight], then records the measured size.
                        if (shadowContainer.getMeasuredHeight() > maxHeight) {
                            shadowParams = shadowContainer.getLayoutParams();
                            shadowParams.height = maxHeight;
                            shadowContainer.setLayoutParams(shadowParams);
                        } else if (shadowContainer.getMeasuredHeight() < minHeight) {
                            shadowParams = shadowContainer.getLayoutParams();
                            shadowParams.height = minHeight;
                            shadowContainer.setLayoutParams(shadowParams);
                        }
                        keyboardWidth = shadowContainer.getMeasuredWidth();
                        keyboardHeight = shadowContainer.getMeasuredHeight();
                    }
                    // Re-applying the top handle's own params requests a new layout pass.
                    topDragView.setLayoutParams(topDragView.getLayoutParams());
                    // A tap that ends where it began does not report a change.
                    if (event.getRawX() != downRawX || event.getRawY() != downRawY) {
                        if (scaleViewListener != null) {
                            scaleViewListener.onResizeChanged(dragSide);
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    deltaY = event.getRawY() - lastTouchY;
                    deltaX = event.getRawX() - lastTouchX;
                    lastTouchY = event.getRawY();
                    lastTouchX = event.getRawX();
                    LayoutParams topViewLayoutParams = (LayoutParams) topDragView.getLayoutParams();
                    // Dragging up (negative deltaY) grows the height. The top margin is then set
                    // so the bottom edge stays put. For example, with a screen of 2000, height
                    // 700, offsets 0 and bottom margin 40, the margin is 1260; it never goes below
                    // -handleOffset.
                    if (v.getId() == R.id.dragview_top) {
                        dragSide = 0;
                        shadowParams.height -= Math.round(deltaY);
                        if (isFloating) {
                            if (shadowParams.height >= maxDragHeight) {
                                shadowParams.height = maxDragHeight;
                            } else if (shadowParams.height <= minHeight) {
                                shadowParams.height = minHeight;
                            }
                            layoutParams.topMargin = LayoutUtils.getScreenHeight(latinIme) - shadowParams.height - AppConfig.getInstance().getBottomOffset() - compatMarginTop - bottomMargin;
                            if (layoutParams.topMargin <= -handleOffset) {
                                layoutParams.topMargin = -handleOffset;
                            }
                        } else {
                            if (shadowParams.height > maxHeight) {
                                shadowParams.height = (maxHeight);
                            } else if (shadowParams.height < minHeight) {
                                shadowParams.height = (minHeight);
                            }
                            layoutParams.topMargin = LayoutUtils.getScreenHeight(latinIme) - shadowParams.height - compatMarginTop;
                        }
                    } else if (v.getId() == R.id.dragview_left) {
                        // Non-floating side drags resize only the width, within [minKeyboardWidth,
                        // maxKeyboardWidth]. Left-hand mode shrinks it on rightward motion and
                        // right-hand mode grows it. The compound assignment truncates the float
                        // step to int. The right-handle branch below repeats this logic.
                        if (!isFloating) {
                            if (!isRightHand) {
                                shadowParams.width -= deltaX;
                                if (shadowParams.width > maxKeyboardWidth) {
                                    shadowParams.width = (maxKeyboardWidth);
                                } else if (shadowParams.width < minKeyboardWidth) {
                                    shadowParams.width = (minKeyboardWidth);
                                }
                                topViewLayoutParams.leftMargin = (shadowParams.width + latinIme.getResources().getDimensionPixelSize(R.dimen.one_hand_bar)) / 2 - handleOffset;
                            } else {
                                shadowParams.width += deltaX;
                                if (shadowParams.width > maxKeyboardWidth) {
                                    shadowParams.width = (maxKeyboardWidth);
                                } else if (shadowParams.width < minKeyboardWidth) {
                                    shadowParams.width = (minKeyboardWidth);
                                }
                                topViewLayoutParams.leftMargin = shadowParams.width / 2 - handleOffset;
                            }
                        } else {
                            // The width changes opposite to the left margin so the right edge
                            // stays fixed. When the margin already sits at -handleOffset, a
                            // leftward step leaves the width unchanged, so the box cannot widen
                            // past that edge.
                            dragSide = 1;
                            if (Math.round(deltaX) >= 0 || layoutParams.leftMargin > -handleOffset) {
                                shadowParams.width -= Math.round(deltaX);
                            }
                            layoutParams.leftMargin += Math.round(deltaX);
                            // Reaching full width snaps the margin to minLeftMargin, and reaching
                            // minimum width snaps it to maxLeftMargin, keeping the right edge
                            // where it was.
                            if (shadowParams.width >= fullKeyboardWidth) {
                                shadowParams.width = (fullKeyboardWidth);
                                layoutParams.leftMargin = minLeftMargin;
                            } else if (shadowParams.width <= minKeyboardWidth) {
                                shadowParams.width = (minKeyboardWidth);
                                layoutParams.leftMargin = maxLeftMargin;
                            }
                            if (layoutParams.leftMargin <= -handleOffset) {
                                layoutParams.leftMargin = minLeftMargin;
                            } else if (layoutParams.leftMargin >= maxLeftMargin) {
                                layoutParams.leftMargin = maxLeftMargin;
                            }
                            // While floating, the top handle centres on the width with no
                            // handleOffset correction.
                            topViewLayoutParams.leftMargin = shadowParams.width / 2;
                        }
                    } else if (v.getId() == R.id.dragview_right) {
                        if (!isFloating) {
                            if (!isRightHand) {
                                shadowParams.width -= deltaX;
                                if (shadowParams.width > maxKeyboardWidth) {
                                    shadowParams.width = (maxKeyboardWidth);
                                } else if (shadowParams.width < minKeyboardWidth) {
                                    shadowParams.width = (minKeyboardWidth);
                                }
                                topViewLayoutParams.leftMargin = (shadowParams.width + latinIme.getResources().getDimensionPixelSize(R.dimen.one_hand_bar)) / 2 - handleOffset;
                            } else {
                                shadowParams.width += deltaX;
                                if (shadowParams.width > maxKeyboardWidth) {
                                    shadowParams.width = (maxKeyboardWidth);
                                } else if (shadowParams.width < minKeyboardWidth) {
                                    shadowParams.width = (minKeyboardWidth);
                                }
                                topViewLayoutParams.leftMargin = shadowParams.width / 2 - handleOffset;
                            }
                        } else {
                            // A floating right drag changes only the width, so the left edge stays
                            // put; the width is kept within [minKeyboardWidth, fullKeyboardWidth].
                            dragSide = 2;
                            shadowParams.width += Math.round(deltaX);
                            if (shadowParams.width < fullKeyboardWidth) {
                                if (shadowParams.width <= minKeyboardWidth) {
                                    shadowParams.width = (minKeyboardWidth);
                                }
                            } else {
                                shadowParams.width = (fullKeyboardWidth);
                            }
                            topViewLayoutParams.leftMargin = shadowParams.width / 2;
                        }
                    }
                    // Writing all three params back triggers the relayout that shows the new size.
                    shadowContainer.setLayoutParams(shadowParams);
                    topDragView.setLayoutParams(topViewLayoutParams);
                    setLayoutParams(layoutParams);
                    break;
            }
            // Consuming every event keeps the whole gesture on the touched handle.
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Logs the stored width and height as the x and y extras before notifying the
            // listener.
            case R.id.finish_resize: {
                EventTracker.ExtraBundle extra = EventTracker.createExtras();
                extra.put("x", getKeyboardWidth() + "");
                extra.put("y", getKeyboardHeight() + "");
                EventTracker.logEventWithExtras(getContext(), "keyboard_menu_size", "finish", "item", extra);
                if (scaleViewListener != null) {
                    scaleViewListener.onFinishResize();
                }
            }
            break;
            case R.id.restore_default:
                EventTracker.logEvent(getContext(), "keyboard_menu_size", "default", "item");
                if (scaleViewListener != null) {
                    scaleViewListener.onRestoreDefault();
                }
                break;
        }

    }

    /**
     * Runs only while needMeasure is set. Non-floating bounds drop the floating extra height. In
     * non-floating one-hand mode 1, maxHeight is cut to half the screen height (for example, 1200
     * becomes 1000 on a 2000 px screen) without clamping height, while mode 2 clamps height to the
     * bounds. super.onMeasure runs last so the new shadow size is measured.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (needMeasure) {
            maxHeight = KeyboardSizeUtils.getMaxKeyboardHeight(getContext());
            minHeight = KeyboardSizeUtils.getMinKeyboardHeight(getContext());
            if (isFloating) {
                minHeight = KeyboardSizeUtils.getMinKeyboardHeight(getContext()) + InputStateHelper.getFloatingExtraHeight();
                maxHeight = KeyboardSizeUtils.getMaxKeyboardHeight(getContext()) + InputStateHelper.getFloatingExtraHeight();
            }
            int height = KeyboardSizeUtils.getKeyboardHeight(getContext());
            if (isFloating) {
                height += InputStateHelper.getFloatingExtraHeight();
            }
            int width = KeyboardSizeUtils.getKeyboardWidth(getResources(), getContext());
            int screenHeight = LayoutUtils.getScreenHeight(getContext());
            if (isFloating) {
                if (height >= maxHeight) {
                    height = maxHeight;
                } else if (height <= minHeight) {
                    height = minHeight;
                }
            } else {

                if (OneHandConfig.getInstance().getMode() == 1 && maxHeight > screenHeight / 2) {
                    maxHeight = screenHeight / 2;
                } else if (OneHandConfig.getInstance().getMode() == 2) {
                    if (height >= maxHeight) {
                        height = maxHeight;
                    } else if (height <= minHeight) {
                        height = minHeight;
                    }
                }
            }

            ViewGroup.LayoutParams layoutParams = shadowContainer.getLayoutParams();
            layoutParams.height = height;
            layoutParams.width = width;
            shadowContainer.setLayoutParams(layoutParams);
            needMeasure = false;

        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Read each time a top-handle drag recomputes the top margin.
     */
    public void setCompatMarginTop(int compatMarginTop) {
        this.compatMarginTop = compatMarginTop;
    }

    /**
     * Must be set before a top drag or a non-floating side drag, since those paths read screen
     * height and dimensions through it.
     */
    public void setLatinIme(LatinIME latinIme) {
        this.latinIme = latinIme;
    }


    public void setOnScaleViewEventListener(OnScaleViewEventListener scaleViewEventListener) {
        this.scaleViewListener = scaleViewEventListener;
    }


    /**
     * onResizeStart fires on each touch down; onResizeChanged fires on release after movement,
     * with the dragSide code.
     */
    public interface OnScaleViewEventListener {
        void onRestoreDefault();

        void onFinishResize();

        void onResizeStart();

        void onResizeChanged(int dragSide);
    }
}
