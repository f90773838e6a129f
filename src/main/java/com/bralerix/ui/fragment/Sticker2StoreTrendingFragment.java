package com.bralerix.ui.fragment;

/** The sticker store's trending groups. */
public class Sticker2StoreTrendingFragment extends Sticker2StoreBaseFragment {
    @Override
    protected String getCategory() {
        return "trending";
    }
}
