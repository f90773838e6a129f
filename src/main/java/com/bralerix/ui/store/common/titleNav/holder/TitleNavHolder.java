/*
 * Displays one TitleNav row in a RecyclerView: create inflates the item layout and wraps it, and
 * bind fills in the title and the optional action link.
 */
package com.bralerix.ui.store.common.titleNav.holder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;
import androidx.recyclerview.widget.RecyclerView;

import com.bralerix.ui.store.common.titleNav.model.TitleNav;

public class TitleNavHolder extends RecyclerView.ViewHolder {

    private TextView mTitleTV;
    private TextView mActionTV;

    public TitleNavHolder(View itemView) {
        super(itemView);
        mTitleTV = itemView.findViewById(R.id.title);
        mActionTV = itemView.findViewById(coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R.id.action);
    }

    /**
     * Inflates without attaching to the parent, because RecyclerView adds the view itself.
     */
    public static TitleNavHolder create(LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflater.inflate(coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R.layout.item_title_nav,
                parent, false);
        return new TitleNavHolder(itemView);
    }

    /**
     * The action view is hidden when the action text is null or empty; only a non-empty action is
     * shown and given the click listener. The position argument is not read here.
     */
    public void bind(TitleNav titleNav, int position, View.OnClickListener onClickListener) {
        mTitleTV.setText(titleNav.getTitle());
        if (TextUtils.isEmpty(titleNav.getAction())) {
            mActionTV.setVisibility(View.GONE);
        } else {
            mActionTV.setVisibility(View.VISIBLE);
            mActionTV.setText(titleNav.getAction());
            mActionTV.setOnClickListener(onClickListener);
        }
    }
}
