package loadmore;

import com.chad.library.adapter.base.module.LoadMoreModuleConfig;

/**
 * Sets the footer every list with load-more shows.
 */
public class LoadMoreManager {
    public static void setLoadMoreView(AbstractLoadMoreView view) {
        LoadMoreModuleConfig.setDefLoadMoreView(view);
    }
}
