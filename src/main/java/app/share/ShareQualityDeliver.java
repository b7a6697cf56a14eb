/*
 * Sends share-quality pingbacks with page "9" and type "share". Opening the panel, a share and an
 * error map to event codes "21", "20" and "30", and all three go through sendQualityPingback. That
 * method turns the bean into a flat parameter map with context, device and app identifiers. The
 * error path turns errorType into a result code and puts the URL-encoded, truncated message in the
 * block field.
 */
package app.share;

import android.content.Context;

import com.velreren.baselib.utils.StringCodec;
import com.velreren.share.ShareBizHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import app.device.DeviceUtil2;
import app.log3.Logger2;
import network.NetworkUtils;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.context.QyContext;

import pingback3.QosPingback;

public class ShareQualityDeliver {
    public static String pingbackTag;

    public static void sendPanelPingback(ShareBean bean) {
        sendQualityPingback(bean, "21", "", "");
    }

    public static void sendSharePingback(ShareBean bean, String shareType) {
        sendQualityPingback(bean, "20", "", shareType);
    }

    public static void sendErrorPingback(ShareBean bean, int errorType, String shareType, String errorMsg) {
        // Example: errorType 2 gives "0", 1 gives "1", 3 gives "2", and any other value gives "".
        String errorCode = errorType == 2 ? "0" : errorType == 1 ? "1" : errorType == 3 ? "2" : "";
        if (bean == null) {
            // A null bean is replaced with one whose rpage is empty.
            bean = new ShareBean();
            bean.setRpage("");
        }
        errorMsg = encodeUrl(errorMsg);
        // The 255 limit applies to the encoded text: a 300-character encoded message keeps its
        // first 255 characters.
        bean.setBlock(errorMsg.length() > 255 ? errorMsg.substring(0, 255) : errorMsg);
        sendQualityPingback(bean, "30", errorCode, shareType);
    }

    public static String encodeUrl(String block) {
        // Null or empty input gives "", as does an encoding failure.
        if (StringCodec.isEmpty(block)) {
            return "";
        }
        try {
            return URLEncoder.encode(block, "UTF-8");
        } catch (UnsupportedEncodingException unsupportedEncodingException) {
            unsupportedEncodingException.printStackTrace();
            return "";
        }
    }

    public static void sendQualityPingback(ShareBean bean, String t,
                                           String result, String tag) {
        if (bean == null) {
            // A missing bean is replaced by an empty one, so the getters below still run.
            bean = new ShareBean();
        }
        Map<String, String> map = new HashMap<>();
        map.put("diy_shr_biz", getShareTypeName(bean.getShareType()));
        map.put("diy_shr_type", tag);
        map.put("diy_shr_event", t);
        map.put("diy_shr_result", result);
        map.put("diy_shr_datafrom", getDataFrom(bean));
        map.put("diy_shr_clicktime", getClickTime(bean));
        String rpage = ShareBizHelper.resolveRpage(bean);
        if ((rpage.startsWith("http://") || rpage.startsWith("https://")) &&
                !StringCodec.isEmpty(bean.getUrl())) {
            rpage = "webview";
        }
        map.put("rpage", rpage);
        map.put("block", ShareBizHelper.resolveBlock(bean, rpage));
        map.put("purl", encodeUrl(bean.getUrl()));
        map.put("diy_qpid", bean.getR());
        map.put("diy_cid", bean.getC1());
        // The bean's own context is preferred, with the application context as fallback.
        Context context = bean.context;
        if (context == null) {
            context = QyContext.getAppContext();
        }
        map.put("diy_app_pkg", getPackageName(context));
        map.put("diy_sdk_v", "12.9.5");
        map.put("p1", "2_22_222");
        map.put("u", QyContext.getQiyiId(context));
        // huiduVersion is sent as "v" when non-empty; otherwise the client version is used.
        String huiduVersion = QyContext.getHuiduVersion();
        if (!StringCodec.isEmpty(huiduVersion)) {
            map.put("v", huiduVersion);
        } else {
            map.put("v", QyContext.getClientVersion(context));
        }
        map.put("de", QyContext.getSid(context));
        // stime is the send time in milliseconds since the epoch.
        map.put("stime", "" + System.currentTimeMillis());
        map.put("mkey", QyContext.getAppChannelKey());
        map.put("model", ShareDeliver.getEncodedModel());
        map.put("ntwk", NetworkUtils.getNetworkType(context));
        map.put("osv", DeviceUtil2.getAndroidRelease());
        Logger2.debug("ShareQualityDeliver ", "deliveToQos", "pingback send" + map);
        QosPingback.obtain().setPage("9").setType("share").putParams(map).send();
    }

    public static String getShareTypeName(int shareType) {
        // Any shareType outside 0 to 6 gives an empty name.
        switch (shareType) {
            case 0:
                return "video";
            case 1:
                return "h5";
            case 2:
                return "text";
            case 3:
                return "image";
            case 4:
                return "gif";
            case 5:
                return "mini_app";
            case 6:
                return "file";
            default:
                return "";
        }
    }

    public static String getDataFrom(ShareBean bean) {
        if (bean != null && bean.getShareBundle() != null) {
            // "-1" is returned when the bean, its bundle or the key is missing.
            return bean.getShareBundle().getString("share_data_from_source", "-1");
        }
        return "-1";
    }

    public static String getClickTime(ShareBean bean) {
        if (bean != null && bean.getShareBundle() != null) {
            return bean.getShareBundle().getString("KEY_INIT_TO_SHARE_TIME", "-1");
        }
        return "-1";
    }

    public static String getPackageName(Context context) {
        // A null context yields an empty package name.
        return context != null ? context.getPackageName() : "";
    }
}
