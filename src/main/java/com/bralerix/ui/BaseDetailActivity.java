/*
 * Shared detail screen for one downloadable item. It inflates a common layout and reads the
 * source, push id and ad flag from the launching intent. It then shows a preview image, an
 * optional designer row, and a download button that switches to a disabled "done" state when the
 * item's package is installed. Subclasses supply the item type T, load and bind data through
 * fetchItem and buildUi, and provide the tracking names. The info panel slides in after creation
 * and slides down on back, and the activity finishes only when that slide ends. Each resume logs a
 * show event, marking whether the screen is being seen again after a pause.
 */
package com.bralerix.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.util.Pair;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zalrara.kikaguide.moduleBussiness.theme.model.Designer;
import com.bralerix.event.app.EventTracker;
import com.bralerix.model.app.Item;
import com.bralerix.widget.RatioImageView;
import com.bralerix.widget.SwipeBackLayout;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

import core.AnalyticsManager;
import ti.VipManager;

import config.FeatureFlags;

import im.amomo.loading.LoadingIndicatorView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import image.GlideListener;

import utils.PackageChecker;

public abstract class BaseDetailActivity<T> extends BaseActivity implements View.OnClickListener {
    protected View buttonDownload;
    protected TextView buttonDownloadTv;
    /**
     * Set by buildUi and sent as "n" in every resume event. It is still null if a resume comes
     * before buildUi.
     */
    protected String itemName;
    protected String key;
    protected View layoutDesigner;
    private FrameLayout mAdContainerView;
    private AppCompatImageView mAdCornerIcon;
    protected AppCompatImageView mImageAvatar;
    protected RatioImageView mImagePreview;
    /**
     * Set to true in onPostCreate and to false in onPause.
     */
    private boolean mIsForeground = false;
    private View mLayoutContainer;
    private View mLayoutInfo;
    private LoadingIndicatorView mLoadingView;
    private CoordinatorLayout mRootLayout;
    /**
     * Once set to true it never goes back to false, so every later resume reports "return" as "1".
     */
    protected boolean onActivityReSeen;
    /**
     * Defaults to 0 when the intent carries no "key_push" extra. It is logged only when source is
     * "notify".
     */
    protected int pushId;
    /**
     * first is true once a pause has happened, and second is true once a resume has happened. When
     * both are true, a resume has followed a pause; the pair is then reset to (false, false).
     */
    private Pair<Boolean, Boolean> pauseAndResume = new Pair<>(false, false);
    /**
     * Taken from "key_source"; a missing or empty value becomes "unknown".
     */
    protected String source;
    protected AppCompatTextView textAuthor;

    /**
     * Plays slide_in_bottom with a fast-out-slow-in curve on the info panel.
     */
    private synchronized void enterAnimation() {
        Animation loadAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom);
        loadAnimation.setInterpolator(new FastOutSlowInInterpolator());
        this.mLayoutInfo.setAnimation(loadAnimation);
        loadAnimation.start();
    }

    /**
     * Loads the neutral item color into both image views, so they show it until buildUi loads real
     * images. The avatar also gets the GlideListener transform.
     */
    private void loadPlaceholder() {
        Glide.with(this).load(Integer.valueOf(R.color.item_default_background)).apply(new RequestOptions().placeholder(R.color.item_default_background).error(R.color.item_default_background).centerCrop()).into(this.mImagePreview);
        Glide.with(this).load(Integer.valueOf(R.color.item_default_background)).apply(new RequestOptions().centerCrop().placeholder(R.color.item_default_background).error(R.color.item_default_background).transform(new GlideListener(this))).into(this.mImageAvatar);
    }

    /**
     * A null item is ignored. Unlike the overload at the end of the class, this does not check
     * whether the activity is finishing.
     */
    protected synchronized void buildUi(Context context, Item item) {
        if (item == null) {
            return;
        }
        this.itemName = item.name;
        setDownloadBtnDisable(PackageChecker.isInstalled(context, item.pkgName));
    }

    /**
     * Subclasses bind their own item type here, usually after fetchItem has loaded it.
     */
    protected abstract void buildUi(T t);

    /**
     * Moves the whole container down by the info panel's height. Only when that animation ends
     * does it call supportFinishAfterTransition, so back and the back button close the screen
     * after the slide.
     */
    synchronized void exitAnimation() {
        this.mLayoutContainer.animate().translationY((float) this.mLayoutInfo.getHeight()).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                BaseDetailActivity.this.supportFinishAfterTransition();
            }
        }).setDuration((long) getResources().getInteger(17694721)).setInterpolator(new FastOutSlowInInterpolator()).start();
    }

    protected abstract void fetchItem(String str);

    /**
     * The two transition ids replace the default exit animation after super.finish has cancelled
     * pending work.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(17432576, 17432577);
    }

    protected abstract String getAdmobId();

    protected abstract String getKAEDetail();

    protected abstract String getKAEFrom();

    protected abstract String getKoalaOid();

    @LayoutRes
    protected int getLayoutResource() {
        return R.layout.activity_base_detail;
    }

    @Override // com.bralerix.ui.BaseActivity
    @Nullable
    public View getRootLayout() {
        return this.mRootLayout;
    }

    protected abstract String getSourceFrom();

    /**
     * Hides the ad container if the layout has one.
     */
    void hideAdContainer() {
        FrameLayout frameLayout = this.mAdContainerView;
        if (frameLayout != null) {
            frameLayout.setVisibility(8);
        }
    }

    /**
     * Hook run when the screen is resumed after a pause. The default only sets the flag, so an
     * override should call super to keep "return" reporting.
     */
    protected void onActivityReSeen() {
        this.onActivityReSeen = true;
    }

    /**
     * Plays the exit slide instead of finishing at once.
     */
    @Override
    public void onBackPressed() {
        exitAnimation();
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.theme_detail_background));
        setContentView(getLayoutResource());
        this.source = getIntent().getStringExtra("key_source");
        this.pushId = getIntent().getIntExtra("key_push", 0);
        if (TextUtils.isEmpty(this.source)) {
            this.source = "unknown";
        }
        this.mRootLayout = (CoordinatorLayout) findViewById(R.id.root_layout);
        SwipeBackLayout swipeBackLayout = (SwipeBackLayout) findViewById(R.id.layout_main);
        this.mLayoutContainer = findViewById(R.id.container);
        this.mLayoutInfo = findViewById(R.id.round_container);
        View findViewById = findViewById(R.id.btn_back);
        this.mImagePreview = (RatioImageView) findViewById(R.id.image_preview);
        this.layoutDesigner = findViewById(R.id.layout_designer);
        this.mImageAvatar = (AppCompatImageView) findViewById(R.id.image_avatar);
        this.textAuthor = (AppCompatTextView) findViewById(R.id.text_author);
        this.textAuthor.setTextColor(getResources().getColor(R.color.accent_color));
        this.buttonDownload = findViewById(R.id.button_download);
        this.buttonDownloadTv = (TextView) findViewById(R.id.button_download_tv);
        this.mAdContainerView = (FrameLayout) findViewById(R.id.ad_container);
        this.mLoadingView = (LoadingIndicatorView) findViewById(R.id.loading);
        this.mLoadingView.setDrawingCacheBackgroundColor(getResources().getColor(R.color.accent_color));
        this.mAdCornerIcon = (AppCompatImageView) findViewById(R.id.icon);
        // The screen can be dragged closed from the top edge.
        swipeBackLayout.setDragEdge(SwipeBackLayout.DragEdge.TOP);
        this.buttonDownload.setOnClickListener(this);
        // showAuthor decides whether the designer row is shown and whether the avatar and author
        // text take clicks.
        if (showAuthor()) {
            this.layoutDesigner.setVisibility(0);
            this.mImageAvatar.setOnClickListener(this);
            this.textAuthor.setOnClickListener(this);
        } else {
            this.layoutDesigner.setVisibility(8);
        }
        findViewById.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseDetailActivity.this.exitAnimation();
            }
        });
        if (FeatureFlags.useTempDownloadStyle) {
            this.buttonDownloadTv.setBackgroundResource(R.drawable.btn_detail_download_bg_temp);
            ((ViewGroup) this.buttonDownloadTv.getParent()).setBackgroundColor(Color.parseColor("#42C662"));
        }
        // Runs last, once every view has been found.
        loadPlaceholder();
    }

    @Override
    protected void onDestroy() {
        // Hides the loading view before the base cleanup runs.
        this.mLoadingView.setVisibility(8);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.mIsForeground = false;
        Pair<Boolean, Boolean> pair = this.pauseAndResume;
        // Marks the pause and keeps the resume flag as it was.
        this.pauseAndResume = new Pair<>(true, pair.second);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle bundle) {
        super.onPostCreate(bundle);
        this.mIsForeground = true;
        enterAnimation();
        // The ad container is hidden for VIP users, or when the intent sets "key_show_ad" to
        // false. Without the extra, the ad stays.
        if (VipManager.getInstance().isVip() || !getIntent().getBooleanExtra("key_show_ad", true)) {
            this.mAdContainerView.setVisibility(8);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventTracker.ExtraBundle createExtras = EventTracker.createExtras();
        createExtras.put("from", this.source);
        createExtras.put("n", this.itemName);
        createExtras.put("ad_on", String.valueOf(getIntent().getBooleanExtra("key_show_ad", true)));
        // First resume: the pair goes (false, false) to (false, true), so "return" is "0". After a
        // pause, it goes (true, false) to (true, true), which resets the pair and calls
        // onActivityReSeen, so "return" is "1".
        this.pauseAndResume = new Pair<>(this.pauseAndResume.first, true);
        if (this.pauseAndResume.first.booleanValue() && this.pauseAndResume.second.booleanValue()) {
            this.pauseAndResume = new Pair<>(false, false);
            onActivityReSeen();
        }
        createExtras.put("return", this.onActivityReSeen ? "1" : "0");
        if ("notify".equalsIgnoreCase(this.source)) {
            createExtras.put("push_id", String.valueOf(this.pushId));
        }
        // Called before logging, so extras added by a subclass go into both events.
        buildExtraTracker(createExtras);
        EventTracker.logEventWithExtras(this, getKAEDetail(), "show", "item", createExtras);
        // The same bundle is reused for the second event: "source" is added and "from" removed. It
        // is then logged under getKAEDetail() plus "_show".
        createExtras.put("source", this.source);
        createExtras.getBundle().remove("from");
        AnalyticsManager.getInstance().logEvent(getKAEDetail() + "_show", createExtras.getBundle(), 2);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * true disables the button and shows the "down" text on the downloaded background. false
     * enables it again, with the download text on the default or temporary background.
     */
    public void setDownloadBtnDisable(boolean z) {
        if (z) {
            this.buttonDownload.setEnabled(false);
            this.buttonDownloadTv.setText(R.string.group_name_down);
            this.buttonDownload.setBackgroundResource(R.drawable.sticker_downloaded_button_bg);
            this.buttonDownloadTv.setBackgroundResource(R.drawable.sticker_downloaded_button_bg);
            return;
        }
        this.buttonDownload.setEnabled(true);
        this.buttonDownloadTv.setText(R.string.download);
        int background = R.drawable.btn_detail_bottom_background;
        if (FeatureFlags.useTempDownloadStyle) {
            background = R.drawable.btn_detail_download_bg_temp;
        }
        this.buttonDownload.setBackgroundResource(background);
        this.buttonDownloadTv.setBackgroundResource(background);
    }

    protected abstract boolean showAuthor();

    @Override
    public void supportFinishAfterTransition() {
        super.supportFinishAfterTransition();
    }

    protected void buildUi(Context context, String name, String imageUrl, String packageName, Designer designer) {
        // Does nothing once the activity is finishing or destroyed, so Glide loads never start for
        // a screen that is closing.
        if (!isFinishing() && !isActivityDestroyed()) {
            this.itemName = name;
            Glide.with(this).load(imageUrl).apply(new RequestOptions().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.color.item_default_background).error(R.color.item_default_background)).into(this.mImagePreview);
            // The designer row is filled only when showAuthor is true and a designer is given;
            // otherwise the avatar keeps its placeholder.
            if (showAuthor() && designer != null) {
                this.textAuthor.setText(getString(R.string.theme_designer_name, designer.name));
                Glide.with(this).asBitmap().load(designer.icon).apply(new RequestOptions().placeholder(R.color.item_default_background).centerCrop().error(R.color.item_default_background).transform(new GlideListener(this))).into(this.mImageAvatar);
            }
            // An installed package disables the download button.
            setDownloadBtnDisable(PackageChecker.isInstalled(context, packageName));
        }
    }
}
