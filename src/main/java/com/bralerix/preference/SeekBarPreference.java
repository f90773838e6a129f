/*
 * A dialog preference whose integer bounds and step come from XML attributes, while formatting and
 * storing its value is left to a ValueProxy. Setting a proxy fills the summary at once, and show
 * opens a seek-bar dialog fragment with the key and bounds, handing over the proxy when one is
 * set.
 */
package com.bralerix.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.fragment.app.Fragment;
import androidx.preference.DialogPreference;

import com.qisiemoji.inputmethod.R;

public class SeekBarPreference extends DialogPreference {
    private final int mMaxValue;
    private final int mMinValue;
    private final int mStepValue;
    private ValueProxy mValueProxy;

    /**
     * The dialog reads, formats, saves and removes values through these callbacks, so the
     * preference keeps no value field itself.
     */
    public interface ValueProxy {
        String formatValue(int value);

        int getStoredValue(String key);

        int getDefaultValue(String key);

        void persistValue(int value);

        void persistValueForKey(int value, String key);

        void removeValue(String key);
    }

    public SeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray properties = context.obtainStyledAttributes(attrs, R.styleable.SeekBarPreference, 0, 0);
        // The attributes are read once, by index; any that is absent defaults to 0.
        this.mMaxValue = properties.getInt(3, 0);
        this.mMinValue = properties.getInt(5, 0);
        this.mStepValue = properties.getInt(8, 0);
        properties.recycle();
    }

    public ValueProxy getValueProxy() {
        return this.mValueProxy;
    }

    public void setValueProxy(ValueProxy proxy) {
        this.mValueProxy = proxy;
        // The proxy must be non-null here, because it is used at once to show the stored value as
        // the summary.
        setSummary(proxy.formatValue(proxy.getStoredValue(getKey())));
    }

    public void show(Fragment fragment) {
        SeekBarDialogFragment dialog = SeekBarDialogFragment.newInstance(getKey(), this.mMaxValue, this.mMinValue, this.mStepValue);
        // The dialog is targeted at the given fragment with request code 0 and added to that
        // fragment's manager.
        dialog.setTargetFragment(fragment, 0);
        if (this.mValueProxy != null) {
            dialog.setInterface(this.mValueProxy);
        }
        dialog.show(fragment.getFragmentManager(), "androidx.preference.PreferenceFragment.DIALOG");
    }
}
