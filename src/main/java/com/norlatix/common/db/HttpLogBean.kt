package com.norlatix.common.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 *    desc   : 缓存网络请求错误，时间戳，id
 */
@Entity
data class HttpLogBean (
        @PrimaryKey(autoGenerate = true) val id: Int = 0,
        val message: String,
        val time:Long
)
