/*
 * Keeps one current tab index, from 0 to 4, that drives which tab view is selected and which page
 * text is shown. The index comes back from the saved state bundle in onViewCreated and is saved
 * again in onSaveInstanceState. Tab clicks and outside callers both go through selectTabAt, and
 * showTab then draws the result. The fragment listens to the state service only while its view
 * exists: it registers in onViewCreated and unregisters in onDestroyView, so onStateChanged can
 * rely on the tab views being found.
 */
package com.bralerix.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bralerix.ikeyboarduirestruct.NavigationActivityNew;
import com.bralerix.ui.BaseFragment;

import java.util.Map;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;
import kh.ServiceLocator;
import kh.ServiceType;
import services.StateService;

/**
 * The content tab of the home screen: stickers (all), emoji, fonts, sounds and emoticons, one
 * page each. When the "state_sticker_guide" state asks for it, the sticker guide bubble is shown
 * over the sticker tab.
 */
public class StickerStoreFragment extends BaseFragment implements StateService.StateListener {

    /**
     * These values are also indexes into TAB_IDS, PAGE_TEXTS and mTabs, so their order must match
     * the order of those arrays.
     */
    public static final int TAB_ALL = 0;
    public static final int TAB_EMOJI = 1;
    public static final int TAB_FONT = 2;
    public static final int TAB_SOUND = 3;
    public static final int TAB_EMOTICON = 4;

    private static final String STATE_TAB = "sticker_store_current_tab";
    /**
     * TAB_IDS and PAGE_TEXTS are parallel and must have the same length. TAB_IDS.length sets the
     * tab count and the range that selectTabAt accepts.
     */
    private static final int[] TAB_IDS = {R.id.sticker_store_tab_all, R.id.sticker_store_tab_emoji,
            R.id.sticker_store_tab_font, R.id.sticker_store_tab_sound, R.id.sticker_store_tab_emoticon};
    private static final int[] PAGE_TEXTS = {R.string.sticker_store_page_all, R.string.sticker_store_page_emoji,
            R.string.sticker_store_page_font, R.string.sticker_store_page_sound, R.string.sticker_store_page_emoticon};

    private int mCurrentTab = TAB_ALL;
    private String mSource;
    /**
     * Filled in onViewCreated. Until then every slot is null, which onStateChanged checks before
     * it anchors anything to the first tab.
     */
    private final TextView[] mTabs = new TextView[TAB_IDS.length];
    private TextView mPageText;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sticker_store, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState != null) {
            // If the bundle has no saved tab, the first tab is used.
            mCurrentTab = savedInstanceState.getInt(STATE_TAB, TAB_ALL);
        }
        for (int i = 0; i < TAB_IDS.length; i++) {
            // The loop variable is copied into a final local so each click lambda keeps its own
            // index.
            final int index = i;
            mTabs[i] = view.findViewById(TAB_IDS[i]);
            mTabs[i].setOnClickListener(v -> selectTabAt(index));
        }
        mPageText = view.findViewById(R.id.sticker_store_page_text);
        // Runs only after mPageText is found, because showTab does nothing while mPageText is
        // null.
        showTab();
        // Registered here to pair with the removal in onDestroyView. This keeps state changes from
        // reaching a fragment whose tab views are gone.
        stateService().addListener(this);
    }

    @Override
    public void onDestroyView() {
        stateService().removeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_TAB, mCurrentTab);
    }

    @Override
    public String getPageName() {
        return "sticker_store";
    }

    private static StateService stateService() {
        // Fetched from ServiceLocator on every call instead of being cached, and cast to
        // StateService.
        return (StateService) ServiceLocator.get(ServiceType.SERVICE_STATE);
    }

    /** Where the home screen was opened from (key_source). */
    public void setSource(String source) {
        mSource = source;
    }

    public String getSource() {
        return mSource;
    }

    public void selectTabAt(int index) {
        // An index outside 0 to 4, such as -1 or 5, is ignored and changes nothing.
        if (index < 0 || index >= TAB_IDS.length) {
            return;
        }
        mCurrentTab = index;
        showTab();
        // The activity's how-to-use button is updated only while the activity's content store tab
        // is the one showing. Otherwise only this fragment's own tab state changes.
        if (getActivity() instanceof NavigationActivityNew && ((NavigationActivityNew) getActivity()).currentTabIsContentStore()) {
            ((NavigationActivityNew) getActivity()).setFabHowToUseVisibility(isShowFabHowToUse());
        }
    }

    public int getCurrentTab() {
        return mCurrentTab;
    }

    public boolean isTabSticker() {
        return mCurrentTab == TAB_ALL;
    }

    public boolean isTabEmoji() {
        return mCurrentTab == TAB_EMOJI;
    }

    public boolean isTabFont() {
        return mCurrentTab == TAB_FONT;
    }

    public boolean isTabSound() {
        return mCurrentTab == TAB_SOUND;
    }

    public boolean isTabEmoticon() {
        return mCurrentTab == TAB_EMOTICON;
    }

    /** Stickers, emoji and emoticons have a how-to-use page. */
    public boolean isShowFabHowToUse() {
        // For example, the font tab (2) and the sound tab (3) give false, so the button is hidden
        // there.
        return isTabSticker() || isTabEmoji() || isTabEmoticon();
    }

    /** Back to the first page, after the sticker guide. */
    public void resetPagerPosition() {
        selectTabAt(TAB_ALL);
    }

    @Override
    public void onStateChanged(String sender, String stateName, Map<String, Object> changes) {
        // Acts only on the "state_sticker_guide" state when its changes carry Boolean.TRUE under
        // "show_sticker_guide". A missing key, false or the string "true" is ignored.
        if (!"state_sticker_guide".equals(stateName) || !Boolean.TRUE.equals(changes.get("show_sticker_guide"))) {
            return;
        }
        // The bubble is anchored to the stickers tab view and uses an empty callback, so nothing
        // follows once it is dismissed.
        if (getActivity() instanceof NavigationActivityNew && mTabs[TAB_ALL] != null) {
            ((NavigationActivityNew) getActivity()).showPopGuide(mTabs[TAB_ALL],
                    getString(R.string.sticker_guide_hint), R.drawable.ic_fab_sticker, true, bubbleId -> {
                    });
        }
    }

    private void showTab() {
        // Called before the view exists, for example from selectTabAt, it only stores the index.
        // onViewCreated draws that index later.
        if (mPageText == null) {
            return;
        }
        for (int i = 0; i < mTabs.length; i++) {
            mTabs[i].setSelected(i == mCurrentTab);
        }
        mPageText.setText(PAGE_TEXTS[mCurrentTab]);
    }
}
