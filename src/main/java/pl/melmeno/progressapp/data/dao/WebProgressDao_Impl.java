/*
 * Writes and reads the WebProgress table. addWebProgress, deleteWebProgress and
 * deleteWebProgresses run at once, each in its own transaction. getWithProgress puts off its query
 * until subscription, and joins WebEntity to find the web progresses linked to one progress.
 * Deleting a single id reuses a shared statement, while deleting a list builds its SQL on each
 * call because the number of placeholders varies.
 */
package pl.melmeno.progressapp.data.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.arch.persistence.room.util.StringUtil;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Single;
import pl.melmeno.progressapp.data.model.db.WebProgress;

/**
 * WebProgressDao over the WebProgress table. Methods that return Single run their query on each
 * subscription.
 */
public class WebProgressDao_Impl implements WebProgressDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<WebProgress> __insertionAdapterOfWebProgress;

  private final SharedSQLiteStatement __preparedStmtOfDeleteWebProgress;

  public WebProgressDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // A null id or a null name binds NULL. color always binds as a long at position 3.
    this.__insertionAdapterOfWebProgress = new EntityInsertionAdapter<WebProgress>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `WebProgress`(`id`,`name`,`color`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WebProgress value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        stmt.bindLong(3, value.getColor());
      }
    };
    this.__preparedStmtOfDeleteWebProgress = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM WebProgress WHERE id = ?";
      }
    };
  }

  @Override
  public long addWebProgress(WebProgress webProgress) {
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfWebProgress.insertAndReturnId(webProgress);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteWebProgress(long webProgressId) {
    // Returns the number of rows deleted, 0 for an unknown id. The shared statement is released in
    // finally after the transaction ends.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteWebProgress.acquire();
    __db.beginTransaction();
    try {
      _stmt.bindLong(1, webProgressId);
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteWebProgress.release(_stmt);
    }
  }

  @Override
  public int deleteWebProgresses(List<Long> progressIds) {
    // One placeholder for each id in the list.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // For example, ids [4, 9] give "DELETE FROM WebProgress WHERE id IN (?,?)" with 4 bound at 1
    // and 9 at 2. compileStatement makes a new statement on each call rather than taking one from
    // a SharedSQLiteStatement.
    _stringBuilder.append("DELETE FROM WebProgress WHERE id IN (");
    StringUtil.appendPlaceholders(_stringBuilder, progressIds.size());
    _stringBuilder.append(")");
    final SupportSQLiteStatement _stmt = __db.compileStatement(_stringBuilder.toString());
    int _argIndex = 1;
    for (Long _item : progressIds) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    // The arguments are bound before the transaction begins, so only the execution runs inside it.
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Single<List<WebProgress>> getWithProgress(final int progressId) {
    return Single.fromCallable(new Callable<List<WebProgress>>() {
      @Override
      public List<WebProgress> call() throws Exception {
        // The join is not grouped, so a web progress linked to the progress by two WebEntity rows
        // appears twice in the list.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM WebProgress wp JOIN WebEntity we ON wp.id=we.web_progress_id WHERE we.progress_id = ?", 1);
        _statement.bindLong(1, progressId);
        final Cursor _cursor = __db.query(_statement);
        try {
          // Both tables have an id column. The cursor's lookup by name gives the last one, which is
          // WebEntity's, so WebProgress's id is taken as the first column named id: SELECT * lists
          // wp's columns before we's.
          final int _cursorIndexOfId = Arrays.asList(_cursor.getColumnNames()).indexOf("id");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfColor = _cursor.getColumnIndexOrThrow("color");
          final List<WebProgress> _result = new ArrayList<WebProgress>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final WebProgress _item = new WebProgress(_cursor.getString(_cursorIndexOfName),
                _cursor.getInt(_cursorIndexOfColor));
            if (_cursor.isNull(_cursorIndexOfId)) {
              _item.setId(null);
            } else {
              // The id is read as a long here.
              _item.setId(_cursor.getLong(_cursorIndexOfId));
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    });
  }
}
