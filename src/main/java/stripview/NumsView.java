package stripview;

import android.content.Context;

import helper.InputStateHelper;

/**
 * The strip over a number field: the digits, each typed as if its key was pressed.
 */
public class NumsView extends TextRowView {
    static final String[] DIGITS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "0"};

    public NumsView(Context context) {
        super(context, DIGITS);
    }

    @Override
    protected void onCellClick(String text) {
        InputStateHelper.sendCode(text.charAt(0));
    }
}
