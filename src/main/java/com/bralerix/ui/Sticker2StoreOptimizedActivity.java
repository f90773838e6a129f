/*
 * Runs the sticker store screen: a three-tab pager of store fragments, a VIP banner that opens the
 * subscribe screen, and an optional button, driven by a remote config string, that opens a group
 * link after a confirmation dialog. Each resume restarts duration tracking and shows or hides the
 * banner. It then starts an asynchronous load, with this activity as the listener, for each
 * installed sticker package whose stored status is not 1. A successful load writes status 1, so
 * later resumes skip that package's key. removeGroupFromLocal finds the pager's live fragments by
 * the tag FragmentPagerAdapter gives them and forwards the removal to each one.
 */
package com.bralerix.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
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
import com.bralerix.ui.fragment.Sticker2StorePopularFragment;
import com.bralerix.widget.FlashButton;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

import gk.FragmentUtils;

import hk.DeviceUtil;
import hk.DrawableUtils;
import utils.PackageChecker;
import utils.PreferenceUtils;

import ti.StickerManager;
import ti.VipManager;

import va.RemoteConfig;

public class Sticker2StoreOptimizedActivity extends ToolBarActivity implements StickerManager.StickerLoadListener {
    @Override
    protected int getLayoutResource() {
        return R.layout.activity_sticker2_store;
    }

    @Override
    public String getPageName() {
        return "sticker2_store";
    }

    /**
     * Link read from remote config in onCreate; an empty value hides the group button, and
     * joinGroup does nothing.
     */
    private String mStickerGroupLink;
    /**
     * Banner container; onResume sets its visibility, so the value set in onCreate is not final.
     */
    private View mVipTip;

    ViewPager viewPager;
    TabLayout tabLayout;
    StickerStorePagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        viewPager = findViewById(R.id.view_pager);
        tabLayout = findViewById(R.id.tab_layout);

        mVipTip = findViewById(R.id.vip_tip);
        // Shared by the whole banner and its inner button, so a tap on either opens the subscribe
        // screen and logs the same two analytics events with this page as the source.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(SubscribeActivity.newIntent(Sticker2StoreOptimizedActivity.this,
                        "Page_Sticker2Store_Optimize_activity"));
                EventTracker.ExtraBundle bundle = EventTracker.createExtras();
                bundle.put("source", Sticker2StoreOptimizedActivity.this.getPageName());
                EventTracker.logEventWithExtras(AppHolder.getInstance().getContext(),
                        "vip_enter", "vip", "click", bundle);
                EventTracker.getInstance().track("vip_enter_sticker_store", bundle.getBundle(), 2);
            }
        };
        View layout = mVipTip.findViewById(R.id.vip_layout);
        layout.setBackground(getResources().getDrawable(R.drawable.vip_bg_gradient_black));
        mVipTip.setOnClickListener(listener);
        FlashButton button = mVipTip.findViewById(R.id.vip_button);
        // The button's flash animation repeats until the view goes away.
        button.setRepeatCount(Animation.INFINITE);
        button.startAnimation();
        button.setOnClickListener(listener);

        // The view id passed here must be the ViewPager's own id, because getFragmentAt rebuilds
        // fragment tags from it.
        adapter = new StickerStorePagerAdapter(R.id.view_pager, this, getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        mStickerGroupLink = RemoteConfig.getInstance().getString("sticker2_group", "");
        // The button stays in the layout's default visibility unless a link is configured.
        if (!TextUtils.isEmpty(mStickerGroupLink)) {
            findViewById(R.id.whatsapp_group).setVisibility(View.VISIBLE);
            findViewById(R.id.whatsapp_group).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventTracker.logEventSimple(Sticker2StoreOptimizedActivity.this, getPageName(), "click_group", "tech");

                    showWhatsAppDialog();
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    private void joinGroup() {
        if (TextUtils.isEmpty(mStickerGroupLink)) {
            return;
        }

        // Opens the link with ACTION_VIEW and lets the system choose the handler. If no activity
        // can handle it, or the start fails in any other way, the exception is dropped and the tap
        // does nothing.
        Uri uri = Uri.parse(mStickerGroupLink);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);
        try {
            startActivity(intent);
        } catch (Exception e) {
            // ignore;
        }
    }

    /**
     * Held in a field so the dialog's own button listeners can dismiss it.
     */
    SetupDialog dialog;

    private void showWhatsAppDialog() {
        // Sized to the full screen width and to the screen height plus the navigation bar height
        // measured from the pager. The positive button logs, dismisses and then calls joinGroup;
        // the negative button only logs and dismisses.
        dialog = new SetupDialog.Builder(this)
                .setCanceledOnTouchOutside(false)
                .setContentViewFromLayout(R.layout.popup_whatsapp_group_tips)
                .setTheme(R.style.Dialog)
                .setClickListener(R.id.positive_button, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventTracker.logEventSimple(Sticker2StoreOptimizedActivity.this, "sticker2_store_group", "click_ok", "tech");
                        dialog.dismiss();
                        joinGroup();
                    }
                })
                .setClickListener(R.id.negative_button, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventTracker.logEventSimple(Sticker2StoreOptimizedActivity.this, "sticker2_store_group", "click_cancel", "tech");
                        dialog.dismiss();
                    }
                })
                .setWidth(DeviceUtil.getScreenWidth(getApplicationContext()))
                .setHeight(DeviceUtil.getScreenHeight(getApplicationContext()) + DeviceUtil.getNavigationBarHeight(viewPager))
                .create();
        dialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Starts the exit transition, but the item is still passed to the superclass.
            supportFinishAfterTransition();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // A duration is reported under "exit_ss" only when the tracker is neither ready nor
        // closed.
        if (!StoreDurationTracker.getInstance().isReady()) {
            if (!StoreDurationTracker.getInstance().isClosed()) {
                StoreDurationTracker.getInstance().report(this, "exit_ss");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        StoreDurationTracker.getInstance().begin(getPageName());

        // The banner is hidden for VIP users and whenever FragmentUtils.canShowVip says no.
        boolean needShowVip = !VipManager.getInstance().isVip() && FragmentUtils.canShowVip();
        mVipTip.setVisibility(needShowVip ? View.VISIBLE : View.GONE);

        // We should check and update the status of sticker stored in local
        String[] packages = DrawableUtils.getStickerPackages(AppHolder.getInstance().getContext());
        if (packages == null || packages.length <= 0) {
            return;
        }

        // A status of 0 (the default when nothing is stored) means not loaded yet. Packages that
        // are not installed are skipped and checked again on the next resume.
        for (String pkg : packages) {
            int status = PreferenceUtils.getInt(AppHolder.getInstance().getContext(),
                    pkg, 0);
            if (status == 1) {
                // already loaded successfully
                continue;
            }

            if (PackageChecker.isPackageInstalled(AppHolder.getInstance().getContext(), pkg)) {
                // installed, load its group
                new StickerManager.ApkStickerLoadTask(AppHolder.getInstance().getContext(), pkg, this)
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    @Override
    public void onSuccessful(Sticker2.StickerGroup group) {
        // Invalid groups are ignored, so their status stays unset and they are tried again on the
        // next resume.
        if (!DrawableUtils.isValidGroup(group)) {
            return;
        }

        // Writes 1, the value onResume treats as already loaded.
        PreferenceUtils.putInt(AppHolder.getInstance().getContext(),
                DrawableUtils.getGroupKey(group), 1);
    }

    /**
     * A failure writes nothing, so the package is retried on the next resume.
     */
    @Override
    public void onFailure(Sticker2.StickerGroup group) {
    }

    /**
     * Tabs that have not been created yet return null from getFragmentAt and are skipped by the
     * instanceof check, as is any fragment that is not a Sticker2StoreBaseFragment.
     */
    public void removeGroupFromLocal(Sticker2.StickerGroup groupKey) {
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            Fragment fragment = adapter.getFragmentAt(i);
            if (!(fragment instanceof Sticker2StoreBaseFragment)) {
                continue;
            }
            ((Sticker2StoreBaseFragment) fragment).removeGroupFromLocal(groupKey);
        }
    }

    static class StickerStorePagerAdapter extends FragmentPagerAdapter {

        Context context;
        private FragmentManager fragmentManager;
        int sourceViewId; // 根据这个去拿fragment, android源码下同

        public StickerStorePagerAdapter(int viewId, @NonNull Context context, FragmentManager fm) {
            super(fm);
            this.fragmentManager = fm;
            this.context = context;
            this.sourceViewId = viewId;
        }

        /**
         * Builds the tag FragmentPagerAdapter gives each page it adds, using the default item id,
         * which equals the position. For example, position 1 gives "android:switcher:" +
         * sourceViewId + ":1".
         */
        private String tagFor(long itemId) {
            return "android:switcher:" + sourceViewId + ":" + itemId;
        }

        /**
         * Returns the live fragment at that position, or null if the pager has not created it yet.
         */
        public Fragment getFragmentAt(int position) {
            return fragmentManager.findFragmentByTag(
                    tagFor(position));
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Fragment getItem(int position) {
            // The "is_from_optimized" flag goes to all three pages. The middle page also turns off
            // its sticker-maker and VIP entries, and the last page gets source type 2.
            if (position == 0) {
                Bundle args = new Bundle();
                args.putBoolean("is_from_optimized", true);
                return Fragment.instantiate(context, Sticker2StorePopularFragment.class.getName(),
                        args);
            } else if (position == 1) {
                // 去掉局部入口
                Bundle args = new Bundle();
                args.putBoolean("is_from_optimized", true);
                args.putBoolean("is_show_sticker_maker", false);
                args.putBoolean("is_show_vip", false);
                return Fragment.instantiate(context, Sticker2StoreAllFragment.class.getName(), args);
            } else if (position == 2) {
                Bundle args = new Bundle();
                args.putInt("extra_source_type", 2);
                args.putBoolean("is_from_optimized", true);
                return Fragment.instantiate(context, Sticker2ManagementFragment.class.getName(), args);
            }
            // Not reached while getCount returns 3.
            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 1) {
                return context.getString(R.string.sticker2_store_title_all);
            } else if (position == 2) {
                return context.getString(R.string.title_mine);
            }
            // Position 0, and any position other than 1 or 2, gets the popular title.
            return context.getString(R.string.sticker2_store_title_popular);
        }
    }
}
