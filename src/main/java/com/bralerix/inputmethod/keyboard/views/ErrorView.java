/*
 * Shows a centred vertical stack of an image, a message and an optional retry button, all tinted
 * with one theme color. show and its wrappers fill the three children. A non-null OnRetryListener
 * makes the button visible and routes its clicks through onClick. onClick rate-limits retries to
 * at most five per day-long window, each at least one second after the last. The children come
 * from protected factory methods, so subclasses can restyle them.
 */
package com.bralerix.inputmethod.keyboard.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

import com.bralerix.application.AppHolder;

import util.DensityUtils;
import util.BitmapUtils;
import hk.DeviceUtil;

import helper.FunUtils;
import helper.InputStateHelper;

public class ErrorView extends LinearLayout implements View.OnClickListener {
    private OnRetryListener listener;
    private ImageView errorImage;
    private TextView errorText;
    private TextView errorButton;
    /**
     * Tint for the image, message and button. It is read on each show call, so setColor only
     * affects later shows.
     */
    @ColorInt
    protected int color = FunUtils.getThemeColor();
    /**
     * Start of the current day-long retry window, taken from SystemClock.elapsedRealtime. Zero
     * means no click has happened yet, and onClick then starts the window.
     */
    protected long windowStart = 0;
    protected long lastRetryTime = 0;
    /**
     * Retries granted in the current window. show does not reset it; only resetRetryCount does.
     */
    protected int retryCount = 0;

    public ErrorView(Context context) {
        super(context);
        init();
    }

    public ErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ErrorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        setClickable(true);
        setLayoutParams(layoutParams);
        // These factory methods run during construction, so a subclass override runs before that
        // subclass's field initializers and must not rely on them.
        errorImage = getErrorImage();
        errorText = getErrorTextView();
        errorButton = getErrorButton();
        addView(errorImage);
        addView(errorText);
        addView(errorButton);
    }

    private void setErrorButton(OnRetryListener listener) {
        this.listener = listener;
        // A null listener hides the button, so showEmpty offers no retry action.
        if (listener == null) {
            errorButton.setVisibility(GONE);
        } else {
            errorButton.setVisibility(VISIBLE);
            errorButton.setOnClickListener(this);
            errorButton.setTextColor(color);
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            // The large corner radius turns the background into a pill, and alpha 25 of 255 leaves
            // only a faint wash of color behind the colored text.
            gradientDrawable.setCornerRadius(400f);
            gradientDrawable.setColor(color);
            errorButton.setBackground(gradientDrawable);
            errorButton.getBackground().setAlpha(25);
        }
    }

    protected void resetRetryCount() {
        retryCount = 0;
        // Starts a new window at the current time rather than clearing it to zero, so the next day
        // is counted from now.
        windowStart = SystemClock.elapsedRealtime();
    }

    public void showEmpty() {
        show(R.drawable.img_keyboard_no_used, R.string.error_empty_content, null);
    }

    public void show(@DrawableRes int imageId, @StringRes int messageId, OnRetryListener retryListener) {
        Drawable drawable = BitmapUtils.getTintedDrawable(getContext(), imageId, color);
        errorImage.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        errorImage.setImageDrawable(drawable);
        errorText.setText(messageId);
        errorText.setTextColor(color);
        setErrorButton(retryListener);
        setVisibility(VISIBLE);
    }

    public void showNetworkError(OnRetryListener retryListener) {
        int messageId;
        int image;
        // When offline, the no-internet message and image are shown; otherwise the failure is
        // reported as a server error.
        if (!DeviceUtil.isNetworkAvailable(AppHolder.getInstance().getContext())) {
            messageId = R.string.error_internet;
            image = R.drawable.img_keyboard_no_internet;
        } else {
            messageId = R.string.server_error_text;
            image = R.drawable.img_keyboard_loadingfail;
        }
        show(image, messageId, retryListener);
    }

    protected TextView getErrorButton() {
        TextView button = new TextView(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        button.setLayoutParams(layoutParams);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_white));
        button.setAllCaps(true);
        int padding = DensityUtils.dp2px(getContext(), 16f);
        int paddingSmall = DensityUtils.dp2px(getContext(), 8f);
        button.setPadding(padding, paddingSmall, padding, paddingSmall);
        button.setText(getContext().getString(R.string.try_again));
        return button;
    }

    protected ImageView getErrorImage() {
        ImageView image = new AppCompatImageView(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        image.setLayoutParams(layoutParams);
        image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        return image;
    }

    protected TextView getErrorTextView() {
        TextView text = new AppCompatTextView(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, DensityUtils.dp2px(getContext(), 8f), 0, DensityUtils.dp2px(getContext(), 16f));
        text.setLayoutParams(layoutParams);
        layoutParams.gravity = Gravity.CENTER;
        text.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_primary));
        return text;
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (windowStart == 0) {
            windowStart = now;
        }
        // the retry limit is reset once a day
        if (now - windowStart > DateUtils.DAY_IN_MILLIS) {
            resetRetryCount();
        }
        // Clicks after the fifth retry in a window are ignored without feedback. The check runs
        // after the window reset above, so a click more than a day after windowStart is allowed
        // again.
        if (v.equals(errorButton) && listener != null && retryCount < 5) {
            // Retries must be more than 1000 ms apart; a faster click shows a toast and is not
            // counted. For example, retries at 0 ms and 1500 ms both pass, but one at 2200 ms is
            // refused because only 700 ms have passed.
            if (now - lastRetryTime > 1000L) {
                retryCount++;
                lastRetryTime = now;
                listener.onClick(this);
            } else {
                InputStateHelper.showToast(getContext().getResources().getString(R.string.retry_slow), Toast.LENGTH_SHORT);
            }
        }
    }

    public void setColor(@ColorInt int color) {
        this.color = color;
    }

    public interface OnRetryListener {

        void onClick(ErrorView errorView);
    }
}
