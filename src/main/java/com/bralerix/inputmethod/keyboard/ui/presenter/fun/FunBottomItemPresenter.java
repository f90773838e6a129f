/*
 * Binds one bottom-bar tab to its FunModel. bind wires the click handler and an attach listener. A
 * click either dismisses the emoji board, sends a delete key code, or posts a selection event on
 * the default EventBus. The registered tabs receive that event and set their highlight from it.
 * EventBus registration follows the view's attachment to the window, so unBind unregisters by
 * hand.
 */
package com.bralerix.inputmethod.keyboard.ui.presenter.fun;

import android.view.View;

import com.bralerix.inputmethod.keyboard.ui.model.fun.FunModel;
import com.bralerix.inputmethod.keyboard.ui.presenter.base.BasePresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import action.BoardAction;
import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;
import event.FunEvent;
import helper.InputStateHelper;
import reddot.RedDot;

/**
 * A tab of the fun panel's bottom bar. Tapping the letters tab closes the panel, the delete tab
 * deletes, any other tab selects its fun type (FUN_BOTTOM_CHECK_SELECT). While attached the tab
 * follows the selected type, drawn highlighted when it is its own, and shows its red dot until
 * first opened.
 */
public class FunBottomItemPresenter extends BasePresenter implements View.OnAttachStateChangeListener {
    private static final int CODE_DELETE = -5;

    private FunModel mModel;

    @Override
    protected void bind(Object data) {
        mModel = (FunModel) data;
        view.setOnClickListener(v -> onClick());
        view.addOnAttachStateChangeListener(this);
        // The attach callback only fires on a later attach, so a view that is already attached
        // registers here; without this it would never follow the selection.
        if (view.isAttachedToWindow()) {
            onViewAttachedToWindow(view);
        }
        // The red dot state is read once at bind; after that, only a click in the default branch
        // clears it.
        showRedDot(RedDot.isShown(mModel.getRedDotsType()));
    }

    @Override
    protected void unBind() {
        view.setOnClickListener(null);
        view.removeOnAttachStateChangeListener(this);
        // Called directly because the listener was just removed, so no later detach callback would
        // unregister the presenter.
        onViewDetachedFromWindow(view);
        mModel = null;
    }

    private void onClick() {
        // A click that arrives after unBind cleared the model is ignored.
        if (mModel == null) {
            return;
        }
        switch (mModel.getFunType()) {
            case FUN_TYPE_ALPHA:
                InputStateHelper.dismiss(BoardAction.BOARD_EMOJI);
                break;
            case FUN_TYPE_DELETE:
                InputStateHelper.sendCode(CODE_DELETE);
                break;
            default:
                // Tabs without a red dot type skip this; otherwise the dot is marked seen and
                // hidden before the select event goes out.
                if (mModel.getRedDotsType() != null) {
                    RedDot.markSeen(mModel.getRedDotsType());
                    showRedDot(false);
                }
                EventBus.getDefault().post(new FunEvent(FunEvent.EventType.FUN_BOTTOM_CHECK_SELECT,
                        mModel.getFunType()));
                break;
        }
    }

    private void showRedDot(boolean shown) {
        view.setForeground(shown ? view.getContext().getDrawable(R.drawable.fun_red_dot) : null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FunEvent event) {
        if (event.type == FunEvent.EventType.FUN_BOTTOM_CHECK_SELECT && mModel != null) {
            // event.data is the posted fun type; the switch cases show it is an enum, so ==
            // matches the one selected constant.
            boolean selected = event.data == mModel.getFunType();
            view.setSelected(selected);
            // 0 is transparent, which clears the highlight from unselected tabs.
            view.setBackgroundColor(selected
                    ? view.getContext().getResources().getColor(R.color.fun_tab_selected) : 0);
        }
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        // Both bind and the attach callback can reach this, and EventBus rejects a second
        // register, so the check keeps it to one registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
