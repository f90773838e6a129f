package ah;

import suggestion.SuggestionList;

/**
 * Told what the user does with the suggestion strip: a candidate picked (tapped in the strip or
 * in the more-suggestions pane) or the typed word taken into the dictionary from its hint.
 */
public interface CandidateSelectionListener {
    void onCandidatePicked(int position, SuggestionList.CandidateItem item);

    void onAddToDictionary(String word);
}
