/*
 * Implements the favorites database on Room with one table, favoritelist. The open helper's
 * delegate creates, drops, opens and validates that table, and the invalidation tracker reports
 * writes to it. The DAO is built lazily and shared by all callers, and clearAllTables empties the
 * table inside a transaction. Room calls createOpenHelper and createInvalidationTracker while the
 * database is being built, so the delegate callbacks run only when the helper first opens the
 * file.
 */
package com.tormevel.app.favorite;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import dao.FavoriteDao;
import dao.FavoriteDaoImpl;

public final class FavoriteDatabase_Impl extends FavoriteDatabase {
  /**
   * Holds the shared DAO. It is volatile so that a thread reading it outside the lock in
   * favoriteDao sees a fully built instance.
   */
  private volatile FavoriteDao _favoriteDao;

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only favoritelist is watched, with no shadow or view tables, so invalidation events come
    // only from writes to that table.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "favoritelist");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate's argument, 6, is the schema version that Room compares with the stored version
    // to decide whether migrations must run.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(6) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // These column types and NOT NULL flags must match the TableInfo built in
        // onValidateSchema, or validation fails. `group` is quoted because it is an SQL keyword.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `favoritelist` (`id` INTEGER NOT NULL, `code` TEXT, `group` TEXT, `title` TEXT, `no_of_image` TEXT, `thumb_link` TEXT, `video_link` TEXT, `zip_link` TEXT, `template_json` TEXT, `category` TEXT, `user_name` TEXT, `created` INTEGER NOT NULL, `views` INTEGER NOT NULL, `premium` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The identity hash is stored in row 42 so that RoomOpenHelper can compare it on each open
        // with the hash passed to it below.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8e4f9986aeefe5f0df153e6e24a5a06e')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `favoritelist`");
        // mCallbacks may be null, so each loop checks it first. Here every registered callback is
        // told of the destructive migration after the table is dropped.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored and the tracker initialised before the user callbacks run, so
        // their onOpen already sees a ready database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
        // After migrations, full-text sync triggers are dropped from the file.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsFavoriteList = new HashMap<String, TableInfo.Column>(14);
        // Each Column gives the name, the type, the NOT NULL flag, the primary-key position (1 for
        // id, 0 elsewhere) and the default value.
        _columnsFavoriteList.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsFavoriteList.put("code", new TableInfo.Column("code", "TEXT", false, 0, null, 1));
        _columnsFavoriteList.put("group", new TableInfo.Column("group", "TEXT", false, 0, null, 1));
        _columnsFavoriteList.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsFavoriteList.put("no_of_image", new TableInfo.Column("no_of_image", "TEXT", false, 0, null, 1));
        _columnsFavoriteList.put("thumb_link", new TableInfo.Column("thumb_link", "TEXT", false, 0, null, 1));
        _columnsFavoriteList.put("video_link", new TableInfo.Column("video_link", "TEXT", false, 0, null, 1));
        _columnsFavoriteList.put("zip_link", new TableInfo.Column("zip_link", "TEXT", false, 0, null, 1));
        _columnsFavoriteList.put("template_json", new TableInfo.Column("template_json", "TEXT", false, 0, null, 1));
        _columnsFavoriteList.put("category", new TableInfo.Column("category", "TEXT", false, 0, null, 1));
        _columnsFavoriteList.put("user_name", new TableInfo.Column("user_name", "TEXT", false, 0, null, 1));
        _columnsFavoriteList.put("created", new TableInfo.Column("created", "INTEGER", true, 0, null, 1));
        _columnsFavoriteList.put("views", new TableInfo.Column("views", "INTEGER", true, 0, null, 1));
        _columnsFavoriteList.put("premium", new TableInfo.Column("premium", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFavoriteList = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFavoriteList = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFavoriteList = new TableInfo("favoritelist", _columnsFavoriteList, _foreignKeysFavoriteList, _indicesFavoriteList);
        final TableInfo _existingFavoriteList = TableInfo.read(_db, "favoritelist");
        // The comparison covers columns, foreign keys and indices. Any difference, such as a
        // column missing after a migration, gives a failure whose message prints the expected and
        // found schemas.
        if (!_infoFavoriteList.equals(_existingFavoriteList)) {
          return new RoomOpenHelper.ValidationResult(false, "favoritelist(com.tormevel.app.favorite.FavoriteList).\n"
              + " Expected:\n" + _infoFavoriteList + "\n"
              + " Found:\n" + _existingFavoriteList);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "8e4f9986aeefe5f0df153e6e24a5a06e", "4ccad6336595fd6b43db0b69fa083750");
    // The helper comes from the configuration's factory, so the SQLite implementation and the file
    // name are chosen by whoever built the database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Deletes every row of the favorites table.
  @Override
  public void clearAllTables() {
    // This rejects calls from the main thread unless the builder allowed main-thread queries,
    // because the delete runs synchronously.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The transaction makes the delete all-or-nothing. If execSQL throws, endTransaction in
      // finally rolls it back, because setTransactionSuccessful was never reached.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `favoritelist`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  public FavoriteDao favoriteDao() {
    // Double-checked locking: once the DAO exists, this fast path skips the lock. The second null
    // check inside the lock stops two threads that both saw null from building two instances.
    if (_favoriteDao != null) {
      return _favoriteDao;
    } else {
      synchronized(this) {
        if(_favoriteDao == null) {
          _favoriteDao = new FavoriteDaoImpl(this);
        }
        return _favoriteDao;
      }
    }
  }
}
