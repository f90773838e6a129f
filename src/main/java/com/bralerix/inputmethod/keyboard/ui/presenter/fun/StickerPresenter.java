package com.bralerix.inputmethod.keyboard.ui.presenter.fun;

import android.content.Intent;

/**
 * The sticker panel's presenter: the panel may be opened for one sticker group, named by the
 * intent's "id" extra, whose page it then shows (once).
 */
public class StickerPresenter extends FunContentBasePresenter {
    private Intent mIntent;

    public void setIntent(Intent intent) {
        mIntent = intent;
        if (!mCategories.isEmpty()) {
            showIntentGroup();
        }
    }

    @Override
    protected void onCategoriesShown() {
        showIntentGroup();
    }

    private void showIntentGroup() {
        String key = mIntent == null ? null : mIntent.getStringExtra("id");
        if (key != null && selectCategory(key)) {
            mIntent = null;
        }
    }
}
