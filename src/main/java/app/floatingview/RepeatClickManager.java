/*
 * Drives a repeating click on an emoji: start stores a weak anchor view, the item and a listener,
 * sets running and posts clickTask on a main-looper Handler. Each clickTask run calls the
 * listener, shows the floating emoji panel at the anchor and reposts itself after the current
 * interval, while accelerateTask cuts that interval by 20 ms every 300 ms. After setRunning(false)
 * clears the flag, the next clickTask run resets the interval to 200 and drops the handler, item,
 * listener and anchor. Both tasks reach the shared state through getInstance.
 */
package app.floatingview;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;

import app.floatingpanel.FloatingEmojiPanel;

import event.FunEvent;

import helper.InputStateHelper;

import action.BoardAction;

import vg.EmojiItem;

public class RepeatClickManager {

    /**
     * Held weakly; once the view is collected, get returns null and attachToFloatingEmoji skips
     * the panel, though the listener is still called.
     */
    private WeakReference<View> anchorView;

    /**
     * Created in start and nulled by the stop branch of clickTask; both tasks return at once while
     * it is null.
     */
    private Handler handler;


    private EmojiItem target;

    private RepeatClickListener listener;

    private static volatile RepeatClickManager instance;

    // 初始间隔时间为200ms
    private long interval = 200;

    // 加速间隔时间为80ms
    private static final long ACCELERATED_INTERVAL = 80;

    // 递减间隔时间的步长
    private static final long INTERVAL_STEP = 20;

    // 初始连点状态为false（表示未开始）
    private AtomicBoolean running = new AtomicBoolean(false);

    // 点击次数计数器
    private AtomicInteger clickCount = new AtomicInteger(0);

    // 加速间隔任务
    private Runnable accelerateTask = new Runnable() {
        @Override
        public void run() {
            if (handler == null) {
                return;
            }
            // 逐步减少间隔时间
            long currentInterval = getInstance().getInterval();
            // Starting from 200, the interval goes 180, 160, 140, 120, 100 and then 80, where
            // reposting stops, so full speed is reached after six steps, about 1800 ms.
            if (currentInterval != ACCELERATED_INTERVAL) {
                // 如果间隔超过加速状态的时间，则递减间隔时间
                getInstance().setInterval(currentInterval - INTERVAL_STEP);
                handler.postDelayed(accelerateTask, 300); // 每300毫秒缩短间隔
            }
        }
    };

    // 点击任务（每次点击后会根据间隔再次调用自己）
    private Runnable clickTask = new Runnable() {
        @Override
        public void run() {
            if (handler == null) {
                return;
            }
            if (getInstance().isRunning()) {
                // 点击逻辑
                if (target != null && anchorView != null && listener != null) {
                    listener.onClick(target);
                    getInstance().attachToFloatingEmoji(anchorView.get());

                    // 继续执行下一次点击（根据当前间隔）
                    handler.postDelayed(clickTask, getInstance().getInterval());
                }
            } else {
                // Runs only on the first tick after running is cleared, restoring the 200 ms start
                // interval for the next start.
                getInstance().setInterval(200);
                handler.removeCallbacks(clickTask);
                handler = null;
                target = null;
                listener = null;
                if (anchorView != null) {
                    anchorView.clear();
                    anchorView = null;
                }
            }
        }
    };


    /**
     * Shows the floating emoji board and casts its panel to FloatingEmojiPanel; the click count
     * rises only when that panel exists.
     */
    private void attachToFloatingEmoji(View view) {
        if (view == null) {
            return;
        }
        final BoardAction boardTag = BoardAction.FLOATING_EMOJI;
        InputStateHelper.show(boardTag);
        FloatingEmojiPanel floatingPanel = (FloatingEmojiPanel) InputStateHelper.get(boardTag);
        if (floatingPanel != null) {
            incrementClickCount();
            floatingPanel.attachView(view);
        }
    }

    // 获取单例实例
    public static RepeatClickManager getInstance() {
        // Double-checked locking on a volatile field, so only one instance is created across
        // threads.
        if (instance == null) {
            synchronized (RepeatClickManager.class) {
                if (instance == null) {
                    instance = new RepeatClickManager();
                }
            }
        }
        return instance;
    }

    public int getClickCount() {
        return clickCount.get();
    }

    public long getInterval() {
        return interval;
    }

    // 增加点击次数
    public void incrementClickCount() {
        clickCount.incrementAndGet();
    }

    // 检查是否在运行
    public boolean isRunning() {
        return running != null && running.get();
    }

    public boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    // 设置运行状态
    public void setRunning(boolean running) {
        setRunningAndNotify(running, true);
    }

    /**
     * Stopping with notify also hides the floating emoji board and resets the click count; with
     * notify false only the flag changes and no state event is posted.
     */
    public void setRunningAndNotify(boolean running, boolean notify) {
        if (this.running != null) {
            this.running.set(running);
            if (!running && notify) {
                InputStateHelper.hide(BoardAction.FLOATING_EMOJI);
                clickCount.set(0);
            }
        }
        if (notify) {
            EventBus.getDefault().post(
                    new FunEvent(FunEvent.EventType.FLOATING_EMOJI_STATE_CHANGE));
        }
    }

    // 启动连点机制
    public void start(View anchorView, EmojiItem item, RepeatClickListener listener) {
        // A null listener is not rejected here, but clickTask then stops without calling anything.
        if (anchorView == null || item == null) {
            return;
        }
        if (this.anchorView != null) {
            this.anchorView.clear();
            this.anchorView = null;
        }
        this.anchorView = new WeakReference<>(anchorView);
        this.listener = listener;
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        this.target = item;
        getInstance().setRunning(true);
        // Removing pending callbacks first keeps a restart from running two click chains at once.
        handler.removeCallbacks(clickTask);
        handler.post(clickTask);

        // 启动加速任务
        if (getInstance().getInterval() != ACCELERATED_INTERVAL) {
            handler.postDelayed(accelerateTask, 300); // 300ms后开始加速
        }
    }

    public interface RepeatClickListener {
        void onClick(EmojiItem emojiItem);
    }
}
