/*
 * Builds the cells of one fun page from the item list of its KikaRecyclerView adapter.
 * getItemViewType sorts each item's data type into an image, emoji-text or plain text cell, and
 * onCreateViewHolder makes the matching view. onBindViewHolder sizes the cell from the page's
 * column count and fills it. Cell height is worked out again at every bind, because it depends on
 * the item's span and on the list's width at that time. Click and long-click listeners are read
 * from the item when the event happens.
 */
package com.bralerix.inputmethod.keyboard.ui.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bralerix.inputmethod.keyboard.ui.model.fun.FunItemModel;
import com.bralerix.inputmethod.keyboard.ui.view.fun.content.KikaRecyclerView;
import com.bumptech.glide.Glide;

import java.io.File;

import helper.FunUtils;
import util.DensityUtils;
import vg.EmojiView;

/**
 * The cells of one fun category page (its key names the category). Text items (emoji text,
 * emoticons, kaomoji, hints) show their string, image items their resource, file or URL. A cell
 * is square, a column wide; an item spanning a whole row (a hint) is as high as its text. Taps
 * and long presses go to the item's click listener.
 */
public class FunContentAdapter extends KikaRecyclerView.Adapter<FunContentAdapter.Holder> {
    /**
     * View types returned by getItemViewType; any data type not listed there gets VIEW_TEXT.
     */
    private static final int VIEW_TEXT = 0;
    private static final int VIEW_IMAGE = 1;
    private static final int VIEW_EMOJI = 2;

    private final String mKey;

    public FunContentAdapter(String key) {
        mKey = key;
    }

    public String getKey() {
        return mKey;
    }

    @Override
    public int getItemViewType(int position) {
        switch (mItems.get(position).dataType) {
            case FunItemModel.TYPE_IMAGE_URL:
            case FunItemModel.TYPE_EMOJI_IMAGE:
            case FunItemModel.TYPE_GIF_IMAGE:
            case FunItemModel.TYPE_GIF_LOCAL_IMAGE:
            case FunItemModel.TYPE_WC_IMAGE:
            case FunItemModel.TYPE_IMAGE_THEME_ENTRY:
            case FunItemModel.TYPE_EMOJI_ONLINE_IMAGE:
                return VIEW_IMAGE;
            case FunItemModel.TYPE_EMOJI_TEXT:
                return VIEW_EMOJI;
            default:
                return VIEW_TEXT;
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View view;
        // The 6 dp padding keeps images off the cell edges, and FIT_CENTER keeps their aspect
        // ratio.
        if (viewType == VIEW_IMAGE) {
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            int padding = DensityUtils.dp2px(context, 6);
            image.setPadding(padding, padding, padding, padding);
            view = image;
        } else if (viewType == VIEW_EMOJI) {
            // The emoji panel's cells: a long press opens the emoji's tone popup (EmojiModel).
            EmojiView emoji = new EmojiView(context);
            emoji.setTextColor(FunUtils.getTextColor());
            view = emoji;
        } else {
            TextView text = new TextView(context);
            text.setGravity(Gravity.CENTER);
            text.setTextColor(FunUtils.getTextColor());
            // 24 sp is only the starting size; onBindViewHolder sets 16 or 24 sp on every bind.
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            view = text;
        }
        // Full column width; the height set here is replaced at bind time.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        FunItemModel item = mItems.get(position);
        View view = holder.itemView;
        // A missing category, or a column count below 1, counts as one column, so the division
        // below never divides by zero.
        int columns = item.categoryModel == null ? 1 : Math.max(1, item.categoryModel.getColumnCount());
        // Only pages of two or more columns have whole-row items; on a one-column page every cell
        // is square at the full width.
        boolean wholeRow = item.getSpan() >= columns && columns > 1;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        View parent = (View) view.getParent();
        // Before the cell is attached it has no parent, so the screen width is used. With a width
        // of 1080 px and 4 columns, cells are 270 px high; a whole-row item wraps its text
        // instead.
        int width = parent != null && parent.getWidth() > 0 ? parent.getWidth()
                : view.getResources().getDisplayMetrics().widthPixels;
        lp.height = wholeRow ? ViewGroup.LayoutParams.WRAP_CONTENT : width / columns;
        view.setLayoutParams(lp);

        FunItemModel.DataItem data = item.dataItem;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            text.setText(data == null ? null : data.getString());
            // Emoji text in a normal cell is 24 sp; whole-row items and every other text type are
            // 16 sp.
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, wholeRow || item.dataType != FunItemModel.TYPE_EMOJI_TEXT ? 16 : 24);
        } else if (view instanceof ImageView && data != null) {
            ImageView image = (ImageView) view;
            // Emoji images come from a resource id, local GIFs from a file path, and all other
            // image types from the string as a URL; with null data the image is left untouched.
            switch (item.dataType) {
                case FunItemModel.TYPE_EMOJI_IMAGE:
                    image.setImageResource(data.getInt());
                    break;
                case FunItemModel.TYPE_GIF_LOCAL_IMAGE:
                    Glide.with(image).load(new File(data.getString())).into(image);
                    break;
                default:
                    Glide.with(image).load(data.getString()).into(image);
                    break;
            }
        }
        // The listener is looked up at click time, so one set on the item after binding is still
        // used. The position is the holder's current one, which is -1 (NO_POSITION) once the item
        // has been removed.
        view.setOnClickListener(v -> {
            FunItemModel.OnItemClickListener listener = item.getOnClickListener();
            if (listener != null) {
                listener.onItemClick(v, holder.getAdapterPosition(), item);
            }
        });
        view.setOnLongClickListener(v -> {
            FunItemModel.OnItemClickListener listener = item.getOnClickListener();
            // Without a listener the long press is reported as not handled, so the view's normal
            // handling goes on.
            return listener != null && listener.onItemLongClick(v, holder.getAdapterPosition(), item);
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
