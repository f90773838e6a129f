/*
 * Wraps one native dictionary-traversal session handle for as long as the object lives. The
 * constructor creates the handle from a locale string and a dictionary size, then initializes it
 * against a dictionary handle with no previous-word context. Every create, init and release call
 * picks one of two parallel sets of native entry points by reading the EngineSettings flag at call
 * time. Release zeroes the handle, so calling it again or from finalize does nothing. The public
 * arrays are fixed-size buffers owned by the session, and nothing here reads or writes them.
 */
package com.android.inputmethod.latin;

import com.android.inputmethod.latin.utils.JniUtils;

import engine.EngineSettings;
import utils.ErrorLogger;
import options.SuggestOptions;

import java.util.Locale;

/**
 * The session for traversing a dictionary. Holding instances for native library.
 */
public final class DicTraverseSession {

    static {
        // Runs once when the class is initialized, so the native library is loaded before any
        // native method below can be linked.
        JniUtils.loadNativeLibrary();
    }

    /**
     * Zero means no live native session: releaseNativeSession checks it and resets it.
     */
    private long mNativeSession;

    public final int[] wordBuffer = new int[48];

    public final int[][] prevWordCodePoints = new int[3][];
    public final int[][] mPrevCodePoints = new int[20][];
    public final int[] prevWordLengths = new int[20];
    public final boolean[] isBeginningOfSentence = new boolean[3];
    /**
     * One-element arrays serve as mutable holders for a single value.
     */
    public final int[] outputCount = new int[1];
    /**
     * 864 equals 18 × 48, the 18 slots of the score, space and type arrays times the 48-entry word
     * buffer.
     */
    public final int[] outputCodePoints = new int[864];
    public final int[] outputScores = new int[18];
    public final int[] outputSpaceIndices = new int[18];
    public final int[] outputTypes = new int[18];
    public final int[] outputAutoCommitConfidence = new int[1];
    public final float[] languageWeight =
            new float[1];

    public final SuggestOptions suggestOptions = new SuggestOptions();

    public DicTraverseSession(Locale locale, long dictionary, long dictSize) {
        // A null locale is passed on as an empty string, so the native call always gets a non-null
        // string.
        final String localeStr = locale != null ? locale.toString() : "";
        mNativeSession = createNativeSession(localeStr, dictSize);
        // The handle must already exist here, because init passes mNativeSession to the native
        // init.
        init(dictionary);
    }

    public void release() {
        releaseNativeSession();
    }

    public long getSession() {
        return mNativeSession;
    }

    public void init(long dictionary) {
        initSession(dictionary, null /* previousWord */, 0 /* previousWordLength */);
    }

    public void initSession(long dictionary,
            int[] previousWord, int previousWordLength) {
        if(EngineSettings.isKikaEngine()) {
            initDicTraverseSessionKikaNative(mNativeSession, dictionary,
                    previousWord, previousWordLength);
        } else {
            initDicTraverseSessionNative(mNativeSession, dictionary,
                    previousWord, previousWordLength);
        }
    }

    private void releaseNativeSession() {
        // The guard makes release idempotent and skips sessions that were never created.
        if (mNativeSession != 0) {
            try {
                if (EngineSettings.isKikaEngine()) {
                    releaseDicTraverseSessionKikaNative(mNativeSession);
                } else {
                    releaseDicTraverseSessionNative(mNativeSession);
                }
            } catch (Throwable t) {
                ErrorLogger.logError("DicTraverseSession",
                        "releaseDicTraverseSessionNative is failed: Don't know what is the reason, check it later", t);
            }
            // The handle is reset even after a failed release, so the same handle is never passed
            // to native release twice.
            mNativeSession = 0;
        }
    }

    private final long createNativeSession(String localeStr, long dictSize) {
        if (EngineSettings.isKikaEngine()) {
            return setDicTraverseSessionKikaNative(localeStr, dictSize);
        } else {
            return setDicTraverseSessionNative(localeStr, dictSize);
        }
    }

    private static native long setDicTraverseSessionNative(String localeStr, long dictSize);
    private static native long setDicTraverseSessionKikaNative(String localeStr, long dictSize);
    private static native void initDicTraverseSessionNative(long nativeDicTraverseSession,
            long dictionary, int[] previousWord, int previousWordLength);
    private static native void initDicTraverseSessionKikaNative(long nativeDicTraverseSession,
            long dictionary, int[] previousWord, int previousWordLength);
    private static native void releaseDicTraverseSessionNative(long nativeDicTraverseSession);
    private static native void releaseDicTraverseSessionKikaNative(long nativeDicTraverseSession);

    @Override
    protected void finalize() throws Throwable {
        try {
            // Frees the native session when the object is collected without an explicit release;
            // super.finalize still runs in the finally block.
            releaseNativeSession();
        } finally {
            super.finalize();
        }
    }
}
