/*
 * Collects POS and handheld device model names as string constants.
 */
package com.quaroren.base.constant

/**
 * 汇总pos 手持机 设备型号 主板型号
 */
object DeviceModel {
    const val T1MINI = "T1mini"

    /**
     * Most SUNMI-prefixed names drop that prefix in their values, e.g. SUNMIV2S is "V2s", while
     * SUNMI itself keeps it.
     */
    const val SUNMIV2 = "V2"
    const val SUNMIV2S = "V2s"
    const val SUNMIV2SB12 = "V2sB12"
    const val SUNMIV2PRO = "V2_PRO"
    const val SUNMIT2 = "T2"
    const val T2LITE = "T2lite"
    const val SUNMIL2 = "L2"
    const val SUNMIP1_4G = "P1_4G"
    const val SUNMID2d = "D2_d"
    const val SUNMID2mini = "D2mini"
    const val SUNMI = "SUNMI"
    const val ALPS = "alps"


}
