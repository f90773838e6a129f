/*
 * Shows the user's liked themes in a grid loaded from FavoriteManager and lets them open a theme
 * or switch into an edit mode to delete likes. Clicks and removals come from an anonymous
 * LikedThemeAdapter subclass, while fresh lists come from the LoadCallback; both end in
 * onThemeLikesChanged, which toggles the empty-state group and invalidates the options menu. The
 * mEditing flag is shared by the menu handlers, back handling and the dialog callbacks, and
 * onPrepareOptionsMenu derives the Edit/Done title from it. The callback is registered in onCreate
 * and unregistered in onDestroy, and FavoriteManager is flushed on every pause.
 */
package com.bralerix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bralerix.application.AppHolder;
import com.bralerix.event.app.EventTracker;
import com.bralerix.ikeyboarduirestruct.NavigationActivityNew;
import com.bralerix.inputmethod.keyboard.GridSpacingItemDecoration;
import com.bralerix.theme.like.ThemeLike;
import com.bralerix.ui.adapter.LikedThemeAdapter;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

import favorite.FavoriteManager;
import favorite.LoadCallback;

import java.util.Collections;
import java.util.List;

/**
 * Only the footer view is registered with this listener, so onClick handles just that one view id.
 */
public class LikedThemesActivity extends BaseActivity implements View.OnClickListener {

    public static final String PAGE_NAME = "LikedThemesActivity";
    /**
     * Boolean extra, always sent as true, that tells NavigationActivityNew the launch came from
     * this page's footer.
     */
    public static final String AVOID_REPORT_LIKED_SHOW = "avoid_report_liked_show";
    /**
     * True while the adapter shows delete views; set by the Edit item and cleared by Done, by the
     * back-press confirmation, or when the list becomes empty.
     */
    private boolean mEditing = false;

    private Group mEmptyGroup;
    private LikedThemeAdapter mLikedThemeAdapter;

    /**
     * The edit item is hidden when there are no likes, since there would be nothing to delete.
     */
    private boolean canShowMenu() {
        return !isEmpty();
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (toolbar.getNavigationIcon() != null) {
            toolbar.getNavigationIcon().setAutoMirrored(true);
        }
        setTitle(getResources().getString(R.string.setting_liked_themes));
    }

    /**
     * Reads the adapter directly, so it must only be called after onCreate has built
     * mLikedThemeAdapter.
     */
    private boolean isEmpty() {
        return mLikedThemeAdapter.getItemCount() <= 0;
    }
    /**
     * When the last like is gone, edit mode is dropped and the title restored here, because
     * invalidateOptionsMenu leads to onPrepareOptionsMenu hiding the edit item and the Done button
     * would otherwise vanish.
     */
    private void onThemeLikesChanged() {
        if (isEmpty()) {
            mEditing = false;
            showTitle(true);
            mEmptyGroup.setVisibility(View.VISIBLE);
        } else {
            mEmptyGroup.setVisibility(View.GONE);
        }
        invalidateOptionsMenu();
    }

    /**
     * Title and up arrow are toggled together, so during editing the toolbar shows only the Done
     * item.
     */
    private void showTitle(boolean show) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(show);
            actionBar.setDisplayHomeAsUpEnabled(show);
        }
    }

    @Override
    public String getPageName() {
        return PAGE_NAME;
    }

    @Override
    public void onBackPressed() {
        // In edit mode, back asks for confirmation instead of leaving: the positive button exits
        // edit mode the same way Done does, and the negative button only dismisses, so editing
        // continues.
        if (mEditing) {
            @StringRes int content = R.string.quit_editing;
            @StringRes int positive = R.string.dialog_yes;
            @StringRes int negative = R.string.dialog_cancel;
            MaterialDialog dialog = new MaterialDialog.Builder(this)
                    .content(content)
                    .positiveText(positive)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            mEditing = false;
                            showTitle(true);
                            invalidateOptionsMenu();
                            mLikedThemeAdapter.setShowDeleteView(false);
                        }
                    })
                    .negativeText(negative)
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    })
                    .build();
            showDialog(dialog);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Opens the main navigation screen tagged with this page as source, then finishes this
        // activity so back does not return here.
        if (v.getId() == R.id.moreLikesBg) {
            Intent intent = new Intent();
            intent.setClass(this, NavigationActivityNew.class);
            intent.putExtra("key_source", LikedThemesActivity.PAGE_NAME);
            intent.putExtra(AVOID_REPORT_LIKED_SHOW, true);
            startActivity(intent);
            finish();
            EventTracker.logEventSimple(AppHolder.getInstance().getContext(),
                    "liked_theme", "guide_click", "click");
            EventTracker.getInstance().track("liked_theme_guide_click", 2);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liked_themes);
        mEmptyGroup = findViewById(R.id.emptyLikesGroup);
        initToolbar();


        RecyclerView recyclerView = findViewById(R.id.themesRV);
        GridLayoutManager layoutManager = new GridLayoutManager(this,
                getResources().getInteger(
                        R.integer.recycler_view_grid_layout_manager_span_count));
        recyclerView.setLayoutManager(layoutManager);

        // Collections.sort orders the returned list in place using ThemeLike's natural ordering
        // before it is handed to the adapter.
        List<ThemeLike> items = FavoriteManager.getInstance().getLikes();
        Collections.sort(items);
        mLikedThemeAdapter = new LikedThemeAdapter(items) {
            @Override
            protected void onThemeLikeClick(ThemeLike themeLike, int position) {
                super.onThemeLikeClick(themeLike, position);
                // The adapter may call back while the activity is finishing, and in that case no
                // new screen is started.
                if (isFinishing()) {
                    return;
                }
                Intent intent = ThemeContentActivity.Companion.newIntent(
                        LikedThemesActivity.this, getPageName(), true,
                        themeLike.getKey(), themeLike.getPackageName(), themeLike.isVip());
                startActivity(intent);

                EventTracker.logEventSimple(AppHolder.getInstance().getContext(),
                        "liked_theme", "click", "click");
                EventTracker.getInstance().track("liked_theme_click", 2);
            }

            @Override
            protected void onThemeLikeRemoved(ThemeLike themeLike, int position) {
                super.onThemeLikeRemoved(themeLike, position);
                if (isFinishing()) {
                    return;
                }
                // super has already updated the adapter, so this step removes the like from
                // FavoriteManager by key and then refreshes the empty state and the menu.
                FavoriteManager.getInstance().remove(themeLike.getKey());

                onThemeLikesChanged();

                EventTracker.logEventSimple(AppHolder.getInstance().getContext(),
                        "liked_theme", "delete", "click");
                EventTracker.getInstance().track("liked_theme_delete", 2);
            }
        };
        recyclerView.setAdapter(mLikedThemeAdapter);

        int spacing = getResources().getDimensionPixelSize(
                R.dimen.liked_theme_item_spacing);
        boolean includeEdge = true;
        recyclerView.addItemDecoration(
                new GridSpacingItemDecoration(spacing, includeEdge));
        // Removing the item animator and declaring a fixed size means list changes are applied
        // without animation.
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);

        View footerView = findViewById(R.id.moreLikesBg);
        footerView.setOnClickListener(this);

        // Sync is enabled before the callback is registered; a list delivered later replaces the
        // one sorted in onCreate.
        FavoriteManager.getInstance().setSyncEnabled(true);
        FavoriteManager.getInstance().registerCallback(mLoadThemeLikesCallback);

        Intent intent = getIntent();
        // A launch carrying a "key" extra opens that theme's content page at once. key_for_vip
        // counts as VIP only when it equals 1, and a missing value defaults to 0, which is not
        // VIP.
        if (intent.hasExtra("key")) {
            String key = intent.getStringExtra("key");
            String packageName = intent.getStringExtra("package_name");
            int keyForVip = intent.getIntExtra("key_for_vip", 0);
            String source = intent.getStringExtra("key_source");
            if (!TextUtils.isEmpty(key)) {
                Intent themeIntent = ThemeContentActivity.Companion.newIntent(this, source,
                        true, key, packageName, keyForVip == 1);
                startActivity(themeIntent);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edit, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.edit) {
            // The direction is chosen by comparing the current title text. "Edit" enters edit mode
            // and recolours the title in place to "Done" without invalidating the menu; any other
            // title leaves edit mode and lets onPrepareOptionsMenu rebuild the title.
            if (item.getTitle().toString().equals(getString(R.string.menu_edit))) {
                mEditing = true;
                String doneTitle = getString(R.string.menu_done);
                showTitle(false);
                SpannableString s = new SpannableString(doneTitle);
                s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.actionMenuTextColor)), 0, doneTitle.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                item.setTitle(s);
                mLikedThemeAdapter.setShowDeleteView(true);
                EventTracker.logEventSimple(AppHolder.getInstance().getContext(),
                        "liked_theme", "edit", "click");
                EventTracker.getInstance().track("liked_theme_edit", 2);
            } else {
                mEditing = false;
                showTitle(true);
                invalidateOptionsMenu();
                mLikedThemeAdapter.setShowDeleteView(false);
            }
            // Only the edit item is consumed here; the home item calls onBackPressed and then
            // still falls through to super.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FavoriteManager.getInstance().unregisterCallback(mLoadThemeLikesCallback);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pending FavoriteManager changes, such as removals made in edit mode, are flushed every
        // time the activity pauses.
        FavoriteManager.getInstance().flush();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        String editTitle;
        MenuItem item = menu.findItem(R.id.edit);
        // Visibility is recomputed on every invalidateOptionsMenu, so the item disappears as soon
        // as the list empties.
        item.setVisible(canShowMenu());
        if (mEditing) {
            editTitle = getString(R.string.menu_done);
        } else {
            editTitle = getString(R.string.menu_edit);
        }
        SpannableString s = new SpannableString(editTitle);
        // The colour span covers the whole title, from index 0 to its length.
        s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.actionMenuTextColor)), 0, editTitle.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        item.setTitle(s);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Recomputed on every resume, so the empty state and the menu reflect likes changed while
        // another screen was on top.
        onThemeLikesChanged();
    }

    /**
     * Receives lists from FavoriteManager, ignores them once the activity is finishing, and sorts
     * each list the same way as onCreate so the order stays consistent.
     */
    private final LoadCallback mLoadThemeLikesCallback = new LoadCallback() {
        @Override
        public void onThemeLikesLoaded(@NonNull List<ThemeLike> list) {
            if (isFinishing()) {
                return;
            }
            if (mLikedThemeAdapter != null) {
                Collections.sort(list);
                mLikedThemeAdapter.setThemeLikes(list);
                onThemeLikesChanged();
            }
        }
    };
}
