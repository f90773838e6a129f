/*
 * Wraps a native dictionary handle behind Java methods for lookup, suggestion, editing, flushing
 * and format migration. On most calls, EngineSettings.isKikaEngine() chooses between two families
 * of native entry points, and both families share the single handle in mNativeDict, where 0 means
 * not open. Successful edits set mHasUpdated, which the Kika flush paths consult. Every successful
 * flush or migration closes the handle and opens it again from mDictFilePath, carrying the
 * HinglishModel's initialized state across. Suggestion queries borrow a DicTraverseSession cached
 * per sessionId, let the native call fill fixed-size buffers, and decode each MAX_WORD_LENGTH-wide
 * slot into a candidate item.
 */
package com.android.inputmethod.latin;

import android.graphics.Point;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.android.inputmethod.core.dictionary.internal.Dictionary;
import com.android.inputmethod.keyboard.ProximityInfo;
import com.android.inputmethod.latin.makedict.DictionaryHeader;
import com.android.inputmethod.latin.makedict.FormatSpecNew;
import com.android.inputmethod.latin.makedict.UnsupportedFormatException;
import com.android.inputmethod.latin.makedict.WordProperty;
import com.android.inputmethod.latin.utils.BinaryDictionaryUtils;
import com.android.inputmethod.latin.utils.JniUtils;
import com.android.inputmethod.latin.utils.WordInputEventForPersonalization;
import com.bralerix.application.AppHolder;
import com.bralerix.event.app.EventTracker;
import com.bralerix.subtype.Subtype;
import com.bralerix.subtype.SubtypeContainer;

import h0.CodePointUtils;
import collections.CollectionFactory;
import config.FeatureFlags;
import engine.EngineSettings;
import input.ComposerCoordinates;
import decoding.NgramContext;
import decoding.ProximityState;
import decoding.WordComposer;
import options.SuggestOptions;
import suggestion.SuggestionList;
import utils.Logger2;
import utils.Md5Utils;
import utils.ThemeFileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Binary dictionary backed by the native dictionary engine.
 */
public final class BinaryDictionary extends Dictionary {

    static {
        // Runs once when the class is initialized, before any instance exists. Without it, the
        // first native method call would throw UnsatisfiedLinkError.
        JniUtils.loadNativeLibrary();
    }

    private static final String TAG = "BinaryDictionary";

    // Suggestions whose auto-commit confidence exceeds this value may be committed automatically.
    private static final int CONFIDENCE_TO_AUTO_COMMIT = 1000000;
    public static final int NOT_A_VALID_TIMESTAMP = -1;

    public static final String MAX_BIGRAM_COUNT_QUERY = "MAX_BIGRAM_COUNT";
    public static final String MAX_UNIGRAM_COUNT_QUERY = "MAX_UNIGRAM_COUNT";
    public static final String BIGRAM_COUNT_QUERY = "BIGRAM_COUNT";
    public static final String UNIGRAM_COUNT_QUERY = "UNIGRAM_COUNT";
    public static final String TYPE_MAIN_EMOJI_BIGRAM = "main_emoji_bigram";
    /**
     * Both suffixes are appended to mDictFilePath by migrateTo. The file suffix names the native
     * migration output, and the directory suffix names the marker that exists only while a
     * migration is in progress.
     */
    public static final String DICT_FILE_NAME_SUFFIX_FOR_MIGRATION = ".migrate";
    public static final String DIR_NAME_SUFFIX_FOR_RECORD_MIGRATION = ".migrating";

    /**
     * Serves both as the stride of each result slot in the output buffers and as the input cap.
     * Result i occupies code points [i*48, i*48+48), and a zero ends a shorter word. Inputs of 48
     * or more units are refused by the older suggestion methods.
     */
    public static final int MAX_WORD_LENGTH = 48;
    public static final int MAX_PREV_WORD_COUNT_FOR_N_GRAM = 3;

    /**
     * Length of the probability info array that getWordPropertyKikaNative fills; the four index
     * constants below name its slots.
     */
    public static final int FORMAT_WORD_PROPERTY_OUTPUT_PROBABILITY_INFO_COUNT = 4;
    public static final int FORMAT_WORD_PROPERTY_PROBABILITY_INDEX = 0;
    public static final int FORMAT_WORD_PROPERTY_TIMESTAMP_INDEX = 1;
    public static final int FORMAT_WORD_PROPERTY_LEVEL_INDEX = 2;
    public static final int FORMAT_WORD_PROPERTY_COUNT_INDEX = 3;

    /**
     * Length of the boolean flag array that getWordPropertyKikaNative fills; the five index
     * constants below name its positions.
     */
    private static final int FORMAT_WORD_PROPERTY_OUTPUT_FLAG_COUNT = 5;
    private static final int FORMAT_WORD_PROPERTY_IS_NOT_A_WORD_INDEX = 0;
    private static final int FORMAT_WORD_PROPERTY_IS_POSSIBLY_OFFENSIVE_INDEX = 1;
    private static final int FORMAT_WORD_PROPERTY_HAS_NGRAMS_INDEX = 2;
    private static final int FORMAT_WORD_PROPERTY_HAS_SHORTCUTS_INDEX = 3;
    private static final int FORMAT_WORD_PROPERTY_IS_BEGINNING_OF_SENTENCE_INDEX = 4;
    /**
     * Native handle shared by every native call. It is 0 before opening, after a failed open and
     * after closeInternalLocked, and isAvailable() tests exactly this.
     */
    private long mNativeDict;
    private final Locale mLocale;
    /**
     * Length given at construction (0 for the on-memory constructor). It is not refreshed on
     * reopen, yet it is still handed to every new traverse session and returned by getDictSize.
     */
    private final long mDictSize;
    /**
     * Path that reopen, flushes and migrateTo read and write; the migration file and marker names
     * are built from it.
     */
    private final String mDictFilePath;
    /**
     * Reused by the Kika reopen path and by migrateTo when loading the file again. The on-memory
     * constructor always sets it to true.
     */
    private final boolean mIsUpdatable;
    /**
     * Traverse sessions keyed by sessionId, one cache for each engine family. getTraverseSession
     * and close choose the cache from the engine setting at call time, and each cache is locked on
     * its own instance.
     */
    private final SparseArray<DicTraverseSession> mDicTraverseSessions;
    private final SparseArray<DicTraverseSession> mDicTraverseSessionsKika;

    /**
     * Copied into each session's own SuggestOptions on every Kika suggestion call, because those
     * options are separate from mNativeSuggestOptions.
     */
    private final boolean mUseFullEditDistance;
    /**
     * Set to true only after a Kika native add, remove or update reports success. It is reset by
     * the constructors and by the Kika branch of loadDictionary, so a reopen after a Kika flush
     * starts clean. flushNew and flushWithGCIfHasUpdated skip writing while it is false.
     */
    private boolean mHasUpdated;
    /**
     * A single bundle that is filled again and logged on every timed call of
     * getSuggestionsWithSessionId.
     */
    private EventTracker.ExtraBundle mExtra;

    private static native long openNative(String sourceDir, long dictOffset, long dictSize,
            boolean isUpdatable);
    private static native long openKikaNative(String sourceDir, long dictOffset, long dictSize,
            boolean isUpdatable);
    private static native long createOnMemoryKikaNative(long dictSize, String type,
            String[] attributeKeyStringArray, String[] attributeValueStringArray);
    private static native boolean createEmptyDictFileNative(String filePath, long dictVersion,
            String[] attributeKeyStringArray, String[] attributeValueStringArray);
    private static native void closeNative(long dict);
    private static native void closeKikaNative(final long dict);
    private static native void flushNative(long dict, String filePath);
    private static native boolean flushKikaNative(long dict, String filePath);
    private static native void flushWithGCNative(long dict, String filePath);
    private static native boolean flushWithGCKikaNative(long dict, String filePath);
    private static native boolean needsToRunGCKikaNative(long dict, boolean mindsBlockByGC);
    private static native boolean needsToRunGCNative(long dict, boolean mindsBlockByGC);
    private static native boolean isCorruptedKikaNative(long dict);
    private static native int getFormatVersionKikaNative(long dict);
    private static native void getHeaderInfoKikaNative(long dict, int[] outHeaderSize,
            int[] outFormatVersion, ArrayList<int[]> outAttrKeys, ArrayList<int[]> outAttrValues);
    private static native int getProbabilityNative(long dict, int[] word);
    private static native int getProbabilityKikaNative(long dict, int[] word);
    private static native int getMaxProbabilityOfExactMatchesKikaNative(long dict, int[] word);
    private static native int getNgramProbabilityKikaNative(final long dict,
            final int[][] prevWordCodePointArrays, final boolean[] isBeginningOfSentenceArray,
            final int[] wordCodePoints);
    private static native boolean addUnigramEntryKikaNative(long dict, int[] word, int probability,
            int[] shortcutTarget, int shortcutProbability, boolean isNotAWord,
            boolean isPossiblyOffensive, boolean isBeginningOfSentence, int timestamp);
    private static native boolean addNgramEntryKikaNative(long dict,
            int[][] prevWordCodePointArrays, boolean[] isBeginningOfSentenceArray,
            int[] wordCodePoints, int probability, int timestamp);
    private static native int calculateProbabilityNative(long dict, int unigramProbability,
            int bigramProbability);
    private static native boolean removeUnigramEntryKikaNative(long dict, int[] word);
    private static native boolean removeNgramEntryKikaNative(long dict,
            int[][] prevWordCodePointArrays, boolean[] isBeginningOfSentenceArray,
            int[] wordCodePoints);
    private static native boolean updateEntriesForWordWithNgramContextKikaNative(long dict,
            int[][] prevWordCodePointArrays, boolean[] isBeginningOfSentenceArray,
            int[] wordCodePoints, boolean isValidWord, int count, int timestamp);
    private static native int updateEntriesForInputEventsKikaNative(long dict,
            WordInputEventForPersonalization[] inputEvents, int startIndex);
    private static native void addUnigramWordNative(long dict, int[] word, int probability);
    private static native void addBigramWordsNative(long dict, int[] word0, int[] word1,
            int probability);
    private static native void removeBigramWordsNative(long dict, int[] word0, int[] word1);
    private static native int getNextWordKikaNative(long dict, int token, int[] wordCodePoints,
            boolean[] outputIsBeginningOfSentence);
    private static native int getBigramProbabilityNative(long dict, int[] word0, int[] word1);
    private static native void getWordPropertyKikaNative(final long dict,
            final int[] wordCodePoints, final boolean isBeginningOfSentence,
            final int[] outCodePoints, final boolean[] outFlags, final int[] outProbabilityInfo,
            final ArrayList<int[][]> outPrevWordCodePointArrays,
            final ArrayList<boolean[]> outIsBeginningOfSentenceArray,
            final ArrayList<int[]> outProbabilityInfoList,
            final ArrayList<int[]> outHistoricalInfoList,
            final ArrayList<int[]> outTargetCodePointsArray,
            final ArrayList<Integer> outShortcutProbabilityList);
    private static native String getPropertyNative(long dict, String query);
    private static native String getPropertyKikaNative(long dict, String query);
    private static native float calcNormalizedScoreNative(int[] before, int[] after, int scale);
    private static native int editDistanceNative(int[] before, int[] after);

    private static native void getSuggestionsKikaNative(long dict, long proximityInfo,
            long traverseSession, int[] xCoordinates, int[] yCoordinates, int[] times,
            int[] pointerIds, int[] inputCodes, int inputSize, int[] suggestOptions,
            boolean isGesture, int[][] prevWordCodePointArrays, int[] prevWordLengthArray,
            boolean[] isBeginningOfSentenceArray, int prevWordCount,
            int[] outputSuggestionCount, int[] outputCodePoints, int[] outputScores,
            int[] outputSpaceIndices, int[] outputTypes,
            int[] outputAutoCommitFirstWordConfidence, float[] inOutLanguageWeight);
    private static native int getSuggestionsNative(long dict, long proximityInfo,
            long traverseSession, int[] xCoordinates, int[] yCoordinates,
            int[] times, int[] pointerIds, int[] inputCodes, int inputSize,
            int timeStampInSeconds, int[] suggestOptions, int[] prevWordCodePointArray,
            int[] outputCodePoints, int[] outputScores, int[] outputIndices, int[] outputTypes,
            int[] outputAutoCommitFirstWordConfidence);

    private static native boolean migrateKikaNative(long dict, String dst, long newVersionInt);

    /**
     * Result of one step of getNextWordProperty. nextWordIndex holds the token the native side
     * returned for the following step.
     */
    public static class NextWordProperty {
        public WordProperty wordProperty;
        public int nextWordIndex;

        public NextWordProperty(WordProperty wordProperty, int nextWordIndex) {
            this.wordProperty = wordProperty;
            this.nextWordIndex = nextWordIndex;
        }
    }

    /**
     * Opens the binary dictionary stored in the given file.
     */
    public BinaryDictionary(final String filename, final long startOffset, final long length,
            final boolean useFullEditDistance, final Locale locale, final String dictType,
            final boolean isUpdatable) {
        super(dictType);
        mLocale = locale;
        mNativeDict = 0;
        mDictSize = length;
        mDictFilePath = filename;
        mDicTraverseSessions = CollectionFactory.newSparseArray();
        mDicTraverseSessionsKika = CollectionFactory.newSparseArray();
        // The field initializer of mNativeSuggestOptions has already run at this point, as all
        // instance initializers run before the constructor body. These options serve the
        // session-less suggestion methods.
        mNativeSuggestOptions.setUseFullEditDistance(useFullEditDistance);
        mIsUpdatable = isUpdatable;
        mHasUpdated = false;
        mUseFullEditDistance = useFullEditDistance;
        mExtra = EventTracker.createExtras();

        // Called last, once every field is set. If the file is missing, mNativeDict stays 0 and
        // isAvailable() reports false instead of the constructor failing.
        loadDictionary(filename, startOffset, length, isUpdatable);
    }

    public BinaryDictionary(final String filename, final boolean useFullEditDistance,
            final Locale locale, final String dictType, final long dictSize,
            Map<String, String> attributeMap) {
        super(dictType);
        mLocale = locale;
        mNativeDict = 0;
        // The dictSize argument goes only to the native creation call. getDictSize and new
        // traverse sessions therefore see 0 for a dictionary built this way.
        mDictSize = 0;
        mDictFilePath = filename;
        mDicTraverseSessions = CollectionFactory.newSparseArray();
        mDicTraverseSessionsKika = CollectionFactory.newSparseArray();
        mIsUpdatable = true;
        mHasUpdated = false;
        mUseFullEditDistance = useFullEditDistance;
        mExtra = EventTracker.createExtras();
        // Flattens the map into parallel arrays in keySet iteration order, so keyArray[i] and
        // valueArray[i] always belong together. An empty map yields two empty arrays.
        final String[] keyArray = new String[attributeMap.size()];
        final String[] valueArray = new String[attributeMap.size()];
        int index = 0;
        for (String key : attributeMap.keySet()) {
            keyArray[index] = key;
            valueArray[index] = attributeMap.get(key);
            ++index;
        }
        // Builds the dictionary in memory without reading any file. The locale string is passed in
        // the parameter the native declaration names type. mDictFilePath matters only for later
        // flushes and reopens.
        mNativeDict = createOnMemoryKikaNative(dictSize, mLocale.toString(), keyArray, valueArray);
        // The model is loaded only for a main dictionary whose locale string is exactly
        // hi_HINGLISH, and only if it is not already initialized. A failed init is just logged,
        // and the suggestion path then skips model predictions because it checks isInitialized().
        if ("hi_HINGLISH".equals(mLocale.toString()) && TextUtils.equals(mDictType, "main")) {
            if (!mHinglishModel.isInitialized()) {
                mHinglishModel.init(AppHolder.getInstance().getContext());
                if (mHinglishModel.isInitialized()) {
                    Log.i("RNN", "RNN Model init succeed");
                } else {
                    Log.e("RNN", "RNN Model init fail");
                }
            }
        }
    }

    /**
     * Opens filePath with the engine family chosen at call time. A missing file returns without
     * touching mNativeDict, which every caller has already left at 0 (constructor, or close() in
     * reopen and migrateTo).
     */
    private void loadDictionary(final String filePath, final long startOffset, final long length,
            boolean isUpdatable) {
        if (!new File(filePath).exists()) {
            return;
        }
        try {
            if (EngineSettings.isKikaEngine()) {
                // The update flag is cleared only on the Kika branch, which is how a reopen
                // following a successful Kika flush resets it.
                mHasUpdated = false;
                mNativeDict = openKikaNative(filePath, startOffset, length, isUpdatable);
            } else {
                mNativeDict = openNative(filePath, startOffset, length, isUpdatable);
            }
        } catch (UnsatisfiedLinkError ex) {
            mNativeDict = 0;
            if (Logger2.isLoggable(TAG)) {
                Log.v(TAG, "loadDictionary - openNative is failed! "
                        + "do not know the root cause so far, will check later.");
            }
        } finally {
            // Runs in finally, so it covers both a zero handle returned by the native open and the
            // caught link error. Paths ending in .apk, or containing any of the listed substrings,
            // are never reported.
            if (mNativeDict == 0 && filePath != null
                    && (!filePath.endsWith(".apk"))
                                    && (!filePath.contains("UserHistoryDictionary"))
                                    && (!filePath.contains("PersonalizationPredictionDictionary"))
                                    && (!filePath.contains("userunigram"))
                                    && (!filePath.contains("contacts"))
                                    && (!filePath.contains("personalization"))) {
                File dictFile = new File(filePath);
                long dictFileLength = dictFile.length();
                String fileContent = "";
                // Only files of 1 to 30 bytes have their content included in the report. The
                // buffer is one byte longer than the file, so its last byte stays zero and is
                // passed to bytesToString with the rest.
                if (dictFileLength > 0 && dictFileLength <= 30) {
                    FileInputStream inputStream = null;
                    byte[] data = new byte[(int) dictFileLength + 1];
                    try {
                        inputStream = new FileInputStream(dictFile);
                        if (inputStream.read(data) != -1) {
                            fileContent = CodePointUtils.bytesToString(data);
                        }
                    } catch (Exception ex) {
                        // Ignored.
                    } finally {
                        // Runs even when opening or reading throws; read errors are swallowed so
                        // that reporting still proceeds with an empty content string.
                        ThemeFileUtils.closeQuietly(inputStream);
                    }
                }
                // open failed and the dict path is not empty, we report the failure here.
                String partMd5 = Md5Utils.getPartMd5(dictFile);
                String fileMd5 = Md5Utils.getFileMd5(dictFile);
                String msg = "openNative failed!file path:" + filePath
                                 + ",size:" + dictFile.length()
                                 + ",content:" + fileContent
                                 + ",part-md5:" + partMd5
                                 + ",startOffset:" + startOffset
                                 + ",length:" + length
                                 + ",isUpdatable:" + isUpdatable
                                 + ",md5:" + fileMd5;
                // Every qualifying failure is reported as an exception. The analytics event below
                // is only sampled.
                Logger2.reportException(new Exception(msg), 1);
                // sampled event report
                if (System.currentTimeMillis() % 100 == 1) {
                    // The guard above fires only when currentTimeMillis() % 100 equals 1. A time
                    // ending in 201 passes and one ending in 200 does not, so about one failure in
                    // a hundred is logged.
                    EventTracker.ExtraBundle extras = EventTracker.createExtras();
                    extras.put("path", filePath);
                    extras.put("file_length", (String.valueOf(dictFile.length())));
                    extras.put("file_content", fileContent);
                    extras.put("part_md5", partMd5);
                    extras.put("start_offset", String.valueOf(startOffset));
                    extras.put("length", String.valueOf(length));
                    extras.put("isUpdatable", String.valueOf(isUpdatable));
                    extras.put("file_md5", String.valueOf(fileMd5));
                    EventTracker.logEventWithExtras(AppHolder.getInstance().getContext(), "keyboard_engine",
                            "open_error", "tech", extras);
                }
            }
        }
    }

    /**
     * Static, so it needs no open dictionary. Attributes are flattened into parallel arrays in
     * keySet order, and any Throwable from the native call, including a link error, is logged and
     * turned into false.
     */
    public static boolean createEmptyDictFile(final String filePath, final long dictVersion,
            Map<String, String> attributeMap) {
        final String[] keyArray = new String[attributeMap.size()];
        final String[] valueArray = new String[attributeMap.size()];
        int index = 0;
        for (String key : attributeMap.keySet()) {
            keyArray[index] = key;
            valueArray[index] = attributeMap.get(key);
            ++index;
        }
        try {
            return createEmptyDictFileNative(filePath, dictVersion, keyArray, valueArray);
        } catch (Throwable e) {
            if (Logger2.isLoggable(TAG)) {
                Log.v(TAG, "createEmptyDictFile is failed: "
                        + "Don't know what is the reason, check it later");
            }
            Logger2.logException(e);
            return false;
        }
    }

    /**
     * Both strings are converted to code point arrays and passed with score to the native scorer.
     * Any Throwable yields 0, so a 0 result may also mean the call failed.
     */
    public static float calcNormalizedScore(String before, String after, int score) {
        try {
            return calcNormalizedScoreNative(CodePointUtils.toCodePointArray(before),
                    CodePointUtils.toCodePointArray(after), score);
        } catch (Throwable e) {
            if (Logger2.isLoggable(TAG)) {
                Log.v(TAG, "calcNormalizedScore is failed: "
                        + "Don't know what is the reason, check it later");
            }
            Logger2.logException(e);
            return 0;
        }
    }

    /**
     * Null input is rejected before the native call. A native failure returns 0, the same value
     * the native side gives for two equal strings.
     */
    public static int editDistance(String before, String after) {
        if (before == null || after == null) {
            throw new IllegalArgumentException();
        }
        try {
            return editDistanceNative(CodePointUtils.toCodePointArray(before),
                    CodePointUtils.toCodePointArray(after));
        } catch (Throwable e) {
            if (Logger2.isLoggable(TAG)) {
                Log.v(TAG, "editDistance is failed: "
                        + "Don't know what is the reason, check it later");
            }
            Logger2.logException(e);
            return 0;
        }
    }

    /**
     * Only the cache of the engine family selected now is released, then the handle is closed.
     * Clearing matters because each session was built with the mNativeDict value current at its
     * creation. After reopen, getTraverseSession builds fresh sessions around the new handle.
     */
    @Override
    public void close() {
        if (!EngineSettings.isKikaEngine()) {
            synchronized (mDicTraverseSessions) {
                final int sz = mDicTraverseSessions.size();
                for (int idx = 0; idx < sz; ++idx) {
                    final DicTraverseSession traverseSession = mDicTraverseSessions.valueAt(idx);
                    if (traverseSession != null) {
                        traverseSession.release();
                    }
                }
                mDicTraverseSessions.clear();
            }
        } else {
            synchronized (mDicTraverseSessionsKika) {
                final int sz = mDicTraverseSessionsKika.size();
                for (int idx = 0; idx < sz; ++idx) {
                    final DicTraverseSession traverseSession =
                            mDicTraverseSessionsKika.valueAt(idx);
                    if (traverseSession != null) {
                        traverseSession.release();
                    }
                }
                mDicTraverseSessionsKika.clear();
            }
        }
        closeInternalLocked();
    }

    /**
     * Releases the native handle if close() was never called; the sessions are not released here.
     * Exceptions are logged so that super.finalize() still runs.
     */
    @Override
    protected void finalize() throws Throwable {
        try {
            closeInternalLocked();
        } catch (Exception e) {
            Logger2.logException(e);
        } finally {
            super.finalize();
        }
    }

    /**
     * Synchronized on this, and safe to repeat: once the handle is zeroed, a later call (for
     * example from finalize after close) skips the native close. The HinglishModel release runs on
     * every call for a main hi_HINGLISH dictionary, even when the handle is already 0.
     */
    private synchronized void closeInternalLocked() {
        if (mNativeDict != 0) {
            try {
                if (EngineSettings.isKikaEngine()) {
                    closeKikaNative(mNativeDict);
                } else {
                    closeNative(mNativeDict);
                }
            } catch (Throwable e) {
                if (Logger2.isLoggable(TAG)) {
                    Log.v(TAG, "closeInternalLocked - closeNative is failed! "
                            + "do not know the root cause so far, will check later.");
                }
                Logger2.logException(e);
            }
            // Zeroing after the try means even a native close that threw leaves the object
            // unavailable, and later calls do not close the handle again.
            mNativeDict = 0;
        }
        if (mLocale != null && "hi_HINGLISH".equals(mLocale.toString()) && TextUtils.equals(mDictType, "main")) {
            mHinglishModel.release();
        }
    }

    @Override
    public boolean isAvailable() {
        return mNativeDict != 0;
    }

    /**
     * Reopens the file at mDictFilePath from offset 0, using its current length on disk. The Kika
     * branch goes through loadDictionary with mIsUpdatable. The other branch calls openNative
     * directly and always opens as updatable.
     */
    private void reopen() {
        // Recorded before close(), because close() releases the model; restoreHinglishModel then
        // loads it again only if it had been loaded.
        final boolean hadHinglishModel = mHinglishModel.isInitialized();
        close();
        File dictFile = new File(mDictFilePath);
        try {
            if (EngineSettings.isKikaEngine()) {
                loadDictionary(dictFile.getAbsolutePath(), 0, dictFile.length(), mIsUpdatable);
            } else {
                mNativeDict = openNative(dictFile.getAbsolutePath(), 0, dictFile.length(),
                        true /* isUpdatable */);
            }
        } catch (UnsatisfiedLinkError ex) {
            mNativeDict = 0;
            if (Logger2.isLoggable(TAG)) {
                Log.v(TAG, "reopen - openNative is failed! "
                        + "do not know the root cause so far, will check later.");
            }
            Logger2.logException(ex);
        }
        restoreHinglishModel(hadHinglishModel);
    }

    /**
     * Re-initializes only a model that was loaded before and is no longer. A model that was never
     * loaded stays unloaded.
     */
    private void restoreHinglishModel(final boolean wasInitialized) {
        if (wasInitialized && !mHinglishModel.isInitialized()) {
            mHinglishModel.init(AppHolder.getInstance().getContext());
        }
    }

    /**
     * getBigramProbability also returns -1 for a closed dictionary or an empty word, so those
     * cases count as not valid here as well.
     */
    public boolean isValidBigram(final String word0, final String word1) {
        return getBigramProbability(word0, word1) != -1;
    }

    /**
     * Returns -1 when the dictionary is not open; otherwise the native side combines the two
     * probabilities.
     */
    public int calculateProbability(int unigramProbability, int bigramProbability) {
        if (!isAvailable()) {
            return -1;
        }
        return calculateProbabilityNative(mNativeDict, unigramProbability, bigramProbability);
    }

    /**
     * A null word is always refused. An empty word is accepted only when isNotAWord is true.
     * mHasUpdated changes only when the native add reports success, so a failed add leaves a
     * pending flush decision unchanged.
     */
    public boolean addUnigramEntry(final String word, final String shortcutTarget,
            final int probability, final boolean isNotAWord,
            final boolean isPossiblyOffensive, final boolean isBeginningOfSentence,
            final int timestamp, final int shortcutProbability) {
        if ((word == null) || (word.isEmpty() && !isNotAWord)) {
            return false;
        }
        final int[] codePoints = CodePointUtils.toCodePointArray(word);
        final int[] shortcutTargetCodePoints =
                CodePointUtils.toCodePointArray(shortcutTarget);
        boolean result = addUnigramEntryKikaNative(mNativeDict, codePoints, probability,
                shortcutTargetCodePoints, shortcutProbability, isNotAWord,
                isPossiblyOffensive, isBeginningOfSentence, timestamp);
        if (!result) {
            return false;
        }
        mHasUpdated = true;
        return true;
    }

    public boolean addNgramEntry(final NgramContext ngramContext,
            final String word, final int probability, final int timestamp) {
        if (!ngramContext.isValid() || TextUtils.isEmpty(word)) {
            return false;
        }
        // Each previous word from the context becomes one code-point array plus one
        // beginning-of-sentence flag, both arrays sized by getPrevWordCount(), before the native
        // add.
        final int[][] prevWordCodePointArrays =
                new int[ngramContext.getPrevWordCount()][];
        final boolean[] isBeginningOfSentenceArray = new boolean[ngramContext.getPrevWordCount()];
        ngramContext.outputToArray(prevWordCodePointArrays, isBeginningOfSentenceArray);
        final int[] wordCodePoints = CodePointUtils.toCodePointArray(word);
        boolean result = addNgramEntryKikaNative(mNativeDict, prevWordCodePointArrays,
                isBeginningOfSentenceArray, wordCodePoints, probability, timestamp);
        if (!result) {
            return false;
        }
        mHasUpdated = true;
        return true;
    }

    /**
     * An empty or null word returns false without a native call. The update flag is set only when
     * the native removal succeeds.
     */
    public boolean removeUnigramEntry(final String word) {
        if (TextUtils.isEmpty(word)) {
            return false;
        }
        final int[] codePoints = CodePointUtils.toCodePointArray(word);
        boolean result = removeUnigramEntryKikaNative(mNativeDict, codePoints);
        if (!result) {
            return false;
        }
        mHasUpdated = true;
        return true;
    }

    /**
     * Unlike addNgramEntry, this neither checks ngramContext.isValid() nor uses outputToArray. It
     * fills the arrays with outputToArrayForHistory, the same conversion the history dictionary
     * uses when suggesting.
     */
    public boolean updateEntriesForWordWithNgramContext(@NonNull final NgramContext ngramContext,
            final String word, final boolean isValidWord, final int count, final int timestamp) {
        if (TextUtils.isEmpty(word)) {
            return false;
        }
        final int[][] prevWordCodePointArrays =
                new int[ngramContext.getPrevWordCount()][];
        final boolean[] isBeginningOfSentenceArray = new boolean[ngramContext.getPrevWordCount()];
        ngramContext.outputToArrayForHistory(prevWordCodePointArrays, isBeginningOfSentenceArray);
        final int[] wordCodePoints = CodePointUtils.toCodePointArray(word);
        boolean result = updateEntriesForWordWithNgramContextKikaNative(mNativeDict,
                prevWordCodePointArrays, isBeginningOfSentenceArray, wordCodePoints, isValidWord,
                count, timestamp);
        if (!result) {
            return false;
        }
        mHasUpdated = true;
        return true;
    }

    /**
     * Writes with garbage collection through the selected engine, then reopens the file whatever
     * the native result was.
     */
    public void flushWithGC() {
        if (!isAvailable()) {
            return;
        }
        if (EngineSettings.isKikaEngine()) {
            flushWithGCKikaNative(mNativeDict, mDictFilePath);
        } else {
            flushWithGCNative(mNativeDict, mDictFilePath);
        }
        reopen();
    }

    /**
     * Returns false when the dictionary is not open; otherwise it asks the selected engine family.
     */
    public boolean needsToRunGC(boolean mindsBlockByGC) {
        if (!isAvailable()) {
            return false;
        }
        if (EngineSettings.isKikaEngine()) {
            return needsToRunGCKikaNative(mNativeDict, mindsBlockByGC);
        }
        return needsToRunGCNative(mNativeDict, mindsBlockByGC);
    }

    /**
     * The boolean result of flushNew is not passed on to the caller.
     */
    public void flush() {
        if (EngineSettings.isKikaEngine()) {
            flushNew();
        } else {
            flushOld();
        }
    }

    /**
     * Always writes and reopens when open, independent of mHasUpdated.
     */
    private void flushOld() {
        if (!isAvailable()) {
            return;
        }
        flushNative(mNativeDict, mDictFilePath);
        reopen();
    }

    /**
     * Returns true without writing when nothing changed, and false when the dictionary is closed
     * or the native write fails. Reopening happens only after a successful write, so a failed
     * flush keeps the current handle. The reopen runs loadDictionary, which clears mHasUpdated.
     */
    private boolean flushNew() {
        if (!isAvailable()) {
            return false;
        }
        if (!mHasUpdated) {
            return true;
        }
        if (!flushKikaNative(mNativeDict, mDictFilePath)) {
            return false;
        }
        reopen();
        return true;
    }

    /**
     * Returns true with no work when nothing changed. Otherwise it always uses the Kika
     * garbage-collecting flush, whatever the engine setting is.
     */
    public boolean flushWithGCIfHasUpdated() {
        if (!mHasUpdated) {
            return true;
        }
        return flushWithGCNew();
    }

    /**
     * Like flushNew but with garbage collection and without the mHasUpdated check. It reopens only
     * after the native write succeeds.
     */
    public boolean flushWithGCNew() {
        if (!isAvailable()) {
            return false;
        }
        if (!flushWithGCKikaNative(mNativeDict, mDictFilePath)) {
            return false;
        }
        reopen();
        return true;
    }

    public boolean migrateTo(final int newVersion) {
        if (!isAvailable()) {
            return false;
        }
        File migrationRecordDir = new File(
                mDictFilePath + BinaryDictionary.DIR_NAME_SUFFIX_FOR_RECORD_MIGRATION);
        // A marker still present means an earlier migration stopped before its finally block ran.
        // This call deletes the marker and returns false, so the next call will try the migration
        // again.
        if (migrationRecordDir.exists()) {
            migrationRecordDir.delete();
            if (Logger2.isLoggable(TAG)) {
                Log.e(TAG, "Previous migration attempt failed "
                        + "probably due to a crash. Giving up using the old dictionary ("
                        + mDictFilePath + ").");
            }
            return false;
        }
        // The marker is created before any native work. If a crash happens from here on, the
        // marker survives and the next call sees it above.
        if (!migrationRecordDir.mkdir()) {
            if (Logger2.isLoggable(TAG)) {
                Log.e(TAG, "Cannot create a dir ("
                        + migrationRecordDir.getAbsolutePath() + ") to record migration.");
            }
            return false;
        }

        try {
            String dst = mDictFilePath + BinaryDictionary.DICT_FILE_NAME_SUFFIX_FOR_MIGRATION;

            // The native side writes the migrated dictionary to path + ".migrate" while the
            // original file stays open and untouched.
            if (!migrateKikaNative(mNativeDict, dst, newVersion)) {
                return false;
            }

            final boolean hadHinglishModel = mHinglishModel.isInitialized();
            // Closing before the file swap releases the handle on the old file. Until
            // loadDictionary below succeeds, isAvailable() reports false.
            close();

            File src = new File(mDictFilePath);
            File migratedFile = new File(dst);
            // The original is deleted first and the migrated file then renamed onto its path.
            // Either step failing returns false, with the dictionary left closed.
            if (!ThemeFileUtils.deleteFile(src)) {
                return false;
            }
            if (!BinaryDictionaryUtils.renameDictionaryFile(migratedFile, src)) {
                return false;
            }
            // Reloads from the renamed file with offset 0 and its new length. The model state
            // saved before close() is restored afterwards.
            loadDictionary(src.getAbsolutePath(), 0, src.length(), mIsUpdatable);
            restoreHinglishModel(hadHinglishModel);
            return true;
        } finally {
            // Runs on every exit after the marker was created, including the early false returns,
            // so only an interrupted process leaves the marker behind.
            migrationRecordDir.delete();
        }
    }

    /**
     * Input buffer shared by the two older suggestion methods. Each call fills it with -1 first,
     * so slots past the input length read as -1.
     */
    private final int[] mInputCodePoints = new int[MAX_WORD_LENGTH];

    /**
     * Holds MAX_RESULTS slots of MAX_WORD_LENGTH code points each, 18 * 48 = 864 ints. These
     * result buffers are instance state reused by every call of the older suggestion methods.
     */
    private final int[] mOutputCodePoints = new int[MAX_WORD_LENGTH * MAX_RESULTS];

    /**
     * Cap on results taken from a non-main dictionary in getSuggestionsWithSessionId; a main
     * dictionary keeps every result.
     */
    private static final int RESULTS_COUNT_IN_STRIP = 3;
    private static final int MAX_RESULTS = 18;
    /**
     * Space index, score and type arrays hold one entry per result slot, at the same index as the
     * slot in mOutputCodePoints.
     */
    private final int[] mSpaceIndices = new int[MAX_RESULTS];
    private final int[] mOutputScores = new int[MAX_RESULTS];
    private final int[] mOutputTypes = new int[MAX_RESULTS];
    /**
     * One confidence value for the whole query, copied into every candidate the query produces.
     */
    private final int[] mOutputAutoCommitFirstWordConfidence = new int[1];
    /**
     * Options for the two older suggestion methods. Each call overwrites the gesture flag and the
     * additional feature options before the native call.
     */
    private final SuggestOptions mNativeSuggestOptions = new SuggestOptions();
    /**
     * Loaded by the on-memory constructor, released by closeInternalLocked, and loaded again after
     * reopen or migration when it had been loaded before.
     */
    private HinglishModel mHinglishModel = new HinglishModel();

    @Override
    public ArrayList<SuggestionList.CandidateItem> getSuggestions(final ComposerInput codes,
                                                                             final String prevWord,
            final ProximityInfo proximityInfo, final boolean isGesture,
            final int[] additionalFeaturesOptions) {
        // Uses session 0, so every call through this overload shares the same cached traverse
        // session.
        return getSuggestionsWithSessionId(codes, prevWord, proximityInfo, isGesture,
                additionalFeaturesOptions, 0);
    }

    /**
     * Builds synthetic tap input from a plain string. Each char is placed at the center of its key
     * from proximityInfo, with the last two addPointer arguments 0. Chars are UTF-16 units, not
     * code points. For "hi", mInputCodePoints becomes 'h', 'i', then -1 to the end. Strings of 48
     * or more units return null.
     */
    @Deprecated
    public ArrayList<SuggestionList.CandidateItem> getSuggestions(@NonNull final String word,
            final ProximityInfo proximityInfo, final int[] additionalFeaturesOptions,
            final int sessionId) {
        if (!isAvailable()) {
            return null;
        }
        Arrays.fill(mInputCodePoints, -1);
        final int length = word.length();
        if (length > MAX_WORD_LENGTH - 1) {
            return null;
        }
        for (int i = 0; i < length; i++) {
            mInputCodePoints[i] = word.charAt(i);
        }
        // Each typed character is placed at the center of its key.
        final ComposerCoordinates coordinates = new ComposerCoordinates(length);
        for (int i = 0; i < length; i++) {
            final Point point = proximityInfo.getKeyCenter(word.charAt(i));
            coordinates.addPointer(i, point.x, point.y, 0, 0);
        }
        mNativeSuggestOptions.setIsGesture(false);
        mNativeSuggestOptions.setAdditionalFeaturesOptions(additionalFeaturesOptions);
        final int count;
        try {
            // No previous words are supplied. The Kika call receives three empty arrays with a
            // count of 0, and the other call receives null.
            final boolean[] isBeginningOfSentenceArray = new boolean[3];
            final int[][] prevWordCodePointArrays = new int[3][];
            final int[] outputCount = new int[1];
            final float[] languageWeight = new float[1];
            if (EngineSettings.isKikaEngine()) {
                final int[] prevWordLengthArray = new int[1];
                getSuggestionsKikaNative(mNativeDict, proximityInfo.getNativeProximityInfo(),
                        getTraverseSession(sessionId).getSession(),
                        coordinates.getXCoordinates(), coordinates.getYCoordinates(),
                        coordinates.getTimes(), coordinates.getPointerIds(), mInputCodePoints,
                        length, mNativeSuggestOptions.getOptions(), false,
                        prevWordCodePointArrays, prevWordLengthArray, isBeginningOfSentenceArray,
                        0, outputCount, mOutputCodePoints, mOutputScores, mSpaceIndices,
                        mOutputTypes, mOutputAutoCommitFirstWordConfidence, languageWeight);
                count = outputCount[0];
            } else {
                count = getSuggestionsNative(mNativeDict, proximityInfo.getNativeProximityInfo(),
                        getTraverseSession(sessionId).getSession(),
                        coordinates.getXCoordinates(), coordinates.getYCoordinates(),
                        coordinates.getTimes(), coordinates.getPointerIds(), mInputCodePoints,
                        length, 0, mNativeSuggestOptions.getOptions(), null, mOutputCodePoints,
                        mOutputScores, mSpaceIndices, mOutputTypes,
                        mOutputAutoCommitFirstWordConfidence);
            }
        } catch (Exception ex) {
            return null;
        }
        final ArrayList<SuggestionList.CandidateItem> suggestionList = CollectionFactory.newArrayList();
        // Each slot's word length is the number of leading non-zero code points, at most 48. For
        // example, result 2 starts at index 96, and a slot beginning with 0 is skipped.
        for (int i = 0; i < count; ++i) {
            final int start = i * MAX_WORD_LENGTH;
            int len = 0;
            while (len < MAX_WORD_LENGTH && mOutputCodePoints[start + len] != 0) {
                ++len;
            }
            if (len > 0) {
                // The low byte of the output type is the suggestion kind; kind 3 always wins.
                final int kind = 0xff & mOutputTypes[i];
                final int score = 3 == kind ? Integer.MAX_VALUE : mOutputScores[i];
                // The String(int[], int, int) constructor throws IllegalArgumentException for an
                // invalid code point. Catching it drops only that candidate and keeps the rest.
                try {
                    suggestionList.add(new SuggestionList.CandidateItem(
                            new String(mOutputCodePoints, start, len),
                            "",
                            score,
                            kind,
                            this,
                            mSpaceIndices[i],
                            mOutputAutoCommitFirstWordConfidence[0]));
                } catch (IllegalArgumentException e) {
                    // Just drop this item, nothing more we can do.
                }
            }
        }
        return suggestionList;
    }

    /**
     * The input length is the smaller of the composer size and its key-code count. With more than
     * one code and coordinates present, the key codes are left at -1 and the pointers carry the
     * input. Otherwise the codes are copied and a composer of 48 or more is refused. This method
     * always calls the non-Kika native function, whatever the engine setting.
     */
    @Override
    public ArrayList<SuggestionList.CandidateItem> getSuggestionsWithSessionId(final ComposerInput codes,
                                                                                          final String prevWord,
            final ProximityInfo proximityInfo, final boolean isGesture,
            final int[] additionalFeaturesOptions, final int sessionId) {
        if (!isAvailable()) {
            return null;
        }
        Arrays.fill(mInputCodePoints, -1);
        final int[] prevWordCodePoints =
                prevWord == null ? null : CodePointUtils.toCodePointArray(prevWord);
        final int composerSize = codes.size();
        final int codesSize = codes.getKeyCodesSize();
        final int inputLength = Math.min(composerSize, codesSize);
        int i = inputLength;
        boolean hasCoordinates = codes.hasCoordinates();
        if (composerSize > 1 && hasCoordinates) {
            // Gesture input is read from the coordinates.
        } else {
            if (composerSize > MAX_WORD_LENGTH - 1) {
                return null;
            }
            try {
                for (i = 0; i < inputLength; ++i) {
                    mInputCodePoints[i] = codes.getKeyCodeAt(i);
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                // If copying stops with an out-of-bounds error, i holds the failing index. The
                // copied prefix is then passed with length i, since coordinatesSize falls back to
                // i when there are no coordinates.
                Logger2.logError("composerSize: " + String.valueOf(composerSize)
                        + " composerKeyCodesSize: " + String.valueOf(codesSize)
                        + " i: " + String.valueOf(i), e);
            }
        }
        final ComposerCoordinates coordinates = codes.getCoordinates();
        final int coordinatesSize = hasCoordinates ? coordinates.getPointerSize() : i;
        // The native gesture flag comes from hasCoordinates, not from the isGesture parameter. The
        // parameter only controls the flag filtering below.
        mNativeSuggestOptions.setIsGesture(hasCoordinates);
        mNativeSuggestOptions.setAdditionalFeaturesOptions(additionalFeaturesOptions);
        long startTime = SystemClock.elapsedRealtime();
        final int count;
        try {
            count = getSuggestionsNative(mNativeDict, proximityInfo.getNativeProximityInfo(),
                    getTraverseSession(sessionId).getSession(),
                    coordinates.getXCoordinates(), coordinates.getYCoordinates(),
                    coordinates.getTimes(), coordinates.getPointerIds(), mInputCodePoints,
                    coordinatesSize, 0, mNativeSuggestOptions.getOptions(), prevWordCodePoints,
                    mOutputCodePoints, mOutputScores, mSpaceIndices, mOutputTypes,
                    mOutputAutoCommitFirstWordConfidence);
        } catch (Exception ex) {
            return null;
        }
        long endTime = SystemClock.elapsedRealtime();

        // Timing is logged only for the main dictionary when the compile-time flag is on. It
        // measures the native call alone.
        if (FeatureFlags.LOG_SUGGESTION_TIME && TextUtils.equals(mDictType, "main")) {
            mExtra.put("time", String.valueOf(endTime - startTime));
            if (mLocale != null) {
                mExtra.put("locale", mLocale.toString());
            }
            mExtra.put("dict_path", mDictFilePath);
            mExtra.put("engine_type", EngineSettings.getEngineType(AppHolder.getInstance().getContext()));
            EventTracker.logEventWithExtras(AppHolder.getInstance().getContext(), "keyboard_engine",
                    "suggestion_time", "item", mExtra);
        }
        final ArrayList<SuggestionList.CandidateItem> suggestionList = CollectionFactory.newArrayList();
        // A main dictionary keeps all results, and any other type keeps at most three. With count
        // 10, a user dictionary yields slots 0 to 2.
        final int limit = (mDictType.equals("main") ? count : RESULTS_COUNT_IN_STRIP);
        for (i = 0; i < count && i < limit; ++i) {
            final int start = i * MAX_WORD_LENGTH;
            int len = 0;
            while (len < MAX_WORD_LENGTH && mOutputCodePoints[start + len] != 0) {
                ++len;
            }
            if (len > 0) {
                if (isGesture) {
                    // Flags live above the low byte; skip entries with the top flag but not the next one.
                    final int flags = mOutputTypes[i] & ~0xff;
                    // Type 0x80000003 has the top bit without 0x40000000, so it is skipped on
                    // gesture input. 0xC0000003 has both bits and is kept, with kind 3 taken from
                    // its low byte.
                    if (0 != (0x80000000 & flags)
                            && 0 == (0x40000000 & flags)) {
                        continue;
                    }
                }
                final int kind = 0xff & mOutputTypes[i];
                final int score = 3 == kind
                                           ? Integer.MAX_VALUE : mOutputScores[i];
                try {
                    final SuggestionList.CandidateItem candidateItem = new SuggestionList.CandidateItem(
                            new String(mOutputCodePoints, start, len),
                            "",
                            score,
                            kind,
                            this,
                            mSpaceIndices[i],
                            mOutputAutoCommitFirstWordConfidence[0]);
                    suggestionList.add(candidateItem);
                } catch (IllegalArgumentException e) {
                    // Just drop this item, nothing more we can do.
                }
            }
        }
        return suggestionList;
    }

    /**
     * Uses the buffers and options owned by the sessionId's traverse session, not the shared
     * instance arrays. Typed code points are copied into session.wordBuffer, and a negative copy
     * size returns null. With coordinates, the pointer count is used as the size instead.
     */
    @Override
    public ArrayList<SuggestionList.CandidateItem> getSuggestions(
            final WordComposer wordComposer,
            final NgramContext ngramContext,
            final long proximityInfoHandle, final ProximityState proximityState,
            final int sessionId, final float languageWeight,
            final float[] inOutLanguageWeight) {
        if (!isAvailable()) {
            return null;
        }

        final DicTraverseSession session = getTraverseSession(sessionId);
        Arrays.fill(session.wordBuffer, -1);

        final ComposerCoordinates coordinates = wordComposer.coordinates;
        final boolean hasCoordinate = wordComposer.hasCoordinates;
        final int codePointsSize;
        if (!hasCoordinate) {
            codePointsSize = wordComposer.copyCodePoints(session.wordBuffer);
            if (codePointsSize < 0) {
                return null;
            }
        } else {
            codePointsSize = coordinates.getPointerSize();
        }
        // Ngram to ngram array
        if (mDictType.equals("history")) {
            ngramContext.outputToArrayForHistory(session.prevWordCodePoints,
                    session.isBeginningOfSentence);
        } else {
            ngramContext.outputToArray(session.prevWordCodePoints,
                    session.isBeginningOfSentence);
        }
        session.suggestOptions.setUseFullEditDistance(mUseFullEditDistance);
        session.suggestOptions.setIsGesture(hasCoordinate);
        session.suggestOptions.setProximityMode(proximityState.mode);
        session.suggestOptions.setLanguageWeight(languageWeight);
        int i = 0;
        final float[] languageWeightArray = session.languageWeight;
        // The native side reads and writes languageWeight[0]. It starts from the caller's value,
        // or from -1.0f when the caller passes null.
        if (inOutLanguageWeight != null) {
            languageWeightArray[0] = inOutLanguageWeight[0];
        } else {
            languageWeightArray[0] = -1.0f;
        }

        final int nodeSize = ngramContext.getPrevWordCount();
        // The boolean argument is always false here; gesture mode reaches the native side through
        // the session options set above.
        getSuggestionsKikaNative(mNativeDict, proximityInfoHandle,
                getTraverseSession(sessionId).getSession(),
                coordinates.getXCoordinates(), coordinates.getYCoordinates(),
                coordinates.getTimes(), coordinates.getPointerIds(),
                session.wordBuffer, codePointsSize,
                session.suggestOptions.getOptions(), false, session.prevWordCodePoints,
                session.prevWordLengths, session.isBeginningOfSentence, nodeSize,
                session.outputCount, session.outputCodePoints, session.outputScores,
                session.outputSpaceIndices, session.outputTypes,
                session.outputAutoCommitConfidence, session.languageWeight);
        Subtype subtype = SubtypeContainer.getInstance().getCurrentSubtype();
        String locale = subtype != null ? subtype.getLocale() : "";
        ArrayList<SuggestionList.CandidateItem> suggestionList = new ArrayList<>();
        // The locale checked here is the current subtype's, not mLocale. On that path the native
        // results are discarded and replaced by model predictions, scored as the model score times
        // 2,000,000 and truncated with kind 16, so 0.35 gives 700000. An uninitialized model
        // yields an empty list.
        if ("hi_HINGLISH".equals(locale) && TextUtils.equals(mDictType, "main")) {
            long startTime = System.currentTimeMillis();
            if (mHinglishModel.isInitialized()) {
                List<HinglishModel.WordCandidate> candidateItemList = mHinglishModel.predict(locale,
                        wordComposer.typedWord, ngramContext);
                for (i = 0; i < candidateItemList.size(); i++) {
                    HinglishModel.WordCandidate wordCandidate = candidateItemList.get(i);
                    SuggestionList.CandidateItem candidateItem = new SuggestionList.CandidateItem(wordCandidate.word, "",
                            (int) (wordCandidate.score * 2000000f), 16, this, 0, 0);
                    suggestionList.add(candidateItem);
                }
            }
        } else {
            if (inOutLanguageWeight != null) {
                // The native call leaves the adjusted language weight in languageWeight[0]. It is
                // handed back to the caller only on this path.
                inOutLanguageWeight[0] = session.languageWeight[0];
            }
            // Passes the caller's languageWeight argument, not the value the native call left in
            // session.languageWeight[0].
            collectLatinIme(languageWeight, session, suggestionList, session.outputCount[0]);
        }
        return suggestionList;
    }

    @Override
    public boolean shouldAutoCommit(final SuggestionList.CandidateItem candidate) {
        // The comparison is strict: a confidence of exactly 1000000 does not auto-commit, and
        // 1000001 does.
        return candidate.autoCommitFirstWordConfidence > CONFIDENCE_TO_AUTO_COMMIT;
    }

    @Override
    public boolean isValidWord(final String word) {
        return getFrequency(word) != NOT_A_PROBABILITY;
    }

    /**
     * Also false when the context is invalid or the word is empty, because getNgramProbability
     * returns -1 for those.
     */
    public boolean isValidNgram(final NgramContext ngramContext,
            final String word) {
        return getNgramProbability(ngramContext, word) != -1;
    }

    @Override
    public int getFrequency(final String word) {
        // NOT_A_PROBABILITY means the word is unknown, the dictionary is not open, or the word is
        // null; isValidWord relies on this value.
        if (!isAvailable() || word == null) {
            return NOT_A_PROBABILITY;
        }
        final int[] codePoints = CodePointUtils.toCodePointArray(word);
        if (EngineSettings.isKikaEngine()) {
            return getProbabilityKikaNative(mNativeDict, codePoints);
        }
        return getProbabilityNative(mNativeDict, codePoints);
    }

    // Add a unigram entry to binary dictionary.
    public void addUnigramWord(final String word, final int unigramProbability) {
        // Non-Kika entry point. Unlike addUnigramEntry it requires an open dictionary, returns
        // nothing and never sets mHasUpdated.
        if (!isAvailable() || TextUtils.isEmpty(word)) {
            return;
        }
        final int[] codePoints = CodePointUtils.toCodePointArray(word);
        addUnigramWordNative(mNativeDict, codePoints, unigramProbability);
    }

    // Add a bigram entry to binary dictionary.
    public void addBigramWords(final String word0, final String word1,
            final int probability) {
        // Either word empty or a closed dictionary makes this a no-op; mHasUpdated is not touched.
        if (!isAvailable() || TextUtils.isEmpty(word0) || TextUtils.isEmpty(word1)) {
            return;
        }
        final int[] codePoints0 = CodePointUtils.toCodePointArray(word0);
        final int[] codePoints1 = CodePointUtils.toCodePointArray(word1);
        addBigramWordsNative(mNativeDict, codePoints0, codePoints1, probability);
    }

    // Remove a bigram entry from binary dictionary.
    public void removeBigramWords(final String word0, final String word1) {
        // Either word empty or a closed dictionary makes this a no-op; mHasUpdated is not touched.
        if (!isAvailable() || TextUtils.isEmpty(word0) || TextUtils.isEmpty(word1)) {
            return;
        }
        final int[] codePoints0 = CodePointUtils.toCodePointArray(word0);
        final int[] codePoints1 = CodePointUtils.toCodePointArray(word1);
        removeBigramWordsNative(mNativeDict, codePoints0, codePoints1);
    }

    /**
     * One step of an iteration over dictionary words. The native call fills a 48-slot code point
     * buffer and a beginning-of-sentence flag and returns the next token. The word is then looked
     * up again through getWordProperty.
     */
    public NextWordProperty getNextWordProperty(final int token) {
        final int[] codePoints = new int[MAX_WORD_LENGTH];
        final boolean[] isBeginningOfSentenceArray = new boolean[1];
        final int nextToken = getNextWordKikaNative(mNativeDict, token, codePoints,
                isBeginningOfSentenceArray);
        final String word = CodePointUtils.codePointArrayToString(codePoints);
        return new NextWordProperty(
                getWordProperty(word, isBeginningOfSentenceArray[0]) /* wordProperty */,
                nextToken /* nextToken */);
    }

    /**
     * Null returns null. Otherwise the native call fills fixed-size flag and probability arrays
     * plus the n-gram lists. The WordProperty is built from the input code points, the flags read
     * by their index constants, and those lists.
     */
    public WordProperty getWordProperty(final String word,
            final boolean isBeginningOfSentence) {
        if (word == null) {
            return null;
        }
        final int[] codePoints = CodePointUtils.toCodePointArray(word);
        final int[] outCodePoints = new int[MAX_WORD_LENGTH];
        final boolean[] outFlags = new boolean[FORMAT_WORD_PROPERTY_OUTPUT_FLAG_COUNT];
        final int[] outProbabilityInfo =
                new int[FORMAT_WORD_PROPERTY_OUTPUT_PROBABILITY_INFO_COUNT];
        final java.util.ArrayList<int[][]> prevWordCodePointArrayList =
                new java.util.ArrayList<>();
        final ArrayList<boolean[]> isBeginningOfSentenceArrayList = new java.util.ArrayList<>();
        final ArrayList<int[]> probabilityInfoList = new java.util.ArrayList<>();
        final ArrayList<int[]> historicalInfoList = new java.util.ArrayList<>();
        final ArrayList<int[]> targetCodePointsArrayList = new java.util.ArrayList<>();
        final java.util.ArrayList<Integer> shortcutProbabilityList = new java.util.ArrayList<>();
        getWordPropertyKikaNative(mNativeDict, codePoints, isBeginningOfSentence, outCodePoints,
                outFlags, outProbabilityInfo, prevWordCodePointArrayList,
                isBeginningOfSentenceArrayList, probabilityInfoList, historicalInfoList,
                targetCodePointsArrayList, shortcutProbabilityList);
        return new WordProperty(
                codePoints /* mCodePoints */,
                outFlags[FORMAT_WORD_PROPERTY_IS_NOT_A_WORD_INDEX] /* mIsNotAWord */,
                outFlags[FORMAT_WORD_PROPERTY_IS_POSSIBLY_OFFENSIVE_INDEX]
                /* mIsPossiblyOffensive */,
                outFlags[FORMAT_WORD_PROPERTY_HAS_NGRAMS_INDEX] /* mHasNgrams */,
                outFlags[FORMAT_WORD_PROPERTY_IS_BEGINNING_OF_SENTENCE_INDEX]
                /* mIsBeginningOfSentence */,
                outProbabilityInfo /* mProbabilityInfo */,
                prevWordCodePointArrayList /* mPrevWordsInfoArray */,
                isBeginningOfSentenceArrayList /* mIsBeginningOfSentenceArray */,
                probabilityInfoList /* mProbabilityInfoArray */,
                historicalInfoList /* mHistoricalInfoArray */);
    }

    /**
     * Returns -1 without a native call when the dictionary is closed or either word is empty;
     * isValidBigram relies on that value.
     */
    public int getBigramProbability(final String word0, final String word1) {
        if (!isAvailable() || TextUtils.isEmpty(word0) || TextUtils.isEmpty(word1)) {
            return -1;
        }
        final int[] codePoints0 = CodePointUtils.toCodePointArray(word0);
        final int[] codePoints1 = CodePointUtils.toCodePointArray(word1);
        return getBigramProbabilityNative(mNativeDict, codePoints0, codePoints1);
    }

    @Override
    public int getMaxFrequencyOfExactMatches(final String word) {
        // An empty or null word returns NOT_A_PROBABILITY before any native call.
        if (TextUtils.isEmpty(word)) {
            return NOT_A_PROBABILITY;
        }
        final int[] codePoints = CodePointUtils.toCodePointArray(word);
        return getMaxProbabilityOfExactMatchesKikaNative(mNativeDict, codePoints);
    }

    /**
     * An invalid context or empty word returns -1, which isValidNgram treats as absent. The
     * context is converted with outputToArray, as in addNgramEntry.
     */
    public int getNgramProbability(final NgramContext ngramContext, final String word) {
        if (!ngramContext.isValid() || TextUtils.isEmpty(word)) {
            return -1;
        }
        final int[][] prevWordCodePointArrays =
                new int[ngramContext.getPrevWordCount()][];
        final boolean[] isBeginningOfSentenceArray = new boolean[ngramContext.getPrevWordCount()];
        ngramContext.outputToArray(prevWordCodePointArrays, isBeginningOfSentenceArray);
        final int[] codePoints = CodePointUtils.toCodePointArray(word);
        return getNgramProbabilityKikaNative(mNativeDict, prevWordCodePointArrays,
                isBeginningOfSentenceArray, codePoints);
    }

    /**
     * Returns an empty string when the dictionary is closed; otherwise the query string goes
     * unchanged to the selected engine.
     */
    public String getPropertyForTests(final String query) {
        if (!isAvailable()) {
            return "";
        }
        if (EngineSettings.isKikaEngine()) {
            return getPropertyKikaNative(mNativeDict, query);
        }
        return getPropertyNative(mNativeDict, query);
    }

    public int getFormatVersion() {
        return getFormatVersionKikaNative(mNativeDict);
    }

    /**
     * Returns null when the dictionary is closed. The native side reports the header size, the
     * version and the attributes as parallel code-point lists, and these are paired by index into
     * a map where a repeated key keeps its last value. Historical info is flagged only when
     * HAS_HISTORICAL_INFO is exactly "1"; an absent key or any other value gives false.
     */
    public DictionaryHeader getHeader() throws UnsupportedFormatException {
        if (mNativeDict == 0) {
            return null;
        }
        final int[] outSize = new int[1];
        final int[] outVersion = new int[1];
        final java.util.ArrayList<int[]> outAttrKeys = new java.util.ArrayList<>();
        final ArrayList<int[]> outAttrValues = new java.util.ArrayList<>();
        getHeaderInfoKikaNative(mNativeDict, outSize, outVersion, outAttrKeys, outAttrValues);
        final HashMap<String, String> attributes = new HashMap<>();
        for (int i = 0; i < outAttrKeys.size(); ++i) {
            attributes.put(CodePointUtils.codePointArrayToString(outAttrKeys.get(i)),
                    CodePointUtils.codePointArrayToString(outAttrValues.get(i)));
        }
        final boolean hasHistoricalInfo =
                "1".equals(attributes.get("HAS_HISTORICAL_INFO"));
        final FormatSpecNew.DictionaryOptions options = new FormatSpecNew.DictionaryOptions(attributes);
        final FormatSpecNew.FormatOptions formatOptions =
                new FormatSpecNew.FormatOptions(outVersion[0], hasHistoricalInfo);
        return new DictionaryHeader(outSize[0], options, formatOptions);
    }

    /**
     * Returns only the last path element, so "/data/dicts/main.dict" gives "main.dict", or null
     * when no path was set.
     */
    public String getDictName() {
        if (mDictFilePath != null) {
            return new File(mDictFilePath).getName();
        }
        return null;
    }

    /**
     * The length passed at construction, not the current file size; it is 0 for the on-memory
     * constructor.
     */
    public long getDictSize() {
        return mDictSize;
    }

    /**
     * Returns false for a closed dictionary. Details are logged only when the native check reports
     * corruption.
     */
    public boolean isCorrupted() {
        if (!isAvailable()) {
            return false;
        }
        if (!isCorruptedKikaNative(mNativeDict)) {
            return false;
        }
        Log.e(TAG, "BinaryDictionary (" + mDictFilePath + ") is corrupted.");
        Log.e(TAG, "locale: " + mLocale);
        Log.e(TAG, "dict size: " + mDictSize);
        Log.e(TAG, "updatable: " + mIsUpdatable);
        return true;
    }

    /**
     * Decodes the first size result slots from the session buffers, skipping empty slots and words
     * containing a space. Unlike the older methods, the type is passed whole rather than masked to
     * its low byte.
     */
    private void collectLatinIme(float languageWeight,
            final DicTraverseSession session,
            ArrayList<SuggestionList.CandidateItem> suggestionList,
            int size) {
        String word;
        int len;
        for (int i = 0; i < size; i++) {
            int start = i * MAX_WORD_LENGTH;
            len = 0;
            while (len < MAX_WORD_LENGTH && session.outputCodePoints[start + len] != 0) {
                ++len;
            }
            if (len > 0) {
                word = new String(session.outputCodePoints, start, len);
                if (!word.contains(" ")) { // not add if candidate include space.
                    // The score is the raw value times the language weight, truncated toward zero.
                    // For example, 1200 * 0.5 gives 600. The kind comes from outputTypes, the space
                    // index from outputSpaceIndices, and the shared auto-commit confidence from
                    // outputAutoCommitConfidence[0].
                    suggestionList.add(new SuggestionList.CandidateItem(word,
                            "",
                            (int) (session.outputScores[i] * languageWeight),
                            session.outputTypes[i],
                            this,
                            session.outputSpaceIndices[i],
                            session.outputAutoCommitConfidence[0]));
                }
            }
        }
    }

    /**
     * Creates a session the first time a sessionId is seen, under the lock of the selected
     * family's cache, using the handle and size current at that moment. Later calls return the
     * cached instance until close() clears the cache.
     */
    private DicTraverseSession getTraverseSession(final int sessionId) {
        if (EngineSettings.isKikaEngine()) {
            synchronized (mDicTraverseSessionsKika) {
                DicTraverseSession session = mDicTraverseSessionsKika.get(sessionId);
                if (session == null) {
                    session = mDicTraverseSessionsKika.get(sessionId);
                    if (session == null) {
                        session = new DicTraverseSession(mLocale, mNativeDict, mDictSize);
                        mDicTraverseSessionsKika.put(sessionId, session);
                    }
                }
                return session;
            }
        }
        synchronized (mDicTraverseSessions) {
            DicTraverseSession session = mDicTraverseSessions.get(sessionId);
            if (session == null) {
                session = mDicTraverseSessions.get(sessionId);
                if (session == null) {
                    session = new DicTraverseSession(mLocale, mNativeDict, mDictSize);
                    mDicTraverseSessions.put(sessionId, session);
                }
            }
            return session;
        }
    }

}
