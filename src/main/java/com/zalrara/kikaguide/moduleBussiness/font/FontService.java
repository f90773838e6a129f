package com.zalrara.kikaguide.moduleBussiness.font;

import com.zalrara.modulesystem.service.SystemService;

/**
 * The font settings ("kika_font"): the keyboard font and the cool font style, by key.
 */
public interface FontService extends SystemService {
    boolean getBoolean(String key, boolean defaultValue);

    String getString(String key, String defaultValue);

    void remove(String key);

    void setBoolean(String key, boolean value);

    void setString(String key, String value);
}
