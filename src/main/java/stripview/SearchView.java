package stripview;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.inputmethod.latin.LatinIME;
import com.bralerix.inputmethod.keyboard.search.SearchActivity;
import com.bralerix.inputmethod.keyboard.search.SearchWord;
import com.bralerix.inputmethod.keyboard.ui.view.function.model.FunctionSearchModel;
import com.bralerix.widget.SuggestedWordSearchEditText;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

import ah.AppSession;
import core.InputModeTracker;
import event.FunEvent;
import funsettings.FunSettingsManager;
import suggestion.SuggestionList;
import tracking.TrackCallback;

/**
 * The strip's search bar: back, the keyboard's own search field (the keys type the query into it
 * while the bar shows) and search. A search (its cell or the enter key) keeps the query in the
 * history and opens the web search page; the history shows as the words under the bar.
 */
public class SearchView extends TextRowView {
    static final String CLOSE = "\u2715";
    static final String SEARCH = "\u2315";

    private final SuggestedWordSearchEditText field;
    private final FunctionSearchModel model = new FunctionSearchModel();

    public SearchView(Context context) {
        super(context, new String[]{CLOSE, SEARCH});
        field = new SuggestedWordSearchEditText(context, null);
        field.setSingleLine();
        field.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        field.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                search();
                return true;
            }
        });
        row.addView(field, 1, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 6f));
    }

    /** The bar opens: an empty query that the keys type into, the history as the words. */
    public void open() {
        field.setText("");
        ArrayList<SuggestionList.CandidateItem> items = new ArrayList<>();
        for (SearchWord word : model.getDisplayHistory(model.initDefaultHistory())) {
            items.add(new SuggestionList.CandidateItem(word.getWord(), "", 0,
                    SuggestionList.CandidateItem.KIND_PREDICTION, null, -1, 0));
        }
        FunSettingsManager.getInstance().setSearchSuggestions(new SuggestionList(items, "",
                false, true, false, SuggestionList.INPUT_STYLE_NONE, -1));
        LatinIME ime = LatinIME.getInstance();
        ime.setLocalInput(field);
        EventBus.getDefault().post(new FunEvent(FunEvent.EventType.KEYBOARD_REFRESH,
                ime.getCurrentInputEditorInfo()));
        applyInputMode();
    }

    /** The bar closes: the keys type into the app's editor again. */
    public void close() {
        LatinIME.getInstance().setLocalInput(null);
        applyInputMode();
    }

    /** The keys are laid out for the editor that they type into. */
    private static void applyInputMode() {
        TrackCallback keys = AppSession.getInstance().getController();
        if (keys != null) {
            keys.applyInputMode(InputModeTracker.getInstance().getInputMode(), true);
        }
    }

    @Override
    protected void onCellClick(String text) {
        if (SEARCH.equals(text)) {
            search();
        } else {
            model.reportClickBack(getContext());
            EventBus.getDefault().post(new FunEvent(FunEvent.EventType.FUNCTION_CLOSE_SEARCH));
        }
    }

    private void search() {
        String query = field.getText().toString().trim();
        if (query.isEmpty()) {
            return;
        }
        model.saveUserHistory(query);
        model.reportClickSearch(getContext());
        SearchActivity.start(getContext(), query);
    }
}
