/*
 * RecyclerView that shows a separate empty view when its adapter has no more items than a
 * threshold, and by default hides itself at the same time. setAdapter moves one observer from the
 * old adapter to the new one. That observer rechecks on full changes, inserts and removals, and
 * setEmptyView also rechecks at once. Nothing toggles until both an empty view and an adapter are
 * set.
 */
package com.evtevia.applib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.apkfuns.logutils.LogUtils;

public class LwyRecyclerView extends RecyclerView {
    private static final String TAG = "LwyRecyclerView";
    /**
     * An item count at or below this value counts as empty, so the default of 0 treats only a
     * zero-item adapter as empty. Changing the threshold triggers no recheck until the next data
     * change.
     */
    private int EMPTY_THRESHOLD = 0;
    private View mEmptyView;


    private boolean shouldHide = true;

    public LwyRecyclerView(Context context) {
        super(context);
    }

    public LwyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LwyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            LogUtils.tag(TAG).i("onItemRangeInserted" + itemCount);
            checkIfEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkIfEmpty();
        }
    };

    private void checkIfEmpty() {
        if (mEmptyView != null && getAdapter() != null) {
            Log.i(TAG, "COUNT:" + getAdapter().getItemCount());
            final boolean emptyViewVisible =
                    getAdapter().getItemCount() <= EMPTY_THRESHOLD;
            mEmptyView.setVisibility(emptyViewVisible ? VISIBLE : GONE);
            // When shouldHide is false, the list keeps whatever visibility it already had.
            if (shouldHide) {
                LwyRecyclerView.this.setVisibility(emptyViewVisible ? GONE : VISIBLE);
            }
        }
    }

    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
        checkIfEmpty();
    }

    public void setEmptyThreshold(int emptyThreshold) {
        EMPTY_THRESHOLD = emptyThreshold;
    }

    public void setRecyclerViewNeedHide(boolean shouldHide) {
        this.shouldHide = shouldHide;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Unregistering from the old adapter before the swap stops its later changes from toggling
        // the empty view for the new list.
        final Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        checkIfEmpty();
    }
}
