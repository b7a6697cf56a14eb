/*
 * Runs the room audience list request through Retrofit and reduces the outcome to one of two
 * callbacks. fetchAudienceList fills the anchor and target-anchor arguments with null and
 * delegates. fetchAudienceListDetailed reorders its arguments to match getRoomAudienceList and
 * enqueues the call. The callback gets onError for an HTTP failure, a missing body, a body that
 * reports failure, or a transport error, and onSuccess with the payload otherwise.
 */
package com.iqiyi.ishow.liveroom.audience;

import android.text.TextUtils;

import com.iqiyi.ishow.beans.audience.LiveRoomAudiencePageList;
import com.iqiyi.ishow.mobileapi.QXApi;

import app.net2.ApiHolder;
import outcome.ApiResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RoomAudienceRequest {
    public interface AudienceListCallback {
        void onSuccess(LiveRoomAudiencePageList liveRoomAudiencePageList);

        void onError();
    }

    /**
     * Parameter order is rankType, then page, the reverse of the order in getRoomAudienceList, so
     * positional callers must match it.
     */
    public static void fetchAudienceList(String sourceType, String roomId, String userId, int rankType, int page, int pageSize, final AudienceListCallback callback) {
        fetchAudienceListDetailed(sourceType, null, roomId, rankType, userId, null, page, pageSize, callback);
    }

    public static void fetchAudienceListDetailed(String sourceType, String anchorId, String roomId, int rankType, String userId, String targetAnchor, int page, int pageSize, final AudienceListCallback callback) {
        // An empty or null roomId returns before any request, and neither callback fires, so the
        // caller gets no reply.
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        // The service method takes room, user, target anchor, source, anchor, rankType, page and
        // size, in that order.
        Call<ApiResponse<LiveRoomAudiencePageList>> call = ApiHolder.getInstance().getService(QXApi.class)
                .getRoomAudienceList(
                        roomId,
                        userId,
                        targetAnchor,
                        sourceType,
                        anchorId,
                        rankType,
                        page,
                        pageSize);
        call.enqueue(new Callback<ApiResponse<LiveRoomAudiencePageList>>() {
                         @Override
                         public void onResponse(Call<ApiResponse<LiveRoomAudiencePageList>> call, Response<ApiResponse<LiveRoomAudiencePageList>> response) {
                             if (!response.isSuccessful() || response.body() == null || !response.body().isSuccessful()) {
                                 callback.onError();
                                 return;
                             }
                             // The payload can still be null here; callers check for it.
                             callback.onSuccess(response.body().getData());

                         }

                         @Override
                         public void onFailure(Call<ApiResponse<LiveRoomAudiencePageList>> call, Throwable t) {
                             callback.onError();
                         }
                     }
        );
    }

}
