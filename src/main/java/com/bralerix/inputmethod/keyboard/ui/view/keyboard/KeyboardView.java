/*
 * Renders a keyboard's keys onto a view and connects touch tracking and presenters to it.
 * setKeyboard installs a keyboard into the key detector and key params, then asks for a full
 * redraw. markKeyDirty and invalidateAll record what must be repainted, and onDraw hands off to
 * drawKeyboard, either straight onto the view canvas or, before Android O, through an off-screen
 * bitmap managed by drawBuffered and ensureBuffer. drawKeyboard reads the dirty-key set and the
 * full-redraw flag and resets both after painting, so each redraw request is used up by one draw.
 * Pointer trackers are created per pointer id on demand and share the view's key detector and
 * presenters. While attached, the view listens on the event bus for font refreshes; on detach it
 * unbinds presenters and frees its buffer and key drawer.
 */
package com.bralerix.inputmethod.keyboard.ui.view.keyboard;

import android.animation.Animator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.SparseArray;
import android.view.View;

import keystyle.KeyParams;
import keystyle.KeyboardStyle;

import com.android.inputmethod.latin.KeyCodeUtils;
import com.android.inputmethod.latin.TimingLogger;
import com.bralerix.inputmethod.keyboard.Key;
import com.bralerix.inputmethod.keyboard.KeyDetector;
import com.bralerix.inputmethod.keyboard.Keyboard;
import com.bralerix.inputmethod.keyboard.KeyboardActionListener;
import com.bralerix.inputmethod.keyboard.MoreKeysKeyboardView;
import com.bralerix.inputmethod.keyboard.PointerTracker;
import com.bralerix.inputmethod.keyboard.ui.presenter.base.PresenterGroup;
import com.bralerix.modularization.CoolFont;
import com.bralerix.modularization.Font;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

import presenter.ActionPresenter;
import presenter.BasePresenter;
import presenter.EmojiPresenter;
import presenter.GesturePresenter;
import presenter.KeyboardPresenter;

import collections.CollectionFactory;

import utils.Logger2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import theme.ThemeManager;
import theme.Theme2;

import customtheme.CustomTheme;

import helper.KeyDrawer;
import helper.ShadowPaint;

import va.RemoteConfig;

import event.FunEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class KeyboardView extends View {

    /**
     * Filled lazily by trackerFor, one tracker per pointer id; setKeyboard pushes the current key
     * detector into every stored tracker.
     */
    private SparseArray<PointerTracker> mPointerTrackers = new SparseArray<>();

    private KeyboardPresenter mKeyboardPresenter;
    private GesturePresenter mGesturePresenter;
    private EmojiPresenter mEmojiPresenter;
    private BasePresenter mBasePresenter;
    private ActionPresenter mActionListener;
    /**
     * Direction of the running animation as set by startAnimation; isDescending reads it only
     * together with mKeyboardAnimating.
     */
    private boolean mDescending;
    private PresenterGroup mPresenterManager;
    /**
     * Created when layers are enabled and the theme has a shadow, and set back to null otherwise,
     * so the key drawer then gets no shadow paint.
     */
    private ShadowPaint mShadowPaint;
    /**
     * Reused rectangle holding the dirty region's bounds for saveLayer.
     */
    private RectF mLayerBounds;

    // For bit-block transfer
    private boolean mFullRedraw;
    /**
     * View-sized bitmap used only on the pre-O path; ensureBuffer recreates it when the size
     * changes and releaseBuffer recycles it.
     */
    private Bitmap mBuffer;
    private Canvas mBufferCanvas;
    /**
     * Keys waiting for a partial repaint; markKeyDirty adds nothing while a full redraw is
     * pending, and drawKeyboard empties the set after each pass with a keyboard.
     */
    private HashSet<Key> mDirtyKeys;
    private Rect mKeyRect;
    /**
     * Area repainted in the current pass: the whole view, or the union of the dirty keys'
     * rectangles.
     */
    private Region mDirtyRegion;

    private KeyDetector mKeyDetector;
    protected Keyboard mKeyboard;
    protected KeyParams mKeyParams = new KeyParams();
    protected KeyboardStyle mKeyboardStyle;

    /**
     * Clears mKeyboardAnimating one second after startAnimation, which is what lets the next
     * startAnimation call through.
     */
    private CountDownTimer mResetTimer;
    /**
     * Set by startAnimation and cleared only by the reset timer.
     */
    private boolean mKeyboardAnimating;
    private boolean mDrawingEnabled = true;
    protected KeyDrawer mKeyDrawer;

    /**
     * Read from styled attributes and added to the key detector's y offset in setKeyboard.
     */
    protected float topOffset;

    public KeyboardView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.keyboardViewStyle);
    }

    public KeyboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Logger2.log("xthkb", "KeyboardView()");

        mBufferCanvas = new Canvas();
        mDirtyKeys = CollectionFactory.newHashSet();
        mKeyRect = new Rect();
        mDirtyRegion = new Region();

        mKeyDrawer = new KeyDrawer();
        mKeyDrawer.init(this, attrs);

        mKeyboardAnimating = false;
        // One-shot, one-second timer; onTick does nothing, and only onFinish has an effect.
        mResetTimer = new CountDownTimer(1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                mKeyboardAnimating = false;
            }
        };

        // loadAttributes builds mKeyDetector, which trackerFor, setKeyboard and the code
        // conversions use, so it runs here before any of them can be called.
        loadAttributes(attrs, defStyle);
        initPresenters(attrs);
    }

    /**
     * Pre-O path. It repaints into mBuffer only when something is pending (full redraw, dirty keys
     * or no buffer yet), then copies the buffer onto the view canvas. ensureBuffer's status: 0
     * means the existing buffer is usable or the view has no size, 2 means a fresh bitmap needs
     * everything drawn into it, and 1 means allocation failed, so the keyboard is drawn straight
     * onto the view canvas and the copy is skipped.
     */
    private void drawBuffered(Canvas canvas) {
        int status = 0;
        if (mFullRedraw || !mDirtyKeys.isEmpty() || mBuffer == null) {
            status = ensureBuffer();
            // A new bitmap starts blank, so a full redraw is forced and the buffer canvas is
            // pointed at it.
            if (status == 2 && mBuffer != null) {
                mFullRedraw = true;
                mBufferCanvas.setBitmap(mBuffer);
            }
            if (status == 1) {
                drawKeyboard(canvas, true);
            } else {
                drawKeyboard(mBufferCanvas, false);
            }
        }
        // After a failed allocation the keyboard is already on the canvas and mBuffer is null, so
        // nothing is copied.
        if (status != 1 && mBuffer != null) {
            canvas.drawBitmap(mBuffer, 0, 0, null);
        }
    }

    /**
     * Returns 0 when the size is unchanged or the view has zero width or height. Returns 2 after
     * allocating a view-sized ARGB_8888 bitmap, and 1 when allocation throws, including
     * OutOfMemoryError. The old buffer is released first in both of the last two cases, so mBuffer
     * is null after a failure.
     */
    private int ensureBuffer() {
        if (getWidth() == 0 || getHeight() == 0) {
            return 0;
        }

        if (mBuffer != null && mBuffer.getWidth() == getWidth()
                && mBuffer.getHeight() == getHeight()) {
            return 0;
        }

        releaseBuffer();
        try {
            this.mBuffer = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            return 2;
        } catch (Throwable e) {
            return 1;
        }
    }

    private void drawKeyAt(Key key, Canvas canvas) {
        // Key positions are in keyboard coordinates, so the view padding is added before
        // translating to the key's drawn origin.
        int tx = key.getDrawX() + getPaddingLeft();
        int ty = key.getY() + getPaddingTop();
        canvas.translate(tx, ty);

        KeyParams params = mKeyParams;
        // Keys with their own visual attributes get params from createUpdated, based on keyboard
        // width = base width minus left padding; for example, 1080 and 20 give 1060.
        if (key.getVisualAttributes() != null) {
            // calc new params
            int keyboardWidth = mKeyboard.mBaseWidth - mKeyboard.mLeftPadding;
            params = mKeyParams.createUpdated(keyboardWidth, key.getVisualAttributes(), mKeyboard);
        }
        // Non-custom themes, and custom themes in other alpha modes, draw the key background fully
        // opaque.
        int opacity = 255;
        Theme2 theme = ThemeManager.getInstance().getCurrentTheme();
        if (theme instanceof CustomTheme) {
            CustomTheme customTheme = (CustomTheme) theme;
            // Per-key alpha applies only to custom themes in ALPHA_MODE_KEYS; every other theme
            // draws keys at 255.
            if (CustomTheme.ALPHA_MODE_KEYS == customTheme.getAlphaMode()) {
                opacity = customTheme.getKeyAlpha(key);
            }
        }

        if (!key.isBackgroundHidden()) {
            mKeyDrawer.drawKeyBackground(key, canvas, opacity);
        }
        // The foreground receives -1 as its last argument here, whereas drawKey passes the theme
        // opacity.
        mKeyDrawer.drawKeyForeground(mKeyboard, key, canvas, params, -1);
        // Reverses the translation so the next key is placed from the same origin.
        canvas.translate(-tx, -ty);
    }

    /**
     * Draws the whole keyboard, or only the dirty keys when a partial redraw is possible:
     * clears the dirty area and draws the background, then the mask, then the keys.
     *
     * @param canvas  target canvas
     * @param onLayer true to draw everything straight onto the given canvas
     */
    private void drawKeyboard(Canvas canvas, boolean onLayer) {
        if (mKeyboard == null) {
            return;
        }

        // The whole view is dirty for a full redraw, when no single keys are marked, or when
        // drawing directly onto the view canvas. Otherwise the region is the union of the dirty
        // keys' rectangles; for example, a key at x=100, y=50, 90x120, with padding 10,5 adds
        // 110,55 to 200,175.
        if (mFullRedraw || mDirtyKeys.isEmpty() || onLayer) {
            mDirtyRegion.set(0, 0, getWidth(), getHeight());
        } else {
            mDirtyRegion.setEmpty();
            for (Key key : mDirtyKeys) {
                // Marked keys that are not on the current keyboard add nothing to the region.
                if (mKeyboard.hasKey(key)) {
                    int tx = key.getX() + getPaddingLeft();
                    int ty = key.getY() + getPaddingTop();
                    mKeyRect.set(tx, ty, tx + key.getWidth(), ty + key.getHeight());
                    mDirtyRegion.union(mKeyRect);
                }
            }
        }

        // Only the buffer path clears the canvas to transparent and repaints the view background
        // itself; before that it clips by the dirty region's outline, using a different clip call
        // on O and later.
        if (!onLayer) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                canvas.clipOutPath(mDirtyRegion.getBoundaryPath());
            } else {
                canvas.clipPath(mDirtyRegion.getBoundaryPath(), Region.Op.REPLACE);
            }

            canvas.drawColor(0xFF000000, PorterDuff.Mode.CLEAR);
            Drawable backgroundDrawable = getBackground();
            if (backgroundDrawable != null) {
                backgroundDrawable.draw(canvas);
            }
        }

        int layerId = 0;
        Theme2 theme = ThemeManager.getInstance().getCurrentTheme();
        // For shadowed themes, the mask and keys go into a layer bounded by the dirty region and
        // painted with the shadow paint; restoreToCount at the end composites it. layerId stays 0
        // otherwise, so no restore happens.
        if (isLayerEnabled() && (theme != null && theme.hasShadow())) {
            if (mShadowPaint == null) {
                mShadowPaint = new ShadowPaint();
            }
            mShadowPaint.setShadowRadius(theme.getShadowRadius());
            mShadowPaint.setShadowColor(theme.getShadowColor());
            mShadowPaint.setShadowDx(theme.getShadowDx());
            mShadowPaint.setShadowDy(theme.getShadowDy());
            mKeyDrawer.setShadowPaint(mShadowPaint);
            if (mLayerBounds == null) {
                mLayerBounds = new RectF();
            }
            mLayerBounds.set(mDirtyRegion.getBounds());
            layerId = canvas.saveLayer(mLayerBounds, mShadowPaint.getPaint(), Canvas.ALL_SAVE_FLAG);
            // draw mask
            drawMask(canvas, theme);
        } else {
            // draw mask
            drawMask(canvas, theme);
            // Without a shadow, the drawer's shadow paint is cleared so keys draw without one.
            mKeyDrawer.setShadowPaint(null);
            mShadowPaint = null;
        }


        // draw keys
        List<Pair<Integer, Integer>> skippedCoords = new ArrayList<>();
        // Hidden keys are matched by their x,y position, not by identity, so any key at the same
        // coordinates on the current keyboard is skipped.
        if (theme != null) {
            Set<Key> skippedKeys = theme.getHiddenKeys();
            if (skippedKeys != null) {
                for (Key key : skippedKeys) {
                    skippedCoords.add(new Pair<>(key.getX(), key.getY()));
                }
            }
        }
        // A partial pass draws only dirty keys still on the keyboard; any other pass draws every
        // key in sorted order.
        if (!mFullRedraw && !mDirtyKeys.isEmpty() && !onLayer) {
            for (Key key : mDirtyKeys) {
                if (mKeyboard.hasKey(key)) {
                    if (skippedCoords.contains(new Pair<>(key.getX(), key.getY()))) {
                        continue;
                    }
                    drawKeyAt(key, canvas);
                }
            }
        } else {
            for (Key key : mKeyboard.getSortedKeys()) {
                if (!skippedCoords.contains(new Pair<>(key.getX(), key.getY()))) {
                    drawKeyAt(key, canvas);
                }
            }
        }

        // The more-keys popup view gets no overlay.
        if (!(this instanceof MoreKeysKeyboardView)) {
            mKeyDrawer.drawOverlay(mKeyboard, canvas);
        }

        // Uses up the pending redraw state, so the next pass is partial only if keys are marked
        // again.
        mDirtyKeys.clear();
        mFullRedraw = false;
        if (layerId != 0) {
            canvas.restoreToCount(layerId);
        }
    }

    protected boolean isMaskEnabled() {
        // The base view always draws the theme's mask; subclasses can return false to skip it.
        return true;
    }

    /**
     * Draws the theme's keyboardMask drawable over the whole canvas, after the background and
     * before the keys; mutate keeps the bounds change from affecting other users of the same
     * drawable state.
     */
    private void drawMask(Canvas canvas, Theme2 theme) {
        if (!isMaskEnabled()) {
            return;
        }

        if (theme != null) {
            Drawable drawable = theme.getDrawable("keyboardMask");
            if (drawable != null) {
                drawable = drawable.mutate();
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
            }
        }
    }

    /**
     * 是否支持background图层
     */
    protected boolean isLayerEnabled() {
        // The base view allows the shadow layer; drawKeyboard also requires the theme to have a
        // shadow.
        return true;
    }

    /**
     * Detaches the bitmap from the buffer canvas and resets its matrix before recycling; with no
     * buffer, only the canvas is reset.
     */
    private void releaseBuffer() {
        mBufferCanvas.setBitmap(null);
        mBufferCanvas.setMatrix(null);
        if (mBuffer != null) {
            mBuffer.recycle();
            mBuffer = null;
        }
    }

    /**
     * Reads three styled-attribute sets in turn: the key style, into which the font is loaded; the
     * key sensitivity for a new KeyDetector and the PointerTracker parameters; and the top offset.
     * onThemeChanged calls it again with null attrs, which replaces mKeyDetector with a new
     * instance.
     */
    private void loadAttributes(AttributeSet attrs, int defStyle) {
        TypedArray a = getContext().obtainStyledAttributes(attrs,
                com.qisiemoji.inputmethod.R.styleable.n1, defStyle, R.style.KeyboardView);
        mKeyboardStyle = KeyboardStyle.newInstance(a);

        loadFont();

        a.recycle();

        a = getContext().obtainStyledAttributes(attrs, com.qisiemoji.inputmethod.R.styleable.E1,
                R.attr.mainKeyboardViewStyle, R.style.MainKeyboardView);
        // Missing sensitivity dimensions default to 0.
        final float keySensitiveHeight = a.getDimension(
                com.qisiemoji.inputmethod.R.styleable.E1_keySensitiveHeight, 0);
        final float keySensitiveWidth = a.getDimension(
                com.qisiemoji.inputmethod.R.styleable.E1_keySensitiveWidth, 0);
        mKeyDetector = new KeyDetector(keySensitiveHeight, keySensitiveWidth);
        PointerTracker.init(getResources());
        PointerTracker.setParameters(a);
        a.recycle();

        a = getContext().obtainStyledAttributes(attrs, com.qisiemoji.inputmethod.R.styleable.k1,
                defStyle, R.style.KeyboardView);
        topOffset = a.getDimension(com.qisiemoji.inputmethod.R.styleable.k1_keyboardTopOffset, 0);
        a.recycle();
    }

    /**
     * Sets the typeface only when the font feature is supported and the style exists; otherwise
     * the style keeps its current typeface.
     */
    private void loadFont() {
        // 如果定制了字体，字体样式准备好
        if (Font.isSupport()) {
            if (mKeyboardStyle != null) {
                mKeyboardStyle.setTypeface(Font.getInstance().getFontType(getContext()));
            }
        }
    }

    /** The font or the cool font style was changed elsewhere: both are read again, the keys redrawn. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FunEvent event) {
        // Other event types are ignored.
        if (event.type == FunEvent.EventType.REFRESH_FONT) {
            if (CoolFont.isSupport()) {
                CoolFont.getInstance().initCoolFontStyle(getContext(), "");
            }
            loadFont();
            // Every key is repainted, because the typeface applies to all labels.
            invalidateAll();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The guard prevents a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        if (mPresenterManager != null) {
            mPresenterManager.unBindAll();
        }
        // With mBuffer null, the next pre-O draw allocates a fresh buffer through ensureBuffer.
        releaseBuffer();
        mKeyDrawer.release();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final long startTime = SystemClock.elapsedRealtime();
        // Before O, drawing goes through the off-screen bitmap; from O on, the whole keyboard is
        // drawn straight onto the view canvas.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            drawBuffered(canvas);
        } else {
            drawKeyboard(canvas, true);
        }
        TimingLogger.recordKeyboardDrawTime(startTime);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (mKeyboardPresenter != null) {
            mKeyboardPresenter.updateLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without a keyboard the default measurement applies. Otherwise the size is the keyboard's
        // occupied area plus padding; for example, 1080x700 with 10 px on every side gives
        // 1100x720.
        if (mKeyboard == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        setMeasuredDimension(
                mKeyboard.mOccupiedWidth + getPaddingLeft() + getPaddingRight(),
                mKeyboard.mOccupiedHeight + getPaddingTop() + getPaddingBottom());
    }

    /**
     * Whether the keyboard-in animation (keys coming down from above the view) is running.
     */
    public boolean isDescending() {
        return mKeyboardAnimating && mDescending;
    }

    /**
     * check current in animation
     */
    public boolean isAnimationRunning() {
        return mKeyboardPresenter.isAnimating();
    }

    /**
     * start animation; further calls are ignored until the reset timer finishes
     */
    public void startAnimation(boolean keyboardInAnimation, boolean cameraAnimation,
            boolean newBoardAnimation, Animator.AnimatorListener animationListener) {
        // mKeyboardAnimating stays true until the reset timer finishes, so calls within that
        // second do nothing.
        if (!mKeyboardAnimating) {
            mKeyboardAnimating = true;
            mDescending = keyboardInAnimation;
            mResetTimer.start();

            // The logo animation needs both the remote flag above 0 and newBoardAnimation;
            // otherwise the regular animation runs with the in and camera flags.
            if (RemoteConfig.getInstance()
                    .getInt("feature_space_new_logo_animation_on", 0) > 0 && newBoardAnimation) {
                mKeyDrawer.startLogoAnimation(this, cameraAnimation, animationListener);
            } else {
                mKeyDrawer.startAnimation(this, keyboardInAnimation, cameraAnimation);
            }
        }
    }

    /**
     * stop animation
     */
    public void stopAnimation() {
        if (mKeyboardPresenter != null) {
            mKeyboardPresenter.stopAnimation();
        }
    }

    /**
     * 字符转换
     */
    public int toLabelCode(int code) {
        // Codes rejected by KeyCodeUtils are returned unchanged; valid ones are mapped by the key
        // detector.
        return KeyCodeUtils.isValidCode(code) ? mKeyDetector.convertToLabelCode(code) : code;
    }

    /**
     * 逻辑字符转换成显示字符
     */
    public int toDisplayCode(int code) {
        // Same pass-through rule as toLabelCode, but using the detector's display mapping.
        return KeyCodeUtils.isValidCode(code) ? mKeyDetector.convertToDisplayCode(code) : code;
    }

    /**
     * Does nothing without a keyboard or when it has no such key; otherwise only that key's
     * rectangle is repainted.
     */
    public void setEmojiKeyEnabled(boolean enable) {
        if (mKeyboard == null) {
            return;
        }
        // -7 is the code of the emoji key
        Key key = mKeyboard.getKey(-7);
        if (key == null) {
            return;
        }
        key.setEnabled(enable);
        markKeyDirty(key);
    }

    /**
     * Shows a preview with the given text through the keyboard presenter.
     */
    public void showPreviewText(
            String text, int left, int top, int width, int bottom,
            int height) {
        // The first argument is passed as null, so the preview is built from the text and the
        // given geometry.
        mKeyboardPresenter.showPreview(null, text, left, top, width, bottom, height);
    }

    public void updatePresenter() {
        if (mKeyboardPresenter != null) {
            mKeyboardPresenter.updateLayout();
        }
    }

    /**
     * 重绘按键
     */
    public void drawKey(Key key, Canvas canvas) {
        // Unlike drawKeyAt, this applies the theme's per-key offset, alpha, rotation and scale,
        // pivoting about fractions of the key's draw width and height; for example, pivot 0.5 on a
        // 100x80 key turns it about 50,40.
        int tx = key.getDrawX() + getPaddingLeft();
        int ty = key.getY() + getPaddingTop();

        float dx = 0.0f, dy = 0.0f;
        int opacity = 255;
        float scaleX = 1.0f, scaleY = 1.0f;
        float rotate = 0.0f, pivotX = 0.5f, pivotY = 0.5f;
        Theme2 theme = ThemeManager.getInstance().getCurrentTheme();
        if (theme != null) {
            dx = theme.getKeyOffsetX(key);
            dy = theme.getKeyOffsetY(key);
            opacity = theme.getKeyAlpha(key);
            scaleX = theme.getKeyScaleX(key);
            scaleY = theme.getKeyScaleY(key);
            rotate = theme.getKeyRotation(key);
            pivotX = theme.getKeyPivotX(key);
            pivotY = theme.getKeyPivotY(key);
        }
        // save and restore wrap the transforms, so the caller's canvas is left unchanged.
        canvas.save();
        canvas.translate(tx + dx, ty + dy);
        // Rotation and scaling are skipped at their neutral values of 0 and 1.
        if (Float.compare(rotate, 0.0f) != 0) {
            canvas.rotate(rotate,
                    key.getDrawWidth() * pivotX,
                    key.getHeight() * pivotY);
        }
        if (Float.compare(scaleX, 1.0f) != 0 || Float.compare(scaleY, 1.0f) != 0) {
            canvas.scale(scaleX, scaleY,
                    key.getDrawWidth() * pivotX,
                    key.getHeight() * pivotY);
        }

        KeyParams params = mKeyParams;
        if (key.getVisualAttributes() != null) {
            // calc new params
            int keyboardWidth = mKeyboard.mBaseWidth - mKeyboard.mLeftPadding;
            params = mKeyParams.createUpdated(keyboardWidth, key.getVisualAttributes(), mKeyboard);
        }
        if (!key.isBackgroundHidden()) {
            mKeyDrawer.drawKeyBackground(key, canvas, opacity);
        }
        // Here the foreground also gets the theme alpha, unlike in drawKeyAt.
        mKeyDrawer.drawKeyForeground(mKeyboard, key, canvas, params, opacity);
        canvas.restore();
    }

    /**
     * Creates five presenters and binds them to this view as one group; trackerFor later hands the
     * keyboard, gesture and action presenters to each new pointer tracker.
     */
    protected void initPresenters(AttributeSet attrs) {
        mBasePresenter = new BasePresenter();
        mKeyboardPresenter = new KeyboardPresenter();
        mGesturePresenter = new GesturePresenter();
        mEmojiPresenter = new EmojiPresenter();
        mActionListener = new ActionPresenter();

        mPresenterManager = new PresenterGroup(this);
        mPresenterManager.addDefaultPresenter(mBasePresenter)
                .addDefaultPresenter(mKeyboardPresenter)
                .addDefaultPresenter(mGesturePresenter)
                .addDefaultPresenter(mEmojiPresenter)
                .addDefaultPresenter(mActionListener)
                .bindAll(attrs);
    }

    public KeyboardActionListener getActionListener() {
        // The action presenter also serves as the keyboard action listener.
        return mActionListener;
    }

    /**
     * Returns the emoji key known to the key drawer, or null when there is no drawer.
     */
    public Key getEmojiKey() {

        if (mKeyDrawer == null) {
            return null;
        }

        return mKeyDrawer.getEmojiKey();
    }

    /**
     * 获取KeyDetector
     */
    public KeyDetector getKeyDetector() {
        return mKeyDetector;
    }

    /**
     * get KeyParams
     *
     * @return KeyParams
     */
    public KeyParams getKeyParams() {
        return mKeyParams;
    }

    /**
     * Get current keyboard
     */
    public Keyboard getKeyboard() {
        return mKeyboard;
    }

    /**
     * Returns the pointer trackers keyed by pointer id.
     */
    public SparseArray<PointerTracker> getPointerTracker() {
        return mPointerTrackers;
    }

    public int getShiftMode() {
        // Maps the keyboard id's shift state: 1 stays 1, 2 becomes 5, 3 and 4 become 3, and any
        // other state, or no keyboard, gives 0.
        if (mKeyboard == null) {
            return 0;
        }
        switch (mKeyboard.mId.mShiftState) {
            case 1:
                return 1;
            case 2:
                return 5;
            case 3:
            case 4:
                return 3;
            default:
                return 0;
        }
    }

    public void cancelTracking(PointerTracker tracker) {
        mKeyboardPresenter.cancelTracking(tracker);
    }

    /** The theme changed: the keys take its backgrounds and colours, and are drawn again. */
    public void onThemeChanged() {
        // The drawer and attributes are reloaded first; setKeyboard then installs the current
        // keyboard into the newly built detector and the refreshed params.
        mKeyDrawer.init(this, null);
        loadAttributes(null, R.attr.keyboardViewStyle);
        if (mKeyboard != null) {
            setKeyboard(mKeyboard);
        }
    }

    public void invalidateAll() {
        // Single marks are dropped because the whole view will be repainted, and markKeyDirty
        // ignores keys until that draw clears the flag.
        mDirtyKeys.clear();
        mFullRedraw = true;
        invalidate();
    }

    public void markKeyDirty(Key key) {
        // Null keys, and calls while a full redraw is pending, change nothing. Otherwise the key
        // is recorded and only its rectangle (x, y plus padding, by width and height) is
        // invalidated.
        if (mFullRedraw || key == null) {
            return;
        }
        mDirtyKeys.add(key);
        int tx = key.getX() + getPaddingLeft();
        int ty = key.getY() + getPaddingTop();

        invalidate(tx, ty, tx + key.getWidth(), ty + key.getHeight());
    }

    public boolean isTransitioning() {
        // True while the presenter animates or any pointer is tracking.
        return mKeyboardPresenter.isAnimating() || PointerTracker.isAnyTracking();
    }

    public PointerTracker trackerFor(int pointerId) {
        // Returns null while the detector has no keyboard. Otherwise it reuses the tracker for
        // this id, or creates one wired to the presenters and the current detector and stores it.
        if (mKeyDetector.getKeyboard() == null) {
            return null;
        }
        PointerTracker tracker = mPointerTrackers.get(pointerId);
        if (tracker == null) {
            tracker = new PointerTracker(pointerId);
            tracker.setKeyboardPresenter(mKeyboardPresenter);
            tracker.setGesturePresenter(mGesturePresenter);
            tracker.setActionListener(mActionListener);
            tracker.setKeyDetector(mKeyDetector);
            mPointerTrackers.put(pointerId, tracker);
        }
        return tracker;
    }

    public void setKeyboard(Keyboard keyboard) {
        // The detector gets the negated padding, with topOffset added to the y value; for example,
        // padding 10,5 and offset 8 give -10 and 3.
        mKeyDetector.setKeyboard(keyboard, -getPaddingLeft(), -getPaddingTop() + topOffset);
        // Existing trackers are pointed at the detector, which may be a new instance after
        // onThemeChanged.
        for (int i = 0; i < mPointerTrackers.size(); i++) {
            mPointerTrackers.valueAt(i).setKeyDetector(mKeyDetector);
        }

        int keyboardWidth = keyboard.mBaseWidth - keyboard.mLeftPadding;
        mKeyboard = keyboard;
        // Params come from the key style first, then from the keyboard's own visual attributes,
        // and alpha is reset to fully opaque.
        mKeyParams.update(keyboardWidth, mKeyboardStyle, keyboard);
        mKeyParams.update(keyboardWidth, keyboard.mKeyVisualAttributes, mKeyboard);
        mKeyParams.mAlpha = 255;
        // A full redraw plus a new measure, since the occupied size may differ.
        invalidateAll();
        requestLayout();
    }
}
