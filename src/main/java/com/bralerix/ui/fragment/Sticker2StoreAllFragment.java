package com.bralerix.ui.fragment;

import android.os.Bundle;

/** The sticker store's all groups. */
public class Sticker2StoreAllFragment extends Sticker2StoreBaseFragment {

    /** The tab with the is_from_optimized argument the optimized store also gives it. */
    public static Sticker2StoreAllFragment newInstance(boolean isFromOptimized) {
        Sticker2StoreAllFragment fragment = new Sticker2StoreAllFragment();
        Bundle args = new Bundle();
        args.putBoolean("is_from_optimized", isFromOptimized);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getCategory() {
        return "all";
    }
}
