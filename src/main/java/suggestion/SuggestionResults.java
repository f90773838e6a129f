package suggestion;

import com.android.inputmethod.core.dictionary.internal.Dictionary;

/**
 * The words a language model offers for a context, with their probabilities and weights.
 */
public class SuggestionResults {

    public final String[] words;
    public final double[] probabilities;
    public final int[] weights;
    /**
     * True when nothing was typed: the words predict the next word.
     */
    public final boolean typedWordValid;
    /**
     * Whether the model found the context fit for its suggestions; null when it could not tell.
     */
    public final Boolean languageModelValidation;
    public final Dictionary mainDictionary;

    public SuggestionResults(final String[] words, final double[] probabilities,
            final int[] weights, final boolean typedWordValid,
            final Boolean languageModelValidation, final Dictionary mainDictionary) {
        // The engine reuses its buffers, so the results keep copies.
        this.words = words.clone();
        this.probabilities = probabilities.clone();
        this.weights = weights.clone();
        this.typedWordValid = typedWordValid;
        this.languageModelValidation = languageModelValidation;
        this.mainDictionary = mainDictionary;
    }
}
