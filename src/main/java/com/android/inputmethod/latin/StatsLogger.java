package com.android.inputmethod.latin;

import android.content.Context;
import android.os.SystemClock;

import com.bralerix.application.AppHolder;
import input.session.FunDrawManager;
import input.session.SessionTracker;
import suggestion.SuggestionList;
import jh.KeyboardSizeUtils;
import kh.ServiceLocator;
import kh.ServiceType;
import ug.CoreEvents;

/**
 * Static wrappers that pass keyboard events and timings to the usage trackers: key and emoji
 * clicks go to core events, counts and durations go to FunDrawManager, and event and status
 * records go to SessionTracker.
 */
public class StatsLogger {

    public static void flushEmojiStats() {
        SessionTracker.getInstance().flush();
    }

    /**
     * The click is recorded first with its group and section, then one of two counters is bumped:
     * emoji clicks or ordinary key strokes.
     */
    public static void recordKeyOrEmojiClick(boolean isEmoji, int primaryCode, int groupIndex, int sectionIndex) {
        CoreEvents.recordKeyClick(AppHolder.getInstance().getContext(), primaryCode, groupIndex, sectionIndex);
        Context context = AppHolder.getInstance().getContext();
        if (isEmoji) {
            CoreEvents.reportCount(context, "core_count_emoji_click");
        } else {
            CoreEvents.reportCount(context, "core_count_key_stroke");
        }
    }

    public static void countKeyPress(int primaryCode) {
        // Each call adds one to the shared static press counter, whatever the code.
        FunDrawManager.keyPressCount++;
    }

    public static void recordEvent(String type, String countryCode, String language) {
        SessionTracker.getInstance().logEvent(type, countryCode, language);
    }

    public static void recordStatus(String type, String countryCode, String language) {
        // The arguments are passed to logStatus in a different order: country code, language, then
        // type.
        SessionTracker.getInstance().logStatus(countryCode, language, type);
    }

    public static void noOpStart() {
    }

    public static void noOpEnd() {
    }

    public static void noOpLog(String funName) {
    }

    public static void recordKeyTiming(boolean isEmoji, int code, long start) {
        FunDrawManager.getInstance().recordKeyTiming(isEmoji, code, start);
    }

    public static void recordElapsedSinceStart(long start) {
        // start must come from SystemClock.elapsedRealtime, since the difference is in
        // milliseconds on that clock and is cut to an int.
        int elapsed = (int) (SystemClock.elapsedRealtime()-start);
        FunDrawManager.getInstance().recordDuration(6, elapsed);
    }

    public static void recordSuggestionCount(ComposerInput ci, SuggestionList sugList,
                                             int numPressed) {
        KeyboardSizeUtils settings = ServiceLocator.getService(ServiceType.SERVICE_SETTING);
        // The second operand needs isComposingWord, so the counter goes up only while a word is
        // being composed, whatever the autocorrect setting or suggestion list.
        if ((ci.isComposingWord() || !settings.isAutoCorrectOn() || sugList == SuggestionList.EMPTY)
                && ci.isComposingWord()) {
            FunDrawManager.composingCount += 1;
        }
    }
}
