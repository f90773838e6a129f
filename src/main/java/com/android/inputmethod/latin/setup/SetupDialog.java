/*
 * Builds and shows a centered dialog whose content is a view inflated from a layout resource. The
 * nested Builder collects the view, size, theme and outside-touch setting, and create copies them
 * into the dialog. onCreate then applies them to the window. The content view must be set before
 * any click listener is attached, since setClickListener looks for children inside it.
 */
package com.android.inputmethod.latin.setup;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import hk.DeviceUtil;

public class SetupDialog extends Dialog {
    /**
     * Null leaves the Dialog's default cancel behaviour unchanged in onCreate.
     */
    private Boolean cancelable;
    private boolean canceledOnTouchOutside;
    private View contentView;
    /**
     * Copied from the builder, and onCreate may replace both with values from DeviceUtil.
     */
    private int height;
    private int width;

    public static final class Builder {
        private Boolean cancelable;
        private boolean canceledOnTouchOutside;
        private Context context;
        private View contentView;
        private int height;
        private int width;
        /**
         * -1 marks that no theme was chosen, so create picks the constructor without a theme
         * resource.
         */
        private int theme = -1;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setTheme(int theme) {
            this.theme = theme;
            return this;
        }

        /**
         * Measured unspecified, the view reports its natural size, which becomes the default
         * width and height. If inflating or measuring throws, the exception is
         * swallowed and the builder is returned as it is.
         */
        public Builder setContentViewFromLayout(int layoutId) {
            try {
                // Inflated with no parent, so the root's own layout_ attributes are not applied.
                this.contentView = LayoutInflater.from(context).inflate(layoutId, null);
                int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                this.contentView.measure(widthSpec, heightSpec);
                // A setWidth or setHeight call made before this one is overwritten here, so call
                // the size setters afterwards to override the measured size.
                this.width = contentView.getMeasuredWidth();
                this.height = contentView.getMeasuredHeight();
            } catch (Exception e) {
            }
            return this;
        }

        public Builder setClickListener(int viewId, View.OnClickListener listener) {
            // Throws a NullPointerException if no content view was set or if no view with viewId
            // exists in it.
            this.contentView.findViewById(viewId).setOnClickListener(listener);
            return this;
        }

        public SetupDialog create() {
            // Any value other than -1, including 0, goes to the themed constructor.
            if (theme != -1) {
                return new SetupDialog(this, theme);
            } else {
                return new SetupDialog(this);
            }
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }
    }

    /**
     * Both constructors copy the same five values and differ only in whether a theme resource is
     * passed to Dialog.
     */
    private SetupDialog(Builder builder) {
        super(builder.context);
        height = builder.height;
        width = builder.width;
        canceledOnTouchOutside = builder.canceledOnTouchOutside;
        cancelable = builder.cancelable;
        contentView = builder.contentView;
    }

    private SetupDialog(Builder builder, int themeResId) {
        super(builder.context, themeResId);
        height = builder.height;
        width = builder.width;
        canceledOnTouchOutside = builder.canceledOnTouchOutside;
        cancelable = builder.cancelable;
        contentView = builder.contentView;
    }

    public View findChildView(int id) {
        return contentView.findViewById(id);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs when the dialog is first created, normally on its first show, so the builder's size
        // and flags take effect then, not at create().
        setContentView(contentView);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        if (cancelable != null) {
            setCancelable(cancelable);
        }
        Window window = getWindow();
        WindowManager.LayoutParams windowManagerParams = window.getAttributes();
        windowManagerParams.gravity = Gravity.CENTER;
        // No size given or measured: fall back to the screen size
        if (height <= 0 && width <= 0) {
            height = DeviceUtil.getScreenHeight(contentView.getContext());
            width = DeviceUtil.getScreenWidth(contentView.getContext());
        }
        // If only one of the two is positive, both are still written as they stand, so width 600
        // with height 0 gives height 0.
        windowManagerParams.height = height;
        windowManagerParams.width = width;
        // The attributes must be written back with setAttributes for the new gravity and size to
        // reach the window.
        window.setAttributes(windowManagerParams);
    }
}
