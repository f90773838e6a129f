package com.bralerix.inputmethod.keyboard.ui.view.fun;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bralerix.inputmethod.keyboard.KeyboardActionListener;
import com.bralerix.inputmethod.keyboard.ui.model.fun.FunModel;
import com.bralerix.inputmethod.keyboard.ui.view.keyboard.KeyboardView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

import boardmodule.BoardModule;
import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;
import event.FunEvent;
import helper.FunUtils;
import helper.InputStateHelper;
import state.ExtraHolder;

/**
 * The fun panel as a board over the keys (BoardAction.BOARD_EMOJI): the big emoji strip
 * (FunTopView, for emoji only), the fun type's content (FunContainerView) and the bottom bar of
 * fun tabs (FunBottomView), in a FunContainerLayout the size of the keys. A tab selects its type; text the panels type (emoticons, kaomoji) goes to the
 * keyboard's action listener. Opened with an intent, its extras (extra_kaomoji_type, a sticker
 * group id) pick what shows.
 */
public class FunBoardModule extends BoardModule {
    private FunContainerView mContainerView;
    private Intent mIntent;

    /** Opens on what the intent's extras ask for. */
    public void setIntent(Intent intent) {
        mIntent = intent;
        ExtraHolder.INSTANCE.setExtras(intent == null ? null : intent.getExtras());
        if (mContainerView != null) {
            mContainerView.setIntent(intent);
            mContainerView.resume();
        }
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fun_board, parent, false);
        FunBottomView bottomView = view.findViewById(R.id.fun_bottom_view);
        FunTopView topView = view.findViewById(R.id.fun_top_view);
        mContainerView = view.findViewById(R.id.fun_container_view);
        mContainerView.setOnFunTypeChangedListener((oldType, newType) -> topView.updateVisibility(newType));
        EventBus.getDefault().register(this);
        bottomView.setModels(new ArrayList<FunModel>(FunUtils.getFunModels().values()));
        mContainerView.start(mIntent);
        mContainerView.resume();
        topView.updateVisibility(mContainerView.getCurrentFunType());
        return view;
    }

    @Override
    public void refresh() {
        if (mContainerView != null) {
            mContainerView.resume();
        }
    }

    @Override
    public void onClose() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mContainerView != null) {
            mContainerView.pause();
            mContainerView.release();
        }
        ExtraHolder.INSTANCE.setExtras(null);
    }

    public FunContainerView getContainerView() {
        return mContainerView;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FunEvent event) {
        if (event.type == FunEvent.EventType.FUN_BOTTOM_CHECK_SELECT
                && event.data instanceof FunModel.FunType && mContainerView != null) {
            mContainerView.selectFunType((FunModel.FunType) event.data);
        } else if (event.type == FunEvent.EventType.KEYBOARD_CODE_TEXT && event.data instanceof CharSequence) {
            KeyboardView keyboardView = InputStateHelper.getKeyboardView();
            KeyboardActionListener listener = keyboardView == null ? null : keyboardView.getActionListener();
            if (listener != null) {
                listener.onTextInput((CharSequence) event.data);
            }
        }
    }
}
