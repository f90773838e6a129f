/*
 * Shows a privacy consent dialog once and stores the answer in two boolean preferences.
 * privacy_has_show records that the dialog was answered or closed with back, and
 * authorization_status holds an accepted choice. The static helpers decide whether consent
 * applies, by matching the device country against the listed codes, and read the stored state
 * back. showPolicy builds and shows the dialog only while privacy_has_show is false. The yes and
 * no buttons and the back key write the preferences and log events, and the first annotated span
 * of the content text becomes a link to the policy page. Call setDismissListener before showPolicy
 * if the dialog should carry that listener.
 */
package com.bralerix.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Annotation;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.inputmethod.latin.setup.SetupDialog;
import com.bralerix.event.app.EventTracker;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

import hk.DeviceUtil;
import utils.PreferenceUtils;

import config.AppConfig;

public class PrivacyPolicyDialog {
    /**
     * Two-letter country codes matched case-insensitively by isInEuRegion; the array is public and
     * not final, so any change to it changes the result for every caller.
     */
    public static String[] EU_COUNTRY_CODES = { "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "GB" };
    private DialogInterface.OnDismissListener dismissListener;
    /**
     * Holds the isFirst argument of the latest showPolicy call, and is set even when no dialog
     * gets built.
     */
    public static Boolean forcePrivacyShow = false;
    /**
     * Values returned by getPolicyState.
     */
    public static final int POLICY_NOT_SHOWN = 0;
    public static final int POLICY_AUTHORIZED = 1;
    public static final int POLICY_DECLINED = 2;

    /**
     * The dialog built by the last showPolicy call that found privacy_has_show false; it is null
     * before that, and the button and back handlers dismiss it through this field.
     */
    private SetupDialog dialog;

    /**
     * Scans the list in order and stops at the first match; a null or unlisted country code
     * matches nothing and gives false, because equalsIgnoreCase returns false for null.
     */
    public static boolean isInEuRegion() {
        boolean isInEuRegion = false;
        String countryCode = DeviceUtil.getCountryCode();
        for (String euCode : EU_COUNTRY_CODES) {
            if (euCode.equalsIgnoreCase(countryCode)) {
                isInEuRegion = true;
                break;
            }
        }
        return isInEuRegion;
    }

    /**
     * Whether the keyboard has to check the policy consent (the popup until it was shown): only
     * in the region where the policy needs consent.
     */
    public static boolean shouldCheckPrivacy() {
        return isInEuRegion();
    }

    /**
     * The stored consent: POLICY_NOT_SHOWN until the policy was shown, then POLICY_AUTHORIZED
     * or POLICY_DECLINED.
     */
    public static int getPolicyState() {
        // Example: privacy_has_show true with authorization_status false gives POLICY_DECLINED.
        // That is also the state after a no tap or a back-key close, because neither path writes
        // authorization_status.
        if (!PreferenceUtils.getBoolean(null, "privacy_has_show", false)) {
            return POLICY_NOT_SHOWN;
        }
        return isAuthorized() ? POLICY_AUTHORIZED : POLICY_DECLINED;
    }

    public static boolean isAuthorized() {
        return PreferenceUtils.getBoolean(null, "authorization_status", false);
    }

    /**
     * Consumes the back key so the dialog does not cancel through it. For a dialog not opened as
     * the first prompt, back dismisses it, marks the policy as shown and logs a back event. For
     * the first prompt, back only returns true and changes nothing. Any other key returns false
     * and gets the dialog's normal handling.
     */
    private boolean onDialogKey(boolean isFirst, Context context, DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isFirst) {
                if (this.dialog != null) {
                    this.dialog.dismiss();
                }
                PreferenceUtils.setBoolean(context, "privacy_has_show", true);
                EventTracker.logRealtimeEvent(context, "privacy_policy", "privacy_policy_back", "item");
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Shared by both buttons; only yes stores authorization as true. Both log which button was
     * tapped, set privacy_has_show so later showPolicy calls build nothing, and dismiss the
     * dialog, which runs any dismiss listener passed in earlier.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Context context;
            String value;

            if (view.getId() == R.id.yes) {
                saveAuthorization(true);
                context = view.getContext();
                value = "privacy_policy_yes";
            } else {
                context = view.getContext();
                value = "privacy_policy_no";
            }
            EventTracker.logRealtimeEvent(context, "privacy_policy", value, "item");
            PreferenceUtils.setBoolean(view.getContext(), "privacy_has_show", true);
            dialog.dismiss();
        }
    };

    /**
     * Keeps the in-memory AppConfig flag and the stored preference in step; isAuthorized reads
     * only the preference.
     */
    private void saveAuthorization(boolean status) {
        AppConfig.authorized = status;
        PreferenceUtils.setBoolean(null, "authorization_status", status);
    }

    /**
     * Opens the policy address with ACTION_VIEW. FLAG_ACTIVITY_NEW_TASK lets the start work from a
     * context that is not an activity, and any exception, such as no app to handle the address, is
     * printed and swallowed.
     */
    private void openPolicyPage(Context context) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri;
            uri = Uri.parse("https://policy-host.example/privacy_policy");
            intent.setData(uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * False until the first dialog has been built.
     */
    public boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Takes effect only for dialogs built after this call, because showPolicy copies the listener
     * onto the dialog when it builds it.
     */
    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * Returns true only when privacy_has_show was false and a dialog was built and shown;
     * otherwise it returns false without touching the UI. isFirst hides the no button and makes
     * back do nothing, so the first prompt is left through yes or an outside touch.
     */
    public boolean showPolicy(Context context, boolean isFirst) {
        forcePrivacyShow = isFirst;
        boolean hasShow = PreferenceUtils.getBoolean(context, "privacy_has_show", false);
        if (!hasShow) {
            dialog = new SetupDialog.Builder(context)
                    .setCanceledOnTouchOutside(true)
                    .setContentViewFromLayout(R.layout.dialog_privacy)
                    .setTheme(R.style.Dialog)
                    .setWidth(DeviceUtil.getDialogWidth(context))
                    .setHeight(DeviceUtil.getDialogHeight(context))
                    .setClickListener(R.id.yes, clickListener)
                    .setClickListener(R.id.no, clickListener)
                    .create();
            // The lambda captures isFirst and context, so the back handling matches the mode this
            // dialog was built in.
            dialog.setOnKeyListener((dialog, keyCode, event) -> onDialogKey(isFirst, context, dialog, keyCode, event));
            dialog.setOnDismissListener(dismissListener);

            // The string resource must carry markup, such as an annotation tag, for getText to
            // return a SpannedString; plain text comes back as a String and the cast fails.
            SpannedString str = (SpannedString) context.getText(R.string.app_privacy_policy_content);
            Annotation[] spans = str.getSpans(0, str.length(), Annotation.class);
            SpannableString ss = new SpannableString(str);
            // Only the first annotation becomes a link, and with none the text is shown without a
            // link. The link range gets three spans: the click handler, the secondary button color
            // and bold.
            if (spans.length > 0) {
                int spanStart = str.getSpanStart(spans[0]);
                int spanEnd = str.getSpanEnd(spans[0]);
                ClickableSpan clickspan = new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View view) {
                        EventTracker.logRealtimeEvent(view.getContext(), "privacy_policy", "privacy_policy_click", "item");
                        openPolicyPage(context);
                    }
                };
                ss.setSpan(clickspan, spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                int color = context.getResources().getColor(R.color.btn_second_common_color);
                ss.setSpan(new ForegroundColorSpan(color), spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
                ss.setSpan(boldSpan, spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            TextView tv = (TextView) dialog.findChildView(R.id.content);
            tv.setText(ss);
            // LinkMovementMethod routes taps inside the TextView to the ClickableSpan; without it
            // the link would not respond.
            tv.setMovementMethod(LinkMovementMethod.getInstance());
            // On the first prompt the no button is removed from the layout, leaving yes as the
            // only button.
            dialog.findChildView(R.id.no).setVisibility(!isFirst ? View.VISIBLE : View.GONE);
            // Logged once for each built dialog, just before it is shown.
            EventTracker.logRealtimeEvent(context, "privacy_policy", "privacy_policy_show", "item");
            dialog.show();
        }
        return !hasShow;
    }
}
