/*
 * Reads web progresses, each with the list of progress ids linked to it through WebEntity. Both
 * methods put off their query until subscription. __queryWebProgressWithIds first maps the grouped
 * rows and closes their cursor, then runs __fetchProgressIds once for each row. Because the main
 * query is an inner JOIN, a web progress with no WebEntity row is not returned at all.
 */
package pl.melmeno.progressapp.data.dao;

import android.arch.persistence.room.EmptyResultSetException;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Single;
import pl.melmeno.progressapp.data.model.db.WebProgressWithIds;

/**
 * WebProgressWithIdsDao. Each Single runs its query on each subscription, then fills every row's
 * progresses as its @Relation says: the progress_id of every WebEntity row with that
 * web_progress_id. The query's own progresses column is not read.
 */
public class WebProgressWithIdsDao_Impl implements WebProgressWithIdsDao {
  /**
   * Both the main query and the per-row id lookups run on this database.
   */
  private final RoomDatabase __db;

  public WebProgressWithIdsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public Single<List<WebProgressWithIds>> getAll() {
    return Single.fromCallable(new Callable<List<WebProgressWithIds>>() {
      @Override
      public List<WebProgressWithIds> call() throws Exception {
        // GROUP BY collapses the join to one row per web progress. For example, a web progress
        // linked to three progresses yields one row, and its progresses list then holds those
        // three ids.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT wp.id as web_progress_id, wp.name as name, wp.color as color, we.progress_id as progresses FROM WebProgress wp JOIN WebEntity we on we.web_progress_id=wp.id GROUP BY wp.id, wp.name, wp.color", 0);
        return __queryWebProgressWithIds(_statement);
      }
    });
  }

  @Override
  public Single<WebProgressWithIds> get(final long webProgressId) {
    return Single.fromCallable(new Callable<WebProgressWithIds>() {
      @Override
      public WebProgressWithIds call() throws Exception {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT wp.id as web_progress_id, wp.name as name, wp.color as color, we.progress_id as progresses FROM WebProgress wp JOIN WebEntity we on we.web_progress_id=wp.id WHERE wp.id = ? GROUP BY wp.id, wp.name, wp.color", 1);
        _statement.bindLong(1, webProgressId);
        // The SQL is kept before the helper releases the statement, so the error message can still
        // use it.
        final String _sql = _statement.getSql();
        final List<WebProgressWithIds> _rows = __queryWebProgressWithIds(_statement);
        // The list is also empty when the web progress exists but has no links, because the JOIN
        // drops it.
        if (_rows.isEmpty()) {
          throw new EmptyResultSetException("Query returned empty result set: " + _sql);
        }
        return _rows.get(0);
      }
    });
  }

  /**
   * Runs one of the queries above, releases the statement, and fills each row's progresses.
   */
  private List<WebProgressWithIds> __queryWebProgressWithIds(RoomSQLiteQuery _statement) {
    // Declared outside the try so the second pass after finally can use it.
    final List<WebProgressWithIds> _result;
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("web_progress_id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfColor = _cursor.getColumnIndexOrThrow("color");
      _result = new ArrayList<WebProgressWithIds>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(new WebProgressWithIds(_cursor.getLong(_cursorIndexOfId),
            _cursor.getString(_cursorIndexOfName), _cursor.getInt(_cursorIndexOfColor)));
      }
    } finally {
      _cursor.close();
      _statement.release();
    }
    // This pass runs only after the first cursor is closed and its statement released, so only one
    // cursor is open at a time. It costs one extra query per row, so N web progresses take N + 1
    // queries.
    for (WebProgressWithIds _item : _result) {
      _item.setProgresses(__fetchProgressIds(_item.getId()));
    }
    return _result;
  }

  /**
   * The progress_id of every WebEntity row whose web_progress_id is the given id.
   */
  private List<Long> __fetchProgressIds(long webProgressId) {
    // Only one column is selected, so the loop reads it at index 0.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT `progress_id` FROM `WebEntity` WHERE `web_progress_id` = ?", 1);
    _statement.bindLong(1, webProgressId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(_cursor.getLong(0));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
