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

import i1.com2;
import i1.com4;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import k1.com3;

import androidx.room.InvalidationTracker;

/**
 * Database implementation for AppDatabase with eight tables. The CREATE statements, the schema
 * validation, the DELETE and DROP lists and the tracker's table names all describe the same schema
 * and must change together.
 */
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * The eight DAO fields start null and are each set at most once by their getter. Volatile lets a
   * reader outside the lock see a fully built instance rather than a partly constructed one.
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
    // The work below touches every table, checkpoints and may rebuild the whole file, so it has to
    // stay off the main thread.
    super.assertNotMainThread();
    final l1.con _db = super.getOpenHelper().U();
    try {
      super.beginTransaction();
      // No table declares a foreign key (every foreign-key set checked in onValidateSchema is
      // empty), so the order of these DELETEs does not matter. The list has to name every created
      // table; a table left out keeps its rows.
      _db.i("DELETE FROM `IM_MESSAGE`");
      _db.i("DELETE FROM `IM_CONVERSATION`");
      _db.i("DELETE FROM `IM_ATTACHMENT`");
      _db.i("DELETE FROM `IM_USERINFO`");
      _db.i("DELETE FROM `GUIDE_ENTITY`");
      _db.i("DELETE FROM `VIRTUAL_MODULES`");
      _db.i("DELETE FROM `VIRTUAL_PROFILES`");
      _db.i("DELETE FROM `LIVE_FLOW_ENTITY`");
      super.setTransactionSuccessful();
    } finally {
      // Runs on success and on failure. If any DELETE threw, setTransactionSuccessful was never
      // reached, so ending the transaction here discards every delete and no table is left half
      // cleared.
      super.endTransaction();
      // In SQLite a FULL checkpoint copies the write-ahead log back into the main database file.
      // It runs after the transaction ends so the deletions are included. Its result is closed at
      // once so nothing stays open.
      _db.W("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.a0()) {
        // VACUUM runs only when _db.a0() returns false. SQLite refuses VACUUM inside an open
        // transaction, so it must stay after endTransaction. It rebuilds the file so the space
        // freed by the deletes is given back.
        _db.i("VACUUM");
      }
    }
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The table names listed here must equal those created in createAllTables; a table left out is
    // not observed for changes. Both maps are empty because the schema defines no shadow tables
    // and no views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "IM_MESSAGE","IM_CONVERSATION","IM_ATTACHMENT","IM_USERINFO","GUIDE_ENTITY","VIRTUAL_MODULES","VIRTUAL_PROFILES","LIVE_FLOW_ENTITY");
  }

  @Override
  public l1.nul createOpenHelper(i1.aux configuration) {
    final com4 _openCallback = new com4(configuration, new com4.aux(1) {
      @Override
      public void createAllTables(l1.con _db) {
        // Any change to these statements must be matched in onValidateSchema, in the DELETE list
        // of clearAllTables, in the DROP list of dropAllTables and in the table names given to the
        // InvalidationTracker. IF NOT EXISTS leaves a table that already exists untouched,
        // including its current columns.
        _db.i("CREATE TABLE IF NOT EXISTS `IM_MESSAGE` (`message_id` TEXT NOT NULL, `persistent` INTEGER NOT NULL, `countable` INTEGER NOT NULL, `readable` INTEGER NOT NULL, `sub_type` TEXT, `status` INTEGER NOT NULL, `sender_userid` TEXT, `message` TEXT, `target_type` TEXT, `conversation_id` TEXT, `seqid` TEXT, `draft_status` INTEGER NOT NULL, `cnt_seqid` TEXT, `alert_type` TEXT, `request_id` TEXT, `message_type` TEXT, `attachment_id` TEXT, `create_time` INTEGER NOT NULL, `version` REAL NOT NULL, PRIMARY KEY(`message_id`))");
        _db.i("CREATE TABLE IF NOT EXISTS `IM_CONVERSATION` (`conversation_id` TEXT NOT NULL, `peer_user_id` TEXT, `last_readable_message_id` TEXT, `unread_gift_message_id` TEXT, `view_cnt_seqid` TEXT, `peer_view_cnt_seqid` TEXT, `view_seqid` TEXT, `min_seqid` TEXT, `cnt_seqid` TEXT, `seqid` TEXT, `user_count` INTEGER NOT NULL, `pinned` INTEGER NOT NULL, `role` TEXT, `is_one_to_one` INTEGER NOT NULL, `message_flag` INTEGER NOT NULL, `group_type` TEXT, `can_uninterest` INTEGER NOT NULL, `can_recommend` INTEGER NOT NULL, `in_blacklist` INTEGER NOT NULL, `guard_level` TEXT, `sort_timestamp` TEXT, `joined_at_timestamp` TEXT, PRIMARY KEY(`conversation_id`))");
        _db.i("CREATE TABLE IF NOT EXISTS `IM_ATTACHMENT` (`uuid` TEXT NOT NULL, `message_id` TEXT NOT NULL, `conversation_id` TEXT NOT NULL, `url` TEXT, `thumbnails` TEXT, `display_name` TEXT, `file_size` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `status` INTEGER NOT NULL, `type` INTEGER NOT NULL, `mime` TEXT, `publish_timestamp` INTEGER NOT NULL, PRIMARY KEY(`uuid`))");
        _db.i("CREATE TABLE IF NOT EXISTS `IM_USERINFO` (`user_id` TEXT NOT NULL, `user_name` TEXT, `user_icon` TEXT, `gender` INTEGER NOT NULL, `brand_id` TEXT, `tag_name` TEXT, `role` TEXT, `tag_bg_imgs` TEXT, `user_charm_icon` TEXT, `user_fram_icon` TEXT, `on_live` INTEGER NOT NULL, `on_mic` INTEGER NOT NULL, `room_id` TEXT, `on_line` INTEGER NOT NULL, `last_onlineat` INTEGER NOT NULL, `last_activeat` INTEGER NOT NULL, `last_modified` INTEGER NOT NULL, `show_in_conversation_list` INTEGER NOT NULL, `system_user_subtype` INTEGER NOT NULL, PRIMARY KEY(`user_id`))");
        _db.i("CREATE TABLE IF NOT EXISTS `GUIDE_ENTITY` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `room_id` TEXT, `room_watch_time` TEXT, `last_watch_date` TEXT)");
        _db.i("CREATE TABLE IF NOT EXISTS `VIRTUAL_MODULES` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `module_id` TEXT NOT NULL, `update_time` TEXT NOT NULL, `module_url` TEXT NOT NULL, `file_name` TEXT NOT NULL, `md5` TEXT NOT NULL, `files_count` TEXT)");
        _db.i("CREATE TABLE IF NOT EXISTS `VIRTUAL_PROFILES` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `virtual_id` TEXT NOT NULL, `update_time` TEXT NOT NULL, `virtual_url` TEXT NOT NULL, `file_name` TEXT NOT NULL)");
        _db.i("CREATE TABLE IF NOT EXISTS `LIVE_FLOW_ENTITY` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `event_id` TEXT NOT NULL, `content` TEXT NOT NULL, `create_time` TEXT NOT NULL)");
        _db.i("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The row id is fixed at 42, so INSERT OR REPLACE overwrites the single row instead of
        // adding another each time the tables are created. The hash written here is the same
        // string passed as the first hash argument when the open callback is built below; change
        // both together or neither.
        _db.i("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '57190c51c9293d034ccdabe8f390b5f2')");
      }

      @Override
      public void dropAllTables(l1.con _db) {
        // Drops every table first, then lets each registered callback react. IF EXISTS keeps a
        // missing table from failing the whole drop.
        _db.i("DROP TABLE IF EXISTS `IM_MESSAGE`");
        _db.i("DROP TABLE IF EXISTS `IM_CONVERSATION`");
        _db.i("DROP TABLE IF EXISTS `IM_ATTACHMENT`");
        _db.i("DROP TABLE IF EXISTS `IM_USERINFO`");
        _db.i("DROP TABLE IF EXISTS `GUIDE_ENTITY`");
        _db.i("DROP TABLE IF EXISTS `VIRTUAL_MODULES`");
        _db.i("DROP TABLE IF EXISTS `VIRTUAL_PROFILES`");
        _db.i("DROP TABLE IF EXISTS `LIVE_FLOW_ENTITY`");
        // The null check covers a database with no callbacks registered. Callbacks run in
        // registration order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            ((com2.con) mCallbacks.get(_i)).b(_db);
          }
        }
      }

      @Override
      public void onCreate(l1.con _db) {
        // No callback runs when mCallbacks is null; otherwise they run in registration order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            ((com2.con) mCallbacks.get(_i)).a(_db);
          }
        }
      }

      @Override
      public void onOpen(l1.con _db) {
        // The open database is stored and the tracker initialized before any callback runs, so
        // callbacks already find both in place.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            ((com2.con) mCallbacks.get(_i)).c(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(l1.con _db) {
        k1.nul.a(_db);
      }

      @Override
      public void onPostMigrate(l1.con _db) {
      }

      // Checks the tables in a fixed order and returns at the first mismatch, so tables later in
      // the list go unchecked when an earlier one differs. The failure text names the table and
      // its entity class, then prints the expected and the found description. Only a pass through
      // all eight tables reaches the success result at the end.
      @Override
      public com4.con onValidateSchema(l1.con _db) {
        // The capacity given to each column map equals that table's column count: 19 here for the
        // 19 columns of IM_MESSAGE, 22 for IM_CONVERSATION, 14 for IM_ATTACHMENT.
        final HashMap<String, com3.aux> _columnsMessage = new HashMap<String, com3.aux>(19);
        // Each column entry mirrors the CREATE statement above. The boolean is true exactly where
        // the column is NOT NULL, and the number after it is 1 only for the PRIMARY KEY column and
        // 0 otherwise. A column added, renamed or retyped in one place but not the other makes
        // this table fail validation.
        _columnsMessage.put("message_id", new com3.aux("message_id", "TEXT", true, 1, null, 1));
        _columnsMessage.put("persistent", new com3.aux("persistent", "INTEGER", true, 0, null, 1));
        _columnsMessage.put("countable", new com3.aux("countable", "INTEGER", true, 0, null, 1));
        _columnsMessage.put("readable", new com3.aux("readable", "INTEGER", true, 0, null, 1));
        _columnsMessage.put("sub_type", new com3.aux("sub_type", "TEXT", false, 0, null, 1));
        _columnsMessage.put("status", new com3.aux("status", "INTEGER", true, 0, null, 1));
        _columnsMessage.put("sender_userid", new com3.aux("sender_userid", "TEXT", false, 0, null, 1));
        _columnsMessage.put("message", new com3.aux("message", "TEXT", false, 0, null, 1));
        _columnsMessage.put("target_type", new com3.aux("target_type", "TEXT", false, 0, null, 1));
        _columnsMessage.put("conversation_id", new com3.aux("conversation_id", "TEXT", false, 0, null, 1));
        _columnsMessage.put("seqid", new com3.aux("seqid", "TEXT", false, 0, null, 1));
        _columnsMessage.put("draft_status", new com3.aux("draft_status", "INTEGER", true, 0, null, 1));
        _columnsMessage.put("cnt_seqid", new com3.aux("cnt_seqid", "TEXT", false, 0, null, 1));
        _columnsMessage.put("alert_type", new com3.aux("alert_type", "TEXT", false, 0, null, 1));
        _columnsMessage.put("request_id", new com3.aux("request_id", "TEXT", false, 0, null, 1));
        _columnsMessage.put("message_type", new com3.aux("message_type", "TEXT", false, 0, null, 1));
        _columnsMessage.put("attachment_id", new com3.aux("attachment_id", "TEXT", false, 0, null, 1));
        _columnsMessage.put("create_time", new com3.aux("create_time", "INTEGER", true, 0, null, 1));
        _columnsMessage.put("version", new com3.aux("version", "REAL", true, 0, null, 1));
        // These sets stay empty for every table because no CREATE statement above declares a
        // foreign key or an index.
        final HashSet<com3.con> _foreignKeysMessage = new HashSet<com3.con>(0);
        final HashSet<com3.prn> _indicesMessage = new HashSet<com3.prn>(0);
        final com3 _infoMessage = new com3("IM_MESSAGE", _columnsMessage, _foreignKeysMessage, _indicesMessage);
        final com3 _existingMessage = com3.a(_db, "IM_MESSAGE");
        if (! _infoMessage.equals(_existingMessage)) {
          // A mismatch here stops validation; the tables after IM_MESSAGE are not compared.
          return new com4.con(false, "IM_MESSAGE(com.iqiyi.ishow.qxpersistent.entity.im.IMMessageEntity).\n"
                  + " Expected:\n" + _infoMessage + "\n"
                  + " Found:\n" + _existingMessage);
        }
        final HashMap<String, com3.aux> _columnsConversation = new HashMap<String, com3.aux>(22);
        _columnsConversation.put("conversation_id", new com3.aux("conversation_id", "TEXT", true, 1, null, 1));
        _columnsConversation.put("peer_user_id", new com3.aux("peer_user_id", "TEXT", false, 0, null, 1));
        _columnsConversation.put("last_readable_message_id", new com3.aux("last_readable_message_id", "TEXT", false, 0, null, 1));
        _columnsConversation.put("unread_gift_message_id", new com3.aux("unread_gift_message_id", "TEXT", false, 0, null, 1));
        _columnsConversation.put("view_cnt_seqid", new com3.aux("view_cnt_seqid", "TEXT", false, 0, null, 1));
        _columnsConversation.put("peer_view_cnt_seqid", new com3.aux("peer_view_cnt_seqid", "TEXT", false, 0, null, 1));
        _columnsConversation.put("view_seqid", new com3.aux("view_seqid", "TEXT", false, 0, null, 1));
        _columnsConversation.put("min_seqid", new com3.aux("min_seqid", "TEXT", false, 0, null, 1));
        _columnsConversation.put("cnt_seqid", new com3.aux("cnt_seqid", "TEXT", false, 0, null, 1));
        _columnsConversation.put("seqid", new com3.aux("seqid", "TEXT", false, 0, null, 1));
        _columnsConversation.put("user_count", new com3.aux("user_count", "INTEGER", true, 0, null, 1));
        _columnsConversation.put("pinned", new com3.aux("pinned", "INTEGER", true, 0, null, 1));
        _columnsConversation.put("role", new com3.aux("role", "TEXT", false, 0, null, 1));
        _columnsConversation.put("is_one_to_one", new com3.aux("is_one_to_one", "INTEGER", true, 0, null, 1));
        _columnsConversation.put("message_flag", new com3.aux("message_flag", "INTEGER", true, 0, null, 1));
        _columnsConversation.put("group_type", new com3.aux("group_type", "TEXT", false, 0, null, 1));
        _columnsConversation.put("can_uninterest", new com3.aux("can_uninterest", "INTEGER", true, 0, null, 1));
        _columnsConversation.put("can_recommend", new com3.aux("can_recommend", "INTEGER", true, 0, null, 1));
        _columnsConversation.put("in_blacklist", new com3.aux("in_blacklist", "INTEGER", true, 0, null, 1));
        _columnsConversation.put("guard_level", new com3.aux("guard_level", "TEXT", false, 0, null, 1));
        _columnsConversation.put("sort_timestamp", new com3.aux("sort_timestamp", "TEXT", false, 0, null, 1));
        _columnsConversation.put("joined_at_timestamp", new com3.aux("joined_at_timestamp", "TEXT", false, 0, null, 1));
        final HashSet<com3.con> _foreignKeysConversation = new HashSet<com3.con>(0);
        final HashSet<com3.prn> _indicesConversation = new HashSet<com3.prn>(0);
        final com3 _infoConversation = new com3("IM_CONVERSATION", _columnsConversation, _foreignKeysConversation, _indicesConversation);
        final com3 _existingConversation = com3.a(_db, "IM_CONVERSATION");
        if (! _infoConversation.equals(_existingConversation)) {
          return new com4.con(false, "IM_CONVERSATION(com.iqiyi.ishow.qxpersistent.entity.im.IMConverstionEntity).\n"
                  + " Expected:\n" + _infoConversation + "\n"
                  + " Found:\n" + _existingConversation);
        }
        final HashMap<String, com3.aux> _columnsAttachment = new HashMap<String, com3.aux>(14);
        _columnsAttachment.put("uuid", new com3.aux("uuid", "TEXT", true, 1, null, 1));
        _columnsAttachment.put("message_id", new com3.aux("message_id", "TEXT", true, 0, null, 1));
        _columnsAttachment.put("conversation_id", new com3.aux("conversation_id", "TEXT", true, 0, null, 1));
        _columnsAttachment.put("url", new com3.aux("url", "TEXT", false, 0, null, 1));
        _columnsAttachment.put("thumbnails", new com3.aux("thumbnails", "TEXT", false, 0, null, 1));
        _columnsAttachment.put("display_name", new com3.aux("display_name", "TEXT", false, 0, null, 1));
        _columnsAttachment.put("file_size", new com3.aux("file_size", "INTEGER", true, 0, null, 1));
        _columnsAttachment.put("duration", new com3.aux("duration", "INTEGER", true, 0, null, 1));
        _columnsAttachment.put("width", new com3.aux("width", "INTEGER", true, 0, null, 1));
        _columnsAttachment.put("height", new com3.aux("height", "INTEGER", true, 0, null, 1));
        _columnsAttachment.put("status", new com3.aux("status", "INTEGER", true, 0, null, 1));
        _columnsAttachment.put("type", new com3.aux("type", "INTEGER", true, 0, null, 1));
        _columnsAttachment.put("mime", new com3.aux("mime", "TEXT", false, 0, null, 1));
        _columnsAttachment.put("publish_timestamp", new com3.aux("publish_timestamp", "INTEGER", true, 0, null, 1));
        final HashSet<com3.con> _foreignKeysAttachment = new HashSet<com3.con>(0);
        final HashSet<com3.prn> _indicesAttachment = new HashSet<com3.prn>(0);
        final com3 _infoAttachment = new com3("IM_ATTACHMENT", _columnsAttachment, _foreignKeysAttachment, _indicesAttachment);
        final com3 _existingAttachment = com3.a(_db, "IM_ATTACHMENT");
        if (! _infoAttachment.equals(_existingAttachment)) {
          return new com4.con(false, "IM_ATTACHMENT(com.iqiyi.ishow.qxpersistent.entity.im.IMAttachmentEntity).\n"
                  + " Expected:\n" + _infoAttachment + "\n"
                  + " Found:\n" + _existingAttachment);
        }
        final HashMap<String, com3.aux> _columnsUserInfo = new HashMap<String, com3.aux>(19);
        _columnsUserInfo.put("user_id", new com3.aux("user_id", "TEXT", true, 1, null, 1));
        _columnsUserInfo.put("user_name", new com3.aux("user_name", "TEXT", false, 0, null, 1));
        _columnsUserInfo.put("user_icon", new com3.aux("user_icon", "TEXT", false, 0, null, 1));
        _columnsUserInfo.put("gender", new com3.aux("gender", "INTEGER", true, 0, null, 1));
        _columnsUserInfo.put("brand_id", new com3.aux("brand_id", "TEXT", false, 0, null, 1));
        _columnsUserInfo.put("tag_name", new com3.aux("tag_name", "TEXT", false, 0, null, 1));
        _columnsUserInfo.put("role", new com3.aux("role", "TEXT", false, 0, null, 1));
        _columnsUserInfo.put("tag_bg_imgs", new com3.aux("tag_bg_imgs", "TEXT", false, 0, null, 1));
        _columnsUserInfo.put("user_charm_icon", new com3.aux("user_charm_icon", "TEXT", false, 0, null, 1));
        _columnsUserInfo.put("user_fram_icon", new com3.aux("user_fram_icon", "TEXT", false, 0, null, 1));
        _columnsUserInfo.put("on_live", new com3.aux("on_live", "INTEGER", true, 0, null, 1));
        _columnsUserInfo.put("on_mic", new com3.aux("on_mic", "INTEGER", true, 0, null, 1));
        _columnsUserInfo.put("room_id", new com3.aux("room_id", "TEXT", false, 0, null, 1));
        _columnsUserInfo.put("on_line", new com3.aux("on_line", "INTEGER", true, 0, null, 1));
        _columnsUserInfo.put("last_onlineat", new com3.aux("last_onlineat", "INTEGER", true, 0, null, 1));
        _columnsUserInfo.put("last_activeat", new com3.aux("last_activeat", "INTEGER", true, 0, null, 1));
        _columnsUserInfo.put("last_modified", new com3.aux("last_modified", "INTEGER", true, 0, null, 1));
        _columnsUserInfo.put("show_in_conversation_list", new com3.aux("show_in_conversation_list", "INTEGER", true, 0, null, 1));
        _columnsUserInfo.put("system_user_subtype", new com3.aux("system_user_subtype", "INTEGER", true, 0, null, 1));
        final HashSet<com3.con> _foreignKeysUserInfo = new HashSet<com3.con>(0);
        final HashSet<com3.prn> _indicesUserInfo = new HashSet<com3.prn>(0);
        final com3 _infoUserInfo = new com3("IM_USERINFO", _columnsUserInfo, _foreignKeysUserInfo, _indicesUserInfo);
        final com3 _existingUserInfo = com3.a(_db, "IM_USERINFO");
        if (! _infoUserInfo.equals(_existingUserInfo)) {
          return new com4.con(false, "IM_USERINFO(com.iqiyi.ishow.qxpersistent.entity.im.IMUserInfoEntity).\n"
                  + " Expected:\n" + _infoUserInfo + "\n"
                  + " Found:\n" + _existingUserInfo);
        }
        final HashMap<String, com3.aux> _columnsGuideEntity = new HashMap<String, com3.aux>(4);
        // For `_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL` the entry records not null and
        // primary-key position 1. AUTOINCREMENT has no field of its own here.
        _columnsGuideEntity.put("_id", new com3.aux("_id", "INTEGER", true, 1, null, 1));
        _columnsGuideEntity.put("room_id", new com3.aux("room_id", "TEXT", false, 0, null, 1));
        _columnsGuideEntity.put("room_watch_time", new com3.aux("room_watch_time", "TEXT", false, 0, null, 1));
        _columnsGuideEntity.put("last_watch_date", new com3.aux("last_watch_date", "TEXT", false, 0, null, 1));
        final HashSet<com3.con> _foreignKeysGuideEntity = new HashSet<com3.con>(0);
        final HashSet<com3.prn> _indicesGuideEntity = new HashSet<com3.prn>(0);
        final com3 _infoGuideEntity = new com3("GUIDE_ENTITY", _columnsGuideEntity, _foreignKeysGuideEntity, _indicesGuideEntity);
        final com3 _existingGuideEntity = com3.a(_db, "GUIDE_ENTITY");
        if (! _infoGuideEntity.equals(_existingGuideEntity)) {
          return new com4.con(false, "GUIDE_ENTITY(com.iqiyi.ishow.qxpersistent.entity.GuideEntity).\n"
                  + " Expected:\n" + _infoGuideEntity + "\n"
                  + " Found:\n" + _existingGuideEntity);
        }
        final HashMap<String, com3.aux> _columnsVirtualModules = new HashMap<String, com3.aux>(7);
        _columnsVirtualModules.put("_id", new com3.aux("_id", "INTEGER", true, 1, null, 1));
        _columnsVirtualModules.put("module_id", new com3.aux("module_id", "TEXT", true, 0, null, 1));
        _columnsVirtualModules.put("update_time", new com3.aux("update_time", "TEXT", true, 0, null, 1));
        _columnsVirtualModules.put("module_url", new com3.aux("module_url", "TEXT", true, 0, null, 1));
        _columnsVirtualModules.put("file_name", new com3.aux("file_name", "TEXT", true, 0, null, 1));
        _columnsVirtualModules.put("md5", new com3.aux("md5", "TEXT", true, 0, null, 1));
        _columnsVirtualModules.put("files_count", new com3.aux("files_count", "TEXT", false, 0, null, 1));
        final HashSet<com3.con> _foreignKeysVirtualModules = new HashSet<com3.con>(0);
        final HashSet<com3.prn> _indicesVirtualModules = new HashSet<com3.prn>(0);
        final com3 _infoVirtualModules = new com3("VIRTUAL_MODULES", _columnsVirtualModules, _foreignKeysVirtualModules, _indicesVirtualModules);
        final com3 _existingVirtualModules = com3.a(_db, "VIRTUAL_MODULES");
        if (! _infoVirtualModules.equals(_existingVirtualModules)) {
          return new com4.con(false, "VIRTUAL_MODULES(com.iqiyi.ishow.qxpersistent.entity.VirtualModules).\n"
                  + " Expected:\n" + _infoVirtualModules + "\n"
                  + " Found:\n" + _existingVirtualModules);
        }
        final HashMap<String, com3.aux> _columnsVirtualProfiles = new HashMap<String, com3.aux>(5);
        _columnsVirtualProfiles.put("_id", new com3.aux("_id", "INTEGER", true, 1, null, 1));
        _columnsVirtualProfiles.put("virtual_id", new com3.aux("virtual_id", "TEXT", true, 0, null, 1));
        _columnsVirtualProfiles.put("update_time", new com3.aux("update_time", "TEXT", true, 0, null, 1));
        _columnsVirtualProfiles.put("virtual_url", new com3.aux("virtual_url", "TEXT", true, 0, null, 1));
        _columnsVirtualProfiles.put("file_name", new com3.aux("file_name", "TEXT", true, 0, null, 1));
        final HashSet<com3.con> _foreignKeysVirtualProfiles = new HashSet<com3.con>(0);
        final HashSet<com3.prn> _indicesVirtualProfiles = new HashSet<com3.prn>(0);
        final com3 _infoVirtualProfiles = new com3("VIRTUAL_PROFILES", _columnsVirtualProfiles, _foreignKeysVirtualProfiles, _indicesVirtualProfiles);
        final com3 _existingVirtualProfiles = com3.a(_db, "VIRTUAL_PROFILES");
        if (! _infoVirtualProfiles.equals(_existingVirtualProfiles)) {
          return new com4.con(false, "VIRTUAL_PROFILES(com.iqiyi.ishow.qxpersistent.entity.VirtualProfiles).\n"
                  + " Expected:\n" + _infoVirtualProfiles + "\n"
                  + " Found:\n" + _existingVirtualProfiles);
        }
        final HashMap<String, com3.aux> _columnsLiveFlowEntity = new HashMap<String, com3.aux>(4);
        _columnsLiveFlowEntity.put("_id", new com3.aux("_id", "INTEGER", true, 1, null, 1));
        _columnsLiveFlowEntity.put("event_id", new com3.aux("event_id", "TEXT", true, 0, null, 1));
        _columnsLiveFlowEntity.put("content", new com3.aux("content", "TEXT", true, 0, null, 1));
        _columnsLiveFlowEntity.put("create_time", new com3.aux("create_time", "TEXT", true, 0, null, 1));
        final HashSet<com3.con> _foreignKeysLiveFlowEntity = new HashSet<com3.con>(0);
        final HashSet<com3.prn> _indicesLiveFlowEntity = new HashSet<com3.prn>(0);
        final com3 _infoLiveFlowEntity = new com3("LIVE_FLOW_ENTITY", _columnsLiveFlowEntity, _foreignKeysLiveFlowEntity, _indicesLiveFlowEntity);
        final com3 _existingLiveFlowEntity = com3.a(_db, "LIVE_FLOW_ENTITY");
        if (! _infoLiveFlowEntity.equals(_existingLiveFlowEntity)) {
          return new com4.con(false, "LIVE_FLOW_ENTITY(com.iqiyi.ishow.qxpersistent.entity.LiveFlowEntity).\n"
                  + " Expected:\n" + _infoLiveFlowEntity + "\n"
                  + " Found:\n" + _existingLiveFlowEntity);
        }
        // Reached only when every table matched its expected description.
        return new com4.con(true, null);
      }
    }, "57190c51c9293d034ccdabe8f390b5f2", "bfd0f25cb1df7ff238bc637acf0ca4ca");
    final l1.nul.con _sqliteConfig = l1.nul.con.a(configuration.b)
        .c(configuration.c)
        .b(_openCallback)
        .a();
    final l1.nul _helper = configuration.a.a(_sqliteConfig);
    return _helper;
  }

  /**
   * Maps each DAO interface to the converter classes its implementation requires. A DAO added to
   * this database needs an entry here as well as a getter.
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
