/*
 * Keeps its own list of theme thumbs that setDatas replaces as a whole, followed by a full
 * refresh. Each bind shows a thumb's name and cover. A tap copies the thumb's key, name, cover,
 * download url and package into an Item and opens the theme page with the source given at
 * construction.
 */
package com.bralerix.ui.store.theme.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bralerix.model.app.Item;
import com.bralerix.ui.ThemeContentActivity;
import com.bumptech.glide.Glide;
import com.zalrara.kikaguide.moduleBussiness.theme.model.ThemeThumb;

import java.util.ArrayList;
import java.util.List;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

/**
 * The themes of one category as cards (cover and name); a card opens the theme's page.
 */
public class CategoryThemesAdapter extends RecyclerView.Adapter<CategoryThemesAdapter.ThemeThumbHolder> {
    private final Context mContext;
    private final String mSource;
    /**
     * The adapter owns this list. It is cleared and refilled in setDatas, never shared with the
     * caller.
     */
    private final List<ThemeThumb> mDatas = new ArrayList<>();

    public CategoryThemesAdapter(Context context, String source) {
        mContext = context;
        mSource = source;
    }

    /**
     * The items are copied into the adapter's own list, so later changes to the caller's list do
     * not show up until setDatas is called again. A null list throws at addAll.
     */
    public void setDatas(List<ThemeThumb> datas) {
        mDatas.clear();
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ThemeThumbHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent for correct layout params, but not attached. RecyclerView
        // attaches it.
        return new ThemeThumbHolder(LayoutInflater.from(mContext).inflate(R.layout.item_category_theme, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ThemeThumbHolder holder, int position) {
        final ThemeThumb thumb = mDatas.get(position);
        holder.name.setText(thumb.getName());
        // Only a placeholder color is set, shown while the cover loads.
        Glide.with(mContext).load(thumb.getCover()).placeholder(R.color.category_default_color).into(holder.cover);
        // A new listener is set on each bind and captures this position's thumb, so a recycled
        // card opens the theme it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Item item = new Item();
                item.key = thumb.getKey();
                item.name = thumb.getName();
                item.image = thumb.getCover();
                item.url = thumb.getDownloadUrl();
                item.pkgName = thumb.getPackageName();
                // Passes the source given to the constructor, along with -1 as the last argument.
                mContext.startActivity(ThemeContentActivity.Companion.newItemIntent(mContext, item, mSource, -1));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Looks up the cover and name views once per holder and reuses them on every bind.
     */
    static class ThemeThumbHolder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView name;

        ThemeThumbHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.cover);
            name = itemView.findViewById(R.id.name);
        }
    }
}
