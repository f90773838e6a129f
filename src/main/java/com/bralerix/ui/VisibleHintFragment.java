package com.bralerix.ui;

import androidx.fragment.app.Fragment;

/**
 * The fragment base of the screens: a pager page told through setUserVisibleHint whether the
 * user sees it (the pager adapters here use the visible-hint behaviour).
 */
public abstract class VisibleHintFragment extends Fragment {
}
