/*
 * Shows a copy of a tapped emoji flying up from where it was tapped, with an "x N" repeat-click
 * count beside it. show() drops the previous flying image and copies the tapped view's bitmap or
 * drawable into a new ImageView. It records where that view sits on screen, shifted by the
 * keyboard layout's left margin, and refreshes the count from RepeatClickManager. onLayout then
 * converts the vertical coordinates into this layout's space once per show() and places the image
 * and the count, and the global-layout listener starts an 800 ms upward drift. When the count
 * reaches 99 the count text grows and the manager is stopped once that animation ends; hide()
 * clears both views.
 */
package com.bralerix.inputmethod.keyboard.emoji.floatingemoji;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralerix.application.AppHolder;

import util.DensityUtils;

import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import theme.ThemeManager;

import helper.FunUtils;
import helper.InputStateHelper;

import com.bralerix.event.app.EventTracker;

import vg.EmojiView;

import app.floatingview.RepeatClickManager;

public class FloatingEmojiLayout extends FrameLayout {

	private ImageView emojiImage;
	private TextView countText;
	/**
	 * Holds screen coordinates when built in addEmojiImage; onLayout later shifts only its top and
	 * bottom into this layout's space.
	 */
	private android.graphics.Rect anchorRect;//锚点
	/**
	 * Screen Y of the tapped view, made local in onLayout; it also caps how far the image rises.
	 */
	private int anchorY;
	private final Random random = new Random();
	/**
	 * Horizontal drift of the previous flight, used to steer the next one back toward the middle.
	 */
	private int lastOffsetX;
	/**
	 * Cleared by addEmojiImage so that the next onLayout converts the coordinates exactly once.
	 */
	private boolean positioned;
	private android.graphics.Rect countRect = new Rect();
	/**
	 * Set when the first-count pop animation ends; later counts only pulse after that, and hide()
	 * clears it.
	 */
	private AtomicBoolean animationDone = new AtomicBoolean(false);

	public FloatingEmojiLayout(Context context) {
		super(context);
	}

	public FloatingEmojiLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FloatingEmojiLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Only this constructor sets the software layer and adds the count view; instances made by
		// the other two get their count view from show().
		setLayerType(LAYER_TYPE_SOFTWARE, null);
		animationDone = new AtomicBoolean(false);
		countRect = new Rect();
        initCountView(context);
	}

	/**
	 * Runs on every global layout of the image's tree.
	 */
	ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			if(emojiImage == null){
				return;
			}

			// Skips if an animation is already set on the image, so repeated layout passes don't
			// restart the flight.
			if(emojiImage.getAnimation() != null){
				return;
			}

			// anchors far enough from the top use the wider horizontal range
			boolean up;
			int rise;
			int offsetX;
			// The rise is capped at 230 px. An anchor at local Y 150 rises 150 px and ends at the
			// top, while one at 400 rises 230 px.
			if(230 >= anchorY){
				rise = anchorY;
				up = false;
			}else{
				rise = 230;
				up = true;
			}

			if(up){
				// For example, a previous drift of 90 gives a new one in -60..-41, a previous
				// drift of -30 gives 0..119, and anything else gives -60..59.
				if(lastOffsetX > 80){  //右偏
					offsetX = -60  + random.nextInt(20);
				}else{
					if(lastOffsetX < -20){  //向右飞
						offsetX  = random.nextInt(120);
					}else{  //都可以
						offsetX = -60  + random.nextInt(120);
					}
				}
			}else{
				// With the shorter rise the range shrinks: a previous drift of 50 gives -40..-21,
				// -5 gives 0..79, and otherwise the range is -40..39.
				if(lastOffsetX > 40){  //右偏
					offsetX = -40  + random.nextInt(20);
				}else if(lastOffsetX < 0){  //向右飞
					offsetX = random.nextInt(80) ;
				}else{//都可以
					offsetX = -40  + random.nextInt(80);
				}
			}

			// Moves from the current spot by offsetX px and up by rise px. No fill-after is set, so
			// the image returns to its anchor after 800 ms.
			TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,Animation.ABSOLUTE, offsetX,
					Animation.RELATIVE_TO_SELF, 0,Animation.ABSOLUTE, -rise);
			anim.setDuration(800);
			emojiImage.startAnimation(anim);

			lastOffsetX = offsetX;
		}
	};

	/**
	 * If the view is none of the three handled types, the image gets no picture and anchorRect
	 * keeps its previous value.
	 */
	private void addEmojiImage(View parent,Context context){
		emojiImage = new ImageView(context);
		emojiImage.setScaleType(ImageView.ScaleType.FIT_XY);

		int emojiWidth = parent.getWidth();
		int emojiHeight = parent.getHeight();

		int[] screenLocation = new int[2];
		parent.getLocationOnScreen(screenLocation);

        // X is shifted left by the keyboard layout's left margin; Y stays in screen coordinates
        // until onLayout.
        RelativeLayout relativeLayout = InputStateHelper.getKeyboardLayout();
        int leftMargin = 0;
        if (relativeLayout!= null) {
            RelativeLayout.LayoutParams keyboardParams = (RelativeLayout.LayoutParams)relativeLayout.getLayoutParams();
            leftMargin = keyboardParams.leftMargin;
        }
        if(parent instanceof EmojiView){
			EmojiView emojiView = (EmojiView) parent;
			Bitmap bitmap = emojiView.getBitmap();
			emojiImage.setImageBitmap(bitmap);
			anchorRect  = new android.graphics.Rect(screenLocation[0] - leftMargin, screenLocation[1], screenLocation[0] + emojiWidth  - leftMargin, screenLocation[1] + emojiHeight);
		}

		if(parent instanceof ImageView){
			Drawable drawable = ((ImageView) parent).getDrawable();
			emojiImage.setImageDrawable(drawable);
			anchorRect  = new android.graphics.Rect(screenLocation[0] - leftMargin, screenLocation[1], screenLocation[0] + emojiWidth - leftMargin , screenLocation[1] + emojiHeight);
		}

		// This branch runs after the other two and replaces the rectangle and size with those of
		// the first child when that child is an ImageView.
		if(parent instanceof FrameLayout){
			FrameLayout frameLayout = (FrameLayout) parent;
			int count = frameLayout.getChildCount();
			if(count > 0){
				View childView = frameLayout.getChildAt(0);
				if(childView instanceof ImageView){
					Drawable drawable = ((ImageView) childView).getDrawable();
					emojiImage.setImageDrawable(drawable);
					emojiWidth = childView.getWidth();
					emojiHeight = childView.getHeight();
					int offsetX = parent.getWidth() - emojiWidth - parent.getPaddingLeft();
					int offsetLeft = (parent.getHeight() - emojiWidth - parent.getPaddingRight());
					int offsetY = (parent.getWidth() - emojiHeight - parent.getPaddingTop());
					int offsetTop = (parent.getHeight() - emojiHeight - parent.getPaddingBottom());
					anchorRect = new android.graphics.Rect(screenLocation[0] + offsetX - leftMargin, screenLocation[1] + offsetY, screenLocation[0] + emojiWidth + offsetLeft  - leftMargin, screenLocation[1] + emojiHeight + offsetTop );
				}
			}
		}

		// Taken from the tapped view's top, not from the rectangle's top.
		anchorY = screenLocation[1];
		positioned = false;

		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(emojiWidth,emojiHeight);
		addView(emojiImage,layoutParams);
		// The listener is removed again in removeEmojiImage before the image is dropped.
		emojiImage.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
	}

	/**
	 * Does nothing while countText is attached, so repeated show() calls never add a second count view.
	 */
	private void initCountView(Context context) {
		if(countText != null && countText.getParent() != null){
			return;
		}

		countText = new TextView(context);
		countText.setTextSize(36.0f);
		countText.setTypeface(null, Typeface.BOLD_ITALIC);
		TextPaint paint = countText.getPaint();

		// Keyboard Theme
		if (null != ThemeManager.getInstance().getCurrentTheme()) {
			countText.setTextColor(FunUtils.getTextColor());
			paint.setShadowLayer(DensityUtils.dp2px(countText.getContext(), 5.0f), 0.0f, 0.0f, FunUtils.getShadowColor());
		}
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		addView(countText,layoutParams);
	}

	private void removeEmojiImage(){
		// Detaches the listener first so a removed image can no longer start animations.
		if(emojiImage != null && emojiImage.getViewTreeObserver() != null){
			emojiImage.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
		}

        try {
            int count = getChildCount();
            if(count > 1){ // this view has to contain emojiText
                for (int i = 0; i < count; i++) {
                    View v = getChildAt(i);
                    if (v instanceof ImageView) {
                        removeViewAt(i);
                    }
                }
            }
        }catch (Exception e){

        }
	}

	private void startScaleAnimation(View view, float fromX, float toX, float fromY, float toY, int duration) {
		this.startScaleAnimationInternal(view, fromX, toX, fromY, toY, null, duration);
	}

	private void startScaleAnimationWithListener(View view, float fromX, float toX, float fromY, float toY, Animation.AnimationListener listener) {
		this.startScaleAnimationInternal(view, fromX, toX, fromY, toY, listener, 200);
	}

	private void startScaleAnimationInternal(View view, float fromX, float toX, float fromY, float toY, Animation.AnimationListener listener, int duration) {
		if (null == view) {
			return;
		}
		// Scales around the view's centre.
		Animation anim = new ScaleAnimation(fromX, toX, fromY, toY, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(duration);
		anim.setInterpolator(new LinearInterpolator());
		view.startAnimation(anim);
		if (null != listener) {
			anim.setAnimationListener(listener);
		}
	}

	private void updateCountText(View view) {
		if (null != this.countText) {
			int count = RepeatClickManager.getInstance().getClickCount();
			if (view instanceof FrameLayout) {
				// A FrameLayout source gets the count with extra spaces around it.
				this.countText.setText(" x " + count + "  ");
			} else {
				this.countText.setText("x " + count);
			}

			// The 99th click triggers the final grow. The first click pops in from 1.8x over 200
			// ms, and later clicks pulse from 1.3x over 150 ms once that pop has ended; clicks
			// that land during the pop get no pulse.
			if (count == 99) {
				playCountAnimation();
			} else if (count == 1) {
				startScaleAnimationWithListener(this.countText, 1.8f, 1.0f, 1.8f, 1.0f, new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						animationDone.set(true);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}
				});
			} else if (animationDone.get()) {
				startScaleAnimation(this.countText, 1.3f, 1.0f, 1.3f, 1.0f, 150);
			}
		}
	}

	public void show(View view){
		// Does nothing after 99 clicks or once the manager has stopped, which playCountAnimation
		// causes.
		if(RepeatClickManager.getInstance().getClickCount() > 99 || !RepeatClickManager.getInstance().isRunning()){
			return;
		}

		removeEmojiImage();

		setVisibility(VISIBLE);

		Context context = view.getContext();
		addEmojiImage(view, context);
        // Recreates the count view after hide() has removed all children.
        initCountView(context);
		updateCountText(view);
	}

	public void hide(){
		animationDone.set(false);
		setVisibility(GONE);
		// This also removes the count view, and clearing animationDone makes the next first click
		// pop in again.
		removeAllViews();
	}

	public void playCountAnimation() {
		// Reports the event to both trackers.
		com.bralerix.event.app.EventTracker.logEventWithExtras(AppHolder.getInstance().getContext(), "keyboard_emoji",
				"show_floating_emoji", "click", null);
		EventTracker.getInstance().track("keyboard_emoji_show_floating_emoji", null, 2);

		if (null == this.countText) {
			// Without a count view the manager stops at once.
			RepeatClickManager.getInstance().setRunning(false);
			return;
		}

		Animation.AnimationListener listener = new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				RepeatClickManager.getInstance().setRunning(false);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		};
		// Grows the count from 1x to 1.8x over 200 ms, then stops the manager so further show()
		// calls return early.
		this.startScaleAnimationWithListener(this.countText, 1.0f, 1.8f, 1.0f, 1.8f, listener);
	}

	public boolean hasChildren(){
		int count = getChildCount();
		return count > 0;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Nothing to place before the first show().
		if (getChildCount() == 0) {
			return;
		}
		if (!positioned) {
			final int[] location = new int[2];
			this.getLocationOnScreen(location);
			positioned = true;
			// Subtracts this layout's own screen Y; X is not adjusted here.
			anchorY -= location[1];
			anchorRect.top -= location[1];
			anchorRect.bottom -= location[1];

			if (null != countText && null != emojiImage) {
				int parentWidth = getMeasuredWidth();
				int countWidth = countText.getMeasuredWidth() + 10;
				// The count box reaches a third of the image's height above and below the image.
				countRect.top = anchorRect.top - (emojiImage.getMeasuredHeight() / 3);
				countRect.bottom = anchorRect.bottom + (emojiImage.getMeasuredHeight() / 3);
				// The count sits right of the emoji, 10 px wider than its text, unless that passes
				// the right edge. With parentWidth 1080, right 1000 and countWidth 110, 1110 > 1080,
				// so it goes on the left.
				if (anchorRect.right + countWidth > parentWidth) {
					countRect.right = anchorRect.left;
					countRect.left = countRect.right - countWidth;
				} else {
					countRect.left = anchorRect.right;
					countRect.right = countRect.left + countWidth;
				}
			}
		}

		// Runs on every layout pass, overriding where super.onLayout put these children.
		if (null != emojiImage) {
			emojiImage.layout(anchorRect.left, anchorRect.top, anchorRect.right, anchorRect.bottom);
		}

		if (null != countText) {
			countText.layout(countRect.left, countRect.top, countRect.right, countRect.bottom);
		}
	}
}
