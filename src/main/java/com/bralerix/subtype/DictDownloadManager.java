/*
 * Checks a server for newer dictionaries for the user's languages and downloads them, with several
 * throttles that limit traffic. At most once per 8 hours, refreshDictInfo collects locales on a
 * background worker and calls fetchDictInfo for three engine types per locale. fetchDictInfo stops
 * after more than three errors in an 8-hour window. requestDictInfo builds a Retrofit call
 * carrying the local dictionary version and posts it to the app handler, where
 * fetchDictInfoInternal also applies a per-URL max-age taken from Cache-Control. A newer version
 * goes to the caller's callback or, if there is none, straight to download, which enqueues a task
 * unless one for the same URL already has status 2.
 */
package com.bralerix.subtype;

import android.text.TextUtils;
import android.util.Log;

import com.zalrara.modulesystem.workman.WorkMan;
import com.zalrara.modulesystem.workman.WorkMode;
import com.bralerix.application.AppHolder;
import com.bralerix.model.app.DictDownloadData;
import com.bralerix.model.app.DictDownloadInfo;
import com.bralerix.model.app.DictLocalInfo;
import com.bralerix.model.app.ResultData;
import com.bralerix.request.RequestManager;

import config.FeatureFlags;
import dict.DictPaths;
import dict.DictStorage;
import downloader.DownloadListener;
import downloader.DownloadTask;
import downloader.Downloader;
import engine.EngineSettings;
import utils.Logger2;
import log.LogService;
import kh.ServiceLocator;
import kh.ServiceType;
import locales.IoUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DictDownloadManager {
    /**
     * Eager singleton. The public constructor still allows separate instances, each with its own
     * counters and maps.
     */
    private static DictDownloadManager instance = new DictDownloadManager();
    /**
     * Per-URL wait in milliseconds, parsed from the first Cache-Control directive of a response.
     */
    private Map<String, Long> cacheMaxAges;
    /**
     * Failures reported by DictDownloadCallback since lastDownloadTime. Reset when that 8-hour
     * window rolls over.
     */
    private int downloadCount;
    /**
     * Info responses with no body or a nonzero error code since lastFetchTime. Reset when that
     * window rolls over.
     */
    private int errorCount;
    private long lastDownloadTime;
    private long lastFetchTime;
    /**
     * Wall-clock time of the last request sent for each URL, compared against cacheMaxAges.
     */
    private Map<String, Long> lastRequestTimes;
    private long lastUpdateCheckTime;

    /**
     * onFailure receives 0 when no download is needed or the request was throttled, and 1 when the
     * request failed or returned no body.
     */
    public interface DictInfoCallback {
        void onFailure(int reason);

        void onSuccess(DictDownloadData dictDownloadData);
    }

    public DictDownloadManager() {
        this.errorCount = 0;
        this.lastFetchTime = 0L;
        this.lastRequestTimes = new HashMap<>();
        this.cacheMaxAges = new HashMap<>();
        this.downloadCount = 0;
        this.lastDownloadTime = 0L;
        this.lastUpdateCheckTime = 0L;
    }

    public static DictDownloadManager getInstance() {
        return instance;
    }

    /**
     * Stops the dictionary downloads that are waiting or running.
     */
    public void cancel() {
        Downloader.getInstance().cancelAll();
    }

    public void incrementDownloadCount() {
        this.downloadCount++;
    }

    public void refreshDictInfo() {
        // Checks at most once every 8 hours
        if (Math.abs(System.currentTimeMillis() - this.lastUpdateCheckTime) > 28800000L) {
            // Set before the work is submitted, so a check that fails still blocks the next one
            // for 8 hours.
            this.lastUpdateCheckTime = System.currentTimeMillis();
            WorkMan.getInstance().obtain(Void.class)
                .submit(WorkMode.BigIO(), new WorkMan.WorkSubmitCallback<Class<Void>>() {
                @Override
                public void done(Class<Void> voidClass) {
                    // A set, so a locale reached through several subtypes or languages is queried
                    // only once per engine type.
                    Set<String> langs = new HashSet<>();
                    // The active-subtype scan is skipped until the container is initialized.
                    if (SubtypeContainer.isInitialized()) {
                        for (Subtype subtype : SubtypeContainer.getInstance().getActiveSubtypes()) {
                            if (subtype.getLocale() != null) {
                                langs.add(subtype.getLocale());
                                Subtype resolved = SubtypeContainer.getInstance().resolveSubtype(subtype);
                                // When resolveSubtype returns a different object, that object's
                                // locale is queued as well as the original one.
                                if (resolved != subtype) {
                                    if (!FeatureFlags.isRelease) {
                                        Log.e("DictDownload", "langs enabledSubtypeLocale = " + resolved.getLocale());
                                    }
                                    langs.add(resolved.getLocale());
                                }
                            }
                        }
                    }
                    for (String lang : SubtypeContainer.getInstance().getActiveLanguages()) {
                        langs.add(lang);
                        if (!FeatureFlags.isRelease) {
                            Log.e("DictDownload", "langs added = " + lang);
                        }
                    }
                    if (!FeatureFlags.isRelease) {
                        Log.e("DictDownload", "langs = " + langs);
                    }
                    for (String locale : langs) {
                        // Each locale is checked for its own engine type and for the fixed types
                        // 101 and 3, all with dict type 0.
                        DictDownloadManager.this.fetchDictInfo(EngineSettings.getEngineType(locale), 0, locale);
                        DictDownloadManager.this.fetchDictInfo(101, 0, locale);
                        DictDownloadManager.this.fetchDictInfo(3, 0, locale);
                    }
                }
              });
        }
    }

    public void fetchDictInfo(final int engineType, final int dictType, final String locale) {
        long currentTimeMillis = System.currentTimeMillis();
        // 28800000 ms is 8 hours. When the window has passed, the error count resets. Inside the
        // window, four or more errors block every fetch until it ends. lastFetchTime starts at 0,
        // so the first call always opens a window.
        if (currentTimeMillis - this.lastFetchTime >= 28800000L) {
            this.lastFetchTime = currentTimeMillis;
            this.errorCount = 0;
        } else if (this.errorCount > 3) {
            return;
        }
        // With no callback, a newer dictionary is downloaded straight away.
        requestDictInfo(engineType, dictType, locale, null);
    }


    public void download(DictDownloadData data, DownloadListener[] listeners) {
        downloadInternal(data, listeners, false);
    }


    public void downloadInternal(DictDownloadData data, DownloadListener[] listeners, boolean isTest) {
        // Test downloads bypass both the throttle and its window bookkeeping.
        if (!isTest) {
            long currentTimeMillis = System.currentTimeMillis();
            if (currentTimeMillis - this.lastDownloadTime >= 28800000L) {
                this.lastDownloadTime = currentTimeMillis;
                this.downloadCount = 0;
            } else if (this.downloadCount > 3 && listeners == null) {
                return;
            }
        }
        DictDownloadInfo dictInfo = data.dictInfo;
        DownloadTask oldTask = Downloader.getInstance().findTask(dictInfo.downloadUrl);
        // A task already tracked for this URL with status 2 is left alone, so a repeated call does
        // not add a second one.
        if (oldTask != null && oldTask.getState().getStatus() == 2) {
            return;
        }
        String path = DictPaths.getDownloadPath(AppHolder.getInstance().getContext(), data);
        DownloadTask task = Downloader.getInstance().createTask(dictInfo.downloadUrl, path);
        // Listeners from the caller replace the default callback. In that case no
        // DictDownloadCallback runs, so there is no failure counting, analytics or processing
        // step.
        if (listeners != null && listeners.length != 0) {
            for (DownloadListener listener : listeners) {
                task.addListener(listener);
            }
        } else {
            task.addListener(new DictDownloadCallback(data));
        }
        Downloader.getInstance().enqueue(task);
    }


    public void requestDictInfo(final int engineType, final int dictType, final String locale, final DictInfoCallback callback) {
        int localDictVersion = 0;
        if (Logger2.isLoggable("DictDownload")) {
            Log.v("DictDownload", String.format("fetchDictInfo : engine type : %d , dict type is %d, locale is %s ", Integer.valueOf(engineType), Integer.valueOf(dictType), locale));
        }
        int isAbTest = ((LogService) ServiceLocator.getService(ServiceType.SERVICE_LOG)).isEnabled("ab_dictionary") ? 1 : 0;
        final int pmEngineType = EngineSettings.toPmEngineType(engineType);
        // The lookup uses the normalized locale, while the request sends the locale as given.
        DictLocalInfo info = DictStorage.getLocalDictInfo(AppHolder.getInstance().getContext(), engineType, dictType, IoUtils.normalizeLocale(locale));
        String localUsingLocale;
        int isABTestDict;
        // Without a local dictionary, version 0 is sent, so any server version above 0 counts as
        // newer.
        if (info != null) {
            Logger2.debug("DictDownload", info.toString());
            localUsingLocale = info.usingLocale;
            localDictVersion = info.version;
            isABTestDict = info.isABTestDict;
        } else {
            localUsingLocale = locale;
            isABTestDict = 0;
        }
        final int localVersion = localDictVersion;
        final Call<ResultData<DictDownloadData>> connector = RequestManager.getInstance().getApiService().checkDictUpdate(locale, localUsingLocale, localDictVersion, engineType, pmEngineType, dictType, isAbTest, isABTestDict, 6);
        // The call is only built here. The throttle check and the start of the request run on the
        // app handler's thread, not on the caller's.
        AppHolder.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                fetchDictInfoInternal(connector, callback, localVersion);
            }
        });
    }

    private void fetchDictInfoInternal(Call<ResultData<DictDownloadData>> connector, final DictInfoCallback callback, final int localVersion) {
        // The request URL is the key for both throttle maps.
        String url = connector.request().url().toString();
        long currentTime = System.currentTimeMillis();
        // Skip the request while the cached max-age for this URL has not expired
        if (this.lastRequestTimes.containsKey(url) && this.cacheMaxAges.containsKey(url)) {
            Long lastTime = this.lastRequestTimes.get(url);
            // Example: max-age=3600 is stored as 3600000 ms, so a second request 10 minutes later
            // is dropped and reports onFailure(0).
            if (lastTime != null && currentTime - lastTime.longValue() < this.cacheMaxAges.get(url).longValue()) {
                if (callback != null) {
                    callback.onFailure(0);
                    return;
                }
                return;
            }
        }
        // Recorded before any response arrives, so a request that fails still starts the wait if a
        // max-age was stored earlier.
        this.lastRequestTimes.put(url, Long.valueOf(currentTime));
        if (!FeatureFlags.isRelease) {
            Log.e("DictDownload", "url: " + connector.request().url().toString());
        }
        connector.enqueue(new Callback<ResultData<DictDownloadData>>() {
            @Override // retrofit2.Callback
            public void onResponse(Call<ResultData<DictDownloadData>> call, Response<ResultData<DictDownloadData>> response) {
                if (response == null || response.body() == null) {
                    // A missing body counts toward fetchDictInfo's error limit, while a transport
                    // failure in onFailure below does not.
                    DictDownloadManager.this.errorCount++;
                    if (callback != null) {
                        callback.onFailure(1);
                        return;
                    }
                    return;
                }
                // A nonzero server error code is counted, but the body's data is still examined.
                if (response.body().errorCode != 0) {
                    DictDownloadManager.this.errorCount++;
                }
                DictDownloadData downData = response.body().data;
                // No download unless the server sets needDown to 1 and offers a version strictly
                // above the local one. For example, local 5 and server 5 give onFailure(0).
                if (downData == null || downData.needDown != 1 || downData.dictInfo == null || downData.dictInfo.version <= localVersion) {
                    if (callback != null) {
                        callback.onFailure(0);
                        return;
                    }
                } else {
                    if (!FeatureFlags.isRelease) {
                        Log.v("DictDownload", " fetchDictInfoInternal " + downData.toDownLocale + " " + downData.dictInfo.engineType + " " + downData.dictInfo.dictType + " " + downData.dictInfo.downloadUrl);
                    }
                    if (callback != null) {
                        // Returning here with a callback also skips the Cache-Control parsing
                        // below, so requests that carry a callback never record a max-age.
                        callback.onSuccess(downData);
                        return;
                    }
                    DictDownloadManager.this.download(downData, null);
                }
                // Remember the server's max-age to throttle repeated requests
                try {
                    // Only the first directive is read and split on '='. For example,
                    // "max-age=600, public" stores 600000 ms, while "no-cache, max-age=600" stores
                    // nothing.
                    String cacheControl = response.headers().get("Cache-Control");
                    if (!TextUtils.isEmpty(cacheControl)) {
                        String[] directives = cacheControl.split(",");
                        if (directives.length > 0) {
                            String firstDirective = directives[0];
                            if (!TextUtils.isEmpty(firstDirective)) {
                                String[] keyValue = firstDirective.split("=");
                                if (keyValue.length > 1) {
                                    // A non-numeric value throws NumberFormatException, which the
                                    // catch swallows, so any earlier max-age for the URL is kept.
                                    DictDownloadManager.this.cacheMaxAges.put(call.request().url().toString(), Long.valueOf(Long.parseLong(keyValue[1].trim()) * 1000L));
                                }
                            }
                        }
                    }
                } catch (Exception ignore) {
                }
            }

            @Override // retrofit2.Callback
            public void onFailure(Call<ResultData<DictDownloadData>> call, Throwable t) {
                if (callback != null) {
                    callback.onFailure(1);
                }
            }
        });
    }

}
