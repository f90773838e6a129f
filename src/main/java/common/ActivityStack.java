/*
 * Keeps a static list of open activities and a weak reference to the foreground one, with every
 * method holding the class lock. add skips null and duplicates. remove also clears the foreground
 * when it was that activity. finishAll copies and empties the list before finishing each activity
 * not already finishing, so remove calls made as those activities are destroyed find nothing left.
 */
package common;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's open screens (BaseActivity adds itself on create and removes itself on destroy) and
 * the one in the foreground.
 */
public final class ActivityStack {
    private static final List<Activity> sActivities = new ArrayList<>();
    /**
     * This field alone never keeps the activity alive; get() gives null when none is set or it was
     * collected.
     */
    private static WeakReference<Activity> sForeground = new WeakReference<>(null);

    private ActivityStack() {
    }

    public static synchronized void add(Activity activity) {
        if (activity != null && !sActivities.contains(activity)) {
            sActivities.add(activity);
        }
    }

    public static synchronized void remove(Activity activity) {
        sActivities.remove(activity);
        if (sForeground.get() == activity) {
            sForeground = new WeakReference<>(null);
        }
    }

    public static synchronized void setForeground(Activity activity) {
        sForeground = new WeakReference<>(activity);
    }

    public static synchronized void finishAll() {
        List<Activity> activities = new ArrayList<>(sActivities);
        sActivities.clear();
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
