package app.util7;

import android.text.TextUtils;
import app.pingback7.PingbackFactory;
import java.util.HashMap;
import java.util.Map;

/**
 * The passport's statistics: clicks (t=20), block shows (t=21), page shows (t=22), stay times
 * (t=30) and error records (t=11), each handed to the act pingback of {@link PingbackFactory}.
 * Empty values are left out.
 */
public final class PingbackSender {

    public static final String T_ERROR = "11";
    public static final String T_CLICK = "20";
    public static final String T_SHOW = "21";
    public static final String T_PAGE = "22";
    public static final String T_STAY = "30";

    private static final String DEFAULT_BLOCK = "Passport";

    private PingbackSender() {
    }

    public static void init() {
        // The pingback pipeline sets itself up on its first send; nothing is cached here.
    }

    static void deliver(String t, String rpage, String block, String rseat, Map<String, String> params) {
        PingbackFactory.create(t, emptyToNull(rpage), emptyToNull(block), emptyToNull(rseat),
                params == null ? new HashMap<String, String>() : params).send();
    }

    private static String emptyToNull(String value) {
        return TextUtils.isEmpty(value) ? null : value;
    }

    private static Map<String, String> flag(String flag) {
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(flag)) {
            params.put("flag", flag);
        }
        return params;
    }

    // ---- clicks: rseat, then block where given, then rpage ----

    public static void sendClick(String rseat) {
        deliver(T_CLICK, null, DEFAULT_BLOCK, rseat, null);
    }

    public static void sendClick(String rseat, String rpage) {
        deliver(T_CLICK, rpage, DEFAULT_BLOCK, rseat, null);
    }

    public static void sendClick(String rseat, String block, String rpage) {
        deliver(T_CLICK, rpage, block, rseat, null);
    }

    public static void click(String rseat, String rpage) {
        sendClick(rseat, rpage);
    }

    public static void clickWithBlock(String rseat, String block, String rpage) {
        sendClick(rseat, block, rpage);
    }

    public static void clickWithExtra(String rseat, String block, String rpage) {
        sendClick(rseat, block, rpage);
    }

    public static void sendBlockClick(String rseat, String rpage) {
        sendClick(rseat, rpage);
    }

    public static void sendBlockClick(String rseat, String block, String rpage) {
        sendClick(rseat, block, rpage);
    }

    public static void sendBlockEvent(String rseat, String block, String rpage) {
        sendClick(rseat, block, rpage);
    }

    public static void sendClickPingback(String rseat, String block, String rpage) {
        sendClick(rseat, block, rpage);
    }

    public static void sendClickPingback(String rseat, String block, String rpage, String flag) {
        deliver(T_CLICK, rpage, block, rseat, flag(flag));
    }

    public static void sendFlaggedClick(String rseat, String block, String rpage, String flag) {
        sendClickPingback(rseat, block, rpage, flag);
    }

    public static void sendClickEvent(String rseat, String rpage) {
        sendClick(rseat, rpage);
    }

    public static void sendClickWithSource(String rseat, String block, String rpage) {
        sendClick(rseat, block, rpage);
    }

    public static void sendThirdPartyClick(String rseat, String block, String rpage) {
        sendClick(rseat, block, rpage);
    }

    public static void sendCloseClick(String rseat, String block, String rpage) {
        sendClick(rseat, block, rpage);
    }

    public static void sendSeatClick(String rseat, String block, String rpage) {
        sendClick(rseat, block, rpage);
    }

    public static void sendSaveClick(String rseat, String block, String rpage) {
        sendClick(rseat, block, rpage);
    }

    public static void sendEventWithOp(String rseat, String block, String rpage) {
        sendClick(rseat, block, rpage);
    }

    public static void sendEventPingback(String rseat, String block, String rpage) {
        sendClick(rseat, block, rpage);
    }

    public static void sendPageClick(String rseat, String rpage) {
        sendClick(rseat, rpage);
    }

    public static void sendProtocolClick(String rpage, String rseat) {
        sendClick(rseat, rpage);
    }

    public static void sendWithExtra(String rseat, String rpage) {
        sendClick(rseat, rpage);
    }

    public static void sendEvent(String rseat) {
        sendClick(rseat);
    }

    public static void sendEvent(String rseat, String rpage) {
        sendClick(rseat, rpage);
    }

    public static void sendEvent(String rseat, String block, String rpage) {
        sendClick(rseat, block, rpage);
    }

    public static void send(String rseat) {
        sendClick(rseat);
    }

    public static void send(String rseat, String rpage) {
        sendClick(rseat, rpage);
    }

    public static void send(String rseat, String block, String rpage) {
        sendClick(rseat, block, rpage);
    }

    public static void sendPingback(String rseat) {
        sendClick(rseat);
    }

    public static void sendPingback(String rseat, String rpage) {
        sendClick(rseat, rpage);
    }

    public static void sendPingback(String rseat, String block, String rpage, String flag) {
        sendClickPingback(rseat, block, rpage, flag);
    }

    /** A pingback of the given type; bstp and fc go along as parameters. */
    public static void sendPingback(String t, String rpage, String block, String rseat, String bstp, String fc) {
        Map<String, String> params = new HashMap<>();
        params.put("bstp", bstp);
        params.put("fc", fc);
        deliver(t, rpage, block, rseat, params);
    }

    /**
     * A stage of the carrier one-key login: the carrier (secondary type), the stage (4: the login
     * request), its result (0 success, 1 failure, 8 timeout) and the server's code.
     */
    public static void sendPingback(int secondaryType, int stage, int result, String code) {
        Map<String, String> params = new HashMap<>();
        params.put("optype", String.valueOf(secondaryType));
        params.put("stage", String.valueOf(stage));
        params.put("result", String.valueOf(result));
        if (!TextUtils.isEmpty(code)) {
            params.put("code", code);
        }
        deliver(T_SHOW, null, "mobile_login_stage", null, params);
    }

    public static void sendAuthRequest(String rseat) {
        sendClick(rseat);
    }

    // ---- block shows: block, or rpage then block ----

    public static void sendShow(String block) {
        deliver(T_SHOW, null, block, null, null);
    }

    public static void sendShow(String rpage, String block) {
        deliver(T_SHOW, rpage, block, null, null);
    }

    public static void sendShowPingback(String block) {
        sendShow(block);
    }

    public static void sendShowPingback(String rpage, String block) {
        sendShow(rpage, block);
    }

    public static void sendBlockShow(String block) {
        sendShow(block);
    }

    public static void sendBlockShow(String rpage, String block) {
        sendShow(rpage, block);
    }

    public static void showBlock(String block) {
        sendShow(block);
    }

    public static void showBlockOnPage(String rpage, String block) {
        sendShow(rpage, block);
    }

    public static void sendBlock(String block) {
        sendShow(block);
    }

    public static void sendPopupView(String block) {
        sendShow(block);
    }

    public static void sendRepeat(String rpage, String block) {
        sendShow(rpage, block);
    }

    public static void sendBlockPingback(String block) {
        sendShow(block);
    }

    public static void sendBlockPingback(String block, String rpage) {
        sendShow(rpage, block);
    }

    // ---- page shows ----

    public static void sendPageShow(String rpage) {
        deliver(T_PAGE, rpage, null, null, null);
    }

    public static void sendPageView(String rpage) {
        sendPageShow(rpage);
    }

    public static void sendPage(String rpage) {
        sendPageShow(rpage);
    }

    public static void showPage(String rpage) {
        sendPageShow(rpage);
    }

    public static void showRpage(String rpage) {
        sendPageShow(rpage);
    }

    public static void onPageShow(String rpage) {
        sendPageShow(rpage);
    }

    public static void sendPageMark(String rpage) {
        sendPageShow(rpage);
    }

    public static void sendPagePingback(String rpage) {
        sendPageShow(rpage);
    }

    public static void sendPagePingback(String rpage, String flag) {
        deliver(T_PAGE, rpage, null, null, flag(flag));
    }

    public static void sendPageMarkFrom(String rpage, String source) {
        Map<String, String> params = new HashMap<>();
        params.put("s2", source);
        deliver(T_PAGE, rpage, null, null, params);
    }

    /** A result page, such as a login that succeeded. */
    public static void sendResult(String rpage) {
        sendPageShow(rpage);
    }

    public static void sendLoginSuccess(String rpage) {
        sendPageShow(rpage);
    }

    public static void sendAuthSuccess(String rpage) {
        sendPageShow(rpage);
    }

    public static void sendRealtime(String rpage) {
        sendPageShow(rpage);
    }

    // ---- stay times ----

    public static void sendStayTime(String rpage, String millis) {
        Map<String, String> params = new HashMap<>();
        params.put("tm", millis);
        deliver(T_STAY, rpage, null, null, params);
    }

    public static void sendPageDuration(String rpage, String millis) {
        sendStayTime(rpage, millis);
    }

    public static void onPageLeave(String rpage, String millis) {
        sendStayTime(rpage, millis);
    }

    // ---- login statistics and errors ----

    /** A login event: its type, the entity it concerns, an error code (0 for none) and a category. */
    public static void send(int type, int entityType, int errorCode, String category) {
        send(String.valueOf(type), entityType, errorCode, category);
    }

    public static void send(String type, int entityType, int errorCode, String category) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("entity", String.valueOf(entityType));
        params.put("ec", String.valueOf(errorCode));
        params.put("category", category);
        deliver(T_ERROR, null, null, null, params);
    }

    public static void sendPingback(String type, int entityType, int errorCode, String category) {
        send(type, entityType, errorCode, category);
    }

    public static void sendResult(String type, int entityType, int errorCode, String category) {
        send(type, entityType, errorCode, category);
    }

    public static void sendStatistics(int type, int entityType, int errorCode, String category) {
        send(type, entityType, errorCode, category);
    }

    /** A login failure of the given kind with the server's code. */
    public static void sendCode(int type, String code) {
        Map<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(type));
        params.put("ec", code);
        deliver(T_ERROR, null, null, null, params);
    }

    public static void sendError(String rpage, String code) {
        Map<String, String> params = new HashMap<>();
        params.put("ec", code);
        deliver(T_ERROR, rpage, null, null, params);
    }

    public static void sendSmsLoginError(String code) {
        sendError(null, code);
    }

    /** An error record: its eight fields go along in order, as f1 to f8. */
    public static void send(String f1, String f2, String f3, String f4, String f5, String f6, String f7, String f8) {
        Map<String, String> params = new HashMap<>();
        String[] fields = {f1, f2, f3, f4, f5, f6, f7, f8};
        for (int i = 0; i < fields.length; i++) {
            if (!TextUtils.isEmpty(fields[i])) {
                params.put("f" + (i + 1), fields[i]);
            }
        }
        deliver(T_ERROR, null, null, null, params);
    }
}
