package entry;

import android.content.Context;

import com.bralerix.inputmethod.keyboard.ui.presenter.base.BasePresenter;

import utils.PreferenceUtils;

/**
 * The entry bar's own presenter: counts how often the bar was built for showing.
 */
public class IoUtils extends BasePresenter {
    static final String PREF_ENTRY_BAR_SHOWN = "entry_bar_shown_count";

    @Override
    protected void bind(Object data) {
        Context context = view.getContext();
        PreferenceUtils.putInt(context, PREF_ENTRY_BAR_SHOWN,
                PreferenceUtils.getInt(context, PREF_ENTRY_BAR_SHOWN, 0) + 1);
    }

    @Override
    protected void unBind() {
    }
}
