package com.quaroren.base.widget.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaroren.base.R;

/**
 * Pull-down header of CupRecyclerView. Its visible height follows the finger; states: 0 normal,
 * 1 release to refresh, 2 refreshing, 3 refresh succeeded, 4 refresh failed.
 */
public class CupRecyclerViewHead extends LinearLayout {
    private final LinearLayout mContainer;
    private final View mProgressBar;
    private final TextView mHintView;

    public CupRecyclerViewHead(Context context) {
        super(context);
        mContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, null);
        // The header starts collapsed.
        addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        mProgressBar = findViewById(R.id.pull_to_refresh_header_progressbar);
        mHintView = findViewById(R.id.pull_to_refresh_header_hint_textview);
        setState(0);
    }

    public void setState(int state) {
        mProgressBar.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
        switch (state) {
            case 1:
                mHintView.setText(R.string.pull_to_refresh_header_hint_ready);
                break;
            case 2:
                mHintView.setText(R.string.pull_to_refresh_header_hint_loading);
                break;
            case 3:
                mHintView.setText(R.string.pull_to_refresh_header_hint_success);
                break;
            case 4:
                mHintView.setText(R.string.pull_to_refresh_header_hint_fail);
                break;
            default:
                mHintView.setText(R.string.pull_to_refresh_header_hint_normal);
                break;
        }
    }

    public void setVisibleHeight(int height) {
        LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
        lp.height = Math.max(height, 0);
        mContainer.setLayoutParams(lp);
    }

    public int getVisibleHeight() {
        return mContainer.getLayoutParams().height;
    }
}
