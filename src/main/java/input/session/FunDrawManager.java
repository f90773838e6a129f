/*
 * Accumulates keyboard startup and key-handling timings in one synchronized singleton and writes
 * them as a single log line on flush. The first-draw delay is measured from onStartInputView to
 * the next onFunViewDrawn, and onFinishInputView disarms that measurement. Key timings, the static
 * counters and the numbered slots add up until flush. flush clears them whether or not it logged,
 * while the startup figures and first-draw delay carry over into later flushes.
 */
package input.session;

import android.os.SystemClock;
import android.util.SparseArray;

import utils.Logger2;

/**
 * Collects timings of the keyboard's input sessions (creation, first draw of the fun view, key
 * handling) and logs them when flushed.
 */
public class FunDrawManager {
    private static final String TAG = Logger2.makeTag("FunDraw");
    private static final FunDrawManager sInstance = new FunDrawManager();

    /**
     * Public static counters live outside the synchronized methods; flush logs them and zeroes
     * them.
     */
    public static int keyPressCount;
    public static int composingCount;

    private long mInitCost;
    private int mCreateDuration;
    private int mCreateInputViewDuration;
    private long mCreateInputViewStart;
    private long mStartInputViewDuration;
    private long mStartInputViewTime;
    /**
     * -1 means no first draw has been measured since the last onStartInputView, and it is logged
     * as -1.
     */
    private long mFirstFunDrawDuration = -1;
    private long mEmojiKeyTime;
    private int mEmojiKeyCount;
    private long mKeyTime;
    private int mKeyCount;
    private final SparseArray<Long> mDurations = new SparseArray<>();

    public static FunDrawManager getInstance() {
        return sInstance;
    }

    public synchronized void recordInitCost(long cost) {
        mInitCost = cost;
    }

    public synchronized void recordCreateDuration(int duration) {
        mCreateDuration = duration;
    }

    public synchronized void markCreateInputViewStart() {
        mCreateInputViewStart = SystemClock.elapsedRealtime();
    }

    public synchronized void recordCreateInputViewDuration(int duration) {
        mCreateInputViewDuration = duration;
    }

    public synchronized void recordStartInputViewDuration(long duration) {
        mStartInputViewDuration = duration;
    }

    public synchronized void onStartInputView() {
        mStartInputViewTime = SystemClock.elapsedRealtime();
        mFirstFunDrawDuration = -1;
    }

    /** The first draw of the fun view after the input view started. */
    public synchronized void onFunViewDrawn() {
        // Only the first draw after a start counts, and a zero start time (before any start, or
        // after onFinishInputView) stops draws outside a shown input view from being measured.
        if (mFirstFunDrawDuration < 0 && mStartInputViewTime > 0) {
            mFirstFunDrawDuration = SystemClock.elapsedRealtime() - mStartInputViewTime;
        }
    }

    public synchronized void onFinishInputView() {
        mStartInputViewTime = 0;
    }

    /** start is the SystemClock.elapsedRealtime() when the key was pressed. */
    public synchronized void recordKeyTiming(boolean isEmoji, int code, long start) {
        // start must come from the same elapsedRealtime clock: pressed at 1000 and recorded at
        // 1012 adds 12 ms and one count.
        long elapsed = SystemClock.elapsedRealtime() - start;
        if (isEmoji) {
            mEmojiKeyTime += elapsed;
            mEmojiKeyCount++;
        } else {
            mKeyTime += elapsed;
            mKeyCount++;
        }
    }

    /** Adds elapsed milliseconds to the numbered slot. */
    public synchronized void recordDuration(int slot, long elapsed) {
        // A missing slot starts at 0, so recordDuration(3, 5) twice leaves slot 3 at 10 until
        // flush.
        mDurations.put(slot, mDurations.get(slot, 0L) + elapsed);
    }

    /** Logs what was collected since the last flush and starts over. */
    public synchronized void flush() {
        if (Logger2.isLoggable(TAG)) {
            StringBuilder builder = new StringBuilder()
                    .append("init=").append(mInitCost)
                    .append(" create=").append(mCreateDuration)
                    .append(" createInputView=").append(mCreateInputViewDuration)
                    .append(" startInputView=").append(mStartInputViewDuration)
                    .append(" firstFunDraw=").append(mFirstFunDrawDuration)
                    .append(" keys=").append(mKeyCount).append('/').append(mKeyTime)
                    .append(" emojiKeys=").append(mEmojiKeyCount).append('/').append(mEmojiKeyTime)
                    .append(" presses=").append(keyPressCount)
                    .append(" composing=").append(composingCount);
            // SparseArray keeps its keys in ascending order, so the slots appear sorted.
            for (int i = 0; i < mDurations.size(); i++) {
                builder.append(" slot").append(mDurations.keyAt(i)).append('=').append(mDurations.valueAt(i));
            }
            Logger2.log(TAG, builder.toString());
        }
        // Totals reset even when nothing was logged, so each log covers only one flush period.
        mKeyTime = 0;
        mKeyCount = 0;
        mEmojiKeyTime = 0;
        mEmojiKeyCount = 0;
        keyPressCount = 0;
        composingCount = 0;
        mDurations.clear();
    }
}
