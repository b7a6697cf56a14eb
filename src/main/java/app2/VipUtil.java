/*
 * Reads the signed-in passport user held by PassportSession and answers questions about it: login
 * state, profile fields, vip membership and its validity, and a few flags. Most methods fetch the
 * current UserInfo, check isLoggedIn, then read fields of its login response, returning null, "",
 * 0 or false when logged out. Vip validity follows one rule throughout: isValid and status both
 * "1", and period empty or a positive integer, applied either to the top-level vip or to one vip
 * list entry. Some readers hold the UserManager read lock around their field access and others
 * read without it. getAllVipTypes feeds containsAnyVipType, which the fixed type sets of
 * hasSpecialVip and hasAnyOtherVipType rely on.
 */
package app2;

import com.iqiyi.passportsdk.model.UserInfo;

import app.core.UserManager;
import app.util7.ExceptionLogger;
import app.util7.LogUtil2;
import app.util7.StringUtils2;
import account2.PrefsHelper;
import activity.LoginManager;
import app.passport2.PassportInitLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class VipUtil {

    /**
     * 二次绑定中时间戳格式: encUid,TelvaZoTransferTimeStamp<br>
     * @return 判断二次绑定是否是在7天的时间之内
     */
    public static boolean needTelvaZo() {
        // The stored value is read from the passport SDK's shared preferences file under this key,
        // with "" passed as the fallback, and per the javadoc holds "encUid,timestamp".
        final String TRIGGER_SECOND_VERIFY_USER_INFO = "TRIGGER_SECOND_VERIFY_USER_INFO";
        String SECOND_VERIFY_KEY = PrefsHelper.getString(TRIGGER_SECOND_VERIFY_USER_INFO, "", "com.iqiyi.passportsdk.SharedPreferences");
        LogUtil2.log("isTelvaZoTransfer:", SECOND_VERIFY_KEY + "," + getEncUid2() + ", " + System.currentTimeMillis());
        // Logged-out users and an empty stored value both end at the final false.
        if(PassportSession.isLoggedIn() &&
                !StringUtils2.isEmpty(SECOND_VERIFY_KEY)){
            String[] content = SECOND_VERIFY_KEY.split(",");
            // Continues only when the stored entry has at least two parts, a non-empty first part,
            // and a first part that differs from the current user's encUid; a stored uid equal to
            // the current one gives false.
            if(content.length >= 2 && !StringUtils2.isEmpty(content[0]) &&
                    !content[0].equals(getEncUid2())) {//是已经登录过的用户
                long value = StringUtils2.parseLong(content[1]);//获取时间戳
                // Seven days in milliseconds: 1000 * 3600 * 24 * 7 = 604,800,000, which still fits
                // in int before being widened to long.
                long prettyDuration = 1000 * 3600 * 24 * 7;
                // The window is inclusive: a timestamp exactly 604,800,000 ms old still returns
                // true, and a timestamp in the future gives a negative difference and also true.
                if(System.currentTimeMillis() - value <= prettyDuration){
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }

        return false;
    }

    /**
     * @return 当前用户是否有类型1, 3, 4, 16, 13, 14中任一类型的有效vip
     */
    public static boolean hasSpecialVip(){
        // Checked against the comma-separated valid types from getAllVipTypes, so the user needs a
        // valid vip of at least one of these six types.
        List<String> l = new ArrayList<>();

        l.add("1");

        l.add("3");
        l.add("4");

        l.add("16");

        l.add("13");
        l.add("14");

        return containsAnyVipType(l);
    }

    /**
     * Returns true when StringUtils2.isEmpty(s) holds, so a blank-like period counts as
     * acceptable. A NumberFormatException from parsing counts as not positive.
     */
    public static boolean isEmptyOrPositiveNumber(String s){
        if(StringUtils2.isEmpty(s))
            return true;

        try {
            // Zero and negatives are rejected: "0" gives false, "3" gives true.
            return StringUtils2.parseInt(s) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * if user has vip, but the status of vip is 0(not active), return true
     */
    public static boolean isVipNotActivated() {
        UserInfo userInfo = PassportSession.getCurrentUser();
        // isLoggedIn dereferences its argument, so getCurrentUser must return a non-null user
        // here.
        if (isLoggedIn(userInfo)) {
            // Only an exact status "0" counts; a vip with any other status, or no vip object,
            // yields false.
            if (userInfo.getLoginResponse().vip != null &&
                    "0".equals(userInfo.getLoginResponse().vip.status)) {
                return true;
            }
        }

        return false;
    }

    /**
     * @return current user's vip status
     */
    public static boolean isCurrentUserVip() {
        return isVipUser(PassportSession.getCurrentUser());
    }

    /**
     * @return given user's vip status
     */
    public static boolean isVipUser(UserInfo userInfo){
        // The three fields are copied while the UserManager read lock is held, and the lock is
        // released in finally before they are compared.
        ReentrantReadWriteLock.ReadLock readLock = UserManager.getInstance().getReadLock();
        readLock.lock();
        String isValid;
        String status;
        String period;
        try{
            if(userInfo.getLoginResponse() != null && userInfo.getLoginResponse().vip != null ){
                isValid = userInfo.getLoginResponse().vip.isValid;
                status = userInfo.getLoginResponse().vip.status;
                period = userInfo.getLoginResponse().vip.period;
            } else {
                // With no login response or no vip, the nulls make every equals check below false,
                // so the user is not a vip.
                isValid = null;
                status = null;
                period = null;
            }
        }finally {
            readLock.unlock();
        }

        // Example: isValid "1", status "1" and period "" is a vip; the same with period "0" is
        // not.
        return "1".equals(isValid) && "1".equals(status) &&
                isEmptyOrPositiveNumber(period);
    }

    /**
     * @param vipType vip的类型
     * @return 判断给定用户是否有某种类型的vip, 该vip会考虑会员是否有效
     */
    public static boolean hasVipType(UserInfo userInfo, String vipType) {
        // An empty type short-circuits before any list lookup.
        if (StringUtils2.isEmpty(vipType)) {
            return false;
        }

        // Unlike hasCurrentVipType, this path takes no lock itself; getAllVipTypes calls it while
        // already holding the read lock.
        UserInfo.VipListBean currentBean = findVipBean(userInfo, vipType);
        return isVipBeanValid(currentBean);
    }

    /**
     * @return 判断当前用户是否有某种类型的vip, 该vip会考虑会员是否有效；
     * 如果想判断给定userInfo的某vip是否有效, 用{@link VipUtil#hasVipType(UserInfo, String)}
     */
    public static boolean hasCurrentVipType(String vipType){
        if (StringUtils2.isEmpty(vipType)) {
            return false;
        }

        // findCurrentVipBean looks up the current user's entry under the UserManager read lock,
        // and validity is then checked after that lock is released.
        UserInfo.VipListBean currentBean = findCurrentVipBean(vipType);
        return isVipBeanValid(currentBean);
    }

    public static boolean isVipBeanValid(UserInfo.VipListBean currentBean){
        // A missing entry counts as no vip of that type.
        if(currentBean == null)
            return false;

        // Same rule as isVipUser, applied to one vip list entry instead of the top-level vip.
        return "1".equals(currentBean.isValid) && "1".equals(currentBean.status) &&
                isEmptyOrPositiveNumber(currentBean.period);

    }

    /**
     * 激活会员
     */
    public static void activateVip(){
        UserInfo oldUserInfo = PassportSession.getCurrentUser();
        if (isVipNotActivated()) {
            // Only the top-level vip status changes from "0" to "1"; vip list entries are left as
            // they are, and the changed object is handed back to PassportSession.saveUserInfo.
            oldUserInfo.getLoginResponse().vip.status = "1";
            PassportSession.saveUserInfo(oldUserInfo);
        }
    }

    /**
     * @param allVipTypes 需要查询的所有类型
     * @return 该用户是否有这里面这么一个或者几个类型的vip, 该vip会考虑其有效性
     */
    public static boolean containsAnyVipType(List<String> allVipTypes) {

        // When the user has no valid vip, getAllVipTypes returns "" and "".split(",") yields one
        // empty string, so a match can then happen only if allVipTypes contains "".
        String[] vips = getAllVipTypes().split(",");

        for (String vip : vips) {
            // Returns on the first match; the order of the user's types changes which match is
            // found first, not the result.
            if (allVipTypes.contains(vip)) {
                return true;
            }
        }

        return false;
    }

    /**
     * @return 当前用户所有有效vip的类型, 以逗号分隔
     */
    public static String getAllVipTypes() {
        UserInfo userInfo = PassportSession.getCurrentUser();
        // A logged-out user gets "" without the lock being taken.
        if (!isLoggedIn(userInfo)) {
            return "";
        }

        StringBuilder all = new StringBuilder();

        ReentrantReadWriteLock.ReadLock readLock = UserManager.getInstance().getReadLock();
        readLock.lock();
        try {
            List<UserInfo.VipListBean> mVipList = userInfo.getLoginResponse().mVipList;
            if (mVipList != null)
            for (UserInfo.VipListBean vipListBean : mVipList) {
                //用户有有效vip
                if (VipUtil.hasVipType(userInfo, vipListBean.type)) {
                    // Validity is judged by the first entry of this type, not necessarily by this
                    // entry, since hasVipType looks the type up again; a type listed twice and
                    // valid therefore appears twice in the result.
                    all.append(vipListBean.type).append(",");
                }
            }
        } finally {
            readLock.unlock();
        }

        String result = all.toString();

        LogUtil2.log("PBUtil-->", "getAllVipTypes final result is : " + result);

        // Drops the trailing comma: "1,4," becomes "1,4"; an empty builder gives "".
        return !StringUtils2.isEmpty(result) ? result.substring(0, all.length() - 1) : "";
    }

    /**
     * @return 获取用户的qencry cookie
     */
    public static String getQencryCookie() {
        UserInfo userInfo = PassportSession.getCurrentUser();
        return isLoggedIn(userInfo) ? userInfo.getLoginResponse().cookie_qencry : null;
    }

    /**
     * @return 第一个类型受支持的VipListBean, 若没有则返回列表的最后一项
     */
    public static UserInfo.VipListBean getFirstValidVipBean() {
        List<UserInfo.VipListBean> beans = getVipList();
        // null for a logged-out user, a missing list or an empty one.
        if(beans == null || beans.size() == 0){
            return null;
        }

        UserInfo.VipListBean bean = null;
        // Scans in list order and returns the first non-null entry whose type isVipTypeSupported
        // accepts; if none qualifies, bean holds the last element looked at, which may be null.
        for(int i = 0;i < beans.size();i++){
            //若当前的类型不在支持范围内, 则跳过
            bean = beans.get(i);
            if(bean == null || !isVipTypeSupported(bean.type)){
                continue;
            }

            return bean;
        }

        // Reached only when no entry qualified.
        return bean;
    }

    /**
     * @return UserInfo.encUid2
     */
    public static String getEncUid2() {
        UserInfo userInfo = PassportSession.getCurrentUser();
        // Gives "" rather than null when logged out, so needTelvaZo's equals comparison with the
        // stored uid never sees null.
        return isLoggedIn(userInfo) ? userInfo.getLoginResponse().getEncUid() : "";
    }

    /**
     * @return 获取邮箱被激活的状态, -1表示出错或不在主进程
     */
    public static int getEmailActiveStatus() {
        try {
            // Outside the main process the lookup is refused with -1; a RuntimeException from
            // LoginManager also gives -1 after being logged.
            if (!PassportSession.isMainProcess()) {
                LogUtil2.log("isEmailActivite", "this IPassportAction can only access in main process");
                return -1;
            }

            // The returned value is whatever LoginManager's getSnsLoginType reports.
            return LoginManager.getInstance().getSnsLoginType();
        } catch (RuntimeException ex) {
            ExceptionLogger.log(ex);
            return -1;
        }
    }

    /**
     * @return 特殊会员的过期时间, 0不是会员
     */
    public static long getSpecialVipValue() {
        // The lock is taken before the current user is read, and every return below passes through
        // finally, so it is released on each path.
        ReentrantReadWriteLock.ReadLock readLock = UserManager.getInstance().getReadLock();
        readLock.lock();
        try{
            UserInfo userInfo = PassportSession.getCurrentUser();
            if(!isLoggedIn(userInfo)) {
                return 0;
            }

            List<UserInfo.VipListBean> mVipList = userInfo.getLoginResponse().mVipList;
            if(mVipList == null || mVipList.size() == 0) {
                return 0;
            }

            // Validity is not checked: the first entry in list order with one of the listed types
            // supplies its endTime, even if that vip has lapsed.
            for (UserInfo.VipListBean vipBean : mVipList) {
                //如果current user有该类特权的话(非isValid)
                if (!StringUtils2.isEmpty(vipBean.type)) {

                    // This set includes "58", which hasSpecialVip's list does not, and lacks "13"
                    // and "14", which that list has.
                    switch (vipBean.type) {
                        case "1":
                        case "3":
                        case "4":
                        case "16":
                        case "58":

                            return vipBean.endTime;
                    }
                }
            }
            return 0;
        }finally {
            readLock.unlock();
        }
    }

    /**
     * @return 获取当前用户相关信息的SharedPreference name, 以com.iqiyi.passportsdk.SharedPreferences为前缀
     */
    public static String getSharedPrefsName() {
        if (PassportSession.isLoggedIn()) {
            // Example: a logged-in user with id "123" gets the prefix followed by "123";
            // logged-out users share the bare prefix.
            return "com.iqiyi.passportsdk.SharedPreferences" + getUserId2();
        }

        return "com.iqiyi.passportsdk.SharedPreferences";
    }

    /**
     * @return 邮箱
     */
    public static String getEmail() {
        UserInfo userInfo = PassportSession.getCurrentUser();
        return isLoggedIn(userInfo) ? userInfo.getLoginResponse().email : null;
    }

    /**
     * @return 用户头像的url
     */
    public static String getIconUrl() {
        UserInfo userInfo = PassportSession.getCurrentUser();
        return isLoggedIn(userInfo) ? userInfo.getLoginResponse().icon : null;
    }

    /**
     * @return 用户id
     */
    public static String getUserId2() {
        UserInfo userInfo = PassportSession.getCurrentUser();
        return isLoggedIn(userInfo) ? userInfo.getLoginResponse().getUserId() : "";
    }

    /**
     * @return 用户名
     */
    public static String getUserName() {
        UserInfo userInfo = PassportSession.getCurrentUser();
        return isLoggedIn(userInfo) ? userInfo.getLoginResponse().uname : null;
    }

    /**
     * @return 用户手机号
     */
    public static String getPhone() {
        UserInfo userInfo = PassportSession.getCurrentUser();
        return isLoggedIn(userInfo) ? userInfo.getLoginResponse().phone : null;
    }

    /**
     * @return 手机号区号, 如+86
     */
    public static String getAreaCode() {
        UserInfo userInfo = PassportSession.getCurrentUser();
        return isLoggedIn(userInfo) ? userInfo.getLoginResponse().area_code : null;
    }

    /**
     * @return 用户注册时间
     */

    public static long getJoinTime() {
        UserInfo userInfo = PassportSession.getCurrentUser();
        return isLoggedIn(userInfo) ? userInfo.getLoginResponse().jointime : 0;
    }

    /**
     * @return 用户简介
     */
    public static String getSelfIntro() {
        UserInfo userInfo = PassportSession.getCurrentUser();
        return isLoggedIn(userInfo) ? userInfo.getLoginResponse().self_intro : null;
    }

    /**
     * @param userInfo 用户
     * @return 找到需要查询的userInfo里的VipListBean, 不会验证有效性;
     */
    public static UserInfo.VipListBean findVipBean(UserInfo userInfo, String type) {
        // A null user, an empty type, a logged-out user or a missing list all return null.
        if (userInfo == null || StringUtils2.isEmpty(type)) {
            return null;
        }

        if(!isLoggedIn(userInfo)) {
            return null;
        }

        List<UserInfo.VipListBean> mVipList = userInfo.getLoginResponse().mVipList;

        if(mVipList == null) {
            return null;
        }

        // First match wins, so later entries of the same type are never returned; type.equals is
        // called on the argument, so an entry with a null type is simply skipped.
        for (int i = 0; i < mVipList.size(); i++) {
            UserInfo.VipListBean vipListBean = mVipList.get(i);
            if (type.equals(vipListBean.type)) {
                return vipListBean;
            }
        }

        return null;
    }

    /**
     * @param type vip类型
     * @return 当前用户相对应的VipListBean, 不会验证该vip是否有效;
     */
    public static UserInfo.VipListBean findCurrentVipBean(String type){
        // Same search as findVipBean, but done on the current user under the UserManager read
        // lock, released in finally on every return.
        if(StringUtils2.isEmpty(type)){
            return null;
        }

        ReentrantReadWriteLock.ReadLock readLock = UserManager.getInstance().getReadLock();
        readLock.lock();
        try{
            UserInfo userInfo = PassportSession.getCurrentUser();
            if(!isLoggedIn(userInfo)) {
                return null;
            }

            List<UserInfo.VipListBean> mVipList = userInfo.getLoginResponse().mVipList;

            if(mVipList == null) {
                return null;
            }

            for (int i = 0; i < mVipList.size(); i++) {
                UserInfo.VipListBean vipListBean = mVipList.get(i);
                if (type.equals(vipListBean.type)) {
                    return vipListBean;
                }
            }

            return null;
        }finally {
            readLock.unlock();
        }
    }

    /**
     * @return 获取userInfo里的mVipList
     */
    public static List<UserInfo.VipListBean> getVipList() {
        UserInfo userInfo = PassportSession.getCurrentUser();
        if (!isLoggedIn(userInfo)) {
            return null;
        }

        // Even after isLoggedIn passes, a null login response still yields null.
        if (userInfo.getLoginResponse() == null) {
            return null;
        }

        return userInfo.getLoginResponse().mVipList;
    }

    /**
     * @return 当前用户是有效vip, 且vip类型在指定范围内
     */
    public static boolean hasPremiumVipLevel(){
        UserInfo userInfo = PassportSession.getCurrentUser();
        // isVipUser returning true means the login response and its vip were non-null, so the
        // dereference below depends on this check coming first.
        if(!isVipUser(userInfo)){
            return false;
        }

        String type = userInfo.getLoginResponse().vip.type;
        if(StringUtils2.isEmpty(type)){
            return false;
        }

        // Membership in this fixed set decides the answer; any other type string gives false.
        switch (type){
            case "1":
            case "6":
            case "19":
            case "22":
            case "24":
            case "26":
            case "28":
            case "30":
            case "32":
            case "34":
            case "36":
            case "38":
            case "40":
            case "42":
            case "44":
            case "46":
                return true;
            default:
                return false;
        }
    }

    /**
     * @return 用户是否有下列类型中任一类型的有效vip
     */
    public static boolean hasAnyOtherVipType() {
        // A valid vip of any one of these fourteen types makes the result true.
        List<String> vipTypesNotNeeded = new ArrayList<>();

        vipTypesNotNeeded.add("1");
        vipTypesNotNeeded.add("3");
        vipTypesNotNeeded.add("4");
        vipTypesNotNeeded.add("16");
        vipTypesNotNeeded.add("5");
        vipTypesNotNeeded.add("7");
        vipTypesNotNeeded.add("8");
        vipTypesNotNeeded.add("10");
        vipTypesNotNeeded.add("14");
        vipTypesNotNeeded.add("13");
        vipTypesNotNeeded.add("18");
        vipTypesNotNeeded.add("17");
        vipTypesNotNeeded.add("45");
        vipTypesNotNeeded.add("50");
        return containsAnyVipType(vipTypesNotNeeded);
    }

    /**
     * @return 手机号是否为空
     */
    public static boolean isPhoneEmpty() {
        // Unlike the getters, this throws a RuntimeException for a logged-out user instead of
        // returning a default.
        if (!PassportSession.isLoggedIn()) {
            throw new RuntimeException("please login first");
        }

        UserInfo userInfo = PassportSession.getCurrentUser();
        return StringUtils2.isEmpty(userInfo.getLoginResponse().phone);
    }

    /**
     * @return 未登录时为true; 已登录时ptid的第12, 13位不为00或者10时为true
     */
    public static boolean isPtidValid(){
        UserInfo userInfo = PassportSession.getCurrentUser();
        // Starts true so that a logged-out user passes.
        boolean isValid = true;
        if(isLoggedIn(userInfo)) {
            String ptid = userInfo.getLoginResponse().ptid;
            if(StringUtils2.isEmpty(ptid)) {
                return false;
            }

            // Fewer than 14 characters cannot hold indexes 12 and 13, and substring would throw,
            // so such ptids count as invalid.
            if(ptid.length() < 14) {
                return false;
            }

            // Example: a ptid with "10" at indexes 12 and 13 is invalid, while "01" there keeps it
            // valid.
            String s = ptid.substring(12, 14);//第12, 第13个
            switch (s){
                case "00":
                case "10":
                    isValid = false;
                    break;

                default:
                    break;
            }

            if(!isValid){
                return false;
            }
        }

        return isValid;
    }

    /**
     * @param platform 平台
     * @return 平台是否是网页平台
     */
    public static boolean isWebPlatform(String platform){
        return "pcw".equals(platform) ||
                "ios_h5".equals(platform) ||
                "android_h5".equals(platform);
    }

    /**
     * @param vipType vip type
     * @return 是否在支持的类型范围内
     */
    /** Whether a vip list entry's product type is one of the supported vip types; null is not. */
    public static boolean isVipValid(String productType) {
        // The null check matters because switching on a null String throws NullPointerException in
        // isVipTypeSupported.
        return productType != null && isVipTypeSupported(productType);
    }

    public static boolean isVipTypeSupported(String vipType){
        // "6" is accepted here but is not in hasSpecialVip's list, and "58" is accepted here as it
        // is in getSpecialVipValue.
        switch (vipType){
            case "1":
            case "3":
            case "4":
            case "6":
            case "16":
            case "58":
                return true;
            default:
                return false;
        }
    }

    /**
     * @return 全局开关状态
     */
    public static boolean isGlobalFlagOn() {
        // Reads the static initialized field of PassportInitLoader directly.
        return PassportInitLoader.initialized;
    }

    /**
     * @param userInfo user
     * @return 给定用户是否是登录状态
     */
    public static boolean isLoggedIn(UserInfo userInfo){
        // Dereferences userInfo without a null check, so callers must pass a non-null user; the
        // getters below that may see null test for it first.
        return userInfo.getUserStatus() == UserInfo.UserStatus.LOGIN;
    }

    /**
     * getUid and getUserId both return getUserId2, so they give "" rather than null when logged
     * out, unlike getUserPhone, getUserEmail and getUserAreaCode, which give null.
     */
    public static String getUid() {
        return getUserId2();
    }

    public static String getUserId() {
        return getUserId2();
    }

    public static String getUserIcon() {
        return getIconUrl();
    }

    public static String getUserPhone() {
        return getPhone();
    }

    public static String getUserEmail() {
        return getEmail();
    }

    public static String getUserAreaCode() {
        return getAreaCode();
    }

    public static String getUserAccount() {
        UserInfo userInfo = PassportSession.getCurrentUser();
        // Unlike most getters, this does not require a logged-in user, only a non-null one.
        return userInfo == null ? null : userInfo.getUserAccount();
    }

    public static String getUserPrefsName() {
        return getSharedPrefsName();
    }

    /**
     * @return the logged-in user's auth cookie, "" when logged out
     */
    public static String getAuthcookie() {
        UserInfo userInfo = PassportSession.getCurrentUser();
        // userInfo is null-checked before isLoggedIn is called, since isLoggedIn would throw on
        // null.
        return userInfo != null && isLoggedIn(userInfo) ? userInfo.getAuth() : "";
    }

    public static String getAuthCookie() {
        return getAuthcookie();
    }

    public static boolean isVip() {
        return isCurrentUserVip();
    }

    /** The types of the current user's valid vips, comma-separated (the web pages' "vipTypes"). */
    public static String getAgentId() {
        return getAllVipTypes();
    }

    /** The token of the current user's sign-in, with which the session is renewed; "" when there is none. */
    public static String getRefreshToken() {
        UserInfo.LoginResponse response = currentResponse();
        // A response without a token also yields "".
        return response == null || response.token == null ? "" : response.token;
    }

    /** Sign-in by SMS code is offered: the host's login switches don't turn it off. */
    public static boolean isSmsSupported() {
        passport.api.PassportBridge.LoginSwitches switches = PassportSession.getAccountService().getLoginSwitches();
        // A null switches object is treated as SMS allowed.
        return switches == null || !switches.isSmsLoginDisabled();
    }

    /** The session's token: the signed-in user's auth cookie, "" when logged out. */
    public static String getSessionToken() {
        return getAuthCookie();
    }

    /** The time now in milliseconds; the device's clock stands for the server's, as no offset is kept. */
    public static long getServerTime() {
        return System.currentTimeMillis();
    }

    public static boolean isOnline() {
        return PassportSession.isLoggedIn();
    }

    /** Whether the current user holds a valid vip (the web pages' "isVip"). */
    public static boolean isInChina() {
        return isVip();
    }

    /** The level of the current user's vip (the web pages' "vipLevel"), 0 without a valid vip. */
    public static int getVipLevel() {
        UserInfo.LoginResponse response = currentResponse();
        // A valid vip per isVip is required; without one the level is 0 even if a level field
        // exists.
        if (!isVip() || response == null || response.vip == null) {
            return 0;
        }
        try {
            // Integer.parseInt throws NumberFormatException on null or non-numeric text, and both
            // map to 0; "3" gives 3.
            return Integer.parseInt(response.vip.level);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** When the current user's vip ends, in milliseconds (its deadline's date, "yyyy-MM-dd"); 0 when unknown. */
    public static long getVipExpireTime() {
        // Vip validity is not checked, so a lapsed vip still reports its deadline.
        UserInfo.LoginResponse response = currentResponse();
        if (response == null || response.vip == null || StringUtils2.isEmpty(response.vip.deadline)) {
            return 0L;
        }
        try {
            // The date is parsed in the device's default time zone, so the result is the start of
            // that day there; parsing starts at the string's beginning and ignores trailing text.
            java.util.Date date = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).parse(response.vip.deadline);
            return date == null ? 0L : date.getTime();
        } catch (java.text.ParseException e) {
            return 0L;
        }
    }

    /** The current user's account is a vip account: it has a vip, valid or not. */
    public static boolean isVipAccount() {
        UserInfo.LoginResponse response = currentResponse();
        // Status and validity are not examined.
        return response != null && response.vip != null;
    }

    /** The current user's vip is a trial one ("period" "1"). */
    public static boolean isTrialUser() {
        UserInfo.LoginResponse response = currentResponse();
        // isVip already requires period to be empty or positive, which "1" satisfies, so this
        // check narrows it to exactly "1".
        return isVip() && response != null && response.vip != null && "1".equals(response.vip.period);
    }

    private static UserInfo.LoginResponse currentResponse() {
        UserInfo userInfo = PassportSession.getCurrentUser();
        // Returns null both when there is no user and when the user is logged out, so callers only
        // test for null.
        return userInfo == null || !isLoggedIn(userInfo) ? null : userInfo.getLoginResponse();
    }

    /**
     * Refreshes the current user's info and vip info from the server.
     */
    public static void syncUserInfo() {
        // Hands the request to LoginManager; whether it completes before returning depends on
        // LoginManager.
        LoginManager.getInstance().fetchCurrentUserInfo();
    }
}
