package com.bralerix.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralerix.app.data.model.common.Item;
import com.bralerix.app.data.model.theme.pack.ThemePackItem;
import com.bralerix.model.app.ResultData;
import com.bralerix.recommend.adapter.RecommendThemeAdapter;
import com.bralerix.request.RequestManager;
import com.bralerix.ui.BaseFragment;
import com.bralerix.ui.ThemeContentActivity;
import com.zalrara.kikaguide.moduleBussiness.theme.model.Theme;
import com.zalrara.kikaguide.moduleBussiness.theme.model.ThemeList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;
import retrofit2.Call;
import retrofit2.Response;

/**
 * More themes to try: the store's themes page by page, two to a row; the next page loads when the
 * list is scrolled to its end, and a tap opens the theme.
 */
public class RecommendFragment extends BaseFragment {
    private static final int SPAN_COUNT = 2;

    private final Map<String, Theme> mThemes = new HashMap<>();
    private RecommendThemeAdapter mAdapter;
    private int mPage;
    private boolean mLoading;
    private boolean mHasMore = true;

    @Override
    public String getPageName() {
        return "recommend_themes";
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recommend, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAdapter = new RecommendThemeAdapter() {
            @Override
            public void onItemClick(@NonNull ThemePackItem item) {
                Theme theme = mThemes.get(item.getThumbUrl());
                if (theme != null && getContext() != null) {
                    startActivity(ThemeContentActivity.Companion.newThemeIntent(getContext(), theme,
                            getPageName()));
                }
            }
        };
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), SPAN_COUNT);
        RecyclerView list = view.findViewById(R.id.recycler_view);
        list.setLayoutManager(layoutManager);
        list.setAdapter(mAdapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (layoutManager.findLastVisibleItemPosition() >= mAdapter.getItemCount() - 1) {
                    loadNextPage();
                }
            }
        });
        loadNextPage();
    }

    private void loadNextPage() {
        if (mLoading || !mHasMore) {
            return;
        }
        mLoading = true;
        final int page = mPage + 1;
        if (page > 1) {
            mAdapter.showItemLoading();
        }
        Call<ResultData<ThemeList>> call = RequestManager.getInstance().getApiService()
                .getCategoryThemes(null, page);
        addRequest(call);
        call.enqueue(new RequestManager.ResponseCallback<ResultData<ThemeList>>() {
            @Override
            public void success(Response<ResultData<ThemeList>> response, ResultData<ThemeList> result) {
                mLoading = false;
                mPage = page;
                List<Item> items = new ArrayList<>();
                if (result.data != null && result.data.themeList != null) {
                    for (Theme theme : result.data.themeList) {
                        mThemes.put(theme.preview, theme);
                        items.add(new ThemePackItem(theme.preview));
                    }
                }
                mHasMore = !items.isEmpty();
                if (page == 1) {
                    mAdapter.submitList(items);
                } else {
                    mAdapter.appendItems(items);
                }
            }

            @Override
            public void onError() {
                mLoading = false;
            }
        });
    }
}
