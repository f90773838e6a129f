package presenter;

import android.util.SparseArray;

import com.bralerix.inputmethod.keyboard.PointerTracker;
import com.bralerix.inputmethod.keyboard.ui.view.keyboard.KeyboardView;

/**
 * Base of the keyboard view's presenters, bound with the view's AttributeSet. Bound by itself it
 * keeps the view's tracking state sound: on unbind (the view leaves its window) every pointer
 * still holding a key is cancelled, so no key stays pressed.
 */
public class BasePresenter extends com.bralerix.inputmethod.keyboard.ui.presenter.base.BasePresenter {

    protected KeyboardView getKeyboardView() {
        return (KeyboardView) view;
    }

    @Override
    protected void bind(Object data) {
    }

    @Override
    protected void unBind() {
        SparseArray<PointerTracker> trackers = getKeyboardView().getPointerTracker();
        for (int i = 0; i < trackers.size(); i++) {
            trackers.valueAt(i).onCancelEvent();
        }
    }
}
