package com.quaroren.base.widget.recyclerview;

/**
 * Click on an item of a CupRecyclerView; position counts the inner adapter's items only.
 */
public interface OnItemClickListener {
    void onClick(int position);
}
