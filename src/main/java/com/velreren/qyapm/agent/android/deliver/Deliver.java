package com.velreren.qyapm.agent.android.deliver;

import com.velreren.qyapm.agent.android.QyApm;
import com.velreren.qyapm.agent.android.log.Logger;
import com.velreren.qyapm.agent.android.model.BasePlugModel;
import com.velreren.qyapm.agent.android.storage.NetRecoveryStorage;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the agent's records: the common fields of a record as JSON, and a POST of a JSON body to a
 * record type's address. A post that fails is kept for NetRecoveryStorage to send again.
 */
public class Deliver {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient client = new OkHttpClient();

    public static JSONObject buildJsonBase(BasePlugModel model) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("appid", QyApm.getAppId());
        json.put("p1", model.getPlatform());
        json.put("u", model.getDeviceId());
        json.put("qyidv2", model.getQyidv2());
        json.put("pu", model.getUserId());
        json.put("chid", model.getChannelId());
        json.put("v", model.getAppVersion());
        json.put("patchv", model.getPatchVersion());
        json.put("os", model.getOsVersion());
        json.put("brand", model.getDeviceBrand());
        json.put("ua_model", model.getDeviceName());
        json.put("net_work", model.getNetWork());
        return json;
    }

    /** Posts asynchronously; the caller's thread never waits on the network. */
    public static void DoPost(final String url, final String body) {
        Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, body)).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.d3e("deliver failed: " + url + " " + e);
                NetRecoveryStorage.getInstance().put(url, body);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (!response.isSuccessful()) {
                    Logger.d3e("deliver answered " + response.code() + ": " + url);
                }
                response.close();
            }
        });
    }
}
