/*
 * Room database holding the HttpLogBean table, shared as one process-wide instance through
 * getInstance, with sysDao as the entry point for queries.
 */
package com.norlatix.common.db

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase

import com.apkfuns.logutils.LogUtils

/**
 *    desc   : 错误日志的存储
 */
@Database(entities = [HttpLogBean::class], version = 1)
abstract class SysDatabase : RoomDatabase() {
    companion object {
        val TAG = "SysDatabase"
        @Volatile
        private var instance: SysDatabase? = null
        /**
         * The volatile read skips locking once built. The second check inside synchronized stops
         * two threads from both building. A context is needed only on the first call, and passing
         * null there throws through !!.
         */
        fun getInstance(context: Context?): SysDatabase {
            return instance ?: synchronized(this) {
                instance ?: buildDatabase(context!!).also { instance = it }
            }
        }

        private fun buildDatabase(context: Context): SysDatabase {
            return Room.databaseBuilder(
                context,
                SysDatabase::class.java,
                "SysDatabase"
            )
                .addCallback(object : RoomDatabase.Callback() {
                    // Runs only when the database file is first created, not on later opens.
                    override fun onCreate(db: SupportSQLiteDatabase) {
                        super.onCreate(db)
                        LogUtils.tag(TAG).i("onCreate")
                    }
                })
                .fallbackToDestructiveMigration()
                .build()
        }
    }
    abstract fun sysDao(): SysDao

}
