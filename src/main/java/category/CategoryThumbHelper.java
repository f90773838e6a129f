package category;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bralerix.ui.store.category.model.CategoryThumb;

import java.util.List;

import util.DensityUtils;

/**
 * Places category cards in the two-column grid: arrange marks each card's row (first, middle,
 * last, or the only row), applyPosition turns the row and column into the card's margins.
 */
public class CategoryThumbHelper {
    public static final int POSITION_MIDDLE = 0;
    public static final int POSITION_FIRST_ROW = 1;
    public static final int POSITION_LAST_ROW = 2;
    public static final int POSITION_ONLY_ROW = 3;

    /** Sets the row type of each card, two cards to a row in list order. */
    public static void arrange(List<CategoryThumb> thumbs) {
        int rows = (thumbs.size() + 1) / 2;
        for (int i = 0; i < thumbs.size(); i++) {
            int row = i / 2;
            int type;
            if (rows == 1) {
                type = POSITION_ONLY_ROW;
            } else if (row == 0) {
                type = POSITION_FIRST_ROW;
            } else if (row == rows - 1) {
                type = POSITION_LAST_ROW;
            } else {
                type = POSITION_MIDDLE;
            }
            thumbs.get(i).setPositionType(type);
        }
    }

    /**
     * Margins of a card: 16dp on the grid's outer edges, 6dp between cards (half of it on each
     * side of the gap).
     */
    public static void applyPosition(int positionType, boolean isLeft, View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        Context context = view.getContext();
        int outer = DensityUtils.dpToPx(context, 16);
        int inner = DensityUtils.dpToPx(context, 3);
        boolean first = positionType == POSITION_FIRST_ROW || positionType == POSITION_ONLY_ROW;
        boolean last = positionType == POSITION_LAST_ROW || positionType == POSITION_ONLY_ROW;
        ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
        margins.leftMargin = isLeft ? outer : inner;
        margins.rightMargin = isLeft ? inner : outer;
        margins.topMargin = first ? outer : inner;
        margins.bottomMargin = last ? outer : inner;
        view.setLayoutParams(margins);
    }
}
