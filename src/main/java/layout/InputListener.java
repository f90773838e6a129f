package layout;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.inputmethod.EditorInfo;

/**
 * A part of the keyboard service told of each step of the service's life, in the order the
 * service registers the parts. Parts override the steps they act on.
 */
public interface InputListener {
    default void onCreate() {
    }

    default void onContextReady(Context context) {
    }

    default void onSetInputView(View view) {
    }

    default void onStartInput(EditorInfo info, boolean restarting) {
    }

    default void onStartInputView(EditorInfo info, boolean restarting) {
    }

    default void onInputReady() {
    }

    default void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd,
            int candidatesStart, int candidatesEnd) {
    }

    default void onFinishInputView(boolean finishingInput) {
    }

    default void onFinishInput() {
    }

    default void onUnbindInput() {
    }

    default void onWindowShown() {
    }

    default void onWindowHidden() {
    }

    default void onConfigurationChanged(Configuration newConfig) {
    }

    default void onDestroy() {
    }
}
