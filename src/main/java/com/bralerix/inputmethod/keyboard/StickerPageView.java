package com.bralerix.inputmethod.keyboard;

import android.content.ClipDescription;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.FileProvider;
import androidx.core.view.inputmethod.EditorInfoCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.latin.LatinIME;
import com.bralerix.inputmethod.keyboard.views.ErrorView;
import com.bralerix.model.Sticker2;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;
import event.FunEvent;
import helper.FunUtils;
import ti.StickerManager;
import util.DensityUtils;
import utils.FileUtils;
import utils.ThemeFileUtils;

/**
 * One page of the sticker panel: a grid of stickers over the panel's colour, with a loading state
 * and the error view, shown when the page has no stickers or they could not be read. A tapped
 * sticker becomes the first recent sticker, the strip is told it was sent, an editor that takes
 * images gets the image, and the panel is told for its log.
 */
public abstract class StickerPageView extends FrameLayout {
    private static final int SPAN_COUNT = 4;

    private TrackCallback mTrackCallback;
    private RecyclerView mRecyclerView;
    private ProgressBar mLoadingView;
    private ErrorView mErrorView;
    private final StickerAdapter mAdapter = new StickerAdapter();

    public StickerPageView(Context context) {
        super(context);
    }

    public void setOnTrackCallback(TrackCallback callback) {
        mTrackCallback = callback;
    }

    public void setColor(int color) {
        setBackgroundColor(color);
    }

    /** Builds the grid, the loading view and the error view once. */
    public void setup() {
        if (mRecyclerView != null) {
            return;
        }
        Context context = getContext();
        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setLayoutManager(new GridLayoutManager(context, SPAN_COUNT));
        mRecyclerView.setAdapter(mAdapter);
        addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mLoadingView = new ProgressBar(context);
        mLoadingView.setVisibility(GONE);
        addView(mLoadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mErrorView = new ErrorView(context);
        mErrorView.setGravity(Gravity.CENTER);
        mErrorView.setColor(FunUtils.getTextColor());
        mErrorView.setVisibility(GONE);
        addView(mErrorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Reads the page's stickers (again) and shows them. */
    public abstract void refresh();

    /** The group a tap on this page is logged under. */
    protected abstract Sticker2.StickerGroup getTrackGroup();

    /** Stops work still running for the page. */
    public void stop() {
    }

    /** The page left the pager: its stickers and their images are let go. */
    public void release() {
        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(null);
        }
        mAdapter.setStickers(null);
    }

    public void showLoading() {
        if (mLoadingView == null) {
            return;
        }
        mLoadingView.setVisibility(VISIBLE);
        mErrorView.setVisibility(GONE);
        mRecyclerView.setVisibility(INVISIBLE);
    }

    /** Shows the stickers, or the empty message (emptyText) when there are none. */
    protected void showStickers(List<Sticker2> stickers, @StringRes int emptyText) {
        if (mRecyclerView == null) {
            return;
        }
        mLoadingView.setVisibility(GONE);
        mAdapter.setStickers(stickers);
        boolean empty = mAdapter.getItemCount() == 0;
        mRecyclerView.setVisibility(empty ? INVISIBLE : VISIBLE);
        if (empty) {
            mErrorView.show(R.drawable.img_keyboard_no_used, emptyText, null);
        } else {
            mErrorView.setVisibility(GONE);
        }
    }

    /** The stickers could not be read: the network error, with a retry that reads them again. */
    protected void showError() {
        if (mRecyclerView == null) {
            return;
        }
        mLoadingView.setVisibility(GONE);
        mRecyclerView.setVisibility(INVISIBLE);
        mErrorView.showNetworkError(errorView -> refresh());
    }

    protected int getStickerCount() {
        return mAdapter.getItemCount();
    }

    protected void track(String category, String action) {
        if (mTrackCallback != null) {
            mTrackCallback.onTrack(this, getTrackGroup(), category, action);
        }
    }

    protected void onStickerClick(Sticker2 sticker) {
        sendSticker(sticker);
        track("keyboard_sticker", "send");
    }

    /**
     * A sticker (or GIF) was sent: it becomes the first recent sticker, the strip shows it, and
     * an editor that takes images gets it as content.
     */
    public static void sendSticker(Sticker2 sticker) {
        StickerManager.getInstance().addRecentSticker(sticker);
        EventBus.getDefault().post(new FunEvent(FunEvent.EventType.FUNCTION_SWITCH_STICKER, sticker));
        commitImage(sticker);
    }

    /**
     * Sends the sticker's image to the editor as Android keyboards send images: the file fetched
     * from its image address, as a content URI of the app's FileProvider (sticker_images/), with
     * its MIME type, when the editor lists that type (EditorInfoCompat.getContentMimeTypes).
     */
    private static void commitImage(final Sticker2 sticker) {
        final LatinIME ime = LatinIME.getInstance();
        if (ime == null || ime.getCurrentInputEditorInfo() == null || sticker.image == null
                || EditorInfoCompat.getContentMimeTypes(ime.getCurrentInputEditorInfo()).length == 0) {
            return;
        }
        Glide.with(ime).asFile().load(sticker.image.url).into(new CustomTarget<File>() {
            @Override
            public void onResourceReady(@NonNull File resource, Transition<? super File> transition) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                try (InputStream in = new FileInputStream(resource)) {
                    BitmapFactory.decodeStream(in, null, options);
                } catch (IOException e) {
                    return;
                }
                String type = options.outMimeType;
                EditorInfo info = ime.getCurrentInputEditorInfo();
                InputConnection connection = ime.getCurrentInputConnection();
                if (type == null || info == null || connection == null || !accepts(info, type)) {
                    return;
                }
                File file = new File(ThemeFileUtils.getDir(ime, "sticker_images"),
                        sticker.key + "." + type.substring(type.indexOf('/') + 1));
                if (FileUtils.copyDir(resource, file)) {
                    Uri uri = FileProvider.getUriForFile(ime, ime.getPackageName() + ".provider.files", file);
                    InputConnectionCompat.commitContent(connection, info, new InputContentInfoCompat(uri,
                                    new ClipDescription(sticker.name, new String[]{type}), null),
                            InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION, null);
                }
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }

    private static boolean accepts(EditorInfo info, String type) {
        for (String accepted : EditorInfoCompat.getContentMimeTypes(info)) {
            if (ClipDescription.compareMimeTypes(type, accepted)) {
                return true;
            }
        }
        return false;
    }

    private class StickerAdapter extends RecyclerView.Adapter<StickerHolder> {
        private final List<Sticker2> stickers = new ArrayList<>();

        void setStickers(List<Sticker2> list) {
            stickers.clear();
            if (list != null) {
                stickers.addAll(list);
            }
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public StickerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView imageView = new ImageView(parent.getContext());
            int size = parent.getWidth() > 0 ? parent.getWidth() / SPAN_COUNT
                    : DensityUtils.dpToPx(parent.getContext(), 72f);
            int padding = DensityUtils.dpToPx(parent.getContext(), 6f);
            imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            imageView.setPadding(padding, padding, padding, padding);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            return new StickerHolder(imageView);
        }

        @Override
        public void onBindViewHolder(@NonNull StickerHolder holder, int position) {
            final Sticker2 sticker = stickers.get(position);
            Sticker2.Image image = sticker.preview != null ? sticker.preview : sticker.image;
            Glide.with(holder.itemView.getContext())
                    .load(image == null ? null : image.url)
                    .into((ImageView) holder.itemView);
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onStickerClick(sticker);
                }
            });
        }

        @Override
        public int getItemCount() {
            return stickers.size();
        }
    }

    private static class StickerHolder extends RecyclerView.ViewHolder {
        StickerHolder(View itemView) {
            super(itemView);
        }
    }
}
