package boardmodule;

import android.view.View;
import android.view.ViewGroup;

/**
 * One board shown in a container of the input view (the keys, or a panel over them).
 */
public abstract class BoardModule {

    /** The containers a board controller runs: the main board, and the one shown over it. */
    public enum BoardType {
        BOARD, SECONDARY
    }

    private View mView;

    protected abstract View onCreateView(ViewGroup parent);

    public View getView(ViewGroup parent) {
        if (mView == null) {
            mView = onCreateView(parent);
        }
        return mView;
    }

    public View getView() {
        return mView;
    }

    /** Shows the board's current state again. */
    public abstract void refresh();

    /** The board leaves its container. */
    public void onClose() {
    }

    private android.content.Intent mIntent;

    /** The intent the board was started with (InputStateHelper.startAction), or null. */
    public android.content.Intent getIntent() {
        return mIntent;
    }

    public void setIntent(android.content.Intent intent) {
        mIntent = intent;
    }
}
