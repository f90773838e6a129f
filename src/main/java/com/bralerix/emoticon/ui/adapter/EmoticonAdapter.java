/*
 * Binds emoticon packs to rows of a paged list. Each row shows the pack title, a center-cropped
 * image loaded by Glide from a resource id or a URL, and an add button labeled by the pack's type.
 * setNewData replaces the held entities, and updateDataStatus recomputes each type from
 * EmoticonRepository before refreshing all rows. Tapping a row opens the pack's content screen;
 * tapping the button does so only while the pack is not yet added.
 */
package com.bralerix.emoticon.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bralerix.application.AppHolder;
import com.bralerix.emoticon.ui.activity.EmoticonContentActivity;
import com.bralerix.emoticon.ui.adapter.holder.EmoticonHolder;
import com.bralerix.inputmethod.keyboard.ui.model.EmoticonEntity;
import com.bralerix.widget.AutoMoreRecyclerView;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import ei.ImageTransform;

import util.DensityUtils;

import java.util.ArrayList;

import emoticon.EmoticonRepository;

public class EmoticonAdapter extends AutoMoreRecyclerView.Adapter {

    private Context context;
    private final String addContent;
    private final String addedBtnContent;
    private final int maxWidth;
    private ArrayList<EmoticonEntity> emoticonEntities;

    public EmoticonAdapter(Context context) {
        this.context = context;
        emoticonEntities = new ArrayList<>();
        addContent = context.getResources().getString(R.string.action_add_title);
        addedBtnContent = context.getResources().getString(R.string.action_added_title);

        Paint paint = new Paint();
        paint.setTextSize(DensityUtils.spToPx(context, 12.0F));
        int addBtnTextWidth = (int) paint.measureText(addContent);
        int addedBtnTextWidth = (int) paint.measureText(addedBtnContent);
        // The button gets one fixed width: the wider of the two labels at 12sp, plus 16dp.
        // Switching labels therefore never resizes it. For example, labels of 40 and 52 px with
        // 16dp at 48 px give a width of 100 px.
        maxWidth = Math.max(addedBtnTextWidth, addBtnTextWidth) + DensityUtils.dpToPx(context, 16.0F);
    }

    @Override
    public int getNormalItemCount() {
        return emoticonEntities.size();
    }

    @Override
    public void onBindNormalViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if(null == emoticonEntities || position > emoticonEntities.size()) return;
        final EmoticonEntity myEmoticon = emoticonEntities.get(position);
        EmoticonHolder myHolder = (EmoticonHolder) holder;
        myHolder.title.setText(myEmoticon.title);
        RequestBuilder<Drawable> request;
        BaseRequestOptions<?> options;
        // Resource and URL packs differ only in the load source. Both share the placeholder and
        // error color, crop to center, and then pass a 4dp value to ImageTransform.
        if(myEmoticon.isResData){
            request = Glide.with(context)
                    .load(myEmoticon.resId)
                    .placeholder(R.color.item_default_background)
                    .error(R.color.item_default_background);

            options = new RequestOptions().transform(new CenterCrop(),
                    new ImageTransform(context, DensityUtils.dpToPx(AppHolder.getInstance().getContext(), 4.0F), 0));
        }else {
            request = Glide.with(context)
                    .load(myEmoticon.imgUrl)
                    .placeholder(R.color.item_default_background)
                    .error(R.color.item_default_background);

            options = new RequestOptions().transform(new CenterCrop(),
                    new ImageTransform(context, DensityUtils.dpToPx(AppHolder.getInstance().getContext(), 4.0F), 0));
        }

        request.apply(options).into(myHolder.icon);
        // type 1: already added
        if (myEmoticon.type == 1) {
            myHolder.add.setText(addedBtnContent);
            myHolder.add.setBackgroundResource(R.drawable.sticker2_store_added_btn_bg);
        } else {
            myHolder.add.setText(addContent);
            Drawable drawable = context.getResources().getDrawable(
                    R.drawable.sticker2_store_add_btn_bg);
            myHolder.add.setBackgroundDrawable(drawable);
        }
        myHolder.add.setWidth(maxWidth);
        myHolder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Added packs ignore button taps, but the row listener below still opens them.
                if (myEmoticon.type == 1) {
                    return;
                }
                context.startActivity(EmoticonContentActivity.Companion.newIntent(context, myEmoticon));
            }
        });
        myHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(EmoticonContentActivity.Companion.newIntent(context, myEmoticon));
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateNormalViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.sticker_store_emoticon, parent, false);
        return new EmoticonHolder(view);
    }

    /**
     * Copies the given entries into the held list, so the caller's list is not kept; a null list
     * throws in addAll.
     */
    public void setNewData(ArrayList<EmoticonEntity> list){
        this.emoticonEntities.clear();
        this.emoticonEntities.addAll(list);
        updateDataStatus();
    }

    public void updateDataStatus() {
        if(!emoticonEntities.isEmpty()) {
            for(EmoticonEntity entity:emoticonEntities){
                // URL packs take the type of the repository entry with the same title, or 0 when
                // no such entry exists.
                if(!entity.isResData) {
                    EmoticonEntity addedEntity = EmoticonRepository.findEmoticon(entity.title);
                    if(addedEntity == null) {
                        entity.type = 0;
                    } else {
                        entity.type = addedEntity.type;
                    }
                }else {
                    // Resource packs get type 0 when their upper-cased title is in the repository
                    // title list and 1 otherwise. With a null or empty list, the type is left as
                    // it was. The list is fetched again for each entity.
                    ArrayList<String> labelList = EmoticonRepository.getTitles(true);
                    if(labelList != null && !labelList.isEmpty()) {
                        if (labelList.contains(entity.title.toUpperCase())) {
                            entity.type = 0;
                        }else {
                            entity.type = 1;
                        }
                    }
                }
            }
        }
        // Every row is rebound even when the list is empty, so a cleared list also clears the
        // screen.
        notifyDataSetChanged();
    }
}
