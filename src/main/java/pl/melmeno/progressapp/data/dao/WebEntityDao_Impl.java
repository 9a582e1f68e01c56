/*
 * Inserts and deletes rows in WebEntity, each of which pairs a progress_id with a web_progress_id.
 * Nothing in this class reads the table. Every method runs at once on the caller's thread inside
 * its own transaction. Link rows are removed by progress_id, so the WebProgress rows they point to
 * stay in place.
 */
package pl.melmeno.progressapp.data.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.SharedSQLiteStatement;

import java.util.List;

import pl.melmeno.progressapp.data.model.db.WebEntity;

/**
 * WebEntityDao over the WebEntity table, which links progresses to web progresses.
 */
public class WebEntityDao_Impl implements WebEntityDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<WebEntity> __insertionAdapterOfWebEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteProgressWebEntities;

  public WebEntityDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR ABORT throws on a constraint clash instead of replacing the row. bind fills id,
    // progress_id and web_progress_id in the order of the column list.
    this.__insertionAdapterOfWebEntity = new EntityInsertionAdapter<WebEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `WebEntity`(`id`,`progress_id`,`web_progress_id`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WebEntity value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        stmt.bindLong(2, value.getProgressId());
        stmt.bindLong(3, value.getWebProgressId());
      }
    };
    this.__preparedStmtOfDeleteProgressWebEntities = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM WebEntity WHERE progress_id = ?";
      }
    };
  }

  @Override
  public long addWebEntity(WebEntity webEntity) {
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfWebEntity.insertAndReturnId(webEntity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> addWebEntities(List<WebEntity> webEntities) {
    // One transaction for the whole list: either every row is inserted or none is.
    __db.beginTransaction();
    try {
      // Returns one row id per element, in list order. For example, two entities give two ids.
      List<Long> _result = __insertionAdapterOfWebEntity.insertAndReturnIdsList(webEntities);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteProgressWebEntities(int progressId) {
    // Deletes every link of one progress and returns how many there were, 0 if it had none.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteProgressWebEntities.acquire();
    __db.beginTransaction();
    try {
      _stmt.bindLong(1, progressId);
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteProgressWebEntities.release(_stmt);
    }
  }
}
