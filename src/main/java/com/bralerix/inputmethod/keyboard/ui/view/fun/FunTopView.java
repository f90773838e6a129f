/*
 * A strip above the fun panel that holds a big-emoji sub view. It is shown only for the emoji
 * type, and only when the feature is not blocked and the stored "key_fun_top_switch_state"
 * preference (default true) is on. Each show or hide also writes the strip's height to
 * InputStateHelper, zero when hidden, so the panel's size can account for it. The sub view is
 * built GONE in onFinishInflate; attaching registers for FunEvents and, one message-loop turn
 * later, re-applies the stored switch. Switch changes are saved and broadcast as
 * FUN_UPDATE_TOP_SWITCH_ICON so the container's big-emoji icons follow.
 */
package com.bralerix.inputmethod.keyboard.ui.view.fun;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bralerix.application.AppHolder;
import com.bralerix.inputmethod.keyboard.ui.model.fun.FunModel;
import com.bralerix.inputmethod.keyboard.ui.view.fun.top.FunTopBaseSubView;
import com.bralerix.inputmethod.keyboard.ui.view.fun.top.bigEmoji.FunTopBigEmojiView;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

import event.FunEvent;

import utils.PreferenceUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import helper.InputStateHelper;

import feature.FunFeatureUtils;

public class FunTopView extends FrameLayout {
    /**
     * Created once in onFinishInflate; while it is still null, the event handler ignores every
     * event.
     */
    private FunTopBaseSubView subView;

    public FunTopView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FunTopView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void createBigEmojiSubView() {
        subView = new FunTopBigEmojiView(getContext());
        subView.setFunTopView(this);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.keyboard_fun_top_big_emoji_height));
        addView(subView, lp);
        // Starts hidden whatever the preference says; updateVisibility or a show event makes it
        // visible.
        setVisibility(GONE);
    }

    /**
     * Writes the stored value back and rebroadcasts the matching icon event, so the icons agree
     * with the preference after attach.
     */
    private void applySwitchState() {
        boolean isSwitchOn = PreferenceUtils.getBoolean(AppHolder.getInstance().getContext(),
                "key_fun_top_switch_state", true);
        if (isSwitchOn) {
            enableSwitch();
        } else {
            disableSwitch();
        }
    }

    /**
     * Returns early when the view is already in the target state, so the stored height is written
     * only on a change. Example: for the emoji type with the switch on and the view GONE, the
     * height becomes the big-emoji dimension and the view turns VISIBLE.
     */
    public void updateVisibility(FunModel.FunType type) {
        // When the feature is blocked, the strip is hidden with zero height whatever the type or
        // switch is.
        if (!FunFeatureUtils.isFunTopBlocked()) {
            int height = 0;
            boolean isSwitchOn = PreferenceUtils.getBoolean(AppHolder.getInstance().getContext(), "key_fun_top_switch_state", true);
            if (FunModel.FunType.FUN_TYPE_EMOJI != type) {
                if (getVisibility() == GONE) {
                    return;
                }
                InputStateHelper.setFunTopHeight(height);
                setVisibility(GONE);
            } else {
                int visibility = getVisibility();
                if (isSwitchOn) {
                    if (visibility == VISIBLE) {
                        return;
                    }
                    height = getResources().getDimensionPixelSize(R.dimen.keyboard_fun_top_big_emoji_height);
                    InputStateHelper.setFunTopHeight(height);
                    setVisibility(VISIBLE);
                } else {
                    if (visibility == GONE) {
                        return;
                    }
                    InputStateHelper.setFunTopHeight(height);
                    setVisibility(GONE);
                }
            }
        } else if (getVisibility() == GONE) {
            return;
        } else {
            InputStateHelper.setFunTopHeight(0);
            setVisibility(GONE);
        }
    }

    public void refreshSubView() {
        boolean isSwitchOn = PreferenceUtils.getBoolean(AppHolder.getInstance().getContext(),
                "key_fun_top_switch_state", true);
        // Clears the big-emoji state only while the switch is on; other kinds of sub view are left
        // alone.
        if (subView instanceof FunTopBigEmojiView && isSwitchOn) {
            ((FunTopBigEmojiView) subView).clearState();
        }
    }

    /**
     * Saves the off state and tells subscribers to show the off icons; this view's visibility is
     * not changed here.
     */
    public void disableSwitch() {
        PreferenceUtils.setBoolean(getContext(),
                "key_fun_top_switch_state", false);
        FunEvent e = new FunEvent(FunEvent.EventType.FUN_UPDATE_TOP_SWITCH_ICON, false);
        EventBus.getDefault().post(e);
    }

    public void enableSwitch() {
        PreferenceUtils.setBoolean(AppHolder.getInstance().getContext(),
                "key_fun_top_switch_state", true);
        FunEvent e = new FunEvent(FunEvent.EventType.FUN_UPDATE_TOP_SWITCH_ICON, true);
        EventBus.getDefault().post(e);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Height starts at zero because the strip stays GONE until it is shown.
        InputStateHelper.setFunTopHeight(0);
        EventBus.getDefault().register(this);
        // Deferred to the next message-loop turn instead of running during attach.
        post(() -> applySwitchState());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        // Zeroing the height on detach means a strip that is no longer attached reserves no space.
        InputStateHelper.setFunTopHeight(0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        createBigEmojiSubView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FunEvent event) {
        if (subView == null) {
            return;
        }
        int height;
        // A toggle: the stored value is flipped first. Turning off hides the strip, zeroes the
        // height and writes off again through disableSwitch.
        if (event.type == FunEvent.EventType.FUN_TOP_SWITCH_STATE_UPDATE) {
            boolean enabled = FunFeatureUtils.isFunTopEnabled() && !FunFeatureUtils.isFunTopBlocked();
            if (!enabled) {
                return;
            }
            boolean isSwitchOn = PreferenceUtils.getBoolean(AppHolder.getInstance().getContext(),
                    "key_fun_top_switch_state", true);
            PreferenceUtils.setBoolean(AppHolder.getInstance().getContext(),
                    "key_fun_top_switch_state", !isSwitchOn);
            if (isSwitchOn) {
                setVisibility(GONE);
                InputStateHelper.setFunTopHeight(0);
                disableSwitch();
            } else {
                boolean canShow = FunFeatureUtils.isFunTopEnabled() && !FunFeatureUtils.isFunTopBlocked();
                if (!canShow) {
                    setVisibility(GONE);
                } else {
                    // Turning on sizes the strip from the sub view's measured height; a measured 0
                    // falls back to WRAP_CONTENT, and that same value is stored as the fun top
                    // height.
                    setVisibility(VISIBLE);
                    ViewGroup.LayoutParams lp = getLayoutParams();
                    height = subView.measureHeight();
                    if (height == 0) {
                        height = LayoutParams.WRAP_CONTENT;
                    }
                    lp.height = height;
                    setLayoutParams(lp);
                    InputStateHelper.setFunTopHeight(height);
                    enableSwitch();
                }
            }
        } else if (event.type == FunEvent.EventType.FUN_EMOJI_VIEW_HIDE) {
            // A hide request always hides the strip, whatever the switch says.
            setVisibility(GONE);
            InputStateHelper.setFunTopHeight(0);
        } else if (event.type == FunEvent.EventType.FUN_EMOJI_TOP_VIEW_SHOW) {
            boolean canShow = FunFeatureUtils.isFunTopEnabled() && !FunFeatureUtils.isFunTopBlocked();
            if (!canShow) {
                setVisibility(GONE);
            } else {
                boolean isSwitchOn = PreferenceUtils.getBoolean(AppHolder.getInstance().getContext(),
                        "key_fun_top_switch_state", true);
                // With the stored switch off, the strip is left exactly as it is.
                if (!isSwitchOn) {
                    return;
                }
                setVisibility(VISIBLE);
                ViewGroup.LayoutParams lp = getLayoutParams();
                // Sized the same way as in the toggle-on branch, and enableSwitch then
                // rebroadcasts the on icons.
                height = subView.measureHeight();
                if (height == 0) {
                    height = LayoutParams.WRAP_CONTENT;
                }
                lp.height = height;
                setLayoutParams(lp);
                InputStateHelper.setFunTopHeight(height);
                enableSwitch();
            }
        }
    }
}
