/*
 * Three named device kinds, each marked by its own comment.
 */
package com.quaroren.base.helper.extended

enum class YDDevicesUtilsType {
    //小门卫备案码
    XiaoMenWei,

    //天波人脸识别摄像头设备码
    TianBo,

    //月白丽人脸识别摄像头设备码
    YueBaiLi
}
