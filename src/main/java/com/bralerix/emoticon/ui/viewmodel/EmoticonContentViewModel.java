/*
 * Publishes the pack's state through LiveData fields that the screen observes. onStart fills the
 * name, icon and emoticon list and works out whether the pack is ADDED, needs a DOWNLOAD, or can
 * be ADDed. downloadEmoticon starts the transfer, and downloadReceiver turns the service's
 * progress broadcasts into DOWNLOADING, then ADD or an error. The receiver is registered in
 * onStart and stays registered across onStop while a download runs; onCleared releases it.
 * onStart, downloadEmoticon and addEmoticon report dataError when there is no pack.
 */
package com.bralerix.emoticon.ui.viewmodel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bralerix.application.AppHolder;
import com.bralerix.inputmethod.keyboard.ui.model.EmoticonEntity;
import com.bralerix.service.DownloadService;

import java.io.File;
import java.util.ArrayList;

import app.download.state.DownloadState;
import emoticon.EmoticonRepository;
import hk.DeviceUtil;
import utils.ThemeFileUtils;

/**
 * One emoticon pack's screen: its name, icon and emoticons, and adding it to the keyboard. A
 * bundled pack is in the keyboard already; a remote pack first downloads its icon (kept in the
 * app's files, so the added pack shows it offline) through DownloadService, then is added to
 * EmoticonRepository, after which the screen hands over to the keyboard try screen.
 */
public class EmoticonContentViewModel extends ViewModel {
    private final EmoticonEntity entity;

    /**
     * Only ever set to true; each setValue notifies observers again, even when the value is
     * already true.
     */
    private final MutableLiveData<Boolean> dataError = new MutableLiveData<>();
    private final MutableLiveData<String> emoticonName = new MutableLiveData<>();
    private final MutableLiveData<String> emoticonIcon = new MutableLiveData<>();
    private final MutableLiveData<Integer> emoticonIconResId = new MutableLiveData<>();
    private final MutableLiveData<ArrayList<String>> emoticonList = new MutableLiveData<>();
    private final MutableLiveData<Integer> downloadingProgress = new MutableLiveData<>();
    private final MutableLiveData<DownloadState> emoticonStatus = new MutableLiveData<>();
    private final MutableLiveData<Boolean> exitContent = new MutableLiveData<>();

    /**
     * Whether downloadReceiver is registered, so it is registered and unregistered once each
     * across onStart, onStop and onCleared.
     */
    private boolean receiving;

    private final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts for other downloads are ignored; only the one whose url extra equals this
            // pack's icon url counts.
            if (entity == null || !TextUtils.equals(intent.getStringExtra("url"), entity.imgUrl)) {
                return;
            }
            // A missing code reads as 1, a failure; any non-zero code returns the state to
            // DOWNLOAD so the download can be started again.
            int code = intent.getIntExtra("code", 1);
            int progress = intent.getIntExtra("progress", 0);
            if (code != 0) {
                dataError.setValue(true);
                emoticonStatus.setValue(DownloadState.DOWNLOAD);
                return;
            }
            downloadingProgress.setValue(progress);
            // Progress of 100 or more ends the download: 100 switches the state to ADD, while 40
            // only moves the progress value.
            if (progress >= 100) {
                emoticonStatus.setValue(DownloadState.ADD);
            }
        }
    };

    public EmoticonContentViewModel(EmoticonEntity entity) {
        this.entity = entity;
    }

    private static Context context() {
        return AppHolder.getInstance().getContext();
    }

    /** Where a remote pack's icon is kept: emoticons/&lt;title&gt;.png in the app's files. */
    File iconFile() {
        return new File(ThemeFileUtils.getDir(context(), "emoticons"), entity.title + ".png");
    }

    /**
     * Only a remote pack with an icon url whose icon file is not yet on disk needs a download; a
     * bundled pack never does.
     */
    private boolean needsDownload() {
        return !entity.isResData && !TextUtils.isEmpty(entity.imgUrl) && !iconFile().isFile();
    }

    private DownloadState currentState() {
        // The lookup is by title, so another added pack with the same title also makes this one
        // show as ADDED.
        if (entity.isResData || EmoticonRepository.findEmoticon(entity.title) != null) {
            return DownloadState.ADDED;
        }
        // For example, a remote pack whose icon file exists is ADD; without the file it is
        // DOWNLOAD.
        return needsDownload() ? DownloadState.DOWNLOAD : DownloadState.ADD;
    }

    public void onStart() {
        if (entity == null) {
            dataError.setValue(true);
            return;
        }
        // onStart runs on each screen start, so the flag keeps the receiver from being registered
        // twice.
        if (!receiving) {
            LocalBroadcastManager.getInstance(context())
                    .registerReceiver(downloadReceiver, new IntentFilter("DownloadServiceAction"));
            receiving = true;
        }
        emoticonName.setValue(entity.title);
        if (entity.isResData) {
            emoticonIconResId.setValue(entity.resId);
        } else {
            emoticonIcon.setValue(entity.imgUrl);
        }
        // The list is copied, so the value handed to observers is not the entity's own list.
        emoticonList.setValue(entity.arr == null ? new ArrayList<>() : new ArrayList<>(entity.arr));
        // a download that finished while the screen was stopped shows as downloaded
        if (emoticonStatus.getValue() != DownloadState.DOWNLOADING || !needsDownload()) {
            emoticonStatus.setValue(currentState());
        }
    }

    /** Progress is not followed while the screen is stopped, unless a download is running; onStart reads the state again. */
    public void onStop() {
        if (receiving && emoticonStatus.getValue() != DownloadState.DOWNLOADING) {
            LocalBroadcastManager.getInstance(context()).unregisterReceiver(downloadReceiver);
            receiving = false;
        }
    }

    @Override
    protected void onCleared() {
        // Releases the receiver even when onStop kept it registered for a running download.
        if (receiving) {
            LocalBroadcastManager.getInstance(context()).unregisterReceiver(downloadReceiver);
            receiving = false;
        }
    }

    public void downloadEmoticon() {
        // Without a pack, an icon url or a network connection, nothing starts and the state stays
        // as it was.
        if (entity == null || TextUtils.isEmpty(entity.imgUrl) || !DeviceUtil.isNetworkConnected(context())) {
            dataError.setValue(true);
            return;
        }
        // DOWNLOADING is set before the service starts, so an onStop during the transfer keeps the
        // receiver registered.
        emoticonStatus.setValue(DownloadState.DOWNLOADING);
        downloadingProgress.setValue(0);
        // The icon is written to iconFile(), the same file that needsDownload and addEmoticon
        // check later.
        DownloadService.start(context(), entity.imgUrl, iconFile().getPath());
    }

    /** Adds the pack to the keyboard's emoticon categories, then the screen hands over to the try screen. */
    public void addEmoticon() {
        if (entity == null) {
            dataError.setValue(true);
            return;
        }
        // A new entity with its own copy of the list is stored, so the repository does not share
        // this screen's entity.
        EmoticonEntity added = new EmoticonEntity();
        added.title = entity.title;
        added.arr = entity.arr == null ? new ArrayList<>() : new ArrayList<>(entity.arr);
        added.isResData = entity.isResData;
        added.resId = entity.resId;
        // Without an icon file on disk, as for a bundled pack or one with an empty url, the url is
        // kept as it was given.
        added.imgUrl = iconFile().isFile() ? iconFile().getPath() : entity.imgUrl;
        EmoticonRepository.addEmoticon(added);
        emoticonStatus.setValue(DownloadState.ADDED);
        exitContent.setValue(true);
    }

    /**
     * The getters return the fields as read-only LiveData, so only this class sets their values.
     */
    public LiveData<Boolean> getDataError() {
        return dataError;
    }

    public LiveData<String> getEmoticonName() {
        return emoticonName;
    }

    public LiveData<String> getEmoticonIcon() {
        return emoticonIcon;
    }

    public LiveData<Integer> getEmoticonIconResId() {
        return emoticonIconResId;
    }

    public LiveData<ArrayList<String>> getEmoticonList() {
        return emoticonList;
    }

    public LiveData<Integer> getDownloadingProgress() {
        return downloadingProgress;
    }

    public LiveData<DownloadState> getEmoticonStatus() {
        return emoticonStatus;
    }

    public LiveData<Boolean> getExitContent() {
        return exitContent;
    }
}
