/*
 * Writes and reads rows of the progress table. insert and deleteProgress run at once, each in its
 * own transaction. getAll and getProgress put off their query until subscription through
 * Single.fromCallable, and both share __queryProgresses for mapping rows. getProgress turns an
 * empty result into EmptyResultSetException, so its Single ends with either one Progress or an
 * error.
 */
package pl.melmeno.progressapp.data.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EmptyResultSetException;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Single;
import pl.melmeno.progressapp.data.model.db.Progress;

/**
 * ProgressDao over the progress table. Methods that return Single run their query on each
 * subscription.
 */
public class ProgressDao_Impl implements ProgressDao {
  /**
   * Every statement and query in this class goes through this database.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Progress> __insertionAdapterOfProgress;

  private final SharedSQLiteStatement __preparedStmtOfDeleteProgress;

  public ProgressDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // REPLACE, as ProgressDao.insert declares: a row with the same id is deleted first.
    this.__insertionAdapterOfProgress = new EntityInsertionAdapter<Progress>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `progress`(`id`,`name`,`maxValue`,`color`,`background_color`,`style`,`timestamp`,`type`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Progress value) {
        // A null id binds NULL. A null name also binds NULL, because bindString cannot take null.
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
        // Positions 3 to 8 follow the column list in createQuery: maxValue, color,
        // background_color, style, timestamp, type.
        stmt.bindLong(3, value.getMaxValue());
        stmt.bindLong(4, value.getColor());
        stmt.bindLong(5, value.getBackgroundColor());
        stmt.bindLong(6, value.getStyle());
        stmt.bindLong(7, value.getTimestamp());
        stmt.bindLong(8, value.getType());
      }
    };
    this.__preparedStmtOfDeleteProgress = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM progress WHERE id = ?";
      }
    };
  }

  @Override
  public long insert(Progress progress) {
    __db.beginTransaction();
    try {
      // With REPLACE, the id returned is that of the row just written, whether it is new or has
      // replaced an existing one.
      long _result = __insertionAdapterOfProgress.insertAndReturnId(progress);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteProgress(int progressId) {
    // Returns the number of progress rows deleted, 0 for an unknown id. This statement touches
    // only the progress table.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteProgress.acquire();
    __db.beginTransaction();
    try {
      _stmt.bindLong(1, progressId);
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteProgress.release(_stmt);
    }
  }

  @Override
  public Single<List<Progress>> getAll() {
    return Single.fromCallable(new Callable<List<Progress>>() {
      @Override
      public List<Progress> call() throws Exception {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM progress", 0);
        return __queryProgresses(_statement);
      }
    });
  }

  @Override
  public Single<Progress> getProgress(final int progressId) {
    return Single.fromCallable(new Callable<Progress>() {
      @Override
      public Progress call() throws Exception {
        // The SQL is read before __queryProgresses runs, because that call releases the statement,
        // which must not be used afterwards.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM progress WHERE id = ?", 1);
        _statement.bindLong(1, progressId);
        final String _sql = _statement.getSql();
        final List<Progress> _rows = __queryProgresses(_statement);
        // For example, an id with no row gives an empty list, and the Single fails instead of
        // emitting null.
        if (_rows.isEmpty()) {
          throw new EmptyResultSetException("Query returned empty result set: " + _sql);
        }
        return _rows.get(0);
      }
    });
  }

  /**
   * Runs a query over whole progress rows and releases the statement.
   */
  private List<Progress> __queryProgresses(RoomSQLiteQuery _statement) {
    final Cursor _cursor = __db.query(_statement);
    try {
      // Each column index is looked up once before the loop, and getColumnIndexOrThrow fails if a
      // column is absent.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfMaxValue = _cursor.getColumnIndexOrThrow("maxValue");
      final int _cursorIndexOfColor = _cursor.getColumnIndexOrThrow("color");
      final int _cursorIndexOfBackgroundColor = _cursor.getColumnIndexOrThrow("background_color");
      final int _cursorIndexOfStyle = _cursor.getColumnIndexOrThrow("style");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final List<Progress> _result = new ArrayList<Progress>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // The Progress constructor order is name, maxValue, color, backgroundColor, style,
        // timestamp, type. The id is set afterwards, and stays null when the column is NULL.
        final Progress _item = new Progress(_cursor.getString(_cursorIndexOfName),
            _cursor.getInt(_cursorIndexOfMaxValue), _cursor.getInt(_cursorIndexOfColor),
            _cursor.getInt(_cursorIndexOfBackgroundColor), _cursor.getInt(_cursorIndexOfStyle),
            _cursor.getLong(_cursorIndexOfTimestamp), _cursor.getInt(_cursorIndexOfType));
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.setId(null);
        } else {
          _item.setId(_cursor.getInt(_cursorIndexOfId));
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
