/*
 * Forwards every InputListener callback to each registered plugin in the order the plugins were
 * added, acting itself as a single listener. Calls run on the caller's thread with no locking. The
 * loops walk the live list, so plugins must not be added or removed from inside a callback. A
 * plugin that throws stops the loop, and the plugins after it miss that callback.
 */
package core;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import java.util.ArrayList;
import java.util.List;

import layout.InputListener;

/**
 * The keyboard service's add-ons: each plugin gets the service's lifecycle after the layout and
 * text parts, in the order added.
 */
public class PluginManager implements InputListener {
    /**
     * Callback order is add order, since the list keeps insertion order.
     */
    private final List<InputListener> mPlugins = new ArrayList<>();

    public void add(InputListener plugin) {
        // The check uses equals, so a plugin added twice is still called once per event.
        if (!mPlugins.contains(plugin)) {
            mPlugins.add(plugin);
        }
    }

    public void remove(InputListener plugin) {
        // Removing a plugin that is not in the list does nothing.
        mPlugins.remove(plugin);
    }

    @Override
    public void onCreate() {
        // Only plugins already added get this call; a plugin added later gets no replay of earlier
        // callbacks.
        for (InputListener plugin : mPlugins) plugin.onCreate();
    }

    @Override
    public void onContextReady(Context context) {
        for (InputListener plugin : mPlugins) plugin.onContextReady(context);
    }

    @Override
    public void onSetInputView(View view) {
        for (InputListener plugin : mPlugins) plugin.onSetInputView(view);
    }

    @Override
    public void onStartInput(EditorInfo info, boolean restarting) {
        for (InputListener plugin : mPlugins) plugin.onStartInput(info, restarting);
    }

    @Override
    public void onStartInputView(EditorInfo info, boolean restarting) {
        for (InputListener plugin : mPlugins) plugin.onStartInputView(info, restarting);
    }

    @Override
    public void onInputReady() {
        for (InputListener plugin : mPlugins) plugin.onInputReady();
    }

    @Override
    public void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd,
            int candidatesStart, int candidatesEnd) {
        for (InputListener plugin : mPlugins) {
            plugin.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd,
                    candidatesStart, candidatesEnd);
        }
    }

    @Override
    public void onFinishInputView(boolean finishingInput) {
        for (InputListener plugin : mPlugins) plugin.onFinishInputView(finishingInput);
    }

    @Override
    public void onFinishInput() {
        for (InputListener plugin : mPlugins) plugin.onFinishInput();
    }

    @Override
    public void onUnbindInput() {
        for (InputListener plugin : mPlugins) plugin.onUnbindInput();
    }

    @Override
    public void onWindowShown() {
        for (InputListener plugin : mPlugins) plugin.onWindowShown();
    }

    @Override
    public void onWindowHidden() {
        for (InputListener plugin : mPlugins) plugin.onWindowHidden();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        for (InputListener plugin : mPlugins) plugin.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        // Teardown also runs in add order, not reversed, so a plugin cannot count on one added
        // after it still being set up.
        for (InputListener plugin : mPlugins) plugin.onDestroy();
    }
}
