/*
 * Groups the callbacks for taps and long presses on group and child rows. Each reports the row's
 * indices, its flat position and the tapped View.
 */
package com.evtevia.applib.bus.expandablerecyclerview.listener;

import android.view.View;

public interface OnRecyclerViewListener {

    interface OnItemClickListener {
        void onGroupItemClick(int groupPosition, int flatPosition, View view);

        void onChildItemClick(int groupChildId, int childPosition, int flatPosition, View view);
    }

    interface OnItemLongClickListener {
        void onGroupItemLongClick(int groupPosition, int flatPosition, View view);

        void onChildItemLongClick(int groupChildId, int childPosition, int flatPosition, View view);
    }

}
