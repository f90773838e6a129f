package com.zalrara.kikaguide.moduleBussiness.user;

import callback.ResultCallback;

import com.zalrara.kikaguide.moduleBussiness.EmptyBean;
import com.zalrara.kikaguide.moduleBussiness.user.model.UserInfo;
import com.zalrara.modulesystem.service.SystemService;

import java.util.Map;

/**
 * Declares a system service with three asynchronous calls that deliver a UserInfo or EmptyBean
 * through a ResultCallback. It also has typed key-value get, set and remove methods whose
 * signatures match SettingBase's public methods one for one.
 */
public interface UserService extends SystemService {
    void login(String account, ResultCallback<UserInfo> callback);

    void cancel(ResultCallback<EmptyBean> callback);

    void getUserStatus(ResultCallback<UserInfo> callback);

    /**
     * Each getter takes the value to return when the key has nothing stored.
     */
    boolean getBoolean(String key, boolean defaultValue);

    float getFloat(String key, float defaultValue);

    int getInt(String key, int defaultValue);

    long getLong(String key, long defaultValue);

    String getString(String key, String defaultValue);

    void remove(String key);

    void removeMultiKeys(String... keys);

    void setBoolean(String key, boolean value);

    void setFileNames(String[] fileNames);

    void setFloat(String key, float value);

    void setInt(String key, int value);

    void setLong(String key, long value);

    void setMultiKeysAndValues(Map<String, Object> keysValuesMap);

    void setString(String key, String value);
}
