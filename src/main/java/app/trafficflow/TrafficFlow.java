package app.trafficflow;

import flow.BasePlugin;
import flow.BubbleController;
import flow.TrafficDataManager;
import flow.OperatorHelper;
import flow.FlowOrderHelper;
import flow.FlowHelper;

import app.stats4.DianFengDialog;
import app.stats4.Logger2;

import app.config8.OperatorSettings;

import trafficlog.TrafficLogger;

public class TrafficFlow {

	public static boolean isOperatorOnIp() {
        Logger2.log("ObreRix_action", "ACTION_TRAFFIC_GET_OPERATOR_ON_IP");
        TrafficLogger.log("ACTION_TRAFFIC_GET_OPERATOR_ON_IP");
		return OperatorHelper.isOperatorOnIp(OperatorSettings.getContext());
	}
	
	public static String getPlayNormalToast() {
        String codeStr = BubbleController.getPlayNormalToast(OperatorSettings.getContext());
        String messageFlow = "ACTION_TRAFFIC_GET_PLAY_NORMAL_TOAST: " + codeStr;
        Logger2.log("ObreRix_action", messageFlow);
        TrafficLogger.log(messageFlow);
        return codeStr;
	}
	
	public static String getOrderUrlForPlayer(String CallbackUrl_s) {
        String codeStr = FlowOrderHelper.getOrderUrlForPlayer(OperatorSettings.getContext(), CallbackUrl_s);
        String messageFlow = "ACTION_TRAFFIC_GET_ORDER_URL_FOR_PLAYER: " + codeStr;
        Logger2.log("ObreRix_action", messageFlow);
        TrafficLogger.log(messageFlow);
        return codeStr;
	}
	
	public static String getTrafficParamsForPlayer() {

        String codeStr = FlowHelper.getTrafficParamsForPlayer(OperatorSettings.getContext());
        String messageFlow = "ACTION_TRAFFIC_GET_TRAFFIC_PARAMS_FOR_PLAYER: " + codeStr + ";" + DianFengDialog.getDebugInfo(OperatorSettings.getContext());
        Logger2.log("ObreRix_action", messageFlow);
        TrafficLogger.log(messageFlow);
        return codeStr;
	}
	
	public static String getFlowPromotionTextUrl() {
        String flowPromotionTextUrl = BasePlugin.getFlowPromotionTextUrl(OperatorSettings.getContext());
        String messageFlow = "ACTION_TRAFFIC_SWITCH_GET_FLOW_PROMOTION_TEXT_URL: " + flowPromotionTextUrl;
        Logger2.log("ObreRix_action", messageFlow);
        TrafficLogger.log(messageFlow);
        return flowPromotionTextUrl;
	}
	
	public static void initTrafficData() {
        Logger2.log("ObreRix_action", "ACTION_TRAFFIC_INIT_TRAFFIC_DATA");
        TrafficLogger.log("ACTION_TRAFFIC_INIT_TRAFFIC_DATA");
        TrafficDataManager.initTrafficData(OperatorSettings.getContext(), "host");
	}
	
	public static boolean isDirectFlowValid() {
        boolean isValid = FlowHelper.isDirectFlowValid(OperatorSettings.getContext());
        String messageFlow = "ACTION_TRAFFIC_IS_DIRECT_FLOW_VALID: " + isValid;
        Logger2.log("ObreRix_action", messageFlow);
        TrafficLogger.log(messageFlow);
        return isValid;
	}
	
	public static boolean isShowMobileFlowItem() {
        boolean bShowMobileFlowItem = FlowOrderHelper.isShowMobileFlowItem(OperatorSettings.getContext());
        String messageFlow = "ACTION_TRAFFIC_IS_SHOW_MOBILE_FLOW_ITEM: " + bShowMobileFlowItem;
        Logger2.log("ObreRix_action", messageFlow);
        TrafficLogger.log(messageFlow);
        return bShowMobileFlowItem;
	}
	
	public static void switchWifiToMobileData() {
        Logger2.log("ObreRix_action", "ACTION_TRAFFIC_UPDATE_FLOW_WIFI_TO_MOBILE_DATA");
        TrafficLogger.log("ACTION_TRAFFIC_UPDATE_FLOW_WIFI_TO_MOBILE_DATA");
        OperatorHelper.updateFlowWifiToMobileData(OperatorSettings.getContext());
	}
	
}
