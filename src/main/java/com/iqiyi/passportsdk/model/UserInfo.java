package com.iqiyi.passportsdk.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The signed-in (or signed-out) user of the passport: sign-in state, the account name the user typed,
 * the auth cookie and the server's login response with its vip lists.
 */
public class UserInfo implements Serializable {

    public enum UserStatus {
        LOGOUT, LOGIN, LOGOUT_LOGOUT
    }

    public String icon;
    public String uname;
    public String self_intro;
    /** The social accounts bound to this user, by their type as a decimal string. */
    public HashMap<String, SNSBindInfo> mBindMap;

    private UserStatus userStatus = UserStatus.LOGOUT;
    private String userAccount;
    private String lastIcon;
    private String areaCode;
    private String userPhoneNum;
    private String userEmail;
    private String auth;
    private LoginResponse loginResponse;

    public UserInfo() {
    }

    /** A copy of the other user's state, with its own copy of the login response. */
    public UserInfo(UserInfo other) {
        if (other == null) {
            return;
        }
        icon = other.icon;
        uname = other.uname;
        self_intro = other.self_intro;
        mBindMap = other.mBindMap == null ? null : new HashMap<>(other.mBindMap);
        userStatus = other.userStatus;
        userAccount = other.userAccount;
        lastIcon = other.lastIcon;
        areaCode = other.areaCode;
        userPhoneNum = other.userPhoneNum;
        userEmail = other.userEmail;
        auth = other.auth;
        loginResponse = other.loginResponse == null ? null : other.loginResponse.copy();
    }

    public UserStatus getUserStatus() { return userStatus; }
    public void setUserStatus(UserStatus userStatus) { this.userStatus = userStatus; }
    public String getUserAccount() { return userAccount; }
    public void setUserAccount(String userAccount) { this.userAccount = userAccount; }
    public String getLastIcon() { return lastIcon; }
    public void setLastIcon(String lastIcon) { this.lastIcon = lastIcon; }
    public String getAreaCode() { return areaCode; }
    public void setAreaCode(String areaCode) { this.areaCode = areaCode; }
    public String getUserPhoneNum() { return userPhoneNum; }
    public void setUserPhoneNum(String userPhoneNum) { this.userPhoneNum = userPhoneNum; }
    public String getUserEmail() { return userEmail; }
    public void setUserEmail(String userEmail) { this.userEmail = userEmail; }
    public String getAuth() { return auth; }
    public void setAuth(String auth) { this.auth = auth; }
    public LoginResponse getLoginResponse() { return loginResponse; }
    public void setLoginResponse(LoginResponse loginResponse) { this.loginResponse = loginResponse; }

    /** A failed sign-in leaves the user signed out. */
    public void onLoginFailed() {
        userStatus = UserStatus.LOGOUT;
    }

    @Override
    public String toString() {
        return "UserInfo{status=" + userStatus + ", account=" + userAccount + ", areaCode=" + areaCode
                + ", phone=" + userPhoneNum + ", email=" + userEmail
                + ", uid=" + (loginResponse == null ? null : loginResponse.getUserId()) + "}";
    }

    /** The server's answer to a sign-in, and the profile it carries. */
    public static class LoginResponse implements Serializable, Cloneable {
        public String code;
        public String msg;
        private String userId;
        private String encUid;
        public String uname;
        public String icon;
        public String phone;
        public String area_code;
        public String email;
        public String cookie_qencry;
        public String token;
        public String bind_type;
        public String self_intro;
        public String gender;
        public String birthday;
        public String province;
        public String city;
        public String work;
        public String edu;
        public String real_name;
        public long jointime;
        public String accountType;
        public String ptid;
        public String agenttype;
        public int imgtype;
        public String sportUid;
        public String activated;
        public int insecure_account;
        public String master_device;
        public String newdevice_phone;
        public String newdevice_area_code;
        public boolean need_up_msg;
        public String privilege_content;
        public String choose_content;
        public String accept_notice;
        public boolean recommend_qrcode;
        public String pendantInfo;
        public int ugcLiveRecord;
        public boolean isDegrade;
        public int isNeedCode;
        public boolean newDeviceBindPhone;
        public Vip vip;
        public TennisVip tennisVip;
        public FunVip funVip;
        public SportVip sportVip;
        public List<VipListBean> mVipList;

        public String getUserId() { return userId; }
        public void setUserId(String userId) { this.userId = userId; }
        public String getEncUid() { return encUid; }
        public void setEncUid(String encUid) { this.encUid = encUid; }

        /** A copy that a new answer can be parsed into without changing this one (the vip list is cleared and refilled). */
        public LoginResponse copy() {
            try {
                LoginResponse copy = (LoginResponse) clone();
                copy.mVipList = mVipList == null ? null : new CopyOnWriteArrayList<>(mVipList);
                return copy;
            } catch (CloneNotSupportedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** One entry of the server's vip list, as parsed. */
    public static class VipListBean implements Serializable {
        public String code;
        public String msg;
        public String autoRenew;
        public String level;
        public String paidSign;
        public String vipType;
        public String payType;
        public String status;
        public String type;
        public String surplus;
        public String yearExpire;
        public String deadline;
        public String longestDeadline;
        public String superscript;
        public String extraInfo;
        public String additionalInfo;
        public String isValid;
        public String period;
        public long endTime;
        public String productType;
    }

    /** The fields every kind of vip shares. */
    public static class BaseVip implements Serializable {
        public String code;
        public String level;
        public String status;
        public String payType;
        public String extraInfo;
        public String vipType;
        public String type;
        public String deadline;
        public String surplus;
        public String additionalInfo;
        public String autoRenew;
        public String isValid;
        public String period;

        @Override
        public String toString() {
            return getClass().getSimpleName() + "{code=" + code + ", level=" + level + ", status=" + status
                    + ", type=" + type + ", vipType=" + vipType + ", deadline=" + deadline + ", surplus=" + surplus + "}";
        }
    }

    public static class Vip extends BaseVip {
    }

    public static class TennisVip extends BaseVip {
    }

    public static class FunVip extends BaseVip {
    }

    public static class SportVip extends BaseVip {
    }
}
