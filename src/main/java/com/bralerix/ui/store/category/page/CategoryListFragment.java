/*
 * Loads the store's category layout from the API and shows it in a two-column grid. An EmptyLayout
 * switches between a progress view, the content and an error message with a retry button.
 * onViewCreated reads the source argument, sets up the empty layout, builds the adapter and grid,
 * then calls initData, which shows progress and starts fetchCategoryData. The request callback
 * sends failures to setEmptyMessage and a usable body to updateCategoryUI. updateCategoryUI
 * flattens the layout items into color-group containers followed by category thumbs and hands them
 * to the adapter. The retry button repeats the same progress-and-fetch steps.
 */
package com.bralerix.ui.store.category.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import category.CategoryThumbHelper;

import com.bralerix.model.app.Item;
import com.bralerix.model.app.LayoutItem;
import com.bralerix.model.app.LayoutList;
import com.bralerix.model.app.ResultData;
import com.bralerix.request.RequestManager;
import com.bralerix.ui.store.category.adapter.CategoryListAdapter;
import com.bralerix.ui.store.category.model.CategoryThumb;
import com.bralerix.ui.store.category.model.ColorGroup;
import com.bralerix.ui.store.category.model.ColorGroupHorizontalContainer;
import com.bralerix.widget.EmptyLayout;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class CategoryListFragment extends Fragment {
    /**
     * Argument key under which the caller supplies the source string; parseSourceForm reads it and
     * the adapter receives the value.
     */
    public static final String sSource = "source";
    private CategoryListAdapter mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Stays null when the fragment has no arguments or the key is absent, and the adapter is then
     * built with that null.
     */
    private String mSource;
    private EmptyLayout mEmptyLayout;
    /**
     * Set in the empty layout's onViewReady; setEmptyMessage writes the error text into it.
     */
    private TextView mEmptyTitleTV;
    private TextView mEmptyBtn;

    private void fetchCategoryData() {
        // The request is asynchronous, so the callback can run after the view is gone, which is
        // why its handlers check attachment before touching views.
        RequestManager.getInstance().getApiService().fetchCategoryList().enqueue(
                new RequestManager.ResponseCallback<ResultData<LayoutList>>() {
                    @Override
                    public void clientError(Response<ResultData<LayoutList>> response, RequestManager.Error error, String message) {
                        // Lets the base callback handle the error first, then shows the message it
                        // was given as the empty title.
                        super.clientError(response, error, message);
                        setEmptyMessage(message);
                    }

                    @Override
                    public void networkError(IOException e) {
                        // Skips the update if the activity is null or finishing or the fragment is
                        // no longer attached, since getString and the empty layout need a live
                        // fragment.
                        if (getActivity() != null && !getActivity().isFinishing() && !isDetached() && isAdded()) {
                            if (getContext() != null) {
                                setEmptyMessage(getString(R.string.server_error_text));
                            }
                        }
                    }

                    @Override
                    public void success(Response<ResultData<LayoutList>> response, ResultData<LayoutList> body) {
                        if (getActivity() != null && !getActivity().isFinishing() && !isDetached() && isAdded()) {
                            // body.data is shown only when response, its body(), the data and its
                            // layout list are non-null. Any other result shows the empty-data message.
                            if (response != null && response.body() != null && body != null
                                    && body.data != null && body.data.layoutList != null) {
                                updateCategoryUI(body.data);
                            } else {
                                setEmptyMessage(getString(R.string.empty_data));
                            }
                        }
                    }
                });
    }

    private void initContainer(View view) {
        mRecyclerView = view.findViewById(R.id.contentContainer);
        // mSource must already be parsed at this point, because it goes into the adapter here.
        mAdapter = new CategoryListAdapter(getContext(), mSource);
        // Two columns. The span lookup gives CATEGORY_THUMB a single column and makes every other
        // type span both, so thumbs sit in pairs and containers take full rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Asks the adapter, so the lookup reflects whatever list setDatas last supplied.
                int itemViewType = mAdapter.getItemViewType(position);
                if (itemViewType == CategoryListAdapter.CATEGORY_THUMB) {
                    return 1;
                }
                return 2;
            }
        });
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initEmptyLayout(View view) {
        mEmptyLayout = view.findViewById(R.id.emptyLayout);
        // Only onViewReady does work: once the empty view exists, it wires up the title and the
        // retry button.
        mEmptyLayout.setEmptyLifeCycle(new EmptyLayout.LifeCycleListener() {

            @Override
            public void onHide() {

            }

            @Override
            public void onViewReady(View view) {
                mEmptyTitleTV = view.findViewById(R.id.empty_title);
                mEmptyBtn = view.findViewById(R.id.empty_btn);
                // Retry puts the layout into the same loading state as initData before fetching
                // again.
                mEmptyBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mEmptyLayout.setContentVisible(false);
                        mEmptyLayout.setEmptyVisible(false);
                        mEmptyLayout.setProgressVisible(true);
                        fetchCategoryData();
                    }
                });
            }

            @Override
            public void onShow() {

            }
        });
        mEmptyLayout.init();
    }

    private void parseSourceForm() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mSource = bundle.getString(sSource);
        }
    }

    /**
     * Shows only the empty view, with the given text; does nothing when the fragment is detached
     * or not added.
     */
    private void setEmptyMessage(String message) {
        if (!isDetached() && isAdded()) {
            mEmptyLayout.setContentVisible(false);
            mEmptyLayout.setEmptyVisible(true);
            mEmptyLayout.setProgressVisible(false);
            mEmptyTitleTV.setText(message);
        }
    }

    private void updateCategoryUI(LayoutList userLayoutList) {
        // The mEmptyLayout null check covers calls made before initEmptyLayout has run.
        if (!isDetached() && isAdded() && mEmptyLayout != null) {
            mEmptyLayout.setContentVisible(true);
            mEmptyLayout.setEmptyVisible(false);
            mEmptyLayout.setProgressVisible(false);
            // Rows for the adapter: color-group containers come first in input order, then every
            // category thumb, because thumbs are gathered separately and appended after the loop.
            List<Object> objectArrayList = new ArrayList<>();
            List<LayoutItem> layoutItemList = userLayoutList.layoutList;
            List<CategoryThumb> categoryThumbArrayList = new ArrayList<>();
            int size = layoutItemList.size();
            for (int i = 0; i < size; i++) {
                LayoutItem layoutItem = layoutItemList.get(i);
                // Null layout items and items without an item list are skipped; types other than
                // 17 and 18 add nothing.
                if (layoutItem != null && layoutItem.items != null) {
                    List<ColorGroup> colorGroupArrayList = new ArrayList<>();
                    int type = layoutItem.type;
                    if (type == 17) {
                        int size1 = layoutItem.items.size();
                        for (int j = 0; j < size1; j++) {
                            Item item = layoutItem.items.get(j);
                            colorGroupArrayList.add(new ColorGroup(item.key, item.name, item.image, item.url));
                        }
                        // The whole layout item becomes one horizontal container row, and that row
                        // spans both grid columns.
                        objectArrayList.add(new ColorGroupHorizontalContainer(colorGroupArrayList));
                    } else if (type == 18) {
                        int size1 = layoutItem.items.size();
                        for (int j = 0; j < size1; j++) {
                            Item item = layoutItem.items.get(j);
                            CategoryThumb categoryThumb;
                            // The flag alternates by index within this layout item, starting true
                            // at index 0. Since j restarts at zero for each type-18 item, items of
                            // 3 and 2 thumbs give flags true, false, true, true, false.
                            if (j % 2 != 0) {
                                categoryThumb = new CategoryThumb(item.key, item.name, item.image, item.url, false);
                            } else {
                                categoryThumb = new CategoryThumb(item.key, item.name, item.image, item.url, true);
                            }
                            categoryThumbArrayList.add(categoryThumb);
                        }
                    }
                }
            }
            // An odd thumb count gets one empty CategoryThumb appended so the one-column thumbs
            // fill whole rows: 5 thumbs become 6, which is three full rows.
            if (categoryThumbArrayList.size() % 2 == 1) {
                categoryThumbArrayList.add(new CategoryThumb());
            }
            // Runs on the padded list, before the thumbs join the adapter rows.
            CategoryThumbHelper.arrange(categoryThumbArrayList);
            objectArrayList.addAll(categoryThumbArrayList);
            // Replaces the adapter's contents with the combined list.
            mAdapter.setDatas(objectArrayList);
        }
    }

    /**
     * Needs mEmptyLayout from initEmptyLayout; only progress shows until the callback switches to
     * the content or the empty message.
     */
    public void initData() {
        mEmptyLayout.setContentVisible(false);
        mEmptyLayout.setEmptyVisible(false);
        mEmptyLayout.setProgressVisible(true);
        fetchCategoryData();
    }

    /**
     * True before initContainer has created the adapter, or when the last loaded list had no rows.
     */
    public boolean isEmpty() {
        return mAdapter == null || mAdapter.getItemCount() <= 0;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.category_fragment_categorylist_new, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: the source must be read before initContainer builds the adapter, and both
        // the empty layout and the adapter must exist before initData starts a request whose
        // results use them.
        parseSourceForm();
        initEmptyLayout(view);
        initContainer(view);
        initData();
    }
}
