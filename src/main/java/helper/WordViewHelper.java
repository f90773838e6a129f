package helper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

import suggestion.SuggestionList;
import theme.ThemeManager;

/**
 * Lays out and styles the words of the suggestion strip: the theme's colours for typed,
 * auto-correct and suggested words, dividers, widths and weights in the strip's row, and text
 * squeezed to fit its slot.
 */
public final class WordViewHelper {
    /** A text is squeezed horizontally down to this scale before it is ellipsized. */
    static final float MIN_TEXT_SCALE_X = 0.70f;
    private static final String MORE_SUGGESTIONS_HINT = "\u2026";

    private static int sTypedWordColor;
    private static int sAutoCorrectColor;
    private static int sSuggestedColor;
    private static int sValidTypedWordColor;
    private static int sDividerColor;
    private static boolean sColorsLoaded;
    private static WeakReference<View> sWordView = new WeakReference<>(null);

    private WordViewHelper() {
    }

    /** Reads the theme's strip colours again on next use (the theme may have changed). */
    public static synchronized void init() {
        sColorsLoaded = false;
    }

    /** The word view the strip lays words out in; its resources give the default colours. */
    public static synchronized void register(View wordView) {
        sWordView = new WeakReference<>(wordView);
    }

    private static synchronized void loadColors(Context context) {
        if (sColorsLoaded) {
            return;
        }
        Resources res = context.getResources();
        ThemeManager theme = ThemeManager.getInstance();
        sTypedWordColor = theme.getThemeColor("colorTypedWord", res.getColor(R.color.colorTypedWord));
        sAutoCorrectColor = theme.getThemeColor("colorAutoCorrect", res.getColor(R.color.colorAutoCorrect));
        sSuggestedColor = theme.getThemeColor("colorSuggested", res.getColor(R.color.colorSuggested));
        sValidTypedWordColor = theme.getThemeColor("colorValidTypedWord",
                res.getColor(R.color.colorValidTypedWord));
        sDividerColor = theme.getThemeColor("suggestion_divider_color",
                res.getColor(R.color.suggestion_divider_color));
        sColorsLoaded = true;
    }

    private static Context contextOf(View view) {
        View registered = sWordView.get();
        return registered != null ? registered.getContext() : view.getContext();
    }

    /** Layout params of a divider in the strip's row: its own width, the row's height. */
    public static LinearLayout.LayoutParams createDividerLayoutParams(Context context) {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /** A divider takes the theme's divider colour. */
    public static void styleDivider(ImageView divider) {
        loadColors(contextOf(divider));
        divider.setColorFilter(sDividerColor);
    }

    /** An emoji or word candidate in the suggested colour. */
    public static void styleCandidate(TextView view) {
        loadColors(contextOf(view));
        view.setTextColor(sSuggestedColor);
    }

    /**
     * The colour and scale of one word of the strip.
     *
     * @param isSuggestion false for the typed word itself
     * @param isPreferred  true for the word a space would commit (the auto-correction)
     */
    public static void applyWordStyle(TextView view, SuggestionList input, boolean isSuggestion,
            boolean isPreferred, float textScale) {
        loadColors(contextOf(view));
        final int color;
        if (!isSuggestion) {
            color = input.typedWordValid ? sValidTypedWordColor : sTypedWordColor;
        } else if (isPreferred && input.willAutoCorrect()) {
            color = sAutoCorrectColor;
        } else {
            color = sSuggestedColor;
        }
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                view.getResources().getDimension(R.dimen.suggestion_text_size) * textScale);
    }

    /**
     * Puts hint (the more-suggestions mark, or none) under the text and fits the text into
     * maxWidth: squeezed horizontally, then ellipsized.
     */
    public static void setHintAndMaxWidth(TextView view, Drawable hint, int maxWidth) {
        view.setCompoundDrawables(null, null, null, hint);
        view.setCompoundDrawablePadding(hint == null ? 0
                : -hint.getIntrinsicHeight());
        view.setTextScaleX(1.0f);
        CharSequence text = view.getText();
        if (TextUtils.isEmpty(text) || maxWidth <= 0) {
            return;
        }
        TextPaint paint = view.getPaint();
        float width = paint.measureText(text, 0, text.length());
        if (width <= maxWidth) {
            return;
        }
        float scale = maxWidth / width;
        if (scale >= MIN_TEXT_SCALE_X) {
            view.setTextScaleX(scale);
        } else {
            view.setTextScaleX(MIN_TEXT_SCALE_X);
            view.setText(TextUtils.ellipsize(text, paint, maxWidth,
                    TextUtils.TruncateAt.MIDDLE));
        }
    }

    public static void setViewWidth(View view, int width) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        params.width = width;
        view.setLayoutParams(params);
    }

    /** The view takes weight of its row's width. */
    public static void setWeight(View view, float weight) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.MATCH_PARENT, weight);
        view.setLayoutParams(params);
    }

    /** The width the row has for words; 0 before it is laid out. */
    public static int getAvailableWidth(View container) {
        int width = container.getWidth();
        if (width == 0) {
            return 0;
        }
        return width - container.getPaddingLeft() - container.getPaddingRight();
    }

    /** The mark under the middle word when more suggestions than shown exist ("…"). */
    public static Drawable createHintDrawable(Resources res, float textSize, int color) {
        return new HintDrawable(textSize, color);
    }

    static final class HintDrawable extends Drawable {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int mWidth;
        private final int mHeight;

        HintDrawable(float textSize, int color) {
            mPaint.setTextSize(textSize);
            mPaint.setColor(color);
            mPaint.setTextAlign(Paint.Align.CENTER);
            mWidth = (int) Math.ceil(mPaint.measureText(MORE_SUGGESTIONS_HINT));
            mHeight = (int) Math.ceil(mPaint.descent() - mPaint.ascent()) / 2;
            setBounds(0, 0, mWidth, mHeight);
        }

        @Override
        public void draw(Canvas canvas) {
            canvas.drawText(MORE_SUGGESTIONS_HINT, getBounds().centerX(), getBounds().bottom,
                    mPaint);
        }

        @Override
        public int getIntrinsicWidth() {
            return mWidth;
        }

        @Override
        public int getIntrinsicHeight() {
            return mHeight;
        }

        @Override
        public void setAlpha(int alpha) {
            mPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            mPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
