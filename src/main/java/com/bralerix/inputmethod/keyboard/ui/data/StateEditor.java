package com.bralerix.inputmethod.keyboard.ui.data;

import java.util.HashMap;
import java.util.Map;

/**
 * A batch of changes to one named state, written to its StateService on apply(); the sender is
 * recorded with the change.
 */
public class StateEditor {

    public interface Target {
        void apply(String sender, String stateName, Map<String, Object> changes);
    }

    private final Target target;
    private final String sender;
    private final String stateName;
    private final Map<String, Object> changes = new HashMap<>();

    public StateEditor(Target target, String sender, String stateName) {
        this.target = target;
        this.sender = sender;
        this.stateName = stateName;
    }

    public StateEditor put(String key, Object value) {
        changes.put(key, value);
        return this;
    }

    public void apply() {
        target.apply(sender, stateName, new HashMap<>(changes));
        changes.clear();
    }
}
