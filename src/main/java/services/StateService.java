/*
 * Keeps a map from state name to key-value pairs; apply merges the changes into the named state,
 * creating it on first use, then tells each registered listener. Reads and merges lock the
 * service; listeners sit in a copy-on-write list, so one can be added or removed during a
 * notification.
 */
package services;

import com.bralerix.inputmethod.keyboard.ui.data.StateEditor;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Named states shared between screens and the keyboard (for example "state_sticker_guide"):
 * values are changed through edit(...).apply() and listeners hear each applied change.
 */
public class StateService implements StateEditor.Target {

    public interface StateListener {
        void onStateChanged(String sender, String stateName, Map<String, Object> changes);
    }

    private final Map<String, Map<String, Object>> states = new HashMap<>();
    private final CopyOnWriteArrayList<StateListener> listeners = new CopyOnWriteArrayList<>();

    public StateEditor edit(String sender, String stateName) {
        return new StateEditor(this, sender, stateName);
    }

    public synchronized Object get(String stateName, String key) {
        Map<String, Object> state = states.get(stateName);
        return state == null ? null : state.get(key);
    }

    public void addListener(StateListener listener) {
        // addIfAbsent keeps a listener from being registered twice and so hearing each change
        // twice.
        listeners.addIfAbsent(listener);
    }

    public void removeListener(StateListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void apply(String sender, String stateName, Map<String, Object> changes) {
        synchronized (this) {
            Map<String, Object> state = states.get(stateName);
            if (state == null) {
                state = new HashMap<>();
                states.put(stateName, state);
            }
            state.putAll(changes);
        }
        // Listeners are notified after the lock is released, with only the changed keys rather
        // than the merged state.
        for (StateListener listener : listeners) {
            listener.onStateChanged(sender, stateName, changes);
        }
    }
}
