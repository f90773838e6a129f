/*
 * Fetches pull messages from the server and records in shared preferences which message ids were
 * shown, which were pulled and when a message was last shown. checkAndPushMsg runs on an IO
 * worker. It starts the nested condition, request and result handlers, built in the constructor,
 * only when nothing was shown today and no stored message of type 7 is active. requestPullMsg
 * performs the HTTP call and saves a non-empty list payload. Both id lists are stored as
 * '#'-joined strings. hasShownId trims the shown ids to 20, addToHistory trims the pulled ids to
 * 50, and the pulled list is cached in memory after its first load.
 */
package com.bralerix.pushmsg;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import appinfo.ClientInfo;

import com.zalrara.modulesystem.workman.WorkMan;
import com.zalrara.modulesystem.workman.WorkMode;
import com.bralerix.application.AppHolder;
import com.bralerix.event.app.EventTracker;
import com.bralerix.request.RequestManager;

import pushdata.PushMessage;
import pushdata.PushMessageDao;
import pushdata.PushMessageManager;
import pushdata.TimeParser;

import util.DateUtils;
import utils.PreferenceUtils;

import pullchain.PullConditionHandler;
import pullchain.PullRequestHandler;
import pullchain.PullResultHandler;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Pulls push messages from the server and keeps track of the shown and pulled message ids.
 */

public class PullMsgManager {

    public interface PullMsgCallback {
        void onSuccess();

        void onError(Exception e);
    }

    /**
     * Once formatted and stripped of spaces, it gives year, month and day as one digit string.
     * That string is logged in the constructor and sent as the request's date parameter.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy MM dd");

    private final String shownTimeKey = "push_msg_has_shown_time";
    private final String shownIdsKey = "push_msg_has_shown_ids";
    private final String historyKey = "pull_msg_history";

    /**
     * Guards historyIds between appends in addToHistory and scans in isInHistory.
     */
    private final Object lock = new Object();
    /**
     * A stored timestamp of 0 means nothing was ever shown. Otherwise the last showing counts as
     * today when DateUtils reports zero days between it and now.
     */
    private boolean isShownToday(Context context) {
        long timeStamp = PreferenceUtils.getLong(context, shownTimeKey, 0L);
        if (timeStamp == 0L)
            return false;
        return DateUtils.daysBetween(new Date(timeStamp), new Date()) == 0;
    }

    /**
     * Pulled ids as strings; null until loadHistory first reads them from preferences.
     */
    private List<String> historyIds;

    private PullConditionHandler messageHandler;

    /**
     * The singleton is built on the first getInstance call, and its constructor also builds the
     * message handlers.
     */
    private static class InstanceHolder {
        static PullMsgManager instance = new PullMsgManager();
    }

    public static PullMsgManager getInstance() {
        return InstanceHolder.instance;
    }

    private PullMsgManager() {
        Log.d("pull", "time:" + dateFormat.format(new Date()).replaceAll(" ", ""));
        initMessageHandler();
    }

    /**
     * Loads only once, because later calls see a non-null list and return. An empty stored string
     * gives an empty list instead of the single empty entry that split would produce.
     */
    private void loadHistory(Context context) {
        if (historyIds != null)
            return;

        String historyStr = PreferenceUtils.getString(context, historyKey, "");
        if (TextUtils.isEmpty(historyStr)) {
            historyIds = new ArrayList<>();
            return;
        }
        historyIds = new ArrayList<>();
        for (String id : historyStr.split("#")) {
            historyIds.add(id);
        }
    }

    /**
     * True when the current time lies between the start and end of any stored message of type 7. A
     * null or empty query result counts as not active.
     */
    public boolean isInActivePeriod() {
        List<PushMessage> list = PushMessageDao.getInstance().queryByType(7);
        if (list == null || list.size() == 0)
            return false;

        long now = System.currentTimeMillis();

        for (PushMessage item : list) {
            long start = TimeParser.toMillis(item.startTime);
            long end = TimeParser.toEndMillis(item.endTime);
            if (now >= start && now <= end)
                return true;
        }
        return false;
    }

    /**
     * Compares each stored string with the decimal form of id, so 42 matches the entry "42".
     */
    public boolean isInHistory(Context context, int id) {
        loadHistory(context);
        synchronized (lock) {
            for (String item : historyIds) {
                if (item != null && item.equals(id + "")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Checks pubId against the untrimmed shown-id list. As a side effect, a list longer than 20 is
     * rewritten to its last 20 entries. An empty stored string splits into one empty entry, which
     * no number matches.
     */
    public boolean hasShownId(Context context, int pubId) {
        String idsString = PreferenceUtils.getString(context, shownIdsKey, "");
        String[] ids = idsString.split("#");
        boolean hasShown = false;
        for (String id : ids) {
            if (id.equals(pubId + "")) {
                hasShown = true;
                break;
            }
        }

        // Keep only the last 20 shown ids.
        if (ids.length > 20) {
            // With 23 ids the loop starts at index 3 and joins ids 3 to 22, putting '#' before
            // every id except the first.
            StringBuilder builder = new StringBuilder();
            for (int i = ids.length - 20; i < ids.length; i++) {
                builder.append(i == ids.length - 20 ? ids[i] : ("#" + ids[i]));
            }
            PreferenceUtils.putString(context, shownIdsKey, builder.toString());
        }
        return hasShown;
    }

    public void initMessageHandler() {
        messageHandler = new PullConditionHandler(AppHolder.getInstance().getContext(),
                new PullRequestHandler(AppHolder.getInstance().getContext(), new PullResultHandler(AppHolder.getInstance().getContext(), null)));
    }

    /**
     * Appends pubId without a duplicate check; trimming happens only at the next hasShownId call.
     * The analytics event depends on whether the id is in the pull history or came from a push.
     */
    public void recordShownId(Context context, int pubId) {
        String shownIdStr = PreferenceUtils.getString(context, shownIdsKey,"");
        PreferenceUtils.putString(context, shownIdsKey, TextUtils.isEmpty(shownIdStr) ? (pubId + "") : (shownIdStr + "#" + pubId));
        if (isInHistory(context, pubId)) {
            EventTracker.ExtraBundle labels = new EventTracker.ExtraBundle();
            labels.put("pubId", pubId + "");
            EventTracker.logEventWithExtras(context, "push_pull_msg", "pull", "show", labels);
            EventTracker.getInstance().track("pull_msg_show",labels.getBundle(),2);
        } else {
            EventTracker.logEventSimple(context, "push_pull_msg", "push", "show");
        }
    }

    public void recordShownTime(Context context) {
        PreferenceUtils.putLong(context, shownTimeKey, System.currentTimeMillis());
    }

    /**
     * The context is held weakly, so a collected context ends the IO work without doing anything.
     */
    public void checkAndPushMsg(final Context context) {
        WorkMan.getInstance().obtain(new WeakReference<>(context))
                .submit(WorkMode.IO(), new WorkMan.WorkSubmitCallback<WeakReference<Context>>() {
                    @Override
                    public void done(WeakReference<Context> result) {
                        Context localContext = result.get();
                        if (localContext == null)
                            return;
                        if (!isShownToday(localContext)) {
                            if (!PullMsgManager.this.isInActivePeriod()) {
                                PullMsgManager.this.messageHandler.handle();
                            }
                        }
                    }
                });
    }

    /**
     * Succeeds only when errorCode is 0 and data is a non-empty List, which is passed to
     * PushMessageManager. A network failure, a bad body and an exception while saving all end in
     * onError.
     */
    public void requestPullMsg(final PullMsgCallback callback) {

        EventTracker.logEventSimple(AppHolder.getInstance().getContext(), "pull_msg", "request", "event");
        EventTracker.getInstance().track("pull_msg_start_request",2);

        RequestManager.getInstance().getPullMsgApi().fetchPullMessages(dateFormat.format(new Date()).replaceAll(" ", ""),
                ClientInfo.getClientId(), "YOUR_APP_KEY", false).enqueue(new Callback<PullMsgData>() {
            @Override
            public void onFailure(Call<PullMsgData> call, Throwable t) {
                callback.onError(new Exception(t));
            }

            @Override
            public void onResponse(Call<PullMsgData> call, Response<PullMsgData> response) {
                Exception e;
                if (response == null || response.body() == null)
                    e = new Exception("no body");
                else {
                    PullMsgData body;
                    if (response.body().errorCode != 0
                            || response.body().data == null) {
                        e = new Exception("no body.data or ErrorCode not zero");
                    } else if (((body = response.body()).data != null) && (body.data instanceof List)) {
                        if (!((List) body.data).isEmpty()) {
                            try {
                                PushMessageManager.getInstance().savePulledMessages((List) body.data);
                                callback.onSuccess();
                            } catch (Exception exception) {
                                callback.onError(exception);
                            }
                            return;
                        } else
                            e = new Exception("no body.data or ErrorCode not zero");
                    } else
                        e = new Exception("no body.data or ErrorCode not zero");
                }

                callback.onError(e);
            }
        });
    }

    /**
     * Ignores non-positive ids and appends the id even if already present. The last 50 entries are
     * joined inside the lock and written outside it; for example, 52 ids give start 2 and store
     * indices 2 to 51. Only the stored string is trimmed, not the in-memory list.
     */
    public void addToHistory(Context context, int id) {
        if (id <= 0)
            return;

        loadHistory(context);
        StringBuilder builder = new StringBuilder();
        int start;
        synchronized (lock) {
            historyIds.add(id + "");
            // Keep only the last 50 pulled ids.
            if (historyIds.size() > 50)
                start = historyIds.size() - 50;
            else
                start = 0;
            for (int i = start; i < historyIds.size(); i++) {
                builder.append(i == start ? historyIds.get(i) : ("#" + historyIds.get(i)));
            }
        }
        PreferenceUtils.putString(context, historyKey, builder.toString());
    }
}
