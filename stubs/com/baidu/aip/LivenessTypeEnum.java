/* Stand-in for the unserved Baidu face SDK: the liveness actions a user can be asked for. */
package com.baidu.aip;

public enum LivenessTypeEnum {
    Eye,
    Mouth,
    HeadUp,
    HeadDown,
    HeadLeft,
    HeadRight,
    HeadLeftOrRight
}
