/*
 * Serializable model of one cool font: a unique id, a preview title, case-support flags, lowercase
 * and uppercase glyph arrays, a VIP flag and an added flag. The JSON annotations bind each field
 * to the name the LoganSquare mapper reads and writes. Equality depends on the preview title
 * alone.
 */
package com.bralerix.coolfont.model;

import android.text.TextUtils;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.Serializable;

/**
 * NONPRIVATE_FIELDS lets the public fields be bound; each one also carries an explicit JsonField
 * name.
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class CoolFontResouce implements Serializable {
	@JsonField(name = "id")
	public String mID;
	@JsonField(name = "lowCaseArray")
	public String[] mLowCaseArray;
	@JsonField(name = "preview")
	public String mPreview;
	@JsonField(name = "supportLowCase")
	public boolean mSupportLowCase;
	@JsonField(name = "supportUpperCase")
	public boolean mSupportUpperCase;
	@JsonField(name = "upperCaseArray")
	public String[] mUpperCaseArray;
	@JsonField(name = "vip")
	public boolean mVip;
	@JsonField
	public boolean isAdded;

	/**
	 * The mapper builds an instance with this constructor and then fills its fields.
	 */
	public CoolFontResouce(){
	}
	/**
	 * @param ID CoolFont的唯一ID
	 * @param Preview CoolFont标题的字符串
	 * @param SupportLowCase 是否支持小写
	 * @param SupportUpperCase 是否支持大写
	 */
	public CoolFontResouce(String ID, String Preview, boolean SupportLowCase, boolean SupportUpperCase) {
		this.mID = ID;
		this.mPreview = Preview;
		this.mSupportLowCase = SupportLowCase;
		this.mSupportUpperCase = SupportUpperCase;
		// New resources start non-VIP; the API converter sets the real value afterwards.
		this.mVip = false;
	}

	public String getID() {
		return this.mID;
	}

	public String[] getLowCaseArray() {
		return this.mLowCaseArray;
	}

	public String getPreview() {
		return this.mPreview;
	}

	public boolean isSupportLowCase() {
		return this.mSupportLowCase;
	}

	public boolean isSupportUpperCase() {
		return this.mSupportUpperCase;
	}

	public String[] getUpperCaseArray() {
		return this.mUpperCaseArray;
	}

	public boolean isVip() {
		return this.mVip;
	}

	@Override
	public boolean equals(Object other) {
    if ((other != null) && ((other instanceof CoolFontResouce))) {
      CoolFontResouce font = (CoolFontResouce) other;
      // Two resources with different ids but the same preview are equal; a null or empty preview
      // is never equal, not even to itself.
      if ((!TextUtils.isEmpty(font.mPreview)) && (font.mPreview.equals(this.mPreview))) {
        return true;
      }
      return false;
    }
    return false;
	}

	/**
	 * Setters keep the given array reference without copying and return this for chaining.
	 */
	public CoolFontResouce setLowCaseArray(String[] lowCaseArray) {
		this.mLowCaseArray = lowCaseArray;
		return this;
	}

	public CoolFontResouce setUpperCaseArray(String[] upperCaseArray) {
		this.mUpperCaseArray = upperCaseArray;
		return this;
	}

	public CoolFontResouce setVip(boolean isVip) {
		this.mVip = isVip;
		return this;
	}

	public boolean isAdded() {
		return this.isAdded;
	}

	/**
	 * Unlike the others, this setter returns nothing, so it can't be chained.
	 */
	public void setAdded(boolean added) {
		this.isAdded = added;
	}
}
