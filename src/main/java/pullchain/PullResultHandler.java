/*
 * Final step of the pull chain. handle first stores the pull time that PullConditionHandler reads,
 * then scans the stored messages and notifies for at most one, recording its id and the show time
 * with PullMsgManager so it is not shown again. The next step runs whether or not a message was
 * shown.
 */
package pullchain;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.bralerix.event.app.EventTracker;
import com.bralerix.ikeyboarduirestruct.NavigationActivity;
import com.bralerix.ikeyboarduirestruct.NavigationActivityNew;
import com.bralerix.pushmsg.PullMsgManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;
import pushdata.PushMessage;
import pushdata.PushMessageDao;
import pushdata.TimeParser;
import utils.PreferenceUtils;

/**
 * Records a successful pull, so the condition step skips the rest of the day, and shows the first
 * pulled message whose period holds now and that was not shown before as a notification; tapping
 * it opens the app (source push_notif) with the message's page extras.
 */
public class PullResultHandler extends PullHandler {
    static final String CHANNEL_ID = "pull_msg";

    public PullResultHandler(Context context, PullHandler next) {
        super(context, next);
    }

    @Override
    public void handle() {
        PreferenceUtils.putLong(context, PullConditionHandler.PREF_LAST_PULL, System.currentTimeMillis());
        EventTracker.logEventSimple(context, "pull_msg", "success", "event");
        PullMsgManager manager = PullMsgManager.getInstance();
        long now = System.currentTimeMillis();
        for (PushMessage message : PushMessageDao.getInstance().queryAll()) {
            // A message must be in the pulled history, already started, not yet ended, and not
            // shown before. An unreadable start parses as -1 and so always passes; an unreadable
            // end also gives -1, so that message is skipped.
            if (manager.isInHistory(context, message.id) && TimeParser.toMillis(message.startTime) <= now
                    && now <= TimeParser.toEndMillis(message.endTime) && !manager.hasShownId(context, message.id)) {
                show(message);
                manager.recordShownId(context, message.id);
                manager.recordShownTime(context);
                // Only the first match is shown per pull, and the rest are left for later runs.
                break;
            }
        }
        handleNext();
    }

    private void show(PushMessage message) {
        Intent intent = NavigationActivity.newIntent(context, "push_notif")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("pub_id", message.id)
                .putExtra(NavigationActivityNew.IS_PULL_MSG, 2)
                .putExtra("is_pull", 1);
        try {
            // Missing extras count as an empty object. Integer values become int extras and any
            // other value its string form, for example 1.5 as "1.5". Malformed JSON is only
            // logged, and the notification still goes out with the base extras.
            JSONObject extras = new JSONObject(message.extras == null ? "{}" : message.extras);
            for (Iterator<String> keys = extras.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object value = extras.get(key);
                if (value instanceof Integer) {
                    intent.putExtra(key, (int) value);
                } else {
                    intent.putExtra(key, String.valueOf(value));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Using the message id as request code gives each message its own pending intent;
        // FLAG_UPDATE_CURRENT refreshes the extras of one already held for that id.
        PendingIntent tap = PendingIntent.getActivity(context, message.id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Notification channels exist from Android 8.0 on, where every notification needs one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(
                    CHANNEL_ID, context.getString(R.string.pull_msg_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Posting under the message id replaces any earlier notification of the same message.
        NotificationManagerCompat.from(context).notify(message.id, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher_keyboard)
                .setContentTitle(message.title)
                .setContentText(message.content)
                .setContentIntent(tap)
                .setAutoCancel(true)
                .build());
    }
}
