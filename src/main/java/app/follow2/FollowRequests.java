/*
 * Sends follow and anchor-status requests through a QXApi service obtained from ApiHolder, and
 * turns the asynchronous results into caller callbacks, NotificationCenter broadcasts and, for
 * follows, an on-screen result. Both follow endpoints route received responses into
 * handleFollowResponse, which separates API success from failure. Transport failures go straight
 * to the error callback with a new empty Throwable and a fixed broadcast. The shorter follow
 * methods all delegate to followUser with fixed defaults, and every callback is null-checked
 * before use.
 */
package app.follow2;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.iqiyi.ishow.beans.attention.FollowResultBean;
import com.iqiyi.ishow.mobileapi.QXApi;

import app.base2.ErrorCallback;
import app.base2.ResponseCallback;

import app.config6.RuntimeUtils;

import app.net2.ApiHolder;

import app.notify.NotificationCenter;

import app.alert.AlertManager;

import outcome.ApiResponse;

import followresult.FollowResultHandler;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FollowRequests {

    /**
     * Name of the qy id parameter sent with follow and status requests. It is fixed once at class
     * load from RuntimeUtils.getDebugBuild(): debug builds use qy_id and other builds use
     * app_qy_id.
     */
    public static final String qyIdKey = RuntimeUtils.getDebugBuild() ? "qy_id" : "app_qy_id";

    /**
     * 关注的请求
     *
     * @param userId                    要关注的用户id
     * @param followType                关注的类型
     * @param followingFrom             关注的来源
     * @param callback                  成功之后的回调
     */
    public static void followUser(final String userId,
                                  int followType,
                                  final String followingUserId,
                                  boolean is_containing_outfollower,
                                  final String followingFrom,
                                  final ResponseCallback<FollowResultBean> callback,
                                  final ErrorCallback errorCallback) {
        // The call is enqueued, so this method returns at once and the outcome arrives later in
        // onResponse or onFailure.
        ApiHolder.getInstance().getService(QXApi.class).friendshipCreate(userId, followType, followingUserId, is_containing_outfollower, qyIdKey, followingFrom).enqueue(new Callback<ApiResponse<FollowResultBean>>() {
            @Override
            public void onResponse(Call<ApiResponse<FollowResultBean>> call,
                                   Response<ApiResponse<FollowResultBean>> response) {
                // A response arriving here may still be an HTTP or API error, and
                // handleFollowResponse decides which callback fires.
                onFollowResponse(response, userId, callback, errorCallback);
            }

            @Override
            public void onFailure(Call<ApiResponse<FollowResultBean>> call, Throwable t) {
                if (errorCallback != null) {
                    // The Throwable t is not passed on; the caller receives a new Throwable with
                    // no message.
                    errorCallback.error(new Throwable());
                }
                // Transport failures also broadcast 1936 with a fixed fallback message, whether or
                // not errorCallback was given.
                NotificationCenter.getInstance().notifyObservers(1936, "啊哦~出错啦，换个姿势试一下！");
            }
        });
    }

    /**
     * Delegates to followUser with the same arguments in the same order and adds no behavior.
     */
    public static void follow(String userId, int followType, String followingUserId, boolean isContainingOutfollower,
                              String followingFrom, ResponseCallback<FollowResultBean> callback, ErrorCallback errorCallback) {
        followUser(userId, followType, followingUserId, isContainingOutfollower, followingFrom, callback, errorCallback);
    }

    /**
     * Follows through the short-video endpoint, and the result is keyed by videoId, which
     * handleFollowResponse stores as the bean's user id.
     */
    public static void followShortVideo(final String videoId, final String shortIds,
                                        String followingUserId, String p1,
                                        String p2, int type, String from, boolean iscontainingOutFollower,
                                        final ResponseCallback<FollowResultBean> callback,
                                        final ErrorCallback errorCallback) {
        // The endpoint receives shortIds before videoId, the reverse of this method's parameter
        // order.
        ApiHolder.getInstance().getService(QXApi.class).create_friendships_short_video(shortIds, videoId, followingUserId, p1, p2, type, from, iscontainingOutFollower).enqueue(new Callback<ApiResponse<FollowResultBean>>() {
            @Override
            public void onResponse(Call<ApiResponse<FollowResultBean>> call, Response<ApiResponse<FollowResultBean>> response) {
                onFollowResponse(response, videoId, callback, errorCallback);
            }

            @Override
            public void onFailure(Call<ApiResponse<FollowResultBean>> call, Throwable t) {
                if (errorCallback != null) {
                    errorCallback.error(new Throwable());
                }
                NotificationCenter.getInstance().notifyObservers(1936, "啊哦~出错啦，换个姿势试一下！");
            }
        });
    }

    /**
     * Uses raw Response and ResponseCallback types and passes them on unchecked, so the body is
     * assumed to be an ApiResponse of FollowResultBean.
     */
    public static void onFollowResponse(Response response, String userId, ResponseCallback callback, ErrorCallback errorCallback) {
        handleFollowResponse(response, userId, callback, errorCallback);
    }

    public static void handleFollowResponse(Response<ApiResponse<FollowResultBean>> response, String userId, ResponseCallback<FollowResultBean> callback, ErrorCallback errorCallback) {
        // Success needs all three conditions: an HTTP success status, a non-null body, and the
        // body's own success flag. If any one fails, the else branch runs.
        if (response.isSuccessful() && response.body() != null && response.body().isSuccessful()) {
            FollowResultBean resultBean = response.body().getData();
            // A successful reply without data still yields an empty bean, so the callback and
            // observers always receive a non-null result carrying the user id.
            if (resultBean == null) {
                resultBean = new FollowResultBean();
            }
            resultBean.setUserId(userId);
            if (callback != null) {
                callback.response(resultBean);
            }
            // Observers of 2162 receive the user id, the bean's fans_follow value and true, after
            // the caller's callback has already run.
            NotificationCenter.getInstance().notifyObservers(2162, userId, resultBean.getFans_follow(), true);
            // The result UI is shown only when the current context resolves to a FragmentActivity
            // that is not finishing. Otherwise the follow still completes without showing it.
            Activity activity = AlertManager.findActivity(AlertManager.getCurrentContext());

            if (activity instanceof FragmentActivity && !activity.isFinishing()) {
                showFollowResult((FragmentActivity) activity, resultBean);
            }
        } else {
            if (errorCallback != null) {
                // With a body, its message feeds both the error and the 1936 broadcast. Without a
                // body, the error gets an empty message and the broadcast falls back to the fixed
                // text.
                errorCallback.error(new Throwable(response.body() != null ? response.body().getMsg() : ""));
            }
            NotificationCenter.getInstance().notifyObservers(1936, response.body() != null ? response.body().getMsg() : "啊哦~出错啦，换个姿势试一下！");
        }
    }

    /**
     * Updates a room's anchor status. On success the callback receives null and observers of 2256
     * get the room id and status. Unlike the follow path, failures here only reach errorCallback
     * and broadcast nothing.
     */
    public static void updateAnchorStatus2(final String roomId, final int status, final ResponseCallback responseCallback, final ErrorCallback errorCallback) {
        ApiHolder.getInstance().getService(QXApi.class).updateAnchorStatus(roomId, status, qyIdKey).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                if (response.isSuccessful() && response.body() != null && response.body().isSuccessful()) {
                    if (responseCallback != null) {
                        responseCallback.response(null);
                    }
                    NotificationCenter.getInstance().notifyObservers(2256, roomId, status);
                } else {
                    if (errorCallback != null) {
                        errorCallback.error(new Throwable(response.body() != null ? response.body().getMsg() : ""));
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                if (errorCallback != null) {
                    errorCallback.error(new Throwable());
                }
            }
        });
    }


    /**
     * Follows with no following user id, is_containing_outfollower false, and no source.
     */
    public static void followUserSimple(String userId, int type, ResponseCallback<FollowResultBean> callback,
                                        ErrorCallback errorCallback) {
        followUser(userId, type, null, false, null, callback, errorCallback);
    }

    /**
     * Same as followUserSimple, but passes source as the following origin.
     */
    public static void followUserWithSource(String userId, int type, String source,
                                            ResponseCallback<FollowResultBean> callback,
                                            ErrorCallback errorCallback) {
        followUser(userId, type, null, false, source, callback, errorCallback);
    }

    /**
     * Passes the bean's user id, nickname and currentStatus() to FollowResultHandler. A null
     * activity or bean shows nothing.
     */
    public static void showFollowResult(final FragmentActivity activity, FollowResultBean resultBean) {
        if (activity == null || resultBean == null) {
            return;
        }
        FollowResultHandler.handle(activity, resultBean.getUserId(), resultBean.getNickName(), resultBean.currentStatus());
    }
}
