/*
 * Reads an editor's inputType once into fixed flags: whether a suggestion strip should show,
 * whether autocorrect is off, whether the app supplies completions, and whether the field takes a
 * URL or email. Only the text class gets any flag set, and a remote config value can force
 * suggestions on even in fields that ask for none. It also matches private IME options and
 * compares a later editor's inputType with the stored one.
 */
package com.android.inputmethod.latin;

import android.text.InputType;
import android.view.inputmethod.EditorInfo;

import va.RemoteConfig;
import editorinfo.EditorInfoHelper;
import h0.CodePointUtils;
import hk.DrawableUtils;

public final class InputAttributes {

    public final boolean inputTypeNoAutoCorrect;
    public final boolean isSettingsSuggestionStripOn;
    public final boolean applicationSpecifiedCompletionOn;
    public final boolean isUrlOrEmail;
    /**
     * The raw inputType is kept so isSameInputType and isInputTypeNone can compare against it
     * later.
     */
    private final int inputType;

    public InputAttributes(final EditorInfo editorInfo,
                           final boolean isFullscreenMode) {
        // A null editorInfo counts as TYPE_NULL, which is not the text class, so every flag is
        // false and isInputTypeNone is true.
        final int inputType = (editorInfo != null) ? editorInfo.inputType : InputType.TYPE_NULL;
        final int inputClass = inputType & InputType.TYPE_MASK_CLASS;
        this.inputType = inputType;
        // Number, phone, datetime and null classes get every flag false.
        if (InputType.TYPE_CLASS_TEXT != inputClass) {
            isSettingsSuggestionStripOn = false;
            inputTypeNoAutoCorrect = false;
            applicationSpecifiedCompletionOn = false;
            isUrlOrEmail = false;
        } else {
            final int variation = inputType & InputType.TYPE_MASK_VARIATION;
            final boolean showSuggestSetting =
                    "1".equals(RemoteConfig.getInstance().getString("s_w_a_show_sugg", "0"));
            // 远程配置开启时忽略输入框的NO_SUGGESTIONS标志
            final boolean noSuggestionsSet = !showSuggestSetting
                    && ((inputType & InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS) != 0);
            final boolean flagMultiLine = (inputType & InputType.TYPE_TEXT_FLAG_MULTI_LINE) != 0;
            final boolean flagAutoCorrect = (inputType & InputType.TYPE_TEXT_FLAG_AUTO_CORRECT) != 0;
            final boolean flagAutoComplete = (inputType & InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE) != 0;
            // Passwords, visible passwords, email variations, NO_SUGGESTIONS and AUTO_COMPLETE
            // fields never show suggestions; URI and FILTER fields do only when the remote value
            // is "1" and suggestions are not restricted.
            final boolean shouldShowSuggestions =
                    !EditorInfoHelper.isPasswordInput(inputType)
                            && !EditorInfoHelper.isVisiblePasswordInput(inputType)
                            && !EditorInfoHelper.isEmailVariation(variation)
                            && ((showSuggestSetting && !DrawableUtils.isSuggestionRestricted())
                                || (InputType.TYPE_TEXT_VARIATION_URI != variation
                                    && InputType.TYPE_TEXT_VARIATION_FILTER != variation))
                            && !noSuggestionsSet
                            && !flagAutoComplete;
            isSettingsSuggestionStripOn = shouldShowSuggestions;
            isUrlOrEmail = EditorInfoHelper.isUrlOrEmail(inputType);
            // Autocorrect is off for web edit text without AUTO_CORRECT, for NO_SUGGESTIONS, or
            // for any single-line field without AUTO_CORRECT; e.g. a plain single-line text field
            // gives true.
            inputTypeNoAutoCorrect =
                    (variation == InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT && !flagAutoCorrect)
                            || noSuggestionsSet
                            || (!flagAutoCorrect && !flagMultiLine);
            // Completions come from the app only when it asks for AUTO_COMPLETE and the IME is
            // fullscreen.
            applicationSpecifiedCompletionOn = flagAutoComplete && isFullscreenMode;
        }
    }

    public static boolean hasPrivateImeOption(String packageName, String optionSig, EditorInfo info) {
        if (info == null) {
            return false;
        }
        String option;
        // A package name is joined with a dot, e.g. "a.b" and "noMic" give "a.b.noMic"; with no
        // package the bare option is searched for.
        if (packageName != null) {
            option = packageName + "." + optionSig;
        } else {
            option = optionSig;
        }
        return CodePointUtils.containsOption(option, info.privateImeOptions);
    }

    // 是否是相同类型的输入框？
    public boolean isSameInputType(final EditorInfo editorInfo) {
        // editorInfo must not be null, since its inputType is read directly.
        return editorInfo.inputType == inputType;
    }

    public boolean isInputTypeNone() {
        return inputType == InputType.TYPE_NULL;
    }

    @Override
    public String toString() {
        final StringBuilder s = new StringBuilder();
        s.append("\n mInputTypeNoAutoCorrect = ").append(inputTypeNoAutoCorrect)
                .append("\n mIsSettingsSuggestionStripOn = ").append(isSettingsSuggestionStripOn)
                .append("\n mApplicationSpecifiedCompletionOn = ")
                .append(applicationSpecifiedCompletionOn);
        return s.toString();
    }
}
