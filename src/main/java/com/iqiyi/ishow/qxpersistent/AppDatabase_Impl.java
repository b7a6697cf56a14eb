/*
 * Defines and runs the app's Room SQLite database of eight tables: instant-messaging messages,
 * conversations, attachments and user info, plus guide, virtual module, virtual profile and
 * live-flow rows. createOpenHelper hands SQLite a version-1 delegate that creates, drops, opens
 * and validates exactly these tables. createInvalidationTracker names the same eight tables so
 * that writes reach observers, and clearAllTables empties all of them in one transaction. The
 * eight DAO accessors share one pattern: on first call each builds its implementation bound to
 * this database and caches it in a volatile field, so every later call returns the same object.
 */
package com.iqiyi.ishow.qxpersistent;

import com.iqiyi.ishow.qxpersistent.dao.GuideEntityDAO;
import com.iqiyi.ishow.qxpersistent.dao.GuideEntityDAO_Impl;
import com.iqiyi.ishow.qxpersistent.dao.IMAttachmentDAO;
import com.iqiyi.ishow.qxpersistent.dao.IMAttachmentDAO_Impl;
import com.iqiyi.ishow.qxpersistent.dao.IMConverstionDAO;
import com.iqiyi.ishow.qxpersistent.dao.IMConverstionDAO_Impl;
import com.iqiyi.ishow.qxpersistent.dao.IMMessageDAO;
import com.iqiyi.ishow.qxpersistent.dao.IMMessageDAO_Impl;
import com.iqiyi.ishow.qxpersistent.dao.IMUserInfoDAO;
import com.iqiyi.ishow.qxpersistent.dao.IMUserInfoDAO_Impl;
import com.iqiyi.ishow.qxpersistent.dao.LiveFlowEntityDAO;
import com.iqiyi.ishow.qxpersistent.dao.LiveFlowEntityDAO_Impl;
import com.iqiyi.ishow.qxpersistent.dao.VirtualModulesDAO;
import com.iqiyi.ishow.qxpersistent.dao.VirtualModulesDAO_Impl;
import com.iqiyi.ishow.qxpersistent.dao.VirtualProfilesDAO;
import com.iqiyi.ishow.qxpersistent.dao.VirtualProfilesDAO_Impl;

import androidx.room.DatabaseConfiguration;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import androidx.room.InvalidationTracker;

/**
 * The table names appear in four places that must agree: clearAllTables,
 * createInvalidationTracker, createAllTables/dropAllTables and onValidateSchema. Adding or
 * renaming a table means editing every one of them.
 */
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Cache for the lazily built message DAO. It is volatile so the unsynchronized first read in
   * messageDAO sees a fully constructed object. The seven fields below follow the same rule for
   * their own accessors.
   */
  private volatile IMMessageDAO _iMMessageDAO;

  private volatile IMConverstionDAO _iMConverstionDAO;

  private volatile IMAttachmentDAO _iMAttachmentDAO;

  private volatile IMUserInfoDAO _iMUserInfoDAO;

  private volatile GuideEntityDAO _guideEntityDAO;

  private volatile VirtualModulesDAO _virtualModulesDAO;

  private volatile VirtualProfilesDAO _virtualProfilesDAO;

  private volatile LiveFlowEntityDAO _liveFlowEntityDAO;

  @Override
  public void clearAllTables() {
    // Guard from the Room base class against running this blocking delete-and-compact work on the
    // main thread.
    super.assertNotMainThread();
    // Fetching the writable database may open the file for the first time, which runs the open
    // callback in createOpenHelper (create or validate) before any delete is issued.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All eight deletes share one transaction: if any statement throws, setTransactionSuccessful
      // is skipped and endTransaction rolls the whole batch back, so tables are never left partly
      // cleared.
      super.beginTransaction();
      // Order among the deletes is free: onValidateSchema expects no foreign keys on any table, so
      // no delete can violate a reference.
      _db.execSQL("DELETE FROM `IM_MESSAGE`");
      _db.execSQL("DELETE FROM `IM_CONVERSATION`");
      _db.execSQL("DELETE FROM `IM_ATTACHMENT`");
      _db.execSQL("DELETE FROM `IM_USERINFO`");
      _db.execSQL("DELETE FROM `GUIDE_ENTITY`");
      _db.execSQL("DELETE FROM `VIRTUAL_MODULES`");
      _db.execSQL("DELETE FROM `VIRTUAL_PROFILES`");
      _db.execSQL("DELETE FROM `LIVE_FLOW_ENTITY`");
      // Without this mark, endTransaction in the finally block would roll back every delete above.
      super.setTransactionSuccessful();
    } finally {
      // Runs on success and on failure alike, so the transaction opened above is always closed
      // before the checkpoint and VACUUM.
      super.endTransaction();
      // A FULL checkpoint copies the write-ahead log back into the main database file. The
      // returned cursor is closed at once because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // If a caller invoked clearAllTables inside its own outer transaction, endTransaction above
      // only closes the nested level, this check is true, and VACUUM is skipped while the deletes
      // still wait on the outer commit.
      if (!_db.inTransaction()) {
        // VACUUM runs only when _db.inTransaction() returns false. SQLite refuses VACUUM inside an open
        // transaction, so it must stay after endTransaction. It rebuilds the file so the space
        // freed by the deletes is given back.
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because the schema has no full-text shadow tables and no views.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Observers are notified only for the tables listed here. A table created in createAllTables
    // but missing from this list would change silently for any live query watching it.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "IM_MESSAGE","IM_CONVERSATION","IM_ATTACHMENT","IM_USERINFO","GUIDE_ENTITY","VIRTUAL_MODULES","VIRTUAL_PROFILES","LIVE_FLOW_ENTITY");
  }

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate declares schema version 1. The first string after the delegate must match the
    // hash written into room_master_table by createAllTables; on open, a mismatch between the
    // stored and expected value is treated as a schema change rather than silently used.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // message_id is the text primary key. IF NOT EXISTS makes a second run a no-op instead of
        // an error.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `IM_MESSAGE` (`message_id` TEXT NOT NULL, `persistent` INTEGER NOT NULL, `countable` INTEGER NOT NULL, `readable` INTEGER NOT NULL, `sub_type` TEXT, `status` INTEGER NOT NULL, `sender_userid` TEXT, `message` TEXT, `target_type` TEXT, `conversation_id` TEXT, `seqid` TEXT, `draft_status` INTEGER NOT NULL, `cnt_seqid` TEXT, `alert_type` TEXT, `request_id` TEXT, `message_type` TEXT, `attachment_id` TEXT, `create_time` INTEGER NOT NULL, `version` REAL NOT NULL, PRIMARY KEY(`message_id`))");
        // IM_CONVERSATION is keyed by conversation_id. Sequence ids and timestamps are stored as
        // TEXT, not INTEGER, so any ordering by them in SQL compares strings.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `IM_CONVERSATION` (`conversation_id` TEXT NOT NULL, `peer_user_id` TEXT, `last_readable_message_id` TEXT, `unread_gift_message_id` TEXT, `view_cnt_seqid` TEXT, `peer_view_cnt_seqid` TEXT, `view_seqid` TEXT, `min_seqid` TEXT, `cnt_seqid` TEXT, `seqid` TEXT, `user_count` INTEGER NOT NULL, `pinned` INTEGER NOT NULL, `role` TEXT, `is_one_to_one` INTEGER NOT NULL, `message_flag` INTEGER NOT NULL, `group_type` TEXT, `can_uninterest` INTEGER NOT NULL, `can_recommend` INTEGER NOT NULL, `in_blacklist` INTEGER NOT NULL, `guard_level` TEXT, `sort_timestamp` TEXT, `joined_at_timestamp` TEXT, PRIMARY KEY(`conversation_id`))");
        // IM_ATTACHMENT is keyed by uuid. Unlike IM_MESSAGE, its message_id and conversation_id
        // columns are NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `IM_ATTACHMENT` (`uuid` TEXT NOT NULL, `message_id` TEXT NOT NULL, `conversation_id` TEXT NOT NULL, `url` TEXT, `thumbnails` TEXT, `display_name` TEXT, `file_size` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `status` INTEGER NOT NULL, `type` INTEGER NOT NULL, `mime` TEXT, `publish_timestamp` INTEGER NOT NULL, PRIMARY KEY(`uuid`))");
        // IM_USERINFO is keyed by user_id. The on_live, on_mic, on_line and
        // show_in_conversation_list columns are NOT NULL integers.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `IM_USERINFO` (`user_id` TEXT NOT NULL, `user_name` TEXT, `user_icon` TEXT, `gender` INTEGER NOT NULL, `brand_id` TEXT, `tag_name` TEXT, `role` TEXT, `tag_bg_imgs` TEXT, `user_charm_icon` TEXT, `user_fram_icon` TEXT, `on_live` INTEGER NOT NULL, `on_mic` INTEGER NOT NULL, `room_id` TEXT, `on_line` INTEGER NOT NULL, `last_onlineat` INTEGER NOT NULL, `last_activeat` INTEGER NOT NULL, `last_modified` INTEGER NOT NULL, `show_in_conversation_list` INTEGER NOT NULL, `system_user_subtype` INTEGER NOT NULL, PRIMARY KEY(`user_id`))");
        // The four remaining tables use an AUTOINCREMENT integer _id, so SQLite assigns keys and
        // does not reuse the id of a deleted row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `GUIDE_ENTITY` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `room_id` TEXT, `room_watch_time` TEXT, `last_watch_date` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `VIRTUAL_MODULES` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `module_id` TEXT NOT NULL, `update_time` TEXT NOT NULL, `module_url` TEXT NOT NULL, `file_name` TEXT NOT NULL, `md5` TEXT NOT NULL, `files_count` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `VIRTUAL_PROFILES` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `virtual_id` TEXT NOT NULL, `update_time` TEXT NOT NULL, `virtual_url` TEXT NOT NULL, `file_name` TEXT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LIVE_FLOW_ENTITY` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `event_id` TEXT NOT NULL, `content` TEXT NOT NULL, `create_time` TEXT NOT NULL)");
        // room_master_table records the schema hash that RoomOpenHelper checks on every open.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id keeps a single row, so re-running this statement
        // overwrites the stored hash instead of adding a second one.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '57190c51c9293d034ccdabe8f390b5f2')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `IM_MESSAGE`");
        _db.execSQL("DROP TABLE IF EXISTS `IM_CONVERSATION`");
        _db.execSQL("DROP TABLE IF EXISTS `IM_ATTACHMENT`");
        _db.execSQL("DROP TABLE IF EXISTS `IM_USERINFO`");
        _db.execSQL("DROP TABLE IF EXISTS `GUIDE_ENTITY`");
        _db.execSQL("DROP TABLE IF EXISTS `VIRTUAL_MODULES`");
        _db.execSQL("DROP TABLE IF EXISTS `VIRTUAL_PROFILES`");
        _db.execSQL("DROP TABLE IF EXISTS `LIVE_FLOW_ENTITY`");
        // mCallbacks is null when no callback was registered on the builder, so every callback
        // loop checks it first.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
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
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The initial capacity 19 is the number of IM_MESSAGE columns put below.
        final HashMap<String, TableInfo.Column> _columnsMessage = new HashMap<String, TableInfo.Column>(19);
        // The arguments give the column name, the declared type, whether it is NOT NULL, and its
        // position in the primary key (1 for the single key column, 0 for a column outside the
        // key).
        _columnsMessage.put("message_id", new TableInfo.Column("message_id", "TEXT", true, 1, null, 1));
        _columnsMessage.put("persistent", new TableInfo.Column("persistent", "INTEGER", true, 0, null, 1));
        _columnsMessage.put("countable", new TableInfo.Column("countable", "INTEGER", true, 0, null, 1));
        _columnsMessage.put("readable", new TableInfo.Column("readable", "INTEGER", true, 0, null, 1));
        _columnsMessage.put("sub_type", new TableInfo.Column("sub_type", "TEXT", false, 0, null, 1));
        _columnsMessage.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, 1));
        _columnsMessage.put("sender_userid", new TableInfo.Column("sender_userid", "TEXT", false, 0, null, 1));
        _columnsMessage.put("message", new TableInfo.Column("message", "TEXT", false, 0, null, 1));
        _columnsMessage.put("target_type", new TableInfo.Column("target_type", "TEXT", false, 0, null, 1));
        _columnsMessage.put("conversation_id", new TableInfo.Column("conversation_id", "TEXT", false, 0, null, 1));
        _columnsMessage.put("seqid", new TableInfo.Column("seqid", "TEXT", false, 0, null, 1));
        _columnsMessage.put("draft_status", new TableInfo.Column("draft_status", "INTEGER", true, 0, null, 1));
        _columnsMessage.put("cnt_seqid", new TableInfo.Column("cnt_seqid", "TEXT", false, 0, null, 1));
        _columnsMessage.put("alert_type", new TableInfo.Column("alert_type", "TEXT", false, 0, null, 1));
        _columnsMessage.put("request_id", new TableInfo.Column("request_id", "TEXT", false, 0, null, 1));
        _columnsMessage.put("message_type", new TableInfo.Column("message_type", "TEXT", false, 0, null, 1));
        _columnsMessage.put("attachment_id", new TableInfo.Column("attachment_id", "TEXT", false, 0, null, 1));
        _columnsMessage.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0, null, 1));
        _columnsMessage.put("version", new TableInfo.Column("version", "REAL", true, 0, null, 1));
        // No foreign keys or indices are expected on IM_MESSAGE. Adding one to the CREATE
        // statement means adding it here as well.
        final HashSet<TableInfo.ForeignKey> _foreignKeysMessage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMessage = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMessage = new TableInfo("IM_MESSAGE", _columnsMessage, _foreignKeysMessage, _indicesMessage);
        // Reads the table as it exists on disk, so a file written by a different schema is caught
        // here rather than failing later inside a DAO query.
        final TableInfo _existingMessage = TableInfo.read(_db, "IM_MESSAGE");
        // On failure the message carries the entity class name, followed by the expected and found
        // layouts, to help locate the drifted table.
        if (! _infoMessage.equals(_existingMessage)) {
          return new RoomOpenHelper.ValidationResult(false, "IM_MESSAGE(com.iqiyi.ishow.qxpersistent.entity.im.IMMessageEntity).\n"
                  + " Expected:\n" + _infoMessage + "\n"
                  + " Found:\n" + _existingMessage);
        }
        // IM_CONVERSATION expects 22 columns, with conversation_id as the only key column and NOT
        // NULL set just on its integer flags and counts.
        final HashMap<String, TableInfo.Column> _columnsConversation = new HashMap<String, TableInfo.Column>(22);
        _columnsConversation.put("conversation_id", new TableInfo.Column("conversation_id", "TEXT", true, 1, null, 1));
        _columnsConversation.put("peer_user_id", new TableInfo.Column("peer_user_id", "TEXT", false, 0, null, 1));
        _columnsConversation.put("last_readable_message_id", new TableInfo.Column("last_readable_message_id", "TEXT", false, 0, null, 1));
        _columnsConversation.put("unread_gift_message_id", new TableInfo.Column("unread_gift_message_id", "TEXT", false, 0, null, 1));
        _columnsConversation.put("view_cnt_seqid", new TableInfo.Column("view_cnt_seqid", "TEXT", false, 0, null, 1));
        _columnsConversation.put("peer_view_cnt_seqid", new TableInfo.Column("peer_view_cnt_seqid", "TEXT", false, 0, null, 1));
        _columnsConversation.put("view_seqid", new TableInfo.Column("view_seqid", "TEXT", false, 0, null, 1));
        _columnsConversation.put("min_seqid", new TableInfo.Column("min_seqid", "TEXT", false, 0, null, 1));
        _columnsConversation.put("cnt_seqid", new TableInfo.Column("cnt_seqid", "TEXT", false, 0, null, 1));
        _columnsConversation.put("seqid", new TableInfo.Column("seqid", "TEXT", false, 0, null, 1));
        _columnsConversation.put("user_count", new TableInfo.Column("user_count", "INTEGER", true, 0, null, 1));
        _columnsConversation.put("pinned", new TableInfo.Column("pinned", "INTEGER", true, 0, null, 1));
        _columnsConversation.put("role", new TableInfo.Column("role", "TEXT", false, 0, null, 1));
        _columnsConversation.put("is_one_to_one", new TableInfo.Column("is_one_to_one", "INTEGER", true, 0, null, 1));
        _columnsConversation.put("message_flag", new TableInfo.Column("message_flag", "INTEGER", true, 0, null, 1));
        _columnsConversation.put("group_type", new TableInfo.Column("group_type", "TEXT", false, 0, null, 1));
        _columnsConversation.put("can_uninterest", new TableInfo.Column("can_uninterest", "INTEGER", true, 0, null, 1));
        _columnsConversation.put("can_recommend", new TableInfo.Column("can_recommend", "INTEGER", true, 0, null, 1));
        _columnsConversation.put("in_blacklist", new TableInfo.Column("in_blacklist", "INTEGER", true, 0, null, 1));
        _columnsConversation.put("guard_level", new TableInfo.Column("guard_level", "TEXT", false, 0, null, 1));
        _columnsConversation.put("sort_timestamp", new TableInfo.Column("sort_timestamp", "TEXT", false, 0, null, 1));
        _columnsConversation.put("joined_at_timestamp", new TableInfo.Column("joined_at_timestamp", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysConversation = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesConversation = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoConversation = new TableInfo("IM_CONVERSATION", _columnsConversation, _foreignKeysConversation, _indicesConversation);
        final TableInfo _existingConversation = TableInfo.read(_db, "IM_CONVERSATION");
        if (! _infoConversation.equals(_existingConversation)) {
          return new RoomOpenHelper.ValidationResult(false, "IM_CONVERSATION(com.iqiyi.ishow.qxpersistent.entity.im.IMConverstionEntity).\n"
                  + " Expected:\n" + _infoConversation + "\n"
                  + " Found:\n" + _existingConversation);
        }
        // IM_ATTACHMENT expects 14 columns. Here message_id and conversation_id are NOT NULL,
        // mirroring the CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsAttachment = new HashMap<String, TableInfo.Column>(14);
        _columnsAttachment.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 1, null, 1));
        _columnsAttachment.put("message_id", new TableInfo.Column("message_id", "TEXT", true, 0, null, 1));
        _columnsAttachment.put("conversation_id", new TableInfo.Column("conversation_id", "TEXT", true, 0, null, 1));
        _columnsAttachment.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, 1));
        _columnsAttachment.put("thumbnails", new TableInfo.Column("thumbnails", "TEXT", false, 0, null, 1));
        _columnsAttachment.put("display_name", new TableInfo.Column("display_name", "TEXT", false, 0, null, 1));
        _columnsAttachment.put("file_size", new TableInfo.Column("file_size", "INTEGER", true, 0, null, 1));
        _columnsAttachment.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, 1));
        _columnsAttachment.put("width", new TableInfo.Column("width", "INTEGER", true, 0, null, 1));
        _columnsAttachment.put("height", new TableInfo.Column("height", "INTEGER", true, 0, null, 1));
        _columnsAttachment.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, 1));
        _columnsAttachment.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
        _columnsAttachment.put("mime", new TableInfo.Column("mime", "TEXT", false, 0, null, 1));
        _columnsAttachment.put("publish_timestamp", new TableInfo.Column("publish_timestamp", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAttachment = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAttachment = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAttachment = new TableInfo("IM_ATTACHMENT", _columnsAttachment, _foreignKeysAttachment, _indicesAttachment);
        final TableInfo _existingAttachment = TableInfo.read(_db, "IM_ATTACHMENT");
        if (! _infoAttachment.equals(_existingAttachment)) {
          return new RoomOpenHelper.ValidationResult(false, "IM_ATTACHMENT(com.iqiyi.ishow.qxpersistent.entity.im.IMAttachmentEntity).\n"
                  + " Expected:\n" + _infoAttachment + "\n"
                  + " Found:\n" + _existingAttachment);
        }
        // IM_USERINFO expects 19 columns keyed by user_id. Every INTEGER column is NOT NULL, and
        // every TEXT column except the key may be null.
        final HashMap<String, TableInfo.Column> _columnsUserInfo = new HashMap<String, TableInfo.Column>(19);
        _columnsUserInfo.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 1, null, 1));
        _columnsUserInfo.put("user_name", new TableInfo.Column("user_name", "TEXT", false, 0, null, 1));
        _columnsUserInfo.put("user_icon", new TableInfo.Column("user_icon", "TEXT", false, 0, null, 1));
        _columnsUserInfo.put("gender", new TableInfo.Column("gender", "INTEGER", true, 0, null, 1));
        _columnsUserInfo.put("brand_id", new TableInfo.Column("brand_id", "TEXT", false, 0, null, 1));
        _columnsUserInfo.put("tag_name", new TableInfo.Column("tag_name", "TEXT", false, 0, null, 1));
        _columnsUserInfo.put("role", new TableInfo.Column("role", "TEXT", false, 0, null, 1));
        _columnsUserInfo.put("tag_bg_imgs", new TableInfo.Column("tag_bg_imgs", "TEXT", false, 0, null, 1));
        _columnsUserInfo.put("user_charm_icon", new TableInfo.Column("user_charm_icon", "TEXT", false, 0, null, 1));
        _columnsUserInfo.put("user_fram_icon", new TableInfo.Column("user_fram_icon", "TEXT", false, 0, null, 1));
        _columnsUserInfo.put("on_live", new TableInfo.Column("on_live", "INTEGER", true, 0, null, 1));
        _columnsUserInfo.put("on_mic", new TableInfo.Column("on_mic", "INTEGER", true, 0, null, 1));
        _columnsUserInfo.put("room_id", new TableInfo.Column("room_id", "TEXT", false, 0, null, 1));
        _columnsUserInfo.put("on_line", new TableInfo.Column("on_line", "INTEGER", true, 0, null, 1));
        _columnsUserInfo.put("last_onlineat", new TableInfo.Column("last_onlineat", "INTEGER", true, 0, null, 1));
        _columnsUserInfo.put("last_activeat", new TableInfo.Column("last_activeat", "INTEGER", true, 0, null, 1));
        _columnsUserInfo.put("last_modified", new TableInfo.Column("last_modified", "INTEGER", true, 0, null, 1));
        _columnsUserInfo.put("show_in_conversation_list", new TableInfo.Column("show_in_conversation_list", "INTEGER", true, 0, null, 1));
        _columnsUserInfo.put("system_user_subtype", new TableInfo.Column("system_user_subtype", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserInfo = new TableInfo("IM_USERINFO", _columnsUserInfo, _foreignKeysUserInfo, _indicesUserInfo);
        final TableInfo _existingUserInfo = TableInfo.read(_db, "IM_USERINFO");
        if (! _infoUserInfo.equals(_existingUserInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "IM_USERINFO(com.iqiyi.ishow.qxpersistent.entity.im.IMUserInfoEntity).\n"
                  + " Expected:\n" + _infoUserInfo + "\n"
                  + " Found:\n" + _existingUserInfo);
        }
        // GUIDE_ENTITY expects four columns: the integer key and three nullable text columns.
        final HashMap<String, TableInfo.Column> _columnsGuideEntity = new HashMap<String, TableInfo.Column>(4);
        _columnsGuideEntity.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        _columnsGuideEntity.put("room_id", new TableInfo.Column("room_id", "TEXT", false, 0, null, 1));
        _columnsGuideEntity.put("room_watch_time", new TableInfo.Column("room_watch_time", "TEXT", false, 0, null, 1));
        _columnsGuideEntity.put("last_watch_date", new TableInfo.Column("last_watch_date", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGuideEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGuideEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGuideEntity = new TableInfo("GUIDE_ENTITY", _columnsGuideEntity, _foreignKeysGuideEntity, _indicesGuideEntity);
        final TableInfo _existingGuideEntity = TableInfo.read(_db, "GUIDE_ENTITY");
        if (! _infoGuideEntity.equals(_existingGuideEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "GUIDE_ENTITY(com.iqiyi.ishow.qxpersistent.entity.GuideEntity).\n"
                  + " Expected:\n" + _infoGuideEntity + "\n"
                  + " Found:\n" + _existingGuideEntity);
        }
        // VIRTUAL_MODULES expects seven columns. All are NOT NULL except files_count, which may be
        // null.
        final HashMap<String, TableInfo.Column> _columnsVirtualModules = new HashMap<String, TableInfo.Column>(7);
        _columnsVirtualModules.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        _columnsVirtualModules.put("module_id", new TableInfo.Column("module_id", "TEXT", true, 0, null, 1));
        _columnsVirtualModules.put("update_time", new TableInfo.Column("update_time", "TEXT", true, 0, null, 1));
        _columnsVirtualModules.put("module_url", new TableInfo.Column("module_url", "TEXT", true, 0, null, 1));
        _columnsVirtualModules.put("file_name", new TableInfo.Column("file_name", "TEXT", true, 0, null, 1));
        _columnsVirtualModules.put("md5", new TableInfo.Column("md5", "TEXT", true, 0, null, 1));
        _columnsVirtualModules.put("files_count", new TableInfo.Column("files_count", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVirtualModules = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVirtualModules = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVirtualModules = new TableInfo("VIRTUAL_MODULES", _columnsVirtualModules, _foreignKeysVirtualModules, _indicesVirtualModules);
        final TableInfo _existingVirtualModules = TableInfo.read(_db, "VIRTUAL_MODULES");
        if (! _infoVirtualModules.equals(_existingVirtualModules)) {
          return new RoomOpenHelper.ValidationResult(false, "VIRTUAL_MODULES(com.iqiyi.ishow.qxpersistent.entity.VirtualModules).\n"
                  + " Expected:\n" + _infoVirtualModules + "\n"
                  + " Found:\n" + _existingVirtualModules);
        }
        // VIRTUAL_PROFILES expects five columns, all NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsVirtualProfiles = new HashMap<String, TableInfo.Column>(5);
        _columnsVirtualProfiles.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        _columnsVirtualProfiles.put("virtual_id", new TableInfo.Column("virtual_id", "TEXT", true, 0, null, 1));
        _columnsVirtualProfiles.put("update_time", new TableInfo.Column("update_time", "TEXT", true, 0, null, 1));
        _columnsVirtualProfiles.put("virtual_url", new TableInfo.Column("virtual_url", "TEXT", true, 0, null, 1));
        _columnsVirtualProfiles.put("file_name", new TableInfo.Column("file_name", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVirtualProfiles = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVirtualProfiles = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVirtualProfiles = new TableInfo("VIRTUAL_PROFILES", _columnsVirtualProfiles, _foreignKeysVirtualProfiles, _indicesVirtualProfiles);
        final TableInfo _existingVirtualProfiles = TableInfo.read(_db, "VIRTUAL_PROFILES");
        if (! _infoVirtualProfiles.equals(_existingVirtualProfiles)) {
          return new RoomOpenHelper.ValidationResult(false, "VIRTUAL_PROFILES(com.iqiyi.ishow.qxpersistent.entity.VirtualProfiles).\n"
                  + " Expected:\n" + _infoVirtualProfiles + "\n"
                  + " Found:\n" + _existingVirtualProfiles);
        }
        // LIVE_FLOW_ENTITY expects four columns, all NOT NULL, with create_time stored as text.
        final HashMap<String, TableInfo.Column> _columnsLiveFlowEntity = new HashMap<String, TableInfo.Column>(4);
        _columnsLiveFlowEntity.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        _columnsLiveFlowEntity.put("event_id", new TableInfo.Column("event_id", "TEXT", true, 0, null, 1));
        _columnsLiveFlowEntity.put("content", new TableInfo.Column("content", "TEXT", true, 0, null, 1));
        _columnsLiveFlowEntity.put("create_time", new TableInfo.Column("create_time", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLiveFlowEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLiveFlowEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLiveFlowEntity = new TableInfo("LIVE_FLOW_ENTITY", _columnsLiveFlowEntity, _foreignKeysLiveFlowEntity, _indicesLiveFlowEntity);
        final TableInfo _existingLiveFlowEntity = TableInfo.read(_db, "LIVE_FLOW_ENTITY");
        if (! _infoLiveFlowEntity.equals(_existingLiveFlowEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "LIVE_FLOW_ENTITY(com.iqiyi.ishow.qxpersistent.entity.LiveFlowEntity).\n"
                  + " Expected:\n" + _infoLiveFlowEntity + "\n"
                  + " Found:\n" + _existingLiveFlowEntity);
        }
        // Reached only after all eight tables matched, so the open continues normally.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "57190c51c9293d034ccdabe8f390b5f2", "bfd0f25cb1df7ff238bc637acf0ca4ca");
    // Passes Room's context and file name to the SQLite layer, with the RoomOpenHelper as the
    // callback that receives create, upgrade and open events.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the Room configuration. The helper it returns does not open the file
    // yet; that happens on the first getWritableDatabase or getReadableDatabase call.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Maps each of the eight DAO interfaces to the type-converter classes its implementation asks
   * for, so the base class can check that those converters were supplied before the DAOs are used.
   */
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(IMMessageDAO.class, IMMessageDAO_Impl.getRequiredConverters());
    _typeConvertersMap.put(IMConverstionDAO.class, IMConverstionDAO_Impl.getRequiredConverters());
    _typeConvertersMap.put(IMAttachmentDAO.class, IMAttachmentDAO_Impl.getRequiredConverters());
    _typeConvertersMap.put(IMUserInfoDAO.class, IMUserInfoDAO_Impl.getRequiredConverters());
    _typeConvertersMap.put(GuideEntityDAO.class, GuideEntityDAO_Impl.getRequiredConverters());
    _typeConvertersMap.put(VirtualModulesDAO.class, VirtualModulesDAO_Impl.getRequiredConverters());
    _typeConvertersMap.put(VirtualProfilesDAO.class, VirtualProfilesDAO_Impl.getRequiredConverters());
    _typeConvertersMap.put(LiveFlowEntityDAO.class, LiveFlowEntityDAO_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public IMMessageDAO messageDAO() {
    if (_iMMessageDAO != null) {
      return _iMMessageDAO;
    } else {
      synchronized(this) {
        if(_iMMessageDAO == null) {
          _iMMessageDAO = new IMMessageDAO_Impl(this);
        }
        return _iMMessageDAO;
      }
    }
  }

  @Override
  public IMConverstionDAO conversationDAO() {
    if (_iMConverstionDAO != null) {
      return _iMConverstionDAO;
    } else {
      synchronized(this) {
        if(_iMConverstionDAO == null) {
          _iMConverstionDAO = new IMConverstionDAO_Impl(this);
        }
        return _iMConverstionDAO;
      }
    }
  }

  @Override
  public IMAttachmentDAO attachmentDAO() {
    if (_iMAttachmentDAO != null) {
      return _iMAttachmentDAO;
    } else {
      synchronized(this) {
        if(_iMAttachmentDAO == null) {
          _iMAttachmentDAO = new IMAttachmentDAO_Impl(this);
        }
        return _iMAttachmentDAO;
      }
    }
  }

  @Override
  public IMUserInfoDAO userInfoDAO() {
    if (_iMUserInfoDAO != null) {
      return _iMUserInfoDAO;
    } else {
      synchronized(this) {
        if(_iMUserInfoDAO == null) {
          _iMUserInfoDAO = new IMUserInfoDAO_Impl(this);
        }
        return _iMUserInfoDAO;
      }
    }
  }

  @Override
  public GuideEntityDAO guideEntityDAO() {
    if (_guideEntityDAO != null) {
      return _guideEntityDAO;
    } else {
      synchronized(this) {
        if(_guideEntityDAO == null) {
          _guideEntityDAO = new GuideEntityDAO_Impl(this);
        }
        return _guideEntityDAO;
      }
    }
  }

  @Override
  public VirtualModulesDAO virtualModulesDAO() {
    if (_virtualModulesDAO != null) {
      return _virtualModulesDAO;
    } else {
      synchronized(this) {
        if(_virtualModulesDAO == null) {
          _virtualModulesDAO = new VirtualModulesDAO_Impl(this);
        }
        return _virtualModulesDAO;
      }
    }
  }

  @Override
  public VirtualProfilesDAO virtualProfilesDAO() {
    if (_virtualProfilesDAO != null) {
      return _virtualProfilesDAO;
    } else {
      synchronized(this) {
        if(_virtualProfilesDAO == null) {
          _virtualProfilesDAO = new VirtualProfilesDAO_Impl(this);
        }
        return _virtualProfilesDAO;
      }
    }
  }

  @Override
  public LiveFlowEntityDAO liveFlowEntityDAO() {
    if (_liveFlowEntityDAO != null) {
      return _liveFlowEntityDAO;
    } else {
      synchronized(this) {
        if(_liveFlowEntityDAO == null) {
          _liveFlowEntityDAO = new LiveFlowEntityDAO_Impl(this);
        }
        return _liveFlowEntityDAO;
      }
    }
  }
}
