/*
 * Makes two Retrofit calls through QXApi, each carrying the current user's token: one loads poke
 * options and one sends a poke. Load outcomes go to the PokeCallback: a successful response with
 * items goes to showOptions, zero items goes to onEmpty, and anything else goes to onLoadFailed.
 * Sending has no callback; on success it may dispatch notification 2154 with fansFollow, and an
 * unsuccessful body shows its message and then goes through handleError.
 */
package poke;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.ishow.beans.poke.PokeOption;
import com.iqiyi.ishow.beans.poke.PokeResult;
import com.iqiyi.ishow.mobileapi.QXApi;

import app.account2.ServiceConfig;
import app.net2.ApiHolder;
import app.notify.NotificationCenter;
import app.util4.ToastHelper;
import analytics.PingbackReporter;
import outcome.ApiResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PokeRepository {

    public QXApi api;

    /**
     * May be null; every callback use is guarded.
     */
    public PokeCallback callback;

    // Token error codes open the login flow, any other error is shown as a toast
    public static void handleError(Response<ApiResponse<PokeResult>> response, Context context) {
        // Needs a non-null body; sendPoke calls this only after checking that.
        String code = response.body().getCode();
        if (code.equalsIgnoreCase("E00013") || code.equalsIgnoreCase("E00011") || code.equalsIgnoreCase("E00012")) {
            // The three codes are compared case-insensitively; when context is null they do
            // nothing, not even a toast.
            if (context != null) {
                NotificationCenter.getInstance().dispatch(2281);
                ServiceConfig.getInstance().getLoginSource().showLogin(context,
                        null,
                        true,
                        "", "","");
            }
        } else {
            ToastHelper.showText(response.body().getMsg());
        }
    }

    public PokeRepository(PokeCallback callback){
        // The service is fetched once per repository from ApiHolder.
        this.api = ApiHolder.getInstance().getService(QXApi.class);
        this.callback = callback;
    }

    public void loadPokeOptions(String type, String toUid){
        // type is passed through unchanged: the anchor dialog uses "0" and the user dialog uses
        // "1".
        this.api.getPokeOptions(ServiceConfig.getInstance().getUserSource().getToken(),type, toUid).enqueue(new Callback<ApiResponse<PokeOption>>() {
            @Override
            public void onResponse(Call<ApiResponse<PokeOption>> call, Response<ApiResponse<PokeOption>> response) {
                // A null response or body, an unsuccessful flag or null data all count as a failed
                // load.
                if (response != null && response.body() != null && response.body().isSuccessful() && response.body().getData() != null) {
                    PokeOption options = response.body().getData();
                    // A successful response with zero items counts as empty, not as failure.
                    if (options.items.size() == 0 ){
                        if (callback != null){
                            callback.onEmpty();
                        }
                    }else{
                        if (callback != null){
                            callback.showOptions(options);
                        }
                    }
                } else {
                    if (callback != null){
                        callback.onLoadFailed();
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<PokeOption>> call, Throwable t) {
                if (callback != null){
                    callback.onLoadFailed();
                }
            }
        });
    }

    public void sendPoke(final String type, String toUid, String pokeId, String roomId, final Context context){
        api.pokeUser(ServiceConfig.getInstance().getUserSource().getToken(),type, roomId,toUid,pokeId).enqueue(new Callback<ApiResponse<PokeResult>>() {
            @Override
            public void onResponse(Call<ApiResponse<PokeResult>> call, Response<ApiResponse<PokeResult>> response) {
                if (response != null && response.body() != null && response.body().isSuccessful() && response.body().getData() != null) {
                    PokeResult result = response.body().getData();
                    // fansFollow is dispatched with notification 2154 only when it is non-empty.
                    if (!TextUtils.isEmpty(result.fansFollow)) {
                        NotificationCenter.getInstance().dispatch(2154, result.fansFollow);
                    }

                    // Only type "1" sends the click pingback.
                    if (type.equals("1")){
                        PingbackReporter.sendClick("anchor_info","stab","clk");
                    }
                }
                // Checked separately from the success branch: an unsuccessful body shows its
                // message as a long toast, then handleError may open login.
                if (response != null&&response.body() != null&&! response.body().isSuccessful()){
                    ToastHelper.showLongText(response.body().getMsg());
                    handleError(response,context);
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<PokeResult>> call, Throwable t) {

            }
        });

    }
}
