/*
 * Room access to HttpLogBean rows. It offers inserts, a bulk delete, and two full-table reads: a
 * blocking list and a LiveData that emits again when the table changes.
 */
package com.norlatix.common.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

/**
 *    desc   : 删除是id为2的的倍数删除
 */
@Dao
interface SysDao {
        @Insert
        fun insertHttpLog(httpLog: HttpLogBean)
        /**
         * Only rows with even ids go. For example, of ids 1 to 4, rows 2 and 4 are deleted and the
         * odd ones stay.
         */
        @Query("DELETE FROM HttpLogBean WHERE id %2 =0")
        fun deleteHttpLog()
        @Query("SELECT * FROM HttpLogBean")
        fun getUploadLog():List<HttpLogBean>
        @Query("SELECT * FROM HttpLogBean")
        fun getHttpLog():LiveData<List<HttpLogBean>>
}
