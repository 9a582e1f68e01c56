/*
 * Reads progress rows together with the total count of their entries, using a LEFT JOIN of
 * progress onto entry grouped by progress id. Each method wraps its query in Single.fromCallable,
 * so nothing runs until subscription. Each passes its statement to __queryProgressCounts, which
 * maps rows to ProgressCount and releases the statement. No method here writes to the database.
 */
package pl.melmeno.progressapp.data.dao;

import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.util.StringUtil;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Single;
import pl.melmeno.progressapp.data.model.db.ProgressCount;

/**
 * ProgressCountDao: progress rows joined with the sum of their entries. Each Single runs its query
 * on each subscription.
 */
public class ProgressCountDao_Impl implements ProgressCountDao {
  /**
   * Every query in this class runs on this database.
   */
  private final RoomDatabase __db;

  public ProgressCountDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public Single<List<ProgressCount>> getAll() {
    return Single.fromCallable(new Callable<List<ProgressCount>>() {
      @Override
      public List<ProgressCount> call() throws Exception {
        // The LEFT JOIN keeps progresses that have no entries. Their SUM is NULL, which COALESCE
        // turns into 0. For example, a progress with entries 2 and 4 reads count 6, and one with
        // no entries reads 0.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT p.id, p.name, p.maxValue, p.color, COALESCE(Sum(e.count), 0) as count, p.background_color, p.style, p.timestamp FROM progress p LEFT JOIN entry e on e.progressId = p.id Group By p.id", 0);
        return __queryProgressCounts(_statement);
      }
    });
  }

  @Override
  public Single<List<ProgressCount>> getProgressCounts(final List<Long> progressId) {
    return Single.fromCallable(new Callable<List<ProgressCount>>() {
      @Override
      public List<ProgressCount> call() throws Exception {
        // One placeholder for each id in the list.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT p.id, p.name, p.maxValue, p.color, COALESCE(Sum(e.count), 0) as count, p.background_color, p.style, p.timestamp FROM progress p LEFT JOIN entry e on e.progressId = p.id WHERE p.id IN (");
        // For three ids the SQL ends in "IN (?,?,?) Group By p.id", and the arguments are bound
        // from 1 to 3 in list order. A null element binds NULL, which equals no p.id, so it
        // matches no row.
        final int _inputSize = progressId.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") Group By p.id");
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), _inputSize);
        int _argIndex = 1;
        for (Long _item : progressId) {
          if (_item == null) {
            _statement.bindNull(_argIndex);
          } else {
            _statement.bindLong(_argIndex, _item);
          }
          _argIndex++;
        }
        return __queryProgressCounts(_statement);
      }
    });
  }

  @Override
  public Single<List<ProgressCount>> getProgressCount(final int progressId) {
    return Single.fromCallable(new Callable<List<ProgressCount>>() {
      @Override
      public List<ProgressCount> call() throws Exception {
        // The result has at most one element, because rows are filtered to one id and grouped by
        // p.id. An unknown id gives an empty list, not an error.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT p.id, p.name, p.maxValue, p.color, COALESCE(Sum(e.count), 0) as count, p.background_color, p.style, p.timestamp FROM progress p LEFT JOIN entry e on e.progressId = p.id WHERE p.id = ? Group By p.id", 1);
        _statement.bindLong(1, progressId);
        return __queryProgressCounts(_statement);
      }
    });
  }

  /**
   * Runs one of the queries above and releases the statement.
   */
  private List<ProgressCount> __queryProgressCounts(RoomSQLiteQuery _statement) {
    final Cursor _cursor = __db.query(_statement);
    try {
      // Columns are looked up by the names and aliases in the SELECT, so count here is the
      // COALESCE alias, not a table column.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfMaxValue = _cursor.getColumnIndexOrThrow("maxValue");
      final int _cursorIndexOfColor = _cursor.getColumnIndexOrThrow("color");
      final int _cursorIndexOfCount = _cursor.getColumnIndexOrThrow("count");
      final int _cursorIndexOfBackgroundColor = _cursor.getColumnIndexOrThrow("background_color");
      final int _cursorIndexOfStyle = _cursor.getColumnIndexOrThrow("style");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final List<ProgressCount> _result = new ArrayList<ProgressCount>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // The ProgressCount constructor order is name, maxValue, color, count, backgroundColor,
        // style, timestamp, and the id is set afterwards.
        final ProgressCount _item = new ProgressCount(_cursor.getString(_cursorIndexOfName),
            _cursor.getInt(_cursorIndexOfMaxValue), _cursor.getInt(_cursorIndexOfColor),
            _cursor.getInt(_cursorIndexOfCount), _cursor.getInt(_cursorIndexOfBackgroundColor),
            _cursor.getInt(_cursorIndexOfStyle), _cursor.getLong(_cursorIndexOfTimestamp));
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
