/*
 * Registers presenters against child view ids of one root view and fans bind and unbind calls out
 * to all of them. Presenters sharing an id are kept together in a PresenterList, so several can
 * drive the same view. Id 0 stands for the root view itself.
 */
package com.bralerix.inputmethod.keyboard.ui.presenter.base;

import android.util.SparseArray;
import android.view.View;

public class PresenterGroup {
    protected View view;
    protected SparseArray<PresenterList> presenters;
    protected viewquery.ViewQuery query;

    public PresenterGroup(View view) {
        this.view = view;
        query = new viewquery.ViewQuery(view);
        presenters = new SparseArray<PresenterList>();
    }

    public PresenterGroup addPresenter(int id, BasePresenter presenter) {
        return putPresenter(id, presenter, false);
    }

    public PresenterGroup addDefaultPresenter(BasePresenter presenter) {
        return addPresenter(0, presenter);
    }

    /**
     * SparseArray iterates in ascending id order, so presenters bind by view id and, within one
     * id, in the order they were added.
     */
    public void bindAll(Object data) {
        for (int i = 0; i < presenters.size(); i++) {
            PresenterList presenterList = presenters.valueAt(i);
            presenterList.bindAll(data);
        }
    }

    /**
     * Resolves the target view and calls init on the presenter. It then appends the presenter to
     * the existing list for that id, or starts a new list when replace is true or no list exists;
     * replaced presenters are dropped without unBind. A null presenter is ignored, and this is
     * returned for chaining.
     */
    public PresenterGroup putPresenter(int id, BasePresenter presenter, boolean replace) {
        if (presenter != null) {
            View v;
            if (id == 0) {
                v = query.getRootView();
            } else {
                v = query.find(id).getView();
            }
            presenter.init(v, this);
            PresenterList presenterList = presenters.get(id);
            if (!replace && presenterList != null) {
                presenterList.add(presenter);
            } else {
                presenters.put(id, new PresenterList(presenter));
            }
        }
        return this;
    }

    public void unBindAll() {
        for (int i = 0; i < presenters.size(); i++) {
            PresenterList presenterList = presenters.valueAt(i);
            presenterList.unBindAll();
        }
    }

    public View getView() {
        return view;
    }
}
