/*
 * Produces ranked candidate strings for a typed word by combining two native models with two
 * asset-loaded word lists. init reads a vocabulary list and a key-to-values dictionary, then loads
 * two native model handles. predict encodes the word, checks an LRU cache, and runs word
 * prediction on a new thread while letter prediction runs on the caller. Dictionary hits, letter
 * output and word output are merged into candidate group 1, then polled in an order derived from
 * the previous words' codes. lastPrefix carries state between calls so a word that grew by one
 * character feeds only its newest code to the word model.
 */
package com.android.inputmethod.latin;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;
import android.util.LruCache;
import android.util.SparseArray;

import com.android.inputmethod.latin.utils.JniUtils;
import com.bralerix.application.AppHolder;

import hinglish.HinglishCodec;

import utils.ThemeFileUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import decoding.NgramContext;

public class HinglishModel {

    static {
        JniUtils.loadNativeLibrary();
    }

    /**
     * A handle of 0 means not loaded; model0 drives predictWords, whose ids index hindiVocabulary,
     * and model1 drives predictLetters.
     */
    private long model0Handle = 0;
    private long model1Handle = 0;
    /**
     * A new latch is created on every predict call; the word-prediction thread counts it down.
     */
    private volatile CountDownLatch loadLatch;

    private ArrayList<String> hindiVocabulary = new ArrayList<>();
    private HashMap<String, List<String>> englishToHindi = new HashMap<>();
    private boolean initialized = false;
    /**
     * Holds the last word passed to word prediction, used to decide whether only the newest code
     * must be fed.
     */
    private String lastPrefix = "";

    /**
     * Holds up to 15 result lists keyed by the exact currentWord string; a hit returns the stored
     * list object itself.
     */
    private LruCache<String, List<WordCandidate>> predictionCache = new LruCache<>(15);

    /**
     * Builds the order in which candidate groups are polled, based on the codes 10 and 11
     * found in the previous words.
     */
    private int[] computeSeparatorFlags(int[] codes) {
        // All 18 slots start at -1, and pollCandidate treats -1 as taking the highest head score
        // across all groups.
        int[] rs = new int[18];
        int zero = 0;
        int one = 0;
        // Ends as the type of the last 10 or 11 seen.
        int lastType = -1;
        Arrays.fill(rs, -1);
        // With no previous words, all 18 flags stay -1.
        if (codes.length == 0)
            return rs;
        for (int i = 0; i < codes.length; i++) {
            if (codes[i] == 10) {
                zero++;
                lastType = 0;
            } else if (codes[i] == 11) {
                one++;
                lastType = 1;
            }
        }

        // For codes {10, 11, 10}, zero is 2, one is 1 and lastType is 0, giving -2, -2, 1 and then
        // -1s. For {10, 10, 11}, the majority is 10 but the last type is 1, so the else branch
        // gives 2, 1, 0.
        if (zero > one && lastType == 0) {
            rs[0] = -2;
            rs[1] = -2;
            rs[2] = 1;
        } else if (one > zero && lastType == 1) {
            rs[0] = 1;
            rs[1] = 1;
            rs[2] = -2;
        } else {
            rs[0] = 2;
            rs[1] = 1;
            rs[2] = 0;
        }
        return rs;
    }

    private void predictWords(SparseArray<List<WordCandidate>> scores, String currentWord, int[] codes) {
        // All three groups are created here, but nothing in this class adds to groups 0 and 2.
        scores.put(0, new ArrayList<>());
        scores.put(1, new ArrayList<>());
        scores.put(2, new ArrayList<>());

        int[] ids = new int[10];
        float[] probabilities = new float[10];
        // The whole sequence is replayed, with first true only for the first code, unless
        // currentWord extends lastPrefix by exactly one character. For example, "ka" followed by
        // "kar" feeds only the last code.
        if (lastPrefix.isEmpty() || !currentWord.startsWith(lastPrefix) || currentWord.length() - lastPrefix.length() != 1) {
            int i = 0;
            for (int c : codes) {
                nativePredictWord(model0Handle, c, i++ == 0, ids, probabilities);
            }
        } else {
            nativePredictWord(model0Handle, codes[codes.length - 1], false, ids, probabilities);
        }
        // All 10 returned entries are added in the order the native call filled them, with no
        // probability cutoff.
        for (int i = 0; i < 10; i++) {
            WordCandidate w = new WordCandidate();
            w.word = hindiVocabulary.get(ids[i]);
            w.score = probabilities[i];
            scores.get(1).add(w);
        }
    }

    private void predictLetters(List<WordCandidate> scores, int[] codes) {
        int len = codes.length;
        int offset = 0;
        float score = 1;
        StringBuilder stringBuilder = new StringBuilder();
        // Codes go to the model in chunks of at most 7, each written into an 8-wide buffer with 2
        // placed right after the chunk and zeros after that. For example, 10 codes become a chunk
        // of 7 with input[7]=2, then a chunk of 3 with input[3]=2.
        while (len > offset) {
            int[] input = new int[8];
            int[] ids = new int[8];
            float[] probabilities = new float[8];

            Arrays.fill(input, 0);
            Arrays.fill(ids, 0);
            Arrays.fill(probabilities, 0);

            int chunkLength = Math.min(len - offset, 7);
            System.arraycopy(codes, offset, input, 0, chunkLength);
            offset += chunkLength;

            input[chunkLength] = 2;
            nativePredictLetter(model1Handle, input, 1, ids, probabilities);
            int accepted = 0;
            // Leading ids are accepted until one is 2 or 0 or has a probability outside [0.1, 1].
            // score is the product of all accepted probabilities across chunks, so 0.9 and 0.5
            // give 0.45.
            for (int i = 0; i < ids.length; i++) {
                if (ids[i] == 2 || ids[i] == 0 || probabilities[i] < 0.1F || probabilities[i] > 1)
                    break;
                else {
                    accepted++;
                    score *= probabilities[i];
                }
            }
            int[] resultId = new int[accepted];
            System.arraycopy(ids, 0, resultId, 0, accepted);
            // The decoded text of each chunk is appended, so the whole input yields one candidate.
            String word = HinglishCodec.decode("hi", resultId);
            stringBuilder.append(word);
        }
        WordCandidate w = new WordCandidate();
        w.word = stringBuilder.toString();
        w.score = score;
        scores.add(w);
    }

    private void readLines(Context context, String file, List<String> data) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(file)));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                // Blank lines are kept as entries, because word-model ids index this list by line
                // position.
                data.add(line.trim());
            }
        } finally {
            ThemeFileUtils.closeQuietly(reader);
        }
    }

    /**
     * @param data    Lưu trữ theo dạng từ điển (key: value1 value1 ....)
     */
    private void readDictionary(Context context, String file, Map<String, List<String>> data) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(file)));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                // Keys are lowercased to match the lowercased lookup in predict. Only the second
                // token becomes a value, and repeated keys accumulate values in file order.
                String[] keyValue = line.split("\\s+");
                String key = keyValue[0].toLowerCase();
                List<String> values = new ArrayList<>();
                if (data.containsKey(key)) {
                    values.addAll(data.get(key));
                }
                values.add(keyValue[1]);
                data.put(key, values);
            }
        } finally {
            ThemeFileUtils.closeQuietly(reader);
        }
    }

    /**
     * native init model from file in asset
     */
    private long loadNativeModel(Context context, String file) throws IOException {
        AssetManager assetManager = context.getAssets();
        return nativeInit(assetManager, file);
    }

    private List<WordCandidate> mergeCandidates(List<WordCandidate> w1, List<WordCandidate> w2) {
        // A null side returns the other list as is, without copying.
        if (w1 == null) return w2;
        if (w2 == null) return w1;
        List<WordCandidate> merged = new ArrayList<>();
        Set<String> stringSet = new HashSet<>();
        // A two-way merge takes the higher head score, and ties go to w2. Both inputs are emptied
        // from the front as it goes. The output is in descending order only if both inputs already
        // are. Duplicate words are skipped only during this loop, while the leftover tail is
        // appended unchecked.
        while (w1.size() > 0 && w2.size() > 0) {
            WordCandidate head1 = w1.get(0);
            WordCandidate head2 = w2.get(0);
            if (head1.score > head2.score) {
                if (!stringSet.contains(head1.word)) {
                    merged.add(head1);
                    stringSet.add(head1.word);
                }
                w1.remove(head1);
            } else {
                if (!stringSet.contains(head2.word)) {
                    merged.add(head2);
                    stringSet.add(head2.word);
                }
                w2.remove(head2);
            }
        }
        merged.addAll(w1);
        merged.addAll(w2);
        return merged;
    }

    private WordCandidate pollCandidate(int separatorFlag, SparseArray<List<WordCandidate>> scores) {
        // Flag 1 takes the head of group 1, falling back to the best head across all groups when
        // that group is empty.
        if (separatorFlag == 1) {
            List<WordCandidate> w2 = scores.get(1);
            if (w2 == null || w2.isEmpty()) {
                return pollCandidate(-1, scores);
            }
            return w2.remove(0);
        } else if (separatorFlag == 0 || separatorFlag == 2) {
            List<WordCandidate> w0 = scores.get(separatorFlag);
            if (w0 == null || w0.isEmpty()) {
                return pollCandidate(-2, scores);
            }
            return w0.remove(0);
        } else if (separatorFlag == -2) {
            List<WordCandidate> group2 = scores.get(2);
            List<WordCandidate> group0 = scores.get(0);
            if ((group0 == null || group0.isEmpty()) && (group2 == null || group2.isEmpty())) {
                return pollCandidate(-1, scores);
            } else if (group0 == null || group0.isEmpty()) {
                return group2.remove(0);
            } else if (group2 == null || group2.isEmpty()) {
                return group0.remove(0);
            }

            WordCandidate w0 = group0.get(0);
            WordCandidate w1 = group2.get(0);
            if ((w1.score > w0.score)) {
                return group2.remove(0);
            } else {
                return group0.remove(0);
            }
        } else {
            // Groups are keyed by their head score, so when two heads score the same, the later
            // group by index wins. null is returned only when every group is empty.
            Map<Float, List<WordCandidate>> map = new HashMap<>();
            for (int i = 0; i < scores.size(); i++) {
                List<WordCandidate> l = scores.valueAt(i);
                if (l != null && !l.isEmpty()) {
                    map.put(l.get(0).score, l);
                }
            }
            if (map.isEmpty()) {
                return null;
            } else {
                float biggestScore = -1;
                for (float e : map.keySet()) {
                    if (biggestScore < e) biggestScore = e;
                }
                return map.get(biggestScore).remove(0);
            }
        }
    }

    private List<WordCandidate> collectCandidates(int[] separatorFlags, SparseArray<List<WordCandidate>> scores) {
        List<WordCandidate> candidates = new ArrayList<>();
        Set<String> hashSet = new HashSet<>();
        // At most 18 polls are made, stopping at the first null. A duplicate word still uses up a
        // poll, so the result can hold fewer entries.
        for (int i = 0; i < separatorFlags.length; i++) {
            WordCandidate w = pollCandidate(separatorFlags[i], scores);
            if (w == null) break;
            if (!hashSet.contains(w.word)) {
                candidates.add(w);
                hashSet.add(w.word);
            }
        }
        return candidates;
    }

    /**
     * @param file path to model file
     * @return pointer to model in memory
     */
    private native long nativeInit(AssetManager assetManager, String file);

    /**
     * @param h        pointer to model
     */
    private native boolean nativePredictLetter(long h, int[] input, int beamSize, int[] output, float[] prob);

    /**
     * @param h            pointer to model
     * @param inputId      id of input symbol
     * @param first        whether input symbol is first symbol in sentence
     * @param outputIds    array store the IDs with highest probable
     * @param probabilities array store probabilities
     */
    private native boolean nativePredictWord(long h, int inputId, boolean first, int[] outputIds, float[] probabilities);

    private native void nativeDestroy(long h);

    /**
     * Each handle is destroyed at most once and then zeroed, and cached results are dropped. The
     * vocabulary lists are kept, so a later init skips rereading them.
     */
    public void release() {
        if (model0Handle != 0) {
            nativeDestroy(model0Handle);
            model0Handle = 0;
        }
        if (model1Handle != 0) {
            nativeDestroy(model1Handle);
            model1Handle = 0;
        }
        predictionCache.evictAll();
        initialized = false;
    }

    /**
     * synchronized serializes callers on this instance, and the worker thread it starts is waited
     * on before predict returns.
     */
    public synchronized List<WordCandidate> predict(String language, String currentWord, NgramContext ngramContext) {
        int[] codes = HinglishCodec.encode(language, currentWord.toCharArray());
        // Input that encodes to nothing returns an empty list without touching the cache.
        if (codes == null || codes.length == 0)
            return new ArrayList<>();

        List<WordCandidate> cached = predictionCache.get(currentWord);
        if (cached != null)
            return cached;

        // Each previous word maps to one code, and these codes choose the poll order.
        int[] ids = new int[ngramContext.getPrevWordCount()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = HinglishCodec.toCode(ngramContext.getPrevWord(i));
        }

        int[] separatorFlags = computeSeparatorFlags(ids);

        SparseArray<List<WordCandidate>> candidates = new SparseArray<>();
        List<WordCandidate> letterCandidates = new ArrayList<>();

        AtomicBoolean finish = new AtomicBoolean(false);
        loadLatch = new CountDownLatch(1);

        // Word prediction runs on its own thread while letter prediction runs here
        Runnable wordTask = new Runnable() {
            @Override
            public void run() {
                System.currentTimeMillis();
                // If model0 is not loaded, candidates stays empty, so group 1 below holds only the
                // letter and dictionary candidates.
                if (model0Handle > 0) {
                    predictWords(candidates, currentWord, codes);
                    lastPrefix = currentWord;
                }
                loadLatch.countDown();
                finish.set(true);
            }
        };
        new Thread(wordTask).start();

        System.currentTimeMillis();
        if (model1Handle > 0)
            predictLetters(letterCandidates, codes);

        try {
            if (!finish.get()) {
                // Waits for the worker; the finish check only skips the wait when the flag is
                // already set.
                loadLatch.await();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        List<WordCandidate> wordCandidateList = new ArrayList<>();
        String lowerWord = currentWord.toLowerCase();
        if (englishToHindi != null && englishToHindi.containsKey(lowerWord)) {
            for (String w : englishToHindi.get(lowerWord)) {
                WordCandidate candidate = new WordCandidate();
                candidate.word = w;
                // The fixed score 0.999 places dictionary hits ahead of, for example, a letter
                // candidate scoring 0.45.
                candidate.score = 0.999f;
                wordCandidateList.add(candidate);
            }
        }
        // Dictionary entries are merged into the letter result, and that result is then merged
        // with the word predictions, so group 1 holds all three sources.
        letterCandidates = mergeCandidates(letterCandidates, wordCandidateList);
        candidates.put(1, mergeCandidates(candidates.get(1), letterCandidates));
        List<WordCandidate> result = collectCandidates(separatorFlags, candidates);
        // The result is cached under the raw currentWord, not its lowercased form.
        predictionCache.put(currentWord, result);
        return result;
    }

    public boolean init(Context context) {
        try {
            System.currentTimeMillis();
            // Text assets load only when their list is empty, but both native models are loaded on
            // every call.
            if (hindiVocabulary.isEmpty()) {
                readLines(context, "vocabulary/vocab_hindi", hindiVocabulary);
            }

            if (englishToHindi.isEmpty()) {
                readDictionary(context, "vocabulary/vocab_en_to_hindi", englishToHindi);
            }

            model0Handle = loadNativeModel(AppHolder.getInstance().getContext(), "model/hinglish0.mp3");
            model1Handle = loadNativeModel(AppHolder.getInstance().getContext(), "model/hinglish1.mp3");

            initialized = true;
            return true;
        } catch (IOException e) {
            Log.e("RNN Model", "init model failed", e);
            // An IOException destroys whichever handle was already loaded and leaves initialized
            // false.
            release();
            return false;
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    public class WordCandidate {
        String word;
        float score;
    }
}
