/*
 * Wraps one group value and its child list in a GroupItem so an expandable list can handle each
 * group as a unit. The typed accessors cast GroupItem's untyped contents back to T and S.
 */
package com.evtevia.applib.bus.expandablerecyclerview.bean;

import java.util.List;

/**
 * ================================================
 * 各自实现必要的数据结构，尽量减少本机制对原数据结构的入侵
 * <p>
 * 以组(GroupItem)的形式管理，而GroupItem包含Group数据(parentItem)以及childs(sub-item list)
 * ================================================
 */
public class RecyclerViewData<T, S> {
    private GroupItem groupItem;// 组

    public RecyclerViewData(T groupData, List<S> childDatas, boolean isExpand) {
        groupItem = new GroupItem<>(groupData, childDatas, isExpand);
    }

    public RecyclerViewData(T groupData, List<S> childDatas) {
        // The two-argument constructor always starts the group collapsed.
        groupItem = new GroupItem<>(groupData, childDatas, false);
    }

    public GroupItem getGroupItem() {
        return groupItem;
    }

    public void setGroupItem(GroupItem groupItem) {
        this.groupItem = groupItem;
    }

    /**
     * 获取父项数据
     */
    public T getGroupData() {
        return (T) groupItem.getGroupData();
    }

    /**
     * 移除子项
     *
     * @param position 位置
     */
    public void removeChild(int position) {
        if (groupItem != null) {
            // Removal does nothing when there is no GroupItem or it reports no children; otherwise
            // the position must be within the child list.
            if (groupItem.hasChilds()) {
                groupItem.getChildDatas().remove(position);
            }
        }
    }

    /**
     * Unlike removeChild, this makes no null or emptiness check, so the position must be valid.
     */
    public S getChild(int position) {
        List<S> childDatas = groupItem.getChildDatas();
        return (S) childDatas.get(position);
    }

}
