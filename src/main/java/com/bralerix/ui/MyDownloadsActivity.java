/*
 * Shows the user's downloaded content by category, with one management fragment per tab in a
 * ViewPager. onCreate reads the optional tab name and follow-up intent extras, sets up the
 * toolbar, and fills the fragment list along with the static position indices. It then attaches
 * the adapter and tab strip, and selectTab posts the first page selection through the handler. The
 * current page's fragment, mFragment, drives analytics, edit-menu visibility and edit mode;
 * entering edit mode locks paging until Done or a confirmed back press. EventBus events open
 * tryout screens or refresh the menu; the activity registers in onCreate and unregisters in
 * onDestroy.
 */
package com.bralerix.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;
import com.google.android.material.tabs.TabLayout;
import com.bralerix.emoticon.ui.fragment.EmoticonManagementFragment;
import com.bralerix.event.app.EventTracker;
import com.bralerix.font.ui.fragment.FontManagementFragment;
import com.bralerix.ikeyboarduirestruct.NavigationActivity;
import com.bralerix.modularization.Font;
import com.bralerix.sound.ui.fragment.SoundManagementFragment;
import com.bralerix.themetry.ui.TryoutKeyboardActivity;
import com.bralerix.ui.fragment.DiyManagementFragment;
import com.bralerix.ui.fragment.EmojiManagementFragment;
import com.bralerix.ui.fragment.Sticker2ManagementFragment;
import com.bralerix.ui.fragment.ThemeManagementFragment;
import com.bralerix.widget.CustomTabLayout;
import com.bralerix.widget.rtlviewpager.RtlViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import event.FunEvent;

import gk.TabColorHelper;

import java.util.ArrayList;

import theme.Theme2;
import theme.ThemeManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ti.KeyboardChecker;

/**
 * Display my downloads by category
 */
public class MyDownloadsActivity extends BaseActivity {

    private static final String TAG = "MyDownloads";
    /**
     * Extra key for the starting tab; selectTab accepts "theme", "sticker", "diy", "emoji",
     * "font", "sound" and "emoticon", and any other value or no value opens page 0.
     */
    public static final String TAB = "tab";
    /**
     * Extra key for a parcelable Intent that onPostCreate starts on top of this screen on first
     * creation only.
     */
    public static final String DIRECT_INTENT = "direct_intent";

    /**
     * Indices into fragments, written by addFragment each time an instance builds its list; being
     * static, they hold the values from the most recently created instance.
     */
    public static int THEME_POSITION;
    public static int STICKER_POSITION;
    public static int DIY_POSITION;
    public static int EMOJI_POSITION;
    /**
     * When Font.isSupport() is false, no font page is added and this equals EMOJI_POSITION, so a
     * "font" tab request lands on the emoji page.
     */
    public static int FONT_POSITION;
    public static int SOUND_POSITION;
    public static int EMOTICON_POSITION;
    private Intent mDirectIntent;

    /**
     * Plain launch with no extras, so selectTab falls back to page 0.
     */
    public static Intent newIntent(@NonNull Context context) {
        return new Intent(context, MyDownloadsActivity.class);
    }

    public static Intent newIntent(@NonNull Context context, String tab) {
        Intent intent = new Intent(context, MyDownloadsActivity.class);
        intent.putExtra(TAB, tab);
        return intent;
    }

    /**
     * Also carries directIntent, which is launched from onPostCreate once this activity is up.
     */
    public static Intent newIntent(@NonNull Context context, String tab, Intent directIntent) {
        Intent intent = new Intent(context, MyDownloadsActivity.class);
        intent.putExtra(TAB, tab);
        intent.putExtra(DIRECT_INTENT, directIntent);
        return intent;
    }

    private String mPageName = "DownloadManagementActivity";
    /**
     * Fragment of the visible page, first the theme fragment from addFragment and then updated in
     * onPageSelected; editing, analytics and menu visibility all act on it.
     */
    private BaseFragment mFragment;
    private RtlViewPager mViewPager;
    private CustomTabLayout mTabLayout;

    /**
     * Pager content in display order; a page position is simply its index here, and the adapter
     * reads this list directly.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private String tab;
    /**
     * Set from outside through setFontChange; when true, onDestroy posts REFRESH_FONT so other
     * subscribers reload fonts.
     */
    private boolean fontChange = false;
    /**
     * True while the Edit action is active; onBackPressed uses it to ask before leaving edit mode.
     */
    private boolean isEdit = false;
    /**
     * Runs the deferred selectTabAt work; its pending callbacks are cleared in onDestroy.
     */
    private Handler mHandler = new Handler();

    @Override
    public String getPageName() {
        return mPageName;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_local);
        // Must be paired with the unregister in onDestroy, or the bus keeps a reference to this
        // activity after it is gone.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        tab = intent.getStringExtra(TAB);
        if (getIntent().hasExtra(DIRECT_INTENT)) {
            mDirectIntent = getIntent().getParcelableExtra(DIRECT_INTENT);
        }
        initToolbar();
        mTabLayout = findViewById(R.id.tab_layout);
        mViewPager = findViewById(R.id.view_pager);
        // Needs mTabLayout and mViewPager assigned just above, since initViewPager uses both
        // immediately.
        initViewPager();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The event is posted before unregistering, so this activity does not receive its own
        // REFRESH_FONT.
        if (fontChange) {
            EventBus.getDefault().post(new FunEvent(FunEvent.EventType.REFRESH_FONT));
        }
        EventBus.getDefault().unregister(this);
        // Drops a still-pending selectTabAt runnable so it cannot touch the pager after
        // destruction.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Delivered on the main thread. Only KEYBOARD_ACTIVED, while KeyboardChecker reports the
     * keyboard as not open, leads to a tryout screen; REFRESH_MENU only rebuilds the menu.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FunEvent event) {
        if (event.type == FunEvent.EventType.KEYBOARD_ACTIVED
                && !KeyboardChecker.isKeyboardOpen(this)) {
            Intent intent;
            View view = null;
            // With no window, or a decor view that is not VISIBLE, the event is ignored, so no
            // tryout screen is started.
            if (getWindow() == null) {
                view = null;
            } else {
                view = getWindow().getDecorView();
            }
            if (view == null) {
                return;
            }

            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            // Bundle data carries package name, source and tryout type; other data falls through
            // to the generic keyboard try screen.
            if (event.data instanceof Bundle) {
                Bundle bundle = (Bundle) event.data;
                String packageName = bundle.getString("key_package_name");
                String source = bundle.getString("key_source");
                int tryoutType = bundle.getInt("key_tryout_type", 0);
                // Tryout type 7 opens ThemeContentActivity with the bundle's theme key and VIP
                // flag, using CLEAR_TOP, and returns without opening the keyboard tryout.
                if (tryoutType == 7) {
                    String themeKey = bundle.getString("extra_theme_key");
                    boolean isVip = bundle.getBoolean("extra_theme_is_vip", false);
                    Intent themeIntent = ThemeContentActivity.Companion.newIntent(this, source, false,
                            themeKey, packageName, isVip);
                    themeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(themeIntent);
                    return;
                }

                // A theme is found only for types 1 and 3; it is applied when found, but the
                // tryout intent is built even when the result is null.
                Theme2 tryoutTheme = getTryoutTheme(tryoutType, packageName);
                if (tryoutTheme != null) {
                    ThemeManager.getInstance().applyTheme(tryoutTheme, false);
                }
                intent = TryoutKeyboardActivity.newKeyboardThemeIntent(this, source, tryoutTheme);
            } else {
                // Non-Bundle data opens KeyboardTryActivity with the "theme" argument instead.
                intent = KeyboardTryActivity.Companion.newIntent(this, "theme", true);
            }
            startActivity(intent);
        } else if (event.type == FunEvent.EventType.REFRESH_MENU) {
            // Rebuilding the menu re-runs onPrepareOptionsMenu, which asks the current fragment
            // again whether Edit should show.
            invalidateOptionsMenu();
        }
    }

    /**
     * Looks up a theme by id for type 1 and by name for type 3; an empty key or any other type
     * gives null. Example: type 3 with key "k" returns getThemeByName("k").
     */
    private Theme2 getTryoutTheme(int tryoutType, String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        if (tryoutType == 1) {
            return ThemeManager.getInstance().getThemeById(key);
        } else if (tryoutType == 3) {
            return ThemeManager.getInstance().getThemeByName(key);
        }
        return null;
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // savedInstanceState is null only on a fresh creation, so the direct intent is not started
        // again after the activity is recreated.
        if (savedInstanceState == null && mDirectIntent != null) startActivity(mDirectIntent);
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (toolbar.getNavigationIcon() != null) {
            // Lets the up arrow flip in right-to-left layouts.
            toolbar.getNavigationIcon().setAutoMirrored(true);
        }
        this.setTitle(getResources().getString(R.string.my_downloads));
    }

    private void initViewPager() {
        addFragment();
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        // Keeps up to three pages on each side of the current one alive, so neighbouring
        // management fragments are not torn down while swiping.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(adapter);
        mTabLayout.setupWithViewPager(mViewPager);
        // Recolours every tab on each selection so the selected and normal colours follow the
        // current page.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TabColorHelper.setTabColors(mTabLayout, R.color.download_tab_selected_text_color,
                        R.color.download_tab_normal_color);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Sets the initial colours before any selection event has fired.
        TabColorHelper.initTabColors(mTabLayout, R.color.download_tab_selected_text_color,
                R.color.download_tab_normal_color);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Casts each page to BaseFragment, so every entry added in addFragment must extend
                // it; the menu is then invalidated so Edit visibility follows the new page.
                mFragment = (BaseFragment) fragments.get(position);
                if (mFragment != null) {
                    reportPage(getPageString());
                }
                invalidateOptionsMenu();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Called last because it depends on the position indices from addFragment and on the
        // adapter being attached.
        selectTab();
    }

    /**
     * Serves pages straight from the fragments list; getPageTitle picks a title by fragment type
     * and falls back to the theme title for any other type.
     */
    private class TabPagerAdapter extends FragmentStatePagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            Fragment fragment = fragments.get(position);
            if (fragment instanceof ThemeManagementFragment) {
                return getString(R.string.title_theme);
            } else if (fragment instanceof Sticker2ManagementFragment) {
                return getString(R.string.title_sticker_store);
            } else if (fragment instanceof DiyManagementFragment) {
                return getString(R.string.group_name_custom);
            } else if (fragment instanceof EmojiManagementFragment) {
                return getString(R.string.title_emoji);
            } else if (fragment instanceof FontManagementFragment) {
                return getString(R.string.title_font);
            } else if (fragment instanceof SoundManagementFragment) {
                return getString(R.string.title_sound);
            } else if (fragment instanceof EmoticonManagementFragment) {
                return getString(R.string.title_emotion);
            } else {
                return getString(R.string.title_theme);
            }

        }
    }

    /**
     * Order is theme, diy, sticker, emoji, optional font, sound, emoticon. With Font supported the
     * positions are 0 to 6; without it the positions are theme 0, diy 1, sticker 2, emoji 3, font
     * 3, sound 4 and emoticon 5.
     */
    private void addFragment() {
        ThemeManagementFragment themeFragment = new ThemeManagementFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("extra_source_type", 2);
        // The sticker page is built through instantiate with extra_source_type set to 2 in its
        // arguments and starts with editing turned off.
        Sticker2ManagementFragment stickerFragment = (Sticker2ManagementFragment) Sticker2ManagementFragment
                .instantiate(this, Sticker2ManagementFragment.class.getName(), bundle);
        stickerFragment.setEditing(false);
        fragments.add(themeFragment);
        THEME_POSITION = fragments.size() - 1;
        fragments.add(new DiyManagementFragment());
        DIY_POSITION = fragments.size() - 1;
        fragments.add(stickerFragment);
        STICKER_POSITION = fragments.size() - 1;
        fragments.add(new EmojiManagementFragment());
        EMOJI_POSITION = fragments.size() - 1;
        if (Font.isSupport()) {
            fragments.add(new FontManagementFragment());
        }
        FONT_POSITION = fragments.size() - 1;
        fragments.add(new SoundManagementFragment());
        SOUND_POSITION = fragments.size() - 1;
        fragments.add(new EmoticonManagementFragment());
        EMOTICON_POSITION = fragments.size() - 1;
        // Matches page 0, which the pager shows before any selection event arrives.
        mFragment = themeFragment;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edit, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Shows Edit only when the current fragment's isShowMenu says so, then recolours the whole
        // title with a span spanning its full length.
        MenuItem menuItem = menu.findItem(R.id.edit);
        menuItem.setVisible(isShowMenu());
        SpannableString spannableString = new SpannableString(menuItem.getTitle());
        spannableString.setSpan(new ForegroundColorSpan(getResources().
                        getColor(R.color.actionMenuTextColor)), 0, menuItem.getTitle().length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        menuItem.setTitle(spannableString);
        return super.onPrepareOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Routes the up arrow through onBackPressed so edit mode still gets its confirmation
        // dialog.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.edit) {
            if (mFragment != null) {
                ActionBar actionBar = getSupportActionBar();
                // The item's text decides the action: "Edit" enters edit mode, anything else (the
                // "Done" title set below) leaves it; toString drops the colour span before
                // comparing.
                if (item.getTitle().toString().equals(getString(R.string.menu_edit))) {
                    isEdit = true;
                    String doneTitle = getResources().getString(R.string.menu_done);
                    mFragment.setEditing(true);
                    // Paging and tab taps are locked so the edited fragment cannot change while
                    // editing, and the tabs are drawn in a non-clickable colour.
                    mViewPager.setScroll(false);
                    mTabLayout.setScroll(false);
                    reportEdit(getPageString());
                    TabColorHelper.setTabColorsEnabled(mTabLayout, false,
                            R.color.download_tab_selected_text_color, R.color.download_tab_non_clickable_color);
                    if (actionBar != null) {
                        actionBar.setDisplayShowTitleEnabled(false);
                        actionBar.setDisplayHomeAsUpEnabled(false);
                    }
                    SpannableString spannableString = new SpannableString(doneTitle);
                    spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color
                                    .actionMenuTextColor)), 0, doneTitle.length(),
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    item.setTitle(spannableString);
                } else {
                    isEdit = false;
                    // Rebuilding the menu re-inflates menu_edit, which puts back the Edit title
                    // replaced above; resetViewStatus then undoes the edit-mode view changes.
                    invalidateOptionsMenu();
                    resetViewStatus();
                }
            }
            // Consumed even when mFragment is null, so the superclass never sees the edit item.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Analytics name of the current page; the emoticon page reports "textface", which differs from
     * its tab extra "emoticon", and an unknown type gives null.
     */
    private String getPageString() {
        if (mFragment instanceof ThemeManagementFragment) {
            return "theme";
        } else if (mFragment instanceof Sticker2ManagementFragment) {
            return "sticker";
        } else if (mFragment instanceof DiyManagementFragment) {
            return "diy";
        } else if (mFragment instanceof EmojiManagementFragment) {
            return "emoji";
        } else if (mFragment instanceof FontManagementFragment) {
            return "font";
        } else if (mFragment instanceof SoundManagementFragment) {
            return "sound";
        } else if (mFragment instanceof EmoticonManagementFragment) {
            return "textface";
        }
        return null;
    }

    /**
     * Reverses every change made on entering edit mode; the null checks let it run even if views
     * or the fragment were never set.
     */
    private void resetViewStatus() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        if (mFragment != null) {
            mFragment.setEditing(false);
        }
        if (mViewPager != null) {
            mViewPager.setScroll(true);
        }
        if (mTabLayout != null) {
            mTabLayout.setScroll(true);
        }
        TabColorHelper.setTabColorsEnabled(mTabLayout, true,
                R.color.download_tab_selected_text_color, R.color.download_tab_normal_color);
    }

    /**
     * Empty or null names are skipped; otherwise the edit is logged to both EventTracker channels.
     */
    private void reportEdit(String value) {
        if (TextUtils.isEmpty(value)) return;
        EventTracker.logEventWithExtras(this, "download_edit", value, "click", null);
        EventTracker.getInstance().track("download_edit_" + value, null, 2);
    }

    /**
     * Same double logging as reportEdit, for a page being shown.
     */
    private void reportPage(String value) {
        if (TextUtils.isEmpty(value)) return;
        EventTracker.logEventWithExtras(this, "download_page", value, "show", null);
        EventTracker.getInstance().track("download_page_" + value, null, 2);
    }

    /**
     * Delegates to the current page's fragment; any other or null fragment hides the menu item.
     */
    private boolean isShowMenu() {
        if (mFragment instanceof ThemeManagementFragment) {
            return ((ThemeManagementFragment) mFragment).isShowMenu();
        } else if (mFragment instanceof Sticker2ManagementFragment) {
            return ((Sticker2ManagementFragment) mFragment).isShowMenu();
        } else if (mFragment instanceof DiyManagementFragment) {
            return ((DiyManagementFragment) mFragment).isShowMenu();
        } else if (mFragment instanceof EmojiManagementFragment) {
            return ((EmojiManagementFragment) mFragment).isShowMenu();
        } else if (mFragment instanceof FontManagementFragment) {
            return ((FontManagementFragment) mFragment).isShowMenu();
        } else if (mFragment instanceof SoundManagementFragment) {
            return ((SoundManagementFragment) mFragment).isShowMenu();
        } else if (mFragment instanceof EmoticonManagementFragment) {
            return ((EmoticonManagementFragment) mFragment).isShowMenu();
        }
        return false;
    }

    /**
     * Maps the tab extra to a page index, with no extra or an unknown name giving 0.
     */
    private void selectTab() {
        int position = 0;
        if (!TextUtils.isEmpty(tab)) {
            switch (tab) {
                case "theme":
                    position = THEME_POSITION;
                    break;
                case "sticker":
                    position = STICKER_POSITION;
                    break;
                case "diy":
                    position = DIY_POSITION;
                    break;
                case "emoji":
                    position = EMOJI_POSITION;
                    break;
                case "font":
                    position = FONT_POSITION;
                    break;
                case "sound":
                    position = SOUND_POSITION;
                    break;
                case "emoticon":
                    position = EMOTICON_POSITION;
                    break;
                default:
                    break;
            }

        }
        // Page 0 is already current once the adapter is set, and ViewPager does not fire
        // onPageSelected for the item it is already on, so page 0 is reported here; other pages
        // are reported by the listener when selectTabAt moves there.
        if (position == 0) {
            reportPage(getPageString());
        }
        selectTabAt(position);
    }

    /**
     * Positions at or beyond the list size are ignored. The move is posted to the handler so it
     * runs after the current setup finishes, and it jumps without animation before recolouring the
     * tabs.
     */
    public void selectTabAt(int position) {
        if (mViewPager != null && fragments != null && !fragments.isEmpty()) {
            if (position < fragments.size()) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mViewPager != null) {
                            mViewPager.setCurrentItem(position, false);
                            TabColorHelper.setTabColors(mTabLayout, R.color.download_tab_selected_text_color,
                                    R.color.download_tab_normal_color);
                        }
                    }
                });
            }
        }
    }

    public void setFontChange(boolean fontChange) {
        this.fontChange = fontChange;
    }

    @Override
    public void onBackPressed() {
        // In edit mode, back asks for confirmation: yes leaves edit mode the same way the Done
        // action does, and cancel just closes the dialog.
        if (isEdit) {
            showDialog(new MaterialDialog.Builder(this)
                    .content(R.string.quit_editing)
                    .positiveText(R.string.dialog_yes)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            invalidateOptionsMenu();
                            resetViewStatus();
                            isEdit = false;
                        }
                    })
                    .negativeText(R.string.dialog_cancel)
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    })
                    .build());

        } else {
            // When this is the only activity in its task, NavigationActivity is opened with
            // "download_manage" before finishing, so closing this screen does not leave the task
            // empty.
            if (isTaskRoot()) {
                startActivity(NavigationActivity.newIntent(this, "download_manage"));
            }
            finish();
        }
    }
}
