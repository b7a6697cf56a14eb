/*
 * Issues follow, unfollow, fan-removal and follower-list requests and reports each outcome to the
 * UserRelationView given to the constructor. Each call is asynchronous, through Retrofit's enqueue
 * or FollowRequests, and results reach the view as messages or data. Only unfollow checks view for
 * null; the other methods need a non-null view.
 */
package app.widget;

import android.text.TextUtils;

import com.iqiyi.ishow.beans.PageInfo;
import com.iqiyi.ishow.beans.UserCenterRelation;
import com.iqiyi.ishow.beans.attention.FollowResultBean;
import com.iqiyi.ishow.mobileapi.QXApi;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.base2.ErrorCallback;
import app.base2.ResponseCallback;
import app.follow2.FollowRequests;
import app.net2.ApiHolder;
import outcome.ApiResponse;

public class RelationPresenter {
    /**
     * The service used by removeFans and loadFollowers; unfollow fetches its own from ApiHolder.
     */
    public QXApi api = ApiHolder.getInstance().getService(QXApi.class);
    public int pageIndex = 1;
    public int pageSize = 0;
    public UserRelationView view;

    public RelationPresenter(UserRelationView view) {
        this.view = view;
    }


    public void unfollow(final String followerUid) {
        Call<ApiResponse> req = ApiHolder.getInstance().getService(QXApi.class).friendshipDestroy(followerUid, "");
        req.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                if (view != null) {
                    view.onUserRemoved("取消关注失败");
                }
            }

            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                if (view != null) {
                    // Any HTTP, transport or body-level failure is reported through onUserRemoved;
                    // success goes to setFollowState with false as the new follow state.
                    if (response == null || !response.isSuccessful() || response.body() == null || !response.body().isSuccessful()) {
                        view.onUserRemoved("取消关注失败");
                        return;
                    }
                    view.setFollowState("取消关注成功", false);
                }
            }
        });
    }

    public void removeFans(String followUid, String fansUid) {
        // Input checks run before any request: an empty follower uid reports a not-logged-in
        // message and an empty fan uid a choose-a-fan message, both with code 0.
        if (TextUtils.isEmpty(followUid)) {
            view.onFollowResult("你还没有登录，请登录后重试", 0);
            return;
        }
        if (TextUtils.isEmpty(fansUid)) {
            view.onFollowResult("请选择你要删除的粉丝", 0);
            return;
        }
        api.deleteFollowers(followUid, fansUid).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                // Success needs a 2xx response, a successful body and non-null data; only then is
                // the view told to show its empty state.
                if (response == null || !response.isSuccessful() || response.body() == null || !response.body().isSuccessful() || response.body().getData() == null) {
                    view.onFollowResult("删除失败，请检查你的网络连接设置", 0);
                    return;
                }
                view.showEmpty();
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                view.onFollowResult("删除失败，请检查你的网络连接设置。", 0);
            }
        });
    }

    public void loadFollowers(String userid, int pageIndex, int pageSize, String sessionid) {
        // Invalid input returns with no request and no view callback; pageIndex 0 is still
        // accepted.
        if (TextUtils.isEmpty(userid) || pageIndex < 0 || pageSize <= 0) {
            return;
        }
        api.requestFollowers(userid, pageIndex, pageSize, sessionid).enqueue(new Callback<ApiResponse<UserCenterRelation>>() {
            @Override
            public void onResponse(Call<ApiResponse<UserCenterRelation>> call, Response<ApiResponse<UserCenterRelation>> response) {
                // Transport-level problems show a fixed message, while a body that reports failure
                // or has no data shows the server's own message.
                if (response == null || !response.isSuccessful() || response.body() == null) {
                    view.showError("粉丝列表请求失败");
                    return;
                }
                if (!response.body().isSuccessful() || response.body().getData() == null) {
                    view.showError(response.body().getMsg());
                    return;
                }
                // Exceptions from reading the page data or from showRelationList are only printed,
                // so the view gets no callback for them.
                try {
                    PageInfo pageInfo = response.body().getData().page_info;
                    view.showRelationList(response.body().getData().items, pageInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<UserCenterRelation>> call, Throwable t) {
                view.showError("粉丝列表请求失败");
            }
        });
    }

    public void follow(String uid) {
        // Success sets the follow state to true and any error goes to onUserRemoved.
        FollowRequests.followUserSimple(uid, 0, new ResponseCallback<FollowResultBean>() {
            @Override
            public void response(FollowResultBean result) {
                view.setFollowState("关注成功", true);
            }
        }, new ErrorCallback() {
            @Override
            public void error(Throwable t) {

                view.onUserRemoved("关注失败");
            }
        });
    }
}
