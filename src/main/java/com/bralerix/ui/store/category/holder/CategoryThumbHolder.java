/*
 * Binds one category thumbnail cell: a cover image, a name label and a click handler. First it
 * hands the item's position type and left flag to CategoryThumbHelper to adjust the content frame.
 * If the item has no cover URL, it hides the cover and the label. Otherwise it loads the cover
 * with Glide, shows the name and attaches the listener.
 */
package com.bralerix.ui.store.category.holder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import category.CategoryThumbHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bralerix.ui.store.category.model.CategoryThumb;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import ei.ImageTransform;

import util.DensityUtils;

public class CategoryThumbHolder extends RecyclerView.ViewHolder {
    private ImageView mCoverIV;
    private TextView mContentTV;
    private View mContainer;
    private FrameLayout flContent;

    /**
     * Field initializers run right after super(itemView) in the constructor, so itemView is
     * already set here. The 4 dp value becomes the pixel radius handed to ImageTransform.
     */
    private int mCoverRadius = DensityUtils.dpToPx(itemView.getContext(), 4.0F);

    private final int dp12 = DensityUtils.dpToPx(itemView.getContext(),12.0F);
    private final int dp8 = DensityUtils.dpToPx(itemView.getContext(),8.0F);
    private final int colorWhite = ContextCompat.getColor(itemView.getContext(), R.color.white);


    public static CategoryThumbHolder create(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_category_list, parent, false);
        return new CategoryThumbHolder(view);
    }

    public CategoryThumbHolder(View itemView) {
        super(itemView);
        flContent = itemView.findViewById(R.id.fl_category_content);
        mCoverIV = itemView.findViewById(R.id.cover);
        mContentTV = itemView.findViewById(R.id.content);
        mContainer = itemView.findViewById(R.id.container);
    }

    public void bind(CategoryThumb data, int position, View.OnClickListener onViewClickListener) {
        // Runs for every item, including those without a cover, so positioning is applied before
        // the visibility branch.
        CategoryThumbHelper.applyPosition(data.getPositionType(),data.isLeft(),flContent);
        if (TextUtils.isEmpty(data.getCover())) {
            // INVISIBLE keeps the image's space in the layout, while GONE removes the label
            // entirely. This branch sets no click listener.
            mCoverIV.setVisibility(View.INVISIBLE);
            mContentTV.setVisibility(View.GONE);
        } else {
            mCoverIV.setVisibility(View.VISIBLE);
            mContentTV.setVisibility(View.VISIBLE);
            Glide.with(itemView.getContext())
                    .load(data.getCover())
                    .apply(new RequestOptions()
                            .placeholder(R.color.category_default_color)
                            .transform(new CenterCrop(),
                                    new ImageTransform(itemView.getContext(), mCoverRadius, 0)))
                    .into(mCoverIV);
            mContentTV.setText(data.getName());
            // The listener is set on the whole item view, so a tap anywhere in the cell triggers
            // it.
            itemView.setOnClickListener(onViewClickListener);
        }
    }
}
