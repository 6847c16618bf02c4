/*
 * Footer view for CupRecyclerView: it inflates pull_to_load_footer, keeps its content, progress
 * bar and hint views, and maps each ILoadingLayout.State to their visibility and text. The pulled
 * distance is stored as the content view's bottom margin, which CupRecyclerView reads, grows while
 * dragging and animates back to 0. hide and show toggle only the content view, so the outer layout
 * stays in the list.
 */
package com.quaroren.base.widget.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaroren.base.R;
import com.quaroren.base.widget.pulltorefresh.ILoadingLayout;

public class CupRecyclerViewFoot extends LinearLayout {

    private Context mContext;
    private View mContentView;
    private View mProgressBar;
    private TextView mHintView;

    /**
     * Last state passed to onStateChanged; initView sets it to PULL_TO_REFRESH, so it is never
     * null after construction.
     */
    private ILoadingLayout.State mState;
    public CupRecyclerViewFoot(Context context) {
        super(context);
        initView(context);

    }

    public CupRecyclerViewFoot(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);

    }

    public CupRecyclerViewFoot(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);

    }

    private void initView(Context context) {
        mContext = context;
        // The layout is inflated without a parent, so its layout params are set explicitly after
        // adding it.
        LinearLayout moreView = (LinearLayout) LayoutInflater.from(mContext).inflate(
                R.layout.pull_to_load_footer, null);
        addView(moreView);
        moreView.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mContentView = moreView.findViewById(R.id.pull_to_load_footer_content);
        mProgressBar = moreView.findViewById(R.id.pull_to_load_footer_progressbar);
        mHintView = moreView.findViewById(R.id.pull_to_load_footer_hint_textview);
        onStateChanged(ILoadingLayout.State.PULL_TO_REFRESH);
    }

    public ILoadingLayout.State getState() {
        return mState;
    }

    /**
     * 根据状态修改View
     */
    protected void onStateChanged(ILoadingLayout.State state) {
        mState = state;
        // The hint is hidden first and every branch except RESET shows it again, so RESET leaves
        // it invisible; RELEASE_TO_REFRESH leaves the progress bar as it was.
        mHintView.setVisibility(View.INVISIBLE);
        switch (state) {
            case RESET:
                onReset();
                break;
            case RELEASE_TO_REFRESH:
                onReleaseToRefresh();
                break;
            case PULL_TO_REFRESH:
                onPullToRefresh();
                break;
            case REFRESHING:
                onRefreshing();
                break;
            case NO_MORE_DATA:
                onNoMoreData();
                break;
            default:
                break;
        }

    }

    protected void onReset() {
        mHintView.setText(R.string.pull_to_refresh_header_hint_loading);

    }

    protected void onPullToRefresh() {
        mHintView.setVisibility(View.VISIBLE);
        mHintView.setText(R.string.pull_to_refresh_header_hint_normal2);
        mProgressBar.setVisibility(View.GONE);
    }

    protected void onReleaseToRefresh() {
        mHintView.setVisibility(View.VISIBLE);
        mHintView.setText(R.string.pull_to_refresh_header_hint_ready);
    }

    protected void onRefreshing() {
        mProgressBar.setVisibility(View.VISIBLE);
        mHintView.setVisibility(View.VISIBLE);
        mHintView.setText(R.string.pull_to_refresh_header_hint_loading);
    }

    protected void onNoMoreData() {
        mHintView.setVisibility(View.VISIBLE);
        mHintView.setText(R.string.pushmsg_center_no_more_msg);
        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * 设置底部边距
     */
    public void setBottomMargin(int height) {
        // Negative heights are ignored, so the margin keeps its last value and is never negative.
        if (height < 0){
            return;
        }
        LayoutParams lp = (LayoutParams)mContentView.getLayoutParams();
        lp.bottomMargin = height;
        mContentView.setLayoutParams(lp);
    }

    /**
     * 获取底部边距
     */
    public int getBottomMargin() {
        LayoutParams lp = (LayoutParams)mContentView.getLayoutParams();
        return lp.bottomMargin;
    }


    /**
     * 正常状态
     */
    public void normal() {
        mHintView.setVisibility(View.VISIBLE);
    }

    /**
     * 加载中
     */
    public void loading() {
        mHintView.setVisibility(View.GONE);
    }

    /**
     * 隐藏
     */
    public void hide() {
        mContentView.setVisibility(View.GONE);
    }

    /**
     * 显示
     */
    public void show() {
        mContentView.setVisibility(View.VISIBLE);
    }

    public void setNoneDataState(boolean isNone){
    }

    public TextView getHintView() {
        return mHintView;
    }
}
