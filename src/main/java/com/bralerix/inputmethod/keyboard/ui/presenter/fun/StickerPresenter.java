package com.bralerix.inputmethod.keyboard.ui.presenter.fun;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.bralerix.inputmethod.keyboard.Sticker2ContainerLayout;
import com.bralerix.inputmethod.keyboard.ui.presenter.base.BasePresenter;
import com.bralerix.inputmethod.keyboard.ui.view.fun.FunContainerView;

/**
 * The sticker tab's presenter: the tab hosts the keyboard's sticker panel (Sticker2ContainerLayout:
 * recent page, the user's groups, the emoji maker page, the store button) in place of the fun
 * content's tabs and pages. The launch intent (its "id" extra names a group to open) goes to the
 * panel; the tab shown starts it, the tab hidden stops it, the fun panel closed tears it down.
 */
public class StickerPresenter extends BasePresenter implements FunContainerView.FunViewLifecycle {
    private Intent mIntent;
    private Sticker2ContainerLayout mLayout;

    public void setIntent(Intent intent) {
        mIntent = intent;
        if (mLayout != null && intent != null) {
            mLayout.setData(intent);
        }
    }

    @Override
    protected void bind(Object data) {
        ViewGroup content = (ViewGroup) view;
        mLayout = new Sticker2ContainerLayout(content.getContext(), mIntent);
        // Over the fun content's own tabs and pages, under its loading wheel and error view.
        content.getChildAt(0).setVisibility(ViewGroup.GONE);
        content.addView(mLayout, 1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void unBind() {
        if (mLayout != null) {
            // The panel was stopped when its tab was hidden or the fun panel paused.
            mLayout.hide();
            mLayout.onDestroy();
        }
    }

    @Override
    public void onViewShown(Bundle bundle) {
        mLayout.show();
        mLayout.onStart();
    }

    @Override
    public void onViewHidden() {
        mLayout.onStop();
    }
}
