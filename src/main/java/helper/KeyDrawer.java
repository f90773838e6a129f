/*
 * Draws keys one at a time relative to the canvas origin, background before label, shades pressed
 * keys in keyboard coordinates, and animates labels in when the keyboard shows. init must run
 * before drawing: it loads the three backgrounds, the label padding and the overlay colour from
 * the view's styled attributes. While an animator runs it writes mAnimationProgress on every frame
 * and invalidates the view, and drawKeyForeground scales each label's alpha and size by that
 * value. drawKeyForeground also remembers the emoji key, which release clears together with the
 * shadow paint.
 */
package helper;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.bralerix.inputmethod.keyboard.Key;
import com.bralerix.inputmethod.keyboard.Keyboard;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

import keystyle.KeyParams;
import theme.ThemeManager;

/**
 * Draws single keys (background, then label) at the canvas origin, the pressed-key overlay of a
 * keyboard, and runs the keyboard's show animations, during which labels fade and grow in.
 */
public class KeyDrawer {
    /**
     * Keys with this code get the spacebar background instead of the regular or functional one.
     */
    private static final int CODE_SPACE = ' ';
    /**
     * Keys with this code are recorded by drawKeyForeground as the emoji key.
     */
    private static final int CODE_EMOJI = -7;
    private static final long ANIMATION_DURATION = 300;
    /**
     * Length of the logo animation; the camera variant doubles it to 1200 ms, as the key animation
     * goes from 300 to 600 ms.
     */
    private static final long LOGO_ANIMATION_DURATION = 600;

    // Indices into com.qisiemoji.inputmethod.R.styleable.k1.
    private static final int KEY_BACKGROUND = 0;
    private static final int FUNCTIONAL_KEY_BACKGROUND = 1;
    private static final int SPACEBAR_BACKGROUND = 2;
    private static final int KEY_LABEL_HORIZONTAL_PADDING = 4;
    private static final int KEY_PRESSED_OVERLAY_COLOR = 15;

    private Drawable mKeyBackground;
    private Drawable mFunctionalKeyBackground;
    private Drawable mSpacebarBackground;
    private float mLabelHorizontalPadding;
    private final Paint mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mOverlayPaint = new Paint();
    private ShadowPaint mShadowPaint;
    private Key mEmojiKey;
    private ValueAnimator mAnimator;
    /** 1 when no animation runs; labels are drawn at this fraction of their alpha and size. */
    private float mAnimationProgress = 1f;

    public void init(View view, AttributeSet attrs) {
        TypedArray a = view.getContext().obtainStyledAttributes(attrs,
                com.qisiemoji.inputmethod.R.styleable.k1, R.attr.keyboardViewStyle,
                R.style.KeyboardView);
        // the theme's drawables and colours of the style's resource names, else the style's
        ThemeManager theme = ThemeManager.getInstance();
        // Any of these may be null, and drawKeyBackground then draws no background for that kind
        // of key.
        mKeyBackground = theme.getStyledDrawable(a, KEY_BACKGROUND);
        mFunctionalKeyBackground = theme.getStyledDrawable(a, FUNCTIONAL_KEY_BACKGROUND);
        mSpacebarBackground = theme.getStyledDrawable(a, SPACEBAR_BACKGROUND);
        mLabelHorizontalPadding = a.getDimension(KEY_LABEL_HORIZONTAL_PADDING, 0);
        // The given colour is used when neither the theme nor the style supplies one.
        mOverlayPaint.setColor(theme.getStyledColor(a, KEY_PRESSED_OVERLAY_COLOR, 0x40000000));
        // Every read from the TypedArray happens above, because it must not be used once recycled.
        a.recycle();
        // With centre alignment the x given to drawText is the label's middle, so
        // drawKeyForeground passes half the key's draw width.
        mLabelPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setShadowPaint(ShadowPaint shadowPaint) {
        mShadowPaint = shadowPaint;
    }

    /**
     * The emoji key of the keyboard drawn last, or null.
     */
    public Key getEmojiKey() {
        return mEmojiKey;
    }

    public void drawKeyBackground(Key key, Canvas canvas, int opacity) {
        Drawable background;
        // The space check comes first, so a space key marked functional still gets the spacebar
        // background.
        if (key.getCode() == CODE_SPACE) {
            background = mSpacebarBackground;
        } else if (key.isFunctional()) {
            background = mFunctionalKeyBackground;
        } else {
            background = mKeyBackground;
        }
        if (background == null) {
            return;
        }
        // mutate keeps the alpha change off other users of the drawable; the one instance is
        // reused for every key, so bounds and alpha are set again on each call.
        background = background.mutate();
        background.setBounds(0, 0, key.getDrawWidth(), key.getHeight());
        background.setAlpha(opacity);
        background.draw(canvas);
    }

    /**
     * Draws the label centred on the key. An opacity of -1 takes the alpha of the params.
     */
    public void drawKeyForeground(Keyboard keyboard, Key key, Canvas canvas, KeyParams params,
            int opacity) {
        if (key.getCode() == CODE_EMOJI) {
            mEmojiKey = key;
        }
        String label = key.getLabel();
        if (label == null || label.isEmpty()) {
            return;
        }
        // Only one-character labels are upper-cased, so multi-character labels keep their case on
        // a shifted keyboard.
        if (keyboard.mId != null && keyboard.mId.isShifted() && label.length() == 1) {
            label = label.toUpperCase();
        }
        int size = label.length() == 1 && !key.isFunctional() ? params.mLetterSize
                : params.mLabelSize;
        // A zero or negative size from the params falls back to half the key height, e.g. 60 for a
        // key 120 high.
        if (size <= 0) {
            size = key.getHeight() / 2;
        }
        int color;
        if (!key.isEnabled()) {
            color = params.mTextInactivatedColor;
        } else if (key.isFunctional()) {
            color = params.mFunctionalTextColor;
        } else {
            color = params.mTextColor;
        }
        int alpha = opacity == -1 ? params.mAlpha : opacity;
        mLabelPaint.setTypeface(params.mTypeface);
        // Progress 0 draws labels at half size and 1 at full size, e.g. size 40 at progress 0.5
        // gives 30.
        mLabelPaint.setTextSize(size * (0.5f + 0.5f * mAnimationProgress));
        mLabelPaint.setColor(color);
        // Alpha follows the progress, e.g. 255 at progress 0.5 gives 127.
        mLabelPaint.setAlpha((int) (alpha * mAnimationProgress));
        // Long labels shrink to fit between the horizontal paddings.
        float available = key.getDrawWidth() - 2 * mLabelHorizontalPadding;
        float width = mLabelPaint.measureText(label);
        if (available > 0 && width > available) {
            // Scaling keeps the label's proportions, e.g. 100 wide with 80 available shrinks size
            // 30 to 24.
            mLabelPaint.setTextSize(mLabelPaint.getTextSize() * available / width);
        }
        if (mShadowPaint != null && mShadowPaint.getShadowRadius() > 0) {
            // The shadow uses the label colour with no offset, so it shows as a glow around the
            // text.
            mLabelPaint.setShadowLayer(mShadowPaint.getShadowRadius(), 0, 0, color);
        } else {
            mLabelPaint.clearShadowLayer();
        }
        // ascent is negative, so this centres the text vertically, e.g. height 100, ascent -30,
        // descent 8 gives a baseline of 61.
        float baseline = (key.getHeight() - mLabelPaint.ascent() - mLabelPaint.descent()) / 2f;
        canvas.drawText(label, key.getDrawWidth() / 2f, baseline, mLabelPaint);
    }

    /**
     * Shades the pressed keys of the keyboard (keyboard coordinates, no padding).
     */
    public void drawOverlay(Keyboard keyboard, Canvas canvas) {
        // Unlike the single-key draws, rectangles here use each key's keyboard position, so the
        // canvas must not be translated to a key.
        for (Key key : keyboard.getSortedKeys()) {
            if (key.isPressed()) {
                int left = key.getDrawX();
                canvas.drawRect(left, key.getY(), left + key.getDrawWidth(),
                        key.getY() + key.getHeight(), mOverlayPaint);
            }
        }
    }

    /**
     * Labels fade and grow in while the keyboard shows. The camera variant runs at half speed.
     */
    public void startAnimation(View view, boolean keyboardInAnimation, boolean cameraAnimation) {
        // With neither flag set no animation starts and labels stay as they are.
        if (!keyboardInAnimation && !cameraAnimation) {
            return;
        }
        runAnimation(view, cameraAnimation ? 2 * ANIMATION_DURATION : ANIMATION_DURATION, null);
    }

    public void startLogoAnimation(View view, boolean cameraAnimation,
            Animator.AnimatorListener listener) {
        runAnimation(view, cameraAnimation ? 2 * LOGO_ANIMATION_DURATION : LOGO_ANIMATION_DURATION,
                listener);
    }

    private void runAnimation(final View view, long duration, Animator.AnimatorListener listener) {
        // Only one animator runs at a time; cancelling first also resets progress to 1 before the
        // new one starts again from 0.
        cancelAnimation();
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(duration);
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.addUpdateListener(animation -> {
            mAnimationProgress = (float) animation.getAnimatedValue();
            view.invalidate();
        });
        if (listener != null) {
            mAnimator.addListener(listener);
        }
        mAnimator.start();
    }

    public boolean isAnimating() {
        return mAnimator != null && mAnimator.isRunning();
    }

    private void cancelAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        // Resetting to 1 makes a cancelled animation leave labels at full size and alpha instead
        // of frozen part-way.
        mAnimationProgress = 1f;
    }

    public void release() {
        cancelAnimation();
        mEmojiKey = null;
        mShadowPaint = null;
    }
}
