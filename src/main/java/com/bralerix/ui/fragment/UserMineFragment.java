package com.bralerix.ui.fragment;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bralerix.ui.BaseFragment;
import com.bralerix.ui.MyDownloadsActivity;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;
import utils.PreferenceUtils;

/**
 * The user tab of the home screen: the user's downloads and the questionnaire entry. A stored
 * sign-in token is dropped once its expiry time has passed.
 */
public class UserMineFragment extends BaseFragment {

    static final String KEY_TOKEN = "user_token";
    static final String KEY_TOKEN_EXPIRES = "user_token_expires";

    private View mQuestionnaire;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_mine, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mQuestionnaire = view.findViewById(R.id.user_mine_questionnaire);
        view.findViewById(R.id.user_mine_downloads).setOnClickListener(v ->
                startActivity(MyDownloadsActivity.newIntent(requireContext(), "theme")));
    }

    @Override
    public String getPageName() {
        return "user_mine";
    }

    /** Drops the stored sign-in token when its expiry time has passed. */
    public void checkTokenExpiration() {
        if (getContext() == null) {
            return;
        }
        long expires = PreferenceUtils.getLong(getContext(), KEY_TOKEN_EXPIRES, 0L);
        if (expires > 0L && expires < System.currentTimeMillis()) {
            PreferenceUtils.remove(getContext(), KEY_TOKEN);
            PreferenceUtils.remove(getContext(), KEY_TOKEN_EXPIRES);
        }
    }

    /** Shakes the questionnaire entry once to draw the eye to it. */
    public void startQuestionnaireAnim() {
        if (mQuestionnaire == null) {
            return;
        }
        ObjectAnimator.ofFloat(mQuestionnaire, "rotation", 0f, -8f, 8f, -8f, 0f).setDuration(600).start();
    }
}
