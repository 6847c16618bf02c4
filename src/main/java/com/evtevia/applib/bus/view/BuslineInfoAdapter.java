/*
 * Turns one bus line into an expandable RecyclerView list with three kinds of rows: a header
 * showing the line's direction and time, one group row per station, and one child row per vehicle
 * located at that station. wrapData pairs each station with the vehicles whose station info
 * matches it, and setAllDatas hands the result to the base adapter. The constructor,
 * reverseBusline and refreshBusInfo all repeat that pair of calls. The header's switch button
 * flips the line's direction and posts a BuslineReverseEvent, which the hosting fragment answers
 * by calling reverseBusline.
 */
package com.evtevia.applib.bus.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.norlatix.common.LwyContext;
import com.norlatix.common.eventbus.BusProvider;
import com.evtevia.applib.R;
import com.evtevia.applib.bus.BusEventHub;
import com.evtevia.applib.bus.bean.BusLine;
import com.evtevia.applib.bus.bean.BusLocationInfo;
import com.evtevia.applib.bus.bean.BusState;
import com.evtevia.applib.bus.bean.BusStation;
import com.evtevia.applib.bus.expandablerecyclerview.adapter.BaseRecyclerViewAdapter;
import com.evtevia.applib.bus.expandablerecyclerview.bean.RecyclerViewData;
import com.evtevia.applib.bus.expandablerecyclerview.holder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class BuslineInfoAdapter extends BaseRecyclerViewAdapter<BusStation, BusLocationInfo, BuslineInfoAdapter.MyViewHolder> {
    private BusLine mBusLine;
    /**
     * Holds the vehicles currently shown. The constructor copies its argument into a fresh list,
     * while refreshBusInfo stores the given list itself.
     */
    private List<BusLocationInfo> mBusLocationInfoDatas;
    /**
     * Group rows built by wrapData, one per station, each holding that station's vehicles as
     * children.
     */
    private List<RecyclerViewData> mDatas;
    private LayoutInflater mInflater;

    public BuslineInfoAdapter(Context context, BusLine busLine, List<BusLocationInfo> info) {
        super(context, null);
        this.mInflater = LayoutInflater.from(context);
        this.mBusLine = busLine;
        // Copying means later changes to the caller's list do not reach this adapter; a null list
        // leaves it empty, so every station shows with no vehicles.
        this.mBusLocationInfoDatas = new ArrayList();
        if (info != null) {
            this.mBusLocationInfoDatas.addAll(info);
        }
        // wrapData must run first so that mDatas is built before it is handed to the base adapter.
        wrapData();
        setAllDatas(this.mDatas);
    }

    @Override
    public View getHeaderView(ViewGroup viewGroup) {
        return this.mInflater.inflate(R.layout.busline_info_layout, viewGroup, false);
    }

    @Override
    public View getGroupView(ViewGroup viewGroup) {
        return this.mInflater.inflate(R.layout.busline_station_item_layout, viewGroup, false);
    }

    @Override
    public View getChildView(ViewGroup viewGroup) {
        return this.mInflater.inflate(R.layout.busline_bus_item_layout, viewGroup, false);
    }

    @Override
    public MyViewHolder createRealViewHolder(Context context, View view, int viewType) {
        return new MyViewHolder(view, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindHeaderHolder(MyViewHolder myViewHolder) {
        BusStation firstBusStation = this.mBusLine.getFirstBusStation();
        BusStation lastBusStation = this.mBusLine.getLastBusStation();
        // The direction text is set only when both end stations exist; otherwise the view keeps
        // whatever text it already had.
        if (!(firstBusStation == null || lastBusStation == null)) {
            String str = firstBusStation.getName() + " → " + lastBusStation.getName();
            myViewHolder.mDirectionTv.setText(str);
        }
        myViewHolder.mTimeTv.setText(this.mBusLine.getDistance_vehicle());
        // A new listener is set on every bind, replacing the previous one. It changes the shared
        // BusLine in place and leaves the rebuild to whoever receives the event.
        myViewHolder.mSwitchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BuslineInfoAdapter.this.mBusLine.switchDirection();
                BusProvider.get().post(new BusEventHub.BuslineReverseEvent());
            }
        });
    }

    /**
     * Rebuilds the groups from the station list the line returns now, after the header has called
     * switchDirection; the vehicle list is kept.
     */
    public void reverseBusline() {
        wrapData();
        setAllDatas(this.mDatas);
    }

    @Override
    public void onBindGroupHolder(MyViewHolder myViewHolder, int groupPos, int position, BusStation busStation) {
        // Stations shared by both directions get the flag; the else branch hides it again on
        // recycled rows.
        if (this.mBusLine.isTwoDirectionStation(busStation)) {
            myViewHolder.mStationDirectFlag.setVisibility(View.VISIBLE);
        } else {
            myViewHolder.mStationDirectFlag.setVisibility(View.GONE);
        }
        myViewHolder.mStationNameTv.setText(busStation.getName());
        // An empty or null arrive time clears the text, so a recycled row does not keep another
        // station's time.
        if (!TextUtils.isEmpty(busStation.arrive_time)) {
            myViewHolder.mTimeDepartTv.setText(busStation.arrive_time);
        } else {
            myViewHolder.mTimeDepartTv.setText("");
        }
        myViewHolder.mStationNameTv.setTextColor(LwyContext.getAppContext().getResources().getColor(R.color.main_black));
        // Last matching bus state for this station; a just-arrived bus takes precedence
        BusState state = null;
        // Vehicles with no station info, or at another station, are skipped. If two vehicles are
        // at the station in states ARRIVED_YET then ARRIVED_JUST, the loop stops at ARRIVED_JUST;
        // otherwise the last match wins.
        for (BusLocationInfo info : this.mBusLocationInfoDatas) {
            if (info.getStationInfo() == null || !busStation.equals(info.getStationInfo().mStation)) {
                continue;
            }
            state = info.getStationInfo().mState;
            if (state == BusState.ARRIVED_JUST) {
                break;
            }
        }
        // When no vehicle is at this station, both the label and the bus icon are hidden.
        if (state == null) {
            myViewHolder.mStationArriveTv.setVisibility(View.GONE);
            myViewHolder.mBusIconIv.setVisibility(View.GONE);
        } else {
            myViewHolder.mStationArriveTv.setVisibility(View.VISIBLE);
            myViewHolder.mBusIconIv.setVisibility(View.VISIBLE);
            myViewHolder.mStationArriveTv.setTextColor(LwyContext.getAppContext().getResources().getColor(R.color.main_black));
            // Only ARRIVED_YET uses the first label with bus_icon; every other state, ARRIVED_JUST
            // included, gets the second label with bus_icon_leave.
            if (state == BusState.ARRIVED_YET) {
                myViewHolder.mStationArriveTv.setText("已到站");
                myViewHolder.mBusIconIv.setImageResource(R.drawable.bus_icon);
            } else {
                myViewHolder.mStationArriveTv.setText("已离站");
                myViewHolder.mBusIconIv.setImageResource(R.drawable.bus_icon_leave);
            }
        }
    }

    @Override
    public void onBindChildHolder(MyViewHolder myViewHolder, int groupPos, int childPos, int position, BusLocationInfo busLocationInfo) {
        LogUtils.tag(TAG).i("num:" + busLocationInfo.getNumber() + "childPos=" + childPos);
        // The divider is hidden on the first bus of a station, so it only separates buses.
        if (childPos != 0) {
            myViewHolder.mDivider.setVisibility(View.VISIBLE);
        } else {
            myViewHolder.mDivider.setVisibility(View.GONE);
        }
        myViewHolder.mCarNumTv.setText(busLocationInfo.getNumber());
        int distance = busLocationInfo.getDistance();
        // Distances under 1000 are shown in metres, so 850 gives "850m".
        if (distance < 1000) {
            myViewHolder.mDistanceTv.setText(distance + "m");
            return;
        }
        // Kilometres truncated to one decimal place
        int tenthsOfKm = (distance * 10) / 1000;
        // Integer division truncates here. For example, 1234 gives 12340 / 1000 = 12 tenths, shown
        // as "1.2km", and 1999 gives 19, shown as "1.9km".
        myViewHolder.mDistanceTv.setText(tenthsOfKm / 10.0f + "km");
    }

    @Override
    public boolean shouldShowHeaderView() {
        return true;
    }

    /**
     * One holder type serves header, station and vehicle rows. findViewById returns null for ids
     * missing from the inflated layout, so only the fields of the matching layout are set, and
     * each bind method uses just those.
     */
    public class MyViewHolder extends BaseViewHolder {
        TextView mCarNumTv;
        TextView mDirectionTv;
        TextView mDistanceTv;
        View mDivider;
        ImageView mBusIconIv;
        ImageView mStationDirectFlag;
        ImageView mStationIconIv;
        TextView mStationNameTv;
        TextView mStationArriveTv;
        View mSwitchBtn;
        TextView mTimeDepartTv;
        TextView mTimeTv;

        public MyViewHolder(View view, int viewType) {
            super(view, viewType);
            this.mStationIconIv = view.findViewById(R.id.station_icon_iv);
            this.mStationNameTv = view.findViewById(R.id.station_name);
            this.mTimeDepartTv = view.findViewById(R.id.time_depart_tv);
            this.mStationArriveTv = view.findViewById(R.id.bus_arrived_tv);
            this.mBusIconIv = view.findViewById(R.id.bus_icon_iv);
            this.mStationDirectFlag = view.findViewById(R.id.two_direct_flag);
            this.mDivider = view.findViewById(R.id.divider);
            this.mCarNumTv = view.findViewById(R.id.car_num_tv);
            this.mDistanceTv = view.findViewById(R.id.distance_tv);
            this.mSwitchBtn = view.findViewById(R.id.switch_direction_btn);
            this.mDirectionTv = view.findViewById(R.id.line_direction_tv);
            this.mTimeTv = view.findViewById(R.id.time_tv);
        }

        @Override
        public int getHeaderViewResId() {
            return R.id.bus_info_cardview;
        }

        @Override
        public int getChildViewResId() {
            return R.id.bus_item_layout;
        }

        @Override
        public int getGroupViewResId() {
            return R.id.station_item_layout;
        }
    }

    /**
     * Builds one RecyclerViewData per station, in station-list order, whose children are the
     * vehicles at that station in vehicle-list order. A vehicle with no station info, or whose
     * station is not on the line, is left out of every group.
     */
    public void wrapData() {
        List<RecyclerViewData> list = new ArrayList<>();
        for (BusStation station : this.mBusLine.getStationList()) {
            List children = new ArrayList<>();
            for (BusLocationInfo info : this.mBusLocationInfoDatas) {
                if (info.getStationInfo() != null && info.getStationInfo().mStation.equals(station)) {
                    children.add(info);
                }
            }
            list.add(new RecyclerViewData(station, children));
        }
        this.mDatas = list;
    }

    /**
     * A null list is ignored and the previous vehicles stay; otherwise the list is kept by
     * reference and the groups are rebuilt.
     */
    public void refreshBusInfo(List<BusLocationInfo> busLocationInfos) {
        if (busLocationInfos != null) {
            this.mBusLocationInfoDatas = busLocationInfos;
            wrapData();
            setAllDatas(this.mDatas);
        }
    }
}
