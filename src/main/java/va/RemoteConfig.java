/*
 * Holds server-set string values and experiment sets, parsed from a JSON file that a
 * ConfigProvider names. fetch runs in the background: it parses the kept file, then, unless the
 * provider is disabled or has no HTTP client, downloads a new copy over it and parses again.
 * Parsing builds fresh maps and swaps them into volatile fields, so readers on any thread see the
 * old config or the new one whole. Nothing loads until setConfigProvider has been called.
 */
package va;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import api.ApiServiceHolder;
import gk.ExecutorPool;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import remoteconfig.ConfigProvider;
import remoteconfig.ExperimentParams;
import utils.Logger2;

/**
 * Values and experiments the server sets, kept in the provider's config file:
 * {"values": {key: value}, "experiments": [{"layout", "item", "key", "value"}]}.
 * Until a config is loaded every lookup answers its default.
 */
public class RemoteConfig {
    private static final String TAG = Logger2.makeTag("RemoteConfig");
    /** The config's path under the app's API base URL. */
    static final String CONFIG_PATH = "config";

    private static final RemoteConfig sInstance = new RemoteConfig();

    private volatile ConfigProvider mProvider;
    /**
     * Both maps are replaced whole, never changed after they are built, and they start empty so
     * that lookups answer defaults.
     */
    private volatile Map<String, String> mValues = Collections.emptyMap();
    private volatile Map<String, Set<ExperimentParams.Experiment>> mExperiments = Collections.emptyMap();

    public static RemoteConfig getInstance() {
        return sInstance;
    }

    public void setConfigProvider(ConfigProvider provider) {
        mProvider = provider;
    }

    /** Reads the kept config, then asks the server for a newer one, in the background. */
    public void fetch() {
        // The provider is captured here for the checks and the download; load() reads the field
        // again.
        final ConfigProvider provider = mProvider;
        if (provider == null) {
            return;
        }
        ExecutorPool.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // The kept file is parsed first, so its values are served even if the download
                // below fails.
                load();
                if (provider.isDisabled() || provider.getHttpClient() == null) {
                    return;
                }
                download(provider.getHttpClient(), provider.getConfigFile(), provider.getFeatureVersion());
                // Parses again to pick up the file the download may have just replaced.
                load();
            }
        });
    }

    /** Reads the kept config file, on the calling thread. */
    public void load() {
        ConfigProvider provider = mProvider;
        if (provider == null || !provider.getConfigFile().isFile()) {
            return;
        }
        try (RandomAccessFile file = new RandomAccessFile(provider.getConfigFile(), "r")) {
            byte[] bytes = new byte[(int) file.length()];
            file.readFully(bytes);
            parse(new JSONObject(new String(bytes, StandardCharsets.UTF_8)));
        } catch (IOException | JSONException e) {
            // A read or parse error is only logged, and the previous maps stay in place.
            Logger2.logException(e);
        }
    }

    private void download(OkHttpClient client, File target, int featureVersion) {
        // With feature version 3, the URL is the API base URL followed by
        // config?feature_version=3.
        String url = ApiServiceHolder.INSTANCE.getBaseUrl() + CONFIG_PATH + "?feature_version=" + featureVersion;
        Request request = new Request.Builder().url(url).build();
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return;
            }
            String body = response.body().string();
            // The result is discarded; building it only checks that the body is JSON, so a
            // malformed response throws before anything is written.
            new JSONObject(body);
            // The body goes to a sibling .tmp file that is then renamed over the target, so the
            // kept config is never left half-written. If the rename fails, the temp file is
            // deleted and the old config stays.
            File temp = new File(target.getPath() + ".tmp");
            try (FileOutputStream out = new FileOutputStream(temp)) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            if (!temp.renameTo(target)) {
                temp.delete();
            }
        } catch (IOException | JSONException e) {
            if (Logger2.isLoggable(TAG)) {
                Logger2.d(TAG, "fetch failed: " + e);
            }
        }
    }

    private void parse(JSONObject json) throws JSONException {
        // New maps are filled first and assigned only at the end, so a JSONException from any
        // entry leaves the current config untouched.
        Map<String, String> values = new HashMap<>();
        JSONObject valuesJson = json.optJSONObject("values");
        if (valuesJson != null) {
            Iterator<String> keys = valuesJson.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                values.put(key, valuesJson.getString(key));
            }
        }
        Map<String, Set<ExperimentParams.Experiment>> experiments = new HashMap<>();
        JSONArray experimentsJson = json.optJSONArray("experiments");
        if (experimentsJson != null) {
            for (int i = 0; i < experimentsJson.length(); i++) {
                JSONObject item = experimentsJson.getJSONObject(i);
                // Experiments are grouped by "layout/item". A missing field counts as "", so an
                // entry with only item x lands under "/x".
                String slot = item.optString("layout") + "/" + item.optString("item");
                Set<ExperimentParams.Experiment> set = experiments.get(slot);
                if (set == null) {
                    set = new HashSet<>();
                    experiments.put(slot, set);
                }
                // The key is required, since getString throws when it is missing. The value is
                // optional and becomes "" when absent.
                set.add(new ExperimentParams.Experiment(item.getString("key"), item.optString("value")));
            }
        }
        mValues = values;
        mExperiments = experiments;
    }

    /** The value of key, or "" when the config has none. */
    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        String value = mValues.get(key);
        return value != null ? value : defValue;
    }

    public int getInt(String key, int defValue) {
        String value = mValues.get(key);
        // Null, empty and non-integer values give the default. Surrounding spaces are trimmed, so
        // " 42 " reads as 42.
        if (TextUtils.isEmpty(value)) {
            return defValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /** The experiments of a layout and item, or null when there are none. */
    public Set<ExperimentParams.Experiment> getExperiments(String layout, String item) {
        // Uses the same "layout/item" key that parse builds.
        return mExperiments.get(layout + "/" + item);
    }
}
