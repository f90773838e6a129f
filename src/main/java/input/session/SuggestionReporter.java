package input.session;

import ah.AppSession;

import android.content.Context;
import android.text.TextUtils;

import androidx.core.util.Pair;

import suggestion.SuggestionList;

import com.android.inputmethod.latin.ComposingWord;
import com.bralerix.application.AppHolder;

import java.util.Vector;

import ug.CoreEvents;

public class SuggestionReporter {
    private static SuggestionReporter instance = new SuggestionReporter();

    private SuggestionReporter() {
    }

    public static SuggestionReporter getInstance() {
        return instance;
    }

    /**
     * Build candidates and the hit index
     *
     * @param composingWord The word in display.
     * @param list The suggestions.
     * @return A tuple of the candidate index and the candidates.
     */
    private Pair<Integer, Vector<String>> buildSuggestionPair(
            ComposingWord composingWord, SuggestionList list) {
        // typedWord stays null unless a word is being typed; the preferred word stands in for
        // a typed word that is null.
        String typedWord = null;
        if (composingWord.isComposingWord()) {
            typedWord = composingWord.getTypedWord();
            if (typedWord == null) typedWord = composingWord.getPreferredWord();
        }
        int index = -1;
        // A null or empty list gives index -1 and an empty vector.
        if (list == null || list.size() == 0) {
            return new Pair<>(index, new Vector<>());
        }
        // Only the first three suggestions count. With five suggestions, items 0 to 2 are kept,
        // and a typed word at position 4 leaves index at -1.
        int candidatesCount = list.size() > 3 ? 3 : list.size();
        Vector<String> candidates = new Vector<>(candidatesCount);
        for (int i = 0; i < candidatesCount; i++) {
            candidates.add(list.getWord(i));
            // If the typed word appears more than once, the last match wins.
            if (TextUtils.equals(list.getWord(i), typedWord)) {
                index = i;
            }
        }
        return new Pair<>(index, candidates);
    }

    /**
     * Notify core that candidates has shown up.
     */
    private void notifyCandidates(int index, boolean isPrompting, Vector<String> candidates,
                                        boolean isAutoSelected, int length) {
        Context ctx = AppHolder.getInstance().getContext();
        CoreEvents.reportSuggestionResult(
                ctx, index, isPrompting, candidates, isAutoSelected, length);
    }

    private void flushPendingEvents(
            int candidateIndex,
            Vector<String> candidates,
            int length) {
        // A negative index, or one at or past the candidate count, skips onSuggestionSelected.
        if (candidates == null || candidates.size() <= candidateIndex || candidateIndex < 0) {
            return;
        }
        AppSession.getInstance().onSuggestionSelected();
    }

    /**
     * Report suggestions with index.
     *
     * @param index The suggestion index.
     * @param isCorrecting Whether it is correcting.
     * @param inputWord The word in display.
     * @param suggestions The suggestion list.
     * @param length The length of input.
     */
    public void reportSuggestion(
            int index,
            boolean isCorrecting,
            ComposingWord inputWord,
            SuggestionList suggestions,
            int length) {
        // The caller's index is reported and checked here, not the typed-word match.
        Pair<Integer, Vector<String>> pair = buildSuggestionPair(inputWord, suggestions);
        Vector<String> candidates = pair.second;
        // A null list or null auto-commit flag is reported as true.
        notifyCandidates(index, isCorrecting, candidates,
                (suggestions != null && suggestions.getAutoCommit() != null) ?
                        suggestions.getAutoCommit() : true, length);
        // Candidates hold at most three entries, so an index of 3 or more never records a
        // selection.
        flushPendingEvents(index, candidates, length);
    }

    /**
     * Report suggestions results directly.
     *
     * @param index The suggestion index.
     * @param isCorrecting Whether it is correcting.
     * @param candidates The suggestion list.
     * @param isCommitAuto Whether the word is added automatically.
     * @param length The length of input.
     */
    public void reportResult(
            int index,
            boolean isCorrecting,
            Vector<String> candidates,
            Boolean isCommitAuto,
            int length) {
        // A null flag counts as auto-committed.
        boolean isAutoCommit = isCommitAuto != null ? isCommitAuto : true;
        notifyCandidates(index, isCorrecting, candidates, isAutoCommit, length);
        // A null candidates vector makes flushPendingEvents return without recording a selection.
        flushPendingEvents(index, candidates, length);
    }

    /**
     * Report suggestions only. The index is the one matching the typed word.
     */
    public void reportSuggestions(
            boolean isCorrecting,
            ComposingWord inputWord,
            SuggestionList suggestions,
            int length) {
        Pair<Integer, Vector<String>> pair = buildSuggestionPair(inputWord, suggestions);
        int candidateIndex = pair.first;
        Vector<String> candidates = pair.second;
        notifyCandidates(candidateIndex, isCorrecting, candidates,
                (suggestions != null && suggestions.getAutoCommit() != null) ?
                        suggestions.getAutoCommit() : true, length);
        // The index is -1 when the typed word is not among the top three, so no selection is
        // recorded.
        flushPendingEvents(candidateIndex, candidates, length);
    }
}
