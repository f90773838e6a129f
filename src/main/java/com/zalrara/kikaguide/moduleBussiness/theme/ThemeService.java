/*
 * Declares the theme operations of a SystemService: looking up a designer and its themes,
 * querying, collecting and deleting themes, and typed key-value storage with setters, getters that
 * take a default, and bulk set and remove. The lookup and collect methods return nothing and
 * deliver their results through a ResultCallback, so callers must act inside the callback.
 */
package com.zalrara.kikaguide.moduleBussiness.theme;

import callback.ResultCallback;

import com.zalrara.kikaguide.moduleBussiness.EmptyBean;
import com.zalrara.kikaguide.moduleBussiness.theme.model.Designer;
import com.zalrara.kikaguide.moduleBussiness.theme.model.ThemeList;
import com.zalrara.modulesystem.service.SystemService;

import java.util.HashMap;
import java.util.Map;

public interface ThemeService extends SystemService{

    void fetchDesigner(String designerKey, ResultCallback<Designer> callback);

    void fetchThemesOfDesigner(String designerKey, ResultCallback<ThemeList> callback);

    void queryCollectThemes(String deviceId, ResultCallback<ThemeList> callback);

    void collectTheme(HashMap<String, String> map, ResultCallback<EmptyBean> callback);

    void deleteTheme(String pkn);

    void setBoolean(String key, boolean value);

    void setInt(String key, int value);

    void setFloat(String key, float value);

    void setLong(String key, long value);

    void setString(String key, String value);

    boolean getBoolean(String key, boolean defaultValue);

    int getInt(String key, int defaultValue);

    float getFloat(String key, float defaultValue);

    long getLong(String key, long defaultValue);

    String getString(String key, String defaultValue);

    void setMultiKeysAndValues(Map<String, Object> map);

    void remove(String key);

    void removeMultiKeys(String... keys);

    void setFileNames(String[] fileNames);
}
