package com.bralerix.inputmethod.keyboard.ui.view.fun.content;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bralerix.inputmethod.keyboard.views.ErrorView;
import com.bralerix.widget.rtlviewpager.NoneScrollViewPager;
import com.bralerix.widget.viewpagerindicator.RecyclerViewIndicator;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

/**
 * The content of one fun type: the category tabs over the pages of items, with the loading
 * wheel and the error panel drawn over them. initViews finds the parts once they are added.
 */
public class FunContentView extends FrameLayout {
    private RecyclerViewIndicator mIndicator;
    private NoneScrollViewPager mPager;
    private View mProgress;
    private ErrorView mErrorView;
    private View mBigEmojiView;
    private View mMoreView;

    public FunContentView(@NonNull Context context) {
        super(context);
    }

    public FunContentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void initViews() {
        mIndicator = findViewById(R.id.fun_content_tab);
        mPager = findViewById(R.id.fun_content_view_pager);
        mProgress = findViewById(R.id.fun_progress_wheel);
        mErrorView = findViewById(R.id.view_error_view);
        mBigEmojiView = findViewById(R.id.fun_content_big_emoji_root);
        mMoreView = findViewById(R.id.fun_content_kaomoji_more);
    }

    public RecyclerViewIndicator getIndicator() {
        return mIndicator;
    }

    public NoneScrollViewPager getPager() {
        return mPager;
    }

    public ErrorView getErrorView() {
        return mErrorView;
    }

    public View getBigEmojiView() {
        return mBigEmojiView;
    }

    public View getMoreView() {
        return mMoreView;
    }

    public void showLoading() {
        mProgress.setVisibility(VISIBLE);
        mErrorView.setVisibility(GONE);
    }

    /** The categories are there: no wheel, no error. */
    public void showContent() {
        mProgress.setVisibility(GONE);
        mErrorView.setVisibility(GONE);
    }

    /** Loading failed or found nothing; the error panel (already filled) shows. */
    public void showError() {
        mProgress.setVisibility(GONE);
        mErrorView.setVisibility(VISIBLE);
    }
}
