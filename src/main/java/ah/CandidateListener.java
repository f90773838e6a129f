package ah;

import suggestion.SuggestionList;

/**
 * A CandidateChangeListener that ignores both calls; listeners override what they show.
 */
public abstract class CandidateListener implements CandidateChangeListener {
    @Override
    public void onSuggestionsUpdated(SuggestionList suggestions, boolean attentionNext) {
    }

    @Override
    public void onAddToDictionary(String word) {
    }
}
