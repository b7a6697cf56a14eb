/*
 * Fragment base that shows activity pendants for a room. Once its view exists, it builds a
 * QXPendantView in the multi_activities_container layout and requests the room's activities. A
 * successful response with data is passed as a JSON string to QXWebMsgManger.createPendant.
 * Subclasses supply the room id. Becoming visible again both refetches and reloads the pendants,
 * while resuming only reloads them.
 */
package app.base2;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import app.fragment.BaseFragment;
import app.net2.ApiHolder;
import app.net3.ApiCallback;
import com.google.gson.JsonElement;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.mobileapi.QXApi;
import com.iqiyi.ishow.web.QXPendantView;
import com.iqiyi.ishow.web.config.Const;
import com.iqiyi.ishow.web.core.QXWebMsgManger;
import outcome.ApiResponse;
import retrofit2.Response;

public abstract class PendantFragment extends BaseFragment {
    public QXPendantView pendantView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The container is cast to RelativeLayout, so the fragment's layout must provide
        // multi_activities_container as one.
        pendantView = new QXPendantView(getActivity(), getLifecycle(),
                (RelativeLayout) view.findViewById(R.id.multi_activities_container),
                false,
                Const.PENDANT_CONTAINER_FROM_EXTERUI);
        loadPendantActivities();
    }

    /**
     * 拉取活动数据并创建页面挂件
     */
    public void loadPendantActivities() {
        String roomId = getRoomId();
        // Without a room id there is no request and no pendants are created.
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        ApiHolder.getInstance()
                .getService(QXApi.class)
                .getAllActivitis(roomId, null, "1", 0)
                .enqueue(new ApiCallback<ApiResponse<JsonElement>>() {
                    @Override
                    public void onSuccess(Response<ApiResponse<JsonElement>> response) {
                        // The response may arrive after the fragment has left its activity, so it
                        // is dropped unless the fragment is still added and attached.
                        if (!isAdded() || isDetached() || getActivity() == null) {
                            return;
                        } else {
                            if (response != null && response.isSuccessful()) {
                                ApiResponse<JsonElement> jsonElementApiResponse = response.body();
                                // The HTTP status and the API-level result must both report
                                // success, and the data and pendantView must be non-null.
                                if (jsonElementApiResponse != null && jsonElementApiResponse.isSuccessful() && jsonElementApiResponse.getData() != null && pendantView != null) {
                                    JsonElement element = jsonElementApiResponse.getData();
                                    QXWebMsgManger.getInstance().createPendant(element.toString(), Const.PENDANT_CONTAINER_FROM_EXTERUI);
                                }
                            }

                        }
                    }

                    // Failures are dropped without a retry or a message.
                    @Override
                    public void onError(Throwable throwable) {

                    }
                });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing a hidden fragment does not trigger onResume, so the refetch and reload both
        // happen here.
        if (!hidden) {
            loadPendantActivities();
            if (pendantView != null) {
                pendantView.reloadAll();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pendantView != null) {
            pendantView.reloadAll();
        }
    }

    public abstract String getRoomId();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
