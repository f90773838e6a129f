package decay;

import dictionary.DictionaryManager;

/**
 * Ages the user's typing history (run at most hourly when the keyboard hides).
 */
public final class DecayTask {
    private DecayTask() {
    }

    public static void perform() {
        DictionaryManager.getInstance().decay();
    }
}
