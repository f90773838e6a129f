package appinfo;

import android.content.Context;

import com.bralerix.application.AppHolder;

import java.util.UUID;

import utils.PreferenceUtils;

/**
 * The id of this install for the app's server: made once, then kept in the preferences.
 */
public class ClientInfo {
    private static final String PREF_CLIENT_ID = "pref_client_id";

    public static synchronized String getClientId() {
        Context context = AppHolder.getInstance().getContext();
        String id = PreferenceUtils.getString(context, PREF_CLIENT_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            PreferenceUtils.putString(context, PREF_CLIENT_ID, id);
        }
        return id;
    }
}
