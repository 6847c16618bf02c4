/*
 * Shows bus line search results for one keyword, each as a row reading "name (start - stop)" from
 * the line's forward direction. showSearchResult loads the results for a keyword from
 * SearchProvider, remembers the keyword and refreshes the list. Its boolean tells the caller
 * whether there is anything to show. Tapping a row saves the remembered keyword to search history
 * and opens that line's info page by id.
 */
package com.evtevia.applib.bus.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.apkfuns.logutils.LogUtils;
import com.evtevia.applib.R;
import com.evtevia.applib.bus.BusSupport;
import com.evtevia.applib.bus.bean.GsonBean;
import com.evtevia.applib.bus.provider.SearchProvider;

import java.util.ArrayList;
import java.util.List;

public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.ViewHolder> {
    private Activity mAct;

    private List<GsonBean.SearchResult.SearchBusLine> mAllBuslines;
    /**
     * Keyword from the last showSearchResult call; row clicks save it to history.
     */
    private String mKeyword;

    public SearchResultAdapter(Activity act){
        mAct = act;
        mAllBuslines = new ArrayList<>();
    }

    @Override
    public SearchResultAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        log("onCreateViewHolder");
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_result_item_layout, parent, false);
        return  new ViewHolder(itemView, viewType);
    }

    @Override
    public void onBindViewHolder(SearchResultAdapter.ViewHolder holder, int position) {
        log("position:" + position);
        GsonBean.SearchResult.SearchBusLine item = getItem(position);
        if(item != null){
            StringBuilder stringBuilder = new StringBuilder(item.name)
                    .append("（")
                    .append(item.forward_line_info.start)
                    .append(" - ")
                    .append(item.forward_line_info.stop)
                    .append("）");
            holder.mContentTv.setText(stringBuilder.toString());
        }
    }

    @Override
    public int getItemCount() {
        return mAllBuslines.size();
    }

    @Override
    public int getItemViewType(int position) {

        // All rows share one layout, so a single view type is used.
        return 0;
    }

    public GsonBean.SearchResult.SearchBusLine getItem(int position){
        return mAllBuslines.get(position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView mContentTv; // content text view

        public ViewHolder(View itemView, int viewType) {
            super(itemView);
            mContentTv = itemView.findViewById(R.id.content_tv);
            // The position is read at click time, and the history entry is saved before the info
            // page opens.
            itemView.setOnClickListener(view -> {
                if(!TextUtils.isEmpty(mKeyword)) {
                    SearchProvider.get().saveSearchHistory(mKeyword);
                }
                BusSupport.openBusInfoPage(mAct, getItem(getLayoutPosition()).id);
            });
        }
    }

    public boolean showSearchResult(String keyword){
        mKeyword = keyword;
        mAllBuslines = SearchProvider.get().getSearchResult(keyword);
        notifyDataSetChanged();

        // Null or empty counts as no result, which the dialog uses to hide the list.
        return mAllBuslines != null && mAllBuslines.size() > 0;
    }

    private void log(String msg){
        // Logs under the fixed tag "BuslineListAdapter".
        LogUtils.tag("BuslineListAdapter").i(""+msg);
    }
}
