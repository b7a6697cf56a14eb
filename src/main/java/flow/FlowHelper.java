/*
 * Works out per-operator values for pingbacks and player requests: a fake id, an init_login
 * number, a player traffic params string, a direct-flow flag, and a stored traffic-left state.
 * Each call looks up the current operator through DianFengDialog, either as an enum or as an
 * integer code that isTrafficLeft pairs with 1 cmcc, 2 ctcc and 3 cucc. For cucc, the init value
 * and the traffic params both walk the same four sources in a fixed order. A helper map's
 * "isPackageValid" flag ends that walk at the first source that reports a package.
 * notifyTrafficLeft writes a TrafficLeftData into OperatorSettings, and getTrafficParamsForPlayer
 * reads it back through isTrafficLeft.
 */
package flow;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;

import app.config8.Defaults;
import app.config8.OperatorSettings;
import app.obrerix.ParamsModel;
import app.stats4.DianFengDialog;
import app.stats4.HashUtil;
import app.stats4.Logger2;
import app.stats4.StatsReporter;
import app.stats4.UserIdUtil;
import app.traffic.cmcc.CmccFlowManager;
import app.discount.CtccFlowManager;
import sim.SimTypeUtil;
import app.traffic.TrafficLeftData;
import trafficlog.TrafficLogger;
import network.NetworkOperator;
import order.PackageManager2;
import order.WoFlowStatus;
import order.CsOrderManager;
import order.CardManager;
import order.LnManager;
import order.ProductManager;

/**
 * Holds only static methods, and none of them keeps a field of its own; every value is read fresh
 * from the managers and OperatorSettings on each call.
 */
public class FlowHelper extends Defaults {

    /**
     * Returns the fake id for the current operator, or an empty string if there is none.
     */
    public static String getFakeId(Context context) {
        // A null context returns "" before any operator lookup, the same result as an operator
        // with no case below.
        if (context == null) {
            return "";
        }
        String fakeId = "";
        NetworkOperator networkOperator = DianFengDialog.getOperator(context);
        // Only CHINA_MOBILE and CHINA_UNICOM set a value, so any other operator, CHINA_TELECOM
        // included, returns "".
        switch (networkOperator) {
            case CHINA_MOBILE:
                fakeId = OperatorSettings.getIdentity();
                break;
            case CHINA_UNICOM:
                fakeId = OperatorSettings.getMobileNumber();
                // For CHINA_UNICOM a stored mobile number wins, and the operator code is read only
                // when that number is null or empty.
                if (TextUtils.isEmpty(fakeId)) {
                    // Turns a null number into "", so a missing operator code still returns "" and
                    // never null.
                    fakeId = "";
                    String op = OperatorSettings.getOperatorCode();
                    if (!TextUtils.isEmpty(op)) {
                        // fall back to a salted hash of the code
                        fakeId = "ph-" + HashUtil.hash(op + "DingXiang");
                    }
                }
                break;
        }
        Logger2.log("ObreRix_data", "getFakeId# " + fakeId);
        return fakeId;
    }

    /**
     * Returns the init_login pingback value for the current operator.
     */
    public static int getInitLoginType(Context context) {
        // A null context gives 0, the same value as "no known init type" in every branch below.
        if (context == null) {
            return 0;
        }
        int initType = 0;
        NetworkOperator networkOperator = DianFengDialog.getOperator(context);
        // Each operator delegates to its own helper, and an operator without a case keeps the
        // result at 0.
        switch (networkOperator) {
            case CHINA_MOBILE:
                initType = getCmccInitLoginValue(context);
                break;
            case CHINA_TELECOM:
                initType = getCtccInitLoginValue();
                break;
            case CHINA_UNICOM:
                initType = getCuccInitLoginValue(context);
                break;
        }
        Logger2.log("ObreRix_data", "initLoginType:", initType);
        return initType;
    }

    /**
     * init_login pingback value for cmcc.
     */
    public static int getCmccInitLoginValue(Context context) {
        int initType = 0;
        // A valid cached order takes priority, and its init type string is parsed as the result.
        ParamsModel cmccModel = CmccFlowManager.getInstance().getCachedOrder();
        Logger2.log("ObreRix_data", "getInitLoginPingbackValue# cmccModel:" + cmccModel + " ; isValid:" + ParamsModel.isValid(cmccModel));
        if (ParamsModel.isValid(cmccModel)) {
            try {
                initType = Integer.parseInt(cmccModel.getInitType());
            } catch (NumberFormatException e) {
                app.log3.Logger2.logException(e);
            }
        } else {
            // Used only when the cached order is invalid; the product type code is returned as it
            // is, with no parsing.
            if (CmccFlowManager.getInstance().hasProductId(context)) {
                initType = CmccFlowManager.getInstance().getProductTypeCode(context);
                Logger2.log("ObreRix_data", "getInitLoginPingbackValue# hasCmccOrderStatusFromOldCache");
            }
        }
        return initType;
    }

    /**
     * init_login pingback value for ctcc.
     */
    public static int getCtccInitLoginValue() {
        int initType = 0;
        // The same two-step order as cmcc: the model's parsed init type first, then the old status
        // if the model is invalid.
        ParamsModel ctccModel = CtccFlowManager.getInstance().getCtccModel();
        Logger2.log("ObreRix_data", "getInitLoginPingbackValue# ctccModel:" + ctccModel + " ; isValid:" + ParamsModel.isValid(ctccModel));
        if (ParamsModel.isValid(ctccModel)) {
            try {
                initType = Integer.parseInt(ctccModel.getInitType());
            } catch (NumberFormatException e) {
                app.log3.Logger2.logException(e);
            }
        } else {
            // The old status is returned as the value only when CtccFlowManager says it is valid;
            // otherwise the result stays 0.
            if (CtccFlowManager.getInstance().isOldStatusValid()) {
                initType = CtccFlowManager.getInstance().getOldStatus();
                Logger2.log("ObreRix_data", "getInitLoginPingbackValue# isCtccOldStatusValid");
            }
        }
        return initType;
    }

    /**
     * init_login pingback value for cucc, trying each source in turn until one has a valid package.
     */
    public static int getCuccInitLoginValue(Context context) {
        int initType = 0;
        // Every map read here always has both keys, because each helper puts them on every path,
        // so unboxing them finds no missing entry.
        HashMap<String, Integer> cuccInitMap = getCuccInitMap(context);
        int cuccValid = cuccInitMap.get("isPackageValid");
        int cuccInitType = cuccInitMap.get("initType");
        boolean isCuccValid = cuccValid == 1;
        // initType is overwritten at each step, but an invalid source always carries 0, so the
        // result comes from the first valid source or from the last step.
        initType = cuccInitType;
        // package status reported from H5
        if (!isCuccValid) {
            // Example: a wo flow model that is invalid with old status 3 gives 0; then an H5
            // package status of 2 gives 101 and marks the package valid, so the two later steps
            // are skipped.
            HashMap<String, Integer> packageInitMap = getPackageInitMap();
            int packageValid = packageInitMap.get("isPackageValid");
            int packageInitType = packageInitMap.get("initType");
            isCuccValid = packageValid == 1;
            initType = packageInitType;
        }
        // CS order status
        if (!isCuccValid) {
            HashMap<String, Integer> csOrderInitMap = getCsOrderInitMap(context);
            int csValid = csOrderInitMap.get("isPackageValid");
            int csInitType = csOrderInitMap.get("initType");
            isCuccValid = csValid == 1;
            initType = csInitType;
        }
        // card, ln or product status
        if (!isCuccValid) {
            // The last source has no validity flag, and its value is returned as it is; this is 0
            // if no card, ln or product matched.
            HashMap<String, Integer> secondMap = getCardOrLnInitMap(context);
            int innerInitType = secondMap.get("initType");
            initType = innerInitType;
        }
        return initType;
    }

    /**
     * init_login value from the CS order status, falling back to the status reported from H5.
     */
    public static HashMap<String, Integer> getCsOrderInitMap(Context context) {
        // An order status of 1 or 2 counts as a valid package; any other status, including 0, goes
        // on to the H5 check.
        int CsOrderStatus = CsOrderManager.getInstance().getOrderStatus(context);
        Logger2.log("ObreRix_data", "getInitLoginPingbackValue# CSOrderStatus:" + CsOrderStatus);
        int initType = 0;
        boolean hasValidPackage = false;
        if (CsOrderStatus == 1
                || CsOrderStatus == 2) {
            hasValidPackage = true;
            initType = 103;
        }
        // The H5 status is read only when the order status did not match, and both paths give the
        // same 103. Example: order status 0 and H5 status 1 give isPackageValid 1 and initType
        // 103.
        if (!hasValidPackage) {
            int CsOrderStatusFromH5 = CsOrderManager.getInstance().getStatusFromH5();
            Logger2.log("ObreRix_data", "getInitLoginPingbackValue# CsStatusFromH5:" + CsOrderStatusFromH5);
            if (CsOrderStatusFromH5 == 1
                    || CsOrderStatusFromH5 == 2) {
                hasValidPackage = true;
                initType = 103;
            }
        }
        // Both keys are always put, because getCuccInitLoginValue unboxes them without checking.
        HashMap<String, Integer> result = new HashMap<>(2);
        result.put("isPackageValid", hasValidPackage ? 1 : 0);
        result.put("initType", initType);
        return result;
    }

    /**
     * init_login value from the card, ln or product status.
     *
     * @param context
     * @return map holding only the init type
     */
    public static HashMap<String, Integer> getCardOrLnInitMap(Context context) {
        int initType = 0;
        // The checks are exclusive and go card, then ln, then product; the first valid SIM type
        // decides the result, even if its model is invalid.
        if (SimTypeUtil.isCardValid()) {
            ParamsModel cardModel = CardManager.getInstance().getModel();
            if (ParamsModel.isValid(cardModel)) {
                try {
                    // A parse failure leaves 0 here; the fixed 102 is used only when the card
                    // model is invalid, not when its number is malformed.
                    initType = Integer.parseInt(cardModel.getInitType());
                } catch (NumberFormatException e) {
                    app.log3.Logger2.logException(e);
                }
            } else {
                initType = 102;
            }
            Logger2.log("ObreRix_data", "getInitLoginPingbackValue# card valid");
        } else if (SimTypeUtil.isLnValid()) {
            ParamsModel lnModel = LnManager.getInstance().getModel();
            if (ParamsModel.isValid(lnModel)) {
                try {
                    initType = Integer.parseInt(lnModel.getInitType());
                } catch (NumberFormatException e) {
                    app.log3.Logger2.logException(e);
                }
            } else {
                // The ln counterpart of the card fallback: an invalid ln model gives the fixed
                // 105.
                initType = 105;
            }
            Logger2.log("ObreRix_data", "getInitLoginPingbackValue# ln valid");
        } else {
            // The product path has no fixed fallback, so an invalid product or a parse failure
            // leaves 0.
            if (SimTypeUtil.isProductValid()) {
                try {
                    String productInitType = ProductManager.getInstance().getProduct().getModel().getInitType();
                    initType = Integer.parseInt(productInitType);
                } catch (NumberFormatException e) {
                    app.log3.Logger2.logException(e);
                }
            }
        }
        // Only "initType" is put; this source has no validity flag, and callers must not read
        // "isPackageValid" from it.
        HashMap<String, Integer> result = new HashMap<>(1);
        result.put("initType", initType);
        return result;
    }

    /**
     * init_login value from the package status reported from H5.
     */
    public static HashMap<String, Integer> getPackageInitMap() {
        // A status of 1 or 2 reported from H5 marks the package valid with 101; any other status
        // gives 0 and invalid.
        int PackageStatus = PackageManager2.getInstance().getStatusFromH5();
        Logger2.log("ObreRix_data", "getInitLoginPingbackValue# PackageStatusFromH5:" + PackageStatus);
        int initType = 0;
        boolean hasValidPackage = false;
        if (PackageStatus == 1
                || PackageStatus == 2) {
            hasValidPackage = true;
            initType = 101;
        }
        HashMap<String, Integer> result = new HashMap<>(2);
        result.put("isPackageValid", hasValidPackage ? 1 : 0);
        result.put("initType", initType);
        return result;
    }

    /**
     * init_login value from the wo flow status, using its model or else its old status.
     *
     * @param context
     * @return map holding the package validity and the init type
     */
    public static HashMap<String, Integer> getCuccInitMap(Context context) {
        boolean cuccValid = false;
        int initType = 0;
        PackageManager2 hf = PackageManager2.getInstance();
        // A null status bean skips every check and returns isPackageValid 0 and initType 0.
        WoFlowStatus woFlowStatusBean = hf.getWoFlowStatus(context);
        Logger2.log("ObreRix_data", "getInitLoginPingbackValue# woFlowStatusBean:" + woFlowStatusBean);
        if (woFlowStatusBean != null) {
            ParamsModel cuccModel = woFlowStatusBean.getModel();
            Logger2.log("ObreRix_data", "getInitLoginPingbackValue# cuccModel:" + cuccModel + " ; isValid:" + ParamsModel.isValid(cuccModel));
            // Validity is set before parsing, so a malformed init type still stops the caller's
            // walk, with initType 0.
            if (ParamsModel.isValid(cuccModel)) {
                cuccValid = true;
                try {
                    String initType_cucc = cuccModel.getInitType();
                    initType = Integer.parseInt(initType_cucc);
                } catch (NumberFormatException e) {
                    app.log3.Logger2.logException(e);
                }
            } else {
                // Read only when the model is invalid; old status 1 or 2 maps to 101, the same
                // value the H5 package source uses.
                int cuccFlowStatus = woFlowStatusBean.getStatus();
                Logger2.log("ObreRix_data", "getInitLoginPingbackValue# cucc old status:" + cuccFlowStatus);
                if (cuccFlowStatus == 1 ||
                        cuccFlowStatus == 2) {
                    cuccValid = true;
                    initType = 101;
                }
            }
        }
        HashMap<String, Integer> result = new HashMap<>(2);
        result.put("isPackageValid", cuccValid ? 1 : 0);
        result.put("initType", initType);
        return result;
    }

    /**
     * Returns the short name of the current operator.
     */
    public static String getOperatorName(Context context) {
        if (context == null) {
            return "";
        }
        // An operator with no case returns the literal string "null", which differs from the ""
        // returned for a null context.
        String operatorName = "null";
        NetworkOperator networkOperator = DianFengDialog.getOperator(context);
        switch (networkOperator) {
            case CHINA_MOBILE:
                operatorName = "cmcc";
                break;
            case CHINA_UNICOM:
                operatorName = "cucc";
                break;
            case CHINA_TELECOM:
                operatorName = "ctcc";
                break;
        }
        Logger2.log("ObreRix_data", "getOperator# " + operatorName);
        return operatorName;
    }

    /**
     * Traffic params for the player; empty if no traffic is left.
     *
     * @param context
     * @return
     */
    public static String getTrafficParamsForPlayer(Context context) {
        String params = "";
        // This uses the integer code, not the enum, and a code other than 1, 2 or 3 leaves params
        // as "".
        int operator = DianFengDialog.getOperatorType(context);
        switch (operator) {
            case 1:
                params = getCmccTrafficParams(context);
                break;
            case 3:
                params = getCuccTrafficParams(context);
                break;
            case 2:
                params = getCtccTrafficParams();
                break;
        }
        // Checked after the params are built: a stored no-traffic state for this operator blanks
        // them even when a source matched. params is passed only for logging.
        if (!isTrafficLeft(operator, params)) {
            params = "";
            TrafficLogger.log("getTrafficParamsForPlayer: no traffic left, so params is empty");
        } else {
            Logger2.log("ObreRix_data", "get player traffic params:", params);
        }
        return params;
    }

    /**
     * Player traffic params for cmcc.
     */
    public static String getCmccTrafficParams(Context context) {
        String trafficParams = "";
        // This reads the same cached order that getCmccInitLoginValue uses, so the init value and
        // the player params come from the same source.
        ParamsModel cmccModel = CmccFlowManager.getInstance().getCachedOrder();
        Logger2.log("ObreRix_data", "getTrafficParamsForPlayer# cmccModel:" + cmccModel + " ; isValid:" + ParamsModel.isValid(cmccModel));
        if (ParamsModel.isValid(cmccModel)) {
            // The params are the fixed "&qpdis-spe=" prefix followed by the model's player param,
            // with no user id, unlike cucc.
            trafficParams = "&qpdis-spe=" + cmccModel.getPlayerParam();
        } else {
            if (CmccFlowManager.getInstance().hasProductId(context)) {
                Logger2.log("ObreRix_data", "getTrafficParamsForPlayer# hasCmccOrderStatusFromOldCache");
                // fixed code for the old cached order status
                trafficParams = "&qpdis-spe=0100";
            }
        }
        return trafficParams;
    }

    /**
     * Player traffic params for ctcc.
     */
    public static String getCtccTrafficParams() {
        String trafficParams = "";
        // Same pattern as cmcc: a valid model gives its player param after the prefix, and the old
        // status gives a fixed code.
        ParamsModel ctccModel = CtccFlowManager.getInstance().getCtccModel();
        Logger2.log("ObreRix_data", "getTrafficParamsForPlayer# ctccModel:" + ctccModel + " ; isValid:" + ParamsModel.isValid(ctccModel));
        if (ParamsModel.isValid(ctccModel)) {
            trafficParams = "&qpdis-spe=" + ctccModel.getPlayerParam();
        } else {
            if (CtccFlowManager.getInstance().isOldStatusValid()) {
                Logger2.log("ObreRix_data", "getTrafficParamsForPlayer# isCtccOldStatusValid");
                // fixed code for the old status
                trafficParams = "&qpdis-spe=0001";
            }
        }
        return trafficParams;
    }

    /**
     * Player traffic params for cucc.
     * <p>
     * 1. wo flow status
     * 2. package status from H5
     * 3. CS order status
     * 4. card, ln or product status
     *
     * @return
     */
    public static String getCuccTrafficParams(Context context) {
        String trafficParams = "";
        // The fake id comes from SimTypeUtil, not from getFakeId above, and every source uses it
        // to look up a user id.
        String fakeId = SimTypeUtil.getFakeId();
        // 1: wo flow status
        HashMap<String, String> cuccParamsMap = getCuccTrafficParamsMap(context, fakeId);
        String cuccPlayerFrom = cuccParamsMap.get("isPackageValid");
        // Only the string "1" counts as valid. A valid source whose user id is empty returns ""
        // params, yet it still stops the walk, so the player gets "".
        boolean hasValidPackage = "1".equals(cuccPlayerFrom);
        // Params are replaced at each step; an invalid source always carries "", so the result
        // comes from the first valid source or from the card step.
        trafficParams = cuccParamsMap.get("directParams");

        // 2: package status from H5
        if (!hasValidPackage) {
            HashMap<String, String> packageParamsMap = getPackageTrafficParamsMap(fakeId);
            String from = packageParamsMap.get("isPackageValid");
            hasValidPackage = "1".equals(from);
            trafficParams = packageParamsMap.get("directParams");
        }

        // 3: CS order status
        if (!hasValidPackage) {
            HashMap<String, String> csOrderParamsMap = getCsTrafficParamsMap(context, fakeId);
            String from = csOrderParamsMap.get("isPackageValid");
            hasValidPackage = "1".equals(from);
            trafficParams = csOrderParamsMap.get("directParams");
        }

        // 4: card, ln or product status
        if (!hasValidPackage) {
            // The card step has no validity flag, and its params are returned as they are; they
            // are "" if no card, ln or product matched.
            HashMap<String, String> secondMap = getCardTrafficParamsMap(context, fakeId);
            String directParams = secondMap.get("directParams");
            trafficParams = directParams;
        }

        return trafficParams;
    }

    /**
     * Player traffic params from the CS order status, falling back to the status reported from H5.
     *
     * @param context
     * @param fakeId
     * @return
     */
    public static HashMap<String, String> getCsTrafficParamsMap(Context context, String fakeId) {
        String trafficParams = "";
        // The same order as getCsOrderInitMap: the order status first, then the H5 status only if
        // the order status did not match.
        int CsOrderstatus = CsOrderManager.getInstance().getOrderStatus(context);
        Logger2.log("ObreRix_data", "getTrafficParamsForPlayer# CSOrderStatus:" + CsOrderstatus);
        boolean hasValidPackage = false;
        if (CsOrderstatus == 1
                || CsOrderstatus == 2) {
            // With a user id the result is "&qpdis-spe=0040&userid=" plus that id. With none, the
            // status is reported and params stay "", but the package is still marked valid.
            String userId = UserIdUtil.getUserId(fakeId);
            if (!TextUtils.isEmpty(userId)) {
                // 0040 with the user id
                trafficParams = "&qpdis-spe=0040&userid=" + userId;
            } else {
                StatsReporter.reportUserIdStatus();
            }
            hasValidPackage = true;
        }

        if (!hasValidPackage) {
            // The H5 fallback builds the same 0040 string and follows the same empty-user-id rule
            // as the order-status path.
            int CsOrderstatusH5 = CsOrderManager.getInstance().getStatusFromH5();
            Logger2.log("ObreRix_data", "getTrafficParamsForPlayer# CsStatusFromH5:" + CsOrderstatusH5);
            if (CsOrderstatusH5 == 1
                    || CsOrderstatusH5 == 2) {
                String userId = UserIdUtil.getUserId(fakeId);
                if (!TextUtils.isEmpty(userId)) {
                    // 0040 with the user id
                    trafficParams = "&qpdis-spe=0040&userid=" + userId;
                } else {
                    StatsReporter.reportUserIdStatus();
                }
                hasValidPackage = true;
            }
        }
        // Validity is stored as the string "1" or "0", which is why getCuccTrafficParams compares
        // it with "1".equals.
        HashMap<String, String> result = new HashMap<>(2);
        result.put("directParams", trafficParams);
        result.put("isPackageValid", hasValidPackage ? "1" : "0");
        return result;
    }

    /**
     * Player traffic params from the card, ln or product status.
     */
    public static HashMap<String, String> getCardTrafficParamsMap(Context context, String fakeId) {
        String directParams = "";
        // The prefix is set before the model check, so a valid card or ln always yields non-empty
        // params; an invalid model falls back to 0020 for both.
        if (SimTypeUtil.isCardValid()) {
            directParams = "&qpdis-spe=";
            ParamsModel model = CardManager.getInstance().getModel();
            if (ParamsModel.isValid(model)) {
                directParams += model.getPlayerParam();
            } else {
                directParams += "0020";
            }
            Logger2.log("ObreRix_data", "getTrafficParamsForPlayer# card valid");
        } else if (SimTypeUtil.isLnValid()) {
            directParams = "&qpdis-spe=";
            ParamsModel model = LnManager.getInstance().getModel();
            if (ParamsModel.isValid(model)) {
                directParams += model.getPlayerParam();
            } else {
                directParams += "0020";
            }
            Logger2.log("ObreRix_data", "getTrafficParamsForPlayer# ln valid");
        } else {
            // product status; otherwise the params stay empty
            if (SimTypeUtil.isProductValid()) {
                // Only a valid product sets the prefix, so with no valid card, ln or product the
                // params stay "". No user id is added on any path here.
                directParams = "&qpdis-spe=";
                directParams += ProductManager.getInstance().getProduct().getModel().getPlayerParam();
            }
        }
        // Only "directParams" is put, because the caller uses this step as the last fallback and
        // reads no flag.
        HashMap<String, String> result = new HashMap<>(1);
        result.put("directParams", directParams);
        return result;
    }

    /**
     * Player traffic params from the package status reported from H5.
     */
    public static HashMap<String, String> getPackageTrafficParamsMap(String fakeId) {
        String trafficParams = "";
        // A status of 1 or 2 marks the package valid, and the params are 0010 plus the user id
        // when one is found.
        int packageStatus = PackageManager2.getInstance().getStatusFromH5();
        Logger2.log("ObreRix_data", "getTrafficParamsForPlayer# PackageStatusFromH5:" + packageStatus);
        boolean hasValidPackage = false;
        if (packageStatus == 1
                || packageStatus == 2) {
            String userId = UserIdUtil.getUserId(fakeId);
            if (!TextUtils.isEmpty(userId)) {
                // 0010 with the user id
                trafficParams = "&qpdis-spe=0010&userid=" + userId;
            } else {
                // The status is reported, and the package still counts as valid with empty params,
                // so later sources are not tried.
                StatsReporter.reportUserIdStatus();
            }
            hasValidPackage = true;
        }

        HashMap<String, String> result = new HashMap<>(2);
        result.put("directParams", trafficParams);
        result.put("isPackageValid", hasValidPackage ? "1" : "0");
        return result;
    }

    /**
     * Player traffic params from the wo flow status, using its model or else its old status.
     *
     * @param context
     * @param fakeId
     * @return
     */
    public static HashMap<String, String> getCuccTrafficParamsMap(Context context, String fakeId) {
        boolean hasValidPackage = false;
        String trafficParams = "";
        PackageManager2 hf = PackageManager2.getInstance();
        WoFlowStatus woFlowStatusBean = hf.getWoFlowStatus(context);
        Logger2.log("ObreRix_data", "getTrafficParamsForPlayer# woFlowStatusBean:" + woFlowStatusBean + " ; fakeId:" + fakeId);
        // A null bean leaves params "" and validity "0", so the caller moves on to the H5 package
        // status.
        if (woFlowStatusBean != null) {
            ParamsModel model = woFlowStatusBean.getModel();
            Logger2.log("ObreRix_data", "getTrafficParamsForPlayer# cuccModel:" + model + " ; isValid:" + ParamsModel.isValid(model));
            if (ParamsModel.isValid(model)) {
                String userId = UserIdUtil.getUserId(fakeId);
                if (!TextUtils.isEmpty(userId)) {
                    // A valid model puts its own player param, not a fixed code, in front of the
                    // user id, for example "&qpdis-spe=" plus the player param plus "&userid="
                    // plus the id.
                    trafficParams = "&qpdis-spe=" + model.getPlayerParam() + "&userid=" + userId;
                } else {
                    StatsReporter.reportUserIdStatus();
                }
                hasValidPackage = true;
            } else {
                // old status
                int woFlowStatus = woFlowStatusBean.getStatus();
                // The old status is used only when the model is invalid, and 1 or 2 counts as
                // valid, the same as in getCuccInitMap.
                Logger2.log("ObreRix_data", "getTrafficParamsForPlayer# cucc old status:" + woFlowStatus);
                if (woFlowStatus == 1 ||
                        woFlowStatus == 2) {
                    String userId = UserIdUtil.getUserId(fakeId);
                    if (!TextUtils.isEmpty(userId)) {
                        // 0010 with the user id
                        trafficParams = "&qpdis-spe=0010&userid=" + userId;
                    } else {
                        StatsReporter.reportUserIdStatus();
                    }
                    hasValidPackage = true;
                }
            }
        }
        HashMap<String, String> result = new HashMap<>(2);
        result.put("directParams", trafficParams);
        result.put("isPackageValid", hasValidPackage ? "1" : "0");
        return result;
    }

    /**
     * Returns false if the stored traffic state says the given operator has no traffic left.
     *
     * @param operator
     * @param params
     * @return
     */
    public static boolean isTrafficLeft(int operator, String params) {
        boolean isLeft = true;
        // With no stored data the result stays true, so traffic counts as left until
        // notifyTrafficLeft has stored a state.
        TrafficLeftData data = OperatorSettings.getTrafficLeftData();
        if (data != null) {
            String operatorName = data.getOperator();
            // The result is false only when the stored state says none is left and its operator
            // name matches the code. Example: stored isLeft false with operator "cucc" gives false
            // for code 3 and true for code 1.
            if (!data.isLeft()) {
                if (operator == 1
                        && "cmcc".equals(operatorName)) {
                    isLeft = false;
                } else if (operator == 2
                        && "ctcc".equals(operatorName)) {
                    isLeft = false;
                } else if (operator == 3
                        && "cucc".equals(operatorName)) {
                    isLeft = false;
                }
            }
        }
        // data is never null here, because isLeft can turn false only inside the null check, so
        // the log shows the stored state.
        if (!isLeft) {
            String noTrafficLeftLog = "getTrafficParams:" + params + "; No Traffic Left:" + data;
            Logger2.log("ObreRix_data", noTrafficLeftLog);
            TrafficLogger.log(noTrafficLeftLog);
        }
        return isLeft;
    }

    /**
     * Whether direct flow is valid for the current operator.
     *
     * @param context
     * @return
     */
    public static boolean isDirectFlowValid(Context context) {
        boolean isFlowValid = false;
        // Each code delegates to its own check: cucc asks SimTypeUtil without a context, and any
        // other code leaves the result false.
        int operator = DianFengDialog.getOperatorType(context);
        switch (operator) {
            case 1:
                isFlowValid = CmccFlowManager.getInstance().hasValidOrder(context);
                break;
            case 3:
                isFlowValid = SimTypeUtil.isDirectFlowValid();
                break;
            case 2:
                isFlowValid = CtccFlowManager.getInstance().isDirectFlowValid(context);
                break;
        }
        Logger2.log("ObreRix_data", "isDirectFlowValid:", isFlowValid);
        return isFlowValid;
    }

    /**
     * Stores the traffic-left state passed in the bundle and reports it.
     *
     * @param bundle
     */
    public static void notifyTrafficLeft(Bundle bundle) {
        // A null bundle returns early, leaving any stored traffic-left state unchanged.
        if (bundle == null) {
            return;
        }
        // A missing "isLeft" defaults to true, so a bundle without it replaces an earlier
        // no-traffic state with one that keeps params. A missing operator gives "", which
        // isTrafficLeft never matches.
        boolean isLeft = bundle.getBoolean("isLeft", true);
        String operator = bundle.getString("operator", "");
        String from = bundle.getString("from", "");
        TrafficLeftData trafficLeftData = new TrafficLeftData();
        trafficLeftData.setLeft(isLeft);
        trafficLeftData.setOperator(operator);
        trafficLeftData.setFrom(from);

        // One record is kept for all operators, so notifying one operator overwrites the state
        // stored for another.
        OperatorSettings.setTrafficLeftData(trafficLeftData);
        String message = "notifyTrafficLeft: " + trafficLeftData;
        Logger2.log("ObreRix_data", message);
        TrafficLogger.record(message);
        // Reported after storing, so the new state is already visible to isTrafficLeft when the
        // report is sent.
        StatsReporter.reportTrafficLeft(operator, from);
    }
}
