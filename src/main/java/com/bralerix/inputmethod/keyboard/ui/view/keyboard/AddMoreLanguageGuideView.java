/*
 * Shows a guide panel that invites the user to add keyboard languages, with a hand icon that
 * animates as soon as the view is built and then hides. Every tap on the panel, its close icon or
 * its content image first sends the language board action. Only the content image then opens the
 * language chooser, and each of the two outcomes is logged under its own event name.
 */
package com.bralerix.inputmethod.keyboard.ui.view.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bralerix.application.AppHolder;
import com.bralerix.ui.LanguageChooserActivity;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

import helper.InputStateHelper;

import action.BoardAction;

import com.bralerix.event.app.EventTracker;

public class AddMoreLanguageGuideView extends ConstraintLayout implements View.OnClickListener {

    public AddMoreLanguageGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflation has to come before setListeners and startHandAnim, because both look up child
        // views by id and would find nothing otherwise.
        inflate(context, R.layout.add_more_language_guide_layout, this);
        setBackgroundResource(R.drawable.language_background);
        setListeners();
        startHandAnim(context);
    }

    private void setListeners() {
        // The root itself is clickable, so a tap anywhere outside the two icons goes through
        // onClick and is treated as a close.
        setOnClickListener(this);
        findViewById(R.id.moreLanguageGuideCloseIV).setOnClickListener(this);
        findViewById(R.id.moreLanguageGuideContentBgIV).setOnClickListener(this);
    }

    private void startHandAnim(Context context) {
        final View handView = findViewById(R.id.moreLanguageGuideHandIV);
        final Animation animation = AnimationUtils.loadAnimation(context, R.anim.add_more_language_hand_anim);
        // 动画结束后隐藏手势图标
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                handView.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The animation is loaded and started in the constructor, so the hint plays each time a
        // new guide view is created.
        handView.startAnimation(animation);
    }

    @Override
    public void onClick(View v) {
        // This runs for every click before the branch, so the language action is sent whether the
        // user goes to add a language or closes the guide.
        InputStateHelper.dispatchAction(BoardAction.BOARD_LANGUAGE);
        if (v.getId() == R.id.moreLanguageGuideContentBgIV) {
            Context context = v.getContext();
            context.startActivity(LanguageChooserActivity.newIntent(context));
            EventTracker.getInstance().track("keyboard_language_add_go_to_add", null, 2);
            EventTracker.logEvent(AppHolder.getInstance().getContext(), "keyboard_language_add", "go_to_add", "event");
        } else {
            // Reached for both the root view and the close icon, since all three views share this
            // listener.
            EventTracker.getInstance().track("keyboard_language_add_close", null, 2);
            EventTracker.logEvent(AppHolder.getInstance().getContext(), "keyboard_language_add", "close", "event");
        }
    }
}
