/*
 * Overlay that plays a looping hand animation over a language label, stepping the label through
 * the keyboard's subtypes on each repeat, and dismisses itself on a tap once the animation has
 * repeated at least once. It swallows every touch and sets the static guideShown flag when built.
 * On dismissal it clears that flag, detaches itself from its parent and records in preferences
 * that the guide was shown.
 */
package com.bralerix.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.inputmethod.latin.SubtypeListManager;
import com.bralerix.application.AppHolder;
import com.bralerix.subtype.Subtype;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

import utils.PreferenceUtils;

import java.util.List;

public class LanguageSwitchGuideView extends RelativeLayout {

    protected View contentView;
    public LanguageSwitchGuideView(Context context) {
        super(context);
        initView(context);
    }

    public LanguageSwitchGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LanguageSwitchGuideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // super still dispatches to children, so the click listener on the content view keeps
        // working.
        super.dispatchTouchEvent(ev);
        //强制消费这个事件 避免穿透到下面的view
        return true;
    }

    /**
     * Static, so it is shared by all instances: set on construction and cleared only by a
     * dismissing tap.
     */
    public static boolean guideShown = false;
    private ImageView handView;
    private Animation handAnimation;
    /**
     * Becomes true at the first animation repeat and gates dismissal.
     */
    private boolean animationRepeated;
    private int languageLabelMaxWidth;
    private Paint languageLabelPaint;
    private int languageIndex = 0;

    public boolean isAnimationRepeated() {
        return animationRepeated;
    }

    protected void initView(Context context) {

        // inflate with this as root attaches the layout and returns this view, so contentView
        // refers to the guide itself.
        contentView = LayoutInflater.from(context).inflate(R.layout.view_language_switch_guide, this);
        guideShown = true;
        handView = findViewById(R.id.hand);
        contentView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ViewGroup parent = (ViewGroup) getParent();
                // Taps before the first repeat are ignored.
                if (isAnimationRepeated()) {
                    guideShown = false;
                    handAnimation.cancel();
                    LanguageSwitchGuideView.this.removeView(contentView);
                    parent.removeView(LanguageSwitchGuideView.this);
                    PreferenceUtils.setBoolean(AppHolder.getInstance().getContext(), "language_switch_guide_showed", true);
                }
            }
        });


        final TextView languageLabel = contentView.findViewById(R.id.language);
        // Label width is the guide width dimension minus twice the intrinsic width of the
        // left-switch icon, e.g. 200 px minus 2 x 24 px leaves 152 px.
        languageLabelMaxWidth =
                getResources().getDimensionPixelSize(R.dimen.language_switch_guide_width)
                - getResources().getDrawable(R.drawable.ic_language_switch_left).getIntrinsicWidth() * 2;
        final List<Subtype> languages = SubtypeListManager.getInstance().getSubtypes();
        // Requires at least one subtype; the first label uses the full display name, while later
        // ones are fitted to the computed width.
        languageLabel.setText(languages.get(0).getDisplayName().toString());
        languageLabelPaint = languageLabel.getPaint();
        handAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.language_switch_hand_anim);
        handAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                languageIndex++;
                // The index wraps, so with three subtypes the labels cycle 1, 2, 0, 1.
                languageIndex = languageIndex % languages.size();
                languageLabel.setText(languages.get(languageIndex)
                        .getFittedName(languageLabelMaxWidth, languageLabelPaint));
                animationRepeated = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
        handView.startAnimation(handAnimation);
    }


    /**
     * Only visibility changes; the animation and guideShown are left as they are.
     */
    public void setGuideHidden(boolean hidden) {
        if (hidden) {
            if (contentView == null) return;
            contentView.setVisibility(View.GONE);
        } else {
            if (contentView == null) return;
            contentView.setVisibility(View.VISIBLE);
        }
    }
}
