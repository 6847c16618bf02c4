/*
 * A ListView that keeps its own item list and adapter: callers add items with addItem, then call
 * update to attach the adapter, and each row shows an item's toString() text.
 */
package com.norlatix.common.test;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class SimpleListView <T> extends ListView {

    ArrayList<T> mItemList = new ArrayList<T>();
    SimpleAdapter mAdapter = new SimpleAdapter();

    public SimpleListView(Context context) {
        super(context);
    }

    public void addItem(T item){
        mItemList.add(item);
    }

    public T getItem(int i){
        return mItemList.get(i);
    }

    /**
     * Setting the same adapter again makes the list re-read the items, so items from addItem
     * appear only after update.
     */
    public void update(){
        setAdapter(mAdapter);
    }

    class SimpleAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return mItemList.size();
        }

        @Override
        public Object getItem(int position) {
            return mItemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new row is built on every call and convertView is ignored; the height of 40 is in
            // pixels.
            TextView tv = new TextView(getContext());
            tv.setText(mItemList.get(position).toString());
            tv.setHeight(40);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            return tv;
        }
    }
}
