/*
 * Stores and reads favourite templates in the favoritelist table through a RoomDatabase. Writes
 * use prepared adapters built once in the constructor and run inside a transaction; reads acquire
 * a pooled query, map cursor columns by name onto FavoriteTemplate objects, and close the cursor
 * and release the query in a finally block. isFavorite answers with a single EXISTS query instead
 * of loading rows.
 */
package dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import entity.FavoriteTemplate;

/**
 * Room-generated implementation of FavoriteDao over the favoritelist table that
 * FavoriteDatabase_Impl defines.
 */
public final class FavoriteDaoImpl implements FavoriteDao {
  private final RoomDatabase __db;

  /**
   * Both adapters are built once per DAO and reused for every insert or delete, each binding one
   * template into its prepared statement.
   */
  private final EntityInsertionAdapter<FavoriteTemplate> __insertionAdapterOfFavoriteTemplate;

  private final EntityDeletionOrUpdateAdapter<FavoriteTemplate> __deletionAdapterOfFavoriteTemplate;

  public FavoriteDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE: a template whose id is already stored overwrites that row rather than
    // failing.
    this.__insertionAdapterOfFavoriteTemplate = new EntityInsertionAdapter<FavoriteTemplate>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `favoritelist` (`id`,`code`,`group`,`title`,`no_of_image`,`thumb_link`,`video_link`,`zip_link`,`template_json`,`category`,`user_name`,`created`,`views`,`premium`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FavoriteTemplate value) {
        // Bind indexes follow the column list in the INSERT, starting at 1; resImageNum goes into
        // the no_of_image column.
        stmt.bindLong(1, value.getId());
        bindText(stmt, 2, value.getCode());
        bindText(stmt, 3, value.getGroup());
        bindText(stmt, 4, value.getTitle());
        bindText(stmt, 5, value.getResImageNum());
        bindText(stmt, 6, value.getThumbLink());
        bindText(stmt, 7, value.getVideoLink());
        bindText(stmt, 8, value.getZipLink());
        bindText(stmt, 9, value.getTemplateJson());
        bindText(stmt, 10, value.getCategory());
        bindText(stmt, 11, value.getUserName());
        stmt.bindLong(12, value.getCreated());
        stmt.bindLong(13, value.getViews());
        // SQLite has no boolean type, so premium is stored as 1 or 0 and read back as non-zero.
        stmt.bindLong(14, value.isPremium() ? 1 : 0);
      }
    };
    // Deletion matches on id alone; the other fields of the passed template are not consulted.
    this.__deletionAdapterOfFavoriteTemplate = new EntityDeletionOrUpdateAdapter<FavoriteTemplate>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `favoritelist` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FavoriteTemplate value) {
        stmt.bindLong(1, value.getId());
      }
    };
  }

  /**
   * Strings go through here because bindString does not take null; a null field becomes SQL NULL.
   */
  private static void bindText(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  @Override
  public void insert(final FavoriteTemplate favoriteTemplate) {
    __db.assertNotSuspendingTransaction();
    // If the adapter throws, setTransactionSuccessful is skipped and endTransaction in finally
    // rolls back, so a failed write leaves the table unchanged.
    __db.beginTransaction();
    try {
      __insertionAdapterOfFavoriteTemplate.insert(favoriteTemplate);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final FavoriteTemplate favoriteTemplate) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfFavoriteTemplate.handle(favoriteTemplate);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<FavoriteTemplate> getAll() {
    // Zero bind arguments; the query object comes from Room's pool and goes back in release.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM favoritelist", 0);
    __db.assertNotSuspendingTransaction();
    // No cursor copy and no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name before the loop; a missing column throws
      // instead of reading the wrong one.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "group");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfResImageNum = CursorUtil.getColumnIndexOrThrow(_cursor, "no_of_image");
      final int _cursorIndexOfThumbLink = CursorUtil.getColumnIndexOrThrow(_cursor, "thumb_link");
      final int _cursorIndexOfVideoLink = CursorUtil.getColumnIndexOrThrow(_cursor, "video_link");
      final int _cursorIndexOfZipLink = CursorUtil.getColumnIndexOrThrow(_cursor, "zip_link");
      final int _cursorIndexOfTemplateJson = CursorUtil.getColumnIndexOrThrow(_cursor, "template_json");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "user_name");
      final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
      final int _cursorIndexOfViews = CursorUtil.getColumnIndexOrThrow(_cursor, "views");
      final int _cursorIndexOfPremium = CursorUtil.getColumnIndexOrThrow(_cursor, "premium");
      // Sized to the row count so the list does not have to grow while filling.
      final List<FavoriteTemplate> _result = new ArrayList<FavoriteTemplate>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final FavoriteTemplate _item = new FavoriteTemplate();
        // Each row becomes a new FavoriteTemplate filled through its setters in column order.
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setCode(_cursor.getString(_cursorIndexOfCode));
        _item.setGroup(_cursor.getString(_cursorIndexOfGroup));
        _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
        _item.setResImageNum(_cursor.getString(_cursorIndexOfResImageNum));
        _item.setThumbLink(_cursor.getString(_cursorIndexOfThumbLink));
        _item.setVideoLink(_cursor.getString(_cursorIndexOfVideoLink));
        _item.setZipLink(_cursor.getString(_cursorIndexOfZipLink));
        _item.setTemplateJson(_cursor.getString(_cursorIndexOfTemplateJson));
        _item.setCategory(_cursor.getString(_cursorIndexOfCategory));
        _item.setUserName(_cursor.getString(_cursorIndexOfUserName));
        _item.setCreated(_cursor.getInt(_cursorIndexOfCreated));
        _item.setViews(_cursor.getInt(_cursorIndexOfViews));
        _item.setPremium(_cursor.getInt(_cursorIndexOfPremium) != 0);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs even if mapping throws, so the cursor is closed and the pooled query returned in
      // every case.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int isFavorite(final int id) {
    // EXISTS yields one row holding 1 or 0, e.g. 1 for an id that was inserted earlier.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT EXISTS (SELECT 1 FROM favoritelist WHERE id = ?)", 1);
    _statement.bindLong(1, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Falls back to 0 if the cursor has no first row.
      return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
