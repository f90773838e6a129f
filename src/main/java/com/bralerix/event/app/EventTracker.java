/*
 * Builds analytics events and sends them to the log service from ServiceLocator; track() sends to
 * AnalyticsManager instead. Depending on the path, the event's Bundle gets the caller's extras,
 * the static sourceName, experiment flags from RemoteConfig keyed "f_" plus the experiment key,
 * and the common keyboard, zone and clock params. Activity and fragment page views are timed
 * through one static map: a start call stores an elapsedRealtime stamp, and the matching end or
 * hide call removes it and reports the difference as "t". ApiInterceptor times OkHttp calls and
 * logs them through the same path.
 */
package com.bralerix.event.app;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import utils.Logger2;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import log.LogService;

import kh.ServiceLocator;
import kh.ServiceType;

import config.FeatureFlags;

import remoteconfig.ExperimentParams;
import va.RemoteConfig;

import onehand.OneHandConfig;

import tracking.PageViewTracker;

import core.AnalyticsManager;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class EventTracker {
    /**
     * Start stamps in ms from SystemClock.elapsedRealtime(), keyed "activity_<name>" or
     * "fragment_activity_<name>" so an activity and a fragment with the same name don't collide;
     * an entry lives until the matching end or hide call removes it.
     */
    private static final Map<String, Long> activityStartTimes = new HashMap();
    /**
     * Sent as "kb_lang" with the common params; it holds the literal text "null" until a caller
     * sets it.
     */
    public static String keyboardLanguage = "null";
    public static String pageName = "";
    /**
     * When non-empty, logEventWithParam adds it as "source", and so does logEventWithExtras unless
     * the extras already hold one; the realtime path never adds it.
     */
    public static String sourceName = "";

    public static void logEvent(Context context, String layout, String item, String operateType) {
        logEventWithParam(context, layout, item, operateType, null, null);
    }

    /**
     * extraKey/extraValue become one extra pair, added only when extraValue is non-null. Common
     * params are added after it, so an extraKey equal to a common key is overwritten.
     */
    public static void logEventWithParam(Context context, String layout, String item, String operateType, String extraKey, String extraValue) {
        Bundle bundle = new Bundle();
        if (extraValue != null) {
            bundle.putString(extraKey, extraValue);
        }
        if (!TextUtils.isEmpty(sourceName)) {
            bundle.putString("source", sourceName);
        }
        // Experiment flags are added after this, inside the log call, so an extraKey starting with
        // "f_" that matches an experiment is replaced by the flag value.
        addCommonParams(bundle);
        if (!FeatureFlags.isRelease) {
            Log.d("trackerLog", "Layout " + layout + " item " + item + " operateType " + operateType);
        }
        ((LogService) ServiceLocator.get(ServiceType.SERVICE_LOG)).log(layout, item, operateType, addExperimentParams(layout, item, bundle));
    }

    /**
     * Overwrites four keys in the given bundle: "kl" as "true" or "false" by whether the
     * OneHandConfig mode equals 2, "kb_lang", the zone offset in whole hours, and the wall-clock
     * time in Unix seconds.
     */
    private static void addCommonParams(@NonNull Bundle bundle) {
        bundle.putString("kl", String.valueOf(OneHandConfig.getInstance().getMode() == 2));
        bundle.putString("kb_lang", keyboardLanguage);
        // getRawOffset ignores daylight saving, and the hour conversion truncates toward zero:
        // +5:30 (19,800,000 ms) gives "5", and -3:30 gives "-3".
        bundle.putString("kb_time_zone", String.valueOf(TimeUnit.HOURS.convert(TimeZone.getDefault().getRawOffset(), TimeUnit.MILLISECONDS)));
        bundle.putString("kb_current_time", String.valueOf(System.currentTimeMillis() / 1000));
    }

    /**
     * A null bundle is replaced by a new one, and the bundle written to is returned. Each
     * experiment for this layout and item becomes "f_" + key, with "1" used when the value is null
     * or empty: key "x" with value "b" gives f_x=b, and with value "" gives f_x=1. A null set adds
     * nothing.
     */
    public static Bundle addExperimentParams(String layout, String item, Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        Set<ExperimentParams.Experiment> experiments = RemoteConfig.getInstance().getExperiments(layout, item);
        if (experiments != null) {
            for (ExperimentParams.Experiment experiment : experiments) {
                if (TextUtils.isEmpty(experiment.getValue())) {
                    bundle.putString("f_" + experiment.getKey(), "1");
                } else {
                    bundle.putString("f_" + experiment.getKey(), experiment.getValue());
                }
            }
        }
        return bundle;
    }

    public static void resetSource() {
        sourceName = "";
    }

    public static void logEventSimple(Context context, String layout, String item, String operateType) {
        logEventWithExtras(context, layout, item, operateType, null);
    }

    /**
     * Writes into the given ExtraBundle: source, experiment flags and common params go into its
     * Bundle before logging, so a reused ExtraBundle keeps them unless cleared. Common params come
     * last, so a caller extra named "kl" or "kb_lang" is overwritten, while a caller "source" is
     * kept.
     */
    public static void logEventWithExtras(Context context, String layout, String item, String operateType, ExtraBundle extraBundle) {
        if (extraBundle == null) {
            extraBundle = createExtras();
        }
        if (!extraBundle.hasKey("source") && !TextUtils.isEmpty(sourceName)) {
            extraBundle.put("source", sourceName);
        }
        extraBundle.addExperiments(layout, item);
        addCommonParams(extraBundle.getBundle());
        // Runs after all params are added, so the debug line shows the full payload.
        if (!FeatureFlags.isRelease) {
            Log.d("trackerLog", "Layout " + layout + " item " + item + " operateType " + operateType + " extraBundle " + extraBundle.toString());
        }
        ((LogService) ServiceLocator.get(ServiceType.SERVICE_LOG)).log(layout, item, operateType, extraBundle.getBundle());
    }

    public static void logRealtimeEvent(Context context, String layout, String item, String operateType) {
        logRealtimeEventWithExtras(context, layout, item, operateType, null);
    }

    /**
     * Differs from logEventWithExtras by adding realtime_event=1 and never adding sourceName. The
     * debug line runs before the marker, experiments and common params are written, so it shows
     * only the caller's extras.
     */
    public static void logRealtimeEventWithExtras(Context context, String layout, String item, String operateType, ExtraBundle extraBundle) {
        if (extraBundle == null) {
            extraBundle = createExtras();
        }
        if (!FeatureFlags.isRelease) {
            Log.d("trackerLog", "Layout " + layout + " item " + item + " operateType " + operateType + " extraBundle " + extraBundle.toString());
        }
        extraBundle.put("realtime_event", "1");
        extraBundle.addExperiments(layout, item);
        addCommonParams(extraBundle.getBundle());
        ((LogService) ServiceLocator.get(ServiceType.SERVICE_LOG)).log(layout, item, operateType, extraBundle.getBundle());
    }

    /**
     * Chainable wrapper over a Bundle of string extras. The constructor keeps the Bundle it is
     * given, so writes made through put or the logging methods appear in the caller's Bundle.
     */
    public static class ExtraBundle {
        private final Bundle bundle;

        public boolean isEmpty() {
            return this.bundle.isEmpty();
        }

        public ExtraBundle() {
            this(new Bundle());
        }

        public ExtraBundle(@NonNull Bundle bundle) {
            this.bundle = bundle;
        }

        public ExtraBundle addExperiments(String layout, String item) {
            Set<ExperimentParams.Experiment> experiments = RemoteConfig.getInstance().getExperiments(layout, item);
            if (experiments != null) {
                for (ExperimentParams.Experiment experiment : experiments) {
                    if (TextUtils.isEmpty(experiment.getValue())) {
                        this.bundle.putString("f_" + experiment.getKey(), "1");
                    } else {
                        this.bundle.putString("f_" + experiment.getKey(), experiment.getValue());
                    }
                }
            }
            return this;
        }

        public Bundle getBundle() {
            return this.bundle;
        }

        /**
         * Also removes the params the logging methods added, so the wrapper can be reused for a
         * new event.
         */
        public void clear() {
            this.bundle.clear();
        }

        public boolean hasKey(@NonNull String key) {
            return this.bundle.containsKey(key);
        }

        public ExtraBundle put(@NonNull String key, @NonNull String value) {
            this.bundle.putString(key, value);
            return this;
        }

        @Override
        public String toString() {
            return "Extra{bundle=" + this.bundle + '}';
        }
    }

    public static ExtraBundle createExtras() {
        return new ExtraBundle();
    }

    /**
     * A second start before the end overwrites the stamp, so the duration counts from the latest
     * start.
     */
    public static void onActivityStart(@NonNull Context context, @NonNull String activityName) {
        activityStartTimes.put("activity_" + activityName, Long.valueOf(SystemClock.elapsedRealtime()));
    }

    /**
     * With no recorded start, the time is 0 and "t" is omitted. The start is removed, so a second
     * end without a new start also omits "t". realtime selects the realtime path with item
     * "activity_rt".
     */
    public static void onActivityEnd(@NonNull Context context, @NonNull String activityName, ExtraBundle extraBundle, boolean realtime) {
        long duration;
        String key = "activity_" + activityName;
        Map<String, Long> map = activityStartTimes;
        if (map.containsKey(key)) {
            // A start at 1,000 ms and an end at 4,500 ms give a duration of 3500, sent as
            // t="3500". elapsedRealtime is monotonic, so wall-clock changes don't affect it.
            duration = SystemClock.elapsedRealtime() - map.get(key).longValue();
            map.remove(key);
        } else {
            duration = 0;
        }
        if (extraBundle == null) {
            extraBundle = createExtras();
        }
        if (duration > 0) {
            extraBundle.put("t", String.valueOf(duration));
        }
        if (realtime) {
            logRealtimeEventWithExtras(context, activityName, "activity_rt", "pv", extraBundle);
        } else {
            logEventWithExtras(context, activityName, "activity", "pv", extraBundle);
        }
        // Runs after logging, so PageViewTracker receives the same Bundle, which already holds the
        // common params, the experiment flags and, on the realtime path, realtime_event. The page
        // name is activityName + "_activity".
        PageViewTracker.getInstance().report(activityName + "_activity", extraBundle.getBundle(), 2);
        if (Logger2.isEnabled("TRACK_PV")) {
            Log.v("TRACK_PV", String.format("Activity[%1$s] time[%2$s]", activityName, String.valueOf(duration)));
        }
    }

    /**
     * Reports only when onFragmentShow stored a start for fragmentName; otherwise it only writes a
     * debug line. activityName becomes the event's layout and fragmentName its item. The start is
     * removed, so each show pairs with one hide.
     */
    public static void onFragmentHide(@NonNull Context context, @NonNull String activityName, @NonNull String fragmentName, ExtraBundle extraBundle) {
        Map<String, Long> map = activityStartTimes;
        String key = String.format("fragment_activity_%1$s", fragmentName);
        if (map.containsKey(key)) {
            long duration = SystemClock.elapsedRealtime() - map.get(key).longValue();
            map.remove(key);
            if (duration > 0) {
                extraBundle.put("t", String.valueOf(duration));
            }
            // download_theme_direct=1 needs both the local flag and the remote string
            // "download_theme_directly" equal to "1"; the remote default "0" leaves it out.
            if (FeatureFlags.downloadThemeDirectly && "1".equals(RemoteConfig.getInstance().getString("download_theme_directly", "0"))) {
                extraBundle.put("download_theme_direct", "1");
            }
            logEventWithExtras(context, activityName, fragmentName, "pv", extraBundle);
            // PageViewTracker gets its own Bundle holding only t as a long, set even when the
            // duration is 0, unlike the string t in the logged extras.
            Bundle bundle = new Bundle();
            bundle.putLong("t", duration);
            PageViewTracker.getInstance().report(fragmentName + "_pv", bundle, 2);
            if (Logger2.isEnabled("TRACK_PV")) {
                Log.v("TRACK_PV", String.format("Fragment[%1$s] hide in Activity[%2$s] time[%3$s]", fragmentName, activityName, String.valueOf(duration)));
            }
        } else if (Logger2.isEnabled("TRACK_PV")) {
            Log.d("TRACK_PV", String.format("Fragment[%1$s] hide in Activity[%2$s] without start", fragmentName, activityName));
        }
    }

    /**
     * Null or empty names are ignored. The stamp is stored under "fragment_activity_<name>", the
     * key onFragmentHide looks up, and a repeated show replaces the earlier stamp.
     */
    public static void onFragmentShow(@NonNull String fragmentName) {
        if (TextUtils.isEmpty(fragmentName)) {
            return;
        }
        long elapsedRealtime = SystemClock.elapsedRealtime();
        if (Logger2.isEnabled("TRACK_PV")) {
            Log.v("TRACK_PV", String.format("Fragment[%1$s] show at time[%2$s]", fragmentName, String.valueOf(elapsedRealtime)));
        }
        activityStartTimes.put(String.format("fragment_activity_%1$s", fragmentName), Long.valueOf(elapsedRealtime));
    }

    /**
     * Shared instance for the track methods, which send to AnalyticsManager rather than the log
     * service.
     */
    private static final EventTracker sInstance = new EventTracker();

    public static EventTracker getInstance() {
        return sInstance;
    }

    /**
     * Sends one named event with the common params to analytics. priority is the event's
     * importance (2 for normal events).
     */
    public void track(String name, Bundle extras, int priority) {
        // A passed Bundle is written into, not copied. Only common params are added: no source and
        // no experiment flags.
        Bundle bundle = extras != null ? extras : new Bundle();
        addCommonParams(bundle);
        if (!FeatureFlags.isRelease) {
            Log.d("trackerLog", "Event " + name + " " + bundle);
        }
        AnalyticsManager.getInstance().logEvent(name, bundle, priority);
    }

    public void track(String name, int priority) {
        track(name, null, priority);
    }

    /** A theme's download was started from a page (source), by its key and name. */
    public static void logThemeDownload(Context context, String source, String key, String name) {
        // String.valueOf sends a null key or name as the text "null".
        logEventWithExtras(context, source, "download", "theme",
                createExtras().put("key", String.valueOf(key)).put("n", String.valueOf(name)));
    }

    /**
     * Reports each call of the named API: layout is the API name, item the path, and the extras
     * hold the answer's code ("failed" when none came) and the time taken in ms.
     */
    public static class ApiInterceptor implements Interceptor {
        private final String apiName;

        public ApiInterceptor(String apiName) {
            this.apiName = apiName;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // t covers the time until proceed returns or throws.
            long start = SystemClock.elapsedRealtime();
            // Stays "failed" when proceed throws. The finally block still logs the call, and then
            // the exception reaches the caller.
            String code = "failed";
            try {
                Response response = chain.proceed(request);
                code = String.valueOf(response.code());
                return response;
            } finally {
                ExtraBundle extras = createExtras()
                        .put("code", code)
                        .put("t", String.valueOf(SystemClock.elapsedRealtime() - start));
                // logEventWithExtras never reads its Context, so null is passed. The item is the
                // URL's encoded path without the query, e.g. "/a/b".
                logEventWithExtras(null, apiName, request.url().encodedPath(), "api", extras);
            }
        }
    }
}
