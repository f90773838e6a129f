package com.bralerix.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bralerix.ui.BaseFragment;

import org.greenrobot.eventbus.EventBus;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;
import event.FunEvent;
import favorite.LikeAnimHelper;
import guide.ThemeLikeGuideListener;

/**
 * The store tab of the home screen: a "for you" (home) page and a theme page. The download button
 * shows on both; a change of page asks the home screen to refresh the download red dot.
 */
public class StoreFragment extends BaseFragment {

    public static final int TAB_FORYOU = 0;
    public static final int TAB_THEME = 1;

    private static final String STATE_TAB = "store_current_tab";

    private int mCurrentTab = TAB_FORYOU;
    private boolean mNotifyPageChange;
    private TextView mForyouTab;
    private TextView mThemeTab;
    private TextView mPageText;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_store, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState != null) {
            mCurrentTab = savedInstanceState.getInt(STATE_TAB, TAB_FORYOU);
        }
        mForyouTab = view.findViewById(R.id.store_tab_foryou);
        mThemeTab = view.findViewById(R.id.store_tab_theme);
        mPageText = view.findViewById(R.id.store_page_text);
        mForyouTab.setOnClickListener(v -> selectTab(TAB_FORYOU));
        mThemeTab.setOnClickListener(v -> selectTab(TAB_THEME));
        showTab();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_TAB, mCurrentTab);
    }

    @Override
    public String getPageName() {
        return "store";
    }

    public void selectThemeTab() {
        selectTab(TAB_THEME);
    }

    public void selectForyouTab() {
        selectTab(TAB_FORYOU);
    }

    /** Shows the page kept across a recreation of the home screen again. */
    public void restoreState() {
        showTab();
    }

    public boolean currentIsHomeTab() {
        return mCurrentTab == TAB_FORYOU;
    }

    public boolean currentIsThemeTab() {
        return mCurrentTab == TAB_THEME;
    }

    public String getCurrentTabName() {
        return mCurrentTab == TAB_THEME ? "theme" : "foryou";
    }

    public boolean isShowFabDownload() {
        return true;
    }

    public boolean isShowFabHowToUse() {
        return false;
    }

    /** From now on a change of page is told to the home screen. */
    public void addViewPagerChangeListener() {
        mNotifyPageChange = true;
    }

    /**
     * Starts the theme-like guide over the first theme's like button when it has never been shown
     * and the home page is up; true when it was started.
     */
    public boolean checkThemeLikeGuideCondition() {
        if (LikeAnimHelper.isGuideShown() || !currentIsHomeTab() || getView() == null
                || !(getActivity() instanceof ThemeLikeGuideListener)) {
            return false;
        }
        View like = getView().findViewById(R.id.store_like_anchor);
        int[] loc = new int[2];
        like.getLocationOnScreen(loc);
        ((ThemeLikeGuideListener) getActivity()).showThemeLikeGuide(loc[0] + like.getWidth() * 0.5f,
                loc[1] + like.getHeight() * 0.5f, getActivity().findViewById(R.id.fab_to_download));
        return true;
    }

    private void selectTab(int tab) {
        boolean changed = mCurrentTab != tab;
        mCurrentTab = tab;
        showTab();
        if (changed && mNotifyPageChange) {
            EventBus.getDefault().post(new FunEvent(FunEvent.EventType.UPDATE_DOWNLOAD_RETDOT_VISIBILITY));
        }
    }

    private void showTab() {
        if (mForyouTab == null) {
            return;
        }
        mForyouTab.setSelected(mCurrentTab == TAB_FORYOU);
        mThemeTab.setSelected(mCurrentTab == TAB_THEME);
        mPageText.setText(mCurrentTab == TAB_THEME ? R.string.store_page_theme : R.string.store_page_foryou);
    }
}
