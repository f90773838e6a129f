package layout;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.inputmethod.EditorInfo;

import com.android.inputmethod.latin.AudioHapticManager;

import board.BoardController;
import boardmodule.BoardModule;

import com.bralerix.inputmethod.keyboard.ui.view.keyboard.InputRootView;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

/**
 * Owns the service's input view: the root container (InputRootView) and the board controllers of
 * its keyboard and secondary containers. The keys board (InputModule) is the keyboard
 * container's default board.
 */
public class LayoutManager implements InputListener, LayoutController {
    private InputRootView mContainerView;
    private BoardController mBoardController;
    private BoardController mSecondaryController;
    private InputModule mInputModule;

    /**
     * The root container; created on the first onContextReady.
     */
    public InputRootView getContainerView() {
        return mContainerView;
    }

    public BoardController getBoardController(BoardModule.BoardType type) {
        return type == BoardModule.BoardType.SECONDARY ? mSecondaryController : mBoardController;
    }

    public InputModule getInputModule() {
        return mInputModule;
    }

    @Override
    public void onContextReady(Context context) {
        if (mContainerView != null) {
            return;
        }
        mContainerView = (InputRootView) LayoutInflater.from(context)
                .inflate(R.layout.input_root_view, null);
        mInputModule = new InputModule();
        mBoardController = new BoardController(mContainerView.getKeyboardContainer(), mInputModule);
        mSecondaryController = new BoardController(mContainerView.getSecondaryContainer(), null);
    }

    @Override
    public void onStartInputView(EditorInfo info, boolean restarting) {
        // The keys' sound and vibration follow the settings as the keyboard starts.
        AudioHapticManager.getInstance().initStatic();
        AudioHapticManager.getInstance().reload();
        if (mInputModule != null) {
            mInputModule.onStartInputView(info, restarting);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (mInputModule != null) {
            mInputModule.refresh();
        }
    }

    @Override
    public void onWindowShown() {
        if (mContainerView != null) {
            mContainerView.resumeBackground();
        }
    }

    @Override
    public void onWindowHidden() {
        if (mContainerView != null) {
            mContainerView.pauseBackground();
        }
    }

    @Override
    public void onDestroy() {
        hideBoards();
        mContainerView = null;
        mBoardController = null;
        mSecondaryController = null;
        mInputModule = null;
    }

    /** Closes the board shown over the keys and puts the keys back. */
    public void hideBoards() {
        if (mSecondaryController != null) {
            mSecondaryController.close();
        }
        if (mBoardController != null) {
            mBoardController.reset();
        }
    }

    /**
     * Back closes an open secondary board or a board other than the keys; true when it did.
     */
    public boolean handleBackKey() {
        if (mSecondaryController != null && mSecondaryController.getCurrentModule() != null) {
            mSecondaryController.close();
            return true;
        }
        if (mBoardController != null && mBoardController.getCurrentModule() != mInputModule) {
            mBoardController.reset();
            return true;
        }
        return false;
    }

    @Override
    public void dismiss() {
        hideBoards();
    }
}
