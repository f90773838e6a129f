package remoteconfig;

import java.io.File;

import okhttp3.OkHttpClient;

/**
 * What RemoteConfig needs from the app: where the config is kept, the client to fetch it with,
 * the feature version to ask for, and whether fetching is off.
 */
public interface ConfigProvider {
    File getConfigFile();

    OkHttpClient getHttpClient();

    int getFeatureVersion();

    boolean isDisabled();
}
