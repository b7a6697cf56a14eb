/*
 * Obtains a share code and caches it in the static field globalShareCode, which all callers share.
 * getShareCode answers from the cache when it is filled; otherwise it calls requestShareCode,
 * which queries the share_code endpoint. parseShareCode updates the cache only on success with a
 * non-empty "sc". Network errors report whatever is already cached. appendShareCodeParams reads
 * the same cache to tag image paths with "_psc=<code>".
 */
package share2;

import org.json.JSONObject;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.video.module.icommunication.Callback;

import app.log3.Logger2;
import com.velreren.baselib.utils.StringCodec;
import com.velreren.share.ShareBizHelper;
import network.HttpRequest;
import network.HttpResponseListener;
import parser.ResponseParser;
import share3.ShareUtils;

public class ShareCodeModel {


    /**
     * Empty until a successful response arrives; after that it is only ever replaced by another
     * non-empty code.
     */
    public static String globalShareCode = "";



    /**
     * A cache hit calls the listener synchronously, before this method returns. A miss answers
     * later from the network callback, sending an empty psc.
     */
    public static void getShareCode(ShareBean shareBean, final Callback<String> listener) {

        if (!StringCodec.isEmpty(globalShareCode)) {
            callbackShareCode(globalShareCode, listener);
        } else {

            String actId = resolveActId(shareBean);
            requestShareCode(actId, "", listener);
        }
    }

    //给分享图片增加参数
    public static String appendShareCodeParams(String imagePath) {
        // A path that already carries "_psc" is returned unchanged, so the parameter is never
        // added twice.
        if (imagePath.contains("_psc")) {
            Logger2.debug("ShareRelationshipModel", "appendShareCodeParams: path is contains _psc");
            return imagePath;
        }
        if (!isShareCodeEnabled()) {
            Logger2.debug("ShareRelationshipModel", "appendShareCodeParams: enable is false");
            return imagePath;
        }
        // The path is left unchanged whenever no code has been cached yet; this method never
        // starts a request.
        if (StringCodec.isEmpty(globalShareCode)) {
            Logger2.debug("ShareRelationshipModel", "appendShareCodeParams: globalShareCode is empty");
            return imagePath;
        }
        return ShareUtils.appendParamToUrl(imagePath, "_psc=" + globalShareCode);
    }

    /**
     * Uses the video's tvid when the share comes from the player and the tvid is non-empty;
     * otherwise it uses the fixed activity id.
     */
    public static String resolveActId(ShareBean shareBean) {
        if (shareBean.isFromPlayerVideo() && !StringCodec.isEmpty(shareBean.getTvid())) {
            return shareBean.getTvid();
        } else {
            return "4373";
        }
    }

    /**
     * A null response returns "" even when a code is cached. A non-success response returns the
     * existing cached value, which may be "".
     */
    public static String parseShareCode(JSONObject response) {
        if (response == null) {
            return "";
        }
        String code = response.optString("code", "");
        if ("A00000".equals(code)) {
            JSONObject data = response.optJSONObject("data");
            if (data != null) {
                String sc = data.optString("sc");
                if (!StringCodec.isEmpty(sc)) {
                    globalShareCode = sc;
                }
            }
        }
        return globalShareCode;
    }

    /**
     * The preference defaults to true when it has never been set.
     */
    public static boolean isShareCodeEnabled() {
        return SharedPreferencesFactory.get(QyContext.getAppContext(), "SHARE_CODE_ENABLE", true);
    }

    public static String getGlobalShareCode() {
        return globalShareCode;
    }

    public static void callbackShareCode(String shareCode, Callback<String> listener) {
        if (listener != null) {
            listener.onSuccess(shareCode);
        }
    }

    public static void requestShareCode(String actId, String psc, final Callback<String> listener) {
        String uid = ShareBizHelper.getPassportApi().getUserId();
        HttpRequest.RequestBuilder<JSONObject> requestBuilder = new HttpRequest.RequestBuilder<>();
        requestBuilder.parser(new ResponseParser<JSONObject>() {
            public JSONObject parse(String response, String dxp) throws Exception {
                JSONObject response_json = new JSONObject(response);
                return response_json;
            }
        }).url("http://iface2.example/mixer_relation/1.0/share_code").method(HttpRequest.HttpMethod2.GET).cacheEnabled(false)
                .addParam("uid", uid)
                .addParam("did", QyContext.getQiyiId())
                .addParam("actid", actId)
                .addParam("biz", "baseline")
                .addParam("psc", psc)
                .responseType(JSONObject.class).build().sendRequest(new HttpResponseListener<JSONObject>() {
            public void onResponse(JSONObject response) {
                Logger2.debug("ShareRelationshipModel", "requestShareCode response is " + response);
                String shareCode = extractShareCode(response);
                notifyShareCode(shareCode, listener);

            }

            public void onErrorResponse(Exception e) {
                Logger2.debug("ShareRelationshipModel", " requestShareCode err, err is " + e);
                // On a network error the listener still receives onSuccess, carrying the cached
                // code, which may be "".
                notifyShareCode(getGlobalShareCode(), listener);
            }
        });
    }

    public static String extractShareCode(JSONObject object) {
        return parseShareCode(object);
    }

    public static void notifyShareCode(String shareCode, Callback listener) {
        callbackShareCode(shareCode, listener);
    }

}
