/*
 * Builds a row of function entry views from a list of entry models and keeps one presenter per
 * shown entry. `setEntries` stores a new list and calls `refreshEntries`, which releases the old
 * presenters, empties the containers, and rebuilds the row according to the entry mode in
 * `FunSettingsManager`. In mode 2 the voice entry goes to a separate container. Every other entry
 * goes to a weighted row, up to `FunUtils.getMaxEntryCount()` entries, and each of them gets an
 * equal share of the width. The presenters list is shared by the refresh and by
 * `onDetachedFromWindow`, which unbinds them when the view leaves the window.
 */
package com.bralerix.inputmethod.keyboard.ui.view.function;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bralerix.inputmethod.keyboard.ui.model.EntryModel;
import com.bralerix.inputmethod.keyboard.ui.presenter.base.PresenterGroup;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

import java.util.ArrayList;
import java.util.List;

import funsettings.FunSettingsManager;

import helper.FunUtils;

/**
 * Row of function entries; in split mode the voice entry goes to its own container.
 */
public class FunTopEntryView extends FrameLayout implements EntryVisibility {
    private static final String logTag = FunTopEntryView.class.getSimpleName();

    /**
     * Last list passed to `setEntries`; null means the containers are only cleared and stay empty.
     */
    private List<EntryModel> entryModels;
    /**
     * Presenters are released and made again on every refresh, and released when the view is
     * detached.
     */
    private List<PresenterGroup> presenters;

    /**
     * Weighted row that holds the capped entries; its weight sum is set to the maximum entry
     * count.
     */
    private LinearLayout entryContainer;
    /**
     * Filled only in mode 2, with the voice entries, which bypass the count cap.
     */
    private LinearLayout voiceContainer;
    /**
     * Cleared on each refresh; no code here adds views to it.
     */
    private LinearLayout fbContainer;

    public FunTopEntryView(Context context) {
        super(context);
        initViews();
    }

    public FunTopEntryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FunTopEntryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Passing this view as the root attaches the inflated layout, so the three containers can
        // be looked up right after.
        LayoutInflater.from(getContext()).inflate(R.layout.fun_top_entry_view, this);
        entryContainer = findViewById(R.id.entry_container);
        voiceContainer = findViewById(R.id.entry_voice_container);
        fbContainer = findViewById(R.id.entry_fb_container);
        presenters = new ArrayList<>();
    }

    private synchronized void refreshEntries() {
        // Old presenters are unbound before the views they drive are removed, so none keep working
        // on detached views.
        for (PresenterGroup pg : presenters) {
            pg.unBindAll();
        }
        presenters.clear();
        entryContainer.removeAllViews();
        fbContainer.removeAllViews();
        voiceContainer.removeAllViews();

        if (entryModels != null) {
            int maxCount = FunUtils.getMaxEntryCount();
            // The weight sum is the maximum count, not the number of entries added, so a short row
            // leaves blank space. For example, with a maximum of 5 and 3 entries, each child takes
            // 1/5 of the width and 2/5 stay empty.
            entryContainer.setWeightSum(maxCount);

            View view;
            final int mode = FunSettingsManager.getInstance().getEntryMode();
            switch (mode) {
                case 0:
                case 1:
                    for (EntryModel entryModel : entryModels) {
                        switch (entryModel.entryType()) {
                            default:
                                view = FunUtils.createEntryView(entryModel, getContext());
                                // Entries past the cap are skipped, and no presenter is made for
                                // them; later entries in the list are skipped the same way.
                                if (entryContainer.getChildCount() >= maxCount) {
                                    continue;
                                }
                                presenters.add(FunUtils.createPresenter(view, entryModel));
                                entryContainer.addView(view);
                                break;
                        }
                    }
                    break;
                case 3:
                    for (EntryModel entryModel : entryModels) {
                        view = FunUtils.createEntryView(entryModel, getContext());
                        switch (entryModel.entryType()) {
                            default:
                                if (entryContainer.getChildCount() >= maxCount) {
                                    continue;
                                }
                                presenters.add(FunUtils.createPresenter(view, entryModel));
                                entryContainer.addView(view);
                                break;
                        }
                    }
                    break;
                case 2:
                    for (EntryModel entryModel : entryModels) {
                        view = FunUtils.createEntryView(entryModel, getContext());
                        switch (entryModel.entryType()) {
                            // Voice entries get a presenter but are never counted against the cap,
                            // because `maxCount` is checked only on `entryContainer`.
                            case ENTRY_VOICE:
                                presenters.add(FunUtils.createPresenter(view, entryModel));
                                voiceContainer.addView(view);
                                break;
                            default:
                                if (entryContainer.getChildCount() >= maxCount) {
                                    continue;
                                }
                                presenters.add(FunUtils.createPresenter(view, entryModel));
                                entryContainer.addView(view);
                                break;
                        }
                    }
                    break;
                // Any other mode leaves all containers empty, though the weight sum is still set.
                default:
                    break;
            }
            // Width 0 with weight 1 lets `LinearLayout` split the row equally by weight instead of
            // by each child's own width.
            for (int i = 0; i < entryContainer.getChildCount(); i++) {
                final View child = entryContainer.getChildAt(i);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) child.getLayoutParams();
                params.width = 0;
                params.weight = 1;
                child.setLayoutParams(params);
            }
        }
    }

    public synchronized void setEntries(List<EntryModel> entries) {
        // Identity check: passing the same list instance again does not rebuild, even if its
        // contents changed.
        if (this.entryModels != entries) {
            this.entryModels = entries;
            if (entries != null) {
                for (EntryModel mod : entries) {
                }
            }
            refreshEntries();
        }
    }

    /**
     * All row children share equal weights, so the first child's width stands for each slot.
     * Before the first measure pass the measured width is 0, and an empty row also returns 0.
     */
    public synchronized int getEntryContainerChildWidth() {
        if (entryContainer != null && entryContainer.getChildCount() > 0) {
            return entryContainer.getChildAt(0).getMeasuredWidth();
        } else {
            return 0;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Presenters are only unbound here, not cleared; the next refresh unbinds and clears them
        // again.
        for (PresenterGroup pg : presenters) {
            pg.unBindAll();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes every touch that reaches this view, so taps in empty parts of
        // the row do not fall through to views behind it.
        return true;
    }
}
