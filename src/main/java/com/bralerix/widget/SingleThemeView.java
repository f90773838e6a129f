/*
 * A theme card that inflates one layout into itself, keeps references to its child views and
 * exposes setters that fill or show them. Each setter touches only its own child, so callers can
 * apply them in any order after construction. setTheme passes the theme's name to setTitle and its
 * icon URL to setImage, where Glide loads it into the image view. The action, edit and delete
 * buttons all report to one OnActionClickListener, which receives the button that was tapped.
 */
package com.bralerix.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zalrara.kikaguide.moduleBussiness.theme.model.Theme;
import com.bralerix.glide.ImeGlideModule;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

import gk.IconResolver;

import com.bumptech.glide.request.target.Target;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;

public class SingleThemeView extends FrameLayout {

    public View container;
    View rootCard;
    protected RatioImageView imageView;
    public View imageMaskView;
    public View imageTopMaskView;
    public View selectedView;
    protected AppCompatTextView titleView;
    protected AppCompatImageButton actionButton;
    public AppCompatImageButton editButton;
    public AppCompatImageButton deleteButton;
    private TextView centerTextView;

    private ImageView previewHintView;
    private ImageView themeTagView;
    private AppCompatImageView adTagView;

    public View createDiyView;

    /**
     * Null until setOnActionClickListener is called; every click handler checks for null, so taps
     * before then do nothing.
     */
    protected OnActionClickListener actionClickListener;

    public SingleThemeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public SingleThemeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void bindTheme(Theme theme) {
        setTitle(theme.name);
        setImage(theme.icon);
    }

    public void setTitle(@NonNull CharSequence title) {
    }

    private void initViews(Context context) {
        // Inflating with a null parent drops the layout root's layout_* attributes; addView at the
        // end then gives it FrameLayout's default match-parent params.
        rootCard = LayoutInflater.from(context)
                .inflate(R.layout.view_theme_single, null, false);

        container = rootCard.findViewById(R.id.theme_container);
        imageView = rootCard.findViewById(R.id.image_view);
        imageMaskView = rootCard.findViewById(R.id.image_view_mask);
        imageTopMaskView = rootCard.findViewById(R.id.image_top_mask);
        createDiyView = rootCard.findViewById(R.id.ll_create_diy);
        centerTextView = rootCard.findViewById(R.id.center_text);

        selectedView = rootCard.findViewById(R.id.selected);
        titleView = rootCard.findViewById(R.id.text_title);
        actionButton = rootCard.findViewById(R.id.button_action);
        previewHintView = rootCard.findViewById(R.id.image_preview_hint);
        themeTagView = rootCard.findViewById(R.id.iv_theme_tag);
        // The action button starts visible with its icon taken from IconResolver; setCenterText
        // can later hide it.
        actionButton.setVisibility(VISIBLE);
        actionButton.setImageResource(IconResolver.getActionIconRes());
        editButton = rootCard.findViewById(R.id.edit_button_action);
        deleteButton = rootCard.findViewById(R.id.delete_button_action);
        adTagView = rootCard.findViewById(R.id.iv_theme_ad_tag);
        // Each handler passes its own button, so a single listener can tell action, edit and
        // delete apart by comparing the view it receives.
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (actionClickListener != null)
                    actionClickListener.onClick(actionButton);
            }
        });
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (actionClickListener != null)
                    actionClickListener.onClick(editButton);
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (actionClickListener != null)
                    actionClickListener.onClick(deleteButton);
            }
        });

        addView(rootCard);
    }

    public void setAdTagRes(int resId){
        // A resource id of 0 hides the ad tag and leaves its previous image in place; any other id
        // sets the image and then shows it.
        if (resId == 0)
            adTagView.setVisibility(GONE);
        else {
            adTagView.setImageResource(resId);
            adTagView.setVisibility(VISIBLE);
        }
    }

    public void setCenterText(String text){
        centerTextView.setText(text);
        centerTextView.setVisibility(VISIBLE);
        // INVISIBLE rather than GONE, so the button keeps its space and the layout around it does
        // not shift; nothing here makes it visible again.
        actionButton.setVisibility(INVISIBLE);
    }

    public void setImage(String url) {

        // The placeholder and the error image are the same colour, so a card looks the same while
        // loading and after a failed load. AUTOMATIC lets Glide choose what to cache on disk from
        // the kind of source.
        Glide.with(getContext()).load(url)
             .apply(new RequestOptions()
                  .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                  .error(R.color.image_place_holder)
                  .placeholder(R.color.image_place_holder))
             .listener(new ImeGlideModule.NoOpRequestListener<Drawable>(){
                 @Override
                 public boolean onLoadFailed(@Nullable GlideException loadError, Object model,
                         Target<Drawable> imageTarget, boolean isFirstResource) {
                     return super.onLoadFailed(loadError, model, imageTarget, isFirstResource);
                 }
             })
             .into(imageView);
    }

    public void setOnActionClickListener(@NonNull OnActionClickListener listener) {
        actionClickListener = listener;
    }

    public void setPreviewHintImageRes(@DrawableRes int resId) {
        previewHintView.setImageResource(resId);
        // Resource 0 clears the image and also hides the view, so 0 works as "no hint".
        previewHintView.setVisibility(resId == 0 ? GONE : VISIBLE);
    }

    public void setRatio(float ratio) {
        // The image and the card root get the same ratio; the inflated root must be a
        // RatioCardView, or the cast throws ClassCastException.
        if (imageView != null) {
            imageView.setRatio(ratio);
            ((RatioCardView) rootCard).setRatio(ratio);
        }

    }

    public void setTheme(@NonNull Theme theme) {
        bindTheme(theme);
    }

    public void setThemeTagImageRes(@DrawableRes int resId) {
        themeTagView.setImageResource(resId);
        themeTagView.setVisibility(resId == 0 ? GONE : VISIBLE);
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void setTitleAppearance(@StyleRes int resId) {
        // @TargetApi only silences lint; this runtime check is what skips the call below API 23,
        // where setTextAppearance(int) does not exist, so the title keeps its current style there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            titleView.setTextAppearance(resId);
        }
    }

    /**
     * Receives the tapped button itself: actionButton, editButton or deleteButton.
     */
    public interface OnActionClickListener {
        void onClick(View view);
    }

}
