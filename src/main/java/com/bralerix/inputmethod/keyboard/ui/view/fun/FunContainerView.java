/*
 * Hosts the keyboard's fun panel as a frame holding one full-size content view per fun type,
 * stacked so that only the current one is visible. start builds the emoji view and subscribes to
 * EventBus. Each other type is built on its first switch through addFunView, which creates the
 * view tree, binds a presenter group to the type's model and records the presenter as that type's
 * lifecycle callback. The presenters, views and viewCallbacks collections are filled together and
 * emptied together by release. pause and resume pass hide and show on to the current type, and a
 * FUN_UPDATE_TOP_SWITCH_ICON event redraws the emoji content's big-emoji icons.
 */
package com.bralerix.inputmethod.keyboard.ui.view.fun;

import static com.bralerix.inputmethod.keyboard.ui.model.fun.FunModel.FunType.FUN_TYPE_EMOJI;
import static com.bralerix.inputmethod.keyboard.ui.model.fun.FunModel.FunType.FUN_TYPE_KAOMOJI;
import static com.bralerix.inputmethod.keyboard.ui.model.fun.FunModel.FunType.FUN_TYPE_QUOTE;
import static com.bralerix.inputmethod.keyboard.ui.model.fun.FunModel.FunType.FUN_TYPE_TEXT_ART;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;

import com.android.inputmethod.latin.LatinIME;
import com.bralerix.inputmethod.keyboard.ui.model.fun.FunContentModel;
import com.bralerix.inputmethod.keyboard.ui.model.fun.FunModel.FunType;
import com.bralerix.inputmethod.keyboard.ui.model.fun.StickerModel;
import com.bralerix.inputmethod.keyboard.ui.presenter.base.BasePresenter;
import com.bralerix.inputmethod.keyboard.ui.presenter.base.PresenterGroup;
import com.bralerix.inputmethod.keyboard.ui.presenter.fun.FunContentBasePresenter;
import com.bralerix.inputmethod.keyboard.ui.presenter.fun.StickerPresenter;
import com.bralerix.inputmethod.keyboard.ui.view.fun.content.FunContentView;
import com.bralerix.inputmethod.keyboard.views.ErrorView;
import com.bralerix.widget.ProgressWheel;
import com.bralerix.widget.rtlviewpager.NoneScrollViewPager;
import com.bralerix.widget.viewpagerindicator.RecyclerViewIndicator;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

import funtype.FunTypeCode;

import event.FunEvent;

import util.DensityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import helper.FunUtils;

import state.ExtraHolder;

public class FunContainerView extends FrameLayout {
    private static final String TAG = FunContainerView.class.getSimpleName();

    private static final FunType DEFAULT_FUN_TYPE = FUN_TYPE_EMOJI;

    /**
     * Every presenter group built by addFunView, kept so that release can unbind them all.
     */
    private List<PresenterGroup> presenters = new ArrayList<>();
    /**
     * Built views by type; whether a type is present here decides if switchFunType must build it
     * first.
     */
    private Map<FunType, View> views = new HashMap<>();
    /**
     * The presenter of each built type, reached through its show and hide callbacks; it has the
     * same keys as views.
     */
    private Map<FunType, FunViewLifecycle> viewCallbacks = new HashMap<>();

    private FunType currentFunType = DEFAULT_FUN_TYPE;
    /**
     * Handed to sticker presenters when they are built and on each switch, so an intent set
     * through setIntent reaches them at the next switch.
     */
    private Intent intent;
    /**
     * Refers to the content layout built most recently, because each createContentLayout call
     * overwrites it.
     */
    private RelativeLayout rootLayout;
    private OnFunTypeChangedListener funTypeListener;

    // Callbacks for the content of one fun type when it is shown or hidden
    public interface FunViewLifecycle {
        void onViewShown(Bundle bundle);

        void onViewHidden();
    }

    public interface OnFunTypeChangedListener {
        void onFunTypeChanged(FunType oldType, FunType newType);
    }

    public FunContainerView(@NonNull Context context) {
        this(context, null, 0);
    }

    public FunContainerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FunContainerView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Builds a column 45dp wide, pinned to the parent's left and as tall as the tab row. It holds
     * a triangle marker at top centre, the big-emoji icon in the centre and a switch icon at top
     * right. onMessageEvent later looks up these three ids, and the column's own id anchors the
     * tab indicator.
     */
    private RelativeLayout createBigEmojiView(Context context, int height, RelativeLayout parent) {
        int width = DensityUtils.dp2px(context, 45);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width, height);
        param.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        RelativeLayout bigEmojiRoot = new RelativeLayout(context);
        bigEmojiRoot.setLayoutParams(param);
        bigEmojiRoot.setId(R.id.fun_content_big_emoji_root);
        parent.addView(bigEmojiRoot);

        ImageView traiangleView = new ImageView(context);
        RelativeLayout.LayoutParams paramTriangle = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramTriangle.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        paramTriangle.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        traiangleView.setLayoutParams(paramTriangle);
        traiangleView.setImageResource(R.drawable.img_bigemoji_triangle);
        traiangleView.setScaleType(ImageView.ScaleType.CENTER);
        traiangleView.setId(R.id.fun_content_big_emoji_traiangle);
        bigEmojiRoot.addView(traiangleView);

        ImageView bigEmojiView = new ImageView(context);
        RelativeLayout.LayoutParams bigEmojiLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, height);
        bigEmojiLp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        bigEmojiView.setLayoutParams(bigEmojiLp);
        bigEmojiView.setImageResource(R.drawable.ic_bigemoji_on);
        bigEmojiView.setScaleType(ImageView.ScaleType.CENTER);
        bigEmojiView.setId(R.id.fun_content_big_emoji);
        bigEmojiRoot.addView(bigEmojiView);

        ImageView switchView = new ImageView(context);
        RelativeLayout.LayoutParams switchViewLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        switchViewLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        // The 4dp top margin moves the switch icon slightly below the column's top edge.
        switchViewLp.topMargin = DensityUtils.dp2px(context, 4);
        switchView.setLayoutParams(switchViewLp);
        switchView.setImageResource(R.drawable.ic_switch_on);
        switchView.setScaleType(ImageView.ScaleType.CENTER);
        switchView.setId(R.id.fun_content_big_emoji_switch);
        bigEmojiRoot.addView(switchView);
        return bigEmojiRoot;
    }

    /**
     * A square 34dp button at the parent's right, with 3dp top and bottom margins and 8dp side
     * margins; its id is the right-hand anchor of the tab indicator.
     */
    private ImageView createKaomojiMoreButton(Context context, RelativeLayout holderView) {
        int moreButtonWidth = DensityUtils.dp2px(context, 34);
        int moreButtonHeight = moreButtonWidth;
        int moreButtonVerticalMargin = DensityUtils.dp2px(context, 3);
        int moreButtonHorizontalMargin = DensityUtils.dp2px(context, 8);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(moreButtonWidth, moreButtonHeight);
        param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        param.setMargins(moreButtonHorizontalMargin, moreButtonVerticalMargin, moreButtonHorizontalMargin,
                moreButtonVerticalMargin);
        ImageView view = new ImageView(context);
        view.setLayoutParams(param);

        view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        view.setImageResource(R.drawable.ic_keyboard_kaomoji_more);
        view.setId(R.id.fun_content_kaomoji_more);
        int tintColor = FunUtils.getTintColor();
        // MULTIPLY keeps the icon's shape and scales its pixel colors by the shared fun tint
        // color.
        view.setColorFilter(tintColor, PorterDuff.Mode.MULTIPLY);

        holderView.addView(view);
        return view;
    }

    /**
     * Lays out one content area: the big-emoji column at left, the more button at right, the tab
     * indicator between them and the view pager filling the rest below the tabs.
     */
    private View createContentLayout(Context context) {
        // The tab indicator uses this same height, so the big-emoji column lines up with the tab
        // row.
        int bigEmojiHeight = context.getResources()
                .getDimensionPixelOffset(R.dimen.keyboard_emoji_indicator_height);

        RelativeLayout contentLayout = new RelativeLayout(context);
        rootLayout = contentLayout;

        // big emoji button
        RelativeLayout bigEmojiView = createBigEmojiView(context, bigEmojiHeight, rootLayout);

        ImageView moreView = createKaomojiMoreButton(context, contentLayout);

        LinearLayout indicator = new RecyclerViewIndicator(context);
        indicator.setId(R.id.fun_content_tab);
        RelativeLayout.LayoutParams indicatorLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                context.getResources().getDimensionPixelOffset(R.dimen.keyboard_emoji_indicator_height));
        // RIGHT_OF and LEFT_OF rely on the ids set inside the two builders; the indicator sits
        // between them with a 4dp gap on its left.
        indicatorLp.addRule(RelativeLayout.RIGHT_OF, bigEmojiView.getId());
        indicatorLp.addRule(RelativeLayout.LEFT_OF, moreView.getId());
        indicatorLp.leftMargin = DensityUtils.dp2px(context, 4);
        indicator.setLayoutParams(indicatorLp);
        contentLayout.addView(indicator);

        ViewGroup pager = new NoneScrollViewPager(context);
        RelativeLayout.LayoutParams pagerLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The pager fills whatever is left below the tab row.
        pagerLp.addRule(RelativeLayout.BELOW, indicator.getId());
        pager.setLayoutParams(pagerLp);
        pager.setId(R.id.fun_content_view_pager);
        contentLayout.addView(pager);

        return contentLayout;
    }

    /**
     * Stacks the content layout, a centred loading wheel and a full-size error view inside one
     * FunContentView; the wheel and the error view both start GONE.
     */
    private View createFunContentView(Context context) {
        FunContentView funContentView = new FunContentView(context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        funContentView.setLayoutParams(lp);

        funContentView.addView(createContentLayout(context));

        // loading
        ProgressBar progress = new ProgressWheel(context);
        FrameLayout.LayoutParams progressLp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        progressLp.gravity = Gravity.CENTER;
        progress.setLayoutParams(progressLp);
        progress.setId(R.id.fun_progress_wheel);
        // The drawable comes from the running input method service's resources, so
        // LatinIME.getInstance() must be non-null when this runs.
        progress.setIndeterminateDrawable(LatinIME.getInstance().getResources().getDrawable(R.drawable.progressbar_circle));
        progress.setVisibility(GONE);
        funContentView.addView(progress);

        ErrorView errorView = new ErrorView(context);
        FrameLayout.LayoutParams errorViewLp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        errorView.setGravity(Gravity.CENTER);
        errorView.setLayoutParams(errorViewLp);
        errorView.setId(R.id.view_error_view);
        errorView.setVisibility(GONE);
        funContentView.addView(errorView);

        // This is called only after the content, progress and error children have all been added.
        funContentView.initViews();
        errorView.setColor(FunUtils.getTintColor());
        return funContentView;
    }

    /**
     * Builds, binds and registers the view for one type, then adds it full size to this frame.
     * FunUtils.getFunModels() must hold a FunContentModel for the type.
     */
    private View addFunView(FunType type, Intent intent) {
        Context context = getContext();
        // Applies the app theme to the context before the views are created, so their theme
        // attributes resolve against it.
        context.setTheme(R.style.AppTheme);
        View view = createFunContentView(context);
        PresenterGroup presenterGroup = new PresenterGroup(view);
        BasePresenter presenter = new FunContentBasePresenter();
        FunContentModel model = (FunContentModel) FunUtils.getFunModels().get(type);
        // Sticker models get a StickerPresenter carrying the current intent; every other type uses
        // FunContentBasePresenter.
        if (model instanceof StickerModel) {
            presenter = new StickerPresenter();
            ((StickerPresenter) presenter).setIntent(intent);
        }
        presenterGroup.addDefaultPresenter(presenter).bindAll(model);
        ((Map) viewCallbacks).put(type, presenter);
        presenters.add(presenterGroup);
        views.put(type, view);
        // The new view is added on top and left visible, while switchFunType has already hidden
        // the previous one.
        addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return view;
    }

    /**
     * Turns an extra's integer code into a type. The QUOTE code gives quote and the TEXT_ART code
     * gives text art; any other value, including the KAOMOJI code, gives kaomoji.
     */
    private FunType funTypeFromValue(int value) {
        if (value == FunTypeCode.QUOTE.getValue()) {
            return FUN_TYPE_QUOTE;
        } else if (value == FunTypeCode.TEXT_ART.getValue()) {
            return FUN_TYPE_TEXT_ART;
        }
        return FUN_TYPE_KAOMOJI;
    }

    /**
     * Only the emoji view is built up front; other types are built on first switch. The select
     * event is posted once the panel is attached, when the bottom tabs have registered. Pair each
     * start with a release, because EventBus throws when the same subscriber registers twice.
     */
    public void start(Intent intent) {
        this.intent = intent;
        FunType defaultFunType = DEFAULT_FUN_TYPE;
        addFunView(defaultFunType, this.intent);
        currentFunType = defaultFunType;
        post(() -> EventBus.getDefault().post(new FunEvent(FunEvent.EventType.FUN_BOTTOM_CHECK_SELECT, defaultFunType)));
        // Registration comes after the emoji view is built, so the icon handler never runs before
        // that view exists.
        EventBus.getDefault().register(this);
    }

    public FunType getCurrentFunType() {
        return currentFunType;
    }

    /**
     * Unregisters first so that no event handler runs while the collections are emptied; the next
     * start then rebuilds the emoji view from scratch.
     */
    public void release() {
        EventBus.getDefault().unregister(this);
        for (PresenterGroup group : presenters) {
            group.unBindAll();
        }
        presenters.clear();
        viewCallbacks.clear();
        views.clear();
        removeAllViews();
        intent = null;
    }

    /**
     * Only the current type's callback is notified; the view's visibility is left unchanged.
     */
    public void pause() {
        if (viewCallbacks.containsKey(currentFunType)) {
            viewCallbacks.get(currentFunType).onViewHidden();
        }
    }

    public void resume() {
        // The extras come from the shared ExtraHolder. When a kaomoji-type key is present, the
        // panel jumps to that type and posts the select event so the bottom tabs follow.
        Bundle bundle = ExtraHolder.INSTANCE.getExtras();
        if (bundle != null && bundle.containsKey("extra_kaomoji_type")) {
            int value = bundle.getInt("extra_kaomoji_type", FunTypeCode.KAOMOJI.getValue());
            FunType type = funTypeFromValue(value);
            selectFunType(type);
            EventBus.getDefault().post(new FunEvent(FunEvent.EventType.FUN_BOTTOM_CHECK_SELECT, type));
        }
        if (viewCallbacks.containsKey(currentFunType)) {
            // The bundle passed here may be null. If the type changed above, selectFunType has
            // already called onViewShown(null) on this callback, so it receives both calls.
            viewCallbacks.get(currentFunType).onViewShown(bundle);
        }
    }

    public void selectFunType(FunType newType) {
        // Always passes true for display, so the new type's onViewShown runs.
        switchFunType(newType, true);
    }

    /**
     * Hide the previous view and display the new view on demand
     * @param newType the fun type to switch to
     * @param display pass true to call onViewShown, otherwise false (do not display)
     */
    public void switchFunType(FunType newType, boolean display) {
        // For the same type there is no visibility change and no callback; only a sticker
        // presenter receives the latest intent.
        if (newType == currentFunType) {
            FunViewLifecycle lifecycle = viewCallbacks.get(newType);
            if (lifecycle != null && lifecycle instanceof StickerPresenter) {
                ((StickerPresenter) lifecycle).setIntent(intent);
            }
            return;
        }
        FunType previousType = currentFunType;

        View previousView = views.get(previousType);
        // At this point currentFunType still equals previousType.
        FunViewLifecycle previousLifecycle = viewCallbacks.get(currentFunType);
        if (previousView != null && previousLifecycle != null) {
            // INVISIBLE rather than GONE keeps the hidden view measured and laid out in the frame.
            previousView.setVisibility(View.INVISIBLE);
            previousLifecycle.onViewHidden();
        } else {
            Log.e(TAG, "Wrong type of view to pause, mCurrentFunType = " + currentFunType);
        }

        currentFunType = newType;
        View currentView = views.get(currentFunType);
        // The first switch to a type builds its view and presenter here.
        if (currentView == null) {
            currentView = addFunView(newType, intent);
            if (currentView == null) {
                Log.e(TAG, "Wrong type of view to resume, new type = " + newType);
                return;
            }
        }
        currentView.setVisibility(View.VISIBLE);

        FunViewLifecycle currentLifecycle = viewCallbacks.get(currentFunType);
        if (currentLifecycle != null && currentLifecycle instanceof StickerPresenter) {
            ((StickerPresenter) currentLifecycle).setIntent(intent);
        }

        // When display is false, the view becomes visible but its presenter is not told it is
        // shown.
        if (currentLifecycle != null && display) {
            currentLifecycle.onViewShown(null);
        }

        // The listener hears about every real change, whether or not it was displayed; same-type
        // calls returned early and never reach it.
        if (funTypeListener != null) {
            funTypeListener.onFunTypeChanged(previousType, currentFunType);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FunEvent event) {
        // Only the top-switch icon event is handled here, and its data must be a Boolean or the
        // cast throws.
        if (event.type == FunEvent.EventType.FUN_UPDATE_TOP_SWITCH_ICON) {
            boolean switchOn = (Boolean) event.data;
            // Only the emoji type's content is updated; if it has not been built yet, nothing
            // happens.
            View view = views.get(FUN_TYPE_EMOJI);

            if (view == null) {
                return;
            }

            ImageView bigEmoji = view.findViewById(R.id.fun_content_big_emoji);
            ImageView switchButton = view.findViewById(R.id.fun_content_big_emoji_switch);
            ImageView triangle = view.findViewById(R.id.fun_content_big_emoji_traiangle);
            if (bigEmoji == null) {
                return;
            }

            bigEmoji.setImageResource(switchOn ?
                    R.drawable.ic_bigemoji_on : R.drawable.ic_bigemoji_off);
            // The off icon is tinted with the shared fun tint color, while the on icon keeps its
            // own colors.
            if (!switchOn) {
                Drawable drawable = bigEmoji.getDrawable();
                drawable = DrawableCompat.wrap(drawable);
                DrawableCompat.setTint(drawable, FunUtils.getTintColor());
            }

            switchButton.setImageResource(switchOn ?
                    R.drawable.ic_switch_on : R.drawable.ic_switch_off);

            // The triangle marker shows only while the switch is on.
            triangle.setVisibility(switchOn ? VISIBLE : GONE);
        }
    }

    /**
     * Stored for later builds and switches; a sticker presenter that is already bound keeps its
     * old intent until switchFunType is next called for its type.
     */
    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public void setOnFunTypeChangedListener(OnFunTypeChangedListener funTypeChangedListener) {
        this.funTypeListener = funTypeChangedListener;
    }
}
