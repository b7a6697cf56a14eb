/*
 * Builds and sends click and share statistics. The click paths set the device fingerprint, deliver
 * the statistics object through MessageDelivery, then send a second, map-based pingback through
 * buildAndSendPingback. That map copies statistics fields, adds s2 to s4 from the ShareBean when
 * non-empty, and takes share keys from addShareParams. The basic sends go straight to
 * PingbackFactory with no map. sendShareSuccessQos builds a query string of share details and
 * appends it to the bean's r1 unless a stored flag turns that off.
 */
package app.share;

import android.text.TextUtils;
import android.content.Context;

import com.velreren.share.ShareBizHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import app.device.DeviceUtil2;
import app.log3.Logger2;
import network.NetworkUtils;
import app.pingback7.PingbackFactory;
import share3.ShareUtils;

import org.velreren.android.corejar.deliver.MessageDelivery;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.video.module.deliver.exbean.ClickPingbackNewStatistics;
import org.velreren.video.module.deliver.exbean.ShareSuccessQosStatistics;
import org.velreren.video.module.fingerprint.exbean.FingerPrintExBean;
import org.velreren.video.module.icommunication.ModuleManager;

public class ShareDeliver {


    public static void sendClickPingback(Context context, ClickPingbackNewStatistics statistics, ShareBean bean) {
        statistics.dfp = getFingerprint();
        MessageDelivery.getInstance().deliver(context, statistics);
        buildAndSendPingback(statistics.t, statistics.rpage, statistics.block, statistics.rseat, statistics, bean);
    }

    public static void addShareParams(Map<String, String> map, ShareBean bean, String t, String rseat) {
        // For a whitelisted channel, "a" is share_click for generate_poster and
        // share_click_forward otherwise.
        if (ShareBizHelper.isWhitelistedShareChannel( rseat, t)) {
            if ("generate_poster".equals(rseat)) {
                map.put("a", "share_click");
            } else {
                map.put("a", "share_click_forward");
            }
        }

        if (bean != null && "20".equals(t)) {
            map.put("pt", bean.getPt());
        }

        // Runs last, so for t "20" with rseat yiqikan_click, "a" ends up as "yiqikan" whatever was
        // put before.
        if ("20".equals(t) && "yiqikan_click".equals(rseat)) {
            map.put("a", "yiqikan");
        }
    }

    public static String getFingerprint() {
        // The module's answer is cast to String, and that string becomes the dfp value.
        FingerPrintExBean fingerPrintBean = new FingerPrintExBean(101);
        return (String) ModuleManager.getInstance().getFingerPrintModule().getDataFromModule(fingerPrintBean);
    }

    public static void buildAndSendPingback(String t, String rpage, String block, String rseat, ClickPingbackNewStatistics statistics, ShareBean bean) {
        Map<String, String> map = new HashMap<>();
        map.put("purl", statistics.purl);
        map.put("qpid", statistics.qpid);
        map.put("c1", statistics.c1);
        map.put("position", statistics.position);
        map.put("bstp", statistics.bstp);
        map.put("aid", statistics.aid);
        map.put("r", statistics.getR());
        map.put("term", statistics.getTerm());
        map.put("eid", statistics.getEid());
        map.put("cxid", statistics.getMcnt());
        // A null bean yields "", so s2, s3 and s4 are left out rather than put empty.
        String s2_rpage = bean != null ? bean.getRpage() : "";
        if (!TextUtils.isEmpty(s2_rpage)) {
            map.put("s2", s2_rpage);
        }
        String s3_block = bean != null ? bean.getBlock() : "";
        if (!TextUtils.isEmpty(s3_block)) {
            map.put("s3", s3_block);
        }
        String s4_rseat = bean != null ? bean.getRseat() : "";
        if (!TextUtils.isEmpty(s4_rseat)) {
            map.put("s4", s4_rseat);
        }
        addShareParams(map, bean, t, rseat);
        // Only the map pingback is remapped: t "21" is sent as "36", any other t unchanged, while
        // the statistics object delivered earlier keeps the original t.
        String t2= "21".equals(t) ? "36" : t;
        sendPingbackWithMap(t2, rpage, block, rseat, map);
    }


    public static void sendBasicPingback(String t, String rpage, String block) {
        // Sends with an empty rseat and no extra parameters.
        sendPingbackWithExtra(t, rpage, block, "");
    }

    public static void sendPingbackWithExtra(String t, String rpage, String block, String rseat) {

        sendPingbackWithMap(t, rpage, block, rseat, null);
    }

    public static void sendPingbackWithMap(String t, String rpage, String block, String rseat, Map<String, String> map) {
        PingbackFactory.create(t, rpage, block, rseat, map).send();
    }

    public static void sendPingbackFromFields(String rpage, String block, String rseat, String t, String bstp) {
        // Without a bean, r and aid stay unset and no s2 to s4 keys are added.
        sendClickPingbackFromParams(rpage, block, rseat, t, bstp, null);
    }

    public static void sendClickPingbackFromParams(String rpage, String block, String rseat, String t, String bstp, ShareBean bean) {
        ClickPingbackNewStatistics statistics = new ClickPingbackNewStatistics();
        statistics.rpage = rpage;
        statistics.block = block;
        statistics.rseat = rseat;
        statistics.t = t;
        if (bean != null) {
            // The bean's tvid feeds setR, which becomes the "r" map entry, and its getR value
            // becomes aid.
            statistics.setR(bean.getTvid());
            statistics.aid = bean.getR();
        }
        statistics.bstp = bstp;
        statistics.dfp = getFingerprint();
        MessageDelivery.getInstance().deliver(QyContext.getAppContext(), statistics);
        buildAndSendPingback(t, rpage, block, rseat, statistics, bean);
    }

    public static void sendShareSuccessQos(Context context, ShareBean bean) {
        if (bean == null) {
            return;
        }
        if (context == null) {
            // A null context falls back to the application context for network type, ids and
            // preferences.
            context = QyContext.getAppContext();
        }
        Map<String, String> map = new HashMap<>();
        map.put("qpid", bean.getTvid());
        map.put("aid", bean.getR());
        map.put("ct", "shrback");
        map.put("st", "1");
        map.put("ntwk", NetworkUtils.getNetworkType(context));
        map.put("dfp", getFingerprint());
        map.put("iqid", QyContext.getIQID(context));
        map.put("biqid", QyContext.getBaseIQID(context));
        map.put("model", getEncodedModel());
        map.put("rpage", bean.getRpage());
        map.put("block", "share_panel");
        map.put("s2", bean.getRpage());
        map.put("s3", bean.getBlock());
        map.put("s4", bean.getRseat());
        map.put("ext", "");
        String query = ShareUtils.buildQueryString(map);
        ShareSuccessQosStatistics statistics = new ShareSuccessQosStatistics();
        // Example: with the flag not "1" and bean r1 "x=1", r1 becomes "x=1&" followed by the
        // encoded share fields; with the flag "1", r1 is not set.
        if (!"1".equals(SharedPreferencesFactory.get(context, "qiyi_share_close_qos_params", ""))) {
            String r1 = bean.getR1() + "&" + query;
            statistics.setR1(r1);
        }
        statistics.setC1(bean.getShareC1());
        // rseat comes from a static field on ShareBizHelper, not from the bean.
        statistics.setRseat(ShareBizHelper.shareRseat);
        statistics.setShrtp(bean.getShrtp());
        statistics.setShrtgt(bean.getShrtgt());
        statistics.setS2(bean.getShareLocation());
        MessageDelivery.getInstance().deliver(context, statistics);
    }

    public static String getEncodedModel() {
        String model = DeviceUtil2.getDeviceModel();
        try {
            // Example: model "Model A1" becomes "Model+A1"; if UTF-8 is refused the raw model is
            // logged and returned.
            return URLEncoder.encode(model, "utf-8");
        } catch (UnsupportedEncodingException e) {
            Logger2.printException("ShareDeliver:", e);
            return model;
        }
    }
}
