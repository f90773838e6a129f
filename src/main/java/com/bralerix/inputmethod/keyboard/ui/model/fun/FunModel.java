/*
 * Describes one fun-panel tab by its FunType, light and dark icon resources, theme attribute and
 * red-dot type. FunModelBuilder collects those values, and build picks the concrete model for the
 * type. Emoji, sticker, GIF, emoticon and three KaomojiModel variants get their own models; other
 * types get a plain FunModel. build then copies the collected values onto the model.
 */
package com.bralerix.inputmethod.keyboard.ui.model.fun;

import com.bralerix.inputmethod.keyboard.ui.model.kaomoji.KaomojiModel;

import funtype.FunTypeCode;

import reddot.RedDot;

public class FunModel {

    /**
     * -1 and the empty string are the values kept when the builder's setters are not called.
     */
    private int mIconLightResId = -1;
    private int mIconDarkResId = -1;
    private String mIconThemeAttr = "";
    private RedDot.Type mRedDotsType = null;
    private FunType mFunType;

    public static class FunModelBuilder {

        private FunType mFunType;
        private int mIconLightResId = -1;
        private int mIconDarkResId = -1;
        private String mIconThemeAttr = "";
        private RedDot.Type mRedDotsType = null;

        public FunModelBuilder(FunType funType) {
            this.mFunType = funType;
        }

        /**
         * The model is constructed first and the shared fields are set afterwards, so constructors
         * still see the defaults. Kaomoji, text art and quote share KaomojiModel and differ only
         * by the FunTypeCode passed in. Types with no branch, such as FUN_TYPE_ALPHA, FUN_TYPE_AD
         * and FUN_TYPE_DELETE, get a plain FunModel.
         */
        public FunModel build() {
            FunModel model;
            if (mFunType == FunType.FUN_TYPE_EMOJI) {
                model = new EmojiModel();
            } else if (mFunType == FunType.FUN_TYPE_STICKER) {
                model = new StickerModel();
            } else if (mFunType == FunType.FUN_TYPE_GIF) {
                model = new GifModel();
            } else if (mFunType == FunType.FUN_TYPE_EMOTICON) {
                model = new EmoticonModel();
            } else if (mFunType == FunType.FUN_TYPE_KAOMOJI) {
                model = new KaomojiModel(FunTypeCode.KAOMOJI);
            } else if (mFunType == FunType.FUN_TYPE_TEXT_ART) {
                model = new KaomojiModel(FunTypeCode.TEXT_ART);
            } else if (mFunType == FunType.FUN_TYPE_QUOTE) {
                model = new KaomojiModel(FunTypeCode.QUOTE);
            } else {
                model = new FunModel();
            }
            model.mFunType = this.mFunType;
            model.mIconLightResId = mIconLightResId;
            model.mIconDarkResId = mIconDarkResId;
            model.mIconThemeAttr = mIconThemeAttr;
            model.mRedDotsType = mRedDotsType;
            return model;
        }

        public FunModelBuilder setIconLightResId(int iconResId) {
            this.mIconLightResId = iconResId;
            return this;
        }

        public FunModelBuilder setIconDarkResId(int darkIconResId) {
            this.mIconDarkResId = darkIconResId;
            return this;
        }

        public FunModelBuilder setIconThemeAttr(String themeAttr) {
            this.mIconThemeAttr = themeAttr;
            return this;
        }

        public FunModelBuilder setRedDot(RedDot.Type redDot) {
            this.mRedDotsType = redDot;
            return this;
        }
    }

    public enum FunType {
        FUN_TYPE_ALPHA, FUN_TYPE_EMOJI, FUN_TYPE_STICKER,
        FUN_TYPE_GIF, FUN_TYPE_EMOTICON, FUN_TYPE_AD,
        FUN_TYPE_DELETE,FUN_TYPE_KAOMOJI, FUN_TYPE_TEXT_ART, FUN_TYPE_QUOTE
    }

    public String getIconThemeAttr() {
        return mIconThemeAttr;
    }

    public int getLightIconResId() {
        return mIconLightResId;
    }

    public int getDarkIconResId() {
        return mIconDarkResId;
    }

    public FunType getFunType() {
        return mFunType;
    }

    public RedDot.Type getRedDotsType() {
        return mRedDotsType;
    }

    @Override
    public String toString() {
        // Joining with an empty string gives the enum name, or "null" when no type was set.
        return "" + mFunType;
    }
}
