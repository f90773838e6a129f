package com.bralerix.ui.fragment;

import com.bralerix.ui.BaseFragment;

/**
 * The page of one category that the Font and Sound modules hand out for their store tabs.
 */
public abstract class BaseCategoryFragment extends BaseFragment {
}
