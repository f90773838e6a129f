package com.bralerix.inputmethod.keyboard.ui.view.function;

import android.app.Application;
import android.inputmethodservice.InputMethodService;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.TextView;

import com.android.inputmethod.latin.LatinIME;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/**
 * The keyboard as the system binds it, for the strip's tests: the service created, its input
 * view made and shown for an EditText, keys typed through the keyboard view's own listener.
 */
public final class StripHost {
    public final ServiceController<LatinIME> controller;
    public final LatinIME ime;
    public final View inputView;
    public final EditText editor;
    private final EditorInfo info = new EditorInfo();
    private final InputConnection connection;
    private final InputMethodService.InputMethodImpl method;

    public StripHost() {
        this(InputType.TYPE_CLASS_TEXT);
    }

    public StripHost(int inputType) {
        this(inputType, new EditText(RuntimeEnvironment.getApplication()));
    }

    /** The keyboard bound to this editor. */
    public StripHost(int inputType, EditText editor) {
        // no keyboard try screen is in front (an earlier test may have left one open)
        ti.StateChecker.setActive(false);
        Application app = RuntimeEnvironment.getApplication();
        controller = Robolectric.buildService(LatinIME.class).create();
        ime = controller.get();
        inputView = ime.onCreateInputView();
        ime.setInputView(inputView);
        this.editor = editor;
        editor.setInputType(inputType);
        info.inputType = inputType;
        info.packageName = app.getPackageName();
        connection = editor.onCreateInputConnection(info);
        method = (InputMethodService.InputMethodImpl) ime.onCreateInputMethodInterface();
        // The system gives the input window its token; SDK 35's attachToken also needs a display
        // area Robolectric has not, so the token is set on the window as the system would.
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(ime.getWindow(), "setToken",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(
                        android.os.IBinder.class, new android.os.Binder()));
        startInput();
        ime.showWindow(true);
        ShadowLooper.idleMainLooper();
    }

    /** The system starts input in the app's editor (again, as when the user comes back to it). */
    public void startInput() {
        method.startInput(connection, info);
    }

    /** Types the text key by key through the keyboard view's action listener. */
    public void type(String text) {
        for (int i = 0; i < text.length(); i++) {
            ime.getLayoutManager().getInputModule().getKeyboardView().getActionListener()
                    .onCodeInput(text.charAt(i), null, 0, true);
            ShadowLooper.idleMainLooper();
        }
    }

    public FunctionStripView strip() {
        return inputView.findViewById(
                coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R.id.function_strip_view);
    }

    /** The word views the strip shows, in order. */
    public List<TextView> shownWords() {
        List<TextView> out = new ArrayList<>();
        ViewGroup words = strip().findViewById(
                coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R.id.words_container);
        if (words == null || !words.isShown()) {
            return out;
        }
        for (int i = 0; i < words.getChildCount(); i++) {
            View child = words.getChildAt(i);
            if (child instanceof TextView && child.getVisibility() == View.VISIBLE) {
                out.add((TextView) child);
            }
        }
        return out;
    }

    public List<String> shownTexts() {
        List<String> out = new ArrayList<>();
        for (TextView view : shownWords()) {
            out.add(view.getText().toString());
        }
        return out;
    }

    /** The shown text view of the strip with this text, or null. */
    public TextView shownText(String text) {
        return find(strip(), TextView.class, text);
    }

    /** The first shown view of the type in view (with this text, unless null), or null. */
    public static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && view.isShown()
                && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lays the input view out and runs the main looper until the view is found (10 s at most). */
    public <T extends View> T await(Supplier<T> find) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            int width = 1080;
            inputView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1400, View.MeasureSpec.AT_MOST));
            inputView.layout(0, 0, width, inputView.getMeasuredHeight());
            ShadowLooper.idleMainLooper();
            T view = find.get();
            if (view != null) {
                return view;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("not shown in 10 s");
    }

    public String text() {
        return editor.getText().toString();
    }

    public void stop() {
        if (controller == null) {
            return;
        }
        controller.destroy();
        ShadowLooper.idleMainLooper();
    }
}
