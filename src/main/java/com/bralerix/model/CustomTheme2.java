/*
 * Holds the settings of one user-made keyboard theme (colors, background images, font scale, key
 * border style, button set, key effect and sound) and turns them into Android drawables and color
 * lists for the keyboard. A theme comes from createDefaultTheme, fromJSON or the Parcel
 * constructor, and goes back out through toJson or writeToParcel. The version field chooses
 * between the legacy version 1 fields (bgResIdx, btnEdgeStyle, btnEdgeColor, btnFillColor,
 * btnSize) and the newer fields. For version 4 and later, keyBorderStyle chooses between FLAT,
 * NORMAL and ONLINE rendering, and ONLINE reads colors or image files named in buttonInfo.
 * Drawables built from buttonInfo are kept in a private DrawableCache, which setKeyBorderStyle
 * replaces whenever the button set changes. Image files sit in a folder under custom_themes that
 * is named after timeStamp.
 */
package com.bralerix.model;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.ColorInt;
import androidx.annotation.FloatRange;
import androidx.annotation.IntDef;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.bluelinelabs.logansquare.LoganSquare;
import com.zalrara.kikaguide.moduleBussiness.sound.model.Sound;
import com.kikit.diy.theme.res.button.model.ButtonInfo;
import com.kikit.diy.theme.res.effect.ButtonEffectItem;
import com.bralerix.application.AppHolder;
import com.bralerix.font.FontInfo;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

import util.BitmapUtils;
import util.DensityUtils;
import utils.ThemeFileUtils;
import utils.Logger2;

import icon.KeyIconResolver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Comparable sorts themes newest first by timeStamp. Parcelable support is split over CREATOR, the
 * Parcel constructor and writeToParcel, which must read and write the same fields in the same
 * order.
 */
public class CustomTheme2 implements Parcelable, Comparable<CustomTheme2> {
    private static final String TAG = "CustomTheme";
    public static final String DEFAULT_BACKGROUND_ASSET_NAME = "images/theme/custom_background_1.webp";
    /**
     * deleteImage skips any path containing "/android_asset/", so this default image is never
     * deleted. hasDefaultBackgroundStyle checks that both originalImagePath and downloadUrl equal
     * it.
     */
    public static final String DEFAULT_BACKGROUND_PATH = "file:///android_asset/images/theme/custom_background_1.webp";
    /**
     * At 100, getBackgroundColor returns backgroundColor unchanged. Any other value replaces the
     * HSV value component with brightness / 100.
     */
    public static final int DEFAULT_BACKGROUND_COLOR_BRIGHTNESS = 100;

    /**
     * Rebuilds a theme through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<CustomTheme2> CREATOR = new Parcelable.Creator<CustomTheme2>() {
        @Override
        public CustomTheme2 createFromParcel(Parcel source) {
            return new CustomTheme2(source);
        }

        @Override
        public CustomTheme2[] newArray(int size) {
            return new CustomTheme2[size];
        }
    };

    /**
     * Legacy edge color. Only the version 1 branch of createKeyBackground draws it, as the 2 px
     * stroke of a key.
     */
    private static final int DEFAULT_EDGE_COLOR = 0x5AFFFFFF;
    /**
     * Legacy fill color. For version 1 it fills the key, and createKeyBackground inverts its RGB
     * to get the pressed color.
     */
    private static final int DEFAULT_FILL_COLOR = 0x40FFFFFF;
    //键盘按下圆角背景透明度
    public static final int FLAT_KEY_PRESS_OPACITY = 51;
    // 功能键按下表面透明度
    public static final int FLAT_FUNCTION_KEY_PRESS_OPACITY = 119;
    // 键盘默认表面透明度
    public static final int FLAT_KEY_NORMAL_OPACITY = 0;
    // 功能键默认表面透明度
    public static final int NORMAL_FUNCTION_KEY_NORMAL_OPACITY = 0;
    //更多键盘按下透明度
    public static final int MORE_KEY_BACKGROUND_PRESS_OPACITY = 64;
    //功能键按下表面透明度
    public static final int NORMAL_FUNCTION_KEY_PRESS_OPACITY = 51;
    //可见度
    public static final int VISIBLE_OPACITY = 255;

    /**
     * setDefaultButtonStyle and the fallback branch of fromJSON both end on FLAT.
     */
    public static final int DEFAULT_KEY_BORDER_STYLE = BorderStyle.FLAT;

    /**
     * createDefaultTheme, setDefaultFontStyle and fromJSON use it as the alpha of hintLabelColor.
     */
    public static final int DEFAULT_TEXT_ALPHA = 102; // 40% * 0xff
    public static final int DEFAULT_TEXT_COLOR = 0xffffffff;
    /**
     * createDefaultTheme pairs it with DEFAULT_DIVIDER_ALPHA in withAlpha, while fromJSON uses it
     * alone as the fallback for divider_color. getDividerColor later passes keyBorderOpacity as
     * the alpha in either case.
     */
    public static final int DEFAULT_DIVIDER_COLOR = 0x48000000;
    public static final int DEFAULT_GESTURE_COLOR = 0xff00b8c0;
    public static final int DEFAULT_POPUP_COLOR = 0xff555555;

    public static final int DEFAULT_DIVIDER_ALPHA = 48;

    /**
     * Five shared gradient drawables used only as the legacy background when version is 1 or lower
     * and no image path is valid. The same instances are handed to every theme that uses them.
     */
    public static final Drawable[] DEFAULT_BACKGROUNDS;

    /**
     * fontSize is a multiplier on a base text size. getFontSize multiplies them, so 1 keeps the
     * base size.
     */
    public static final float DEFAULT_FONT_SIZE = 1f;
    /**
     * FONT_SIZE_MIN and FONT_SIZE_MAX match the tiny and huge ends of getCompatFontSize, so legacy
     * sizes map into this range.
     */
    public static final float FONT_SIZE_MAX = 1.2f;
    public static final float FONT_SIZE_MIN = 0.8f;

    /**
     * Applied by createDefaultTheme, and used by fromJSON when a theme of version 2 or later has
     * no blur key.
     */
    public static final float DEFAULT_BLUR = 1f;
    public static final int DEFAULT_BRIGHTNESS = 0;

    /**
     * The default keyBorderOpacity. It is the alpha for most ONLINE and NORMAL key parts and for
     * the divider.
     */
    public static final int DEFAULT_KEY_BORDER_OPACITY = 48;

    /**
     * 默认键盘版本
     */
    public static final int DEFAULT_VERSION = 4;

    /**
     * 在线键盘按钮不透明度
     */
    public static final int DEFAULT_ONLINE_BUTTON_OPACITY = 255;

    static {
        // One gradient per row, top to bottom. Four rows use two colors and the last uses three.
        // bgResIdx indexes this order, so reordering the rows changes which gradient a saved
        // legacy theme shows.
        int[][] gradientData = {
                {0xff00c8a4, 0xff009178},
                {0xffff679d, 0xffd84673},
                {0xff1df7e7, 0xff2eb6d0},
                {0xffa297fe, 0xff816dd1},
                {0xfffe9f67, 0xffca67c9, 0xff328dde},
        };

        // The list is only a builder. It is copied into the fixed array DEFAULT_BACKGROUNDS below.
        List<Drawable> shapes = new LinkedList<>();
        for (int[] colors : gradientData) {
            // A TOP_BOTTOM GradientDrawable built from an int array spreads those colors evenly
            // from the top edge to the bottom edge.
            GradientDrawable shape = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
            shape.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            shapes.add(shape);
        }

        // Passing a zero-length array lets toArray allocate an array of the right size and type.
        DEFAULT_BACKGROUNDS = shapes.toArray(new Drawable[0]);
    }

    /**
     * Pairs each built drawable with a tag string. An entry is reused only when the drawable is
     * non-null and its tag equals the current value. Part drawables are tagged with the buttonInfo
     * value they were built from (a color string or file path), and assembled StateListDrawables
     * are tagged with buttonInfo.id. The cache has no locking, and setKeyBorderStyle discards it
     * by allocating a new one.
     */
    private static class DrawableCache {
        /**
         * The assembled ONLINE key background from createKeyBackground, tagged with buttonInfo.id.
         */
        private StateListDrawable keyDrawable;
        private String keyDrawableTag;
        /**
         * The normal-state key part, tagged with the buttonInfo.keyNormal string it came from.
         */
        private Drawable keyNormal;
        private String keyNormalTag;
        private Drawable keyPress;
        private String keyPressTag;

        /**
         * The assembled drawable from createFunctionKeyBackground. It shares its part entries with
         * the ONLINE branch of createKeyBackground.
         */
        private StateListDrawable functionKeyDrawable;
        private String functionKeyDrawableTag;
        private Drawable functionKeyNormal;
        private String functionKeyNormalTag;
        private Drawable functionKeyPress;
        private String functionKeyPressTag;

        /**
         * The assembled drawable from createSpaceKeyBackground, tagged with buttonInfo.id.
         */
        private StateListDrawable spaceKeyDrawable;
        private String spaceKeyDrawableTag;
        private Drawable spaceKeyNormal;
        private String spaceKeyNormalTag;
        private Drawable spaceKeyPress;
        private String spaceKeyPressTag;

        /**
         * The ONLINE container background from createMoreKeyboardContainerBg. It is tagged with
         * buttonInfo.id rather than with the moreKeyboardBackground value.
         */
        private Drawable moreKeyboardBackground;
        private String moreKeyboardBackgroundTag;

        /**
         * Every setter stores a tag and its drawable together, so a lookup never pairs a drawable
         * with a tag from another build.
         */
        public void setFunctionKeyDrawable(String functionKeyDrawableTag, StateListDrawable functionKeyDrawable) {
            this.functionKeyDrawableTag = functionKeyDrawableTag;
            this.functionKeyDrawable = functionKeyDrawable;
        }

        public void setFunctionKeyNormal(String functionKeyNormalTag, Drawable functionKeyNormal) {
            this.functionKeyNormalTag = functionKeyNormalTag;
            this.functionKeyNormal = functionKeyNormal;
        }

        public void setFunctionKeyPress(String functionKeyPressTag, Drawable functionKeyPress) {
            this.functionKeyPressTag = functionKeyPressTag;
            this.functionKeyPress = functionKeyPress;
        }

        public void setKeyDrawable(String keyDrawableTag, StateListDrawable keyDrawable) {
            this.keyDrawableTag = keyDrawableTag;
            this.keyDrawable = keyDrawable;
        }

        public void setKeyNormal(String keyNormalTag, Drawable keyNormal) {
            this.keyNormalTag = keyNormalTag;
            this.keyNormal = keyNormal;
        }

        public void setKeyPress(String keyPressTag, Drawable keyPress) {
            this.keyPressTag = keyPressTag;
            this.keyPress = keyPress;
        }

        public void setMoreKeyboardBackground(String moreKeyboardBackgroundTag, Drawable moreKeyboardBackground) {
            this.moreKeyboardBackgroundTag = moreKeyboardBackgroundTag;
            this.moreKeyboardBackground = moreKeyboardBackground;
        }

        public void setSpaceKeyDrawable(String spaceKeyDrawableTag, StateListDrawable spaceKeyDrawable) {
            this.spaceKeyDrawableTag = spaceKeyDrawableTag;
            this.spaceKeyDrawable = spaceKeyDrawable;
        }

        public void setSpaceKeyNormal(String spaceKeyNormalTag, Drawable spaceKeyNormal) {
            this.spaceKeyNormalTag = spaceKeyNormalTag;
            this.spaceKeyNormal = spaceKeyNormal;
        }

        public void setSpaceKeyPress(String spaceKeyPressTag, Drawable spaceKeyPress) {
            this.spaceKeyPressTag = spaceKeyPressTag;
            this.spaceKeyPress = spaceKeyPress;
        }
    }

    /**
     * Leaves every field at its declared default. Version stays 0, so createKeyBackground returns
     * null, and buttonInfo stays null until a caller sets it. createDefaultTheme fills in a usable
     * theme.
     */
    public CustomTheme2() {
    }

    /**
     * The values stored in keyBorderStyle and written to JSON as key_border_style. fromJSON maps
     * any other number to FLAT.
     */
    public interface BorderStyle {
        int FLAT = 0;
        int NORMAL = 1;
        int ONLINE = 2;
    }

    /**
     * Limits int parameters or fields annotated with KeyBorderStyle to the three BorderStyle
     * values, checked by lint at source level only.
     */
    @IntDef({BorderStyle.FLAT, BorderStyle.NORMAL, BorderStyle.ONLINE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface KeyBorderStyle {
    }

    /**
     * Ordinals are saved as btnEdgeStyle in version 1 JSON, so the order of the constants must not
     * change. In createKeyBackground, bg_style1 draws a square transparent key, and bg_style2 to
     * bg_style5 draw corner radii of 0, 12, 24 and 36 px.
     */
    public enum BtnEdgeStyle {
        bg_style1,
        bg_style2,
        bg_style3,
        bg_style4,
        bg_style5
    }

    /**
     * Ordinals are saved as btnSize in version 1 JSON. getCompatFontSize maps tiny, small,
     * default, big and huge to 0.8, 0.9, 1.0, 1.1 and 1.2.
     */
    public enum BtnFontSize {
        size_tiny,
        size_small,
        size_default,
        size_big,
        size_huge
    }

    /**
     * 下面是旧的数据字段，由于历史原因，所以不要删除
     * 仅供版本进化时候使用
     */
    public int kikaResIdx = -1;
    /**
     * Legacy index into DEFAULT_BACKGROUNDS. The field default of 3 picks the fourth gradient, but
     * fromJSON falls back to 0 for version 1 themes without the key.
     */
    public int bgResIdx = 3;
    /**
     * The field default is bg_style3, while fromJSON falls back to bg_style2 when the key is
     * missing or out of range.
     */
    public BtnEdgeStyle btnEdgeStyle = BtnEdgeStyle.bg_style3;
    public int btnEdgeColor = DEFAULT_EDGE_COLOR;
    public int btnFillColor = DEFAULT_FILL_COLOR;
    public BtnFontSize btnSize = BtnFontSize.size_default;

    /**
     * Only createDefaultTheme sets it, to a random UUID. Neither toJson nor writeToParcel writes
     * it.
     */
    public String key; // 用于唯一标识键盘

    /**
     * The sort key in compareTo, and the folder and file name for this theme's images.
     */
    public long timeStamp;

    /**
     * Read by createTextColorDrawable, by icon tinting, by the pressed color of more-keys, and,
     * inverted, by the version 1 more-keyboard container.
     */
    @ColorInt
    public int textColor;

    @ColorInt
    public int hintLabelColor;

    /**
     * The stored divider color. getDividerColor passes keyBorderOpacity as the alpha argument when
     * the divider is drawn.
     */
    @ColorInt
    public int dividerColor;

    /**
     * Opaque white is the value for which getBackgroundColor skips the brightness adjustment.
     */
    @ColorInt
    public int backgroundColor = 0xffffffff;

    public int backgroundColorBrightness = DEFAULT_BACKGROUND_COLOR_BRIGHTNESS;

    /**
     * createPopupDrawable and createMoreKeyboardContainerBg pass VISIBLE_OPACITY as its alpha.
     */
    @ColorInt
    public int popupBackgroundColor;

    /**
     * For ONLINE themes, fromJSON and setKeyBorderStyle overwrite it from
     * buttonInfo.gestureLineColor.
     */
    @ColorInt
    public int gestureLineColor;

    /**
     * Used only when version is above 1. Version 0 and 1 themes derive their scale from btnSize
     * instead.
     */
    @FloatRange(from = FONT_SIZE_MIN, to = FONT_SIZE_MAX)
    public float fontSize;

    /**
     * Neither blur nor brightness is read by any rendering method here. They only go through the
     * factory, JSON and Parcel code.
     */
    public float blur;
    public int brightness;

    /**
     * Still read by isFlat for versions 2 and 3, where 1 means flat. setKeyBorderStyle keeps it in
     * step: 1 for FLAT, 0 for the other styles.
     */
    @Deprecated
    public int type;

    /**
     * createKeyboardBackground prefers this path whenever BitmapUtils.isValidImagePath accepts it.
     */
    public String backgroundImagePath;
    public String previewImagePath;
    public String originalImagePath; // 原图，可能为空，可能为内部或外部assets路径，也可能是普通文件路径
    /**
     * hasDefaultBackgroundStyle compares it with DEFAULT_BACKGROUND_PATH. deleteImage never
     * touches it.
     */
    public String downloadUrl;
    /**
     * Null means the default font, as hasDefaultFontStyle treats it.
     */
    public FontInfo font;
    /**
     * 键盘边框风格
     */
    private int keyBorderStyle;
    /**
     * 按钮文件夹信息
     */
    private ButtonInfo buttonInfo;
    /**
     * 按键特效
     */
    private ButtonEffectItem buttonEffect;
    /**
     * 声音
     */
    private Sound sound;

    /**
     * drawable 的缓存
     */
    private DrawableCache drawableCache = new DrawableCache();

    /**
     * 键盘边框不透明度
     */
    @IntRange(from = 0, to = 255)
    public int keyBorderOpacity;

    /**
     * Transient affects only Java serialization. The Parcel still carries this flag, and fromJSON
     * always sets it to true.
     */
    public transient boolean isSaved;
    /**
     * Chooses the code paths: 0 or below gets no key background, 1 is the legacy style, 2 and 3
     * decide flatness by type, and 4 or above decides it by keyBorderStyle. canChangeFont is true
     * from 3 upward.
     */
    public int version;

    /**
     * Builds a fresh theme at DEFAULT_VERSION with the FLAT border style. backgroundImagePath is
     * left null, and the default image is recorded only in originalImagePath and downloadUrl,
     * which is what hasDefaultBackgroundStyle looks for.
     */
    public static CustomTheme2 createDefaultTheme() {
        CustomTheme2 theme = new CustomTheme2();
        theme.key = UUID.randomUUID().toString();
        // Sets font to null and sets textColor and hintLabelColor before the other defaults.
        // setDefaultButtonStyle runs last and sets the border style, buttonInfo and
        // keyBorderOpacity.
        theme.setDefaultFontStyle();

        theme.dividerColor = BitmapUtils.withAlpha(DEFAULT_DIVIDER_ALPHA, DEFAULT_DIVIDER_COLOR);
        theme.originalImagePath = DEFAULT_BACKGROUND_PATH;
        theme.downloadUrl = DEFAULT_BACKGROUND_PATH;
        theme.popupBackgroundColor = DEFAULT_POPUP_COLOR;
        theme.blur = DEFAULT_BLUR;
        theme.brightness = DEFAULT_BRIGHTNESS;
        theme.gestureLineColor = DEFAULT_GESTURE_COLOR;
        theme.version = DEFAULT_VERSION;
        theme.isSaved = false;
        theme.timeStamp = System.currentTimeMillis();
        // Version 4 decides flatness by keyBorderStyle, so type 1 here only matches what
        // setKeyBorderStyle would write for FLAT.
        theme.type = 1;
        theme.fontSize = DEFAULT_FONT_SIZE;
        theme.setDefaultButtonStyle();
        return theme;
    }

    /**
     * The reads must follow exactly the order of writes in writeToParcel, or every later field
     * gets shifted bytes. key, kikaResIdx and the legacy btn fields are not carried, and
     * drawableCache starts empty.
     */
    protected CustomTheme2(Parcel in) {
        this.textColor = in.readInt();
        this.hintLabelColor = in.readInt();
        this.dividerColor = in.readInt();
        this.backgroundColor = in.readInt();
        this.popupBackgroundColor = in.readInt();
        this.gestureLineColor = in.readInt();
        this.brightness = in.readInt();
        this.blur = in.readFloat();
        this.backgroundImagePath = in.readString();
        this.previewImagePath = in.readString();
        this.originalImagePath = in.readString();
        this.downloadUrl = in.readString();
        // A zero byte means true. writeToParcel writes 0 for true, so both sides agree.
        this.isSaved = in.readByte() == 0;
        this.version = in.readInt();
        this.type = in.readInt();
        this.timeStamp = in.readLong();
        this.backgroundColorBrightness = in.readInt();
        this.fontSize = in.readFloat();
        // Each nested Parcelable is read with its own class's loader, so its CREATOR can be found.
        this.font = in.readParcelable(FontInfo.class.getClassLoader());
        this.keyBorderStyle = in.readInt();
        this.buttonInfo = in.readParcelable(ButtonInfo.class.getClassLoader());
        this.buttonEffect = in.readParcelable(ButtonEffectItem.class.getClassLoader());
        this.sound = in.readParcelable(Sound.class.getClassLoader());
        this.keyBorderOpacity = in.readInt();
    }

    /**
     * Builds a theme from saved JSON, trying each new key first and then the older key name. Any
     * exception is logged and turns into a null result, for example a malformed gesture color that
     * makes Color.parseColor throw.
     */
    public static CustomTheme2 fromJSON(JSONObject json) {
        try {
            CustomTheme2 theme = new CustomTheme2();
            // Without time_stamp, the older timeStamp key is read, and if that is also missing the
            // value becomes 0.
            theme.timeStamp = json.optLong("time_stamp", json.optLong("timeStamp"));
            // A missing version means the legacy format 1.
            theme.version = json.optInt("version", 1);
            // 先读取新字段，读取不到再读取旧字段
            theme.textColor = json.optInt("text_color", (json.optInt("btnTxtColor", DEFAULT_TEXT_COLOR)));
            // The fallback is derived from the textColor read just above, so the two reads must
            // stay in this order.
            theme.hintLabelColor = json.optInt("label_color", BitmapUtils.withAlpha(DEFAULT_TEXT_ALPHA, theme.textColor));
            theme.isSaved = true;
            // Version 1 themes skip these keys and keep the field defaults: 0 colors, 0 blur and
            // brightness, white background and brightness 100.
            if (theme.version > 1) {
                theme.dividerColor = json.optInt("divider_color", DEFAULT_DIVIDER_COLOR);
                theme.gestureLineColor = json.optInt("gesture_line_color", DEFAULT_GESTURE_COLOR);
                theme.popupBackgroundColor = json.optInt("popup_color", DEFAULT_POPUP_COLOR);
                theme.blur = (float) json.optDouble("blur", DEFAULT_BLUR);
                theme.brightness = json.optInt("brightness", DEFAULT_BRIGHTNESS);
                // No fallback is given, so a missing key yields 0.
                theme.backgroundColor = json.optInt("background_color");
                theme.backgroundColorBrightness = json.optInt("background_color_brightness", DEFAULT_BACKGROUND_COLOR_BRIGHTNESS);
                theme.originalImagePath = json.optString("original_image_path");
                theme.downloadUrl = json.optString("download_url");
            }
            // Tries background_image_path, then backGroundPhotoPath, then the bundled default
            // asset path.
            theme.backgroundImagePath = json.optString("background_image_path", json.optString("backGroundPhotoPath", DEFAULT_BACKGROUND_PATH));
            theme.previewImagePath = json.optString("preview_path", json.optString("previewPath", null));

            theme.type = json.optInt("type", 0);
            // Chooses the border style and its ButtonInfo. FLAT and NORMAL use the built-in button
            // sets, ONLINE reads its set from button_info, and any other number falls back to
            // FLAT.
            int keyBorderStyle = json.optInt("key_border_style", 0);
            switch (keyBorderStyle) {
                case BorderStyle.FLAT: {
                    theme.keyBorderStyle = keyBorderStyle;
                    theme.buttonInfo = ButtonInfo.getFlat();
                }
                break;
                case BorderStyle.NORMAL: {
                    theme.keyBorderStyle = keyBorderStyle;
                    theme.buttonInfo = ButtonInfo.getNormal();
                }
                break;
                case BorderStyle.ONLINE: {
                    // getString throws when button_info is missing, so an ONLINE theme without it
                    // makes the whole method return null.
                    ButtonInfo buttonInfo = new ButtonInfo(json.getString("button_info"));
                    theme.keyBorderStyle = keyBorderStyle;
                    theme.buttonInfo = buttonInfo;
                    // ONLINE themes take the gesture color from the button set, replacing any
                    // gesture_line_color read above.
                    theme.gestureLineColor = Color.parseColor(buttonInfo.gestureLineColor);
                }
                break;
                default: {
                    theme.keyBorderStyle = BorderStyle.FLAT;
                    theme.buttonInfo = ButtonInfo.getDefault();
                }
                break;
            }

            theme.keyBorderOpacity = json.optInt("key_border_opacity", DEFAULT_KEY_BORDER_OPACITY);

            // Version 2 themes never load a font and keep null, the default font. All other
            // versions read "font", where a missing key or a JSON null also gives null.
            if (theme.version != 2) {
                theme.font = json.isNull("font") ? null : FontInfo.fromJson(json.getJSONObject("font"));
            }

            if (theme.version == 1) {
                theme.btnFillColor = json.optInt("btnFillColor", DEFAULT_FILL_COLOR);
                theme.btnEdgeColor = json.optInt("btnEdgeColor", DEFAULT_EDGE_COLOR);
                theme.bgResIdx = json.optInt("bgResIdx", 0);

                BtnEdgeStyle def = BtnEdgeStyle.bg_style2;
                // Reads the saved ordinal and clamps it. For example, 7 is out of range for five
                // styles, so it becomes the bg_style2 ordinal.
                int defIndex = json.optInt("btnEdgeStyle", def.ordinal());
                if (defIndex < 0 || defIndex >= BtnEdgeStyle.values().length) {
                    defIndex = def.ordinal();
                }
                theme.btnEdgeStyle = BtnEdgeStyle.values()[defIndex];

                BtnFontSize def3 = BtnFontSize.size_default;
                int defIndex3 = json.optInt("btnSize", def3.ordinal());
                if (defIndex3 < 0 || defIndex3 >= BtnFontSize.values().length) {
                    defIndex3 = def3.ordinal();
                }
                theme.btnSize = BtnFontSize.values()[defIndex3];
                // The legacy size is turned into the newer scale. For example, btnSize 4 is
                // size_huge, which gives fontSize 1.2.
                theme.fontSize = getCompatFontSize(theme.btnSize);
            } else {
                // For version 0 and version 2 or later, font_size is used directly, with 1 as the
                // fallback.
                theme.fontSize = (float) json.optDouble("font_size", DEFAULT_FONT_SIZE);
            }

            // optString returns the text of the stored value. toJson stores button_effect as a
            // string and sound as an object, and LoganSquare parses either text.
            theme.buttonEffect = json.isNull("button_effect") ? null : LoganSquare.parse(json.optString("button_effect"), ButtonEffectItem.class);
            theme.sound = json.isNull("sound") ? null : LoganSquare.parse(json.optString("sound"), Sound.class);
            return theme;
        } catch (Exception e) {
            Log.e(TAG, "get theme error", e);
        }
        return null;
    }

    /**
     * Maps a legacy size to its multiplier. Any value not listed, including null, gives
     * DEFAULT_FONT_SIZE.
     */
    private static float getCompatFontSize(BtnFontSize size) {
        return size == BtnFontSize.size_big ? 1.1f
                : size == BtnFontSize.size_huge ? 1.2f
                : size == BtnFontSize.size_small ? 0.9f
                : size == BtnFontSize.size_tiny ? 0.8f
                : DEFAULT_FONT_SIZE;
    }

    /**
     * Versions 0 and 1 are never flat. Versions 2 and 3 are flat when type is 1, and version 4 or
     * later is flat when keyBorderStyle is FLAT. For example, version 3 with type 1 is flat, and
     * version 4 with ONLINE is not.
     */
    public boolean isFlat() {
        return (this.version > 1 && this.version < 4 && type == 1)
                || (this.version >= 4 && this.keyBorderStyle == BorderStyle.FLAT);
    }

    /**
     * 优先使用背景图，其次使用纯色背景
     */
    @NonNull
    public Drawable createKeyboardBackground(Context context) {
        // Returns a valid image first, then a solid color for versions above 1, then a legacy
        // gradient. The black fallback below keeps the result non-null.
        String backgroundImagePath = this.backgroundImagePath;

        Drawable bg = null;
        if (BitmapUtils.isValidImagePath(backgroundImagePath)) {
            try {
                // Any decode failure is swallowed, leaving bg null, so the keyboard gets the black
                // fallback.
                bg = new BitmapDrawable(context.getResources(), BitmapUtils.decodeBitmap(backgroundImagePath));
            } catch (Exception ignored) {
            }
        } else if (version > 1) {
            // getBackgroundColor applies backgroundColorBrightness before the color is used.
            bg = new ColorDrawable(getBackgroundColor());
        } else {
            int bgResIdx = this.bgResIdx;
            // Clamps the index. For example, a saved 7 or -1 becomes 0, the first gradient.
            if (bgResIdx < 0 || bgResIdx >= DEFAULT_BACKGROUNDS.length) {
                bgResIdx = 0;
            }
            try {
                // The shared static instance is returned, not a copy.
                bg = DEFAULT_BACKGROUNDS[bgResIdx];
            } catch (Exception ignored) {
            }
        }
        if (bg == null) {
            bg = new ColorDrawable(Color.BLACK);
        }
        return bg;
    }

    /**
     * Creates the folder on every call if it is missing. For timeStamp 42 the folder is
     * custom_themes/42, and the files are background_42.jpg, 42_prev.jpg and
     * background_42_original.jpg.
     */
    public File getImageSaveFolder(@NonNull Context context) {
        File customThemesDir = ThemeFileUtils.getDirectory(context, "custom_themes");
        File themeFolder = new File(customThemesDir, String.valueOf(timeStamp));
        ThemeFileUtils.makeDirs(themeFolder);
        return themeFolder;
    }

    public File getBackgroundFile(@NonNull Context context) {
        File folder = getImageSaveFolder(context);
        return new File(folder, "background_" + timeStamp + ".jpg");
    }

    public File getPreviewFile(@NonNull Context context) {
        File folder = getImageSaveFolder(context);
        return new File(folder, timeStamp + "_prev.jpg");
    }

    public File getOriginalBackgroundFile(@NonNull Context context) {
        File folder = getImageSaveFolder(context);
        return new File(folder, "background_" + timeStamp + "_original.jpg");
    }

    /**
     * Deletes the three image files this theme may own. Empty paths and bundled asset paths are
     * skipped, and downloadUrl is not included.
     */
    public void deleteImage() {
        String[] paths = {backgroundImagePath, previewImagePath, originalImagePath};
        for (String path : paths) {
            // assets 中的图片不能删除
            if (!TextUtils.isEmpty(path) && !path.contains("/android_asset/")) {
                ThemeFileUtils.deleteFile(new File(path));
            }
        }
    }

    @ColorInt
    public int getDividerColor() {
        // For example, with keyBorderOpacity 48 the divider is drawn with 48 as its alpha,
        // whatever alpha dividerColor holds.
        return BitmapUtils.withAlpha(keyBorderOpacity, dividerColor);
    }

    /**
     * Every entry maps to textColor, so the list gives the same color in every state. The final
     * empty state set matches any state.
     */
    public ColorStateList createTextColorDrawable() {
        int textColor = this.textColor;
        int[][] states = {
                {android.R.attr.state_single},
                {android.R.attr.state_single, android.R.attr.state_pressed},
                {android.R.attr.state_active},
                {android.R.attr.state_active, android.R.attr.state_pressed},
                {android.R.attr.state_empty},
                {android.R.attr.state_pressed},
                new int[0]
        };
        int[] colors = {textColor, textColor, textColor, textColor, textColor, textColor, textColor};
        return new ColorStateList(states, colors);
    }

    /**
     * For example, with base 20, a version 1 theme with btnSize size_big gives 22, and a version 4
     * theme with fontSize 0.8 gives 16.
     */
    public float getFontSize(float base) {
        if (version <= 1) {
            return getCompatFontSize(btnSize) * base;
        } else {
            return fontSize * base;
        }
    }

    /**
     * The conditions together amount to version being 3 or higher.
     */
    public boolean canChangeFont() {
        return this.version != 2
                && this.version != 1
                && this.version != 0
                && this.version >= 3;
    }

    public boolean isFlatResource() {
        return this.version > 1;
    }

    /**
     * Switches the button set and throws IllegalArgumentException on a null ButtonInfo. It
     * replaces the drawable cache so drawables from the previous set are not reused, and keeps
     * type in step. The fields are assigned before the ONLINE gesture color is parsed, so a bad
     * color string throws after the style has already changed.
     */
    public void setKeyBorderStyle(int keyBorderStyle, ButtonInfo buttonInfo) {
        if (buttonInfo != null) {
            this.keyBorderStyle = keyBorderStyle;
            this.buttonInfo = buttonInfo;
            this.drawableCache = new DrawableCache();
            this.type = keyBorderStyle == BorderStyle.FLAT ? 1 : 0;
            if (this.keyBorderStyle == BorderStyle.ONLINE) {
                this.gestureLineColor = Color.parseColor(buttonInfo.gestureLineColor);
            }
        } else {
            throw new IllegalArgumentException("ButtonInfo不能为空");
        }
    }

    /**
     * Builds the key background. It returns null for version 0 or below, and, for version 1, when
     * btnEdgeStyle is null. An unknown keyBorderStyle on a newer version gives an empty
     * StateListDrawable. For newer versions, state_single entries get function-key parts and
     * state_active entries get space-key parts. A StateListDrawable uses the first entry whose
     * state set is all present, so specific sets come first and the empty set comes last.
     */
    public StateListDrawable createKeyBackground(Context context) {
        if (this.version <= 0) return null;

        StateListDrawable result = new StateListDrawable();

        // The legacy style is built from btnFillColor, btnEdgeColor and btnEdgeStyle.
        if (version == 1) {
            GradientDrawable normal = new GradientDrawable();
            GradientDrawable pressed = new GradientDrawable();
            //-------------------------------------获取按下颜色---------------------------//
            int pressedColor =
                    Color.argb(FLAT_KEY_PRESS_OPACITY, VISIBLE_OPACITY - Color.red(btnFillColor)
                            , VISIBLE_OPACITY - Color.green(btnFillColor)
                            , VISIBLE_OPACITY - Color.blue(btnFillColor));
            // The pressed color inverts the fill's RGB at alpha 51. For the default fill, red,
            // green and blue are 255 each, so the pressed color is black at alpha 51.
            pressed.setColor(pressedColor);// 设置按下颜色

            pressed.setStroke(0, 0);//设置无边界
            // The value becomes the corner radius in pixels. bg_style2 skips the chain below and
            // keeps 0.
            float padding = 0f;
            if (btnEdgeStyle != BtnEdgeStyle.bg_style2) {
                if (btnEdgeStyle == BtnEdgeStyle.bg_style3) {
                    padding = 12f;
                } else if (btnEdgeStyle == BtnEdgeStyle.bg_style4) {
                    padding = 24f;
                } else if (btnEdgeStyle == BtnEdgeStyle.bg_style5) {
                    padding = 36f;
                } else if (btnEdgeStyle == BtnEdgeStyle.bg_style1) {
                    // bg_style1 keeps the pressed color but makes the normal state square,
                    // transparent and strokeless.
                    pressed.setCornerRadius(0f);

                    normal.setCornerRadius(0f);
                    normal.setColor(Color.TRANSPARENT);
                    normal.setStroke(0, 0);
                } else {
                    // Only reached when btnEdgeStyle is null, because every enum constant is
                    // handled above.
                    return null;
                }
            }
            // Every style except bg_style1 gets the fill color, a 2 px edge stroke and the chosen
            // radius.
            if (btnEdgeStyle != BtnEdgeStyle.bg_style1) {
                pressed.setCornerRadius(padding);

                normal.setCornerRadius(padding);
                normal.setColor(btnFillColor); // 按钮的填充色
                normal.setStroke(2, btnEdgeColor); // 设置按钮的边框宽度和颜色
            }
            result.addState(new int[]{}, normal);
            result.addState(new int[]{android.R.attr.state_pressed}, pressed);
        } else if (isKeyBorderStyleValid(this.keyBorderStyle)) {
            // Only the NORMAL branch uses this radius.
            int keyRadius = context.getResources().getDimensionPixelSize(R.dimen.custom_keyboard_normal_radius);
            if (this.keyBorderStyle == BorderStyle.ONLINE) {
                // The assembled list is reused only while the button set id is unchanged.
                // Otherwise each part is looked up by its own value string.
                if (drawableCache.keyDrawable != null && buttonInfo.id.equals(drawableCache.keyDrawableTag)) {
                    result = drawableCache.keyDrawable;
                } else {
                    Drawable keyNormalDrawable;
                    Drawable keyPressDrawable;
                    Drawable functionKeyNormalDrawable;
                    Drawable functionKeyPressDrawable;
                    Drawable spaceKeyNormalDrawable;
                    Drawable spaceKeyPressDrawable;
                    if (drawableCache.keyNormal != null && buttonInfo.keyNormal.equals(drawableCache.keyNormalTag)) {
                        keyNormalDrawable = drawableCache.keyNormal;
                    } else {
                        // ONLINE parts all use keyBorderOpacity as their alpha, and each new part
                        // is stored in the cache.
                        keyNormalDrawable = getDrawableByButtonInfoValue(context, keyBorderOpacity, buttonInfo.keyNormal);
                        drawableCache.setKeyNormal(buttonInfo.keyNormal, keyNormalDrawable);
                    }
                    if (drawableCache.keyPress != null && buttonInfo.keyPress.equals(drawableCache.keyPressTag)) {
                        keyPressDrawable = drawableCache.keyPress;
                    } else {
                        keyPressDrawable = getDrawableByButtonInfoValue(context, keyBorderOpacity, buttonInfo.keyPress);
                        drawableCache.setKeyPress(buttonInfo.keyPress, keyPressDrawable);
                    }
                    if (drawableCache.functionKeyNormal != null && buttonInfo.functionKeyNormal.equals(drawableCache.functionKeyNormalTag)) {
                        functionKeyNormalDrawable = drawableCache.functionKeyNormal;
                    } else {
                        functionKeyNormalDrawable = getDrawableByButtonInfoValue(context, keyBorderOpacity, buttonInfo.functionKeyNormal);
                        drawableCache.setFunctionKeyNormal(buttonInfo.functionKeyNormal, functionKeyNormalDrawable);
                    }
                    if (drawableCache.functionKeyPress != null && buttonInfo.functionKeyPress.equals(drawableCache.functionKeyPressTag)) {
                        functionKeyPressDrawable = drawableCache.functionKeyPress;
                    } else {
                        functionKeyPressDrawable = getDrawableByButtonInfoValue(context, keyBorderOpacity, buttonInfo.functionKeyPress);
                        drawableCache.setFunctionKeyPress(buttonInfo.functionKeyPress, functionKeyPressDrawable);
                    }
                    if (drawableCache.spaceKeyNormal != null && buttonInfo.spaceKeyNormal.equals(drawableCache.spaceKeyNormalTag)) {
                        spaceKeyNormalDrawable = drawableCache.spaceKeyNormal;
                    } else {
                        spaceKeyNormalDrawable = getDrawableByButtonInfoValue(context, keyBorderOpacity, buttonInfo.spaceKeyNormal);
                        drawableCache.setSpaceKeyNormal(buttonInfo.spaceKeyNormal, spaceKeyNormalDrawable);
                    }
                    if (drawableCache.spaceKeyPress != null && buttonInfo.spaceKeyPress.equals(drawableCache.spaceKeyPressTag)) {
                        spaceKeyPressDrawable = drawableCache.spaceKeyPress;
                    } else {
                        spaceKeyPressDrawable = getDrawableByButtonInfoValue(context, keyBorderOpacity, buttonInfo.spaceKeyPress);
                        drawableCache.setSpaceKeyPress(buttonInfo.spaceKeyPress, spaceKeyPressDrawable);
                    }
                    // Function-key and space-key states go first, then checkable key states, then
                    // plain pressed, and finally the catch-all normal key.
                    result.addState(new int[]{android.R.attr.state_single, android.R.attr.state_pressed}, functionKeyPressDrawable);
                    result.addState(new int[]{android.R.attr.state_single}, functionKeyNormalDrawable);
                    result.addState(new int[]{android.R.attr.state_active, android.R.attr.state_pressed}, spaceKeyPressDrawable);
                    result.addState(new int[]{android.R.attr.state_active}, spaceKeyNormalDrawable);
                    result.addState(new int[]{android.R.attr.state_checkable, android.R.attr.state_checked, android.R.attr.state_pressed}, keyNormalDrawable);
                    result.addState(new int[]{android.R.attr.state_checkable, android.R.attr.state_pressed}, functionKeyPressDrawable);
                    result.addState(new int[]{android.R.attr.state_checkable, android.R.attr.state_checked}, keyNormalDrawable);
                    result.addState(new int[]{android.R.attr.state_checkable}, functionKeyNormalDrawable);
                    result.addState(new int[]{android.R.attr.state_pressed}, keyPressDrawable);
                    result.addState(new int[0], keyNormalDrawable);
                    // The finished list is cached under the button set id.
                    drawableCache.setKeyDrawable(buttonInfo.id, result);
                }
            } else if (this.keyBorderStyle == BorderStyle.NORMAL) {
                // The casts below require each of these values to be a color string or a path that
                // does not exist. Those are the two cases in which getDrawableByButtonInfoValue
                // returns a GradientDrawable.
                Drawable keyNormal = getDrawableByButtonInfoValue(context, keyBorderOpacity, buttonInfo.keyNormal);
                Drawable keyPress = getDrawableByButtonInfoValue(context, keyBorderOpacity, buttonInfo.keyPress);
                // Function keys use the fixed opacities 0 when normal and 51 when pressed instead
                // of keyBorderOpacity.
                Drawable functionKeyNormal = getDrawableByButtonInfoValue(context, NORMAL_FUNCTION_KEY_NORMAL_OPACITY, buttonInfo.functionKeyNormal);
                Drawable functionKeyPress = getDrawableByButtonInfoValue(context, NORMAL_FUNCTION_KEY_PRESS_OPACITY, buttonInfo.functionKeyPress);
                ((GradientDrawable) keyPress).setStroke(0, 0);
                ((GradientDrawable) keyNormal).setCornerRadius(keyRadius);
                ((GradientDrawable) keyPress).setCornerRadius(keyRadius);
                ((GradientDrawable) functionKeyNormal).setCornerRadius(keyRadius);
                ((GradientDrawable) functionKeyPress).setCornerRadius(keyRadius);
                result.addState(new int[]{android.R.attr.state_single, android.R.attr.state_pressed}, functionKeyPress);
                result.addState(new int[]{android.R.attr.state_single}, functionKeyNormal);
                result.addState(new int[]{android.R.attr.state_active, android.R.attr.state_pressed}, keyPress);
                result.addState(new int[]{android.R.attr.state_active}, keyNormal);
                result.addState(new int[]{android.R.attr.state_checkable, android.R.attr.state_checked, android.R.attr.state_pressed}, keyNormal);
                result.addState(new int[]{android.R.attr.state_checkable, android.R.attr.state_pressed}, functionKeyPress);
                result.addState(new int[]{android.R.attr.state_checkable, android.R.attr.state_checked}, keyNormal);
                result.addState(new int[]{android.R.attr.state_checkable}, functionKeyNormal);
                result.addState(new int[]{android.R.attr.state_pressed}, keyPress);
                result.addState(new int[0], keyNormal);
            } else {
                // A flat letter key has a fully transparent surface (alpha 0) and shows alpha 51
                // when pressed. Function keys use keyBorderOpacity when normal and 119 when
                // pressed.
                Drawable keyNormal = getDrawableByButtonInfoValue(context, FLAT_KEY_NORMAL_OPACITY, buttonInfo.keyNormal);
                Drawable keyPress = getDrawableByButtonInfoValue(context, FLAT_KEY_PRESS_OPACITY, buttonInfo.keyPress);
                Drawable functionKeyNormal = getDrawableByButtonInfoValue(context, keyBorderOpacity, buttonInfo.functionKeyNormal);
                Drawable functionKeyPress = getDrawableByButtonInfoValue(context, FLAT_FUNCTION_KEY_PRESS_OPACITY, buttonInfo.functionKeyPress);
                result.addState(new int[]{android.R.attr.state_single, android.R.attr.state_pressed}, functionKeyPress);
                result.addState(new int[]{android.R.attr.state_single}, functionKeyNormal);
                // Space-key states reuse the function-key drawables in the flat style.
                result.addState(new int[]{android.R.attr.state_active, android.R.attr.state_pressed}, functionKeyPress);
                result.addState(new int[]{android.R.attr.state_active}, functionKeyNormal);
                result.addState(new int[]{android.R.attr.state_empty}, keyNormal);
                result.addState(new int[]{android.R.attr.state_pressed}, keyPress);
                result.addState(new int[0], keyNormal);
            }
        }
        return result;
    }

    /**
     * Builds the more-key background with a pressed entry first and the resource normal drawable
     * as the catch-all.
     */
    public StateListDrawable createMoreKeyBackground(@NonNull Context context) {
        StateListDrawable bg = new StateListDrawable();
        Drawable normal = context.getResources().getDrawable(R.drawable.keyboard_background_more_key_normal);
        Drawable pressed;
        if (this.keyBorderStyle == BorderStyle.ONLINE) {
            // ONLINE uses the fully opaque preview drawable, rounded to 2 dp when it is a
            // GradientDrawable.
            pressed = getDrawableByButtonInfoValue(context, VISIBLE_OPACITY, buttonInfo.preview);
            if (pressed instanceof GradientDrawable) {
                ((GradientDrawable) pressed).setCornerRadius(context.getResources().getDisplayMetrics().density * 2f);
            }
        } else {
            pressed = context.getResources().getDrawable(R.drawable.keyboard_background_more_key_pressed);
            // Other styles tint the pressed resource with textColor at alpha 64, whichever
            // drawable class the resource turns out to be.
            int color = BitmapUtils.withAlpha(MORE_KEY_BACKGROUND_PRESS_OPACITY, textColor);
            if (pressed instanceof GradientDrawable) {
                ((GradientDrawable) pressed).setColor(color);
            } else if (pressed instanceof ShapeDrawable) {
                ((ShapeDrawable) pressed).getPaint().setColor(color);
            }
        }
        bg.addState(new int[]{android.R.attr.state_pressed}, pressed);
        bg.addState(new int[0], normal);
        return bg;
    }

    /**
     * Returns a drawable tinted with textColor, or null when iconId is 0 or the tinted bitmap
     * cannot be made. The four selector arrows are tinted as drawables, and every other icon is
     * tinted as a bitmap. It uses the application context from AppHolder, not a passed context.
     */
    public Drawable getCustomColorIconBitmap(int iconId) {
        Bitmap bp = null;
        int textColor = this.textColor;
        if (iconId != 0) {
            int resId = KeyIconResolver.getIconResId(iconId);
            if (resId == R.drawable.ic_selector_top || resId == R.drawable.ic_selector_down
                    || resId == R.drawable.ic_selector_left || resId == R.drawable.ic_selector_right) {
                Drawable keyBottomMoreIconDrawable = ContextCompat.getDrawable(AppHolder.getInstance().getContext(), resId);
                keyBottomMoreIconDrawable = BitmapUtils.tintDrawable(keyBottomMoreIconDrawable, textColor);
                return keyBottomMoreIconDrawable;
            } else {
                bp = BitmapUtils.createTintedBitmap(AppHolder.getInstance().getContext().getResources(), resId, textColor);
                if (bp == null) {
                    // 进行异常排查，防止after coloring bp is null
                    String tail = String.format((Locale) null, "%niconId is %1$d, innerIconResId is %2$d", iconId, resId);
                    String exp = "bp is null in Key.getCustomColorIconBitmap" + tail;
                    Logger2.logException(new Exception(exp));
                }
            }
        }
        return bp != null ? new BitmapDrawable(AppHolder.getInstance().getContext().getResources(), bp) : null;
    }

    /**
     * 键盘气泡
     *
     * @param context 上下文
     * @return 气泡drawable
     */
    public Drawable createPopupDrawable(@NonNull Context context) {
        // ONLINE themes take the preview drawable from the button set, and other themes use the
        // popup resource. In both cases a GradientDrawable is recolored to an opaque
        // popupBackgroundColor and rounded, and a ShapeDrawable is only recolored.
        Drawable drawable;
        if (this.keyBorderStyle == BorderStyle.ONLINE) {
            drawable = getDrawableByButtonInfoValue(context, VISIBLE_OPACITY, buttonInfo.preview);
        } else {
            drawable = context.getResources().getDrawable(R.drawable.keyboard_key_popup_background);
        }
        // FLAT uses the flat radius, and NORMAL and ONLINE use the normal radius.
        int radiusResId = this.keyBorderStyle == BorderStyle.FLAT ? R.dimen.custom_keyboard_flat_radius : R.dimen.custom_keyboard_normal_radius;
        int cornerRadius = context.getResources().getDimensionPixelSize(radiusResId);
        if (drawable instanceof GradientDrawable) {
            ((GradientDrawable) drawable).setColor(BitmapUtils.withAlpha(VISIBLE_OPACITY, popupBackgroundColor));
            ((GradientDrawable) drawable).setCornerRadius(cornerRadius);
        } else if (drawable instanceof ShapeDrawable) {
            ShapeDrawable sd = (ShapeDrawable) drawable;
            sd.getPaint().setColor(BitmapUtils.withAlpha(VISIBLE_OPACITY, popupBackgroundColor));
        }
        return drawable;
    }


    /**
     * Checks in this order: ONLINE (cached by button set id), NORMAL on version 4 or above (normal
     * radius), any other style on version 2 or above (flat radius), and then version 1. Version 0
     * or below falls through to a transparent drawable.
     */
    public Drawable createMoreKeyboardContainerBg(Context context) {
        Drawable bd;
        if (this.keyBorderStyle == BorderStyle.ONLINE) {
            if (drawableCache.moreKeyboardBackground != null && buttonInfo.id.equals(drawableCache.moreKeyboardBackgroundTag)) {
                bd = drawableCache.moreKeyboardBackground;
            } else {
                bd = getDrawableByButtonInfoValue(context, VISIBLE_OPACITY, buttonInfo.moreKeyboardBackground);
                drawableCache.setMoreKeyboardBackground(buttonInfo.id, bd);
            }
            if (bd instanceof GradientDrawable) {
                int cornerRadius = AppHolder.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.custom_keyboard_normal_radius);
                ((GradientDrawable) bd).setCornerRadius(cornerRadius);
            }
            return bd;
        } else if (this.version >= 4 && this.keyBorderStyle == BorderStyle.NORMAL) {
            GradientDrawable gd = new GradientDrawable();
            gd.setColor(BitmapUtils.withAlpha(VISIBLE_OPACITY, popupBackgroundColor));
            // 设置角度
            int radius = AppHolder.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.custom_keyboard_normal_radius);
            gd.setCornerRadius(radius);
            return gd;
        } else if (this.version >= 2) {
            GradientDrawable gd = new GradientDrawable();
            gd.setColor(BitmapUtils.withAlpha(VISIBLE_OPACITY, popupBackgroundColor));
            // 设置角度
            int radius = AppHolder.getInstance().getContext().getResources().getDimensionPixelSize(R.dimen.custom_keyboard_flat_radius);
            gd.setCornerRadius(radius);
            return gd;
        } else if (this.version == 1) {
            GradientDrawable gd = new GradientDrawable();
            // The version 1 container inverts textColor at alpha 230. For example, white text
            // gives black at alpha 230.
            int pressedColor =
                    Color.argb(230, VISIBLE_OPACITY - Color.red(this.textColor)
                            , VISIBLE_OPACITY - Color.green(this.textColor)
                            , VISIBLE_OPACITY - Color.blue(this.textColor));
            gd.setColor(pressedColor);// 设置气泡颜色
            gd.setCornerRadius(DensityUtils.dp2px(AppHolder.getInstance().getContext(), 2.0f));//设置角度
            return gd;
        }
        return new ColorDrawable(Color.TRANSPARENT);
    }

    /**
     * Builds the function-key background from the function parts of the current button set, both
     * at keyBorderOpacity. It shares the part and assembled-drawable cache with
     * createKeyBackground's ONLINE branch. buttonInfo must be non-null.
     */
    public StateListDrawable createFunctionKeyBackground(Context context) {
        StateListDrawable result = new StateListDrawable();
        if (drawableCache.functionKeyDrawable != null && buttonInfo.id.equals(drawableCache.functionKeyDrawableTag)) {
            result = drawableCache.functionKeyDrawable;
        } else {
            Drawable normal;
            Drawable press;
            if (drawableCache.functionKeyNormal != null && buttonInfo.functionKeyNormal.equals(drawableCache.functionKeyNormalTag)) {
                normal = drawableCache.functionKeyNormal;
            } else {
                normal = getDrawableByButtonInfoValue(context, keyBorderOpacity, buttonInfo.functionKeyNormal);
                drawableCache.setFunctionKeyNormal(buttonInfo.functionKeyNormal, normal);
            }
            if (drawableCache.functionKeyPress != null && buttonInfo.functionKeyPress.equals(drawableCache.functionKeyPressTag)) {
                press = drawableCache.functionKeyPress;
            } else {
                press = getDrawableByButtonInfoValue(context, keyBorderOpacity, buttonInfo.functionKeyPress);
                drawableCache.setFunctionKeyPress(buttonInfo.functionKeyPress, press);
            }
            // The state_single entries come before the plain pressed and catch-all entries, so
            // keys marked single still match their own pair first.
            result.addState(new int[]{android.R.attr.state_single, android.R.attr.state_pressed}, press);
            result.addState(new int[]{android.R.attr.state_single}, normal);
            result.addState(new int[]{android.R.attr.state_pressed}, press);
            result.addState(new int[0], normal);
            drawableCache.setFunctionKeyDrawable(buttonInfo.id, result);
        }
        return result;
    }


    /**
     * Builds the space-key background in the same way from the space parts, with state_active
     * taking the place of state_single.
     */
    public StateListDrawable createSpaceKeyBackground(Context context) {
        StateListDrawable result = new StateListDrawable();
        if (drawableCache.spaceKeyDrawable != null && buttonInfo.id.equals(drawableCache.spaceKeyDrawableTag)) {
            result = drawableCache.spaceKeyDrawable;
        } else {
            Drawable normal;
            Drawable press;
            if (drawableCache.spaceKeyNormal != null && buttonInfo.spaceKeyNormal.equals(drawableCache.spaceKeyNormalTag)) {
                normal = drawableCache.spaceKeyNormal;
            } else {
                normal = getDrawableByButtonInfoValue(context, keyBorderOpacity, buttonInfo.spaceKeyNormal);
                drawableCache.setSpaceKeyNormal(buttonInfo.spaceKeyNormal, normal);
            }
            if (drawableCache.spaceKeyPress != null && buttonInfo.spaceKeyPress.equals(drawableCache.spaceKeyPressTag)) {
                press = drawableCache.spaceKeyPress;
            } else {
                press = getDrawableByButtonInfoValue(context, keyBorderOpacity, buttonInfo.spaceKeyPress);
                drawableCache.setFunctionKeyPress(buttonInfo.spaceKeyPress, press);
            }
            result.addState(new int[]{android.R.attr.state_active, android.R.attr.state_pressed}, press);
            result.addState(new int[]{android.R.attr.state_active}, normal);
            result.addState(new int[]{android.R.attr.state_pressed}, press);
            result.addState(new int[0], normal);
            drawableCache.setSpaceKeyDrawable(buttonInfo.id, result);
        }
        return result;
    }

    @Override
    public String toString() {
        return "CustomTheme2{" +
                "kikaResIdx=" + kikaResIdx +
                ", bgResIdx=" + bgResIdx +
                ", btnEdgeStyle=" + btnEdgeStyle +
                ", btnEdgeColor=" + btnEdgeColor +
                ", btnFillColor=" + btnFillColor +
                ", btnSize=" + btnSize +
                ", key='" + key + '\'' +
                ", timeStamp=" + timeStamp +
                ", textColor=" + textColor +
                ", hintLabelColor=" + hintLabelColor +
                ", dividerColor=" + dividerColor +
                ", backgroundColor=" + backgroundColor +
                ", backgroundColorBrightness=" + backgroundColorBrightness +
                ", popupBackgroundColor=" + popupBackgroundColor +
                ", gestureLineColor=" + gestureLineColor +
                ", fontSize=" + fontSize +
                ", blur=" + blur +
                ", brightness=" + brightness +
                ", type=" + type +
                ", backgroundImagePath='" + backgroundImagePath + '\'' +
                ", previewImagePath='" + previewImagePath + '\'' +
                ", originalImagePath='" + originalImagePath + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", font=" + font +
                ", keyBorderStyle=" + keyBorderStyle +
                ", buttonInfo=" + buttonInfo +
                ", buttonEffect=" + buttonEffect +
                ", sound=" + sound +
                ", drawableCache=" + drawableCache +
                ", keyBorderOpacity=" + keyBorderOpacity +
                ", isSaved=" + isSaved +
                ", version=" + version +
                '}';
    }

    /**
     * Only the three BorderStyle constants count as valid.
     */
    private boolean isKeyBorderStyleValid(int keyBorderStyle) {
        return keyBorderStyle == BorderStyle.FLAT || keyBorderStyle == BorderStyle.NORMAL ||
                keyBorderStyle == BorderStyle.ONLINE;
    }

    public Uri getOriginalBackgroundUri() {
        if (!TextUtils.isEmpty(originalImagePath)) {
            if (originalImagePath.startsWith("file://")) {
                return Uri.parse(originalImagePath);
            } else {
                return Uri.fromFile(new File(originalImagePath));
            }
        }
        return null;
    }

    public int getKeyBorderStyle() {
        return keyBorderStyle;
    }

    /**
     * Replaces, rather than scales, the HSV value component and forces full alpha. For example,
     * with brightness 50 a color whose value is 0.8 becomes 0.5, and with brightness 99 the value
     * becomes 0.99, which can be brighter than the original. White and brightness 100 are returned
     * unchanged.
     */
    public int getBackgroundColor() {
        if (backgroundColor != 0xffffffff && backgroundColorBrightness != 100) {
            float[] hsv = new float[3];
            Color.colorToHSV(backgroundColor, hsv);
            hsv[2] = backgroundColorBrightness / 100.0f;
            return Color.HSVToColor(0xff, hsv);
        }
        return backgroundColor;
    }

    public ButtonInfo getButtonInfo() {
        return buttonInfo;
    }

    /**
     * No effect counts as type 0.
     */
    public int getButtonEffectType() {
        return buttonEffect == null ? 0 : buttonEffect.getType();
    }

    public boolean hasDefaultButtonEffectStyle() {
        return this.buttonEffect == null || this.buttonEffect.getType() == 0;
    }

    /**
     * Both fields must hold the bundled asset path. backgroundImagePath is not checked.
     */
    public boolean hasDefaultBackgroundStyle() {
        return TextUtils.equals(this.originalImagePath, CustomTheme2.DEFAULT_BACKGROUND_PATH) &&
                TextUtils.equals(this.downloadUrl, CustomTheme2.DEFAULT_BACKGROUND_PATH);
    }

    public boolean hasDefaultButtonStyle() {
        return this.keyBorderStyle == BorderStyle.FLAT;
    }

    public boolean hasDefaultFontStyle() {
        return this.font == null || this.font.isDefault();
    }

    public boolean hasDefaultSoundStyle() {
        return this.sound == null;
    }

    public void setDefaultButtonEffectStyle() {
        this.buttonEffect = null;
    }

    /**
     * Only the two fields checked by hasDefaultBackgroundStyle are reset. backgroundImagePath
     * keeps its value.
     */
    public void setDefaultBackgroundStyle() {
        this.originalImagePath = CustomTheme2.DEFAULT_BACKGROUND_PATH;
        this.downloadUrl = CustomTheme2.DEFAULT_BACKGROUND_PATH;
    }

    /**
     * Restores the FLAT style without replacing drawableCache. setKeyBorderStyle does replace it.
     */
    public void setDefaultButtonStyle() {
        this.keyBorderStyle = BorderStyle.FLAT;
        this.buttonInfo = ButtonInfo.getDefault();
        this.keyBorderOpacity = CustomTheme2.DEFAULT_KEY_BORDER_OPACITY;
    }

    /**
     * White text at full alpha, with hint labels at DEFAULT_TEXT_ALPHA.
     */
    public void setDefaultFontStyle() {
        this.font = null;
        this.textColor = BitmapUtils.withAlpha(VISIBLE_OPACITY, DEFAULT_TEXT_COLOR);
        this.hintLabelColor = BitmapUtils.withAlpha(CustomTheme2.DEFAULT_TEXT_ALPHA, DEFAULT_TEXT_COLOR);
    }

    public void setDefaultSoundStyle() {
        this.sound = null;
    }

    /**
     * Returns null when there is no effect, when the effect has no image path, when the file is
     * missing, or when decodeStream cannot decode the file.
     */
    public Bitmap getButtonEffectImage() {
        if (this.buttonEffect == null) return null;
        if (TextUtils.isEmpty(this.buttonEffect.getImagePath())) return null;
        Bitmap iconBitMap = null;
        try {
            iconBitMap = BitmapFactory.decodeStream(new FileInputStream(this.buttonEffect.getImagePath()));
        } catch (FileNotFoundException ignored) {
        }
        return iconBitMap;
    }

    public ButtonEffectItem getButtonEffect() {
        return buttonEffect;
    }

    public void setButtonEffect(ButtonEffectItem buttonEffect) {
        this.buttonEffect = buttonEffect;
    }

    public Sound getSound() {
        return sound;
    }

    public void setSound(Sound sound) {
        this.sound = sound;
    }

    /**
     * Writes the new key names for every version. A null buttonInfo throws inside the try, so the
     * method logs the error and returns null.
     */
    public JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();

            json.put("time_stamp", this.timeStamp);
            json.put("background_image_path", this.backgroundImagePath);
            json.put("original_image_path", this.originalImagePath);
            json.put("preview_path", this.previewImagePath);
            json.put("download_url", this.downloadUrl);

            json.put("text_color", this.textColor);
            json.put("label_color", this.hintLabelColor);
            json.put("divider_color", this.dividerColor);
            json.put("gesture_line_color", this.gestureLineColor);
            json.put("popup_color", this.popupBackgroundColor);
            json.put("background_color", backgroundColor);
            json.put("blur", this.blur);
            json.put("brightness", this.brightness);
            json.put("type", this.type);
            json.put("version", this.version);
            json.put("background_color_brightness", this.backgroundColorBrightness);
            // Written for every version, but fromJSON ignores it for version 1 and rebuilds the
            // scale from btnSize.
            json.put("font_size", this.fontSize);
            json.put("key_border_style", this.keyBorderStyle);
            json.put("button_info", this.buttonInfo.toJSONObject());
            json.put("key_border_opacity", keyBorderOpacity);
            // Optional parts are left out when null. fromJSON's isNull checks treat a missing key
            // as null, so null survives a round trip.
            if (this.buttonEffect != null) {
                json.put("button_effect", this.buttonEffect.toJsonString());
            }
            if (this.sound != null) {
                json.put("sound", this.sound.toJSONObject());
            }
            if (this.font != null) {
                json.put("font", this.font.toJson());
            }

            // 版本1需要添加以下特有字段
            if (this.version == 1) {
                // fromJSON reads these legacy keys only when version is 1, which is why they are
                // written only then.
                json.put("bgResIdx", this.bgResIdx);
                json.put("btnEdgeStyle", this.btnEdgeStyle.ordinal());
                json.put("btnEdgeColor", this.btnEdgeColor);
                json.put("btnFillColor", this.btnFillColor);
                json.put("btnSize", this.btnSize.ordinal());
            }
            return json;
        } catch (Exception e) {
            Log.e(TAG, "toJson failed", e);
        }
        return null;
    }

    @Override
    public int compareTo(CustomTheme2 another) { // 时间戳降序排列
        // A null argument sorts after any theme.
        if (another == null) {
            return -1;
        }
        // Only the sign of the long difference is used, so large timeStamp gaps cannot overflow an
        // int. For example, 200 against 100 gives a difference of 100, so the method returns -1
        // and the newer theme comes first.
        long diff = timeStamp - another.timeStamp;
        return diff > 0 ? -1 : (diff < 0 ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The writes must match the read order of the Parcel constructor field for field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.textColor);
        dest.writeInt(this.hintLabelColor);
        dest.writeInt(this.dividerColor);
        dest.writeInt(this.backgroundColor);
        dest.writeInt(this.popupBackgroundColor);
        dest.writeInt(this.gestureLineColor);
        dest.writeInt(this.brightness);
        dest.writeFloat(this.blur);
        dest.writeString(this.backgroundImagePath);
        dest.writeString(this.previewImagePath);
        dest.writeString(this.originalImagePath);
        dest.writeString(this.downloadUrl);
        // Writes 0 for true, matching the check in the Parcel constructor.
        dest.writeByte(this.isSaved ? (byte) 0 : (byte) 1);
        dest.writeInt(this.version);
        dest.writeInt(this.type);
        dest.writeLong(this.timeStamp);
        dest.writeInt(this.backgroundColorBrightness);
        dest.writeFloat(this.fontSize);
        dest.writeParcelable(this.font, flags);
        dest.writeInt(keyBorderStyle);
        dest.writeParcelable(buttonInfo, flags);
        dest.writeParcelable(buttonEffect, flags);
        dest.writeParcelable(sound, flags);
        dest.writeInt(keyBorderOpacity);
    }

    /**
     * Turns one buttonInfo value into a drawable. A string that Color.parseColor accepts becomes a
     * GradientDrawable whose color goes through BitmapUtils.withAlpha with the given alpha. An
     * existing file becomes a nine-patch or plain drawable with that alpha. Anything else gives a
     * transparent GradientDrawable and a log entry. The color test runs before the file test.
     */
    private Drawable getDrawableByButtonInfoValue(Context context, int alpha, String value) {
        File valueFile = new File(value);
        Drawable result;
        if (isColor(value)) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(BitmapUtils.withAlpha(alpha, Color.parseColor(value)));
            result = gradientDrawable;
        } else if (valueFile.exists()) {
            // May be null when the file cannot be decoded, so alpha is set only on a non-null
            // result.
            result = getNinePatchDrawable(context, valueFile);
            if (result != null) {
                result.setAlpha(alpha);
            }
        } else {
            //fallback默认用透明的GradientDrawable
            result = new GradientDrawable();
            ((GradientDrawable) result).setColor(Color.TRANSPARENT);
            Log.e(TAG, "error format buttonInfo 's value：" + value);
        }
        return result;
    }

    /**
     * Uses a NinePatchDrawable when the decoded bitmap carries a valid nine-patch chunk, with an
     * empty padding rect. Otherwise, including when decoding fails, the file is decoded again
     * through Drawable.createFromPath.
     */
    private Drawable getNinePatchDrawable(Context context, File src) {
        Bitmap bmp = BitmapFactory.decodeFile(src.getAbsolutePath());
        if (bmp != null) {
            byte[] chunk = bmp.getNinePatchChunk();
            // Determine whether bitmap is NinePatch.
            if (chunk != null && NinePatch.isNinePatchChunk(chunk)) {
                return new NinePatchDrawable(context.getResources(), bmp, chunk, new Rect(), null);
            }
        }
        return Drawable.createFromPath(src.getAbsolutePath());
    }

    /**
     * Counts as a color any string that Color.parseColor accepts without throwing.
     */
    private boolean isColor(String value) {
        try {
            Color.parseColor(value);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
