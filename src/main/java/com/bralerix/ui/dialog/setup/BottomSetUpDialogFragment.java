/*
 * Shows one of two setup steps in a full-width dialog anchored to the bottom. Step 2 asks the user
 * to select the keyboard; any other step value shows step 1, which asks to enable it. The optional
 * theme name shows as an extra line. Results go to the parent FragmentManager under REQUEST_KEY.
 * The button sends its step result and then dismisses; any dismissal without a result sent sends
 * RESULT_CLOSE. mResultSent guards this, which is why the send must come before the dismiss.
 * updateUi lets the host reuse the same dialog for the next step.
 */
package com.bralerix.ui.dialog.setup;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

/**
 * The setup screen's dialog at the bottom of the screen: step 1 asks to enable the keyboard,
 * step 2 to select it. Its button sends the fragment result "request_code_setup" with
 * "result_code_setup" = "result_step1" / "result_step2"; closing it sends "result_close".
 */
public class BottomSetUpDialogFragment extends DialogFragment {
    public static final String REQUEST_KEY = "request_code_setup";
    public static final String RESULT_KEY = "result_code_setup";
    public static final String RESULT_STEP1 = "result_step1";
    public static final String RESULT_STEP2 = "result_step2";
    public static final String RESULT_CLOSE = "result_close";

    /**
     * Keys in the arguments bundle, which is kept when the fragment is recreated. That is why
     * updateUi writes the new step there too.
     */
    private static final String ARG_STEP = "arg_step";
    private static final String ARG_THEME_NAME = "arg_theme_name";

    private int mStep;
    private String mThemeName;
    /** A result was sent already (the button), so the dismiss sends no close result. */
    private boolean mResultSent;

    public static BottomSetUpDialogFragment newInstance(int step, String themeName) {
        BottomSetUpDialogFragment fragment = new BottomSetUpDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_STEP, step);
        args.putString(ARG_THEME_NAME, themeName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments the dialog starts at step 1 with no theme line.
        mStep = args != null ? args.getInt(ARG_STEP, 1) : 1;
        mThemeName = args != null ? args.getString(ARG_THEME_NAME) : null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_bottom_setup, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.setup_button).setOnClickListener(v -> {
            // Sending first sets mResultSent, so the dismiss that follows sends no close result.
            // Only step 2 sends RESULT_STEP2; a step of 3 sends RESULT_STEP1.
            sendResult(mStep == 2 ? RESULT_STEP2 : RESULT_STEP1);
            dismissAllowingStateLoss();
        });
        // Sends no result itself; onDismiss sends RESULT_CLOSE because mResultSent is still false.
        view.findViewById(R.id.setup_close).setOnClickListener(v -> dismissAllowingStateLoss());
        bindStep(view);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog != null ? dialog.getWindow() : null;
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // Applied at each start, once the dialog's window exists: anchored to the bottom edge
            // and stretched to the screen width.
            params.gravity = Gravity.BOTTOM;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }
        // A host activity that implements SetupDialogListener hears each time the dialog starts.
        if (getActivity() instanceof SetupDialogListener) {
            ((SetupDialogListener) getActivity()).onSetUpDialogShow();
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Covers every way the dialog goes away other than the button, such as the close button.
        if (!mResultSent) {
            sendResult(RESULT_CLOSE);
        }
    }

    private void sendResult(String code) {
        // The flag is set even when the fragment is detached and nothing is sent, so a later
        // dismiss cannot send a close either.
        mResultSent = true;
        if (!isAdded()) {
            return;
        }
        Bundle result = new Bundle();
        result.putString(RESULT_KEY, code);
        // The parent FragmentManager keeps the result until a listener for REQUEST_KEY is started.
        // A newer result under the same key replaces one not yet delivered.
        getParentFragmentManager().setFragmentResult(REQUEST_KEY, result);
    }

    private void bindStep(View view) {
        Context context = view.getContext();
        String imeName = context.getString(R.string.english_ime_name);
        TextView title = view.findViewById(R.id.setup_title);
        TextView content = view.findViewById(R.id.setup_content);
        TextView button = view.findViewById(R.id.setup_button);
        TextView theme = view.findViewById(R.id.setup_theme);
        title.setText(context.getString(mStep == 2 ? R.string.setup_step2_title : R.string.setup_step1_title));
        // The step text is a format string that gets the keyboard's name.
        content.setText(context.getString(mStep == 2 ? R.string.setup_step2_content : R.string.setup_step1_content, imeName));
        button.setText(mStep == 2 ? R.string.setup_step2_button : R.string.setup_step1_button);
        // The theme line shows only for a non-empty name; null or "" hides it.
        if (!TextUtils.isEmpty(mThemeName)) {
            theme.setVisibility(View.VISIBLE);
            theme.setText(context.getString(R.string.setup_theme_name, mThemeName));
        } else {
            theme.setVisibility(View.GONE);
        }
    }

    /** Shows the given step in the dialog that is already up. */
    public void updateUi(int step) {
        mStep = step;
        // Keeps the arguments in step with mStep, so a recreated fragment's onCreate restores the
        // new step.
        if (getArguments() != null) {
            getArguments().putInt(ARG_STEP, step);
        }
        // Re-arms the close result: the dialog stays up after a step change, so a later dismissal
        // without a button tap again sends RESULT_CLOSE.
        mResultSent = false;
        View view = getView();
        if (view != null) {
            bindStep(view);
        }
    }

    public boolean isDialogShowing() {
        Dialog dialog = getDialog();
        // Reports false once removal has begun, even while the dialog window is still showing.
        return dialog != null && dialog.isShowing() && !isRemoving();
    }

    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        // Commits while allowing state loss, so it does not throw after the host has saved its
        // state; in that case the dialog may not come back when the state is restored.
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
    }
}
