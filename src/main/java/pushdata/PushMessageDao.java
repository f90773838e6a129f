/*
 * A whole-list store: every call loads the full list from the preferences, and a write saves it
 * back whole. The methods are synchronized on the one instance, so these read-modify-write steps
 * do not interleave.
 */
package pushdata;

import java.util.ArrayList;
import java.util.List;

import utils.PreferenceUtils;

/**
 * The stored push messages, kept in the preferences as one list.
 */
public class PushMessageDao {
    private static final String PREF_MESSAGES = "push_messages";
    private static final PushMessageDao sInstance = new PushMessageDao();

    public static PushMessageDao getInstance() {
        return sInstance;
    }

    public synchronized List<PushMessage> queryAll() {
        List<PushMessage> list = PreferenceUtils.loadList(PushMessage.class, PREF_MESSAGES);
        // No stored list yields an empty, modifiable list, so callers can iterate over it and
        // insertOrReplace can add to it.
        return list == null ? new ArrayList<PushMessage>() : list;
    }

    public synchronized List<PushMessage> queryByType(int type) {
        List<PushMessage> result = new ArrayList<>();
        for (PushMessage message : queryAll()) {
            if (message.type == type) {
                result.add(message);
            }
        }
        return result;
    }

    /** Stores the messages, replacing any stored one with the same id. */
    public synchronized void insertOrReplace(List<PushMessage> messages) {
        List<PushMessage> all = queryAll();
        for (PushMessage message : messages) {
            // Walking backward keeps removal from skipping entries. Within one call, a later
            // message with a repeated id replaces the earlier one.
            for (int i = all.size() - 1; i >= 0; i--) {
                if (all.get(i).id == message.id) {
                    all.remove(i);
                }
            }
            all.add(message);
        }
        PreferenceUtils.saveList(all, PushMessage.class, PREF_MESSAGES);
    }
}
