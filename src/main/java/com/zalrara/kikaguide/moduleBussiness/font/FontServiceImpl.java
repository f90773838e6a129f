package com.zalrara.kikaguide.moduleBussiness.font;

import android.content.Context;

import com.zalrara.kikaguide.moduleCore.setting.SettingBase;

/**
 * The "kika_font" service: font settings kept in their own preferences file by SettingBase.
 */
public class FontServiceImpl extends SettingBase implements FontService {
    public FontServiceImpl(Context context) {
        initSettingManager(context);
        setFileNames(new String[]{"kika_font"});
    }
}
