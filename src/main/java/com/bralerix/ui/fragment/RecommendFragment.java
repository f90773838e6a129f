/*
 * Loads themes from the theme API a page at a time. The first page is submitted as the whole list
 * and each later page is appended. After every scroll, a check runs on the next frame: if the last
 * row is a footer that is not yet shown and it has come into view, the footer switches to loading
 * and page mPage + 1 is fetched. A failed request is shown the same way as an empty page.
 */
package com.bralerix.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralerix.app.data.model.common.Item;
import com.bralerix.app.data.model.common.LoadingViewItem;
import com.bralerix.app.data.model.theme.pack.ThemePackItem;
import com.bralerix.model.app.ResultData;
import com.bralerix.recommend.adapter.RecommendThemeAdapter;
import com.bralerix.request.RequestManager;
import com.bralerix.ui.BaseFragment;
import com.bralerix.ui.ThemeContentActivity;
import com.zalrara.kikaguide.moduleBussiness.theme.model.Theme;
import com.zalrara.kikaguide.moduleBussiness.theme.model.ThemeList;

import java.util.ArrayList;
import java.util.List;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;
import retrofit2.Call;
import retrofit2.Response;

/**
 * The more-themes page (ThemeRecommendMoreActivity): the store's themes, shown by their previews
 * in a grid, loaded from the theme API a page at a time; the list's loading footer in view asks
 * for the next page, until a page comes back empty. A theme's tap opens its detail page.
 */
public class RecommendFragment extends BaseFragment {

    private RecommendThemeAdapter mAdapter;
    private TextView mEmptyView;
    private View mProgress;
    /** The last page shown. */
    private int mPage;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sticker2_store_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView list = view.findViewById(R.id.recycler_view);
        mEmptyView = view.findViewById(R.id.empty_title);
        mProgress = view.findViewById(R.id.progress_bar);
        mAdapter = new RecommendThemeAdapter() {
            @Override
            public void onItemClick(@NonNull ThemePackItem item) {
                startActivity(ThemeContentActivity.Companion.newThemeIntent(requireContext(), item.getTheme(),
                        getPageName()));
            }
        };
        // Two preview columns.
        list.setLayoutManager(new GridLayoutManager(getContext(), 2));
        list.setAdapter(mAdapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Called while scrolling or laying out, when the adapter may not change: the check
                // runs just after.
                recyclerView.post(() -> loadMoreIfFooterShown(recyclerView));
            }
        });
        load(1);
    }

    private void loadMoreIfFooterShown(RecyclerView list) {
        // Any of these stops the request: the view is gone, the list is empty, the last row is not
        // a footer, the footer already shows, or the footer is still off screen.
        List<Item> data = mAdapter.getDataList();
        int last = data.size() - 1;
        // For example, with 10 themes plus a footer, last is 10, and a request starts only once
        // findLastVisibleItemPosition reaches 10.
        if (getView() == null || last < 0 || !(data.get(last) instanceof LoadingViewItem)
                || ((LoadingViewItem) data.get(last)).getHasShow()
                || ((GridLayoutManager) list.getLayoutManager()).findLastVisibleItemPosition() < last) {
            return;
        }
        mAdapter.showItemLoading();
        // Pages are always asked for in order; once page 3 is shown, the footer asks for page 4.
        load(mPage + 1);
    }

    @Override
    public String getPageName() {
        return "theme_recommend";
    }

    private void load(final int page) {
        Call<ResultData<ThemeList>> call = RequestManager.getInstance().getApiService().getCategoryThemes(null, page);
        addRequest(call);
        call.enqueue(new RequestManager.ResponseCallback<ResultData<ThemeList>>() {
            @Override
            public void success(Response<ResultData<ThemeList>> response, ResultData<ThemeList> result) {
                List<Item> items = new ArrayList<>();
                // A missing level anywhere in the response gives an empty page rather than an
                // error.
                if (result != null && result.data != null && result.data.themeList != null) {
                    for (Theme theme : result.data.themeList) {
                        // The preview is what the grid shows, and the theme is kept for the detail
                        // page a tap opens.
                        items.add(new ThemePackItem(theme.preview, theme));
                    }
                }
                show(page, items);
            }

            @Override
            public void onError() {
                super.onError();
                // A failure on page 1 shows the empty text; on a later page it ends the paging
                // like an empty page would.
                show(page, new ArrayList<>());
            }
        });
    }

    private void show(int page, List<Item> items) {
        // A reply that arrives after the view is gone is dropped, and mPage stays where it was.
        if (mAdapter == null || getView() == null) {
            return;
        }
        // This is set even for an empty page, so the next request follows the page that was last
        // answered.
        mPage = page;
        if (page > 1) {
            // An empty page drops the footer, which ends the paging.
            mAdapter.appendItems(items);
            return;
        }
        // Only the first page hides the full-screen progress bar and decides whether the empty
        // text shows.
        mProgress.setVisibility(View.GONE);
        mEmptyView.setText(R.string.empty_data);
        mEmptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        mAdapter.submitList(items);
    }
}
