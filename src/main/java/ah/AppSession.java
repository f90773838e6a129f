package ah;

/**
 * The keyboard's session: who is told when a dictionary pack is installed.
 */
public final class AppSession {

    private static final AppSession sInstance = new AppSession();

    private volatile DictionaryListener mDictionaryListener;

    /**
     * Told when a dictionary pack of a type ("main", "contacts", ...) has been installed.
     */
    public interface DictionaryListener {
        void onDictionaryInstalled(String dictType, String oldDictFilePath);

        void onFeatureDictionaryInstalled(String dictType);
    }

    private AppSession() {
    }

    public static AppSession getInstance() {
        return sInstance;
    }

    public DictionaryListener getDictionaryListener() {
        return mDictionaryListener;
    }

    public void setDictionaryListener(DictionaryListener listener) {
        mDictionaryListener = listener;
    }

    /** The editor's state as the keyboard last knows it (its selection). */
    public input.EditorState getCurrentState() {
        return input.InputController.getInstance().getEditorState();
    }
}
