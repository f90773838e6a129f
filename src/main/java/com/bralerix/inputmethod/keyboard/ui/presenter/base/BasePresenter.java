/*
 * Base for presenters that each drive one view inside a PresenterGroup. init must run before bind
 * or unBind, since it stores the view, the owning group and a ViewQuery wrapper over that view.
 */
package com.bralerix.inputmethod.keyboard.ui.presenter.base;

import android.view.View;

public abstract class BasePresenter {
    protected View view;
    protected viewquery.ViewQuery aQuery;
    protected PresenterGroup group;

    public void init(View view, PresenterGroup group) {
        this.view = view;
        this.group = group;
        aQuery = new viewquery.ViewQuery(view);
    }

    protected abstract void bind(Object data);

    protected abstract void unBind();

    public void active(int id) {
    }

    public void deactivate(int id) {
    }
}
