/*
 * Builds the strip's sticker row in code, with a left column of entry views and a centred name
 * label that fills the rest. setSticker fills the label and setEntries rebuilds the entry column
 * together with its presenters. isActive combines the stored sticker with the view's current
 * visibility.
 */
package stripview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralerix.inputmethod.keyboard.ui.model.EntryModel;
import com.bralerix.inputmethod.keyboard.ui.presenter.base.PresenterGroup;
import com.bralerix.model.Sticker2;

import java.util.ArrayList;
import java.util.List;

import helper.FunUtils;

/**
 * The strip while a sticker was just sent: the sticker's name, with the strip's entries (back to
 * the entries) on the left. It stays active until the strip shows something else.
 */
public class StickerView extends RelativeLayout {
    private final LinearLayout entryContainer;
    private final TextView nameView;
    private final List<PresenterGroup> presenters = new ArrayList<>();
    private Sticker2 sticker;

    public StickerView(Context context) {
        super(context);
        entryContainer = new LinearLayout(context);
        // The RIGHT_OF rule below needs a real id to anchor the label to this column.
        entryContainer.setId(View.generateViewId());
        LayoutParams left = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        left.addRule(ALIGN_PARENT_LEFT);
        addView(entryContainer, left);
        nameView = new TextView(context);
        nameView.setGravity(Gravity.CENTER);
        LayoutParams rest = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The label takes whatever width the entry column leaves on its right.
        rest.addRule(RIGHT_OF, entryContainer.getId());
        addView(nameView, rest);
    }

    public void setSticker(Sticker2 sticker) {
        this.sticker = sticker;
        // A null sticker clears the label and also makes isActive false.
        nameView.setText(sticker == null ? null : sticker.name);
    }

    public void setEntries(List<EntryModel> entries) {
        // Old presenters are unbound before their views are removed, so none stays bound to a
        // detached view.
        for (PresenterGroup group : presenters) {
            group.unBindAll();
        }
        presenters.clear();
        entryContainer.removeAllViews();
        // Each new view gets its own presenter, kept in the same order as entries; an empty list
        // leaves the column empty, and a null list throws.
        for (EntryModel model : entries) {
            View view = FunUtils.createEntryView(model, getContext());
            presenters.add(FunUtils.createPresenter(view, model));
            entryContainer.addView(view);
        }
    }

    /** Shows a sticker and has not been hidden since. */
    public boolean isActive() {
        return sticker != null && getVisibility() == VISIBLE;
    }
}
