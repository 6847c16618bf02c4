/*
 * Shows a list of titles as plain TextViews, each of which opens the same detail page on a tap.
 */
package com.evtevia.applib.bus.view;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evtevia.applib.bus.BusSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * 班车公告列表：每行一条公告标题，点击打开公告详情。公告来源尚无数据，列表为空时显示空视图
 */
public class BusMessageAdapter extends RecyclerView.Adapter<BusMessageAdapter.ViewHolder> {
    private Activity mAct;
    private List<String> mTitles = new ArrayList<>();

    public BusMessageAdapter(Activity act) {
        this.mAct = act;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are built in code, not inflated. A match_parent width in RecyclerView.LayoutParams
        // makes each row span the whole list.
        TextView tv = new TextView(mAct);
        tv.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(tv);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(mTitles.get(position));
    }

    @Override
    public int getItemCount() {
        return mTitles.size();
    }

    /**
     * An inner class, so its listener can reach the adapter's activity.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(TextView itemView) {
            super(itemView);
            // Set once per holder, not on each bind, since the click depends on neither the row's
            // position nor its title.
            itemView.setOnClickListener(v -> BusSupport.openBusMessageDetailPage(mAct));
        }
    }
}
