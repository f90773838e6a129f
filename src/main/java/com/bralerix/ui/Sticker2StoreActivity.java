/*
 * Hosts a three-tab sticker store (trending, all, mine) in a ViewPager, along with a VIP banner
 * and an optional group-join button. onCreate wires the banner to the subscribe screen with event
 * logging, attaches the pager to the tabs, and uses the "pushPage" extra to pick the starting tab.
 * A remote config value decides whether the group button appears; tapping it opens a confirmation
 * dialog whose OK opens the link. Resume and pause drive a shared duration tracker. The adapter
 * looks up live fragments by the pager's tags, so group removals reach every store fragment.
 */
package com.bralerix.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.inputmethod.latin.setup.SetupDialog;
import com.google.android.material.tabs.TabLayout;
import com.bralerix.app.ui.subscribe.SubscribeActivity;
import com.bralerix.application.AppHolder;
import com.bralerix.event.app.EventTracker;
import com.bralerix.model.Sticker2;
import com.bralerix.ui.fragment.Sticker2ManagementFragment;
import com.bralerix.ui.fragment.Sticker2StoreAllFragment;
import com.bralerix.ui.fragment.Sticker2StoreBaseFragment;
import com.bralerix.ui.fragment.Sticker2StoreTrendingFragment;
import com.bralerix.widget.FlashButton;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

import hk.DeviceUtil;

import ti.VipManager;

import va.RemoteConfig;

public class Sticker2StoreActivity extends ToolBarActivity {
    private static final String TAG = "Sticker2Store";
    /**
     * Set to true only when the push page is 31.
     */
    public boolean pushToFirstDetail = false;
    TabLayout tabLayout;
    ViewPager viewPager;
    StorePagerAdapter adapter;
    SetupDialog dialog;
    private String mStickerGroupLink;
    private View mVipTip;

    @Override
    public String getPageName() {
        return "sticker2_store";
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_sticker2_store;
    }

    /**
     * Intent extra key for the requested starting page; -1 means none.
     */
    private static final String PUSH_PAGE = "pushPage";

    public static Intent newIntent(@NonNull Context context, @NonNull int pushPage) {
        final Intent intent = new Intent(context, Sticker2StoreActivity.class);
        intent.putExtra(PUSH_PAGE, pushPage);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewPager = findViewById(R.id.view_pager);
        tabLayout = findViewById(R.id.tab_layout);
        mVipTip = findViewById(R.id.vip_tip);
        // One listener serves both the banner and its button. It opens the subscribe screen and
        // logs the entry through both tracking calls.
        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = SubscribeActivity.newIntent(Sticker2StoreActivity.this, "Page_Sticker2Store_activity");
                startActivity(intent);
                EventTracker.ExtraBundle extras = EventTracker.createExtras();
                extras.put("source", getPageName());
                EventTracker.logEventWithExtras(AppHolder.getInstance().getContext(), "vip_enter", "vip", "click", extras);
                EventTracker.getInstance().track("vip_enter_sticker_store", extras.getBundle(), 2);
            }
        };
        mVipTip.findViewById(R.id.vip_layout)
                .setBackground(getResources().getDrawable(R.drawable.vip_bg_gradient_black));
        mVipTip.setOnClickListener(l);
        FlashButton button = mVipTip.findViewById(R.id.vip_button);
        // The button's animation repeats for as long as the banner is shown.
        button.setRepeatCount(Animation.INFINITE);
        button.startAnimation();
        button.setOnClickListener(l);

        // The pager's view id is passed in so the adapter can rebuild the tags
        // FragmentPagerAdapter gives its fragments.
        adapter = new StorePagerAdapter(R.id.view_pager, this, getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        // 30 opens tab 0, 29 opens tab 1, and 31 opens tab 1 and also sets pushToFirstDetail. Any
        // other value keeps the default first tab. Because getCount always returns 3, the count
        // guards always pass.
        int pushPage = -1;
        if (getIntent() != null) {
            pushPage = getIntent().getIntExtra(PUSH_PAGE, -1);
        }

        if (pushPage != -1) {
            switch (pushPage) {
                case 30:
                    if (adapter.getCount() > 0) {
                        viewPager.setCurrentItem(0);
                    }
                    break;
                case 29:
                    if (adapter.getCount() > 1) {
                        viewPager.setCurrentItem(1);
                    }
                    break;
                case 31:
                    if (adapter.getCount() > 1) {
                        viewPager.setCurrentItem(1);
                    }
                    pushToFirstDetail = true;
                    break;
            }
        }

        // With the empty default the group button stays hidden and its listener is never set.
        mStickerGroupLink = RemoteConfig.getInstance().getString("sticker2_group", "");
        if (!TextUtils.isEmpty(mStickerGroupLink)) {
            findViewById(R.id.whatsapp_group).setVisibility(View.VISIBLE);
            findViewById(R.id.whatsapp_group).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventTracker.logEventSimple(Sticker2StoreActivity.this, getPageName(), "click_group", "tech");
                    showWhatsAppDialog();
                }
            });
        }
    }

    /**
     * Opens the configured link with a VIEW intent. Exceptions are swallowed, so a link that no
     * app can handle does nothing.
     */
    private void joinGroup() {
        if (!TextUtils.isEmpty(mStickerGroupLink)) {
            Uri uri = Uri.parse(mStickerGroupLink);
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(uri);
            try {
                startActivity(intent);
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * The dialog is kept in a field so both button handlers can dismiss it. Its height is the
     * screen height plus the navigation bar height.
     */
    private void showWhatsAppDialog() {
        dialog = new SetupDialog.Builder(this)
                .setCanceledOnTouchOutside(false)
                .setContentViewFromLayout(R.layout.popup_whatsapp_group_tips)
                .setTheme(R.style.Dialog)
                .setClickListener(R.id.positive_button, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EventTracker.logEventSimple(Sticker2StoreActivity.this, "sticker2_store_group", "click_ok",
                                "tech");
                        // Dismissed before the link is opened, so the dialog does not stay behind
                        // the new screen.
                        dialog.dismiss();
                        joinGroup();

                    }
                })
                .setClickListener(R.id.negative_button, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EventTracker.logEventSimple(Sticker2StoreActivity.this, "sticker2_store_group", "click_cancel",
                                "tech");
                        dialog.dismiss();
                    }
                })
                .setWidth(DeviceUtil.getScreenWidth(getApplicationContext()))
                .setHeight(DeviceUtil.getScreenHeight(getApplicationContext()) + DeviceUtil.getNavigationBarHeight(viewPager))
                .create();
        dialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Finishes through the transition-aware path before the event also goes to the
                // superclass.
                supportFinishAfterTransition();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // An "exit_ss" report is made only when the tracker is neither ready nor closed.
        if (!StoreDurationTracker.getInstance().isReady() && !StoreDurationTracker.getInstance().isClosed()) {
            StoreDurationTracker.getInstance().report(this, "exit_ss");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tracking restarts on every resume. VIP status is checked again here, so the banner hides
        // after a successful subscription.
        StoreDurationTracker.getInstance().begin(getPageName());
        mVipTip.setVisibility(VipManager.getInstance().isVip() ? View.GONE : View.VISIBLE);
    }

    /**
     * Tabs whose fragments have not been created yet are not found by tag and fail the instanceof
     * check, so they are skipped.
     */
    public void removeGroupFromLocal(Sticker2.StickerGroup item) {
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            Fragment fragment = adapter.getFragmentAt(i);
            if (fragment instanceof Sticker2StoreBaseFragment) {
                ((Sticker2StoreBaseFragment) fragment).removeGroupFromLocal(item);
            }
        }
    }

    /**
     * Fixed three-page adapter. Besides creating pages, it finds them again through the
     * FragmentManager by tag.
     */
    static class StorePagerAdapter extends FragmentPagerAdapter {
        int viewPagerId;
        Context context;
        private FragmentManager fragmentManager;

        public StorePagerAdapter(int viewPagerId, @NonNull Context context,
                                 FragmentManager fragmentManager) {
            super(fragmentManager);
            this.fragmentManager = fragmentManager;
            this.context = context;
            this.viewPagerId = viewPagerId;
        }

        /**
         * Matches FragmentPagerAdapter's own tag format, where the item id defaults to the
         * position. For example, index 1 becomes "android:switcher:<viewPagerId>:1".
         */
        private String makeFragmentTag(long id) {
            return "android:switcher:" + viewPagerId + ":" + id;
        }

        public Fragment getFragmentAt(int index) {
            return fragmentManager.findFragmentByTag(makeFragmentTag(index));
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is trending, 1 is all without the flag, and 2 is the user's own stickers;
            // any other position returns null.
            Fragment frg = null;
            if (position == 0) {
                frg = Fragment.instantiate(context, Sticker2StoreTrendingFragment.class.getName());
            } else if (position == 1) {
                frg = Sticker2StoreAllFragment.newInstance(false);
            } else if (position == 2) {
                frg = Fragment.instantiate(context, Sticker2ManagementFragment.class.getName());
            }
            return frg;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title = null;
            if (position == 1) {
                title = context.getString(R.string.sticker2_store_title_all);
            } else if (position == 2) {
                title = context.getString(R.string.title_mine);
            } else {
                title = context.getString(R.string.sticker2_store_title_trending);
            }
            return title;
        }
    }
}
