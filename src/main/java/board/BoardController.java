package board;

import android.view.View;
import android.view.ViewGroup;

import boardmodule.BoardModule;

/**
 * Runs the boards of one container: one is shown at a time; reset goes back to the default
 * board, close empties the container.
 */
public class BoardController {
    private final ViewGroup mContainer;
    private final BoardModule mDefaultModule;
    private BoardModule mCurrentModule;

    public BoardController(ViewGroup container, BoardModule defaultModule) {
        mContainer = container;
        mDefaultModule = defaultModule;
        if (defaultModule != null) {
            show(defaultModule);
        }
    }

    public BoardModule getCurrentModule() {
        return mCurrentModule;
    }

    public void show(BoardModule module) {
        if (mCurrentModule == module) {
            return;
        }
        close();
        mCurrentModule = module;
        View view = module.getView(mContainer);
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        mContainer.addView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mContainer.setVisibility(View.VISIBLE);
    }

    /** Back to the default board (no board for a container without one). */
    public void reset() {
        if (mDefaultModule != null) {
            show(mDefaultModule);
        } else {
            close();
        }
    }

    public void close() {
        if (mCurrentModule == null) {
            return;
        }
        mCurrentModule.onClose();
        View view = mCurrentModule.getView();
        if (view != null) {
            mContainer.removeView(view);
        }
        mCurrentModule = null;
        if (mDefaultModule == null) {
            mContainer.setVisibility(View.GONE);
        }
    }
}
