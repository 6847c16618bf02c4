/*
 * A RecyclerView that wraps whatever adapter it is given in a CupRecyclerViewAdapter carrying a
 * pull-down header, a load-more footer and an optional custom header view, and turns vertical
 * drags into header or footer growth. onTouchEvent measures each move, scales it by OFFSET_RATIO
 * and feeds updateHeaderHeight or updateFooterHeight. On release it decides whether to call
 * onRefresh or onLoadMore, then resetHeaderHeight and resetFooterHeight animate back through the
 * shared Scroller, whose frames computeScroll applies according to mScrollBack. The flags
 * mPullRefreshing, mPullLoading and mPullLoad mark an operation in progress until the caller ends
 * it with stopRefresh, stopLoadMore or noMoreData.
 */
package com.quaroren.base.widget.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.apkfuns.logutils.LogUtils;
import com.quaroren.base.R;
import com.quaroren.base.widget.pulltorefresh.ILoadingLayout;

/**
 * RecyclerView
 * 1.更灵活方便的添加HeaderView和FoorView
 * 2.重写adapter 添加多种不同状态item
 */
public class CupRecyclerView extends RecyclerView {
    /**
     * 是否是上啦加载
     */
    private boolean isLoadMore;
    /**
     * 是否是下拉刷新
     */
    private boolean isRefresh = true;
    /**
     * item点击监听
     */
    private OnItemClickListener itemListener;
    /**
     * 手指滑动距离与头/脚布局变化量的比例
     */
    private static final float OFFSET_RATIO = 1.8f;

    /**
     * 滚动动作标志位
     */
    private int mScrollBack;
    /**
     * 滚动到下拉头部动作
     */
    private final static int SCROLLBACK_HEADER = 4;
    /**
     * 滚动到加载脚部动作
     */
    private final static int SCROLLBACK_FOOTER = 3;
    /**
     * 滚动动作持续时间
     */
    private final static int SCROLL_DURATION = 400;
    /**
     * 触发上拉加载所需的最小高度
     */
    private static final int PULL_LOAD_MORE_DELTA = 50;

    /**
     * 滚动助手
     */
    private Scroller mScroller ;
    /**
     * 头部布局
     */
    private RelativeLayout mHeaderViewContent;

    /**
     * Raw screen Y of the previous touch event; -1 means no previous position, and onTouchEvent
     * treats 0 the same way.
     */
    private float mLastY = -1;

    /**
     * Set once a load has actually started, by a release past the threshold or by auto-load, and
     * cleared only by stopLoadMore or noMoreData; while true, moves change neither header nor
     * footer.
     */
    private boolean mPullLoad;
    /**
     * Set while the footer is dragged past PULL_LOAD_MORE_DELTA and kept during the load; the
     * release check and the auto-load check both read it.
     */
    private boolean mPullLoading;
    /**
     * True from a release that starts a refresh until 500 ms after stopRefresh; it blocks footer
     * drags and a second refresh.
     */
    private boolean mPullRefreshing;

    private GridLayoutManager layoutManager;
    /**
     * The caller's adapter, which the observer watches; cupAdapter is the wrapper actually handed
     * to the superclass.
     */
    private RecyclerView.Adapter adapter;
    private CupRecyclerViewListener mRecyclerViewListener;
    private CupRecyclerViewScrollChange scrollerListener;
    /**
     * 头布局View
     */
    private CupRecyclerViewHead recyclerViewHeader;
    /**
     * 脚布局View
     */
    private CupRecyclerViewFoot recyclerViewFooter;
    /**
     * 自己Header View
     */
    private View headerView;
    private CupRecyclerViewAdapter cupAdapter;

    /**
     * Enables the scroll-triggered load in onScrollChange.
     */
    private boolean isAutoLoadMore;

    /**
     * The view is kept so that a later setAdapter passes it to the new wrapper, and it is also
     * given to the current wrapper if one exists.
     */
    public void setHeaderView(View view){
        this.headerView = view;
        if( null != cupAdapter){
            cupAdapter.setHeaderView(headerView);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Height of the header content, measured on the first layout pass and 0 until then; a header
     * pulled taller than this starts a refresh on release.
     */
    private int mHeaderViewHeight;
    /**
     * Set only by setNoDataShow; it enables the footer update in requestLayout.
     */
    private boolean isNoDataShow = false;

    public CupRecyclerView(Context context) {
        super(context);
        initWithContext(context);
    }

    public CupRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public CupRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }


    /**
     * Created in initWithContext and reused across adapters.
     */
    private CupAdapterDataObserver observer ;


    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        // The observer leaves the adapter set before, so the same adapter set again is not
        // registered twice and an old one no longer reaches the wrapper.
        if (null != this.adapter) {
            this.adapter.unregisterAdapterDataObserver(observer);
        }
        this.adapter = adapter;
        // A null adapter clears the list: there is nothing to wrap or observe.
        if (null == adapter) {
            super.setAdapter(null);
            return;
        }
        if(null==observer){
            observer= new CupAdapterDataObserver();
        }
        this.adapter.registerAdapterDataObserver(observer);
        // A new wrapper is built on every call and gets the current flags and listener, so
        // setLoadMore, setRefresh and setOnItemClickListener only reach it if called before this.
        cupAdapter = new CupRecyclerViewAdapter(getContext(),this.adapter);
        cupAdapter.setRecyclerViewHeader(recyclerViewHeader);
        cupAdapter.setRecyclerViewFooter(recyclerViewFooter);
        if( null != headerView){
            cupAdapter.setHeaderView(headerView);
        }
        cupAdapter.setLoadMore(isLoadMore);
        cupAdapter.setRefresh(isRefresh);
        cupAdapter.setOnItemClickListener(itemListener);
        super.setAdapter(cupAdapter);
    }

    /**
     * 更新headerHeight
     */
    private void updateHeaderHeight(float delta) {

        // Delta is already scaled down by OFFSET_RATIO. For example, a 90 px drag grows the header
        // by 50 px.
        recyclerViewHeader.setVisibleHeight((int) delta
                + recyclerViewHeader.getVisibleHeight());
        // While refreshing, drags still resize the header but leave its state alone; otherwise the
        // state flips between 1 and 0 at the same threshold the release check uses.
        if (isRefresh&&!mPullRefreshing) {
            if (recyclerViewHeader.getVisibleHeight() > mHeaderViewHeight) {
                recyclerViewHeader.setState(1);
            } else {
                recyclerViewHeader.setState(0);
            }
        }
    }

    /**
     * 恢复headerHeight
     */
    private void resetHeaderHeight() {
        int height = recyclerViewHeader.getVisibleHeight();
        if (height == 0) // not visible.
            return;
        // refreshing and header isn't shown fully. do nothing.
        if (mPullRefreshing && height <= mHeaderViewHeight) {
            return;
        }
        int finalHeight = 0; // default: scroll back to dismiss header.
        // is refreshing, just scroll back to show all the header.
        if (mPullRefreshing && height > mHeaderViewHeight) {
            finalHeight = mHeaderViewHeight;
        }
        // Example: refreshing with a 180 px header and mHeaderViewHeight 120 scrolls from 180 by
        // -60 over 400 ms to 120; when not refreshing the target is 0.
        mScrollBack = SCROLLBACK_HEADER;
        mScroller.startScroll(0, height, 0, finalHeight - height,
                SCROLL_DURATION);
        // trigger computeScroll
        postInvalidate();
    }

    @Override
    public void computeScroll() {
        // Each frame writes the Scroller's current Y into either the header height or the footer
        // margin, chosen by mScrollBack, and invalidates again until the scroll finishes. Both
        // resets share one Scroller, so a footer reset started right after a header reset takes
        // over the running animation.
        if (mScroller!=null&&mScroller.computeScrollOffset()) {
            if (mScrollBack == SCROLLBACK_HEADER) {
                recyclerViewHeader.setVisibleHeight(mScroller.getCurrY());
            } else {
                recyclerViewFooter.setBottomMargin(mScroller.getCurrY());
            }
            postInvalidate();
        }
        super.computeScroll();
    }

    /**
     * Does nothing unless a refresh is running; the header shows state 3 or 4 depending on success
     * before it collapses.
     */
    public void stopRefresh(boolean success) {
        if (mPullRefreshing == true) {
            if(success){
                recyclerViewHeader.setState(3);
            }else {
                recyclerViewHeader.setState(4);
            }
            // mPullRefreshing stays true during the 500 ms delay, so that result state is not
            // overwritten by drags and no new refresh can start.
            recyclerViewHeader.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mPullRefreshing = false;
                    resetHeaderHeight();
                }
            }, 500);
        }
    }

    /**
     * Clearing both flags lets drags reach the footer again; the margin is animated to 0.
     */
    public void stopLoadMore() {
        if (mPullLoading == true) {
            mPullLoad = false;
            mPullLoading = false;
            recyclerViewFooter.onStateChanged(ILoadingLayout.State.PULL_TO_REFRESH);
            resetFooterHeight();
        }
    }

    /**
     * Unlike stopLoadMore, this and initNoMoreData ignore and keep the load flags, only setting
     * the footer state and retracting its margin.
     */
    public void mayHasMoreData() {
        LogUtils.tag("ogami").i("mayHasMoreData");
        recyclerViewFooter.onStateChanged(ILoadingLayout.State.PULL_TO_REFRESH);
        resetFooterHeight();
    }

    public void initNoMoreData() {
        recyclerViewFooter.onStateChanged(ILoadingLayout.State.NO_MORE_DATA);
        resetFooterHeight();
    }

    /**
     * Same as stopLoadMore, but the footer is left in the no-more-data state.
     */
    public void noMoreData() {
        if (mPullLoading == true) {
            mPullLoad = false;
            mPullLoading = false;
            recyclerViewFooter.onStateChanged(ILoadingLayout.State.NO_MORE_DATA);
            resetFooterHeight();
        }
    }

    /**
     * 更新footerHeight
     */
    private void updateFooterHeight(float delta) {
        // Delta is positive for an upward drag, because onTouchEvent negates it. Example: margin
        // 40 plus 15 gives 55, over 50, so the footer shows release-to-refresh and mPullLoading
        // becomes true; dragging back to 45 clears both flags.
        int height = recyclerViewFooter.getBottomMargin() + (int) delta;
        if (isLoadMore) {
            if (height > PULL_LOAD_MORE_DELTA) { // height enough to invoke load
                // more.
                recyclerViewFooter.onStateChanged(ILoadingLayout.State.RELEASE_TO_REFRESH);
                mPullLoading = true;
            } else {
                mPullLoading=false;
                mPullLoad = false;
            }
        }
        // setBottomMargin ignores negative values, so the margin never drops below 0.
        recyclerViewFooter.setBottomMargin(height);
    }

    /**
     * Only the margin is animated; the footer state stays as it is.
     */
    private void resetFooterHeight() {
        int bottomMargin = recyclerViewFooter.getBottomMargin();

        if (bottomMargin > 0) {
            mScrollBack = SCROLLBACK_FOOTER;
            mScroller.startScroll(0, bottomMargin, 0, -bottomMargin,
                    SCROLL_DURATION);
            postInvalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Seeds the previous Y for a gesture whose first event here is not ACTION_DOWN, so its
        // first move gives a delta of 0.
        if (mLastY == -1 || mLastY == 0) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                currentTouchEvent = MotionEvent.ACTION_DOWN;
                break;
            case MotionEvent.ACTION_MOVE:
                final float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                currentTouchEvent = MotionEvent.ACTION_MOVE;
                // The header branch needs refresh enabled, no load running, first visible row 0 or
                // 1, and the header already open or the finger moving down. Example: a 36 px
                // downward move grows the header by 20 px.
                if (isRefresh&&!mPullLoad && layoutManager.findFirstVisibleItemPosition() <= 1 && (recyclerViewHeader
                        .getVisibleHeight() > 0 || deltaY > 0)) {
                    // the first item is showing, header has shown or pull
                    // down.
                    updateHeaderHeight(deltaY / OFFSET_RATIO);
                } else if (isLoadMore&&!mPullRefreshing&&!mPullLoad && layoutManager
                        .findLastVisibleItemPosition() == cupAdapter.getItemCount()-1 && (recyclerViewFooter
                        .getBottomMargin() > 0 || deltaY < 0) && adapter.getItemCount() > 0) {
                    // last item, already pulled up or want to pull up.
                    updateFooterHeight(-deltaY / OFFSET_RATIO);
                }
                break;
            case MotionEvent.ACTION_UP:
                currentTouchEvent = MotionEvent.ACTION_UP;
                mLastY = -1; // reset
                // A refresh needs the wrapper's very first row visible and the header pulled past
                // its measured height; setting mPullRefreshing first ensures onRefresh fires once
                // per refresh.
                if (!mPullRefreshing && layoutManager.findFirstVisibleItemPosition()==0) {
                    if(isRefresh&&recyclerViewHeader
                            .getVisibleHeight() > mHeaderViewHeight){
                        mPullRefreshing = true;
                        recyclerViewHeader.setState(2);
                        if (mRecyclerViewListener != null) {
                            mRecyclerViewListener.onRefresh();
                        }
                    }

                }
                // A load needs mPullLoading from the drag, the last row still visible and a margin
                // above 50; mPullLoad is set before the listener runs, so later moves skip both
                // branches.
                if (isLoadMore&&mPullLoading&& layoutManager
                        .findLastVisibleItemPosition()==cupAdapter.getItemCount()-1) {
                    if(recyclerViewFooter
                            .getBottomMargin() > PULL_LOAD_MORE_DELTA){
                        recyclerViewFooter.onStateChanged(ILoadingLayout.State.REFRESHING);
                        mPullLoad = true;
                        startLoadMore();
                    }

                }
                // Both resets always run on release, so the footer margin returns to 0 even while
                // a load is running.
                resetHeaderHeight();
                resetFooterHeight();
                break;
            default:
                break;
        }
        // The event still goes to RecyclerView so ordinary scrolling continues, and its result is
        // returned.
        return super.onTouchEvent(ev);
    }
    /**
     * 自动加载时最后一个可见item的位置
     */
    private int currentLastNum;

    /**
     * Called from the scroll listener. Auto-load needs the last row visible, more items than
     * laid-out children, no load pending, content scrolling forward (dy > 0) and the last touch
     * action being ACTION_UP, as after a fling. It does not check isLoadMore.
     */
    public void onScrollChange(View v, int dx, int dy) {
        if (isAutoLoadMore && layoutManager.getChildCount() > 0 && layoutManager.findLastVisibleItemPosition()
                == cupAdapter.getItemCount()-1 && layoutManager.getItemCount() > layoutManager
                .getChildCount() && !mPullLoading && dy>0 && currentTouchEvent== MotionEvent
                .ACTION_UP) {
            currentLastNum=layoutManager.findLastVisibleItemPosition();
            // mPullLoad as well, as on a pulled load, so a drag cannot clear the load before
            // stopLoadMore or noMoreData ends it.
            mPullLoad = true;
            mPullLoading = true;
            startLoadMore();
        }
        // The scroll listener is told of every scroll, whether or not a load started.
        if (null != scrollerListener) {
            scrollerListener.onRecyclerViewScrollChange(v, dx, dy);
        }
    }

    private void initWithContext(Context context) {
        mScroller = new Scroller(context, new DecelerateInterpolator());

        recyclerViewHeader = new CupRecyclerViewHead(context);
        recyclerViewFooter = new CupRecyclerViewFoot(context);

        mHeaderViewContent = recyclerViewHeader
                .findViewById(R.id.pull_to_refresh_header_content);
        // init header height
        recyclerViewHeader.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        mHeaderViewHeight = mHeaderViewContent.getHeight();
                        getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                });
        // A single-column grid by default; setLayoutManager accepts only GridLayoutManager.
        setLayoutManager(new GridLayoutManager(context,1));
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                onScrollChange(recyclerView, dx, dy);
            }
        });
        observer=new CupAdapterDataObserver();
    }

    int currentDy;
    /**
     * 最近一次触摸事件的动作
     */
    int currentTouchEvent = 1024;

    /**
     * 开始加载更多
     */
    private void startLoadMore() {
        // With no listener set nothing is reported and the footer state is left alone, though
        // callers have already set mPullLoad.
        if (mRecyclerViewListener != null) {
            recyclerViewFooter.onStateChanged(ILoadingLayout.State.REFRESHING);
            mRecyclerViewListener.onLoadMore();
        }
    }

    /**
     * 设置是否可上啦加载
     * @param loadMore
     */
    public void setLoadMore(boolean loadMore) {
        // Disabling hides the footer, but enabling again does not show it.
        isLoadMore = loadMore;
        if(!isLoadMore){
            recyclerViewFooter.hide();
        }
    }
    /**
     * 设置是否可下拉刷新
     */
    public void setRefresh(boolean refresh) {
        isRefresh = refresh;
    }

    /**
     * 设置item点击监听
     */
    public void setOnItemClickListener(OnItemClickListener listener){
        this.itemListener=listener;
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        // Any other layout manager throws ClassCastException here; the touch and scroll code needs
        // its find*VisibleItemPosition methods.
        layoutManager=(GridLayoutManager)layout;
    }

    public interface CupRecyclerViewListener {
        public void onRefresh();
        public void onLoadMore();
    }


    public void setCupRecyclerViewListener(CupRecyclerViewListener mRecyclerViewListener) {
        this.mRecyclerViewListener = mRecyclerViewListener;
    }

    public void setAutoLoadMore(boolean isAutoLoadMore) {
        this.isAutoLoadMore = isAutoLoadMore;
    }

    /**
     * Writes the same field as setCupRecyclerViewListener, so whichever runs last wins.
     */
    public void setLFRecyclerViewListener(CupRecyclerViewListener mRecyclerViewListener) {
        this.mRecyclerViewListener = mRecyclerViewListener;
    }

    public interface CupRecyclerViewScrollChange{
        public void onRecyclerViewScrollChange(View view, int x, int y);
    }

    public void setScrollChangeListener(CupRecyclerViewScrollChange listener){
        this.scrollerListener=listener;
    }

    public void setFootText(String text){
        recyclerViewFooter.getHintView().setText(text);
    }

    public void setNoDataShow(){
        this.isNoDataShow=true;
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        // This runs only after setNoDataShow and once the wrapper exists. The footer is hidden
        // when the wrapper has no more items than getHFCount(), or when load-more is off.
        if( null == recyclerViewFooter || null == cupAdapter || !isNoDataShow){
            return;
        }
        boolean noData;
        // Example: a wrapper count of 2 with getHFCount() of 2 counts as no data and hides the
        // footer.
        if(cupAdapter.getItemCount()<=cupAdapter.getHFCount()){
            noData=true;
        }else {
            noData=false;
        }
        recyclerViewFooter.setNoneDataState(noData);
        if(noData){
            recyclerViewFooter.hide();
        }else {
            recyclerViewFooter.show();
        }
        // With load-more off the footer stays hidden whatever the data.
        if( !isLoadMore){
            recyclerViewFooter.hide();
        }
    }

    /**
     * Forwards each change of the inner adapter to the wrapper, shifting positions by
     * getHeaderViewCount(); with one header view, an insert at inner position 0 is reported at
     * wrapper position 1.
     */
    class CupAdapterDataObserver extends AdapterDataObserver{
        @Override
        public void onChanged() {
            cupAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            cupAdapter.notifyItemRangeChanged(positionStart+cupAdapter.getHeaderViewCount(),itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            cupAdapter.notifyItemRangeChanged(positionStart+cupAdapter.getHeaderViewCount(),itemCount,payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            cupAdapter.notifyItemRangeInserted(positionStart+cupAdapter.getHeaderViewCount(),itemCount);

        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            cupAdapter.notifyItemRangeRemoved(positionStart+cupAdapter.getHeaderViewCount(),itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // itemCount is not passed on; a single move is reported with both positions shifted.
            cupAdapter.notifyItemMoved(fromPosition+cupAdapter.getHeaderViewCount(),toPosition+cupAdapter.getHeaderViewCount());
        }
    }

}
