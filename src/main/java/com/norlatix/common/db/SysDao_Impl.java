/*
 * Implements SysDao for the HttpLogBean log table. One insertion adapter and one shared delete
 * statement are built in the constructor and reused, each write runs in its own transaction, and
 * both queries map rows through readHttpLogs. getUploadLog reads once on the calling thread, while
 * getHttpLog returns LiveData that re-runs the same query whenever the table is invalidated.
 */
package com.norlatix.common.db;

import android.database.Cursor;
import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import java.lang.Exception;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SysDao_Impl implements SysDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<HttpLogBean> __insertionAdapterOfHttpLogBean;

  private final SharedSQLiteStatement __preparedStmtOfDeleteHttpLog;

  public SysDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHttpLogBean = new EntityInsertionAdapter<HttpLogBean>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so SQLite assigns the next autoincrement id. A
        // non-zero id such as 7 is inserted as is, and OR ABORT fails the insert if row 7 already
        // exists.
        return "INSERT OR ABORT INTO `HttpLogBean` (`id`,`message`,`time`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HttpLogBean value) {
        stmt.bindLong(1, value.getId());
        // A null message is bound as NULL, but the table declares message NOT NULL, so that insert
        // fails with a constraint error.
        if (value.getMessage() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getMessage());
        }
        stmt.bindLong(3, value.getTime());
      }
    };
    this.__preparedStmtOfDeleteHttpLog = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes only rows whose id is even; with ids 1 to 5, rows 2 and 4 go.
        final String _query = "DELETE FROM HttpLogBean WHERE id %2 =0";
        return _query;
      }
    };
  }

  @Override
  public void insertHttpLog(final HttpLogBean httpLog) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the row
      // back.
      __insertionAdapterOfHttpLogBean.insert(httpLog);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteHttpLog() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired once per call and released in finally, so the next call can
    // reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteHttpLog.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteHttpLog.release(_stmt);
    }
  }

  @Override
  public List<HttpLogBean> getUploadLog() {
    final String _sql = "SELECT * FROM HttpLogBean";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs on the calling thread; the cursor and the pooled query are released in finally even
    // when reading fails.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return readHttpLogs(_cursor);
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<HttpLogBean>> getHttpLog() {
    final String _sql = "SELECT * FROM HttpLogBean";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // While observed, the tracker re-runs the callable on a background thread after each change to
    // HttpLogBean, for example after insertHttpLog or deleteHttpLog.
    return __db.getInvalidationTracker().createLiveData(new String[]{"HttpLogBean"}, false, new Callable<List<HttpLogBean>>() {
      @Override
      public List<HttpLogBean> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return readHttpLogs(_cursor);
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The query object lives as long as the callable, since every re-run needs it.
        _statement.release();
      }
    });
  }

  /** The rows of a HttpLogBean query, in the cursor's order. */
  private static List<HttpLogBean> readHttpLogs(final Cursor _cursor) {
    // Column indexes are looked up by name once; a missing column throws before any row is read.
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
    final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
    final List<HttpLogBean> _result = new ArrayList<HttpLogBean>(_cursor.getCount());
    while(_cursor.moveToNext()) {
      final HttpLogBean _item;
      final int _tmpId;
      _tmpId = _cursor.getInt(_cursorIndexOfId);
      final String _tmpMessage;
      _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
      final long _tmpTime;
      _tmpTime = _cursor.getLong(_cursorIndexOfTime);
      _item = new HttpLogBean(_tmpId,_tmpMessage,_tmpTime);
      _result.add(_item);
    }
    return _result;
  }
}
