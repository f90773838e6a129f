/*
 * Checks RecommendThemeAdapter's item counts and click reporting. An empty adapter shows a single
 * "nothing" row. Submitting two packs gives three items, because a loading footer follows them,
 * and appending one more gives four. The adapter is attached to a laid-out RecyclerView, and
 * clicking position 0 reports the first pack through the overridden onItemClick.
 */
package com.bralerix.recommend.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bralerix.app.data.model.common.Item;
import com.bralerix.app.data.model.theme.pack.ThemePackItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecommendThemeAdapterTest {

    @Test
    public void showsNothingRowThenPacksWithALoadingFooterAndReportsClicks() {
        final List<ThemePackItem> clicked = new ArrayList<>();
        // The anonymous subclass records each pack passed to onItemClick, so the click can be
        // checked.
        RecommendThemeAdapter adapter = new RecommendThemeAdapter() {
            @Override
            public void onItemClick(ThemePackItem item) {
                clicked.add(item);
            }
        };
        // With no items, the only row is the nothing row.
        assertEquals(1, adapter.getItemCount());
        assertEquals(BaseNothingAdapter.VIEW_TYPE_NOTHING, adapter.getItemViewType(0));

        ThemePackItem first = new ThemePackItem("http://127.0.0.1/a.png", null);
        List<Item> page = Arrays.<Item>asList(first, new ThemePackItem("http://127.0.0.1/b.png", null));
        adapter.submitList(page);
        // 2 packs + 1 footer = 3; the appended pack makes 4.
        assertEquals(3, adapter.getItemCount());
        adapter.appendItems(Arrays.<Item>asList(new ThemePackItem("http://127.0.0.1/c.png", null)));
        assertEquals(4, adapter.getItemCount());

        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(RuntimeEnvironment.getApplication()));
        list.setAdapter(adapter);
        // measure(0, 0) passes UNSPECIFIED specs; the layout then gives a 400×2000 area so that
        // view holders exist.
        list.measure(0, 0);
        list.layout(0, 0, 400, 2000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
        holder.itemView.performClick();
        assertEquals(1, clicked.size());
        // Position 0 now holds the first submitted pack, since the nothing row is dropped once
        // items exist.
        assertSame(first, clicked.get(0));
    }
}
