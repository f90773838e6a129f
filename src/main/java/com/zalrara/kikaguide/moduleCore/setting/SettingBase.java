/*
 * Abstract base that forwards every typed key-value call to one SettingManager. A subclass must
 * call initSettingManager before anything else, because every method dereferences the manager.
 * setFileNames must then be called before any get or set, because the manager reads from and
 * writes to the files named there.
 */
package com.zalrara.kikaguide.moduleCore.setting;

import android.content.Context;

import java.util.Map;

public abstract class SettingBase {
    /**
     * Null until initSettingManager runs; every forwarding method uses it.
     */
    private SettingManager mSettingManager;

    public boolean getBoolean(String key, boolean defaultValue) {
        return mSettingManager.getBoolean(key, defaultValue);
    }

    public float getFloat(String key, float defaultValue) {
        return mSettingManager.getFloat(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return mSettingManager.getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return mSettingManager.getLong(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return mSettingManager.getString(key, defaultValue);
    }

    /**
     * Calling this again replaces the manager, which drops its file names and cache, so
     * setFileNames is needed again.
     */
    protected void initSettingManager(Context context) {
        mSettingManager = new SettingManager(context);
    }

    public void remove(String key) {
        mSettingManager.remove(key);
    }

    public void removeMultiKeys(String... keys) {
        mSettingManager.removeMultiKeys(keys);
    }

    public void setBoolean(String key, boolean value) {
        mSettingManager.setBoolean(key, value);
    }

    public void setFileNames(String[] files) {
        mSettingManager.setFileNames(files);
    }

    public void setFloat(String key, float value) {
        mSettingManager.setFloat(key, value);
    }

    public void setInt(String key, int value) {
        mSettingManager.setInt(key, value);
    }

    public void setLong(String key, long value) {
        mSettingManager.setLong(key, value);
    }

    public void setMultiKeysAndValues(Map<String, Object> keysValuesMap) {
        mSettingManager.setMultiKeysAndValues(keysValuesMap);
    }

    public void setString(String key, String value) {
        mSettingManager.setString(key, value);
    }
}
