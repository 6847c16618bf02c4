/*
 * Base holder for every row of the expandable list.
 */
package com.evtevia.applib.bus.expandablerecyclerview.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 头部、组、子项共用的 ViewHolder；子类给出三种条目布局的根视图 id
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView, int viewType) {
        super(itemView);
    }

    public abstract int getHeaderViewResId();

    public abstract int getChildViewResId();

    /**
     * The adapter sends group-row clicks to the view with this id, or to the whole row if no such
     * view is found.
     */
    public abstract int getGroupViewResId();
}
