/*
 * Opens the app's SQLite database through one shared helper. setupDataBase creates that helper
 * eagerly from a caller's context, and getInstance creates it lazily from the application context.
 * When the database file is first created, the platform calls onCreate, which builds the table
 * defined in DbDefine.
 */
package com.evtevia.applib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.apkfuns.logutils.LogUtils;
import com.norlatix.common.LwyContext;

public class LwyDbHelper extends SQLiteOpenHelper {
    private static final String TAG = "LwyDbHelper";
    private static LwyDbHelper mDbHelper;


    public LwyDbHelper(Context context, String name, int version) {
        this(context, name, null, version);
    }

    public LwyDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                       int version) {
        super(context, name, factory, version);
    }

    /**
     * Replaces any existing instance without checking, so code that already holds a helper from
     * getInstance keeps a different object.
     */
    public static void setupDataBase(Context context) {
        LogUtils.tag(TAG).i("setupDataBase");
        mDbHelper = new LwyDbHelper(context, DbDefine.DB_NAME, DbDefine.DB_VERSION);
    }

    /**
     * The outer check skips the lock once the helper exists; the inner check stops two threads
     * that both saw null from each creating a helper.
     */
    public static LwyDbHelper getInstance() {
        if (mDbHelper == null) {
            synchronized (LwyDbHelper.class) {
                if (mDbHelper == null) {
                    mDbHelper = new LwyDbHelper(LwyContext.getAppContext(), DbDefine.DB_NAME, DbDefine.DB_VERSION);
                }
            }
        }
        return mDbHelper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtils.tag(TAG).i("onCreate");
        // Runs only when the database file is first created, so an existing database never passes
        // through this statement again.
        db.execSQL(DbDefine.SQL_CREATE_TABLE_BUS_SEARCH_HISTORY);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
