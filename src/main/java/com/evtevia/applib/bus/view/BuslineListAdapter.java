/*
 * Lists every bus line below a fixed search entry at the top of a RecyclerView. Position 0 is the
 * search row, whose click opens the search dialog. Each later position maps to the line at index
 * position - 1, showing its name, end stations and vehicle numbers, and its click opens that
 * line's info page. The list starts empty and is filled only when setDataChanged pulls all lines
 * from BusInfoProvider.
 */
package com.evtevia.applib.bus.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.apkfuns.logutils.LogUtils;
import com.evtevia.applib.R;
import com.evtevia.applib.bus.BusSupport;
import com.evtevia.applib.bus.bean.BusInfo;
import com.evtevia.applib.bus.bean.BusLine;
import com.evtevia.applib.bus.bean.BusStation;
import com.evtevia.applib.bus.provider.BusInfoProvider;

import java.util.ArrayList;
import java.util.List;

public class BuslineListAdapter extends RecyclerView.Adapter<BuslineListAdapter.ViewHolder> {
    private Activity mAct;
    private List<BusLine> mAllBuslines;

    public BuslineListAdapter(Activity act) {
        this.mAct = act;
        this.mAllBuslines = new ArrayList();
    }

    @Override
    public ViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        log("onCreateViewHolder");
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        // Type 1 inflates the search row; any other type uses the line row layout.
        if (viewType == 1) {
            view = inflater.inflate(R.layout.bus_search_item_layout, parent, false);
        } else {
            view = inflater.inflate(R.layout.bus_line_item_layout, parent, false);
        }
        return new ViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        log("position:" + position);
        BusLine itemData = getItem(position);
        // getItem returns null for position 0, so the search row is left unbound.
        if (itemData != null) {
            holder.mNameTv.setText(itemData.getName());
            BusStation firstStation = itemData.getFirstBusStation();
            BusStation lastStation = itemData.getLastBusStation();
            String destinfo = "";
            // End stations are joined as first-last; if either is missing, the text becomes empty,
            // which also clears a recycled row.
            if (!(firstStation == null || lastStation == null)) {
                destinfo = firstStation.getName() + "-" + lastStation.getName();
            }
            holder.mDestInfoTv.setText(destinfo);
            StringBuilder buff = new StringBuilder();
            List<BusInfo> binfos = itemData.getBusInfo();
            if (binfos != null) {
                // Vehicle numbers are separated by three spaces, and a null or empty vehicle list
                // gives an empty string.
                for (int i = 0; i < binfos.size(); i++) {
                    if (i != 0) {
                        buff.append("   ");
                    }
                    buff.append(binfos.get(i).getNumber());
                }
            }
            holder.mBusNumTv.setText(buff.toString());
        }
    }

    @Override
    public int getItemCount() {
        // Adds one extra row for the search entry: three lines give a count of 4, and an empty
        // list still shows the search row.
        return this.mAllBuslines.size() + 1;
    }

    public BusLine getItem(int index) {
        // Shifts past the search row: position 2 returns mAllBuslines.get(1), while position 0 or
        // any negative index gives null.
        if (index > 0) {
            return this.mAllBuslines.get(index - 1);
        }
        return null;
    }

    public void setDataChanged() {
        // Replaces the list with the provider's current lines and redraws every row.
        this.mAllBuslines = BusInfoProvider.get().getAllBusline();
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView mBusNumTv;
        TextView mDestInfoTv;
        TextView mNameTv;

        public ViewHolder(View itemView, int viewType) {
            super(itemView);
            if (viewType == 0) {
                this.mNameTv = itemView.findViewById(R.id.busline_name);
                this.mDestInfoTv = itemView.findViewById(R.id.busline_dest_info);
                this.mBusNumTv = itemView.findViewById(R.id.busline_bus_num_tv);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Line rows sit at positions 1 and up, where getItem maps back to the
                        // clicked line.
                        int lineId = BuslineListAdapter.this.getItem(getLayoutPosition()).getId();
                       BusSupport.openBusInfoPage(BuslineListAdapter.this.mAct, lineId);
                    }
                });
            } else if (viewType == 1) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The cast requires the row's context to be a FragmentActivity.
                        BusSupport.openBusSearchDialog((FragmentActivity) v.getContext());
                    }
                });
            }
        }
    }

    private void log(String msg) {
        LogUtils.tag("BuslineListAdapter").i("" + msg);
    }

    // Position 0 is the search entry (type 1), the rest are bus lines (type 0)
    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 1 : 0;
    }
}
