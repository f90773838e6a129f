/*
 * Builds a floating panel over the keyboard that shows the text passed in its start intent, the
 * number of stored clipboard items, a clear-all button and an on/off switch for the clipboard.
 * createView inflates the layout, tints it with the theme color, reads two preference flags to
 * choose between a first-run tip strip and a bubble tip, and registers a count listener on the
 * shared clipboard manager whose updates are posted through the root view. Toggling the switch
 * records a tracking event, shows or hides a guide overlay and writes the new state to the
 * manager. The clear button opens a confirmation popup whose yes button posts a clear event on
 * EventBus; back press and onHide both dismiss that popup.
 */
package app.floatingpanel;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.inputmethod.latin.LatinIME;
import com.bralerix.application.AppHolder;
import com.bralerix.widget.bubble.BubbleBuilder;
import com.bralerix.widget.bubble.BubbleLayout;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

import action.BoardAction;

import event.FunEvent;

import util.DensityUtils;
import utils.PreferenceUtils;

import theme.ThemeManager;

import org.greenrobot.eventbus.EventBus;

import helper.FunUtils;
import helper.InputStateHelper;

import panel.FloatingPanel;

import manager.ClipboardManager2;
import com.bralerix.event.app.EventTracker;

public class ClipboardFloatPanel extends FloatingPanel {

    /**
     * Read with a default of true in createView; showSwitchTip writes false, so the bubble tip
     * appears at most until it has been shown once.
     */
    private final String tipPreferenceKey = "clipboard_switch_tip";

    private BubbleLayout bubbleContainer;
    private TextView countView;
    private ImageView clearButton;
    private CheckBox switchCheck;
    /**
     * Non-null from showClearConfirm until dismissConfirmPopup; showClearConfirm returns early
     * while it is showing, so at most one popup is open.
     */
    private PopupWindow confirmPopup;
    private ClipboardManager2 clipboardManager;
    private View rootView;
    private View tipView;
    /**
     * Inflated from a ViewStub only on the first showSwitchGuide call, because a stub can be
     * inflated once; after that it is shown and hidden by visibility.
     */
    private View guideView = null;
    /**
     * Set from the preference in createView and cleared by showSwitchTip; onTipClick uses it to
     * decide whether the bubble should follow the first-run tip strip.
     */
    private boolean shouldShowTip = false;

    /**
     * Every change flips the guide: a visible guide is hidden, otherwise showSwitchGuide shows it
     * and dims and disables the clear button, even right after it was enabled here.
     */
    private void onSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        trackSwitchToggle(isChecked);
        if (isChecked) {
            clearButton.setEnabled(true);
            clearButton.setAlpha(1.0f);
        }
        // clipboardManager is assigned in createView, so a change before then only tracks and
        // re-enables the button, skipping the guide and the manager update.
        if (clipboardManager == null) {
            return;
        }
        if (guideView != null && guideView.getVisibility() == View.VISIBLE) {
            guideView.setVisibility(View.GONE);
        } else {
            showSwitchGuide();
        }
        clipboardManager.setClipboardEnabled(isChecked);
    }

    private void onClearClick(View view) {
        showClearConfirm();
        trackDeleteAll();
    }

    /**
     * The panel does not clear anything itself; clearing is left to whatever subscribes to
     * CLIPBOARD_CLEAR on EventBus.
     */
    private void onConfirmClear(View v) {
        dismissConfirmPopup();
        EventBus.getDefault().post(new FunEvent(FunEvent.EventType.CLIPBOARD_CLEAR));
    }

    private void onCancelClear(View v) {
        dismissConfirmPopup();
    }

    /**
     * Empty on purpose: giving the guide overlay a click listener makes it clickable, so taps on
     * it are consumed instead of reaching the views beneath.
     */
    private static void onGuideClick(View v) {
    }

    /**
     * performClick toggles the checkbox, which fires onSwitchChanged exactly as a user tap would,
     * including tracking and the manager update.
     */
    private void onGuideTurnOnClick(View v) {
        if (switchCheck == null) {
            return;
        }
        switchCheck.performClick();
    }

    /**
     * Sends the same click twice: once as category, action and label, and once as the joined name
     * copy_paste_tip_delete_all.
     */
    private void trackDeleteAll() {
        EventTracker.logEvent(AppHolder.getInstance().getContext(), "copy_paste_tip", "delete_all", "click");
        EventTracker.getInstance().track("copy_paste_tip".concat("_").concat("delete_all"), 2);
    }

    /**
     * Records the new switch position as state "on" or "off" under copy_paste_toggle.
     */
    private void trackSwitchToggle(final boolean isOn) {
        EventTracker.ExtraBundle bundle = EventTracker.createExtras();
        bundle.put("state", isOn ? "on" : "off");
        EventTracker.getInstance().track("copy_paste_toggle", bundle.getBundle(), 2);
    }

    /**
     * A count of 0 leaves the button at half alpha with no click listener; a count of 3 gives full
     * alpha and a tap opens the confirmation. The switch and guide code also change this alpha, so
     * the last caller wins.
     */
    private void updateCountView(int count) {
        boolean visible = count > 0;
        if (clearButton != null) {
            clearButton.setAlpha(visible ? 1f : 0.5f);
            clearButton.setOnClickListener(visible ? this::onClearClick : null);
        }
        if (countView != null) {
            countView.setText(
                    countView.getResources().getString(R.string.clipboard_count, count));
        }
    }

    /**
     * Returns silently when no anchor view is available. The popup is full width, as tall as the
     * anchor and placed at the anchor's window coordinates, so it covers it;
     * INPUT_METHOD_NOT_NEEDED keeps it from needing the input method itself.
     */
    private void showClearConfirm() {
        if (confirmPopup != null && confirmPopup.isShowing()) {
            return;
        }
        Context context = AppHolder.getInstance().getContext();
        View anchor = InputStateHelper.getView();
        if (anchor == null) {
            return;
        }
        View contentView = View.inflate(context, R.layout.view_popup_permission_request, null);
        TextView message = contentView.findViewById(R.id.content);
        TextView confirmButton = contentView.findViewById(R.id.positive_button);
        TextView cancelButton = contentView.findViewById(R.id.negative_button);
        TextView titleTextView = contentView.findViewById(R.id.title);

        confirmButton.setTextColor(LatinIME.getInstance().getResources().getColor(R.color.accent_color));
        cancelButton.setTextColor(LatinIME.getInstance().getResources().getColor(R.color.accent_color));
        confirmButton.setAllCaps(false);
        cancelButton.setAllCaps(false);
        titleTextView.setText(R.string.clear_all);
        message.setText(R.string.confirm_clear_clipboard);
        confirmButton.setText(R.string.dialog_yes);
        cancelButton.setText(R.string.dialog_cancel);
        confirmButton.setOnClickListener(this::onConfirmClear);
        cancelButton.setOnClickListener(this::onCancelClear);
        confirmPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, anchor.getHeight());
        confirmPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        confirmPopup.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0], location[1]);
    }

    /**
     * Disables the clear button first, whether the guide is new or only made visible again.
     */
    private void showSwitchGuide() {
        clearButton.setEnabled(false);
        clearButton.setAlpha(0.5f);
        if (guideView != null) {
            guideView.setVisibility(View.VISIBLE);
            return;
        }
        Context context = AppHolder.getInstance().getContext();
        ViewStub guideStub = rootView.findViewById(R.id.view_stub_resource_download_size);
        guideView = guideStub.inflate();
        guideView.setOnClickListener(ClipboardFloatPanel::onGuideClick);
        View guideContent = guideView.findViewById(R.id.cl_clipboard_switch_guide);
        View turnOnButton = guideView.findViewById(R.id.tv_guide_turn_on);
        // Sizes the guide content to the screen width and the screen height minus the suggestion
        // strip; for example a 2000 px screen with a 120 px strip gives 1880 px.
        RelativeLayout.LayoutParams contentParams =
                (RelativeLayout.LayoutParams) guideContent.getLayoutParams();
        contentParams.width = InputStateHelper.getScreenWidth();
        contentParams.height =
                InputStateHelper.getScreenHeight() - context.getResources().getDimensionPixelSize(R.dimen.suggestions_strip_height);
        guideContent.setLayoutParams(contentParams);
        turnOnButton.setOnClickListener(this::onGuideTurnOnClick);
    }

    /**
     * Clears the in-memory flag and stores false under the tip key, so the bubble is not shown
     * again in this panel or in later ones.
     */
    private void showSwitchTip() {
        shouldShowTip = false;
        Context context = AppHolder.getInstance().getContext();
        View tipContent = View.inflate(context, R.layout.layout_clipboard_switch_tip, null);
        BubbleBuilder tipBuilder = bubbleContainer.createBubble(tipContent);
        tipBuilder.setDimBackground(false);
        tipBuilder.setAnchorView(switchCheck);
        tipBuilder.setArrowSize(20, 12);
        tipBuilder.setEdgeMargin(DensityUtils.dpToPx(context, 4.0f));
        tipBuilder.setBackgroundColor(ContextCompat.getColor(context, R.color.clipboard_switch_tip_bg));
        tipBuilder.setInsetAndRadius(DensityUtils.dpToPx(context, 5.0f), DensityUtils.dpToPx(context, 4.0f));
        tipBuilder.show();
        PreferenceUtils.putBoolean(context, tipPreferenceKey, false);
    }

    /**
     * Exceptions from dismiss are swallowed, and the field is cleared only after a successful
     * dismiss.
     */
    private void dismissConfirmPopup() {
        try {
            if (confirmPopup != null) {
                confirmPopup.dismiss();
                confirmPopup = null;
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Hides the first-run strip, then posts the bubble tip if still pending, so it runs after the
     * pending layout work on the UI thread.
     */
    private void onTipClick(View v) {
        tipView.setVisibility(View.GONE);
        if (shouldShowTip) {
            rootView.post(this::showSwitchTip);
        }
    }

    /** The text copied, from the start intent: a tap types it and closes the panel. */
    private void showContent(TextView contentView) {
        // Without an intent the content is null, and a tap then commits null.
        final String content = getIntent() == null ? null
                : getIntent().getStringExtra("key_extra_content");
        contentView.setText(content);
        contentView.setTextColor(FunUtils.getTextColor());
        // A tap types the shown text into the current input and hides the clipboard board.
        contentView.setOnClickListener(v -> {
            InputStateHelper.getInputController().commitText(content);
            InputStateHelper.hide(BoardAction.EXTRA_CLIPBOARD);
        });
    }

    private void onCountUpdated(int count) {
        updateCountView(count);
    }

    /**
     * Posts through rootView so the view update runs on the UI thread; before createView rootView
     * is null and the count is dropped.
     */
    private void onClipboardChanged(final int count) {
        if (rootView != null) {
            rootView.post(() -> onCountUpdated(count));
        }
    }

    @Override
    public boolean isShown() {
        // Requires createView to have run, since rootView is otherwise null.
        return rootView.isShown();
    }

    @Override
    public boolean onBackPressed() {
        // Back is consumed only while the confirmation popup is showing; otherwise the base panel
        // decides.
        if (confirmPopup != null && confirmPopup.isShowing()) {
            dismissConfirmPopup();
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public View createView(ViewGroup root) {
        rootView = View.inflate(root.getContext(), R.layout.layout_float_clipboard_clear, null);
        clearButton = rootView.findViewById(R.id.iv_float_clipboard_clear);
        ImageView switchIcon = rootView.findViewById(R.id.iv_switch_clipboard_enable);
        countView = rootView.findViewById(R.id.tv_float_clipboard_count);
        showContent(rootView.findViewById(R.id.tv_float_clipboard_content));
        bubbleContainer = rootView.findViewById(R.id.bubble_container);
        switchCheck = rootView.findViewById(R.id.switch_clipboard_enable);
        int color = ThemeManager.getInstance().getColor("colorSuggested", 0);
        clearButton.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        switchIcon.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        countView.setTextColor(color);
        // The first time, the flag is stored as true and the tip strip is shown, with the bubble
        // deferred to onTipClick; on later creations the bubble is posted directly if the tip key
        // is still true.
        boolean isShowClipboardTip = PreferenceUtils.getBoolean(AppHolder.getInstance().getContext(), "is_show_clipboard_tip", false);
        shouldShowTip = PreferenceUtils.getBoolean(root.getContext(), tipPreferenceKey, true);
        if (!isShowClipboardTip) {
            PreferenceUtils.putBoolean(AppHolder.getInstance().getContext(), "is_show_clipboard_tip", true);
            tipView = rootView.findViewById(R.id.ll_clipboard_tip);
            tipView.setVisibility(View.VISIBLE);
            tipView.setOnClickListener(this::onTipClick);
        } else if (shouldShowTip) {
            rootView.post(this::showSwitchTip);
        }
        clipboardManager = ClipboardManager2.getInstance();
        // The initial count comes from the current item list before the listener is registered, so
        // the view is correct even if no change follows.
        int count = clipboardManager.getClipboardItems().size();
        updateCountView(count);
        clipboardManager.setCountListener(this::onClipboardChanged);
        boolean switchState = clipboardManager.isClipboardEnabled();
        // The state is set before the listener is attached, so restoring it does not trigger
        // tracking, the guide or a manager write.
        switchCheck.setChecked(switchState);
        switchCheck.setOnCheckedChangeListener(this::onSwitchChanged);
        // With the clipboard off, the guide is shown right away and the clear button is disabled.
        if (!switchState) {
            showSwitchGuide();
        }
        return rootView;
    }

    @Override
    public void onShow() {
        super.onShow();
        if (clipboardManager != null) {
            // Asks the manager to refresh on every show, while createView runs only once per view.
            clipboardManager.refresh();
        }
    }

    @Override
    public void onHide() {
        super.onHide();
        // Dismisses the popup so it does not stay on screen after the panel is hidden.
        dismissConfirmPopup();
    }
}
