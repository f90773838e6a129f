/*
 * Builds a horizontal RecyclerView of 300 GifTag items laid out at 1080x200, attaches an
 * EmojiRecyclerViewIndicator to it and clicks a category whose index is 200. After a second layout
 * pass the first visible position must be 200, so the click has to bring the category's item to
 * the start, not just into view. layOut uses exact specs so the layout manager has real bounds in
 * both passes.
 */
package com.bralerix.widget.viewpagerindicator;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralerix.model.keyboard.gif.GifTag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** A category tab scrolls the list it follows so that the category's first item leads. */
@RunWith(RobolectricTestRunner.class)
public class EmojiRecyclerViewIndicatorTest {

    @Test
    public void aTabOffScreenBringsItsCategoryToTheStart() {
        Context context = RuntimeEnvironment.getApplication();
        RecyclerView list = new RecyclerView(context);
        LinearLayoutManager layout = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        list.setLayoutManager(layout);
        GifIndicatorAdapter items = new GifIndicatorAdapter();
        items.setList(tags(300));
        list.setAdapter(items);
        layOut(list);
        EmojiRecyclerViewIndicator indicator = new EmojiRecyclerViewIndicator(context, null);
        indicator.setRecyclerView(list);

        GifTag category = new GifTag();
        category.key = "c";
        // At 300 items, position 200 starts far off screen, so the first visible position can only
        // be 200 if the click scrolled the list there.
        category.index = 200;
        indicator.onIndicatorItemClick(category, 2);
        // A scroll request takes effect on the next layout, so the list is laid out again before
        // the position is read.
        layOut(list);

        assertEquals(200, layout.findFirstVisibleItemPosition());
    }

    private static List<GifTag> tags(int count) {
        List<GifTag> tags = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            GifTag tag = new GifTag();
            // Only key is set; the items keep the default index, and only the clicked category
            // carries one.
            tag.key = "t" + i;
            tags.add(tag);
        }
        return tags;
    }

    private static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 200);
    }
}
