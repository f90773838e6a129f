/*
 * Filters a combined list of added and available languages by typed text and shows the matches.
 * Each match has its name and display name; an add button appears only on languages not yet added.
 * setSubtypeData fills the source lists. getFilter's filter builds matches on a worker thread and
 * publishes them to the shown results on the UI thread. Shown results change only when the filter
 * runs.
 */
package com.bralerix.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bralerix.subtype.Subtype;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;
import keyboard.LayoutHelper;

/**
 * Search results of the language screen: the added and available languages whose name matches
 * the typed text; available ones carry an add button.
 */
public class SearchLanguageAdapter extends RecyclerView.Adapter<SearchLanguageAdapter.Holder> implements Filterable {

    public interface OnAddClickListener {
        void onAddClick(Subtype subtype);
    }

    /**
     * Added languages first, then available ones not already present. This is the list every
     * search runs through.
     */
    private final List<Subtype> all = new ArrayList<>();
    /**
     * Used only at bind time, to decide whether a row hides its add button.
     */
    private final List<Subtype> added = new ArrayList<>();
    /**
     * The rows on screen; only publishResults writes this list.
     */
    private final List<Subtype> results = new ArrayList<>();
    private OnAddClickListener listener;

    public void setOnAddClickListener(OnAddClickListener listener) {
        this.listener = listener;
    }

    /**
     * The enabled list is not read here. An available subtype equal to one already in the list, or
     * null, is skipped. Duplicates within the added list are kept.
     */
    public void setSubtypeData(List<Subtype> addedList, List<Subtype> availableList, List<Subtype> enabledList) {
        all.clear();
        added.clear();
        added.addAll(addedList);
        all.addAll(addedList);
        for (Subtype subtype : availableList) {
            if (subtype != null && !all.contains(subtype)) {
                all.add(subtype);
            }
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // The query is trimmed and lower-cased with the root locale, so case and
                // surrounding spaces do not matter: " Fr " becomes "fr" and matches "French". An
                // empty or null query matches every language, since any string contains "".
                String query = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.ROOT);
                List<Subtype> found = new ArrayList<>();
                for (Subtype subtype : all) {
                    // A language matches on either its own name or the display name of its locale
                    // key.
                    if (subtype.getName().toLowerCase(Locale.ROOT).contains(query)
                            || LayoutHelper.getDisplayName(subtype.getLocaleKey()).toLowerCase(Locale.ROOT).contains(query)) {
                        found.add(subtype);
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = found;
                filterResults.count = found.size();
                return filterResults;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults filterResults) {
                results.clear();
                // Runs on the UI thread and swaps the whole result list before redrawing it.
                results.addAll((List<Subtype>) filterResults.values);
                notifyDataSetChanged();
            }
        };
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lang_chooser_avable_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final Subtype subtype = results.get(position);
        holder.name.setText(subtype.getName());
        holder.subName.setText(LayoutHelper.getDisplayName(subtype.getLocaleKey()));
        // INVISIBLE rather than GONE keeps the row's layout the same for added languages.
        holder.add.setVisibility(added.contains(subtype) ? View.INVISIBLE : View.VISIBLE);
        // The subtype is captured at bind time; the list only changes through
        // notifyDataSetChanged, which rebinds every row.
        holder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAddClick(subtype);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView subName;
        final View add;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_name);
            subName = itemView.findViewById(R.id.tv_sub_name);
            add = itemView.findViewById(R.id.iv_add);
        }
    }
}
