/*
 * Stores, lists and deletes visit records in a content provider table, and broadcasts a change
 * after each insert or delete. In debug builds the provider authority is the running app's package
 * name, and otherwise it is a fixed package name; all four URIs are built from it once, at class
 * load. Writes go through toContentValues. Reads rebuild VisitRecord objects from the same
 * columns, with the anchor id kept inside a JSON ext column.
 */
package app.widget;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.iqiyi.ishow.beans.VisitRecord;

import java.util.ArrayList;
import java.util.List;

import app.account2.ServiceConfig;
import preconditions.Preconditions2;
import app.config6.RuntimeUtils;
import app.util4.AppUtils;

public final class VisitRecordManager {
   /**
    * Evaluated once when the class loads, so the debug check and ServiceConfig's context must
    * already be available by then.
    */
   public static final String appPackageName = (RuntimeUtils.getDebugBuild())
           ? ServiceConfig.getInstance().getContext().getPackageName() : "com.iqiyi.melmetor.common";
   public static final Uri recordsUri = Uri.parse("content://" + appPackageName + "/provider/rc_tbl");
   public static final Uri deleteUri = Uri.parse("content://" + appPackageName + "/provider/vertical_to_delete_tb");
   public static final Uri collectionUri = Uri.parse("content://" + appPackageName + "/provider/collection_tb1");
   public static final Uri collectionDeleteUri = Uri.parse("content://" + appPackageName + "/provider/vertical_to_delete_collection_tb");
   /**
    * Created on the first notify and reused for every later broadcast.
    */
   public volatile Intent refreshIntent;

   public static VisitRecordManager getInstance() {
      return VisitRecordManager.Holder.getInstance();
   }

   /**
    * The JVM initializes Holder once, on the first getInstance call, and that is when the single
    * instance is created.
    */
   public static final class Holder {
      public static final VisitRecordManager instance = new VisitRecordManager();

      public static VisitRecordManager getInstance() {
         return instance;
      }
   }

   public VisitRecordManager() {
   }

   public static ContentValues toContentValues(final VisitRecord record) {
      ContentValues values = new ContentValues();
      String aid = record.anchorId;
      values.put("tvId", record.tvId);
      values.put("terminalId", record.terminalId);
      values.put("type", record.type);
      // addtime is stored in seconds
      values.put("addtime", System.currentTimeMillis() / 1000L);
      values.put("videoName", record.anchorName);
      values.put("videoImageUrl", record.anchorImageUrl);
      JsonObject extObject = new JsonObject();
      extObject.add("passport_id", new JsonPrimitive(aid));
      // Every record is written with room id 0; queryRecords reads back only passport_id.
      extObject.add("room_id", new JsonPrimitive(0));
      values.put("ext", AppUtils.gson.toJson(extObject));
      return values;
   }

   public final ContentResolver getResolver(Context context) {
      Preconditions2.checkNotNull(context);
      return context.getContentResolver();
   }

   public void deleteRecord(Context context, VisitRecord record) {
      Preconditions2.checkNotNull(record);
      try {
         ContentResolver resolver = getResolver(context);
         String selection = "((type=?) AND (tvId=?))";
         // Matches only rows of type 4 with this record's tvId, so the same tvId stored under
         // another type is kept.
         String[] selectionArgs = new String[] {"4", record.tvId};
         resolver.delete(recordsUri, selection, selectionArgs);
      } catch (Exception e) {
         Log.e("RecordsManager", "deleteVisitRecordsToDelete: delete permissionDenied");
      }
      notifyChanged(context);
   }

   public void insertRecord(Context context, VisitRecord visitRecord) {
      Preconditions2.checkNotNull(visitRecord);
      try {
         ContentResolver resolver = getResolver(context);
         ContentValues values = toContentValues(visitRecord);
         resolver.insert(recordsUri, values);
      } catch (Exception e) {
         Log.e("RecordsManager", "insertVisitRecord: insert permissionDenied");
      }
      notifyChanged(context);
   }

   public final void notifyChanged(Context context) {
      if (refreshIntent == null) {
         refreshIntent = new Intent("org.velreren.videovertical.viewhistory.broadcast");
      }
      context.sendBroadcast(refreshIntent);
   }

   public List<VisitRecord> queryRecords(Context context) {
      Cursor cursor = null;
      ContentResolver resolver = getResolver(context);
      List<VisitRecord> recordList = new ArrayList<VisitRecord>();
      try {
         String[] projection = new String[] {"tvId", "addtime", "videoName", "videoImageUrl", "ext"};
         String selection = "type=?";
         String[] selectionArgs = new String[] {"4"};
         String sortOrder = "addtime DESC";
         cursor = resolver.query(recordsUri, projection, selection, selectionArgs, sortOrder);
         // A null cursor or an empty result returns the empty list, and the finally block still
         // closes any cursor.
         if (cursor == null || !cursor.moveToFirst()) {
            return recordList;
         }
         do {
            VisitRecord record = new VisitRecord();
            long addTime = cursor.getLong(cursor.getColumnIndex("addtime"));
            String videoName = cursor.getString(cursor.getColumnIndex("videoName"));
            String videoImageUrl = cursor.getString(cursor.getColumnIndex("videoImageUrl"));
            String ext = cursor.getString(cursor.getColumnIndex("ext"));
            String tvId = cursor.getString(cursor.getColumnIndex("tvId"));
            record.anchorName = videoName;
            record.ext = ext;
            record.anchorImageUrl = videoImageUrl;
            record.tvId = tvId;
            // If ext fails to parse or lacks passport_id, the exception jumps to the catch, so the
            // rows read so far are returned and the rest are dropped.
            JsonObject ext_obj = AppUtils.gson.fromJson(ext, JsonObject.class);
            String aid = ext_obj.get("passport_id").getAsString();
            record.anchorId = aid;
            record.visitTime = addTime * 1000;
            recordList.add(record);
         } while (cursor.moveToNext());
      } catch (Exception e) {
         Log.e("RecordsManager", "queryVisitRecords: query failed");
      } finally {
         if (cursor != null) {
            cursor.close();
         }
      }
      return recordList;
   }
}
