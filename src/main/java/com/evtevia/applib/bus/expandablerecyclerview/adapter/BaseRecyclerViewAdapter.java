/*
 * Flattens groups and their children into one position range for RecyclerView. getItemCount and
 * locate walk the list in the same order: the header first, then each group followed by its
 * children while it is expanded. This way each position maps to exactly one row. Subclasses supply
 * the views, the holder and the binding.
 */
package com.evtevia.applib.bus.expandablerecyclerview.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evtevia.applib.bus.expandablerecyclerview.bean.GroupItem;
import com.evtevia.applib.bus.expandablerecyclerview.bean.RecyclerViewData;
import com.evtevia.applib.bus.expandablerecyclerview.holder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 可展开的列表：可选的头部，然后每组一行，组展开时其子项紧随其后；点击有子项的组切换展开状态
 *
 * @param <T>  组数据
 * @param <S>  子项数据
 * @param <VH> ViewHolder
 */
public abstract class BaseRecyclerViewAdapter<T, S, VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {
    /**
     * These are returned by getItemViewType, pick the view in onCreateViewHolder and reach
     * createRealViewHolder as its viewType.
     */
    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_GROUP = 1;
    private static final int VIEW_TYPE_CHILD = 2;

    protected String TAG = getClass().getSimpleName();
    private Context mContext;
    /**
     * Never null. The caller's list is kept, not copied, so changing it needs setAllDatas or a
     * notify call.
     */
    private List<RecyclerViewData> mAllDatas;

    public BaseRecyclerViewAdapter(Context context, List<RecyclerViewData> datas) {
        this.mContext = context;
        this.mAllDatas = datas == null ? new ArrayList<>() : datas;
    }

    public void setAllDatas(List<RecyclerViewData> allDatas) {
        this.mAllDatas = allDatas == null ? new ArrayList<>() : allDatas;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // With the header shown, group A expanded with 2 children and group B collapsed with 3,
        // the count is 1 + (1 + 2) + (1 + 0) = 5.
        int count = shouldShowHeaderView() ? 1 : 0;
        for (RecyclerViewData data : mAllDatas) {
            count += 1 + expandedChildCount(data.getGroupItem());
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int[] pos = locate(position);
        return pos == null ? VIEW_TYPE_HEADER : (pos[1] < 0 ? VIEW_TYPE_GROUP : VIEW_TYPE_CHILD);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == VIEW_TYPE_HEADER) {
            view = getHeaderView(parent);
        } else if (viewType == VIEW_TYPE_GROUP) {
            view = getGroupView(parent);
        } else {
            view = getChildView(parent);
        }
        return createRealViewHolder(mContext, view, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        int[] pos = locate(position);
        if (pos == null) {
            onBindHeaderHolder(holder);
            return;
        }
        RecyclerViewData data = mAllDatas.get(pos[0]);
        if (pos[1] < 0) {
            // The listener is set on every bind and captures this bind's group, so a recycled
            // holder's click never toggles a group it showed before.
            View groupView = holder.itemView.findViewById(holder.getGroupViewResId());
            (groupView != null ? groupView : holder.itemView).setOnClickListener(v -> {
                GroupItem group = data.getGroupItem();
                // A group without children ignores the click. A toggle adds or removes that many
                // rows, so the whole list is redrawn.
                if (group.hasChilds()) {
                    group.setExpand(!group.isExpand());
                    notifyDataSetChanged();
                }
            });
            // The cast to T is unchecked, so a value of the wrong type fails only where the
            // subclass uses it.
            onBindGroupHolder(holder, pos[0], position, (T) data.getGroupData());
        } else {
            onBindChildHolder(holder, pos[0], pos[1], position, (S) data.getChild(pos[1]));
        }
    }

    /**
     * {groupPos, childPos} of a list position; childPos is -1 for a group row; null for the header.
     */
    private int[] locate(int position) {
        // In the example above, position 0 is the header, 1 gives {0, -1}, 2 and 3 give {0, 0} and
        // {0, 1}, and 4 gives {1, -1}.
        int p = position;
        if (shouldShowHeaderView()) {
            if (p == 0) {
                return null;
            }
            p--;
        }
        for (int g = 0; g < mAllDatas.size(); g++) {
            if (p == 0) {
                return new int[]{g, -1};
            }
            p--;
            int children = expandedChildCount(mAllDatas.get(g).getGroupItem());
            if (p < children) {
                return new int[]{g, p};
            }
            p -= children;
        }
        throw new IndexOutOfBoundsException("position " + position);
    }

    private int expandedChildCount(GroupItem group) {
        // Zero for a null, collapsed or childless group; hasChilds keeps a null child list from
        // being sized.
        return group != null && group.isExpand() && group.hasChilds() ? group.getChildDatas().size() : 0;
    }

    public abstract View getHeaderView(ViewGroup parent);

    public abstract View getGroupView(ViewGroup parent);

    public abstract View getChildView(ViewGroup parent);

    public abstract VH createRealViewHolder(Context context, View view, int viewType);

    public abstract void onBindHeaderHolder(VH holder);

    public abstract void onBindGroupHolder(VH holder, int groupPos, int position, T groupData);

    public abstract void onBindChildHolder(VH holder, int groupPos, int childPos, int position, S childData);

    /**
     * Both getItemCount and locate read this, so a change in its answer must be followed by a
     * notify call.
     */
    public abstract boolean shouldShowHeaderView();
}
