/*
 * Activity showing a two-column grid of themes for one category, fetched from the API by category
 * key. The key comes from a Category parcelable or from a plain key extra, and the source defaults
 * to "other". onCreate order matters: the empty layout is set up first so the retry button exists,
 * then intent data, toolbar title, recycler and adapter, then the first fetch. fetchList's
 * callback sends errors and empty results to showEmptyText and real data to updateUI, which skips
 * installed themes and builds ThemeThumb items. Favorites are reloaded on start and flushed on
 * pause, and each thumb's favorite flag is read when the list is built.
 */
package com.bralerix.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrara.kikaguide.moduleBussiness.theme.model.Theme;
import com.zalrara.kikaguide.moduleBussiness.theme.model.ThemeList;
import com.zalrara.kikaguide.moduleBussiness.theme.model.ThemeThumb;
import com.bralerix.model.app.Category;
import com.bralerix.model.app.ResultData;
import com.bralerix.request.RequestManager;
import com.bralerix.ui.store.theme.adapter.CategoryThemesAdapter;
import com.bralerix.widget.EmptyLayout;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

import utils.PackageChecker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import config.FeatureFlags;

import theme.ThemeManager;

import retrofit2.Response;

import favorite.FavoriteManager;

public class CategoryThemesActivity extends BaseActivity {

    /**
     * A Category stored under KEY_CATEGORY takes priority over a key string stored under
     * KEY_CATEGORY_KEY when the fetch key is chosen.
     */
    private static final String KEY_CATEGORY = "key_category";
    private static final String KEY_CATEGORY_KEY = "key_category_key";
    private static final String KEY_TITLE = "title";
    private static final String KEY_SOURCE = "key_source";

    /**
     * Shown in the toolbar and copied into every ThemeThumb. Null when the intent has no title
     * extra.
     */
    private String mTitle;
    private String mSource;
    private Category mCategory;

    private RecyclerView mRecyclerView;
    private CategoryThemesAdapter mAdapter;
    /**
     * Key used for every fetch, including retries started from the empty view.
     */
    private String mCategoryKey;
    private EmptyLayout mEmptyLayout;
    private TextView mEmptyTitleTV;
    private TextView mEmptyBtn;

    public static Intent newIntent(@NonNull Context context, @NonNull String categoryKey,
                                   @Nullable String title, String source) {
        Intent i = new Intent(context, CategoryThemesActivity.class);
        i.putExtra(KEY_CATEGORY_KEY, categoryKey);
        i.putExtra(KEY_TITLE, title);
        i.putExtra(KEY_SOURCE, source);
        return i;
    }

    /**
     * Same as the key-and-title variant, but also stores an int under "from".
     */
    public static Intent newIntent(@NonNull Context context, @NonNull String categoryKey,
                                   @Nullable String title, int from, String source) {
        Intent i = new Intent(context, CategoryThemesActivity.class);
        i.putExtra(KEY_CATEGORY_KEY, categoryKey);
        i.putExtra(KEY_TITLE, title);
        i.putExtra("from", from);
        i.putExtra(KEY_SOURCE, source);
        return i;
    }

    /**
     * Category goes in as a Parcelable. Its key field supplies the fetch key.
     */
    public static Intent newIntent(@NonNull Context context, @NonNull Category category,
                                   @Nullable String title, String source) {
        Intent i = new Intent(context, CategoryThemesActivity.class);
        i.putExtra(KEY_CATEGORY, category);
        i.putExtra(KEY_TITLE, title);
        i.putExtra(KEY_SOURCE, source);
        return i;
    }

    /**
     * Without a title, initToolbar leaves the layout's default title text in place.
     */
    public static Intent newIntent(@NonNull Context context, @NonNull Category category, String source) {
        Intent i = new Intent(context, CategoryThemesActivity.class);
        i.putExtra(KEY_CATEGORY, category);
        i.putExtra(KEY_SOURCE, source);
        return i;
    }

    public static Intent newIntent(@NonNull Context context, @NonNull String categoryKey, String source) {
        Intent i = new Intent(context, CategoryThemesActivity.class);
        i.putExtra(KEY_CATEGORY_KEY, categoryKey);
        i.putExtra(KEY_SOURCE, source);
        return i;
    }


    @Override
    public String getPageName() {
        return "CategoryThemes";
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_themes);
        initEmptyLayout();
        initIntentData();
        initToolbar();
        initContainer();
        initData();

    }

    /**
     * onViewReady supplies the empty view's title and retry button. showEmptyText writes to
     * mEmptyTitleTV, which is assigned only here.
     */
    private void initEmptyLayout() {
        mEmptyLayout = findViewById(R.id.emptyLayout);

        mEmptyLayout.setEmptyLifeCycle(new EmptyLayout.LifeCycleListener() {
            @Override
            public void onViewReady(View rootView) {
                mEmptyTitleTV = rootView.findViewById(R.id.empty_title);
                mEmptyBtn = rootView.findViewById(R.id.empty_btn);
                mEmptyBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry switches to the progress-only state and fetches again with the
                        // same key.
                        mEmptyLayout.setContentVisible(false);
                        mEmptyLayout.setEmptyVisible(false);
                        mEmptyLayout.setProgressVisible(true);
                        fetchList(mCategoryKey);
                    }
                });

            }

            @Override
            public void onShow() {

            }

            @Override
            public void onHide() {

            }
        });

        mEmptyLayout.init();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the reload in onStart so favorite changes made while the screen is open are
        // written out when it pauses.
        FavoriteManager.getInstance().flush();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads favorites each time the screen starts, before any thumb reads isFavorite.
        FavoriteManager.getInstance().reload();
    }

    private void initContainer() {
        mRecyclerView = findViewById(R.id.contentContainer);
        mAdapter = new CategoryThemesAdapter(this, mSource);
        // Two columns, and the lookup gives every item a span of 1, so each theme takes exactly
        // one column.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Shows only the progress indicator until fetchList's callback switches to either content or
     * the empty state.
     */
    private void initData() {
        mEmptyLayout.setContentVisible(false);
        mEmptyLayout.setEmptyVisible(false);
        mEmptyLayout.setProgressVisible(true);
        fetchList(mCategoryKey);
    }

    private void fetchList(String categoryKey) {
        RequestManager.getInstance()
                .getApiService().getCategoryThemes(categoryKey)
                .enqueue(new RequestManager.ResponseCallback<ResultData<ThemeList>>() {
            @Override
            public void clientError(Response<ResultData<ThemeList>> response, RequestManager.Error error, String message) {
                super.clientError(response, error, message);
                showEmptyText(message);
            }

            @Override
            public void networkError(IOException e) {
                super.networkError(e);
                // Network failures show a fixed server-error string rather than the exception's
                // text.
                showEmptyText(getString(R.string.server_error_text));
            }

            @Override
            public void serverError(Response<ResultData<ThemeList>> response, String message) {
                super.serverError(response, message);
                showEmptyText(message);
            }

            @Override
            public void success(Response<ResultData<ThemeList>> response, ResultData<ThemeList> data) {
                // Reads response.body() rather than the data parameter. A null response, null
                // body, null data or empty themeList all end in the empty_data message.
                if (response == null || response.body() == null || response.body().data == null) {
                    showEmptyText(getString(R.string.empty_data));
                    return;
                }

                if (response.body().data.themeList == null || response.body().data.themeList.size() == 0) {
                    showEmptyText(getString(R.string.empty_data));
                    return;
                }
                ThemeList list = response.body().data;
                updateUI(list);
            }
        });
    }

    /**
     * Skips a theme when its package is installed, or when local themes are on and ThemeManager
     * already has it. thumbIndex advances only for kept themes, so the even flag alternates over
     * shown items. Example: themes A, B, C with B installed give A at index 0 (flag true) and C at
     * index 1 (flag false).
     */
    private void updateUI(ThemeList list) {
        mEmptyLayout.setContentVisible(true);
        mEmptyLayout.setEmptyVisible(false);
        mEmptyLayout.setProgressVisible(false);
        List<Theme> themeList = list.themeList;
        // If every theme is skipped, this stays empty while the content view stays visible, so the
        // grid shows no items.
        List<ThemeThumb> data = new ArrayList<>();
        int thumbIndex = 0;
        for (int i = 0; i < themeList.size(); i++) {
            Theme theme = themeList.get(i);
            boolean isInstalled = PackageChecker.isPackageInstalled(getApplicationContext(), theme.pkg_name)
                    || (FeatureFlags.localThemesEnabled.booleanValue() && ThemeManager.getInstance().hasTheme(theme.pkg_name));
            if (isInstalled) {
                continue;
            }
            String url = theme.icon;
            // Uses previewCompress as the image URL when it is non-empty; otherwise uses the icon.
            if (!TextUtils.isEmpty(theme.previewCompress)) {
                url = theme.previewCompress;
            }
            ThemeThumb t = new ThemeThumb(
                    url,
                    "GET",
                    mSource, mTitle,
                    theme.download_url,
                    theme.key,
                    theme.name,
                    theme.pkg_name,
                    (thumbIndex % 2 == 0),
                    false,
                    FavoriteManager.getInstance().isFavorite(theme.key)
            );
            data.add(t);
            thumbIndex++;
        }
        mAdapter.setDatas(data);
    }

    private void showEmptyText(String content) {
        mEmptyLayout.setContentVisible(false);
        mEmptyLayout.setEmptyVisible(true);
        mEmptyLayout.setProgressVisible(false);
        mEmptyLayout.setEmptyText(content);
        // Sets both the layout's own empty text and the title view found in onViewReady to the
        // same message.
        mEmptyTitleTV.setText(content);

    }

    /**
     * Runs after initIntentData, since it reads mTitle. An empty or missing title leaves the
     * layout's text unchanged.
     */
    private void initToolbar() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (!TextUtils.isEmpty(mTitle)) {
            TextView title = findViewById(R.id.name);
            title.setText("" + mTitle);
        }
    }

    /**
     * The Category's key is used first. The plain key extra is read only when there is no Category
     * or its key is empty.
     */
    private void initIntentData() {
        mCategory = getIntent().getParcelableExtra(KEY_CATEGORY);
        mSource = getIntent().getStringExtra(KEY_SOURCE);
        // A missing or empty source becomes "other" before the adapter and thumbs receive it.
        if (TextUtils.isEmpty(mSource)) {
            mSource = "other";
        }
        if (mCategory != null) {
            mCategoryKey = mCategory.key;
        }
        if (TextUtils.isEmpty(mCategoryKey)) {
            mCategoryKey = getIntent().getStringExtra(KEY_CATEGORY_KEY);
        }

        if (getIntent().hasExtra(KEY_TITLE)) {
            mTitle = getIntent().getStringExtra(KEY_TITLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Home item finishes with a transition and still passes the item on to super.
        if (item.getItemId() == android.R.id.home) {
            supportFinishAfterTransition();
        }
        return super.onOptionsItemSelected(item);
    }
}
