/*
 * Sets up and removes LitePal databases. initDB and initDForeDB have the same body: LitePal is
 * initialized with the app context, a LitePalDB is built from the name, version and model class
 * names, and it is made the active database. deleteDB removes a database by name and logs any
 * failure under the "ogami" tag instead of throwing.
 */
package com.quaroren.base.helper.extended

import com.apkfuns.logutils.LogUtils
import com.norlatix.common.LwyContext
import org.litepal.LitePal
import org.litepal.LitePalDB

fun initDB(dbName: String, dbVersion: Int, tableList: Array<String>) {
    /**
     * 申明使用数据库
     */
    LitePal.initialize(LwyContext.getAppContext())
    val db = LitePalDB(dbName, dbVersion)
    // Each entry is registered as a mapped model class before LitePal.use, so the database switch
    // sees the full table list.
    tableList.forEach {
        db.addClassName(it)
    }
    LitePal.use(db)
}

fun initDForeDB(dbName: String, dbVersion: Int, tableList: Array<String>) {
    /**
     * 申明使用数据库
     */
    LitePal.initialize(LwyContext.getAppContext())
    val db = LitePalDB(dbName, dbVersion)
    tableList.forEach {
        db.addClassName(it)
    }
    LitePal.use(db)
}

fun deleteDB(dbName:String){
    try {
        LitePal.deleteDatabase(dbName)
    }
    catch (e:Exception){
        LogUtils.tag("ogami").d(e)
    }
}
