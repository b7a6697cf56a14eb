/*
 * Runs three notice requests and reports their outcomes through NotificationCenter.
 * fetchLiveMessages dispatches the message list for a live id. fetchNewRemind first pushes
 * reminder fields into PelmeTorManager and then notifies observers. updateMessageStatus posts a
 * status change and notifies EVENT_UPDATE_STATUS or ERROR_UPDATE_STATUS. The first two report only
 * on success. The status update notifies exactly one of its two ids per call, including the early
 * exit for an empty uid.
 */
package app.notice;

import android.text.TextUtils;

import com.iqiyi.ishow.beans.task.NewRemindBean;
import com.iqiyi.melmetor.R;
import com.iqiyi.melmetor.api.QXApi;
import com.iqiyi.melmetor.api.QXOtherApi;
import com.iqiyi.melmetor.model.NoticeInfo;

import app.api.network.ApiManager;
import app.net2.ApiHolder;
import app.net2.AppConfig;
import app.net2.ResultMapper;
import app.net3.ResponseCallback;
import app.notify.NotificationCenter;
import outcome.ApiResponse;
import app.task.adapter.PelmeTorManager;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NoticeRepository {
    /**
     * 拉取直播消息
     * @param pLiveId   live ID
     */
    public static void fetchLiveMessages(String pLiveId) {
        // pLiveId is passed on without an emptiness check.
        Call<ApiResponse<List<NoticeInfo>>> call = ApiManager.getInstance().getApi(QXApi.class).getLiveMsgs(pLiveId);
        call.enqueue(new Callback<ApiResponse<List<NoticeInfo>>>() {
            @Override
            public void onResponse(Call<ApiResponse<List<NoticeInfo>>> call,
                                   Response<ApiResponse<List<NoticeInfo>>> response) {
                if (null != response && null != response.body() && response.body().isSuccess()) {
                    NotificationCenter.getInstance().dispatch(R.id.EVENT_GET_MESSAGE_LIST, response.body().getData());
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<List<NoticeInfo>>> call, Throwable t) {
            }
        });
    }


    public static void fetchNewRemind() {
        com.iqiyi.ishow.mobileapi.QXApi api = ApiHolder.getInstance().getService(com.iqiyi.ishow.mobileapi.QXApi.class);
        api.has_new_remind(0).enqueue(new ResponseCallback<ApiResponse<NewRemindBean>>() {
            @Override
            public void onError(Throwable t) {

            }

            @Override
            public void onSuccess(Response<ApiResponse<NewRemindBean>> response) {
                // ResultMapper judges success from the whole response; on failure PelmeTorManager
                // is left unchanged and no observer is notified.
                ResultMapper result = ResultMapper.fromResponse(response);
                if (!result.success) {
                    return;
                }
                // data can still be null after a successful result, so each use below checks it.
                NewRemindBean data = response.body().getData();
                PelmeTorManager.obtain().updateWarTips(data == null ? null : data.getWar_tips());
                // The paused flag is true only when has_war_reward equals "1"; null data or any
                // other value sets it to false.
                PelmeTorManager.obtain().setPaused("1".equals(data != null ? data.has_war_reward : null));

                // Observers are notified even when data is null.
                NotificationCenter.getInstance().notifyObservers(R.id.EVENT_HAS_NEW_REMIND, data);
            }
        });
    }

    /***
     * 更新消息状态
     * @param pUid 一定要非空
     */
    public static void updateMessageStatus(String pLocationType, String pMsgId, String pUid) {
        // An empty uid fails at once: the error id is notified before any request is built, and
        // nothing is sent.
        if (TextUtils.isEmpty(pUid)) {
            NotificationCenter.getInstance().notifyObservers(R.id.ERROR_UPDATE_STATUS);
            return;
        }

        // AppConfig.isTestMode2 selects the test or the production endpoint, and the full URL is
        // handed to updateStatus.
        String updateUrl = AppConfig.isTestMode2() ? "http://notice-test.example/apis/msg/pps/update_status.action" : "http://notice.example/apis/msg/pps/update_status.action";
        QXOtherApi api = ApiManager.getInstance().getApi(QXOtherApi.class);
        api.updateStatus(updateUrl, pLocationType, pMsgId, pUid, "1").enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                if (null != response && null != response.body() && response.body().isSuccess()) {
                    NotificationCenter.getInstance().notifyObservers(R.id.EVENT_UPDATE_STATUS);
                } else {
                    // A response with no body, or with isSuccess false, is reported the same way
                    // as a network failure.
                    NotificationCenter.getInstance().notifyObservers(R.id.ERROR_UPDATE_STATUS);
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                NotificationCenter.getInstance().notifyObservers(R.id.ERROR_UPDATE_STATUS);
            }
        });

    }
}
