/*
 * Shows a bar of function entries around a centre logo, and decides when to send a circle prompt
 * event. setEntries must run first: it creates the handler and registers on EventBus, so the event
 * callbacks find a handler. rebuildEntries fills the left and right containers and the logo from
 * the entry models and binds a presenter group to each shown view; shownEntries mirrors only the
 * right container. Key presses and window events from EventBus arm a delayed message, and when it
 * fires, AnimShowHandler posts SHOW_CIRCLE at most once per configured interval, keeping the last
 * time in preferences. A local broadcast cancels pending work, and detaching unregisters the
 * EventBus subscription, the presenters and the receiver.
 */
package com.bralerix.inputmethod.keyboard.ui.view.function;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import config.AppConfig;

import com.bralerix.application.AppHolder;
import com.bralerix.inputmethod.keyboard.ui.model.EntryModel;
import com.bralerix.inputmethod.keyboard.ui.presenter.base.PresenterGroup;

import va.RemoteConfig;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

import entry.IoUtils;

import event.FunEvent;

import helper.FunUtils;
import helper.InputStateHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import state.BusyStateHelper;

import theme.ThemeManager;

import ti.StateChecker;

import util.DensityUtils;
import utils.Logger2;
import utils.PreferenceUtils;

public class FunctionEntryView extends RelativeLayout implements EntryVisibility {
    /**
     * Created lazily by setEntries and null before that; the window receiver checks for null,
     * while postShowCircleDelayed and scheduleShowCircleAfterAction rely on setEntries having run.
     */
    public Handler handler;
    private List<EntryModel> entryModels;
    /**
     * Holds only the right-side entries that were actually added, in the same order as their views
     * in rightContainer, so an index from indexOfEntryType is also a child index there.
     */
    private final List<EntryModel> shownEntries = new ArrayList<>();
    private LinearLayout leftContainer;
    private LinearLayout rightContainer;
    private ImageView centerLogo;
    /**
     * Every presenter group bound during the last rebuild, including the trailing default group;
     * they are unbound on the next rebuild and on detach.
     */
    private List<PresenterGroup> presenters;
    /**
     * Registered in the constructor and set to null once it is unregistered on detach.
     */
    private BroadcastReceiver windowReceiver;

    /**
     * Neither step here needs setEntries, but no EventBus events reach this view until setEntries
     * registers it.
     */
    public FunctionEntryView(Context context) {
        super(context);
        registerWindowReceiver();
        initViews();
    }

    // all touch events are consumed by this view
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        return true;
    }

    /**
     * Holds the view through a WeakReference, so a delayed message does not keep a detached view
     * reachable; only message 100 is acted on.
     */
    private static class AnimShowHandler extends Handler {
        WeakReference<FunctionEntryView> ownerRef;

        AnimShowHandler(FunctionEntryView owner) {
            this.ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            if (AppConfig.getInstance().isDisabled()) {
                return;
            }
            FunctionEntryView functionEntryView = ownerRef.get();
            if (functionEntryView == null) {
                return;
            }
            // Message 100 comes from postShowCircleDelayed. It is dropped when the input view is
            // not shown, input is suspended, StateChecker reports active or BusyStateHelper
            // reports busy.
            if (msg.what == 100) {
                if (!InputStateHelper.isInputShown() || InputStateHelper.isSuspended() || StateChecker.isActive()
                        || BusyStateHelper.getInstance().isBusy()) {
                    return;
                }
                // 6 h is 21,600,000 ms, the same as the remote default; a remote value that does
                // not parse as a long keeps this fallback.
                long max_time = 6 * 60 * 60 * 1000L;
                try {
                    max_time = Long.parseLong(RemoteConfig.getInstance().getString("clothes_keyboard_anim_interval", "21600000"));
                } catch (Exception ignored) {
                }
                // When no time has been stored, the default 0 makes the gap the whole current
                // epoch time, so the first check posts. Example with the default interval: a gap
                // of 18,000,000 ms (5 h) is not more than 21,600,000, so nothing is posted and the
                // stored time is kept.
                long passTimeFromLastLoad = System.currentTimeMillis() - getAnimShowTime();
                if (passTimeFromLastLoad > max_time) {
                    EventBus.getDefault().post(new FunEvent(FunEvent.EventType.SHOW_CIRCLE));
                    // Stored only after posting, so the interval counts from the last SHOW_CIRCLE,
                    // not from the last check.
                    setAnimShowTime(System.currentTimeMillis());
                }
            }
        }
    }

    /**
     * On the local window_hidden broadcast, every pending message and delayed runnable is cleared,
     * so no circle event fires for a hidden window.
     */
    private void registerWindowReceiver() {
        windowReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("EntryBannerAdPresenter.window_hidden")) {
                    Logger2.debug("xthkb", "clothes WINDOW_HIDDEN");
                    if (handler != null) {
                        handler.removeCallbacksAndMessages(null);
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("EntryBannerAdPresenter.window_hidden");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(windowReceiver, intentFilter);
    }

    /**
     * Kept in preferences so the last show time outlives this view; static because the static
     * handler reads and writes it.
     */
    private static long getAnimShowTime() {
        return PreferenceUtils.getLong(AppHolder.getInstance().getContext(), "clothes_anim_time", 0L);
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.function_entry_view, this);
        leftContainer = findViewById(R.id.entry_left_container);
        rightContainer = findViewById(R.id.entry_right_container);
        centerLogo = findViewById(R.id.entry_center_logo);
        presenters = new ArrayList<>();
    }

    /**
     * When visible, replaces whatever is pending with one message 100 after time ms, and a
     * negative time only cancels; when not visible it only cancels.
     * removeCallbacksAndMessages(null) also drops runnables still waiting from
     * scheduleShowCircleAfterAction, so of several presses within 500 ms, only the first runnable
     * to run re-arms the timer.
     */
    private synchronized void postShowCircleDelayed(long time) {
        if (getVisibility() == View.VISIBLE) {
            //if has message,remove it and send a new one
            this.handler.removeCallbacksAndMessages(null);
            if (time >= 0) {
                this.handler.sendEmptyMessageDelayed(100, time);
            }
        } else {
            this.handler.removeCallbacksAndMessages(null);
        }
    }

    private static void setAnimShowTime(long time) {
        PreferenceUtils.setLong(AppHolder.getInstance().getContext(), "clothes_anim_time", time);
    }

    /**
     * The list is compared by reference, so passing the same list after changing its contents does
     * not rebuild; rebuildEntries can be called directly for that.
     */
    public void setEntries(List<EntryModel> entries) {
        if (this.handler == null) {
            this.handler = new AnimShowHandler(this);
        }
        if (!EventBus.getDefault().isRegistered(this)) { // important, prevent register many times
            EventBus.getDefault().register(this);
        }
        if (this.entryModels != entries) {
            this.entryModels = entries;
            rebuildEntries();
        }
    }

    /**
     * Position of the first shown right-side entry of the given type, skipping null slots, or -1
     * when none matches or nothing has been built.
     */
    public synchronized int indexOfEntryType(EntryModel.EntryType type) {
        if (shownEntries == null) {
            return -1;
        }

        for (int i = 0; i < shownEntries.size(); i++) {
            if (shownEntries.get(i) == null) continue;

            if (shownEntries.get(i).entryType() == type) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Measured width of the first right-side entry view, or 0 when the right container is empty;
     * it only holds a real value after a measure pass.
     */
    public synchronized int getEntryContainerChildWidth() {
        if (rightContainer == null || rightContainer.getChildCount() <= 0) return 0;

        return rightContainer.getChildAt(0).getMeasuredWidth();
    }

    /**
     * Measured width of the whole right container, 0 while it has no children.
     */
    public synchronized int getEntryEightContainerWidth() {
        if (rightContainer == null || rightContainer.getChildCount() <= 0) return 0;

        return rightContainer.getMeasuredWidth();
    }

    /**
     * Needs at least one left entry and a finished measure pass, since getChildAt(0) is used
     * without a null check. Result = left margin + first child width + (child width − 30 dp) / 2;
     * at 2 px per dp, margin 10 and child 100 give 10 + 100 + (100 − 60) / 2 = 130 px.
     */
    public int getSearchIconLeftPadding() {
        int leftContainerMarginLeft = ((LayoutParams) leftContainer.getLayoutParams()).leftMargin;
        int leftContainerChildWidth = leftContainer.getChildAt(0).getMeasuredWidth();

        final int searchIconWidth = DensityUtils.dp2px(getContext(), 30.0F);

        return leftContainerMarginLeft + leftContainerChildWidth + (leftContainerChildWidth - searchIconWidth) / 2;
    }

    /**
     * Left and right entries are each capped at maxShownCount. If several centre entries come, the
     * last one sets the logo. The previous presenters are unbound before a rebuild, and all of
     * them on detach.
     */
    public void rebuildEntries() {
        if (entryModels != null) {
            for (PresenterGroup p : presenters) {
                p.unBindAll();
            }
            presenters.clear();
            // Visibilities are reset first because a previous rebuild may have hidden the logo
            // when its drawable was missing.
            centerLogo.setVisibility(View.VISIBLE);
            rightContainer.setVisibility(View.VISIBLE);
            leftContainer.setVisibility(View.VISIBLE);
            leftContainer.removeAllViews();
            rightContainer.removeAllViews();
            shownEntries.clear();

            // Left and right are counted separately against the same cap; with a cap of 4, six
            // right entries show the first four in list order and skip the other two.
            int maxShownCount = FunUtils.getMaxEntryCount();
            View entryView;
            for (EntryModel entryModel : entryModels) {
                if (entryModel.entryPos() == EntryModel.EntryPos.POS_CENTER) {
                    // A centre entry whose theme drawable cannot be found hides the logo and gets
                    // no presenter.
                    Drawable drawable = ThemeManager.getInstance().getDrawable(entryModel.getThemeImageName());
                    if (drawable == null) {
                        centerLogo.setVisibility(GONE);
                    } else {
                        centerLogo.setVisibility(VISIBLE);
                        centerLogo.setImageDrawable(drawable);
                        PresenterGroup group = FunUtils.createPresenter(centerLogo, entryModel);
                        presenters.add(group);
                    }
                } else {
                    // The view is created before the cap check, so an entry over the cap is built
                    // and then not added.
                    entryView = FunUtils.createEntryView(entryModel, getContext());
                    if (entryModel.entryPos() == EntryModel.EntryPos.POS_LEFT) {
                        if (leftContainer.getChildCount() < maxShownCount) {
                            leftContainer.addView(entryView);
                            PresenterGroup group = FunUtils.createPresenter(entryView, entryModel);
                            presenters.add(group);
                        }
                    } else {
                        if (rightContainer.getChildCount() < maxShownCount) {
                            rightContainer.addView(entryView);
                            PresenterGroup group = FunUtils.createPresenter(entryView, entryModel);
                            presenters.add(group);
                            // Only right-side entries are recorded, which keeps shownEntries
                            // aligned with rightContainer's children.
                            shownEntries.add(entryModel);
                        }
                    }
                }
            }
            // One more group is attached to this view itself with an IoUtils default presenter and
            // bound at once with null; it sits in presenters, so the next rebuild or detach
            // unbinds it too.
            PresenterGroup group = new PresenterGroup(this);
            group.addDefaultPresenter(new IoUtils()).bindAll(null);
            presenters.add(group);
        } else {
            leftContainer.removeAllViews();
            rightContainer.removeAllViews();
            shownEntries.clear();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the registration in setEntries; after a detach, events stop until setEntries
        // runs again.
        EventBus.getDefault().unregister(this);
        for (PresenterGroup p : presenters) {
            p.unBindAll();
        }
        if (windowReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(windowReceiver);
            windowReceiver = null;
        }
    }

    /**
     * Delivered on the main thread, so the rebuild and scheduling below touch views from that
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FunEvent event) {
        switch(event.type) {
            // Rebuilding re-reads the theme drawable for the centre logo through ThemeManager.
            case KEYBOARD_EXIT_THEME_TRY:
                // 一键试用结束
                rebuildEntries();
                break;
            case KEYBOARD_INPUT_PRESS:
                Logger2.debug("xthkb", "clothes input_1");
                scheduleShowCircleAfterAction();
                break;
            case KEYBOARD_WINDOW_CLOTHES_SHOW:
                scheduleShowPop();
                break;
            default:
                break;
        }
    }

    /**
     * Reads the delay from remote config (10000 ms by default, kept if the string does not parse)
     * and arms the timer 500 ms later through the handler; with the default, a press leads to
     * message 100 about 10.5 s later if the view is visible when the runnable runs.
     */
    private void scheduleShowCircleAfterAction() {
        long time = 10 * 1000L;
        try {
            String afterActionShowTime = RemoteConfig.getInstance().getString("clothes_keyboard_after_action_time", "10000");
            time = Long.parseLong(afterActionShowTime);
        } catch (Exception ignored) {
        }
        final long delay = time;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                postShowCircleDelayed(delay);
            }
        }, 500L);
    }

    /**
     * The default pop time is -1. A negative value makes postShowCircleDelayed only cancel the
     * pending message.
     */
    private void scheduleShowPop() {
        Logger2.debug("xthkb", "clothes window_");
        long popTime = -1;
        try {
            // An unparsable remote value keeps -1; a value of 0 sends message 100 with no delay.
            popTime = Long.parseLong(RemoteConfig.getInstance().getString("clothes_keyboard_pop_time", "-1"));
        } catch (Exception ignored) {
        }
        postShowCircleDelayed(popTime);
    }

    /**
     * The check reads changedView's new visibility, which may belong to an ancestor, not this
     * view's own; other values post nothing.
     */
    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            EventBus.getDefault().post(new FunEvent(FunEvent.EventType.FUNCTION_ENTRY_BECOME_VISIBLE));
        }
    }
}
