/*
 * Item decoration that leaves a gap of a fixed pixel size above every item and below the last one.
 * It fills the gap above every item except the first with a solid color. getItemOffsets reserves
 * the space and onDraw paints it using the same size.
 */
package com.evtevia.applib.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.apkfuns.logutils.LogUtils;

public class RecycleViewItemDecoration extends RecyclerView.ItemDecoration {

    private int mSize;
    private Paint mPaint;
    private int mColor;

    public RecycleViewItemDecoration(int size) {
        // Color 0 is fully transparent, so this constructor gives gaps with no visible divider.
        this(size, 0);
    }

    public RecycleViewItemDecoration(int size, int color) {
        this.setSize(size);
        this.setColor(color);
    }

    public void setSize(int size) {
        this.mSize = size;
    }

    public void setColor(int color) {
        mColor = color;
        mPaint = new Paint();
        mPaint.setColor(mColor);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        LogUtils.tag("RecycleViewItemDecoration").i("size=" + mSize);
        outRect.top = mSize;
        // This needs an attached adapter; only the final item gets the extra bottom gap, for
        // example index 9 of 10.
        if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
            outRect.bottom = mSize;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(view) != 0) {
                float left = parent.getPaddingLeft();
                // The rectangle spans the padded width and the mSize pixels directly above the
                // item, which is the space reserved by getItemOffsets.
                float top = view.getTop() - mSize;
                float bottom = view.getTop();
                float right = parent.getWidth() - parent.getPaddingRight();
                c.drawRect(left, top, right, bottom, mPaint);
            }
        }
    }
}
