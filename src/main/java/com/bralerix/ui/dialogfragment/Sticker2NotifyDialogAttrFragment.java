package com.bralerix.ui.dialogfragment;

/**
 * The notice dialog of the sticker upload screen.
 */
public class Sticker2NotifyDialogAttrFragment extends Sticker2NofitifyDialogFragment {

    public static Sticker2NotifyDialogAttrFragment newInstance() {
        return new Sticker2NotifyDialogAttrFragment();
    }
}
