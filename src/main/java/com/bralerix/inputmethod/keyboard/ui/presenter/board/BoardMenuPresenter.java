/*
 * Presenter with nothing to bind that serves as a BoardPopup callback: a menu click asks
 * InputStateHelper to show the menu board, while show and dismiss events are ignored.
 */
package com.bralerix.inputmethod.keyboard.ui.presenter.board;

import com.bralerix.inputmethod.keyboard.ui.presenter.base.BasePresenter;

import action.BoardAction;

import helper.InputStateHelper;

import popup.BoardPopup;

public class BoardMenuPresenter extends BasePresenter implements BoardPopup.Callback {

    @Override
    protected void bind(Object data) {

    }

    @Override
    protected void unBind() {

    }

    @Override
    public void onShow() {

    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void onMenuClick() {
        InputStateHelper.showBoard(BoardAction.BOARD_MENU);
    }
}
