/*
 * Fills a linear layout with one child view per fun model. FunUtils creates each child and pairs
 * it with a presenter group. setModels is the entry point, and it rebuilds only when it is given a
 * different list object.
 */
package com.bralerix.inputmethod.keyboard.ui.view.fun;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.bralerix.inputmethod.keyboard.ui.model.fun.FunModel;
import com.bralerix.inputmethod.keyboard.ui.presenter.base.PresenterGroup;

import java.util.ArrayList;
import java.util.List;

import helper.FunUtils;

public class FunBottomView extends LinearLayout {
    private List<FunModel> models;
    private List<PresenterGroup> presenters;

    public FunBottomView(Context context) {
        super(context);
    }

    public FunBottomView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FunBottomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void rebuildViews() {
        if (models != null) {
            removeAllViews();
            for (FunModel model : models) {
                View view = FunUtils.createFunView(model, getContext());
                // Presenter groups collect here in model order, and setModels replaces this list
                // before any rebuild.
                presenters.add(FunUtils.createPresenterGroup(view, model));
                addView(view);
            }
        } else {
            removeAllViews();
        }
    }

    public void setModels(List<FunModel> models) {
        presenters = new ArrayList<>();
        // This compares object identity, so passing the same list instance skips the rebuild even
        // if its contents changed. Passing null clears all children.
        if (this.models == null || this.models != models) {
            this.models = models;
            rebuildViews();
        }
    }
}
