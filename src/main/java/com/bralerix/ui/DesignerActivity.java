/*
 * Shows a designer's profile page: a blurred banner, an avatar, the name, description and link,
 * and a grid of that designer's themes. onCreate binds the views, installs the grid adapter and
 * then calls fetch. If the intent carries a parcelled Designer, fetch renders it at once. Whenever
 * a key is found, by either route, fetch asks the theme service for fresh designer info and the
 * theme list. Collapsing the app bar drives onOffsetChanged, which fades the header, swaps the
 * large avatar for the toolbar one and fades the toolbar title in or out. Grid clicks either start
 * a download or open the theme screen, and log events.
 */
package com.bralerix.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.zalrara.kikaguide.moduleBussiness.theme.ThemeService;
import com.zalrara.kikaguide.moduleBussiness.theme.model.Designer;
import com.zalrara.kikaguide.moduleBussiness.theme.model.Theme;
import com.zalrara.kikaguide.moduleBussiness.theme.model.ThemeList;
import com.zalrara.modulesystem.SystemContext;
import com.bralerix.event.app.EventTracker;
import com.bralerix.ui.adapter.ThemeListAdapter;
import com.bralerix.widget.UltimateRecyclerView;

import common.BrowserUtil;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import callback.ResultCallback;

import config.FeatureFlags;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

import error.ErrorInfo;

import image.GlideListener;

import io.reactivex.disposables.Disposable;

import va.RemoteConfig;



import com.bumptech.glide.request.target.SimpleTarget;

import transform.BackgroundTransformation;

import com.bumptech.glide.request.transition.Transition;

import util.BitmapUtils;
import utils.MathUtil;

public class DesignerActivity extends ToolBarActivity implements AppBarLayout.OnOffsetChangedListener {
    private static final String TAG = "Designer";

    private static final int ALPHA_ANIMATIONS_DURATION = 200;
    /**
     * Fraction of app bar collapse at or above which the toolbar title is faded in and the list
     * loses its elevation.
     */
    private static final float PERCENTAGE_TO_SHOW_TITLE_AT_TOOLBAR = 0.9f;

    private AppBarLayout mAppBar;
    private AppCompatImageView mTopImage;
    private AppCompatImageView mImageAvatar;
    private AppCompatTextView mTextTitle;
    private AppCompatTextView mTextDescription;
    private AppCompatTextView mTextLink;

    private AppCompatImageView mToolbarImageAvatar;
    private AppCompatTextView mToolbarTextTitle;

    private UltimateRecyclerView mRecyclerVew;

    /**
     * Records whether the title was last faded in, so crossing the threshold starts one animation
     * rather than one per offset callback.
     */
    private boolean mIsTheTitleVisible = false;

    /**
     * Designer key from the parcelled designer or the intent extra; when empty nothing is fetched.
     * It is also reported as the page item id and as the event tag.
     */
    private String mKey;

    /**
     * Puts the loaded avatar bitmap into both the header avatar and the toolbar avatar, so the two
     * match when onOffsetChanged swaps them.
     */
    private SimpleTarget<Bitmap> mAvatarTarget = new SimpleTarget<Bitmap>() {
        @Override
        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> glideAnimation) {
            mImageAvatar.setImageBitmap(resource);
            mToolbarImageAvatar.setImageBitmap(resource);
        }
    };

    /**
     * Receives the icon bitmap after BackgroundTransformation and blurs it for the banner. If
     * blurring yields null, the top image keeps its previous content.
     */
    private SimpleTarget<Bitmap> mBackgroungTarget = new SimpleTarget<Bitmap>() {

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Override
        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
            // Wrapped as a BitmapDrawable because blurDrawable accepts only bitmap or nine-patch
            // drawables.
            final BitmapDrawable drawable = new BitmapDrawable(resource);
            final BitmapDrawable blurDrawable =
                    blurDrawable(mTopImage.getContext(), drawable, 1000, 1000);
            if (blurDrawable != null) {
                mTopImage.setImageDrawable(blurDrawable);
            }
        }
    };

    /**
     * Draws src scaled to a third of the requested size, blurs it at radius 25 through
     * BitmapUtils.blur and wraps the result. For example, 1000 x 1000 gives a 333 x 333 sample.
     * Returns null if src is null, is of another drawable type, or if any step throws.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private static BitmapDrawable blurDrawable(Context context, Drawable src, int width,
            int height) {
        BitmapDrawable bmpDrawable = null;
        if (src == null || !(src instanceof BitmapDrawable || src instanceof NinePatchDrawable)) {
            return bmpDrawable;
        }

        int sampleWidth = (int) (width * 0.33333334f);
        int sampleHeight = (int) (height * 0.33333334f);
        int blurRadius = 25;

        try {
            final Bitmap sample = Bitmap.createBitmap(sampleWidth, sampleHeight,
                    Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(sample);
            // Setting the bounds to the canvas size makes the drawable stretch to fill the sample,
            // so the downscaling happens in draw.
            src.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            src.draw(canvas);

            final Bitmap dst = BitmapUtils.blur(context, sample, blurRadius);
            bmpDrawable = new BitmapDrawable(context.getResources(), dst);
            // The sample is recycled only when blur returned a separate bitmap. Otherwise it is
            // the bitmap the new drawable holds.
            if (sample != dst) {
                try {
                    sample.recycle();
                } catch (Exception e) {
                    // recycling failures are ignored
                }
            }
        } catch (Exception e) {
            return bmpDrawable;
        }
        return bmpDrawable;
    }

    /**
     * May run twice, first from the parcelled designer and again when fetchDesignerInfo succeeds.
     * Each run overwrites every header field and replaces the link click listener.
     */
    private void buildUi(@NonNull final Designer designer) {
        setTitle(designer.name);
        mTextTitle.setText(designer.name);
        mTextDescription.setText(designer.description);
        // The whole link is underlined. An empty or null link shows a fixed default address
        // instead.
        if (!TextUtils.isEmpty(designer.link)) {
            SpannableStringBuilder builder = new SpannableStringBuilder(designer.link);
            builder.setSpan(new UnderlineSpan(), 0, designer.link.length(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            mTextLink.setText(builder);
        } else {
            mTextLink.setText("https://www.social.example/themes-page");
        }

        // The same icon is requested twice, plain for the avatars and transformed for the blurred
        // banner. An exception while starting either load is swallowed, so the text fields still
        // show.
        try {
            RequestBuilder<Bitmap> builder = Glide.with(this).asBitmap().load(designer.icon);
            builder.apply(
                    new RequestOptions()
                            .placeholder(R.color.image_place_holder)
                            .transform(new GlideListener(this))
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                    .into(mAvatarTarget);
            Glide.with(this).asBitmap().load(designer.icon).apply(new RequestOptions().placeholder(
                    R.color.image_place_holder)
                    .transform(new BackgroundTransformation())
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                    .into(mBackgroungTarget);
        } catch (Exception ignored) {
        }

        // Reads designer.link at click time, falling back to the same default address. A snackbar
        // appears when startUrl reports failure, and the click is logged either way.
        mTextLink.setOnClickListener(v -> {
            String link = designer.link;
            String url =
                    TextUtils.isEmpty(link) ? "https://www.social.example/themes-page" : designer.link;
            if (!startUrl(url)) {
                showSnackbar(R.string.error_start_activity_url);
            }
            EventTracker.logEvent(DesignerActivity.this, "designer_page",
                    "link", "item");
        });
    }

    /**
     * A parcelled designer takes precedence over the key extra. Only the parcel lets the header
     * render before the network reply arrives.
     */
    private void fetch() {
        final Designer designer = getIntent().getParcelableExtra(KEY_DESIGNER);
        if (designer == null) {
            mKey = getIntent().getStringExtra(KEY_DESIGNER_KEY);
        } else {
            mKey = designer.key;
            buildUi(designer);
        }

        // Without a key the grid shows the empty message with no retry action, and neither request
        // is made.
        if (!TextUtils.isEmpty(mKey)) {
            mRecyclerVew.showLoading();
            fetchDesignerInfo(mKey);
            fetchDesignerThemes(mKey);
        } else {
            mRecyclerVew.showEmptyView(getString(R.string.empty_data), null);
        }
    }

    /**
     * Errors are ignored, leaving whatever header buildUi last set. A null success result is
     * ignored too.
     */
    private void fetchDesignerInfo(String key) {
        ThemeService service = (ThemeService) SystemContext.getInstance()
                .getSystemService("kika_theme");

        service.fetchDesigner(key, new ResultCallback<Designer>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Hands the subscription to the base activity's addDisposable so it is tracked
                // with the activity.
                addDisposable(d);
            }

            @Override
            public void onError(ErrorInfo e) {
            }

            @Override
            public void onSuccess(Designer designer) {
                if (designer != null) {
                    buildUi(designer);
                }
            }
        });
    }

    /**
     * A non-empty list is appended to the adapter. A null or empty list, or an error, shows the
     * server error text with a retry action.
     */
    private void fetchDesignerThemes(final String designerKey) {
        ThemeService service = (ThemeService) SystemContext.getInstance()
                .getSystemService("kika_theme");
        ResultCallback<ThemeList> callback =
                new ResultCallback<ThemeList>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onSuccess(ThemeList themeList) {
                        if (themeList != null && themeList.themeList != null
                                && !themeList.themeList.isEmpty()) {
                            // The cast holds because onCreate runs initThemeListAdapter before
                            // fetch starts any request.
                            ThemeListAdapter adapter = (ThemeListAdapter) mRecyclerVew.getAdapter();
                            adapter.addAll(themeList.themeList);
                        } else {
                            mRecyclerVew.showEmptyView(getString(R.string.server_error_text),
                                    v -> {
                                        // Retry re-issues the request with the same key and
                                        // switches the list back to its loading state, so it can
                                        // be retried any number of times.
                                        fetchDesignerThemes(designerKey);
                                        mRecyclerVew.showLoading();
                                    });
                        }
                    }

                    @Override
                    public void onError(ErrorInfo e) {
                        mRecyclerVew.showEmptyView(getString(R.string.server_error_text),
                                v -> {
                                    fetchDesignerThemes(designerKey);
                                    mRecyclerVew.showLoading();
                                });
                    }
                };
        service.fetchThemesOfDesigner(designerKey, callback);
    }

    /**
     * Must run before initThemeListAdapter and fetch, which use the fields bound here. The action
     * bar title is hidden because the name is shown in the custom toolbar text view.
     */
    private void initView() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        mAppBar = findViewById(R.id.app_bar);
        mTopImage = findViewById(R.id.top_image);
        mImageAvatar = findViewById(R.id.image_avatar);
        mTextTitle = findViewById(R.id.text_title);
        mTextDescription = findViewById(R.id.text_description);
        mTextLink = findViewById(R.id.text_link);

        mToolbarImageAvatar = findViewById(R.id.image_toolbar_avatar);
        mToolbarTextTitle = findViewById(R.id.text_toolbar_title);

        mRecyclerVew = findViewById(R.id.recycler_view);

        // Gives the header avatar the shared transition name; the back action closes with
        // supportFinishAfterTransition.
        ViewCompat.setTransitionName(mImageAvatar,
                getString(R.string.share_element_image_avatar));

        // Registered here and removed in onDestroy.
        mAppBar.addOnOffsetChangedListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: views first, then the adapter, then fetch, which relies on both.
        initView();
        initThemeListAdapter();
        fetch();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAppBar.removeOnOffsetChangedListener(this);
    }

    /**
     * Collapse fraction example: a total scroll range of 400 and an offset of -360 give 0.9. The
     * main layout alpha becomes 0.1 and the title fades in. At -400 the fraction is 1, so the
     * toolbar avatar replaces the header avatar.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        int maxScroll = appBarLayout.getTotalScrollRange();
        float percentage = ((float) Math.abs(verticalOffset)) / ((float) maxScroll);

        final View mainView = findViewById(R.id.layout_main);
        mainView.setAlpha(1 - percentage);

        // The avatar swap happens only at full collapse, and the comparison goes through
        // MathUtil.isEqual.
        if (MathUtil.isEqual(percentage, 1f)) {
            mToolbarImageAvatar.setVisibility(View.VISIBLE);
            mImageAvatar.setVisibility(View.INVISIBLE);
        } else {
            mToolbarImageAvatar.setVisibility(View.INVISIBLE);
            mImageAvatar.setVisibility(View.VISIBLE);
        }

        if (percentage >= PERCENTAGE_TO_SHOW_TITLE_AT_TOOLBAR) {
            if (!mIsTheTitleVisible) {
                startAlphaAnimation(mToolbarTextTitle, ALPHA_ANIMATIONS_DURATION,
                        View.VISIBLE);
                mIsTheTitleVisible = true;
            }
            // The list's Z translation is 0 near full collapse and the card elevation dimension
            // otherwise.
            ViewCompat.setTranslationZ(mRecyclerVew, 0);
        } else {
            if (mIsTheTitleVisible) {
                startAlphaAnimation(mToolbarTextTitle, ALPHA_ANIMATIONS_DURATION,
                        View.INVISIBLE);
                mIsTheTitleVisible = false;
            }
            ViewCompat.setTranslationZ(mRecyclerVew,
                    getResources().getDimensionPixelSize(R.dimen.card_view_elevation));
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_designer;
    }

    @Override
    public String getPageName() {
        return TAG;
    }

    /**
     * Null until fetch has read a key.
     */
    @Override
    public String getPageItemId() {
        return mKey;
    }

    /**
     * The span count comes from a resource and is given to both the grid layout manager and the
     * adapter.
     */
    private void initThemeListAdapter() {
        int spanCount = getResources().getInteger(
                R.integer.recycler_view_grid_layout_manager_span_count);

        GridLayoutManager layoutManager = new GridLayoutManager(this, spanCount);
        mRecyclerVew.setLayoutManager(layoutManager);

        final ThemeListAdapter adapter = new ThemeListAdapter(this, spanCount);
        adapter.setOnItemClickListener(new ThemeListAdapter.OnItemClickListener() {

            // Tries to open the theme's download URL. A download is logged only when that
            // succeeds; otherwise the theme content screen opens. The category download event is
            // logged in both cases.
            @Override
            public void onDownloadClick(View v, Theme theme, int positon) {
                DesignerActivity activity = DesignerActivity.this;
                if (!TextUtils.isEmpty(theme.download_url)
                        && BrowserUtil.tryOpenUrl(activity, theme.download_url)) {
                    EventTracker.logThemeDownload(activity, "designer", theme.key,
                            theme.name);
                } else {
                    startActivity(ThemeContentActivity.Companion.newThemeIntent(activity, theme,
                            "designer_page"));
                }
                EventTracker.logEventWithParam(activity, "category",
                        "download", "item",
                        "n", theme.name);
            }

            @Override
            public void onItemClick(View v, Theme theme, int positon) {
                boolean isDirectDownload = false;
                // Direct download needs both the build flag and the remote value "1". When enabled
                // but the theme has no download URL, the theme content screen opens and
                // isDirectDownload stays false.
                if (FeatureFlags.ENABLE_DIRECT_DOWNLOAD
                        && "1".equals(RemoteConfig.getInstance()
                                .getString("download_theme_directly", "0"))) {
                    if (!TextUtils.isEmpty(theme.download_url)) {
                        BrowserUtil.startDownload(
                                v.getContext().getApplicationContext(),
                                theme.download_url,
                                "Direct1");
                        isDirectDownload = true;
                    } else {
                        startActivity(ThemeContentActivity.Companion.newThemeIntent(
                                v.getContext().getApplicationContext(), theme, "designer_page"));
                    }
                } else {
                    startActivity(ThemeContentActivity.Companion.newThemeIntent(
                            v.getContext().getApplicationContext(), theme, "designer_page"));
                }

                // One bundle carries the theme name, whether a direct download started, mKey as
                // the tag and the adapter position. The same bundle feeds both logging calls
                // below.
                EventTracker.ExtraBundle extras =
                        EventTracker.createExtras()
                                .put("n", theme.name)
                                .put(
                                        "isDirectDownload",
                                        String.valueOf(isDirectDownload))
                                .put("n", theme.name)
                                .put(
                                        "ad_on",
                                        String.valueOf(true))
                                .put("tag", mKey)
                                .put(
                                        "p",
                                        String.valueOf(positon));
                EventTracker.logEventWithExtras(
                        DesignerActivity.this,
                        "designer",
                        "card",
                        "item",
                        extras);
                EventTracker.getInstance()
                        .track(
                                "designer_card",
                                extras.getBundle(),
                                2);
            }
        });
        // Set last, after the click listener, so the adapter is in place before fetch can reach
        // its addAll.
        mRecyclerVew.setAdapter(adapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Logged on every onStart, so returning to the page logs another show event.
        EventTracker.logEvent(this, "designer_page",
                "show", "item");
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private static final String KEY_DESIGNER = "key_designer";
    private static final String KEY_DESIGNER_KEY = "key_designer_key";

    /**
     * The header renders at once from the parcel and is refreshed once the service replies.
     */
    public static Intent newIntent(@NonNull Context context, @NonNull Designer designer) {
        Intent intent = new Intent(context, DesignerActivity.class);
        intent.putExtra(KEY_DESIGNER, (Parcelable) designer);
        return intent;
    }

    /**
     * Only the key is passed, so the header stays blank until fetchDesignerInfo succeeds.
     */
    public static Intent newIntent(@NonNull Context context, @NonNull String designerKey) {
        Intent intent = new Intent(context, DesignerActivity.class);
        intent.putExtra(KEY_DESIGNER_KEY, designerKey);
        return intent;
    }

    /**
     * Animates alpha only, to 1 for VISIBLE and 0 for anything else. The view's visibility flag
     * itself is never changed.
     */
    public static void startAlphaAnimation(View v, long duration, int visibility) {
        v.animate()
                .alpha(visibility == View.VISIBLE ? 1f : 0f)
                .setDuration(duration)
                .start();
    }

    /**
     * Also writes the toolbar title view, so it needs initView to have bound mToolbarTextTitle
     * before buildUi calls it.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        mToolbarTextTitle.setText(title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The home button closes with the shared transition and logs a back event. The item still
        // goes to super.
        if (itemId == android.R.id.home) {
            supportFinishAfterTransition();
            EventTracker.logEvent(this, "designer_page",
                    "back", "item");
        }
        return super.onOptionsItemSelected(item);
    }
}
