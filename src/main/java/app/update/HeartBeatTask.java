package app.update;

import android.os.Handler;
import android.text.TextUtils;

import app.api.network.ApiManager;
import app.config2.UserSession;
import app.log10.Logger2;

import com.iqiyi.melmetor.api.QXApi;

import outcome.ApiResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HeartBeatTask implements Runnable {
    public String roomId;
    public String uid;
    public String streamUrl;
    public String streamName;
    public String authCode;
    public String pushType;
    public String sourceType;

    public final String TAG = "HeartBeatRunnable";


    public boolean running=false;
    public int intervalSeconds=3;

    public   Handler handler = new Handler();
    public QXApi qxApi;



    public HeartBeatTask() {
        qxApi = ApiManager.getInstance().getApi(QXApi.class);
    }

    //从推流地址中解析auth_code和流名称
    public final void parseStreamUrl(String streamurl) {
        try {
            String[] longParam = streamurl.split("\\?")[1].split("&");
            if (longParam != null && longParam.length > 0) {
                for (int i = 0; i < longParam.length; i++) {
                    if (!TextUtils.isEmpty(longParam[i]) && longParam[i].contains("auth_code=")) {
                        authCode = longParam[i].replace("auth_code=", "");
                        break;
                    }
                }
            }
            streamName = streamurl.split("\\?")[0];
            streamName = streamName.substring(streamName.lastIndexOf("/") + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setStreamParams(String roomId, String uid, String streamUrl, String sourceType, String pushType) {
        this.roomId = roomId;
        this.uid = uid;
        this.sourceType = sourceType;
        this.streamUrl = streamUrl;
        this.pushType = pushType;
        parseStreamUrl(streamUrl);
    }

    public void start(int intervalSec) {
        if (running) {
            return;
        }
        this.intervalSeconds=intervalSec;
        handler.postDelayed(HeartBeatTask.this, 0);
        running = true;
    }


    public void stop() {
        handler.removeCallbacks(HeartBeatTask.this);
        running = false;
    }

    @Override
    public void run() {
        //调用心跳接口
        Call<ApiResponse<String>> call = qxApi.anchor_heart_beat(roomId, uid, UserSession.getAuthCookie(), streamName, sourceType, authCode, pushType);
        Logger2.logOff(TAG, "PushRoom:HeartBeatRunnable.run():roomId is:" + roomId + "" + uid + "   mStreamName:" + streamName + "   mAuthCode:" + (TextUtils.isEmpty(authCode) ? authCode : "***"));
        call.enqueue(new Callback<ApiResponse<String>>() {
            @Override
            public void onResponse(Call<ApiResponse<String>> call, Response<ApiResponse<String>> resp) {
            }

            @Override
            public void onFailure(Call<ApiResponse<String>> call, Throwable t) {
            }
        });

        //按间隔再次执行心跳
        handler.postDelayed(HeartBeatTask.this, intervalSeconds);
    }


}
