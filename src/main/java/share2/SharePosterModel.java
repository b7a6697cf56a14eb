/*
 * Fetches poster data for a video from the share_data endpoint, keyed by album id and tv id. It
 * writes the result into the ShareBean's share bundle under "post_*" keys and can also replace the
 * share link. requestPosterData applies the data through applyPosterData when the response code is
 * 0. On a non-zero code or a network error, failOnFetchFailed decides whether the listener gets
 * onFail or onSuccess with the unchanged bean. hasPosterData checks for the five keys that a
 * poster needs.
 */
package share2;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.context.QyContext;
import org.velreren.video.module.icommunication.Callback;

import app.log3.Logger2;
import app.util6.RequestParams;
import network.HttpRequest;
import network.HttpResponseListener;
import parser.ResponseParser;

public class SharePosterModel {


    /**
     * Checks only that the keys are present; the values may be empty strings. The share bundle
     * must be non-null for this check to run.
     */
    public static boolean hasPosterData(ShareBean shareBean){
        return  shareBean.getShareBundle().containsKey("post_tips") &&
                shareBean.getShareBundle().containsKey("post_img") &&
                shareBean.getShareBundle().containsKey("post_title") &&
                shareBean.getShareBundle().containsKey("post_tune") &&
                shareBean.getShareBundle().containsKey("post_code");
    }


    /**
     * 解析海报相关数据
     */
    public static void parsePosterData(ShareBean shareBean, JSONObject response) {
        Bundle shareBundle = shareBean.getShareBundle();
        // A missing bundle is replaced by a new one, which is stored back on the bean below.
        if (shareBundle == null)
            shareBundle = new Bundle();
        // optString returns "" for absent keys, so every post_* string key here is always written.
        // After any parse, therefore, hasPosterData returns true.
        shareBundle.putString("post_img", response.optString("poster_image"));
        shareBundle.putString("post_title", response.optString("video_content_name"));
        shareBundle.putString("post_rank", response.optString("video_rank"));
        shareBundle.putString("post_channel", response.optString("channel_name"));
        shareBundle.putString("post_type", response.optString("video_type"));
        shareBundle.putString("post_episodes", response.optString("episodes_total"));

        JSONArray array = response.optJSONArray("protagonists");
        // post_actors is written only for a non-empty array; otherwise any earlier value is kept.
        if(array != null && array.length() > 0) {
            ArrayList<String> list = new ArrayList<>();
            for(int i = 0; i < array.length(); i++) {
                list.add(array.optString(i));
            }
            shareBundle.putStringArrayList("post_actors", list);
        }
        shareBundle.putString("post_describe", response.optString("short_description"));
        shareBundle.putString("post_tips", response.optString("comso_bride"));
        shareBundle.putString("post_code", response.optString("qrcode_150"));
        shareBundle.putString("post_tune", response.optString("tone"));
        shareBean.setShareBundle(shareBundle);
        String linkUrl = response.optString("h5_web_url");
        String linkTitle = response.optString("recommend_title" );
        String linkDesc = response.optString("short_title");
        if (!TextUtils.isEmpty(linkUrl)) {
            shareBean.setUrl(linkUrl);
            // For example, title "A", description "B" and url "u" give "【A:B】: u". Nothing changes
            // when h5_web_url is empty.
            shareBean.setLinkText("【" + linkTitle + ":" + linkDesc + "】: " + linkUrl);
        }
    }


    public static void requestPosterData(boolean failOnFetchFailed, ShareBean shareBean,final Callback<ShareBean> listener) {
        Logger2.debug("SharePosterModel-->", "sharePoster requestPosterData");

        String albumId = shareBean.getR();
        String tvId = shareBean.getTvid();
        StringBuilder requestUrl = new StringBuilder("http://iface2.example/video/3.0/share_data");
        // The ids are appended without encoding; StringBuilder writes a null id as the text
        // "null".
        requestUrl.append("?").append("album_id").append("=").append(albumId);
        requestUrl.append("&").append("tv_id").append("=").append(tvId);
        RequestParams.appendCommonParams(requestUrl, QyContext.getAppContext(), 3);

        HttpRequest.RequestBuilder<JSONObject> requestBuilder = new HttpRequest.RequestBuilder<>();
        requestBuilder.parser(new ResponseParser<JSONObject>() {
            public JSONObject parse(String response, String dxp) throws Exception {
                JSONObject response_json = new JSONObject(response);
                return response_json;
            }
        }).url(requestUrl.toString()).method(HttpRequest.HttpMethod2.GET).cacheEnabled(false).responseType(JSONObject.class).build().sendRequest(new HttpResponseListener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger2.debug("SharePosterModel-->", "requestPosterData response is " + response);
                // optInt gives 0 when "code" is absent, so a response without a code is treated as
                // success.
                int code = response.optInt("code");
                if (response.optInt("code") == 0) {
                    SharePosterModel.applyPosterData(shareBean, response);
                    if (listener != null)
                        listener.onSuccess(shareBean);
                } else {
                    Logger2.error("SharePosterModel-->", "response error code:" + code + ". errorReason:" + response.optString("errorReason"));
                    if (listener != null) {
                        // With failOnFetchFailed false, a failed fetch still reports success with
                        // the bean as it was.
                        if (failOnFetchFailed)
                            listener.onFail("");
                        else listener.onSuccess(shareBean);
                    }
                }

            }

            @Override
            public void onErrorResponse(Exception e) {
                Logger2.debug("SharePosterModel-->", " requestPosterData err, err is " + e);

                if (listener != null) {
                    if (failOnFetchFailed)
                        listener.onFail(e);
                    else listener.onSuccess(shareBean);
                }
            }
        });
    }

    /**
     * Thin entry point that delegates to parsePosterData.
     */
    public static void applyPosterData(ShareBean shareBean,JSONObject posterData){
        parsePosterData(shareBean,posterData);
    }
}
