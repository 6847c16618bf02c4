/*
 * Checks that initDB creates a SQLite file named after its first argument plus .db, with a table
 * for each listed class, and that deleteDB removes that file.
 */
package com.quaroren.base.helper.extended

import android.database.sqlite.SQLiteDatabase
import com.evtevia.quaroren.AppHost
import com.norlatix.common.LwyContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

class DBExtendTest : AppHost() {
    class MealCard { var cardId: String? = null; var balance = 0.0 }

    @Test
    fun declaresTheDatabaseWithATablePerClassThenDeletesIt() {
        LwyContext.init(app)
        initDB("devices2", 1, arrayOf(MealCard::class.java.name))
        val file = app.getDatabasePath("devices2.db")
        val columns = SQLiteDatabase.openDatabase(file.path, null, SQLiteDatabase.OPEN_READONLY).use { db ->
            db.rawQuery("PRAGMA table_info(MealCard)", null).use { c -> generateSequence { if (c.moveToNext()) c.getString(1) else null }.toList() }
        }
        // Column names are at index 1 of each table_info row; id comes first, then the fields in
        // the order MealCard declares them.
        assertEquals(listOf("id", "cardId", "balance"), columns)
        deleteDB("devices2")
        assertFalse(file.exists())
    }
}
