/*
 * Holds a process-wide debug flag, true until setDebug changes it; isDebug reads it back.
 */
package com.norlatix.common;

/**
 * 项目配置类
 */

public class LwyConfig {

    /**
     * 是否在debug模式
     */
    private static boolean isDebug = true;

    /**
     * 配置Debug模式
     */
    public static final void setDebug(boolean debug) {
        isDebug = debug;
    }

    /**
     * 判断当前是否在Debug模式
     */
    public static boolean isDebug() {
        return isDebug;
    }

}
