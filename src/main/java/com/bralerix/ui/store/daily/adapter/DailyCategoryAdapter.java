/*
 * Shows daily theme thumbs in a RecyclerView and handles opening one. Each DailyThumb row gets a
 * DailyThumbHolder bound with a fresh LikeClickListener, which either toggles a like or calls
 * onThumbClick. onThumbClick starts a direct download or opens the theme content screen, then logs
 * the click. The mIsLikeAnimRunning flag is shared with LikeClickListener and LikeAnimCallback to
 * block new likes while an animation plays.
 */
package com.bralerix.ui.store.daily.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrara.kikaguide.moduleBussiness.theme.model.Theme;
import com.bralerix.event.app.EventTracker;
import com.bralerix.ui.ThemeContentActivity;
import com.bralerix.ui.store.daily.holder.DailyThumbHolder;
import com.bralerix.ui.store.daily.model.DailyThumb;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

import download.DownloadSourceConst;

import common.BrowserUtil;

import java.util.ArrayList;
import java.util.List;

import config.FeatureFlags;

import service.AdConfig;
import ti.VipManager;

import va.RemoteConfig;

public class DailyCategoryAdapter extends RecyclerView.Adapter {
    private static final String KEY_THEME_KEY = "theme_key";
    public static final int THUMB = 1;

    public static final int NOT_SUPPORT = 4;
    private LayoutInflater mInflater;
    private Context mContext;

    /**
     * The adapter owns this list; setDatas copies into it, and getDatas returns this same list
     * rather than a copy.
     */
    private List<Object> mDatas;

    /**
     * Ad-tag and VIP states are read once when the adapter is built, so later changes show only in
     * a new adapter.
     */
    private final boolean mIsShowGoogleAdTag;
    private final boolean mIsVIP;
    /**
     * Package-private so the listener and the animation callback can set and clear it; there is
     * one flag for the whole list, so only one like animation runs at a time.
     */
    boolean mIsLikeAnimRunning;

    public DailyCategoryAdapter(Context context) {
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mDatas = new ArrayList<>();
        mIsShowGoogleAdTag = AdConfig.isShowGoogleAdTag();
        mIsVIP = VipManager.getInstance().isVip();
    }

    public List<Object> getDatas() {
        return mDatas;
    }

    @Override
    public int getItemCount() {
        return null == mDatas ? 0 : mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object data = mDatas.get(position);
        if(data instanceof DailyThumb) {
            return THUMB;
        }
        return NOT_SUPPORT;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object data = mDatas.get(position);
        if (data instanceof DailyThumb) {
            DailyThumb thumb = (DailyThumb) data;
            DailyThumbHolder thumbHolder = (DailyThumbHolder) holder;
            // The Google ad tag shows only for non-VIP users when the config enables it; 0 means
            // no tag drawable.
            thumbHolder.setAdTagRes((mIsShowGoogleAdTag && !mIsVIP) ? R.drawable.img_google_ad_bottom : 0);
            // Each bind creates a new listener that captures this thumb, holder and position.
            thumbHolder.bind(thumb, position, new LikeClickListener(this, thumb, thumbHolder, position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case THUMB:
                return DailyThumbHolder.create(mInflater, parent);
            default:
                return null;
        }
    }

    /**
     * Direct download needs both the feature flag and remote config "download_theme_directly"
     * equal to "1" and a download URL. Otherwise the theme content screen opens, and the event is
     * logged with isDirectDownload false.
     */
    public void onThumbClick(DailyThumb thumb, int position) {
        boolean isDirectDownload = false;
        if (FeatureFlags.ENABLE_DIRECT_DOWNLOAD && "1".equals(RemoteConfig.getInstance().getString("download_theme_directly", "0"))
                && !TextUtils.isEmpty(thumb.getDownloadUrl())) {//直接下载
            BrowserUtil.openDownloadUrl(mContext, thumb.getDownloadUrl(), DownloadSourceConst.DIRECT_DOWNLOAD);
            isDirectDownload = true;
        } else {
            // Copies the thumb's fields into a Theme for the content screen, tagged with the
            // source "store_daily".
            Theme mTheme = new Theme();
            mTheme.download_url = thumb.getDownloadUrl();
            mTheme.preview = thumb.getCover();
            mTheme.key = thumb.getKey();
            mTheme.name = thumb.getName();
            mTheme.pkg_name = thumb.getPackageName();
            mContext.startActivity(ThemeContentActivity.Companion.newThemeIntent(mContext, mTheme, "store_daily"));
        }

        // Logged on both paths; "ad_on" is always "true" and "s" carries the constant "theme_key",
        // not the thumb's key.
        EventTracker.ExtraBundle eb = EventTracker.createExtras()
                .put("n", thumb.getName())
                .put("isDirectDownload", String.valueOf(isDirectDownload))
                .put("ad_on", String.valueOf(true))
                .put("s", KEY_THEME_KEY)
                .put("tag", "category_daily")
                .put("p", String.valueOf(position));
        EventTracker.logEventWithExtras(mContext, "store_daily", "card", "item", eb);

        EventTracker.getInstance().track("store_daily_card", eb.getBundle(), 2);
    }

    public void setDatas(List<Object> datas) {
        // Clearing first leaves the list holding exactly the given items, then a full refresh
        // follows.
        mDatas.clear();
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }
}
