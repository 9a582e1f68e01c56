/*
 * Stores and reads rows of the entry table through a RoomDatabase. insert, deleteEntries and
 * deleteEntry run at once on the caller's thread, each inside its own transaction. getAll,
 * getEntries and countProgress are wrapped in Single.fromCallable, so the database is touched only
 * when the Single is subscribed. getAll and getEntries both hand their query to __queryEntries,
 * which maps each cursor row to an Entry and releases the query. countProgress reads one aggregate
 * column instead.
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
import pl.melmeno.progressapp.data.model.db.Entry;

/**
 * EntryDao over the entry table. Methods that return Single run their query on each subscription.
 */
public class EntryDao_Impl implements EntryDao {
  /**
   * Every statement and query in this class goes through this database, and the constructor binds
   * the insertion adapter and both shared statements to it.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Entry> __insertionAdapterOfEntry;

  private final SharedSQLiteStatement __preparedStmtOfDeleteEntries;

  private final SharedSQLiteStatement __preparedStmtOfDeleteEntry;

  public EntryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // bind must fill the four placeholders in the same order as the column list in createQuery:
    // id, count, date, progressId. INSERT OR ABORT makes a constraint clash, such as an id already
    // in the table, throw instead of overwriting the row.
    this.__insertionAdapterOfEntry = new EntityInsertionAdapter<Entry>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `entry`(`id`,`count`,`date`,`progressId`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Entry value) {
        // A null id lets SQLite assign the next one.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        stmt.bindLong(2, value.getCount());
        stmt.bindLong(3, value.getDate());
        stmt.bindLong(4, value.getProgressId());
      }
    };
    // Both delete statements are compiled once and reused, so each acquire below is paired with a
    // release.
    this.__preparedStmtOfDeleteEntries = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM entry WHERE progressId = ?";
      }
    };
    this.__preparedStmtOfDeleteEntry = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM entry WHERE id = ?";
      }
    };
  }

  @Override
  public long insert(Entry entry) {
    // insertAndReturnId gives the new row's id. The transaction commits only if
    // setTransactionSuccessful is reached, so an exception from the insert makes endTransaction
    // roll it back.
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfEntry.insertAndReturnId(entry);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteEntries(int progressId) {
    // Returns how many rows were deleted, for example 3 for a progress with three entries and 0
    // for one with none. The statement is acquired before the transaction and released in finally
    // after endTransaction, so it goes back to the shared statement even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteEntries.acquire();
    __db.beginTransaction();
    try {
      _stmt.bindLong(1, progressId);
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteEntries.release(_stmt);
    }
  }

  @Override
  public int deleteEntry(long id) {
    // Uses the same pattern as deleteEntries but keys on the row id, and returns 0 when no row has
    // that id.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteEntry.acquire();
    __db.beginTransaction();
    try {
      _stmt.bindLong(1, id);
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteEntry.release(_stmt);
    }
  }

  @Override
  public Single<List<Entry>> getAll() {
    // The query is acquired inside call rather than outside it, so each subscription gets its own
    // statement, which __queryEntries releases.
    return Single.fromCallable(new Callable<List<Entry>>() {
      @Override
      public List<Entry> call() throws Exception {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM entry", 0);
        return __queryEntries(_statement);
      }
    });
  }

  @Override
  public Single<Integer> countProgress(final int progressId) {
    return Single.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // For example, entries with counts 2 and 3 under progress 5 emit 5. A progress with no
        // entries makes the Single fail with EmptyResultSetException instead of emitting 0.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT SUM(count) FROM entry WHERE progressId = ?", 1);
        _statement.bindLong(1, progressId);
        final Cursor _cursor = __db.query(_statement);
        try {
          final Integer _result;
          // SUM always yields one row, so the isNull test is what catches the empty case.
          if (_cursor.moveToFirst() && !_cursor.isNull(0)) {
            _result = _cursor.getInt(0);
          } else {
            _result = null;
          }
          // SUM over no rows is NULL, and a Single cannot carry null.
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          // The cursor is closed and then the query released in finally, so the pooled query is
          // returned even when reading fails.
          _cursor.close();
          _statement.release();
        }
      }
    });
  }

  @Override
  public Single<List<Entry>> getEntries(final int progressId) {
    return Single.fromCallable(new Callable<List<Entry>>() {
      @Override
      public List<Entry> call() throws Exception {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM entry WHERE progressId = ?", 1);
        _statement.bindLong(1, progressId);
        return __queryEntries(_statement);
      }
    });
  }

  /**
   * Runs a query over whole entry rows and releases the statement.
   */
  private List<Entry> __queryEntries(RoomSQLiteQuery _statement) {
    final Cursor _cursor = __db.query(_statement);
    try {
      // Each column index is looked up once before the loop, and getColumnIndexOrThrow fails if
      // the query did not select that column.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfCount = _cursor.getColumnIndexOrThrow("count");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final int _cursorIndexOfProgressId = _cursor.getColumnIndexOrThrow("progressId");
      final List<Entry> _result = new ArrayList<Entry>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // The Entry constructor takes count, date and progressId in that order. The id is set
        // afterwards, and stays null when the column is NULL.
        final Entry _item = new Entry(_cursor.getInt(_cursorIndexOfCount),
            _cursor.getLong(_cursorIndexOfDate), _cursor.getInt(_cursorIndexOfProgressId));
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
