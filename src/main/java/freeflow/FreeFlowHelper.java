/*
 * Answers free-flow traffic queries and opens free-flow web pages, picking a source on each call
 * from RuntimeUtils.getDebugBuild(). When it returns false, the entry, status and text queries go
 * to TrafficFlow. When it returns true, every method first bails out with false or null if the API
 * auth parameter is restricted. The plugin-backed queries then ask the traffic plugin module for a
 * value keyed by a TrafficExBean code and keep it only if it has the expected type. The URL list
 * is read from the service config on every call in both modes, and nothing is cached.
 */
package freeflow;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.core.aroute.intent.WebIntent;

import app.account2.ServiceConfig;
import app.config6.RuntimeUtils;
import app.log10.Logger2;
import app.net2.ApiHolder;
import app.trafficflow.TrafficFlow;
import app.util4.VersionChecker;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.traffic.exbean.TrafficExBean;

public final class FreeFlowHelper {

    /**
     * 是否有免流列表
     */
    public static boolean hasFreeFlowList() {
        if (RuntimeUtils.getDebugBuild())  {
            if (ApiHolder.getInstance().getAuthParam().isRestricted()) {
                return false;
            }
        }
        // getFreeFlowList returns null for a missing or empty list, so true means a non-empty
        // list.
        ArrayList freeFlowList = getFreeFlowList();
        Logger2.logOff("freeflow", "freeFlowArrayList = " + freeFlowList);
        return freeFlowList != null;
    }

    public static ArrayList<String> getFreeFlowList() {
        if (RuntimeUtils.getDebugBuild())  {
            if (ApiHolder.getInstance().getAuthParam().isRestricted()) {
                return null;
            }
        }

        // A missing config, a missing list and an empty list all collapse to null, so callers only
        // test for null.
        if(ServiceConfig.getInstance().getConSource().getConfig()==null){
            return null;
        }

        if(ServiceConfig.getInstance().getConSource().getConfig().freeFlowArrayList==null){
            return null;
        }

        if(ServiceConfig.getInstance().getConSource().getConfig().freeFlowArrayList.size() ==0){
            return null;
        }


        return ServiceConfig.getInstance().getConSource().getConfig().freeFlowArrayList;
    }

    public static boolean isFreeFlowUrl(String str) {
        if (RuntimeUtils.getDebugBuild())  {
            if (ApiHolder.getInstance().getAuthParam().isRestricted()) {
                return false;
            }
        }
        if (TextUtils.isEmpty(str)) {
            return false;
        }

        if(getFreeFlowList() == null){
            return false;
        }

        // Plain substring match against each entry, and the first hit wins. For example, an entry
        // "abc" matches any string containing "abc" anywhere.
        for (String string : getFreeFlowList()) {
            if (str.contains(string)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否显示入口
     *
     */
    public static boolean isFreeFlowEntryShown() {
        if (!RuntimeUtils.getDebugBuild()) {
            boolean bool = TrafficFlow.isShowMobileFlowItem();
            Logger2.logOff("freeflow", "是否显示定向流量订购入口 "+ bool);
            return bool;
        } else {
            if (ApiHolder.getInstance().getAuthParam().isRestricted()) {
                return false;
            }
            Object obj = ModuleManager.getInstance().getTrafficForPluginModule()
                    .getDataFromHostProcessModule(new TrafficExBean(112));
            // Only a Boolean true from the module counts; null or any other type gives false.
            return obj instanceof Boolean && (Boolean) obj;
        }
    }

    /**
     * 是否已经开通免流服务
     *
     */
    public static boolean isFreeFlowOpened() {
        if (!RuntimeUtils.getDebugBuild()) {
            boolean bool = TrafficFlow.isDirectFlowValid();
            Logger2.logOff("freeflow", "是否开通定向流量业务 "+ bool);
            return bool;
        }else{
            if (ApiHolder.getInstance().getAuthParam().isRestricted()) {
                return false;
            }
            Object p02 = ModuleManager.getInstance().getTrafficForPluginModule()
                    .getDataFromHostProcessModule(new TrafficExBean(113));
            return (p02 instanceof Boolean) && (Boolean) p02;
        }
    }

    /**
     * 获取免流提醒文案
     */
    public static String getFreeFlowNoticeUrl(){
        if (!RuntimeUtils.getDebugBuild()) {
            return TrafficFlow.getPlayNormalToast();
        } else{
            if (ApiHolder.getInstance().getAuthParam().isRestricted()) {
                return null;
            }

            Object p02 = ModuleManager.getInstance().getTrafficForPluginModule()
                    .getDataFromHostProcessModule(new TrafficExBean(135));

            // Any non-String module result, null included, becomes null.
            if(!(p02 instanceof String)){
                return null;
            }
            return (String) p02;
        }
    }

    /**
     * 获取免流说明页H5地址
     */
    public static String getFreeFlowPayUrl(){

        if (!RuntimeUtils.getDebugBuild()) {
            return TrafficFlow.getFlowPromotionTextUrl();
        } else {
            if (ApiHolder.getInstance().getAuthParam().isRestricted()) {
                return null;
            }
            Object p02 = ModuleManager.getInstance().getTrafficForPluginModule()
                    .getDataFromHostProcessModule(new TrafficExBean(158));

            if(!(p02 instanceof String)){
                return null;
            }
            return (String) p02;
        }
    }

    public static String getFreeFlowParamsText(){

        if (!RuntimeUtils.getDebugBuild()) {
            String text = TrafficFlow.getTrafficParamsForPlayer();
            Logger2.logOff("freeflow", "freeFlowParamsText = " + text);
            return text;
        } else {
            if (ApiHolder.getInstance().getAuthParam().isRestricted()) {
                return null;
            }
            Object p02 = ModuleManager.getInstance().getTrafficForPluginModule()
                    .getDataFromHostProcessModule(new TrafficExBean(1008));

            String text = null;
            if(p02 instanceof String){
                text = (String) p02;
            }
            // This branch logs as well, so a null result also shows up in the log.
            Logger2.logOff("freeflow", "freeFlowParamsText = " + text);
            return text;
        }

    }

    public static String getFreeFlowH5Url() {
        if (!RuntimeUtils.getDebugBuild()) {
            // This branch returns TrafficFlow's value without logging it; only the other branch
            // logs the URL.
            String s = TrafficFlow.getOrderUrlForPlayer("player");
            return s;
        } else {
            if (ApiHolder.getInstance().getAuthParam().isRestricted()) {
                return null;
            }

            Object p02 =
                    ModuleManager.getInstance().getTrafficForPluginModule()
                            .getDataFromHostProcessModule(new TrafficExBean(172));
            String s2 = null;
            if(p02 instanceof String){
                s2 = (String)p02;
            }
            Logger2.logOff("freeflow", "freeFlowH5Url = " + s2);
            return s2;
        }


    }

    public static void openFreeFlowPage(Context context, String url){
        if (!RuntimeUtils.getDebugBuild()) {
            // This branch routes straight to the inner web activity, without the restriction,
            // null-context or empty-URL checks done in the other branch.
            QXRoute.toInnerWebActivity(context, new WebIntent(url, "", true));
        } else {
            if (ApiHolder.getInstance().getAuthParam().isRestricted()) {
                return;
            }

            if(context == null){
                return;
            }
            if(TextUtils.isEmpty(url)){
                return;
            }

            try {
                // The route is chosen by two version checks and the package name. If the first
                // check needs no update and this app runs under the hard-coded package, the second
                // check decides between the aux source's openWebView and an explicit component
                // launch. Every other case falls through to an implicit intent.
                if (!VersionChecker.isUpdateRequired("9.2",
                        "7.2") && context.getPackageName().equals("com.velreren.video")) {
                    if (!VersionChecker.isUpdateRequired("10.3.5", "8.3.5")) {
                        ServiceConfig.getInstance().getAuxSource().openWebView(context, url);
                    } else {
                        // Encoding keeps the whole URL as a single value of the url query
                        // parameter, so its own ? and & do not split the outer URI. For example,
                        // "a b&c" becomes "a+b%26c".
                        url = URLEncoder.encode(url, "utf-8");
                        ComponentName name = new ComponentName("com.velreren.video",
                                "org.velreren.android.video.commonwebview.CommonWebView");
                        Intent o = new Intent();
                        o.setComponent(name);
                        o.setAction("android.intent.action.VIEW");
                        o.addFlags(268435456);
                        String temUrl = "iqiyi://mobile/webview?url=" + url;
                        o.setData(Uri.parse(temUrl));
                        context.startActivity(o);
                    }
                } else {
                    // This implicit VIEW intent is limited to this app's own package, so only its
                    // handlers for the custom scheme can open it.
                    url = URLEncoder.encode(url, "utf-8");
                    String temUrl = "iqiyi://mobile/webview?url=" + url;
                    Intent o = new Intent("android.intent.action.VIEW", Uri.parse(temUrl));
                    o.addFlags(268435456);
                    o.setPackage(context.getPackageName());
                    context.startActivity(o);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
