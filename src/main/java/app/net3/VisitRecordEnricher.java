/*
 * Fills in anchor details for a list of visit records with one blocking Retrofit call, so run
 * blocks whatever thread it runs on. Each failure path and the success path post their result to
 * AppHelper.handler. Records are changed in place, and SuccessNotifier then passes that same list
 * to the callback.
 */
package app.net3;

import android.text.TextUtils;

import app.log10.TextFormat;
import app.net2.ApiHolder;
import app.notify.AppHelper;

import com.iqiyi.ishow.beans.UserInfoDetail;
import com.iqiyi.ishow.beans.VisitRecord;
import com.iqiyi.ishow.mobileapi.QXApi;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import outcome.ApiResponse;

import retrofit2.Call;
import retrofit2.Response;

public class VisitRecordEnricher implements Runnable {
    public final List<VisitRecord> records;
    public final ShowRequests.VisitRecordCallback callback;
    public VisitRecordEnricher(List<VisitRecord> records, ShowRequests.VisitRecordCallback callback) {
        this.records = records;
        this.callback = callback;
    }
    @Override
    public void run() {

        // An empty list reports failure without making a request.
        if (records.isEmpty()) {
            AppHelper.handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure3();

                }
            });
            return;
        }

        VisitRecord[] object = new VisitRecord[records.size()];
        // Builds a comma-separated id list from each record's toString output: two records
        // printing 12 and 34 give "[12, 34]", which becomes "12, 34" once the brackets are
        // removed.
        String ids = Arrays.toString(records.toArray(object));
        ids = ids.replace("[", "").replace("]", "");

        // Asks for the basic, level, live and room_info sections keyed by user id; the reply map
        // is then looked up by each record's anchorId.
        Call<ApiResponse<Map<String, UserInfoDetail>>> call =
                ApiHolder.getInstance().getService(QXApi.class).getAnchorInfoPatch(ids, "user_id", "basic,level,live,room_info");

        try {
            Response<ApiResponse<Map<String, UserInfoDetail>>> resp = call.execute();
            // A non-2xx reply is treated the same as a missing body or missing data.
            if (!resp.isSuccessful()) {
                AppHelper.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure3();
                    }
                });

                return;
            }

            ApiResponse<Map<String, UserInfoDetail>> body = resp.body();
            if (body == null) {
                AppHelper.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure3();
                    }
                });
                return;
            }

            Map<String, UserInfoDetail> data = body.getData();
            // Null data reports failure.
            if (data == null) {
                AppHelper.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure3();
                    }
                });
                return;
            }

            // Records with no entry in the reply are left untouched but still included in the
            // success list.
            for (VisitRecord record : records) {
                UserInfoDetail userInfo = data.get(record.anchorId);
                if (userInfo == null)
                    continue;

                UserInfoDetail.BasicEntity info = userInfo.getBasic();
                if (info != null) {
                    record.anchorName = info.getNickName();
                    String img = info.getRecImage();
                    // The recommended image is preferred; an empty or null one falls back to the
                    // live image, which may itself be empty.
                    if (TextUtils.isEmpty(img)) {
                        img = info.getLiveImage();
                    }
                    record.anchorImageUrl = img;

                }

                UserInfoDetail.LevelEntity levelEntity = userInfo.getLevel();
                // A missing level section leaves anchorLevel at its previous value.
                if (levelEntity != null) {
                    record.anchorLevel  = TextFormat.parseLongOr(levelEntity.getAnchorLevel(), 1L);
                }

                UserInfoDetail.LiveEntity liveEntity = userInfo.getLive();
                // Status is 1 only when a live section with a non-null live id exists, otherwise
                // 0, so it is overwritten for every matched record.
                record.status = liveEntity != null && liveEntity.getLiveId() != null? 1 : 0;

                // Intimate level is reset to zero for every matched record.
                record.intimateLevel = 0L;

                UserInfoDetail.RoomInfo roomInfo = userInfo.getRoomInfo();
                // Without room info the multi-player audio flag keeps its previous value.
                if(roomInfo != null){
                    record.isMultiPlayerAudio = roomInfo.isMultiPlayerAudio();
                }
            }

            // SuccessNotifier reads records and callback from this enricher when it runs on the
            // handler.
            AppHelper.handler.post(new SuccessNotifier(this));
        } catch (IOException e) {
            // A network IOException from execute is reported as an ordinary failure.
            AppHelper.handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure3();
                }
            });
        }
    }
}
