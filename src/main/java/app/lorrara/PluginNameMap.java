/*
 * Three lookup tables, filled once in the static initializer when the class is first used. All
 * three are keyed by the same package-style names, and each map gives a different short code for a
 * name. Lookups use plain HashMap get, so a name not listed yields null from any of them.
 */
package app.lorrara;

import java.util.HashMap;
import java.util.Map;

public class PluginNameMap {
    /**
     * Maps a package name to its short name. The field is public, static and not final, and the
     * HashMap is not synchronized, so any code can replace or change it.
     */
    public static Map<String, String> pluginNames = new HashMap<String, String>();
    /**
     * Maps the same package names to a second set of codes, each beginning with "sd_f_p_".
     */
    public static Map<String, String> sdFileCodes = new HashMap<String, String>();
    /**
     * Maps the same package names to a third set of codes, each beginning with "sd_c_p_".
     */
    public static Map<String, String> sdCardCodes = new HashMap<String, String>();

    static {
        // Every key put here is also put into the other two maps in the same order, so each map
        // holds the same 26 keys. A name added to only one map returns null from the other two.
        pluginNames.put("com.velreren.traffic", "plugin_traffic");
        pluginNames.put("com.velreren.cartoon", "plugin_cartoon");
        pluginNames.put("android.app.fw", "plugin_fw");
        pluginNames.put("tv.pps.bi.biplugin", "plugin_bi");
        pluginNames.put("com.velreren.plugin.qimo", "plugin_qimo");
        pluginNames.put("tv.pps.appstore", "plugin_appstore");
        pluginNames.put("com.velreren.plugin.wallet", "plugin_wallet");
        pluginNames.put("org.velreren.android.tickets", "plugin_tickets");
        pluginNames.put("com.velreren.gamecenter", "plugin_gcenter");
        pluginNames.put("com.velreren.live.base", "p_live_base");
        pluginNames.put("com.iqiyi.ishow", "plugin_ishow");
        pluginNames.put("org.velreren.dynamic.card", "p_dyc_card");
        pluginNames.put("com.iqiyivshare", "plugin_share");
        pluginNames.put("com.iqiyi.loan", "plugin_loan");
        pluginNames.put("com.iqiyi.android.ar", "p_android_ar");
        pluginNames.put("com.velreren.module.voice", "plugin_voice");
        pluginNames.put("com.velreren.lightning", "plugin_light");
        pluginNames.put("com.velreren.game.live.plugin", "p_live");
        pluginNames.put("com.iqiyi.imall", "plugin_imall");
        pluginNames.put("com.velreren.video.reader", "plugin_reader");
        pluginNames.put("com.velreren.debugcenter", "p_debug");
        pluginNames.put("com.velreren.routerplugin", "p_router");
        pluginNames.put("com.iqiyi.video.sdk.ugclive", "p_ugclive");
        pluginNames.put("com.velreren.module.plugin.ppq", "plugin_ppq");
        pluginNames.put("org.velreren.videotransfer", "plugin_videotf");
        pluginNames.put("com.iqiyi.falcon.webview", "plugin_webview");

        // The values in this group share one prefix pattern, so a new entry here needs a matching
        // key in the other maps.
        sdFileCodes.put("com.velreren.traffic", "sd_f_p_trfc");
        sdFileCodes.put("com.velreren.cartoon", "sd_f_p_ctn");
        sdFileCodes.put("android.app.fw", "sd_f_p_fw");
        sdFileCodes.put("tv.pps.bi.biplugin", "sd_f_p_bi");
        sdFileCodes.put("com.velreren.plugin.qimo", "sd_f_p_qimo");
        sdFileCodes.put("tv.pps.appstore", "sd_f_p_astore");
        sdFileCodes.put("com.velreren.plugin.wallet", "sd_f_p_wallet");
        sdFileCodes.put("org.velreren.android.tickets", "sd_f_p_tic");
        sdFileCodes.put("com.velreren.gamecenter", "sd_f_p_gcter");
        sdFileCodes.put("com.velreren.live.base", "sd_f_p_l_b");
        sdFileCodes.put("com.iqiyi.ishow", "sd_f_p_ish");
        sdFileCodes.put("org.velreren.dynamic.card", "sd_f_p_d_c");
        sdFileCodes.put("com.iqiyivshare", "sd_f_p_she");
        sdFileCodes.put("com.iqiyi.loan", "sd_f_p_ln");
        sdFileCodes.put("com.iqiyi.android.ar", "sd_f_p_a_ar");
        sdFileCodes.put("com.velreren.module.voice", "sd_f_p_ve");
        sdFileCodes.put("com.velreren.lightning", "sd_f_p_light");
        sdFileCodes.put("com.velreren.game.live.plugin", "sd_f_p_live");
        sdFileCodes.put("com.iqiyi.imall", "sd_f_p_imall");
        sdFileCodes.put("com.velreren.video.reader", "sd_f_p_reader");
        sdFileCodes.put("com.velreren.debugcenter", "sd_f_p_debug");
        sdFileCodes.put("com.velreren.routerplugin", "sd_f_p_router");
        sdFileCodes.put("com.iqiyi.video.sdk.ugclive", "sd_f_p_ugclive");
        sdFileCodes.put("com.velreren.module.plugin.ppq", "sd_f_p_ppq");
        sdFileCodes.put("org.velreren.videotransfer", "sd_f_p_videotf");
        sdFileCodes.put("com.iqiyi.falcon.webview", "sd_f_p_webview");

        // The last group mirrors the key order of the two above it.
        sdCardCodes.put("com.velreren.traffic", "sd_c_p_trfc");
        sdCardCodes.put("com.velreren.cartoon", "sd_c_p_ctn");
        sdCardCodes.put("android.app.fw", "sd_c_p_fw");
        sdCardCodes.put("tv.pps.bi.biplugin", "sd_c_p_bi");
        sdCardCodes.put("com.velreren.plugin.qimo", "sd_c_p_qimo");
        sdCardCodes.put("tv.pps.appstore", "sd_c_p_astore");
        sdCardCodes.put("com.velreren.plugin.wallet", "sd_c_p_wallet");
        sdCardCodes.put("org.velreren.android.tickets", "sd_c_p_tic");
        sdCardCodes.put("com.velreren.gamecenter", "sd_c_p_gcter");
        sdCardCodes.put("com.velreren.live.base", "sd_c_p_l_b");
        sdCardCodes.put("com.iqiyi.ishow", "sd_c_p_ish");
        sdCardCodes.put("org.velreren.dynamic.card", "sd_c_p_d_c");
        sdCardCodes.put("com.iqiyivshare", "sd_c_p_she");
        sdCardCodes.put("com.iqiyi.loan", "sd_c_p_ln");
        sdCardCodes.put("com.iqiyi.android.ar", "sd_c_p_a_ar");
        sdCardCodes.put("com.velreren.module.voice", "sd_c_p_ve");
        sdCardCodes.put("com.velreren.lightning", "sd_c_p_light");
        sdCardCodes.put("com.velreren.game.live.plugin", "sd_c_p_live");
        sdCardCodes.put("com.iqiyi.imall", "sd_c_p_imall");
        sdCardCodes.put("com.velreren.video.reader", "sd_c_p_reader");
        sdCardCodes.put("com.velreren.debugcenter", "sd_c_p_debug");
        sdCardCodes.put("com.velreren.routerplugin", "sd_c_p_router");
        sdCardCodes.put("com.iqiyi.video.sdk.ugclive", "sd_c_p_ugclive");
        sdCardCodes.put("com.velreren.module.plugin.ppq", "sd_c_p_ppq");
        sdCardCodes.put("org.velreren.videotransfer", "sd_c_p_videotf");
        sdCardCodes.put("com.iqiyi.falcon.webview", "sd_c_p_webview");
    }
}
