/*
 * Holds one group's data, its children and the expand flag, which BaseRecyclerViewAdapter reads to
 * count rows and flips on a click.
 */
package com.evtevia.applib.bus.expandablerecyclerview.bean;

import java.util.List;

/**
 * 一个组：组数据(groupData)以及它的子项(childDatas)，isExpand 表示子项是否展开显示
 */
public class GroupItem<T, S> {
    private T groupData;
    private List<S> childDatas;
    private boolean isExpand;

    public GroupItem(T groupData, List<S> childDatas, boolean isExpand) {
        this.groupData = groupData;
        this.childDatas = childDatas;
        this.isExpand = isExpand;
    }

    public T getGroupData() {
        return groupData;
    }

    public List<S> getChildDatas() {
        return childDatas;
    }

    /**
     * False for a null or empty list; the adapter then shows no children and ignores clicks on the
     * group.
     */
    public boolean hasChilds() {
        return childDatas != null && childDatas.size() > 0;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean isExpand) {
        this.isExpand = isExpand;
    }
}
