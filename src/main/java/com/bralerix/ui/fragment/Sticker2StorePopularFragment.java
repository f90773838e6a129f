package com.bralerix.ui.fragment;

/** The sticker store's popular groups. */
public class Sticker2StorePopularFragment extends Sticker2StoreBaseFragment {
    @Override
    protected String getCategory() {
        return "popular";
    }
}
