/*
 * Maps each pulled entry to a PushMessage, stores the batch through PushMessageDao, then adds
 * every id to PullMsgManager's history, which PullResultHandler requires before it shows a
 * message.
 */
package pushdata;

import com.bralerix.application.AppHolder;
import com.bralerix.pushmsg.PullMsgManager;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Takes the messages of a pull (the server's list of JSON objects) into the store and records
 * their ids as pulled.
 */
public class PushMessageManager {
    private static final PushMessageManager sInstance = new PushMessageManager();

    public static PushMessageManager getInstance() {
        return sInstance;
    }

    public void savePulledMessages(List<?> pulled) {
        List<PushMessage> messages = new ArrayList<>();
        for (Object item : pulled) {
            if (!(item instanceof Map)) {
                continue;
            }
            Map<?, ?> map = (Map<?, ?>) item;
            PushMessage message = new PushMessage();
            message.id = intValue(map.get("id"));
            message.type = intValue(map.get("type"));
            message.title = stringValue(map.get("title"));
            message.content = stringValue(map.get("content"));
            // The server's startDate and endDate keys become startTime and endTime, kept as text
            // for TimeParser.
            message.startTime = stringValue(map.get("startDate"));
            message.endTime = stringValue(map.get("endDate"));
            // A map of extras is stored as its JSON text. Any other value leaves extras null,
            // which PullResultHandler reads as an empty object.
            message.extras = map.get("extras") instanceof Map
                    ? new JSONObject((Map<?, ?>) map.get("extras")).toString() : null;
            messages.add(message);
        }
        PushMessageDao.getInstance().insertOrReplace(messages);
        for (PushMessage message : messages) {
            PullMsgManager.getInstance().addToHistory(AppHolder.getInstance().getContext(), message.id);
        }
    }

    /**
     * Example: 3 or 3.7 give 3, "42" gives 42, and null or "abc" give 0, so a missing id or type
     * becomes 0.
     */
    private static int intValue(Object value) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return value == null ? 0 : Integer.parseInt(value.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String stringValue(Object value) {
        return value == null ? null : value.toString();
    }
}
