package com.bralerix.handwriting.model;

import android.graphics.Typeface;

import com.bralerix.app.data.model.common.Item;

/**
 * 字体item提供外接
 */
public interface BaseFontItem extends Item {
	/**
	 * @return key 这个字体的唯一key
	 */
	String getKey();

	/**
	 * @return 字体
	 */
	Typeface getTypeface();

	/**
	 * @return 贴纸的背景图片key
	 */
	String getStickerFontBgKey();

	/**
	 * @return 贴纸的颜色值
	 */
	String getStickerFontColorKey();
}
