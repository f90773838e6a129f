/*
 * FrameLayout that stacks an AutoMoreRecyclerView under an empty-state view inflated from a
 * ViewStub. Styled attributes set the list padding and which layout the empty view uses. Once
 * setAdapter registers an observer, each adapter change runs updateEmptyView, which asks the
 * adapter's displayEmpty and either fills the empty view through the EmptyViewCallback or hides
 * it. Load-more switches, the layout manager and the adapter are forwarded to the inner list. The
 * default callback toggles between a loading animation and an error layout whose message depends
 * on network connectivity.
 */
package com.bralerix.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.airbnb.lottie.LottieAnimationView;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

import hk.DeviceUtil;

import java.lang.ref.WeakReference;

public class UltimateRecyclerView extends FrameLayout {

    protected AutoMoreRecyclerView recyclerView;
    private ViewStub emptyViewStub;

    /**
     * A non-zero padding overrides all four per-side values when applied to the list.
     */
    protected int padding, paddingTop, paddingBottom, paddingLeft, paddingRight;
    protected boolean clipToPadding;

    /**
     * Refers to the view produced by inflating the stub, which replaces the stub in this layout;
     * later setVisibility calls on the stub are applied to that view.
     */
    private WeakReference<View> emptyViewRef;
    private EmptyViewCallback emptyViewCallback;

    public UltimateRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UltimateRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        int emptyId = 0;
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                    com.qisiemoji.inputmethod.R.styleable.UltimateRecyclerView);
            try {
                // Attribute indices within the styleable array
                padding = (int) typedArray.getDimension(2, 0);
                paddingTop = (int) typedArray.getDimension(6, 0);
                paddingBottom = (int) typedArray.getDimension(3, 0);
                paddingLeft = (int) typedArray.getDimension(4, 0);
                paddingRight = (int) typedArray.getDimension(5, 0);
                clipToPadding = typedArray.getBoolean(1, false);

                // Falls back to empty_view_empty when the attribute is not set.
                emptyId = typedArray.getResourceId(0, R.layout.empty_view_empty);
            } finally {
                typedArray.recycle();
            }
        } else {
            // Without attributes all padding is zero and the default empty layout is used.
            paddingLeft = paddingTop = paddingRight = paddingBottom = padding = 0;
            emptyId = R.layout.empty_view_empty;
        }

        // The list is added first and the stub second, so the empty view draws on top of the list
        // in this FrameLayout.
        recyclerView = new AutoMoreRecyclerView(getContext());
        addView(recyclerView);
        emptyViewStub = new ViewStub(getContext());
        addView(emptyViewStub);

        LayoutParams stubParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        stubParams.gravity = Gravity.CENTER;
        emptyViewStub.setLayoutParams(stubParams);
        // The layout resource must be set before the inflate call further down.
        emptyViewStub.setLayoutResource(emptyId);

        // For example padding 8 gives 8 on every side whatever the per-side values are, while
        // padding 0 with paddingTop 4 gives top 4 and the other sides 0.
        if (padding != 0) {
            recyclerView.setPadding(padding, padding, padding, padding);
        } else {
            recyclerView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
        recyclerView.setClipToPadding(clipToPadding);

        // Inflated straight away, so emptyViewRef is set from construction onward.
        View emptyView = emptyViewStub.inflate();
        emptyViewRef = new WeakReference<>(emptyView);

        // updateEmptyView calls the callback without a null check, so it must stay non-null while
        // an adapter can report empty.
        setEmptyViewCallback(new DefaultEmptyViewCallback());
    }

    private void updateEmptyView() {
        // With no adapter the empty view is left unchanged.
        if (recyclerView.getAdapter() == null) {
            return;
        }
        // The adapter's own displayEmpty decides; the callback gets the empty_data string.
        if (recyclerView.getAdapter().displayEmpty()) {
            emptyViewStub.setVisibility(VISIBLE);
            emptyViewCallback.showEmpty(emptyViewRef.get(), getContext().getString(R.string.empty_data));
        } else {
            emptyViewStub.setVisibility(GONE);
        }
    }

    public void disableLoadMore() {
        recyclerView.disableLoadMore();
    }

    public void enableLoadMore() {
        recyclerView.enableLoadMore();
    }

    /**
     * Only rebinds the empty view's contents through the callback; whether it is visible is not
     * changed here.
     */
    public void showEmptyView(CharSequence text, OnClickListener listener) {
        if (emptyViewCallback != null) {
            emptyViewCallback.showEmptyWithAction(emptyViewRef.get(), text, listener);
        }
    }

    /**
     * Like showEmptyView, this does nothing when the callback has been set to null.
     */
    public void showLoading() {
        if (emptyViewCallback != null) {
            emptyViewCallback.showLoading(this, emptyViewRef.get());
        }
    }

    public RecyclerView.Adapter getAdapter() {
        return recyclerView.getAdapter();
    }

    public View getEmptyView() {
        return emptyViewRef.get();
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return recyclerView.getLayoutManager();
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Same object as getRecyclerView, typed as AutoMoreRecyclerView.
     */
    public AutoMoreRecyclerView getmRecyclerView() {
        return recyclerView;
    }

    /**
     * Each call with a non-null adapter registers another observer, so passing the same adapter
     * twice runs updateEmptyView twice per change.
     */
    public void setAdapter(AutoMoreRecyclerView.Adapter adp) {
        recyclerView.setAdapter(adp);

        if (adp != null) {
            // Every kind of change, whether whole-set or ranged, leads to the same empty-state
            // check.
            recyclerView.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {

                @Override
                public void onChanged() {
                    super.onChanged();
                    updateEmptyView();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    super.onItemRangeChanged(positionStart, itemCount);
                    updateEmptyView();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    super.onItemRangeInserted(positionStart, itemCount);
                    updateEmptyView();
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    super.onItemRangeMoved(fromPosition, toPosition, itemCount);
                    updateEmptyView();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    super.onItemRangeRemoved(positionStart, itemCount);
                    updateEmptyView();
                }
            });
        }

        // Observers fire only on later changes, so an adapter that is null or has no normal items
        // shows the empty view right away; a non-empty adapter does not hide it here.
        if (adp == null || adp.getNormalItemCount() == 0) {
            emptyViewStub.setVisibility(View.VISIBLE);
        }
    }

    public void setEmptyViewCallback(EmptyViewCallback callback) {
        emptyViewCallback = callback;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setOnLoadMoreListener(AutoMoreRecyclerView.OnLoadMoreListener onLoadMoreListener) {
        recyclerView.setOnLoadMoreListener(onLoadMoreListener);
        // Setting a listener also turns load-more on, so enableLoadMore need not be called
        // separately.
        recyclerView.enableLoadMore();
    }

    public void setSupportsChangeAnimations(boolean supports) {
        // Only takes effect when the animator is a SimpleItemAnimator, as DefaultItemAnimator is;
        // with any other animator the call does nothing.
        if (recyclerView.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) recyclerView.getItemAnimator())
                    .setSupportsChangeAnimations(supports);
        }
    }

    /**
     * The emptyView passed to these hooks comes from a WeakReference, so it is null if the view
     * has been collected.
     */
    public interface EmptyViewCallback {

        void showLoading(UltimateRecyclerView recyclerView, View emptyView);

        void showEmptyWithAction(View view, CharSequence text, OnClickListener listener);

        void showEmpty(View emptyView, CharSequence text);
    }

    /**
     * Looks up each part by id and skips parts the layout lacks, so empty layouts without a
     * progress area or button still work.
     */
    public class DefaultEmptyViewCallback implements EmptyViewCallback {

        @Override
        public void showLoading(UltimateRecyclerView recyclerView, View emptyView) {
            // Loading state: hides the error layout, shows the progress container and starts the
            // Lottie animation.
            View layout = emptyView.findViewById(R.id.empty_layout_empty);
            if (layout != null) {
                layout.setVisibility(GONE);
            }
            View progress = emptyView.findViewById(R.id.progressContainer);
            if (progress != null) {
                progress.setVisibility(View.VISIBLE);
            }
            LottieAnimationView lavLoading = emptyView.findViewById(R.id.progress_bar);
            if (lavLoading != null) {
                lavLoading.playAnimation();
            }
        }

        /**
         * Reverses showLoading: hides the progress, stops the animation and shows the error
         * layout.
         */
        private void bindEmptyView(View emptyView, CharSequence text, OnClickListener listener) {
            View progress = emptyView.findViewById(R.id.progressContainer);
            if (progress != null) {
                progress.setVisibility(View.GONE);
            }
            LottieAnimationView lavLoading = emptyView.findViewById(R.id.progress_bar);
            if (lavLoading != null) {
                lavLoading.cancelAnimation();
            }
            View emptyLayout = emptyView.findViewById(R.id.empty_layout_empty);
            if (emptyLayout != null) {
                emptyLayout.setVisibility(View.VISIBLE);
                TextView emptyBtn = emptyLayout.findViewById(R.id.empty_btn_empty);
                if (emptyBtn != null) {
                    // A null listener hides the button; a non-null one is attached without
                    // changing the button's visibility.
                    if (null != listener) {
                        emptyBtn.setOnClickListener(listener);
                    } else {
                        emptyBtn.setVisibility(View.GONE);
                    }
                }
                // Unlike the other lookups these are not null-checked, so any layout with
                // empty_layout_empty must also contain both views.
                AppCompatTextView emptyTitle = emptyLayout.findViewById(R.id.empty_title);
                AppCompatImageView emptyIcon = emptyLayout.findViewById(R.id.empty_icon);

                Context context = emptyView.getContext();
                // Offline gives the internet error text and image; online gives the server error
                // text with the loading-fail image.
                if (!DeviceUtil.isNetworkConnected(context)) {
                    emptyTitle.setText(context.getString(R.string.error_internet));
                    emptyIcon.setImageResource(R.drawable.img_no_internet);
                } else {
                    emptyIcon.setImageResource(R.drawable.img_loading_fail);
                    emptyTitle.setText(context.getString(R.string.server_error_text));
                }
            }
        }

        @Override
        public void showEmpty(View emptyView, CharSequence text) {
            // Passes no listener, so the action button is hidden.
            bindEmptyView(emptyView, text, null);
        }

        @Override
        public void showEmptyWithAction(View view, CharSequence text, OnClickListener listener) {
            bindEmptyView(view, text, listener);
        }
    }
}
