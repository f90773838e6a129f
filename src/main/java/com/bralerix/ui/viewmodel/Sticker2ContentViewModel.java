/*
 * Receives the group and the contains flag from its factory and publishes everything through
 * LiveData fields that the screen observes. onStart publishes the name and icon, sets the button
 * state and starts at most one sticker request. The call field is shared by loadStickers, onStop
 * and onCleared. The button state normally moves from DOWNLOAD to DOWNLOADING to APPLY, and from
 * APPLY to APPLIED. A failed add sends it back to DOWNLOAD.
 */
package com.bralerix.ui.viewmodel;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.bralerix.application.AppHolder;
import com.bralerix.model.Sticker2;
import com.bralerix.model.app.ResultData;
import com.bralerix.request.RequestManager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;
import status.EntryViewApi;
import ti.StickerManager;
import utils.PreferenceUtils;

/**
 * One sticker group's screen: its name and icon, its stickers from the server, adding ("download")
 * the group to the user's sticker groups, and applying it, which opens the keyboard to try it.
 */
public class Sticker2ContentViewModel extends ViewModel {
    /** The group most recently applied from this screen, shown as applied when opened again. */
    private static final String PREF_APPLIED_GROUP = "pref_applied_sticker_group";

    /**
     * May be null when the intent has no group, and onStart checks for that.
     */
    private final Sticker2.StickerGroup group;
    /**
     * When true, the group counts as saved without asking StickerManager.
     */
    private final boolean contains;

    private final MutableLiveData<Boolean> dataError = new MutableLiveData<>();
    private final MutableLiveData<Integer> downloadingProgress = new MutableLiveData<>();
    private final MutableLiveData<String> iconUrl = new MutableLiveData<>();
    private final MutableLiveData<String> groupGifName = new MutableLiveData<>();
    private final MutableLiveData<String> groupName = new MutableLiveData<>();
    private final MutableLiveData<List<Sticker2>> stickerList = new MutableLiveData<>();
    private final MutableLiveData<EntryViewApi> stickerStatus = new MutableLiveData<>();
    private final MutableLiveData<Intent> exitData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> exitContent = new MutableLiveData<>();

    /**
     * The request in flight, non-null only while it is pending. It keeps onStart from starting a
     * second request.
     */
    private Call<ResultData<Sticker2.Stickers>> call;

    public Sticker2ContentViewModel(Sticker2.StickerGroup group, boolean contains) {
        this.group = group;
        this.contains = contains;
    }

    private static Context context() {
        return AppHolder.getInstance().getContext();
    }

    private boolean isSaved() {
        // Example: with contains false, a group whose key StickerManager cannot load counts as not
        // saved.
        return contains || StickerManager.getInstance().loadGroup(context(), group.key) != null;
    }

    public void onStart() {
        // A null group or empty key publishes only dataError, and nothing else is loaded or shown.
        if (group == null || TextUtils.isEmpty(group.key)) {
            dataError.setValue(true);
            return;
        }
        iconUrl.setValue(group.icon);
        // Only one of the two name fields gets a value: GIF groups use groupGifName and all other
        // groups use groupName.
        if (group.isGifType()) {
            groupGifName.setValue(group.name);
        } else {
            groupName.setValue(group.name);
        }
        // A download in progress is not overwritten. Otherwise an unsaved group gets DOWNLOAD. A
        // saved group whose key equals the stored applied key gets APPLIED; for example, key "abc"
        // with "abc" stored gives APPLIED, and with nothing stored gives APPLY.
        if (stickerStatus.getValue() != EntryViewApi.DOWNLOADING) {
            stickerStatus.setValue(!isSaved() ? EntryViewApi.DOWNLOAD
                    : group.key.equals(PreferenceUtils.getString(context(), PREF_APPLIED_GROUP, null)) ? EntryViewApi.APPLIED : EntryViewApi.APPLY);
        }
        // Fetches only when no list has arrived and no request is pending. After a cancel in
        // onStop both are null again, so the next onStart fetches again.
        if (stickerList.getValue() == null && call == null) {
            loadStickers();
        }
    }

    private void loadStickers() {
        // Stored before enqueue so that onStop can cancel the request and onStart can see it is
        // pending.
        call = RequestManager.getInstance().getApiService().fetchGroupStickers(group.key);
        call.enqueue(new RequestManager.ResponseCallback<ResultData<Sticker2.Stickers>>() {
            @Override
            public void success(Response<ResultData<Sticker2.Stickers>> response, ResultData<Sticker2.Stickers> result) {
                // Cleared first so that later onStart calls know the request has finished.
                call = null;
                // If the result has no data or no stickers, an empty list is published instead of
                // null.
                List<Sticker2> stickers = result.data == null || result.data.stickers == null
                        ? new ArrayList<Sticker2>() : result.data.stickers;
                stickerList.setValue(stickers);
            }

            @Override
            public void onError() {
                call = null;
                // An empty list is published on failure too, so observers waiting for the list
                // still get a value, alongside dataError.
                stickerList.setValue(new ArrayList<Sticker2>());
                dataError.setValue(true);
            }
        });
    }

    public void onStop() {
        if (call != null) {
            // Cancelling leaves stickerList unchanged. If it was still null, the next onStart
            // fetches again.
            call.cancel();
            call = null;
        }
    }

    @Override
    protected void onCleared() {
        // Reuses onStop so a request still pending is cancelled when the view model is discarded.
        onStop();
    }

    /** Adds the group first among the user's sticker groups; the screen's result carries it. */
    public void saveSticker2() {
        // addGroup runs in the same call, so progress goes straight from 0 to 100. On failure the
        // state returns to DOWNLOAD and dataError is set.
        stickerStatus.setValue(EntryViewApi.DOWNLOADING);
        downloadingProgress.setValue(0);
        if (!StickerManager.getInstance().addGroup(context(), group, true)) {
            dataError.setValue(true);
            stickerStatus.setValue(EntryViewApi.DOWNLOAD);
            return;
        }
        downloadingProgress.setValue(100);
        stickerStatus.setValue(EntryViewApi.APPLY);
        Intent data = new Intent();
        // Uses the same "group" key that the factory reads, so a screen built from this intent
        // gets the group back.
        data.putExtra("group", group);
        exitData.setValue(data);
    }

    /** Makes the group the applied one; the screen then hands over to trying the keyboard. */
    public void applySticker2() {
        // Only one key is stored, so applying this group replaces any group applied before.
        // onStart later shows APPLIED only for the stored key.
        PreferenceUtils.putString(context(), PREF_APPLIED_GROUP, group.key);
        stickerStatus.setValue(EntryViewApi.APPLIED);
        exitContent.setValue(true);
    }

    public LiveData<Boolean> getDataError() {
        return dataError;
    }

    public LiveData<Integer> getDownloadingProgress() {
        return downloadingProgress;
    }

    public LiveData<String> getIconUrl() {
        return iconUrl;
    }

    public LiveData<String> getGroupGifName() {
        return groupGifName;
    }

    public LiveData<String> getGroupName() {
        return groupName;
    }

    public LiveData<List<Sticker2>> getStickerList() {
        return stickerList;
    }

    public LiveData<EntryViewApi> getStickerStatus() {
        return stickerStatus;
    }

    public LiveData<Intent> getExitData() {
        return exitData;
    }

    public LiveData<Boolean> getExitContent() {
        return exitContent;
    }
}
