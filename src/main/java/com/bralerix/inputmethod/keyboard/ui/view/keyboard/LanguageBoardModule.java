package com.bralerix.inputmethod.keyboard.ui.view.keyboard;

import android.view.View;
import android.view.ViewGroup;

import com.bralerix.subtype.SubtypeContainer;

import boardmodule.BoardModule;

/**
 * The language board shown over the keys: the language switch, or, with one active language and
 * nothing to switch to, the add-more-languages guide in its place.
 */
public class LanguageBoardModule extends BoardModule {

    @Override
    protected View onCreateView(ViewGroup parent) {
        if (SubtypeContainer.getInstance().getActiveSubtypes().size() < 2) {
            return new AddMoreLanguageGuideView(parent.getContext(), null);
        }
        return new LanguageView(parent.getContext(), null);
    }

    @Override
    public void refresh() {
    }
}
