package com.bralerix.inputmethod.keyboard;

import android.content.Context;
import android.text.TextUtils;

import com.bralerix.model.Sticker2;
import com.bralerix.model.app.ResultData;
import com.bralerix.request.RequestManager;

import java.util.ArrayList;
import java.util.List;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;
import retrofit2.Call;
import retrofit2.Response;

/**
 * A sticker panel page for one of the user's sticker groups: the group's stickers from the server.
 */
public class StickerGroupView extends StickerPageView {
    private Sticker2.StickerGroup mGroup;
    private List<Sticker2> mStickers;
    private Call<ResultData<Sticker2.Stickers>> mCall;

    public StickerGroupView(Context context) {
        super(context);
    }

    /** The page shows this group from now on; stickers of a former group are dropped. */
    public void setSticker2Group(Sticker2.StickerGroup group) {
        if (mGroup != null && group != null && TextUtils.equals(mGroup.key, group.key)) {
            mGroup = group;
            return;
        }
        stop();
        mGroup = group;
        mStickers = null;
    }

    /** Shows the group's stickers, asking the server for them when not yet read. */
    @Override
    public void refresh() {
        if (mStickers != null) {
            showStickers(mStickers, R.string.error_empty_content);
            return;
        }
        if (mGroup == null || TextUtils.isEmpty(mGroup.key) || mCall != null) {
            return;
        }
        showLoading();
        final Sticker2.StickerGroup group = mGroup;
        final Call<ResultData<Sticker2.Stickers>> call =
                RequestManager.getInstance().getApiService().fetchGroupStickers(group.key);
        mCall = call;
        call.enqueue(new RequestManager.ResponseCallback<ResultData<Sticker2.Stickers>>() {
            @Override
            public void success(Response<ResultData<Sticker2.Stickers>> response, ResultData<Sticker2.Stickers> result) {
                if (call.isCanceled() || call != mCall) {
                    return;
                }
                mCall = null;
                mStickers = result.data == null || result.data.stickers == null
                        ? new ArrayList<Sticker2>() : result.data.stickers;
                refresh();
            }

            @Override
            public void onError() {
                if (call.isCanceled() || call != mCall) {
                    return;
                }
                mCall = null;
                showError();
            }
        });
    }

    public void onPageShown() {
        track("keyboard_sticker_group", "show");
    }

    /** The page went out of view: a read still running is dropped (refresh() asks again). */
    public void onPageHidden() {
        stop();
    }

    @Override
    public void stop() {
        if (mCall != null) {
            mCall.cancel();
            mCall = null;
        }
    }

    @Override
    protected Sticker2.StickerGroup getTrackGroup() {
        return mGroup;
    }
}
