package com.evtevia.applib.bus.expandablerecyclerview.bean;

/**
 * ================================================
 * 各自实现必要的数据结构，尽量减少本机制对原数据结构的入侵
 * 实体模型需要继承此类，再进行扩展
 * <p>
 * BaseItem是一个条目，一个条目需要告诉本机制它是否是主条目
 * ================================================
 */
public abstract class BaseItem {
    // 返回该条目是否为主条目
    public abstract boolean isParent();
}
