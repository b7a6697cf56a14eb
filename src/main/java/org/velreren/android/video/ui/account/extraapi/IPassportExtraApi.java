package org.velreren.android.video.ui.account.extraapi;

import androidx.annotation.Keep;

import annotation.MethodCode;
import annotation.MethodLabel;
import annotation.ParamLabel;

import app.callback4.HttpRequest;

import org.json.JSONObject;

/**
 * The passport server's profile, third-party binding and QR endpoints; each call carries the
 * encrypted authcookie first. PassportSession makes the requests from these declarations.
 */
@Keep
public interface IPassportExtraApi {

    @MethodCode(1)
    @MethodLabel("https://passport.example/apis/secure/replace_phone.action")
    HttpRequest<JSONObject> replacePhone(@ParamLabel("authcookie") String authcookie,
                                         @ParamLabel("area_code") String area_code,
                                         @ParamLabel("authCode") String authCode,
                                         @ParamLabel("cellphoneNumber") String cellphoneNumber,
                                         @ParamLabel("requestType") String requestType,
                                         @ParamLabel("token") String token,
                                         @ParamLabel("tokenFlag") String tokenFlag,
                                         @ParamLabel("dfp") String dfp);

    @MethodCode(1)
    @MethodLabel("https://passport.example/apis/profile/modify_icon.action")
    HttpRequest<JSONObject> modifyIcon(@ParamLabel("authcookie") String authcookie,
                                       @ParamLabel("icon") String icon);

    @MethodCode(1)
    @MethodLabel("https://passport.example/apis/profile/update_info.action")
    HttpRequest<JSONObject> updateInfo(@ParamLabel("authcookie") String authcookie,
                                       @ParamLabel("nickname") String nickname,
                                       @ParamLabel("gender") String gender,
                                       @ParamLabel("birthday") String birthday,
                                       @ParamLabel("province") String province,
                                       @ParamLabel("city") String city,
                                       @ParamLabel("self_intro") String self_intro,
                                       @ParamLabel("source") String source);

    @MethodCode(1)
    @MethodLabel("https://passport.example/apis/profile/update_nickname_intro.action")
    HttpRequest<JSONObject> updateNicknameOrIntro(@ParamLabel("authcookie") String authcookie,
                                                  @ParamLabel("nickname") String nickname,
                                                  @ParamLabel("self_intro") String self_intro);

    @MethodCode(1)
    @MethodLabel("https://passport.example/apis/profile/update_username.action")
    HttpRequest<JSONObject> updateUserName(@ParamLabel("authcookie") String authcookie,
                                           @ParamLabel("username") String username);

    @MethodCode(1)
    @MethodLabel("https://passport.example/apis/profile/update_user_data.action")
    HttpRequest<JSONObject> updateUserData(@ParamLabel("authcookie") String authcookie,
                                           @ParamLabel("username") String username,
                                           @ParamLabel("nickname") String nickname,
                                           @ParamLabel("gender") String gender,
                                           @ParamLabel("birthday") String birthday,
                                           @ParamLabel("address") String address,
                                           @ParamLabel("self_intro") String self_intro);

    @MethodCode(1)
    @MethodLabel("https://passport.example/apis/profile/update_info_paopao.action")
    HttpRequest<JSONObject> updateInfoPaopao(@ParamLabel("authcookie") String authcookie,
                                             @ParamLabel("account") String account,
                                             @ParamLabel("mobile") String mobile,
                                             @ParamLabel("uname") String uname,
                                             @ParamLabel("password") String password,
                                             @ParamLabel("uface") String uface,
                                             @ParamLabel("token") String token);

    @MethodCode(1)
    @MethodLabel("https://passport.example/apis/profile/nick_recommend.action")
    HttpRequest<JSONObject> getNickRecommend(@ParamLabel("authcookie") String authcookie,
                                             @ParamLabel("nickname") String nickname);

    @MethodCode(1)
    @MethodLabel("https://passport.example/apis/profile/real_info_tips.action")
    HttpRequest<JSONObject> getRealInfoTips(@ParamLabel("authcookie") String authcookie);

    @MethodCode(1)
    @MethodLabel("https://passport.example/apis/profile/city_list.action")
    HttpRequest<JSONObject> getCityList(@ParamLabel("authcookie") String authcookie);

    @MethodCode(1)
    @MethodLabel("https://passport.example/apis/profile/import_contacts.action")
    HttpRequest<JSONObject> importContacts(@ParamLabel("authcookie") String authcookie,
                                           @ParamLabel("type") String type);

    @MethodCode(1)
    @MethodLabel("https://passport.example/apis/sns/bind.action")
    HttpRequest<JSONObject> snsBind(@ParamLabel("authcookie") String authcookie,
                                    @ParamLabel("type") String type,
                                    @ParamLabel("uid") String uid,
                                    @ParamLabel("access_token") String access_token,
                                    @ParamLabel("expires_in") String expires_in,
                                    @ParamLabel("code") String code);

    @MethodCode(1)
    @MethodLabel("https://passport.example/apis/sns/unbind.action")
    HttpRequest<JSONObject> snsUnBind(@ParamLabel("authcookie") String authcookie,
                                      @ParamLabel("type") String type);

    @MethodCode(1)
    @MethodLabel("https://passport.example/apis/sns/bind_info.action")
    HttpRequest<JSONObject> getSnsBindInfo(@ParamLabel("authcookie") String authcookie);

    @MethodCode(1)
    @MethodLabel("https://passport.example/apis/sns/ext_info.action")
    HttpRequest<JSONObject> thirdExtInfo(@ParamLabel("authcookie") String authcookie,
                                         @ParamLabel("type") String type,
                                         @ParamLabel("openid") String openid,
                                         @ParamLabel("access_token") String access_token,
                                         @ParamLabel("code") String code);

    @MethodCode(1)
    @MethodLabel("https://passport.example/apis/sns/verify_bind.action")
    HttpRequest<JSONObject> verifyAndBind(@ParamLabel("authcookie") String authcookie,
                                          @ParamLabel("type") String type,
                                          @ParamLabel("requestType") String requestType,
                                          @ParamLabel("bind_type") String bind_type,
                                          @ParamLabel("authCode") String authCode,
                                          @ParamLabel("cellphoneNumber") String cellphoneNumber,
                                          @ParamLabel("area_code") String area_code);

    @MethodCode(1)
    @MethodLabel("https://passport.example/apis/qrcode/ott_token_bind.action")
    HttpRequest<JSONObject> ottTokenBind(@ParamLabel("authcookie") String authcookie,
                                         @ParamLabel("token") String token);

    @MethodCode(1)
    @MethodLabel("https://passport.example/apis/qrcode/token_login.action")
    HttpRequest<JSONObject> qrTokenLogin(@ParamLabel("authcookie") String authcookie,
                                         @ParamLabel("token") String token);

    @MethodCode(1)
    @MethodLabel("https://passport.example/apis/oauth/lottery_token.action")
    HttpRequest<JSONObject> authForLottery(@ParamLabel("authcookie") String authcookie);

    @MethodCode(1)
    @MethodLabel("https://passport.example/apis/oauth/lottery_refresh.action")
    HttpRequest<JSONObject> refreshAuthForLottery(@ParamLabel("refresh_token") String refresh_token);
}
