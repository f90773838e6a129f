/*
 * Fetches page 1 of one store list from the sticker API and shows its groups, with the progress
 * bar while waiting and the empty or error text afterwards. At bind time each row asks
 * StickerManager whether its group is saved, and a saved group's button reads added and is
 * disabled. A tap starts a SaveGroupTask that reports back through onSuccessful or onFailure. Any
 * change in the saved groups, from a save here or a removal on the Mine page, is shown by
 * rebinding every row.
 */
package com.bralerix.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralerix.model.Sticker2;
import com.bralerix.model.app.ResultData;
import com.bralerix.request.RequestManager;
import com.bralerix.ui.BaseFragment;
import com.bumptech.glide.Glide;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;
import retrofit2.Call;
import retrofit2.Response;
import ti.StickerManager;

/**
 * A tab of the sticker store: the groups of one store list (getCategory), each with an add button
 * that saves the group to the user's groups; added groups show as added.
 */
public abstract class Sticker2StoreBaseFragment extends BaseFragment implements StickerManager.StickerLoadListener {
    /**
     * Holds the groups of the last successful fetch, replaced in full on each success.
     */
    private final List<Sticker2.StickerGroup> mGroups = new ArrayList<>();
    private GroupAdapter mAdapter;
    private TextView mEmptyView;
    private View mProgress;

    /** The store list this tab shows: popular, trending or all. */
    protected abstract String getCategory();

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
        mProgress = view.findViewById(R.id.progress_bar);
        mAdapter = new GroupAdapter();
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(mAdapter);
        fetchGroups();
    }

    private void fetchGroups() {
        // Puts the page in its loading state: the progress bar shows and any text stays hidden
        // until a reply arrives.
        mProgress.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
        Call<ResultData<Sticker2.StickerGroups>> call =
                RequestManager.getInstance().getApiService().fetchStickerGroups(getCategory(), 1);
        addRequest(call);
        call.enqueue(new RequestManager.ResponseCallback<ResultData<Sticker2.StickerGroups>>() {
            @Override
            public void success(Response<ResultData<Sticker2.StickerGroups>> response, ResultData<Sticker2.StickerGroups> result) {
                // A reply that arrives after the fragment has left its activity is dropped,
                // because the views may be gone.
                if (!isAdded()) {
                    return;
                }
                mProgress.setVisibility(View.GONE);
                mGroups.clear();
                // A missing data or groups field shows the empty text rather than the error text.
                if (result.data != null && result.data.groups != null) {
                    mGroups.addAll(result.data.groups);
                }
                mEmptyView.setText(R.string.empty_data);
                mEmptyView.setVisibility(mGroups.isEmpty() ? View.VISIBLE : View.GONE);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void networkError(IOException e) {
                // Network failures and other errors show the same message.
                showError();
            }

            @Override
            public void onError() {
                showError();
            }
        });
    }

    private void showError() {
        if (!isAdded()) {
            return;
        }
        mProgress.setVisibility(View.GONE);
        // Unlike an empty list, a failed fetch shows the server error text.
        mEmptyView.setText(R.string.server_error_text);
        mEmptyView.setVisibility(View.VISIBLE);
    }

    /** The group was removed from the user's groups (in the Mine tab): it can be added again. */
    public void removeGroupFromLocal(Sticker2.StickerGroup group) {
        // The added state is read from StickerManager at each bind, so rebinding all rows is
        // enough to turn the removed group's button back to add.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A finished save rebinds all rows, so the saved group's button reads added and is disabled.
     */
    @Override
    public void onSuccessful(Sticker2.StickerGroup group) {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The failure text goes into the empty view, which shows over the list.
     */
    @Override
    public void onFailure(Sticker2.StickerGroup group) {
        if (isAdded()) {
            mEmptyView.setText(R.string.sticker2_action_save_failed);
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A group counts as added when StickerManager can load it by its key. This runs on every bind,
     * so storage is read once for each bound row.
     */
    private boolean isAddedLocally(Sticker2.StickerGroup group) {
        return StickerManager.getInstance().loadGroup(requireContext(), group.key) != null;
    }

    private class GroupAdapter extends RecyclerView.Adapter<GroupHolder> {
        @NonNull
        @Override
        public GroupHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return GroupHolder.create(parent);
        }

        @Override
        public void onBindViewHolder(@NonNull GroupHolder holder, int position) {
            final Sticker2.StickerGroup group = mGroups.get(position);
            holder.bind(group);
            // For example, a group that is already saved shows added with its button disabled, so
            // it cannot be saved twice from here, while an unsaved group shows add.
            boolean added = isAddedLocally(group);
            holder.action.setText(added ? R.string.sticker2_store_added : R.string.sticker2_store_add);
            holder.action.setEnabled(!added);
            holder.action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The task gets the row's context and reports to this fragment, which then
                    // rebinds the rows or shows the failure.
                    new StickerManager.SaveGroupTask(v.getContext(), group, Sticker2StoreBaseFragment.this).execute();
                }
            });
        }

        @Override
        public int getItemCount() {
            return mGroups.size();
        }
    }

    static class GroupHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final TextView description;
        final TextView action;

        GroupHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            name = itemView.findViewById(R.id.title);
            description = itemView.findViewById(R.id.description);
            action = itemView.findViewById(R.id.action);
        }

        /** A row of the sticker group list (store tabs and the management page). */
        static GroupHolder create(ViewGroup parent) {
            return new GroupHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_view_sticker2_store_group, parent, false));
        }

        /** Shows the group's name, description and icon; the action is the caller's. */
        void bind(Sticker2.StickerGroup group) {
            name.setText(group.name);
            description.setText(group.description);
            // The category color shows while the icon loads.
            Glide.with(icon).load(group.icon).placeholder(R.color.category_default_color).into(icon);
        }
    }
}
