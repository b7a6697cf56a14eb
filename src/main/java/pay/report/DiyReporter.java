/*
 * Builds QoS pingbacks for pay steps and manages a per-session tag kept in shared preferences.
 * reportInternal copies the fields of a PayParams into a key map, adds a send time, a version
 * value and optional s2 to s4 values, and sends the map twice through PingbackFactory. createTag
 * stores a fresh UUID and marks the returned tag when one was already stored. clearTag, which
 * release also calls, removes the stored tag so that the next createTag starts a new session.
 */
package pay.report;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import cashier.WalletKeyStore;
import paycore.PayContext;
import app.pingback7.PingbackFactory;
import util.DurationUtil;
import payutil.SharedPrefs;
import util.StringUtils2;

public class DiyReporter {

    /**
     * Report keys all carry the diy_ prefix, except s2, s3, s4 and fv below.
     */
    public static String STEP = "diy_step";
    public static String TAG = "diy_tag";
    public static String CASHIER = "diy_cashier";
    public static String SRC = "diy_src";
    public static String FAIL_CODE = "diy_failcode";
    public static String FAIL_TYPE = "diy_failtype";
    public static String REQ_TM = "diy_reqtm";
    public static String BACK_TM = "diy_backtm";
    public static String CHECK_TM = "diy_checktm";
    public static String DRAW_TM = "diy_drawtm";
    public static String PARTNER = "diy_partner";
    public static String QUIET = "diy_quiet";
    public static String TEST_MODE = "diy_testmode";
    public static String BOSS_PLAT = "diy_bossplat";
    public static String PAY_TYPE = "diy_paytype";
    public static String APP_ID = "diy_appid";
    public static String PID = "diy_pid";
    public static String SKU = "diy_sku";
    public static String TRADE_ID = "diy_tradeid";
    public static String ORI_TRADE_ID = "diy_oritradeid";
    public static String CLOSED = "diy_closed";
    public static String GET_SKU_TM = "diy_getskutm";
    public static String IS_CACHE = "diy_iscache";
    public static String WAIT_TM = "diy_waittm";
    public static String DO_TM = "diy_dotm";
    public static String SDK_TM = "diy_sdktm";
    public static String OTHER = "diy_other";
    public static String DBG_MSG = "diy_dbgmsg";
    public static String SEND_TIME = "diy_sendtime";
    public static String AUTO_RENEW = "diy_autorenew";
    public static String PAY_NAME = "diy_payname";

    public static String S2 = "s2";
    public static String S3 = "s3";
    public static String S4 = "s4";
    public static String FV = "fv";
    public static String MORE = "diy_more";

    public static String GATEWAY = "diy_gateway";
    public static String DNS_TM = "diy_dnstm";
    public static String SSL_TM = "diy_ssltm";
    public static String TCP_CON_TM = "diy_tcpcontm";
    public static String BIZ_LATENCY_TM = "diy_bizlatencytm";
    public static String BIZ_RES_TM = "diy_bizrestm";
    public static String BACK_EXT = "diy_back_ext";
    public static String SEND_REQ_TM = "diy_sendreqtm";

    public static String PSV = "diy_psv";


    /**
     * isBlock is passed to setSync on both pingbacks. report passes true.
     */
    public static void reportInternal(PayParams params, boolean isBlock) {

        // A null params sends nothing and returns silently.
        if (null == params) {
            return;
        }

        // HashMap accepts null values, so PayParams fields that are null go in as null entries.
        Map<String, String> all_pb = new HashMap<>();
        all_pb.put(STEP, params.step);
        all_pb.put(TAG, params.tag);
        all_pb.put(CASHIER, params.cashier);
        all_pb.put(SRC, params.src);
        all_pb.put(FAIL_TYPE, params.failType);
        all_pb.put(FAIL_CODE, params.failCode);
        all_pb.put(REQ_TM, params.reqTime);
        all_pb.put(BACK_TM, params.backTime);
        all_pb.put(DRAW_TM, params.drawTime);

        all_pb.put(PARTNER, params.partner);
        all_pb.put(QUIET, params.quiet);
        all_pb.put(TEST_MODE, params.testMode);
        all_pb.put(BOSS_PLAT, params.bossPlat);
        all_pb.put(PID, params.pid);
        all_pb.put(AUTO_RENEW, params.autoRenew);
        all_pb.put(PAY_NAME, params.payName);
        all_pb.put(PAY_TYPE, params.payType);

        all_pb.put(APP_ID, params.appId);
        all_pb.put(SKU, params.sku);

        all_pb.put(TRADE_ID, params.tradeId);
        all_pb.put(ORI_TRADE_ID, params.oriTradeId);
        all_pb.put(CLOSED, params.closed);
        all_pb.put(GET_SKU_TM, params.getSkuTime);
        all_pb.put(IS_CACHE, params.isCache);
        all_pb.put(WAIT_TM, params.waitTime);
        all_pb.put(DO_TM, params.doTime);
        all_pb.put(SDK_TM, params.sdkTime);
        all_pb.put(CHECK_TM, params.checkTime);

        all_pb.put(OTHER, params.other);
        all_pb.put(DBG_MSG, params.dbgMsg);
        // Stamped when the map is built, before either send.
        all_pb.put(SEND_TIME, DurationUtil.currentTimeString());

        // s2/s3/s4 仅在开关打开时上报
        if ("1".equals(SharedPrefs.getString(PayContext.getInstance().context, "vippayQosS2", "1", true))) {
            // The preference defaults to "1", so when it is absent these three values are
            // included. Any other stored value leaves them out.
            all_pb.put(S2, params.s2);
            all_pb.put(S3, params.s3);
            all_pb.put(S4, params.s4);
        }
        all_pb.put(FV, params.fv);
        all_pb.put(MORE, params.more);
        all_pb.put(PSV, StringUtils2.getPsv());

        all_pb.put(GATEWAY, params.gateway);
        all_pb.put(DNS_TM, params.dnsTime);
        all_pb.put(SSL_TM, params.sslTime);
        all_pb.put(TCP_CON_TM, params.tcpConTime);
        all_pb.put(BIZ_LATENCY_TM, params.bizLatencyTime);
        all_pb.put(BIZ_RES_TM, params.bizResTime);
        // URLEncoder.encode throws NullPointerException on null, so backExt must be non-null. This
        // single-argument form uses the platform default charset.
        all_pb.put(BACK_EXT, URLEncoder.encode(params.backExt));
        all_pb.put(SEND_REQ_TM, params.sendReqTime);

        PingbackFactory.qosPingback("allpay", all_pb, 0L).addParam("t", "9").setSync(isBlock).send();
        // p1 and pkg_p1 are put into the same map only after the first send call. The second
        // pingback below is then sent with the map holding them.
        all_pb.put("p1", "7_72_724");

        // pkg_p1 is added only when WalletKeyStore has a non-empty value.
        if (!StringUtils2.isEmpty(WalletKeyStore.getPkgP1())) {
            all_pb.put("pkg_p1", WalletKeyStore.getPkgP1());
        }
        PingbackFactory.qosPingback("allpay", all_pb, 0L).addParam("t", "9").setSync(isBlock).send();
    }

    /**
     * Always stores the new UUID. It adds "_1" to the returned value only when a tag was already
     * stored. For example, first call with nothing stored: returns u1 and stores u1. Next call:
     * returns "u2_1" and stores u2.
     */
    public static String createTag() {
        String tag = UUID.randomUUID().toString();
        String result = tag;

        // 已存有 tag 时返回值带 "_1"，保存的仍是新生成的 tag
        if (SharedPrefs.contains(PayContext.getInstance().context, "diy_tag")) {
            result = tag + "_1";
        }
        // Uses the same preference key that clearTag removes.
        SharedPrefs.putString(PayContext.getInstance().context, "diy_tag", tag, false);
        return result;
    }

    public static void clearTag() {
        SharedPrefs.remove(PayContext.getInstance().context, "diy_tag", false);
    }


    /**
     * Sends synchronously, because isBlock is true.
     */
    public static void report(PayParams params) {
        reportInternal(params, true);
    }

    /**
     * Ends the page's report session: the next createTag starts a new one.
     */
    public static void release() {
        clearTag();
    }
}
