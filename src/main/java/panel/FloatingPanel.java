package panel;

import android.view.View;
import android.view.ViewGroup;

/**
 * A panel floating over the keyboard in the input view's float container (the emoji burst, the
 * clipboard). InputStateHelper.show creates its view and adds it, hide takes it away again.
 */
public abstract class FloatingPanel {
    private View mView;
    private android.content.Intent mIntent;

    /** The intent the panel was started with (InputStateHelper.startAction), or null. */
    public android.content.Intent getIntent() {
        return mIntent;
    }

    public void setIntent(android.content.Intent intent) {
        mIntent = intent;
    }

    /** Builds the panel's view for the float container. */
    public abstract View createView(ViewGroup root);

    /** Adds the panel to the container and tells it it shows. */
    public final void attach(ViewGroup root) {
        mView = createView(root);
        if (mView != null && mView.getParent() == null) {
            root.addView(mView);
        }
        onShow();
    }

    /** Tells the panel it hides and takes its view out of the container. */
    public final void detach() {
        onHide();
        View view = mView;
        mView = null;
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        onRelease();
    }

    public View getView() {
        return mView;
    }

    public boolean isShown() {
        return mView != null && mView.isShown();
    }

    /** Back was pressed while the panel shows; true when the panel handled it. */
    public boolean onBackPressed() {
        return false;
    }

    /** The panel's view was added. */
    public void onShow() {
    }

    /** The panel's view is about to be removed. */
    public void onHide() {
    }

    /** The panel was taken away; it may free what it holds. */
    public void onRelease() {
    }
}
