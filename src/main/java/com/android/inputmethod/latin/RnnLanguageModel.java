/*
 * Adapts a native RNNDict to word prediction and correction using three vocabularies: vocab maps
 * context words to ids, vocabLookup maps single typed characters, and wordById turns result ids
 * back into words. The constructor loads the prediction and correction databases. Each query calls
 * setContext first, which encodes the context and typed word and runs predict, then
 * fetchWordProbabilities, which reads candidates from the prediction list when nothing is typed or
 * from the correction list otherwise and converts them in fillWords. checkSuggestion defers to
 * LanguageHelper only when checkLanguage allows the locale; close releases the native dictionary.
 */
package com.android.inputmethod.latin;

import com.kikatech.inputmethod.core.engine.rnn.jni.RNNDict;

import rnn.LanguageHelper;

import dictionary.DictionaryGroup;

import utils.RnnLanguageSettings;

import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

public class RnnLanguageModel {

    /**
     * Volatile, so the null written by close is visible to isLoaded on other threads.
     */
    private volatile RNNDict rnnDict = new RNNDict();
    private final Map<String, Integer> vocabLookup;
    private final Map<String, Integer> vocab;
    private final Map<Integer, String> wordById;
    /**
     * Per-instance result of checkLanguage's scan, meaningful only once languageScanned is true.
     */
    private boolean supported = false;
    private boolean languageScanned = false;
    private LanguageHelper languageHelper;

    private static final Pattern NUMBER_PATTERN = Pattern.compile("[+-]*[0-9]+.*[0-9]*\\w*");
    /**
     * Narrower than the engine's punctuation set: only , ; & : - $ count here.
     */
    private static final Pattern PUNCTUATION_PATTERN = Pattern.compile("[,;&:\\-\\$]+");

    public RnnLanguageModel(Map<String, Integer> vocabLookup, Map<String, Integer> vocab,
                            Map<Integer, String> wordById, String predictionDbPath,
                            String correctionDbPath,
                            Locale locale) {
        this.vocabLookup = vocabLookup;
        this.vocab = vocab;
        this.wordById = wordById;

        this.languageHelper = new LanguageHelper(locale);

        // Stays -1 when there is no vocab; otherwise the id of "<eos>" is passed to load.
        int eosId = -1;
        if (vocab != null) {
            eosId = vocab.get("<eos>");
        }

        if (rnnDict != null) {
            rnnDict.load(predictionDbPath, correctionDbPath, eosId, 18);
        }
    }

    /**
     * Unknown strings fall back to the "<unk>" id, so vocabLookup must contain "<unk>" for the
     * unboxing below to succeed.
     */
    private int getWordId(String word) {
        Integer wordId = vocabLookup.get(word);
        if (wordId == null) {
            wordId = vocabLookup.get("<unk>");
        }
        return wordId;
    }

    /**
     * Probabilities become integer weights on a 0 to 2,000,000 scale: 0.25 gives 500,000 and
     * anything at or above 1.0 is capped at 2,000,000. Reserved tokens and ids missing from
     * wordById leave words[i] as it was, and a null slot gets weight -1.
     */
    private void fillWords(int[] wordIds, float[] wordProbs, String[] words, int[] weights) {
        // convert word ids to words
        int maxWeight = 2_000_000;
        for (int i = 0; i < wordProbs.length; ++i) {
            String word = wordById.get(wordIds[i]);

            if (!isReservedToken(word)) {
                words[i] = word;
            }
        }

        // use word probabilities to compute suggestion weights
        for (int i = 0; i < wordIds.length; ++i) {
            if (words[i] != null) {
                weights[i] = Math.min(maxWeight, (int) (wordProbs[i] * maxWeight));
            } else {
                weights[i] = -1;
            }
        }
    }

    /**
     * Tries the exact word, then its English-lowercase form, then a placeholder: "Hello" finds
     * "hello", an unlisted "42" becomes "<num>", ";;" becomes "<pun>", anything else "<unk>".
     */
    private int lookupId(String word) {
        if (vocab == null) {
            return -1;
        } else if (vocab.containsKey(word)) {
            return vocab.get(word);
        } else if (vocab.containsKey(word.toLowerCase(Locale.ENGLISH))) {
            return vocab.get(word.toLowerCase(Locale.ENGLISH));
        } else {
            // words missing from the vocab map to placeholder tokens
            if (NUMBER_PATTERN.matcher(word).matches()) {
                return vocab.get("<num>");
            } else if (PUNCTUATION_PATTERN.matcher(word).matches()) {
                return vocab.get("<pun>");
            } else {
                return vocab.get("<unk>");
            }
        }
    }

    /**
     * Null and every placeholder token count as special; isReservedToken below is the same test
     * except that "<unk>" passes.
     */
    public static boolean isSpecialToken(final String word) {
        if (word == null) return true;
        else if ("<eos>".equals(word)) return true;
        else if ("<pad>".equals(word)) return true;
        else if ("<num>".equals(word)) return true;
        else if ("<pun>".equals(word)) return true;
        else if ("<und>".equals(word)) return true;
        else if ("<unk>".equals(word)) return true;
        else return false;
    }

    /**
     * Used by fillWords, so an id mapped to "<unk>" still comes out as a suggestion word.
     */
    private boolean isReservedToken(final String word) {
        if (word == null) return true;
        else if ("<eos>".equals(word)) return true;
        else if ("<pad>".equals(word)) return true;
        else if ("<num>".equals(word)) return true;
        else if ("<pun>".equals(word)) return true;
        else if ("<und>".equals(word)) return true;
        else return false;
    }

    private boolean checkLanguage() {
        if (this.languageHelper == null) {
            return false;
        }

        // Languages supported by default, or the global enable flag, return true without touching
        // the cached scan.
        if (languageHelper.isSupportedByDefault() || RnnLanguageSettings.isEnabledForAll()) {
            return true;
        } else {
            // The checked flag is global but supported belongs to each instance, so an instance
            // reuses its result only after it has scanned the languages itself.
            if (RnnLanguageSettings.isChecked() && languageScanned) {
                return supported;
            } else {
                supported = false;
                String[] languages = RnnLanguageSettings.getSupportedLanguages();
                for (String lang : languages) {
                    // Compared case-insensitively against LanguageHelper's language.
                    if (lang.equalsIgnoreCase(languageHelper.getLanguage())) {
                        supported = true;
                        break;
                    }
                }
                RnnLanguageSettings.setChecked(true);
                languageScanned = true;
                return supported;
            }
        }
    }

    public void close() {
        if (rnnDict != null) {
            rnnDict.release();
            rnnDict = null;
        }
    }

    public void fetchWordProbabilities(final String[] words, final int[] weights,
                                       final double[] autoCorrectWeights,
                                       final boolean lastWordEmpty) {

        // Any null buffer makes this a no-op.
        if (words == null || weights == null || autoCorrectWeights == null) return;

        // Reads as many candidates as the shortest buffer holds; the engine's 20-slot buffers give
        // 20.
        final int requestedLength = Math.min(
                Math.min(words.length, weights.length),
                autoCorrectWeights.length);
        // Scratch arrays for fillWords; with nothing typed they come from the prediction list,
        // otherwise from the correction list, and each float probability is also copied into
        // autoCorrectWeights.
        final int[] wordIds = new int[requestedLength];
        final float[] wordProbs = new float[requestedLength];

        // Request word ids
        if (lastWordEmpty) {
            for (int i = 0; i < requestedLength; ++i) {
                wordIds[i] = this.rnnDict.getPredictionId(i);
                float prob = this.rnnDict.getPredictionProbability(i);
                wordProbs[i] = prob;
                autoCorrectWeights[i] = prob;
            }
        } else {
            for (int i = 0; i < requestedLength; ++i) {
                wordIds[i] = this.rnnDict.getCorrectionId(i);
                float correctionProb = this.rnnDict.getCorrectionProbability(i);
                wordProbs[i] = correctionProb;
                autoCorrectWeights[i] = correctionProb;
            }
        }

        fillWords(wordIds, wordProbs, words, weights);
    }

    public boolean isLoaded() {
        return rnnDict != null;
    }

    /**
     * Returns null, not false, when checkLanguage fails.
     */
    public Boolean checkSuggestion(final String[] context, DictionaryGroup dictionaryGroup) {
        if (!checkLanguage()) {
            return null;
        }
        return languageHelper.checkSuggestion(vocab, context, dictionaryGroup);
    }

    /**
     * Context words map through lookupId, with empty tokens skipped so the filled ids sit at the
     * front and any trailing slots stay 0. The typed word becomes "<start>" followed by one
     * vocabLookup id per lowercased character, e.g. "Hi" gives <start>, h, i.
     */
    public void setContext(String[] rawWords, String rawTyped, int maxCandidateCount) {
        String typed = rawTyped.toLowerCase(Locale.ENGLISH);
        int[] ids = new int[rawWords.length];
        int[] typedIds = new int[rawTyped.length() + 1];

        int i = 0;
        for (final String word : rawWords) {
            if (word.isEmpty()) continue;
            ids[i] = lookupId(word);
            i += 1;
        }

        int wordStartId = getWordId("<start>");
        typedIds[0] = wordStartId;

        for (i = 0; i < rawTyped.length(); ++i) {
            int charId = getWordId(typed.substring(i, i + 1));
            typedIds[i + 1] = charId;
        }

        // The candidate count caps what predict produces; fetchWordProbabilities reads the results
        // afterwards.
        this.rnnDict.predict(ids, typedIds, maxCandidateCount);
    }
}
