/*
 * Hosts a FloatingEmojiLayout, as tall as the screen and aligned to the bottom of its parent, into
 * which attachView shows floating emoji from an anchor view. createView registers the panel on
 * EventBus and onHide unregisters it and drops the layout, so the two calls must stay paired.
 * After onHide or dismissLayout the layout is null, and attachView, back handling and events do
 * nothing until createView runs again. A FLOATING_EMOJI_ACTION_UP event, delivered on the main
 * thread, plays the layout's count animation.
 */
package app.floatingpanel;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bralerix.inputmethod.keyboard.emoji.floatingemoji.FloatingEmojiLayout;

import event.FunEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import helper.InputStateHelper;

import panel.FloatingPanel;

public class FloatingEmojiPanel extends FloatingPanel {

    private FloatingEmojiLayout layout;

    @Override
    public boolean isShown() {
        return layout != null && layout.hasChildren();
    }

    @Override
    public boolean onBackPressed() {
        // Back is consumed only while emoji are on the layout; hiding it also nulls the layout.
        if (layout != null && layout.hasChildren()) {
            dismissLayout();
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public View createView(ViewGroup root) {
        EventBus.getDefault().register(this);
        layout = new FloatingEmojiLayout(root.getContext());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The WRAP_CONTENT height is replaced by the full screen height in pixels.
        lp.height = InputStateHelper.getScreenHeight();
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layout.setLayoutParams(lp);
        layout.removeAllViews();
        return layout;
    }

    @Override
    public void onHide() {
        super.onHide();
        EventBus.getDefault().unregister(this);
        if (layout != null && layout.hasChildren()) {
            layout.hide();
        }
        // Nulled even when it had no children, so createView must build a new layout before the
        // next show.
        layout = null;
    }

    @Override
    public void onRelease() {
        super.onRelease();
    }

    public void attachView(View anchorView) {
        if (layout != null) {
            layout.show(anchorView);
        }
    }

    public void dismissLayout() {
        if (layout != null) {
            layout.hide();
            layout = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FunEvent event) {
        if (event.type == FunEvent.EventType.FLOATING_EMOJI_ACTION_UP) {
            if (layout != null) {
                layout.playCountAnimation();
            }
        }
    }
}
