/*
 * Declares the device-management requests of the passport service. Each method's annotations give
 * its endpoint label and the name of each request parameter, and its return type fixes what the
 * HttpRequest yields: a raw JSONObject or a device model. MdeviceApiNew obtains an implementation
 * through PassportSession.getService, fills in the encrypted auth cookie and fixed service values,
 * and attaches a parser for model results. It then sends the request through
 * PassportSession.getVerifyApi().
 */
package com.iqiyi.passportsdk.mdevice;

import androidx.annotation.Keep;

import app.callback4.HttpRequest;

import com.iqiyi.passportsdk.mdevice.model.MdeviceInfoNew;
import com.iqiyi.passportsdk.mdevice.model.MdeviceInfoNew;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfoNew;

import annotation.MethodCode;
import annotation.ParamLabel;
import annotation.MethodLabel;

import org.json.JSONObject;

@Keep
public interface IMdeviceApi {
    /**
     * Agent type travels as a String here but as an int in kickDevice;
     * MdeviceApiNew.addTrustDevice passes both device values through unchanged.
     */
    @MethodCode(1)
    @MethodLabel("https://passport.example/apis/ppdevice/add_trust_device.action")
    HttpRequest<JSONObject> addTrustDevice(@ParamLabel("authcookie") String authcookie,
                                                  @ParamLabel("add_qyid") String add_qyid,
                                                  @ParamLabel("add_agenttype") String add_agenttype);


    /**
     * Sends only the cookie; MdeviceApiNew.closeDeviceProtect hands the JSON reply straight to its
     * caller.
     */
    @MethodCode(1)
    @MethodLabel("https://passport.example/apis/user/close_device_protect.action")
    HttpRequest<JSONObject> closeDeviceProtectNew(@ParamLabel("authcookie") String authcookie);

    /**
     * Arguments are positional: MdeviceApiNew.deleteDevice receives the SMS code second but must
     * place it last, as authCode, and passes serviceId 1 with SMS_REQUEST_TYPE_DELETE_TRUST (29).
     */
    @MethodCode(1)
    @MethodLabel("https://passport.example/apis/user/del_trust_device.action")
    HttpRequest<JSONObject> deleteDeviceNew(@ParamLabel("serviceId") int serviceId,
                                                   @ParamLabel("requestType") int requestType,
                                                   @ParamLabel("authcookie") String authcookie,
                                                   @ParamLabel("del_qyid") String del_qyid,
                                                   @ParamLabel("area_code") String area_code,
                                                   @ParamLabel("cellphoneNumber") String cellphoneNumber,
                                                   @ParamLabel("authCode") String authCode);

    /**
     * Returns raw JSON; MdeviceApiNew reads its code and data.status itself rather than using a
     * parser.
     */
    @MethodCode(1)
    @MethodLabel("https://passport.example/apis/user/device_protect_status.action")
    HttpRequest<JSONObject> getDeviceProtectStatus(@ParamLabel("authcookie") String authcookie);

    /**
     * The user/ variant returns MdeviceInfoNew. MdeviceApiNew uses only getMdeviceInfoNew, the
     * ppdevice/ variant, which returns MdeviceInfoNew.
     */
    @MethodCode(1)
    @MethodLabel("https://passport.example/apis/user/account_mdevice_info.action")
    HttpRequest<MdeviceInfoNew> getMdeviceInfo(@ParamLabel("authcookie") String authcookie);

    /**
     * MdeviceApiNew sets an MdeviceInfoParser on this request, which produces the MdeviceInfoNew
     * given to the callback.
     */
    @MethodCode(1)
    @MethodLabel("https://passport.example/apis/ppdevice/account_device_info.action")
    HttpRequest<MdeviceInfoNew> getMdeviceInfoNew(@ParamLabel("authcookie") String authcookie);


    /**
     * MdeviceApiNew.getOnlineDeviceDetail always passes 1 for show_playing_device and parses the
     * reply with OnlineDeviceInfoParser.
     */
    @MethodCode(1)
    @MethodLabel("https://passport.example/apis/ppdevice/get_online_detail.action")
    HttpRequest<OnlineDeviceInfoNew> getOnlineDetail(@ParamLabel("authcookie") String authcookie,
                                                            @ParamLabel("q_qyid") String q_qyid,
                                                            @ParamLabel("show_playing_device") int show_playing_device);

    /**
     * Parsed by a default OnlineDeviceInfoParser in MdeviceApiNew.getOnlineDevice.
     */
    @MethodCode(1)
    @MethodLabel("https://passport.example/apis/ppdevice/get_online_device.action")
    HttpRequest<OnlineDeviceInfoNew> getOnlineDevice(@ParamLabel("authcookie") String authcookie);


    /**
     * Raw JSON, passed unchanged by MdeviceApiNew.getOnlineTrust.
     */
    @MethodCode(1)
    @MethodLabel("https://passport.example/apis/ppdevice/get_online_for_trust.action")
    HttpRequest<JSONObject> getOnlineTrust(@ParamLabel("authcookie") String authcookie);

    /**
     * Sits under user/ yet yields the same OnlineDeviceInfoNew as the ppdevice/ online calls,
     * parsed by the same OnlineDeviceInfoParser.
     */
    @MethodCode(1)
    @MethodLabel("https://passport.example/apis/user/list_trust_device.action")
    HttpRequest<OnlineDeviceInfoNew> getTrustDeviceNew(@ParamLabel("authcookie") String authcookie);

    /**
     * Carries the cookie and one device id, and the reply goes to the caller as raw JSON.
     */
    @MethodCode(1)
    @MethodLabel("https://passport.example/apis/ppdevice/init_trust_device.action")
    HttpRequest<JSONObject> initTrustDevice(@ParamLabel("authcookie") String authcookie,
                                                   @ParamLabel("add_qyid") String add_qyid);

    /**
     * serviceId and requestType come before the cookie here, unlike setMdeviceNew;
     * MdeviceApiNew.kickDevice fills them with 1 and SMS_REQUEST_TYPE_KICK (28).
     */
    @MethodCode(1)
    @MethodLabel("https://passport.example/apis/user/kick_device.action")
    HttpRequest<JSONObject> kickDevice(@ParamLabel("serviceId") int serviceId,
                                              @ParamLabel("requestType") int requestType,
                                              @ParamLabel("authcookie") String authcookie,
                                              @ParamLabel("kick_qyid") String kick_qyid,
                                              @ParamLabel("kick_agenttype") int kick_agenttype,
                                              @ParamLabel("area_code") String area_code,
                                              @ParamLabel("cellphoneNumber") String cellphoneNumber,
                                              @ParamLabel("authCode") String authCode);

    /**
     * The reply is read by code in MdeviceApiNew.openDeviceProtect; for P00920 the whole object is
     * parsed into online devices.
     */
    @MethodCode(1)
    @MethodLabel("https://passport.example/apis/ppdevice/open_device_protect.action")
    HttpRequest<JSONObject> openDeviceProtect(@ParamLabel("authcookie") String authcookie);

    /**
     * Parameter order differs from setMdeviceNew: authCode precedes area_code and envinfo is
     * added. Both are Strings, so a swapped argument still compiles.
     */
    @MethodCode(1)
    @MethodLabel("https://passport.example/apis/user/set_mdevice.action")
    HttpRequest<JSONObject> setMdevice(@ParamLabel("authcookie") String authcookie,
                                              @ParamLabel("requestType") int requestType,
                                              @ParamLabel("serviceId") int serviceId,
                                              @ParamLabel("authCode") String authCode,
                                              @ParamLabel("area_code") String area_code,
                                              @ParamLabel("cellphoneNumber") String cellphoneNumber,
                                              @ParamLabel("envinfo") String envinfo);

    /**
     * MdeviceApiNew.setMdevice passes the caller's requestType, serviceId 1 and a formatted phone
     * number.
     */
    @MethodCode(1)
    @MethodLabel("https://passport.example/apis/ppdevice/set_mdevice.action")
    HttpRequest<JSONObject> setMdeviceNew(@ParamLabel("authcookie") String authcookie,
                                                 @ParamLabel("requestType") int requestType,
                                                 @ParamLabel("serviceId") int serviceId,
                                                 @ParamLabel("area_code") String area_code,
                                                 @ParamLabel("authCode") String authCode,
                                                 @ParamLabel("cellphoneNumber") String cellphoneNumber);

    /**
     * serviceId is a String here while the other calls take an int, and the cookie comes fourth,
     * after env_token, hiddenPhone and QC005.
     */
    @MethodCode(1)
    @MethodLabel("https://passport.example/apis/user/set_master_device.action")
    HttpRequest<JSONObject> setOrChangeMainDevice(
            @ParamLabel("env_token") String env_token,
            @ParamLabel("hiddenPhone") String hiddenPhone,
            @ParamLabel("QC005") String QC005,
            @ParamLabel("authcookie") String authcookie,
            @ParamLabel("requestType") int requestType,
            @ParamLabel("serviceId") String serviceId);

    /**
     * Same parameter list and order as setMdeviceNew, so MdeviceApiNew.unbindMdevice maps its
     * arguments the same way.
     */
    @MethodCode(1)
    @MethodLabel("https://passport.example/apis/ppdevice/unbind_mdevice.action")
    HttpRequest<JSONObject> unbindMdeviceNew(@ParamLabel("authcookie") String authcookie,
                                    @ParamLabel("requestType") int requestType,
                                    @ParamLabel("serviceId") int serviceId,
                                    @ParamLabel("area_code") String area_code,
                                    @ParamLabel("authCode") String authCode,
                                    @ParamLabel("cellphoneNumber") String cellphoneNumber);

}
