package ah;

import suggestion.SuggestionList;

/**
 * Told when the suggestions for the text being typed change, and when the typed word could be
 * added to the dictionary.
 */
public interface CandidateChangeListener {
    /**
     * @param attentionNext true to show only the first word, across the whole strip
     */
    void onSuggestionsUpdated(SuggestionList suggestions, boolean attentionNext);

    void onAddToDictionary(String word);
}
