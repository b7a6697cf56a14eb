/*
 * Sends QoS and log reports to server APIs, all asynchronously. Most reports are fire-and-forget,
 * with callbacks that ignore both outcomes. uploadLogFile is the exception: a two-step chain that
 * first sends the user id, then sends the returned filePath with version, device and time range,
 * and passes the result to optional callbacks. reportStartPlay writes a local log line through
 * CallbackRegistry and then sends a parameter map whose fixed keys overwrite any caller entries of
 * the same name. The static liveMode changes the event name that reportStartPlay sends.
 */
package app.notice;

import com.iqiyi.ishow.mobileapi.sensor.IQiyiSensorUploadApi;
import com.iqiyi.melmetor.LiveApplication2;
import com.iqiyi.melmetor.pingback.QXQosApi;
import com.iqiyi.melmetor.ui.activity.SplashActivity;

import app.api.network.ApiManager;
import app.base2.ErrorCallback;
import app.base2.ResponseCallback;
import app.bootstrap.AppBootstrap;
import app.callback5.CallbackRegistry;
import app.config2.UserSession;
import app.log10.TextFormat;
import app.net2.ApiHolder;
import app.network8.ApiTagUtils;
import outcome.ApiResponse;
import sensor.SensorUploadResult;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QosLogReporter {
    /**
     * Computed once when the class loads, from the value LiveApplication2.filesDirPath has at that
     * moment.
     */
    public static final String loginLogPath = LiveApplication2.filesDirPath + "melmetor_log/login.txt";
	/**
	 * Read by reportStartPlay, where a value of 4 renames a startplay event; any code can change
	 * it.
	 */
	public static int liveMode = 1;

    public static void reportAppStart(long t) {
        // The first argument is -1 when SplashActivity.splashShown is set and 1 otherwise. An
        // is_new of 1 becomes "1" and any other value "0". UserSession.loginUser must be set
        // before this call, since getIs_new is called on it.
        ApiManager.getInstance().getApi(QXQosApi.class).appStart(SplashActivity.splashShown ? -1 : 1,"launch", t, AppBootstrap.getInstance().getRegion(), UserSession.loginUser.getIs_new() == 1 ? "1" : "0", ApiTagUtils.apiPrefix).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {

            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {

            }
        });
    }

    //上报日志
    public static void uploadLogFile(final String userId,final String version, final String deviceId,String start,String end,
                                     final ResponseCallback<Object> rCallBack, final ErrorCallback eCallBack) {
        // Step one sends only userId; its data supplies the filePath that step two sends.
        Call<ApiResponse<SensorUploadResult>> call = ApiHolder.getInstance().getService(IQiyiSensorUploadApi.class).qxUploadFile(userId);
        call.enqueue(new Callback<ApiResponse<SensorUploadResult>>() {

            @Override
            public void onResponse(Call<ApiResponse<SensorUploadResult>> call, Response<ApiResponse<SensorUploadResult>> response) {
                // A failed HTTP status or an empty body reports an error with an empty Throwable.
                if (!response.isSuccessful()){
                    if (eCallBack != null) {
                        eCallBack.error(new Throwable());
                    }
                    return;
                }
                ApiResponse<SensorUploadResult> result = response.body();
                if (result == null) {
                    if (eCallBack != null) {
                        eCallBack.error(new Throwable());
                    }
                    return;
                }
                // A body without data also ends the chain with an error, so step two runs only
                // with a non-null SensorUploadResult.
                SensorUploadResult data = result.getData();
                if (data==null){
                    if (eCallBack != null) {
                        eCallBack.error(new Throwable());
                    }
                    return;
                }
                // start and end are converted with TextFormat.parseInt before they are sent.
                ApiHolder.getInstance().getService(IQiyiSensorUploadApi.class).qxUploadLogs(data.filePath,version,deviceId, TextFormat.parseInt(start),TextFormat.parseInt(end)).enqueue(new Callback<ApiResponse>() {
                    @Override
                    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                        if (rCallBack != null) {
                            // The step-two response is passed on whatever its HTTP status, so
                            // rCallBack must check for success itself.
                            rCallBack.response(response);
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponse> call, Throwable t) {
                        if (eCallBack != null) {
                            eCallBack.error(t);
                        }
                    }
                });
            }
            @Override
            public void onFailure(Call<ApiResponse<SensorUploadResult>> call, Throwable t) {
                // Network failure in step one; either callback may be null and is then skipped.
                if (eCallBack != null) {
                    eCallBack.error(t);
                }
            }
        });
    }

    /**
     * Starts the chain with no callbacks, so neither its success nor its failure can be observed.
     */
    public static void uploadLogFile(String userId,String version, String deviceId,String start,String end) {
        uploadLogFile(userId,version, deviceId,  start,end, null, null);
    }

    public static void reportFileDownTimes(String host,int fileRequestCount,String code,String msg){
        ApiManager.getInstance().getApi(QXQosApi.class).pushFileDownTimes( host, fileRequestCount, code, msg).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {

            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {

            }
        });
    }

    public static void downloadResource(String resType,String resId) {

        // The resource type and id are sent as integers under the fixed event name
        // resource_download.
        Call<ApiResponse> call = ApiHolder.getInstance().getService(IQiyiSensorUploadApi.class).qxDownloadResource("resource_download", TextFormat.parseInt(resType), TextFormat.parseInt(resId));
        call.enqueue(new Callback<ApiResponse>() {

            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
            }
        });

    }

    public static void reportPlay(String msg,String code,String sec){
        // Delegates with null extras, so reportStartPlay builds a fresh map.
        reportStartPlay(msg, code, sec,null);
    }

    public static void reportStartPlay(String msg,String code,String sec,Map<String, String> extras){
		// The log line is written before msg may be renamed, so it keeps the name the caller
		// passed.
		CallbackRegistry.getPrimaryCallback().log(
				"qxlivelog-rtc",
				"LiveShowActivity",
				msg+":"+sec
		);
		// Example: msg "startplay" with liveMode 4 is reported as "broadcast"; with the default
		// liveMode 1 it stays "startplay".
		if ("startplay".equals(msg) && liveMode == 4) {
			msg = "broadcast";
		}
        if (extras == null) {
        	extras = new HashMap<>();
		}
        // When the caller supplies a map, these puts write into it and replace any of its entries
        // under t, md, st, sst, sv or bt.
        extras.put("t",msg);
        extras.put("md", "50");
        extras.put("st", code);
        extras.put("sst", sec);
        extras.put("sv", getPingbackVersion());
        extras.put("bt", "2");
        ApiManager.getInstance().getApi(QXQosApi.class).pushStartPlay(extras).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
            }
            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
            }
        });
    }

	public static String getPingbackVersion() {
		// Fixed string sent under the sv key of every start-play report.
		return "0.0.618";
	}
}
