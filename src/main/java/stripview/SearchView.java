package stripview;

import android.content.Context;

import org.greenrobot.eventbus.EventBus;

import event.FunEvent;

/**
 * The strip's search bar state: what is typed goes to the search words below it; its one cell
 * closes the search.
 */
public class SearchView extends TextRowView {
    static final String CLOSE = "\u2715";

    public SearchView(Context context) {
        super(context, new String[]{CLOSE});
    }

    @Override
    protected void onCellClick(String text) {
        EventBus.getDefault().post(new FunEvent(FunEvent.EventType.FUNCTION_CLOSE_SEARCH));
    }
}
