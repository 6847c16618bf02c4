/*
 * Lists saved search history with a header row, one row per entry and a footer that clears the
 * history. Position 0 is the header and the last position is the footer; each position p in
 * between shows entry p-1. With no history the list has no rows at all. Tapping an entry posts a
 * SearchHistoryEvent with its key. Tapping the footer clears the history through SearchProvider
 * and reloads via setDataChanged.
 */
package com.evtevia.applib.bus.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatix.common.LwyContext;
import com.norlatix.common.eventbus.BusProvider;
import com.norlatix.common.screen.DensityUtils;
import com.norlatix.common.widget.ToastUtil;
import com.evtevia.applib.R;
import com.evtevia.applib.bus.BusDefine;
import com.evtevia.applib.bus.BusEventHub;
import com.evtevia.applib.bus.bean.BusSearchHistory;
import com.evtevia.applib.bus.provider.SearchProvider;

import java.util.List;

public class BuslineSearchAdapter extends RecyclerView.Adapter<BuslineSearchAdapter.ViewHolder> {
    private FragmentActivity mAct;

    /**
     * Snapshot from SearchProvider, reloaded only by setDataChanged.
     */
    private List<BusSearchHistory> mDatas;

    public BuslineSearchAdapter(FragmentActivity act){
        mAct = act;
        mDatas = SearchProvider.get().fetchSearchHistory();
    }

    @Override
    public BuslineSearchAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(mAct);
        View childView = null;
        // The header is built in code as a plain TextView instead of being inflated.
        if(viewType == BusDefine.TYPE_SEARCH_HEADER){
            childView = new TextView(mAct);
            TextView headTv = (TextView)childView;
            headTv.setTextColor(mAct.getResources().getColor(R.color.mid_gray));
            headTv.setText("搜索历史");
            headTv.setTextSize(14.f);
            int p = DensityUtils.dip2px(mAct, 15);
            headTv.setPadding(p, p/2, p, p/2);
            headTv.setBackgroundColor(LwyContext.getAppContext().getResources().getColor(R.color.white));
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            headTv.setLayoutParams(params);
        }else if(viewType == BusDefine.TYPE_SEARCH_FOOTER){
            childView = layoutInflater.inflate(R.layout.bus_search_history_footer_layout, parent, false);
        }else if(viewType == BusDefine.TYPE_SEARCH_ITEM) {
            childView = layoutInflater.inflate(R.layout.bus_search_history_item_layout, parent, false);
        }

        // The view type is passed on so the holder attaches the right click handler.
        return new BuslineSearchAdapter.ViewHolder(childView, viewType);
    }

    @Override
    public void onBindViewHolder(BuslineSearchAdapter.ViewHolder holder, int position) {
        // getItem gives null for the header and footer, so only entry rows get text.
        BusSearchHistory data = getItem(position);
        if(data != null){
            holder.mNameTv.setText(data.getStationKey());
        }
    }

    @Override
    public int getItemCount() {
        int len = 0;
        // With no history the count stays 0, so the header and footer vanish too. Example: 3
        // entries give 5 rows, namely the header, three entries and the footer.
        if(mDatas.size() != 0){
            len = mDatas.size() + 2; // +2 是因为 有头尾布局
        }
        return len;
    }

    @Override
    public int getItemViewType(int position) {
        if(position == 0){
            return BusDefine.TYPE_SEARCH_HEADER;
        }else if(isLastItem(position)){
            return BusDefine.TYPE_SEARCH_FOOTER;
        }else{
            return BusDefine.TYPE_SEARCH_ITEM;
        }
    }
    public BusSearchHistory getItem(int position){
        BusSearchHistory data = null;
        // Example with 3 entries (count 5): positions 1 to 3 map to indices 0 to 2, while
        // positions 0 and 4 give null.
        if(position > 0 && position < getItemCount()-1) {
            data = mDatas.get(position-1);
        }
        return data;
    }

    public void setDataChanged(){
        mDatas = SearchProvider.get().fetchSearchHistory();
        notifyDataSetChanged();
    }

    private boolean isLastItem(int position){
        return position == getItemCount()-1 ? true:false;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView mNameTv;

        public ViewHolder(View itemView, int viewType) {
            super(itemView);

            if(viewType == BusDefine.TYPE_SEARCH_ITEM) {
                mNameTv = itemView.findViewById(R.id.station_key_tv);
            this.itemView.setOnClickListener(v -> {
                // The position is read at click time, so it matches the current layout rather than
                // the position at bind time.
                int position = getLayoutPosition();
                BusSearchHistory busSearchHistory = getItem(position);
                if (busSearchHistory != null) {
                    ToastUtil.showToast("正在搜索：" + busSearchHistory.getStationKey());
                    BusProvider.get().post(new BusEventHub.SearchHistoryEvent(busSearchHistory.getStationKey()));
                }
            });
            }else if(viewType == BusDefine.TYPE_SEARCH_FOOTER) {
                this.itemView.setOnClickListener(v -> {
                    // After clearing, the reload leaves mDatas empty and the count drops to 0,
                    // removing the header and footer as well.
                    SearchProvider.get().clearSearchHistory();
                    setDataChanged();
                });
            }
        }
    }
}
