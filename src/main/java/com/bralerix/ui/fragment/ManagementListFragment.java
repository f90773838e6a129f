/*
 * Rebuilds its list from the subclass's loadItems each time the page resumes and after each
 * removal, and shows the empty text when the list is empty. Rows read the shared item list and the
 * editing flag at bind time, so reload and setEditing both rebind everything. When the list moves
 * between empty and non-empty, a REFRESH_MENU event is posted so the host can ask isShowMenu
 * again.
 */
package com.bralerix.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralerix.ui.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;
import event.FunEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * A page of My downloads: the user's items of one kind, one row each. In editing mode each row
 * shows a remove button; the edit menu shows only while there is something to remove.
 */
public abstract class ManagementListFragment extends BaseFragment {

    /** One downloaded item: its title, how it is removed, and the page a tap opens (or null). */
    public static final class LocalItem {
        final String title;
        /**
         * Runs when the row's remove button is tapped, and the page reloads right after. For the
         * row to go away, this action must drop the item from what loadItems returns.
         */
        final Runnable remove;
        /**
         * When this is null, the row gets no click listener.
         */
        final Intent open;

        public LocalItem(String title, Runnable remove) {
            this(title, remove, null);
        }

        public LocalItem(String title, Runnable remove, Intent open) {
            this.title = title;
            this.remove = remove;
            this.open = open;
        }
    }

    private final List<LocalItem> mItems = new ArrayList<>();
    private ItemAdapter mAdapter;
    private TextView mEmptyView;
    /**
     * Read at bind time to decide whether each row shows its remove button.
     */
    private boolean mEditing;

    /** The items of this page, read afresh on each call. */
    protected abstract List<LocalItem> loadItems(Context context);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sticker2_store_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView list = view.findViewById(R.id.recycler_view);
        mEmptyView = view.findViewById(R.id.empty_title);
        mEmptyView.setText(R.string.download_empty);
        // Items load at once on the main thread, so the shared layout's progress bar is hidden for
        // good.
        view.findViewById(R.id.progress_bar).setVisibility(View.GONE);
        mAdapter = new ItemAdapter();
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume picks up items that were added or removed while the page was
        // away.
        reload();
    }

    public boolean isShowMenu() {
        return !mItems.isEmpty();
    }

    /**
     * Before the view exists, only the flag is stored, and the first bind uses it.
     */
    @Override
    public void setEditing(boolean editing) {
        mEditing = editing;
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    protected void reload() {
        // Before onViewCreated, or once detached, there is nothing to refresh.
        if (mAdapter == null || getContext() == null) {
            return;
        }
        // Lets the menu event fire only when the list crosses between empty and non-empty. For
        // example, going from 3 items to 0 posts it, but going from 3 to 2 does not.
        boolean hadItems = !mItems.isEmpty();
        mItems.clear();
        mItems.addAll(loadItems(getContext()));
        mEmptyView.setVisibility(mItems.isEmpty() ? View.VISIBLE : View.GONE);
        mAdapter.notifyDataSetChanged();
        if (hadItems != !mItems.isEmpty()) {
            EventBus.getDefault().post(new FunEvent(FunEvent.EventType.REFRESH_MENU));
        }
    }

    private static class ItemHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final View remove;

        ItemHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.download_item_title);
            remove = itemView.findViewById(R.id.download_item_remove);
        }
    }

    private class ItemAdapter extends RecyclerView.Adapter<ItemHolder> {
        @NonNull
        @Override
        public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ItemHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_download_management, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
            final LocalItem item = mItems.get(position);
            holder.title.setText(item.title);
            holder.remove.setVisibility(mEditing ? View.VISIBLE : View.GONE);
            // The item is captured at each bind, so the tap removes the item this row showed when
            // it was bound.
            holder.remove.setOnClickListener(v -> {
                item.remove.run();
                reload();
            });
            // Setting the listener to null keeps a recycled row from opening the page of the item
            // it showed before.
            holder.itemView.setOnClickListener(item.open == null ? null : v -> startActivity(item.open));
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }
    }
}
