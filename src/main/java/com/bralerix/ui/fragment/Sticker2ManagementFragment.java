/*
 * Reads the user's sticker groups from StickerManager and rebinds the list when the view is
 * created, on resume, and each time the fragment becomes visible. Each row reuses the store's
 * group row, with its action button relabeled as remove. Removing a group deletes it through
 * StickerManager, reloads the list, and then, if the host is the optimized store activity, passes
 * the group on so the store tabs show it as addable again.
 */
package com.bralerix.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralerix.model.Sticker2;
import com.bralerix.ui.BaseFragment;
import com.bralerix.ui.Sticker2StoreOptimizedActivity;

import java.util.ArrayList;
import java.util.List;

import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R;
import ti.StickerManager;

/**
 * The user's own sticker groups (the store's Mine tab), each with a remove button; a removal is
 * passed on to the store so its tabs offer the group again.
 */
public class Sticker2ManagementFragment extends BaseFragment {
    private final List<Sticker2.StickerGroup> mGroups = new ArrayList<>();
    private GroupAdapter mAdapter;
    private TextView mEmptyView;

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
        view.findViewById(R.id.progress_bar).setVisibility(View.GONE);
        mAdapter = new GroupAdapter();
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(mAdapter);
        reload();
    }

    @Override
    public void onResume() {
        super.onResume();
        reload();
    }

    /**
     * Reloading whenever the page becomes visible shows groups that were added in another tab
     * while this page stayed created.
     */
    @Override
    protected void onFragmentVisibilityChanged(boolean visible) {
        super.onFragmentVisibilityChanged(visible);
        if (visible) {
            reload();
        }
    }

    /** My downloads' edit menu: not needed here, every group row has its own remove button. */
    public boolean isShowMenu() {
        return false;
    }

    private void reload() {
        // Before onViewCreated, or once detached, there is nothing to bind.
        if (mAdapter == null || getContext() == null) {
            return;
        }
        mGroups.clear();
        // The list is replaced rather than merged, so a removed group drops out and loading twice
        // cannot double the rows.
        mGroups.addAll(StickerManager.getInstance().loadGroups(getContext()));
        mEmptyView.setText(R.string.empty_data);
        mEmptyView.setVisibility(mGroups.isEmpty() ? View.VISIBLE : View.GONE);
        mAdapter.notifyDataSetChanged();
    }

    private void remove(Sticker2.StickerGroup group) {
        // The group leaves storage before the reload, so the reloaded list no longer has it.
        StickerManager.getInstance().removeGroup(requireContext(), group.key);
        reload();
        // Under any other activity, the removal only updates this page.
        if (getActivity() instanceof Sticker2StoreOptimizedActivity) {
            ((Sticker2StoreOptimizedActivity) getActivity()).removeGroupFromLocal(group);
        }
    }

    private class GroupAdapter extends RecyclerView.Adapter<Sticker2StoreBaseFragment.GroupHolder> {
        @NonNull
        @Override
        public Sticker2StoreBaseFragment.GroupHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return Sticker2StoreBaseFragment.GroupHolder.create(parent);
        }

        @Override
        public void onBindViewHolder(@NonNull Sticker2StoreBaseFragment.GroupHolder holder, int position) {
            final Sticker2.StickerGroup group = mGroups.get(position);
            holder.bind(group);
            // The shared row sets the name, description and icon; only the button's text and
            // action differ from the store tabs.
            holder.action.setText(R.string.sticker2_store_remove);
            holder.action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The group is captured at bind time, so the tap removes the group this row
                    // showed.
                    remove(group);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mGroups.size();
        }
    }
}
