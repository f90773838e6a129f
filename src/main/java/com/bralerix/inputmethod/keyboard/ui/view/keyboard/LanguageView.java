/*
 * Shows the active input languages as a horizontal strip that the user drags through and releases
 * to pick one. The list holds the active subtypes in reverse order with one blank slot at each
 * end, and every item is a third of the screen wide. Dragging scrolls the strip twice as far as
 * the finger moves, adds the scroll to scrollOffset and enlarges the item nearest the middle.
 * Releasing turns that offset into a count of items from the middle slot, maps it to a language
 * relative to the current one, switches to it and closes the board.
 */
package com.bralerix.inputmethod.keyboard.ui.view.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralerix.application.AppHolder;
import com.bralerix.subtype.SubtypeContainer;
import com.bralerix.subtype.Subtype;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

import event.FunEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import helper.InputStateHelper;
import helper.LanguageSwitchHelper;

import action.BoardAction;

/**
 * Custom view for language switching
 */
public final class LanguageView extends RelativeLayout {

    private RecyclerView recyclerView;
    private List<Subtype> languages;

    /**
     * -1 means no position has been recorded yet; up and cancel reset it.
     */
    private int lastTouchX = -1;
    /**
     * Total pixels scrolled since creation, positive toward later items; dividing by the item
     * width gives how many items the selection has moved.
     */
    private int scrollOffset = 0;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Up or cancel commits and closes, then execution continues, so lastTouchX is set again
        // from this same event.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction()
                == MotionEvent.ACTION_CANCEL) {
            lastTouchX = -1;
            commitSelection();
            InputStateHelper.closeBoard(BoardAction.BOARD_LANGUAGE);
        }
        if (lastTouchX == -1) {
            lastTouchX = (int) event.getX();
        } else {
            // Scrolls opposite to the finger and doubled: a finger moving 30 px right scrolls by
            // -60.
            int dx = -(((int) (event.getX() - lastTouchX))) * 2;
            lastTouchX = (int) event.getX();
            if (recyclerView.canScrollHorizontally(dx)) {
                recyclerView.scrollBy(dx, 0);
                scrollOffset += dx;
                highlightItem();
            } else {
                return super.onTouchEvent(event);
            }
        }
        return super.onTouchEvent(event);
    }

    public LanguageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        LayoutInflater.from(context).inflate(R.layout.language_switch_layout, this);
        // A copy of the active subtypes, reversed for display.
        languages = new ArrayList<>(SubtypeContainer.getInstance().getActiveSubtypes());
        Collections.reverse(languages);
        recyclerView = findViewById(R.id.language_container);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
        recyclerView.setOnTouchListener(touchListener);
        // The slot after getStartPos is getMiddlePos, which getLanguageAt maps to the current
        // language.
        recyclerView.scrollToPosition(getStartPos());
        setBackgroundResource(R.drawable.language_background);
    }

    private void commitSelection() {
        // Rounds scrollOffset / item width half away from zero: 500 px over 360 px items is 1.39,
        // plus 0.5 truncates to 1; -500 gives -1. The language that many slots from the middle
        // becomes the current subtype, and the helpers and a FUNCTION_SWITCH_ENTRY event announce
        // it.
        int pos = 0;
        if (scrollOffset > 0) {
            pos = (int) (((float) scrollOffset / getItemWidth()) + 0.5);
        } else if (scrollOffset < 0) {
            pos = (int) (((float) scrollOffset / getItemWidth()) - 0.5);
        }

        Subtype lang = getLanguageAt(getMiddlePos() + pos);
        LanguageSwitchHelper.onSwitch(getContext());
        SubtypeContainer.getInstance().setCurrentSubtype(lang);
        InputStateHelper.onSubtypeChanged(lang);
        EventBus.getDefault().post(new FunEvent(FunEvent.EventType.FUNCTION_SWITCH_ENTRY));
    }

    private void highlightItem() {
        // Resets every visible item to 16 sp white, then sets the item at the middle slot plus the
        // rounded offset to 18 sp in title_nav_action; if that item is not laid out, none is
        // highlighted.
        int pos = 0;
        if (scrollOffset > 0) {
            pos = (int) (((float) scrollOffset / getItemWidth()) + 0.5);
        } else if (scrollOffset < 0) {
            pos = (int) (((float) scrollOffset / getItemWidth()) - 0.5);
        }

        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        for (int j = layoutManager.findFirstVisibleItemPosition(), k = layoutManager.findLastVisibleItemPosition(); j <= k; j += 1) {
            View itemView = layoutManager.findViewByPosition(j);

            TextView text = itemView.findViewById(R.id.language_text);
            text.setTextSize(16);
            text.setTextColor(getResources().getColor(R.color.white));
        }

        View selectedItem = layoutManager.findViewByPosition(getMiddlePos() + pos);
        if (selectedItem == null) {
            return;
        }

        TextView selectedTextView = selectedItem.findViewById(R.id.language_text);
        selectedTextView.setTextSize(18);
        selectedTextView.setTextColor(getResources().getColor(R.color.title_nav_action));
    }

    private static class LanguageViewHolder extends RecyclerView.ViewHolder {

        AppCompatTextView textView;

        LanguageViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.language_text);
        }

        public static LanguageViewHolder create(Context context, ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(R.layout.language_item, parent, false);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // Every item gets the same width, so counting scroll in item widths matches the
            // layout.
            layoutParams.width = getItemWidth();
            return new LanguageViewHolder(view);
        }

    }

    private View.OnTouchListener touchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Touches on the list commit only on ACTION_UP; returning false for all other actions
            // leaves them to the list.
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    commitSelection();
                    InputStateHelper.closeBoard(BoardAction.BOARD_LANGUAGE);
                    return true;

                case MotionEvent.ACTION_DOWN:
                default:
                    return false;
            }
        }

    };

    private RecyclerView.Adapter<LanguageViewHolder> adapter = new RecyclerView.Adapter<LanguageViewHolder>() {

        @Override
        public LanguageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return LanguageViewHolder.create(parent.getContext(), parent);
        }

        @Override
        public void onBindViewHolder(LanguageViewHolder holder, int position) {
            String text = "";
            // Positions 0 and size+1 are the blank end slots; the rest go through getLanguageAt
            // rather than indexing the list directly.
            if (position > 0 && position <= languages.size()) {
                text = getLanguageAt(position).getName();
                holder.textView.setText(text);
            } else {
                holder.textView.setText(text);
            }
        }

        @Override
        public int getItemCount() {
            // Two extra slots for the blank ends.
            return languages.size() + 2;
        }

    };

    /**
     * Maps a slot to a language relative to the current one: the offset from the middle slot plus
     * the current index, wrapped by the list length, with 0 used if the result is still out of
     * range. For example, with 3 languages, current index 2 and middle 2, slot 4 gives 4, and 4 %
     * 3 = 1.
     */
    private Subtype getLanguageAt(int position) {

        int selectedPos = getSelectPos();

        int index = (position - getMiddlePos()) + selectedPos;
        int len = languages.size();
        index = index >= 0 ? index % len : index + len;

        if ((index < 0) || index >= languages.size()) {
            index = 0;
        }

        return languages.get(index);
    }

    private static int getItemWidth() {
        // A third of the screen width in pixels, taken from the application's display metrics.
        return AppHolder.getInstance().getApplication().getResources()
                .getDisplayMetrics().widthPixels / 3;
    }

    private int getMiddlePos() {
        return getStartPos() + 1;
    }

    private int getStartPos() {
        // Half the slot count plus 0.55, truncated, minus 2; for example, 4 languages give 6 / 2.0
        // + 0.55 = 3.55, so 3, and a start of 1.
        int startPos = (int) (((languages.size() + 2) / 2.0) + 0.55);
        startPos -= 2;
        return startPos;
    }

    private int getSelectPos() {
        // The index of the current subtype in the reversed list, compared with equals, or 0 when
        // it is absent.
        Subtype currentLang = SubtypeContainer.getInstance().getCurrentSubtype();
        for (int i = 0; i < languages.size(); i++) {
            if (currentLang.equals(languages.get(i))) {
                return i;
            }
        }
        return 0;
    }

}
