/*
 * Sends profile changes to the server through one userUpdate call whose long positional parameter
 * list carries each field in a fixed slot, with unused slots left empty. Each method enqueues the
 * call and reports the outcome to observers through NotificationCenter. Success raises
 * EVENT_UPDATE_USER_INFO, and anything else raises ERROR_UPDATE_USER_INFO with a message.
 * updateUserByCode maps a numeric type to the slot that carries the value, and for type 200 it
 * also stores the new nickname locally and dispatches extra events.
 */
package app.widget;

import android.text.TextUtils;

import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.mobileapi.QXApi;

import app.account2.ServiceConfig;
import app.net2.ApiHolder;
import app.notify.NotificationCenter;
import outcome.ApiResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserInfoUpdater {

    public static void updateUserFields(String value, String key, String event) {
        // The key, value and event strings fill the third to fifth slots, the same slots that
        // types 200, 201 and 202 use in updateUserByCode.
        ApiHolder.getInstance().getService(QXApi.class).userUpdate(
                ServiceConfig.getInstance().getConSource().getAuthToken(),
                "",
                key, value, event,
                "",
                "", "", "", "", null,
                null, "", "")
                .enqueue(new Callback<ApiResponse>() {
                    @Override
                    public void onFailure(Call<ApiResponse> call, Throwable t) {
                            NotificationCenter.getInstance()
                                    .notifyObservers(R.ViewIds.ERROR_UPDATE_USER_INFO, "个人信息上传失败");
                    }

                    @Override
                    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                        // An HTTP error, a missing body or a body without its success flag all end
                        // in the error event; only the last carries the server's message.
                        if (response != null && response.isSuccessful()
                                && response.body() != null) {
                            if (response.body().isSuccessful()) {
                                NotificationCenter.getInstance()
                                        .notifyObservers(R.ViewIds.EVENT_UPDATE_USER_INFO);
                            } else {
                                NotificationCenter.getInstance()
                                        .notifyObservers(R.ViewIds.ERROR_UPDATE_USER_INFO,response.body().getMsg());
                            }
                        } else {
                            NotificationCenter.getInstance()
                                    .notifyObservers(R.ViewIds.ERROR_UPDATE_USER_INFO, "个人信息上传失败");
                        }
                    }
                });
    }

    public static void updateUserAttribute(String value, int type) {
        // The value sits in the eighth slot, the one type 204 fills in updateUserByCode; type is
        // not sent and only comes back in the success event.
        ApiHolder.getInstance().getService(QXApi.class).userUpdate(
                ServiceConfig.getInstance().getConSource().getAuthToken(),
                "",
                "", "", "",
                "",
                "", value, "", "", null,
                null, "", "")
                .enqueue(new Callback<ApiResponse>() {
                    @Override
                    public void onFailure(Call<ApiResponse> call, Throwable t) {
                            NotificationCenter.getInstance()
                                    .notifyObservers(R.ViewIds.ERROR_UPDATE_USER_INFO, "个人信息上传失败");
                    }

                    @Override
                    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                        // Unlike updateUserFields, the HTTP status is not checked here; any
                        // response with a body is judged by the body's own success flag.
                        if (response != null && response.body() != null) {
                            if (response.body().isSuccessful()) {
                                NotificationCenter.getInstance()
                                        .notifyObservers(R.ViewIds.EVENT_UPDATE_USER_INFO,value,type);
                            } else {
                                NotificationCenter.getInstance()
                                        .notifyObservers(R.ViewIds.ERROR_UPDATE_USER_INFO,response.body().getMsg());
                            }
                        } else {
                            NotificationCenter.getInstance()
                                    .notifyObservers(R.ViewIds.ERROR_UPDATE_USER_INFO, "个人信息上传失败");
                        }
                    }
                });
    }

    /**
     * Sends a single field update; the type code selects which request parameter carries the value.
     */
    public static void updateUserByCode(String value, int type) {
        // An empty value is refused before any request, with an error event that, unlike the later
        // ones, does not include the type.
        if(TextUtils.isEmpty(value)){
            NotificationCenter.getInstance().notifyObservers(R.ViewIds.ERROR_UPDATE_USER_INFO,"更新信息不能为空");
            return;
        }
        QXApi service = ApiHolder.getInstance().getService(QXApi.class);
        Call<ApiResponse> call = null;
        // Each type fills one slot; for example, 203 puts the value in the seventh slot. Type 205
        // and any code outside 200 to 210 match no branch, and the method then returns without
        // sending or notifying.
        if (type == 200) {
            // Type 200 alone passes 0 rather than null in the two integer slots.
            call = service.userUpdate(ServiceConfig.getInstance().getConSource().getAuthToken(), "", value, "", "", "", "", "", "", "", 0, 0, "", "");
        }
        if (type == 201) {
            call = service.userUpdate(ServiceConfig.getInstance().getConSource().getAuthToken(), "", "",value, "", "", "", "", "", "", null, null, "", "");
        }
        if (type == 202) {
            call = service.userUpdate(ServiceConfig.getInstance().getConSource().getAuthToken(), "", "","", value, "", "", "", "", "", null, null, "", "");
        }
        if (type == 203) {
            call = service.userUpdate(ServiceConfig.getInstance().getConSource().getAuthToken(), "", "","", "", "", value, "", "", "", null, null, "", "");
        }
        if (type == 204) {
            call = service.userUpdate(ServiceConfig.getInstance().getConSource().getAuthToken(), "", "","", "", "", "", value, "", "", null, null, "", "");
        }
        if (type == 206) {
            call = service.userUpdate(ServiceConfig.getInstance().getConSource().getAuthToken(), "", "","", "", "", "", "", "", value, null, null, "", "");
        }
        if (type == 207) {
            call = service.userUpdate(ServiceConfig.getInstance().getConSource().getAuthToken(), "", "","", "", "", "", "", "", "", null, null, value, "");
        }
        if (type == 208) {
            // Types 208 and 209 send the value as an integer in one of the two numeric slots, so
            // "25" becomes 25; a non-numeric value throws NumberFormatException before any request
            // is made.
            call = service.userUpdate(ServiceConfig.getInstance().getConSource().getAuthToken(), "", "","", "", "", "", "", "", "", null, Integer.valueOf(value), "", "");
        }
        if (type == 209) {
            call = service.userUpdate(ServiceConfig.getInstance().getConSource().getAuthToken(), "", "","", "", "", "", "", "", "", Integer.valueOf(value), null, "", "");
        }
        if (type == 210) {
            call = service.userUpdate(ServiceConfig.getInstance().getConSource().getAuthToken(), "", "","", "", "", "", "", "", "", null, null, "", value);
        }
        if (call == null) {
            return;
        }

        // Outcomes echo the type so observers can tell which field an event belongs to.
        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                NotificationCenter.getInstance()
                        .notifyObservers(R.ViewIds.ERROR_UPDATE_USER_INFO, "个人信息上传失败",type);
                // Type 200 also dispatches event 1976 on every failure path and event 2265 on
                // success.
                if(type == 200) {
                    NotificationCenter.getInstance().dispatch(1976, "个人信息上传失败");
                }
            }

            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                if (response != null && response.isSuccessful() && response.body() != null) {
                    if (response.body().isSuccessful()) {
                        NotificationCenter.getInstance()
                                .notifyObservers(R.ViewIds.EVENT_UPDATE_USER_INFO,value,type);
                        if(type == 200) {
                            // The local nickname changes only after the server confirms, so any
                            // failure leaves local state as it was.
                            ServiceConfig.getInstance().getConSource().setNickName(value);
                            NotificationCenter.getInstance().dispatch(2265, response.body().getMsg());
                        }
                    } else {
                        NotificationCenter.getInstance()
                                .notifyObservers(R.ViewIds.ERROR_UPDATE_USER_INFO, response.body().getMsg(),type);
                        if(type == 200) {
                            NotificationCenter.getInstance().dispatch(1976, response.body().getMsg());
                        }
                    }
                } else {
                    NotificationCenter.getInstance()
                            .notifyObservers(R.ViewIds.ERROR_UPDATE_USER_INFO, "个人信息上传失败",type);
                    if(type == 200) {
                        NotificationCenter.getInstance().dispatch(1976, "个人信息上传失败");
                    }
                }
            }
        });
    }

}
