/*
 * Base for the strip's text rows. The constructor lays out one equally weighted TextView per given
 * string, themed with the suggestion colour and text size, and routes each tap to onCellClick with
 * that cell's string. Subclasses pass their cells and may override onCellClick; the default hands
 * the text to the keyboard view's action listener.
 */
package stripview;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

import helper.InputStateHelper;
import theme.ThemeManager;

/**
 * A strip of equal text cells; a tapped cell types its text through the keyboard.
 */
abstract class TextRowView extends RelativeLayout {
    /**
     * Protected so that subclasses can insert extra views between the cells, as SearchView does at
     * index 1.
     */
    protected final LinearLayout row;

    TextRowView(Context context, String[] cells) {
        super(context);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        int color = ThemeManager.getInstance().getThemeColor("colorSuggested",
                getResources().getColor(R.color.suggestion_text_color_strip));
        for (final String cell : cells) {
            TextView tv = new TextView(context);
            tv.setText(cell);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(color);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.suggestion_text_size));
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCellClick(cell);
                }
            });
            // A zero width with weight 1 gives every cell the same share of the row.
            row.addView(tv, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
    }

    protected void onCellClick(String text) {
        // With no keyboard view the tap is dropped.
        if (InputStateHelper.getKeyboardView() != null) {
            InputStateHelper.getKeyboardView().getActionListener().onTextInput(text);
        }
    }
}
