/*
 * Builds analytics events and posts each one through AbstractMessageViewHolder.send, using the
 * context from OperatorSettings and the same fixed traffic URL for every event. Each event is a
 * fresh HashMap whose "bizname" entry names it; some events add "request_from", "http_err",
 * "oper", "net", "userid_status" or "userid_from". Methods that report the carrier call
 * DianFengDialog.getOperator and code it as "3" for CHINA_TELECOM, "2" for CHINA_MOBILE, "1" for
 * CHINA_UNICOM and "0" for any other value. The class keeps no state, so the methods can be called
 * in any order.
 */
package app.stats4;

import network.NetworkUtils;

import android.text.TextUtils;

import app.config8.OperatorSettings;

import network.NetworkOperator;
import network.NetInfo;

import java.util.HashMap;

/**
 * Every member is static and no field is kept, so each report is independent of earlier calls.
 */
public class StatsReporter
{

    /**
     * Sends only the bizname entry; no operator or network details are attached.
     */
    public static void reportClearAllCache()
    {
        HashMap<String, String> map = new HashMap();
        map.put("bizname", "QYClearAllCache");
        AbstractMessageViewHolder.send(OperatorSettings.getContext(), "http://msg.example/v5/mbd/traffic", map);
    }

    /**
     * Turns a numeric source code into a bizname: 1 launch, 2 SIM change, 3 order page, 4 other, 5
     * main, 6 host, and 7 the second SIM-change variant. The branches test 6 before 5 and 4, but
     * each test is an exact match, so their order does not change the result. Any other code
     * leaves bizname as the empty string, and the event is still sent under that empty name. For
     * example, from = 5 posts bizname "QYCmccRequest_FromMain".
     */
    public static void reportCmccRequest(int from)
    {
        String bizname = "";
        if(from == 1)
        {
            bizname = "QYCmccRequest_FromLaunch";
        } else
        if(from == 2)
        {
            bizname = "QYCmccRequest_FromSimChange";
        } else
        if(from == 3)
        {
            bizname = "QYCmccRequest_FromOderPage";
        } else
        if(from == 6)
        {
            bizname = "QYCmccRequest_FromHost";
        } else
        if(from == 5)
        {
            bizname = "QYCmccRequest_FromMain";
        } else
        if(from == 4)
        {
            bizname = "QYCmccRequest_FromOther";
        } else
        if(from == 7)
        {
            bizname = "QYCmccRequest_FromSimChange2";
        }
        // The map is built only after bizname is settled, so it holds exactly one entry when sent.
        HashMap<String, String> map = new HashMap();
        map.put("bizname", bizname);
        AbstractMessageViewHolder.send(OperatorSettings.getContext(), "http://msg.example/v5/mbd/traffic", map);
    }

    /**
     * The caller's string goes under "request_from" unchanged. HashMap accepts a null value, so a
     * null from is stored as null rather than rejected.
     */
    public static void reportCtccKeep(String from)
    {
        HashMap<String, String> map = new HashMap();
        map.put("bizname", "QYCtccKeep");
        map.put("request_from", from);
        AbstractMessageViewHolder.send(OperatorSettings.getContext(), "http://msg.example/v5/mbd/traffic", map);
    }

    public static void reportCtccLaunchMore()
    {
        HashMap<String, String> map = new HashMap();
        map.put("bizname", "QYCtccLaunchMore");
        AbstractMessageViewHolder.send(OperatorSettings.getContext(), "http://msg.example/v5/mbd/traffic", map);
    }

    /**
     * Only codes 1 to 3 are recognised here, unlike the seven in reportCmccRequest. For example,
     * from = 4 or any other value posts an empty bizname.
     */
    public static void reportCtccRequest(int from)
    {
        String bizname = "";
        if(from == 1)
        {
            bizname = "QYCtccRequest_FromLaunch";
        } else
        if(from == 2)
        {
            bizname = "QYCtccRequest_FromSimChange";
        } else
        if(from == 3)
        {
            bizname = "QYCtccRequest_FromOderPage";
        }
        HashMap<String, String> map = new HashMap();
        map.put("bizname", bizname);
        AbstractMessageViewHolder.send(OperatorSettings.getContext(), "http://msg.example/v5/mbd/traffic", map);
    }

    /**
     * This reporter and the following no-argument ones differ only in the fixed bizname they post,
     * and none of them reads operator or network state.
     */
    public static void reportCtccNotEnoughTimes()
    {
        HashMap<String, String> map = new HashMap();
        map.put("bizname", "QYCtccRequestFromNotEnoughTimes");
        AbstractMessageViewHolder.send(OperatorSettings.getContext(), "http://msg.example/v5/mbd/traffic", map);
    }

    public static void reportCtccNotSameOperator()
    {
        HashMap<String, String> map = new HashMap();
        map.put("bizname", "QYCtccRequestFromNotSameOperator");
        AbstractMessageViewHolder.send(OperatorSettings.getContext(), "http://msg.example/v5/mbd/traffic", map);
    }

    public static void reportCtccNotToday()
    {
        HashMap<String, String> map = new HashMap();
        map.put("bizname", "QYCtccRequestFromNotToday");
        AbstractMessageViewHolder.send(OperatorSettings.getContext(), "http://msg.example/v5/mbd/traffic", map);
    }

    public static void reportCtccOrderPage()
    {
        HashMap<String, String> map = new HashMap();
        map.put("bizname", "QYCtccRequestFromOrderPage");
        AbstractMessageViewHolder.send(OperatorSettings.getContext(), "http://msg.example/v5/mbd/traffic", map);
    }

    public static void reportCtccRetryTimesError()
    {
        HashMap<String, String> map = new HashMap();
        map.put("bizname", "QYCtccRetryTimesError");
        AbstractMessageViewHolder.send(OperatorSettings.getContext(), "http://msg.example/v5/mbd/traffic", map);
    }

    public static void reportCtccSuccessOnChange()
    {
        HashMap<String, String> map = new HashMap();
        map.put("bizname", "QYCtccSuccessOnceWhenChange");
        AbstractMessageViewHolder.send(OperatorSettings.getContext(), "http://msg.example/v5/mbd/traffic", map);
    }

    public static void reportCuccCarrierWrong()
    {
        HashMap<String, String> map = new HashMap();
        map.put("bizname", "QYCuccCarrierWrong");
        AbstractMessageViewHolder.send(OperatorSettings.getContext(), "http://msg.example/v5/mbd/traffic", map);
    }

    /**
     * Posts "QYCuccKeep" with the caller's source under "request_from". reportCuccKeepNoUserId
     * builds the same map with a different bizname.
     */
    public static void reportCuccKeep(String from)
    {
        HashMap<String, String> map = new HashMap();
        map.put("bizname", "QYCuccKeep");
        map.put("request_from", from);
        AbstractMessageViewHolder.send(OperatorSettings.getContext(), "http://msg.example/v5/mbd/traffic", map);
    }

    public static void reportCuccKeepNoUserId(String from)
    {
        HashMap<String, String> map = new HashMap();
        map.put("bizname", "QYCuccKeep_NoUserId");
        map.put("request_from", from);
        AbstractMessageViewHolder.send(OperatorSettings.getContext(), "http://msg.example/v5/mbd/traffic", map);
    }

    public static void reportCuccIpInvalid()
    {
        HashMap<String, String> map = new HashMap();
        map.put("bizname", "QYCuccIpInvalid");
        AbstractMessageViewHolder.send(OperatorSettings.getContext(), "http://msg.example/v5/mbd/traffic", map);
    }

    public static void reportCuccIpReplaceSuccess()
    {
        HashMap<String, String> map = new HashMap();
        map.put("bizname", "QYCuccIpReplaceSuc");
        AbstractMessageViewHolder.send(OperatorSettings.getContext(), "http://msg.example/v5/mbd/traffic", map);
    }

    public static void reportCuccOrderDataInvalid()
    {
        HashMap<String, String> map = new HashMap();
        map.put("bizname", "QYCuccOrderDataInvalid");
        AbstractMessageViewHolder.send(OperatorSettings.getContext(), "http://msg.example/v5/mbd/traffic", map);
    }

    public static void reportCuccUserIdEmpty()
    {
        HashMap<String, String> map = new HashMap();
        map.put("bizname", "QYCuccParamUserIdEmpty");
        AbstractMessageViewHolder.send(OperatorSettings.getContext(), "http://msg.example/v5/mbd/traffic", map);
    }

    /** A package was found but the user id for the params is empty. */
    public static void reportEmptyUserId()
    {
        // Delegating keeps both entry points posting the identical "QYCuccParamUserIdEmpty" event.
        reportCuccUserIdEmpty();
    }

    public static void reportCuccUserIdInWifi()
    {
        HashMap<String, String> map = new HashMap();
        map.put("bizname", "QYGetCuccUserIdInWifi");
        AbstractMessageViewHolder.send(OperatorSettings.getContext(), "http://msg.example/v5/mbd/traffic", map);
    }

    /**
     * Only forbidden values 1 to 4 produce an event. Any other value returns before anything is
     * sent, unlike reportCmccRequest, which posts an empty name. For example, forbidden = 4 posts
     * "QYGetOperatorOnIp4Forbid" together with the current operator code.
     */
    public static void reportOperatorOnIp(int forbidden)
    {
        String bizname = "";
        HashMap<String, String> map = new HashMap();
        if(forbidden == 1)
        {
            bizname = "QYGetOperatorOnIp1";
        } else
        if(forbidden == 2)
        {
            bizname = "QYGetOperatorOnIp2";
        } else
        if(forbidden == 3)
        {
            bizname = "QYGetOperatorOnIp3";
        } else
        if(forbidden == 4)
        {
            bizname = "QYGetOperatorOnIp4Forbid";
        } else
        {
            return;
        }
        map.put("bizname", bizname);
        // Switching on an enum needs a non-null value, because a null operator throws
        // NullPointerException at the switch.
        NetworkOperator operator = DianFengDialog.getOperator(OperatorSettings.getContext());
        // Stays "0" when the operator matches none of the three cases, since the switch has no
        // default branch.
        String oper = "0";
        switch (operator)
        {
            case CHINA_TELECOM:
                oper = String.valueOf(3);
                break;

            case CHINA_MOBILE:
                oper = String.valueOf(2);
                break;

            case CHINA_UNICOM:
                oper = String.valueOf(1);
                break;
        }
        map.put("oper", oper);
        AbstractMessageViewHolder.send(OperatorSettings.getContext(), "http://msg.example/v5/mbd/traffic", map);
    }

    /**
     * Only the two exact full strings are recognised. Because equals is called on the literal, any
     * other value, including null, posts the bare "GetUserIdOnLaunch_From". For example, from =
     * "Success" does not match and posts the bare name.
     */
    public static void reportUserIdOnLaunch(String from)
    {
        String bizname = "GetUserIdOnLaunch_From";
        if("GetUserIdOnLaunch_FromSuccess".equals(from))
            bizname = "GetUserIdOnLaunch_FromSuccess";
        else
        if("GetUserIdOnLaunch_FromError".equals(from))
            bizname = "GetUserIdOnLaunch_FromError";
        HashMap<String, String> map = new HashMap();
        map.put("bizname", bizname);
        AbstractMessageViewHolder.send(OperatorSettings.getContext(), "http://msg.example/v5/mbd/traffic", map);
    }

    /**
     * Reports whether a user id is present for the current operator, reading a different
     * OperatorSettings value per operator: getImsi for CHINA_TELECOM, getIdentity for CHINA_MOBILE
     * and getMobileNumber for CHINA_UNICOM. An operator outside these cases keeps oper "0" and
     * userIdStatus false, so it reports status "2". userid_from is always "2".
     */
    public static void reportUserIdStatus()
    {
        String oper = "0";
        String net = "0";
        boolean userIdStatus = false;
        String userIdFrom = "2";
        NetworkOperator operator = DianFengDialog.getOperator(OperatorSettings.getContext());
        boolean isEmpty;
        switch (operator)
        {
            case CHINA_TELECOM:
                oper = String.valueOf(3);
                isEmpty = TextUtils.isEmpty(OperatorSettings.getImsi());
                userIdStatus = !isEmpty;
                break;

            case CHINA_MOBILE:
                oper = String.valueOf(2);
                isEmpty = TextUtils.isEmpty(OperatorSettings.getIdentity());
                userIdStatus = !isEmpty;
                break;

            case CHINA_UNICOM:
                oper = String.valueOf(1);
                isEmpty = TextUtils.isEmpty(OperatorSettings.getMobileNumber());
                userIdStatus = !isEmpty;
                break;
        }
        // net: "1" on wifi, "4" on mobile data, "0" otherwise
        NetInfo networkType = NetworkUtils.getNetworkStatus(OperatorSettings.getContext());
        // Wi-Fi is tested first, so it wins even if the mobile-network check would also pass.
        if(networkType == NetInfo.WIFI)
            net = "1";
        else
        if(NetworkUtils.isMobileNetwork(OperatorSettings.getContext()))
            net = "4";
        // "1" means the operator's id value was non-empty. "2" means it was empty or the operator
        // was not one of the three cases.
        String status = (!userIdStatus) ? "2" : "1";
        HashMap<String, String> map = new HashMap();
        map.put("bizname", "QYUserIdStatus");
        map.put("oper", oper);
        map.put("net", net);
        map.put("userid_status", status);
        map.put("userid_from", userIdFrom);
        AbstractMessageViewHolder.send(OperatorSettings.getContext(), "http://msg.example/v5/mbd/traffic", map);
    }

    /**
     * Sends nothing unless both arguments are non-empty and operator is exactly "cucc", "ctcc" or
     * "cmcc" in lower case. For any other operator the map stays null and the later null check
     * skips the send. For example, ("CUCC", "500") sends nothing, while ("cucc", "500") posts
     * "QYNotifyTrafficLeft_CUCC" with http_err "500".
     */
    public static void reportTrafficLeft(String operator, String error)
    {
        if(!TextUtils.isEmpty(operator) && !TextUtils.isEmpty(error))
        {
            HashMap<String, String> map = null;
            if("cucc".equals(operator))
            {
                map = new HashMap();
                map.put("bizname", "QYNotifyTrafficLeft_CUCC");
            } else
            if("ctcc".equals(operator))
            {
                map = new HashMap();
                map.put("bizname", "QYNotifyTrafficLeft_CTCC");
            } else
            if("cmcc".equals(operator))
            {
                map = new HashMap();
                map.put("bizname", "QYNotifyTrafficLeft_CMCC");
            }
            if(map != null)
            {
                map.put("http_err", error);
                AbstractMessageViewHolder.send(OperatorSettings.getContext(), "http://msg.example/v5/mbd/traffic", map);
            }
        }
    }

    /**
     * Posts the operator code alongside the bizname, using the same 3/2/1/0 coding as
     * reportOperatorOnIp.
     */
    public static void reportOverMaxRequest()
    {
        HashMap<String, String> map = new HashMap();
        map.put("bizname", "QYOverMaxReq");
        String oper = "0";
        NetworkOperator operator = DianFengDialog.getOperator(OperatorSettings.getContext());
        switch (operator)
        {
            case CHINA_TELECOM:
                oper = String.valueOf(3);
                break;

            case CHINA_MOBILE:
                oper = String.valueOf(2);
                break;

            case CHINA_UNICOM:
                oper = String.valueOf(1);
                break;
        }
        map.put("oper", oper);
        AbstractMessageViewHolder.send(OperatorSettings.getContext(), "http://msg.example/v5/mbd/traffic", map);
    }

    /**
     * Posts only the bizname, with no request-source or operator entry.
     */
    public static void reportRefreshDiffCarrier()
    {
        HashMap<String, String> map = new HashMap();
        map.put("bizname", "QYRefreshDiffCarrier");
        AbstractMessageViewHolder.send(OperatorSettings.getContext(), "http://msg.example/v5/mbd/traffic", map);
    }
}
