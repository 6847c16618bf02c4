/*
 * Holds the settings of an alert dialog (title, message, optional code, two button labels, and
 * whether it has one button or none) and moves them through a Parcel. The constructor that takes a
 * Parcel reads the fields in the same order that writeToParcel writes them.
 */
package com.quaroren.base.android.dialog.alert

import android.os.Parcel
import android.os.Parcelable

/**
 *
 * 对话框状态设计
 *
 * */
data class DialogStatus(
    var isSingleBTN: Boolean,
    var title: String?,
    var code: Int?,
    var msg: String?,
    var lefttext: String? = "取消",//左边文本

    var righttext: String? = "确定",//右边文本
    var isNoBTN: Boolean = false//没有按钮

) : Parcelable {

    /**
     * Booleans are sent as ints, and only 1 reads back as true.
     */
    constructor(source: Parcel) : this(
        1 == source.readInt(),
        source.readString(),
        source.readValue(Int::class.java.classLoader) as Int?,
        source.readString(),
        source.readString(),
        source.readString(),
        1 == source.readInt()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (isSingleBTN) 1 else 0)
        dest.writeString(title)
        // writeValue can carry a null code, which writeInt could not, and readValue restores that
        // null.
        dest.writeValue(code)
        dest.writeString(msg)
        dest.writeString(lefttext)
        dest.writeString(righttext)
        dest.writeInt(if (isNoBTN) 1 else 0)
    }

    companion object {
        /**
         * JvmField makes CREATOR a static field, which is where Android looks for it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<DialogStatus> = object : Parcelable.Creator<DialogStatus> {
            override fun createFromParcel(source: Parcel): DialogStatus = DialogStatus(source)
            override fun newArray(size: Int): Array<DialogStatus?> = arrayOfNulls(size)
        }
    }
}
