/*
 * Shows each string of a list as one text row, using the item_emoticon_detail layout.
 */
package com.bralerix.emoticon.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bralerix.emoticon.ui.adapter.holder.EmoticonDetailHolder;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;

import java.util.ArrayList;

public class EmoticonDetailAdapter extends RecyclerView.Adapter<EmoticonDetailHolder> {
    private Context context;
    ArrayList<String> emoticons;


    public EmoticonDetailAdapter(Context context, ArrayList<String> emoticons) {
        this.context = context;
        // A null list becomes an empty one, so the count is zero. A given list is kept by
        // reference, so the caller's later edits show after a notify.
        this.emoticons = emoticons == null?new ArrayList<String>():emoticons;
    }

    @Override
    public EmoticonDetailHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (null == context) {
            // Falls back to the parent's context when the adapter was built with a null one.
            context = viewGroup.getContext();
        }
        View root = LayoutInflater.from(context)
                .inflate(R.layout.item_emoticon_detail, viewGroup, false);
        return new EmoticonDetailHolder(root);
    }

    @Override
    public void onBindViewHolder(EmoticonDetailHolder viewHolder, int position) {
        // Positions past the end leave the row as inflated.
        if (emoticons.isEmpty() || position >= emoticons.size()) {
            return;
        }
        viewHolder.tvEmocticon.setText(emoticons.get(position));
    }

    @Override
    public int getItemCount() {
        return emoticons.size();
    }
}
