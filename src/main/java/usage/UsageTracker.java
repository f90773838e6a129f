package usage;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import core.AnalyticsManager;
import input.session.FunDrawManager;

/**
 * Counts how the keyboard is used during a showing (keys pressed, words composed) and hands the
 * counts to analytics when the keyboard hides.
 */
public class UsageTracker {
    private static final UsageTracker sInstance = new UsageTracker();

    private final Map<String, Integer> mCounts = new HashMap<>();

    public static UsageTracker getInstance() {
        return sInstance;
    }

    public synchronized void count(String name) {
        Integer count = mCounts.get(name);
        mCounts.put(name, count == null ? 1 : count + 1);
    }

    public synchronized void flush() {
        Bundle params = new Bundle();
        for (Map.Entry<String, Integer> entry : mCounts.entrySet()) {
            params.putInt(entry.getKey(), entry.getValue());
        }
        mCounts.clear();
        params.putInt("key_press", FunDrawManager.keyPressCount);
        params.putInt("composing", FunDrawManager.composingCount);
        FunDrawManager.keyPressCount = 0;
        FunDrawManager.composingCount = 0;
        if (params.getInt("key_press") > 0 || params.size() > 2) {
            AnalyticsManager.getInstance().logEvent("keyboard_usage", params, 2);
        }
    }
}
