/*
 * Shows one bus line's stations and vehicles in a RecyclerView backed by BuslineInfoAdapter, and
 * keeps the list in step through event-bus messages. onCreate looks the line up by the id in the
 * fragment arguments and registers for events. onCreateView then builds the adapter from that line
 * and the provider's vehicles for it, so the line must be found before the view is made. Reverse
 * events rebuild the adapter's groups, vehicle-change events for this line reload its vehicles,
 * top-scroll events jump to the first row, and onDestroy unregisters.
 */
package com.evtevia.applib.bus.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.apkfuns.logutils.LogUtils;
import com.norlatix.common.eventbus.BusProvider;
import com.norlatix.common.screen.DensityUtils;
import com.norlatix.common.time.TimeUtils;
import com.evtevia.applib.R;
import com.evtevia.applib.bus.BusDefine;
import com.evtevia.applib.bus.BusEventHub;
import com.evtevia.applib.bus.bean.BusLine;
import com.evtevia.applib.bus.bean.BusState;
import com.evtevia.applib.bus.provider.BusInfoProvider;

import org.greenrobot.eventbus.Subscribe;

public class BuslineInfoFragment extends BusBaseFragment {
    private BuslineInfoAdapter mAdapter;
    private BusLine mBusline;
    private RecyclerView mList;

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        // Registration lasts until onDestroy, so events can arrive before onCreateView has run;
        // each handler therefore checks mAdapter for null.
        BusProvider.get().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_busline_info_layout, null);
        this.mList = view.findViewById(R.id.list);
        // The adapter shares this same BusLine object, so the direction its header switches is the
        // one this fragment holds. mBusline must already be set by init, since it is dereferenced
        // here.
        this.mAdapter = new BuslineInfoAdapter(getActivity(), this.mBusline, BusInfoProvider.get().getBusInfoList(this.mBusline.getId()));
        this.mList.setLayoutManager(new LinearLayoutManager(getContext()));
        this.mList.addItemDecoration(new CustomItemDecoration());
        this.mList.setAdapter(this.mAdapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Subscribe
    public void onPageScroll(BusEventHub.BusMapScrollEvent event) {
        // Only type 1 scroll events reset the list to the top, once onCreateView has made the
        // adapter.
        if (event.type == BusEventHub.BusMapScrollEvent.TYPE_SCROLL_TOP && this.mAdapter != null && this.mAdapter.getItemCount() > 0) {
            this.mList.scrollToPosition(0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.get().unregister(this);
    }

    @Subscribe
    public void onBuslineReverse(BusEventHub.BuslineReverseEvent event) {
        if (this.mAdapter != null) {
            this.mAdapter.reverseBusline();
        }
    }

    @Subscribe
    public void onBusInfoChanged(BusEventHub.BusInfoChangedEvent event) {
        // Only this fragment's line replaces the adapter's vehicles.
        if (this.mAdapter != null && event.busLineId == this.mBusline.getId()) {
            this.mAdapter.refreshBusInfo(BusInfoProvider.get().getBusInfoList(event.busLineId));
        }
    }

    private void init() {
         Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments mBusline stays null; with them, the line found for KEY_BUS_LINE_ID
            // is the one that onCreateView and the event handlers use.
            this.mBusline = BusInfoProvider.get().findBuslineById(bundle.getInt(BusDefine.KEY_BUS_LINE_ID));
            // The reverse flag is the negation of TimeUtils.isAM_PM(), so the starting direction
            // follows what that returns when the fragment is created.
            this.mBusline.setReverse(!TimeUtils.isAM_PM());
        }
    }

    public class CustomItemDecoration extends RecyclerView.ItemDecoration {
        private static final String TAG = "CustomItemDecoration";

        @Override
        public void getItemOffsets( Rect outRect,  View view,  RecyclerView parent,  RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
        }

        @Override
        public void onDraw( Canvas c,  RecyclerView parent,  RecyclerView.State state) {
            super.onDraw(c, parent, state);
            LogUtils.tag(TAG).i("onDraw");
        }

        @Override
        public void onDrawOver( Canvas c,  RecyclerView parent,  RecyclerView.State state) {
            super.onDrawOver(c, parent, state);
            BusState busState = BusState.ARRIVED_YET;
            for (int i = 1; i < parent.getChildCount(); i++) {
                parent.getChildAdapterPosition(parent.getChildAt(i));
            }
        }

        /**
         * Draws bus_icon with its right edge at right and its vertical centre on top, then draws
         * the text centred to the bitmap's left. For example, with right 500, a 40 by 40 bitmap
         * and text 30 wide, the bitmap starts at x 460 and y top - 20, and the text is centred at
         * x 430 on a baseline of top + 10.
         */
        private void drawOnTheWayFlag(Canvas canvas, int right, int top) {
            Bitmap bmp = BitmapFactory.decodeResource(BuslineInfoFragment.this.getResources(), R.drawable.bus_icon);
            LogUtils.tag(TAG).i("onDrawOver:bmp.width:" + bmp.getWidth() + "; bmp.height:" + bmp.getHeight());
            canvas.drawBitmap(bmp, right - bmp.getWidth(), top - (bmp.getHeight() / 2), new Paint());
            Paint textPaint = new TextPaint();
            textPaint.setColor(BuslineInfoFragment.this.getActivity().getResources().getColor(R.color.main_black));
            // The text size is 14 dp, converted to pixels for the activity's screen density.
            textPaint.setTextSize(DensityUtils.dip2px(BuslineInfoFragment.this.getActivity(), 14));
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
            textPaint.setAntiAlias(true);
            textPaint.setDither(true);
            canvas.drawText("途中", (right - bmp.getWidth()) - ((int) textPaint.measureText("途中")), (bmp.getHeight() / 4) + top, textPaint);
        }
    }
}
