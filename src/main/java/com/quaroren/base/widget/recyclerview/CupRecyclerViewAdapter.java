package com.quaroren.base.widget.recyclerview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Wraps a list's adapter as [refresh header][header view, if set][items][load-more footer].
 */
public class CupRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_REFRESH_HEADER = -1001;
    private static final int TYPE_HEADER_VIEW = -1002;
    private static final int TYPE_FOOTER = -1003;

    private final Context mContext;
    private final RecyclerView.Adapter adapter;
    private CupRecyclerViewHead recyclerViewHeader;
    private CupRecyclerViewFoot recyclerViewFooter;
    private View headerView;
    private boolean isLoadMore;
    private boolean isRefresh;
    private OnItemClickListener itemListener;

    public CupRecyclerViewAdapter(Context context, RecyclerView.Adapter adapter) {
        this.mContext = context;
        this.adapter = adapter;
    }

    public void setRecyclerViewHeader(CupRecyclerViewHead header) {
        this.recyclerViewHeader = header;
    }

    public void setRecyclerViewFooter(CupRecyclerViewFoot footer) {
        this.recyclerViewFooter = footer;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        notifyDataSetChanged();
    }

    public void setLoadMore(boolean loadMore) {
        this.isLoadMore = loadMore;
    }

    public void setRefresh(boolean refresh) {
        this.isRefresh = refresh;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemListener = listener;
    }

    /**
     * Positions before the first item: the refresh header and the header view.
     */
    public int getHeaderViewCount() {
        return headerView == null ? 1 : 2;
    }

    /**
     * Positions that are not items: headers and the footer.
     */
    public int getHFCount() {
        return getHeaderViewCount() + 1;
    }

    @Override
    public int getItemCount() {
        return adapter.getItemCount() + getHFCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) return TYPE_REFRESH_HEADER;
        if (headerView != null && position == 1) return TYPE_HEADER_VIEW;
        if (position == getItemCount() - 1) return TYPE_FOOTER;
        return adapter.getItemViewType(position - getHeaderViewCount());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_REFRESH_HEADER) view = recyclerViewHeader;
        else if (viewType == TYPE_HEADER_VIEW) view = headerView;
        else if (viewType == TYPE_FOOTER) view = recyclerViewFooter;
        else return adapter.onCreateViewHolder(parent, viewType);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(view) { };
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_FOOTER) {
            if (isLoadMore) recyclerViewFooter.show(); else recyclerViewFooter.hide();
            return;
        }
        if (type == TYPE_REFRESH_HEADER || type == TYPE_HEADER_VIEW) return;
        final int itemPosition = position - getHeaderViewCount();
        adapter.onBindViewHolder(holder, itemPosition);
        if (itemListener != null) {
            holder.itemView.setOnClickListener(v -> itemListener.onClick(itemPosition));
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            // Headers and the footer take a whole row.
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) <= TYPE_REFRESH_HEADER && getItemViewType(position) >= TYPE_FOOTER
                            ? grid.getSpanCount() : 1;
                }
            });
        }
    }
}
