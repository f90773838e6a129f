/*
 * Abstract entry point for the cool font feature: the concrete implementation is made lazily by a
 * registered callback and kept as a process-wide singleton. Static helpers decide from the current
 * editor's EditorInfo whether cool fonts apply. isUseCoolFont turns them off for marked fields,
 * field type 3, restricted input and a fixed list of app packages.
 */
package com.bralerix.modularization;

import android.content.Context;
import android.view.inputmethod.EditorInfo;

import com.android.inputmethod.latin.LatinIME;
import com.bralerix.coolfont.model.CoolFontResouce;

import editorinfo.EditorInfoHelper;

import java.util.ArrayList;

import helper.InputStateHelper;

import modules.ModuleSupport;

public abstract class CoolFont extends Module {
    public static final String FIELD_NAME_COOL_FONT_DETAIL = "cool_font_detail";
    public static final String FIELD_NAME_NO_COOL_FONT = "no_cool_font";
    /**
     * Package names filled on the first isUseCoolFont call that has an active editor; a match
     * disables cool fonts.
     */
    private static ArrayList<String> mAppDictionaryList = new ArrayList<>();
    private static volatile GetInstanceCallback sGetInstanceCallback;
    private static volatile CoolFont sInstance = null;
    /**
     * Resource used for the detail-try field; isCoolFontDetailTry is false while it is null.
     */
    public static CoolFontResouce coolFontDetailResource = null;

    public static String MODULE_NAME = "CoolFont";

    /**
     * Double-checked locking on the volatile sInstance; setGetInstanceCallback must run before the
     * first call, and a callback set later is ignored once an instance exists.
     */
    public static CoolFont getInstance() {
        if (sInstance == null) {
            synchronized (CoolFont.class) {
                if (sInstance == null) {
                    sInstance = (CoolFont) sGetInstanceCallback.createInstance();
                }
            }
        }
        return sInstance;
    }

    public abstract String getCoolFontString(String text);

    public abstract String getCoolFontString(String text, CoolFontResouce coolFontResouce);

    public abstract void writeCoolFontStyle(Context context, String style);

    public abstract void writeCoolFontStyle(Context context, String style, CoolFontResouce css);

    public abstract void removeCoolFontStyle(Context context, String style, CoolFontResouce css);

    public abstract String getCoolFontStyle();

    public abstract void initCoolFontStyle(Context context, String style);

    public abstract String readCoolFontStyle(Context context, String style);

    public abstract String getCoolFontCode(int keyCode, boolean isShifted);

    public static boolean isCoolFontDetailTry() {
        EditorInfo editorInfo = LatinIME.getInstance().getCurrentInputEditorInfo();
        // True only when an editor is active, its fieldName is cool_font_detail and a detail
        // resource has been set.
        return editorInfo != null && FIELD_NAME_COOL_FONT_DETAIL.equals(editorInfo.fieldName) && coolFontDetailResource != null;
    }

    /**
     * 返回 true 表示支持酷字体模块
     */
    public static boolean isSupport() {
        return ModuleSupport.isModuleSupported(MODULE_NAME);
    }

    public static boolean isUseCoolFont() {
        EditorInfo editorInfo = LatinIME.getInstance().getCurrentInputEditorInfo();
        // With no active editor every check is skipped and cool fonts stay on.
        if (editorInfo != null) {
            if (FIELD_NAME_NO_COOL_FONT.equals(editorInfo.fieldName)){
                return false;
            }
            if (EditorInfoHelper.getFieldType(editorInfo) == 3) {
                return false;
            }
            if (InputStateHelper.isRestrictedInput()){
                return false;
            }
            // 词典和翻译类应用不使用酷字体
            if (mAppDictionaryList.isEmpty()) {
                mAppDictionaryList.add("com.dictionary");
                mAppDictionaryList.add("com.merriamwebster");
                mAppDictionaryList.add("livio.pack.lang.en_US");
                mAppDictionaryList.add("com.google.android.apps.translate");
            }
            // A null packageName matches no entry, so it does not disable cool fonts.
            if (mAppDictionaryList.contains(editorInfo.packageName)){
                return false;
            }
        }
        //其他情况
        return true;
    }

    public static void setGetInstanceCallback(GetInstanceCallback callback) {
        sGetInstanceCallback = callback;
    }
}
