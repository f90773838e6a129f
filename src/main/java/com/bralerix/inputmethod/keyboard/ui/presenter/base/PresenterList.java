/*
 * Ordered list of presenters attached to one view id. It starts with one presenter and only grows,
 * and bindAll and unBindAll call every presenter in insertion order.
 */
package com.bralerix.inputmethod.keyboard.ui.presenter.base;

import java.util.ArrayList;
import java.util.List;

class PresenterList {
    private List<BasePresenter> presenters;

    public PresenterList(BasePresenter presenter) {
        presenters = new ArrayList<BasePresenter>();
        presenters.add(presenter);
    }

    public void add(BasePresenter presenter) {
        presenters.add(presenter);
    }

    protected void bindAll(Object data) {
        for (BasePresenter presenter : presenters) {
            presenter.bind(data);
        }
    }

    public void unBindAll() {
        for (BasePresenter presenter : presenters) {
            presenter.unBind();
        }
    }
}
