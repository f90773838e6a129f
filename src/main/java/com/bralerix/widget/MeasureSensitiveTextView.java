/*
 * Text view that reuses a previously measured size when both the text and the pair of measure
 * specs repeat, skipping the text measurement.
 */
package com.bralerix.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import java.util.HashMap;
import java.util.Map;

/**
 * 文本未变时按测量规格缓存measure结果
 */
public final class MeasureSensitiveTextView extends AppCompatTextView {
    private String mLastText = null;
    /**
     * Keyed by (width spec, height spec); values are (measured width, measured height), valid only
     * for mLastText.
     */
    private Map<Pair<Integer, Integer>, Pair<Integer, Integer>> mMeasureMap = new HashMap<>();

    public MeasureSensitiveTextView(Context context) {
        super(context, null);
    }

    public MeasureSensitiveTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MeasureSensitiveTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        String currentText = getText().toString();
        Pair<Integer, Integer> spec = new Pair<>(widthMeasureSpec, heightMeasureSpec);
        boolean needMeasure = true;
        // Empty text never hits the cache: each measure then clears the map and measures again.
        if (!TextUtils.isEmpty(mLastText) && mLastText.equals(currentText)) {
            Pair<Integer, Integer> measureData = mMeasureMap.get(spec);
            if (measureData != null) {
                setMeasuredDimension(measureData.first, measureData.second);
                needMeasure = false;
            }
        } else {
            // A text change drops every cached size before measuring for the new text.
            mMeasureMap.clear();
            mLastText = currentText;
        }
        if (needMeasure) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // Only fresh results are stored; measuring the same text again with the same two specs
            // then reuses this size without calling super.
            mMeasureMap.put(spec, new Pair<>(getMeasuredWidth(), getMeasuredHeight()));
        }
    }
}
