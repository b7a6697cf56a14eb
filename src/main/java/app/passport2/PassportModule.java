/*
 * Routes requests addressed to the passport module onto the handler methods of a PassportApi
 * implementation. A caller packs an integer action code and positional arguments, under the keys
 * "arg0", "arg1" and so on, into a ModuleBean. getDataFromModule answers synchronous queries
 * through dispatchGetData and returns the handler's value. sendDataToModule runs commands through
 * dispatchAction and passes the caller's Callback along. Both entry points check the bean with
 * isValidBean, catch and log any exception (rethrowing it only in debug mode), and hand the bean
 * to ModuleBean.release in a finally block. Query and command codes never share a label, so a code
 * sent to the wrong entry point matches no case: a query returns null and a command does nothing.
 */
package app.passport2;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;

import java.util.TreeMap;

import org.velreren.video.module.icommunication.BaseCommunication;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ModuleBean;
import org.velreren.video.module.utils.LogUtils;

import app.callback4.HttpRequest;
import passport.api.PassportConfig;
import passport.api.SessionListener;
import passport.api2.PassportApi;

/**
 * Abstract, so it is only ever used through a subclass instance, such as the one getInstance
 * returns. It takes the messaging contract from BaseCommunication, with ModuleBean as the message
 * type, and the operations the switches call come through PassportApi. Its only field is the
 * static TAG, so it keeps no per-instance state and routes the same way for any instance.
 */
public abstract class PassportModule extends BaseCommunication<ModuleBean> implements PassportApi {

    /**
     * Log tag for every debug and error line this class writes. The two switches prefix their
     * messages with getData# and doAction#, so queries and commands can be told apart under this
     * single tag.
     */
    private static final String TAG = "passportModule";

    /** The "passport" module that LiveApplication2 registers: PassportModule3, the fullest implementation. */
    public static PassportModule getInstance() {
        // Adds no caching or construction of its own. Callers of this method get exactly what
        // PassportModule3.getInstance returns, with whatever lifetime and threading rules that
        // accessor has.
        return PassportModule3.getInstance();
    }

    /**
     * Maps a query code to one PassportApi getter and returns its result as Object; a primitive
     * result is autoboxed to fit. "arg0" is the only argument key any query reads. It is final, so
     * subclasses change an answer by overriding the getter, not by remapping the code. Callers
     * normally come through getDataFromModule, which has already run isValidBean. A direct call
     * skips that check, the exception handling and the release in finally.
     */
    public final Object dispatchGetData(ModuleBean bean) {
        // The case labels are neither contiguous nor sorted; 302, 314 and 338, for example, come
        // after 428. Java selects the case by value alone, so order does not matter. Every case
        // returns, so none falls through to the next.
        switch (bean.getAction()) {
            case 308: {
                // Every no-argument query follows this pattern: log the code at debug level, then
                // delegate. The log call has no effect on the returned value.
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                return isWeixinBound();
            }
            case 309: {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                return getCurrentAccount();
            }
            case 333: {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                return isSignedIn();
            }
            case 334: {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                return isPhoneBound();
            }
            case 100: {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                return isAutoRenew();
            }
            case 101: {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                return getUserInfo();
            }
            case 102: {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                return getRawCookie();
            }
            case 103: {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                return getUserId();
            }
            case 104: {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                return getUserName();
            }
            case 105: {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                return getDeviceId();
            }
            case 106: {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                return getHash();
            }
            case 107: {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                return isAvailable();
            }
            case 108: {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                return isNewDevice();
            }
            case 109: {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                return hasPassword();
            }
            case 110: {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                return isLocked();
            }
            case 111: {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                return isRegistered();
            }
            case 112: {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                return isLegacyLogin();
            }
            case 113: {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                return isPlayOnly();
            }
            case 114: {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                return isTokenExpired();
            }
            case 115: {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                return isFrozen();
            }
            case 116: {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                return isChildMode();
            }
            case 117: {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                return isSmsEnabled();
            }
            case 118: {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                return isAdult();
            }
            case 119: {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                return getBirthday();
            }
            case 120: {
                // Casting to Boolean and then unboxing throws NullPointerException when "arg0" is
                // absent or null, and ClassCastException when it holds another type. Either one
                // escapes to getDataFromModule's catch, which logs it and yields null unless debug
                // mode rethrows it. Callers of codes 120, 121, 1200 and 1211 must therefore always
                // supply a real Boolean.
                boolean arg0 = (Boolean) bean.getArg("arg0");
                // Java evaluates the arguments before LogUtils.d is entered. So the varargs array
                // is built and arg0 is boxed back to Boolean even when debug output is off. This
                // holds for every logging line in both switches.
                LogUtils.d(TAG, "getData# action=", bean.getAction(), ", arg0=", arg0);
                return getSid(arg0);
            }
            case 121: {
                boolean arg0 = (Boolean) bean.getArg("arg0");
                LogUtils.d(TAG, "getData# action=", bean.getAction(), ", arg0=", arg0);
                return getNickname(arg0);
            }
            case 122: {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                return getAgeLevel();
            }
            case 123: {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                return getRequestCode();
            }
            case 124: {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                return getUserStatus();
            }
            case 125: {
                // A String cast admits null, unlike the Boolean cases. A missing "arg0" reaches
                // isEmailBound as null instead of failing here, and the handler alone decides what
                // null means.
                String arg0 = (String) bean.getArg("arg0");
                LogUtils.d(TAG, "getData# action=", bean.getAction(), ", arg0=", arg0);
                return isEmailBound(arg0);
            }
            case 126: {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                return isBound();
            }
            case 127: {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                return getPhoneMask();
            }
            case 128: {
                String arg0 = (String) bean.getArg("arg0");
                LogUtils.d(TAG, "getData# action=", bean.getAction(), ", arg0=", arg0);
                return getDisplayName(arg0);
            }
            case 129: {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                return getLoginName();
            }
            case 130: {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                return getSubAccounts();
            }
            case 131: {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                return getToken();
            }
            case 132: {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                return isCertified();
            }
            case 133: {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                return isReady();
            }
            case 227: {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                return isAuthorized();
            }
            case 228: {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                return isLoggedIn();
            }
            case 229: {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                return getClientId();
            }
            case 230: {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                return isNewDevice();
            }
            case 231: {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                return isSupported();
            }
            case 232: {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                return isLoginInProgress();
            }
            case 233: {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                return isVerified();
            }
            case 239: {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                return isMobileLogin();
            }
            case 241: {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                return isVip();
            }
            case 242: {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                return getCookieName();
            }
            case 243: {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                return isPending();
            }
            case 244: {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                return isCustom();
            }
            case 245: {
                // Code 245 calls isPending, exactly as code 243 does, so the two codes are
                // interchangeable for callers.
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                return isPending();
            }
            case 246: {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                return isSilentLogin();
            }
            case 247: {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                return isLoginEnabled();
            }
            case 250: {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                return getVipLevel();
            }
            case 251: {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                return isGuest();
            }
            case 252: {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                return isEmailVerified();
            }
            case 253: {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                return isExpired();
            }
            case 254: {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                return getAvatarUrl();
            }
            case 255: {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                return isMinor();
            }
            case 256: {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                return getAgentId();
            }
            case 257: {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                return isEnabled();
            }
            case 258: {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                return isTrusted();
            }
            case 276: {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                return getSecret();
            }
            case 283: {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                return getUserIcon();
            }
            case 284: {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                // Code 284 reaches getVipLevel, the same getter as code 250.
                return getVipLevel();
            }
            case 285: {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                return getCountryCode();
            }
            case 401: {
                // Codes 401 to 407, 409, 412 and 414 each read one String under "arg0". A null or
                // missing value passes the cast unchanged, while a non-String value throws
                // ClassCastException before the getter runs.
                String arg0 = (String) bean.getArg("arg0");
                LogUtils.d(TAG, "getData# action=", bean.getAction(), ", arg0=", arg0);
                return getVipItem(arg0);
            }
            case 402: {
                String arg0 = (String) bean.getArg("arg0");
                LogUtils.d(TAG, "getData# action=", bean.getAction(), ", arg0=", arg0);
                return getConfigValue(arg0);
            }
            case 403: {
                String arg0 = (String) bean.getArg("arg0");
                LogUtils.d(TAG, "getData# action=", bean.getAction(), ", arg0=", arg0);
                return hasScope(arg0);
            }
            case 404: {
                String arg0 = (String) bean.getArg("arg0");
                LogUtils.d(TAG, "getData# action=", bean.getAction(), ", arg0=", arg0);
                return getMaskedValue(arg0);
            }
            case 405: {
                String arg0 = (String) bean.getArg("arg0");
                LogUtils.d(TAG, "getData# action=", bean.getAction(), ", arg0=", arg0);
                return encryptValue(arg0);
            }
            case 406: {
                String arg0 = (String) bean.getArg("arg0");
                LogUtils.d(TAG, "getData# action=", bean.getAction(), ", arg0=", arg0);
                return isValidEmail(arg0);
            }
            case 407: {
                String arg0 = (String) bean.getArg("arg0");
                LogUtils.d(TAG, "getData# action=", bean.getAction(), ", arg0=", arg0);
                return isBoundAsync(arg0);
            }
            case 408: {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                // Code 408 calls the same no-argument getHash as code 106. Unlike its neighbours
                // in the 400s, it reads no argument.
                return getHash();
            }
            case 409: {
                String arg0 = (String) bean.getArg("arg0");
                LogUtils.d(TAG, "getData# action=", bean.getAction(), ", arg0=", arg0);
                return checkCookie(arg0);
            }
            case 412: {
                String arg0 = (String) bean.getArg("arg0");
                LogUtils.d(TAG, "getData# action=", bean.getAction(), ", arg0=", arg0);
                return getQueryValue(arg0);
            }
            case 413: {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                // Code 413 reaches getCountryCode, the same getter as code 285.
                return getCountryCode();
            }
            case 414: {
                String arg0 = (String) bean.getArg("arg0");
                LogUtils.d(TAG, "getData# action=", bean.getAction(), ", arg0=", arg0);
                return queryAccountField(arg0);
            }
            case 415: {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                return getEmail();
            }
            case 426: {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                return isRegisteredEmail();
            }
            case 427: {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                return getUserType();
            }
            case 428: {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                // Code 428 reaches getDeviceId, the same getter as code 105.
                return getDeviceId();
            }
            // Codes 302, 314 and 338 sit after the 400s block, so source order is not numeric. A
            // new query can go anywhere in the switch, but its label must not repeat an existing
            // one, because javac rejects duplicate case labels. It also must not reuse a command
            // code, or callers would get different results from the two entry points.
            case 302: {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                return getCachedUserInfo();
            }
            case 314: {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                return isFirstRun();
            }
            case 338: {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                return getStatus();
            }
            case 438: {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                return getAccountId();
            }
            case 439: {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                return isMember();
            }
            case 443: {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                return getSecurityLevel();
            }
            case 444: {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                return getUserJson();
            }
            case 445: {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                return getGender();
            }
            case 446: {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                return isOnline();
            }
            case 448: {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                return getExtraJson();
            }
            case 450: {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                return getLevel();
            }
            case 451: {
                String arg0 = (String) bean.getArg("arg0");
                LogUtils.d(TAG, "getData# action=", bean.getAction(), ", arg0=", arg0);
                // Code 451 is the only query in the 450s that takes an argument. It reads a String
                // "arg0", which may be null, and passes it to isValidPhone.
                return isValidPhone(arg0);
            }
            case 452: {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                return getLastLoginTime();
            }
            case 453: {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                return getServerTime();
            }
            case 454: {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                return getRegion();
            }
            case 459: {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                return getExpireTime();
            }
            case 460: {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                return getVipList();
            }
            case 461: {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                return isLoginPending();
            }
            case 462: {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                return isUpgradeNeeded();
            }
            case 464: {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                return isHidden();
            }
            case 465: {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                return isOfflineMode();
            }
            case 466: {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                return getPlatformId();
            }
            case 469: {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                return getPhoneNumber();
            }
            case 473: {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                return isSecure();
            }
            case 474: {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                return isSmsSupported();
            }
            case 475: {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                return isAutoLogin();
            }
            case 476: {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                // Code 476 calls isLoginInProgress, the same getter as code 232.
                return isLoginInProgress();
            }
            case 479: {
                LogUtils.d(TAG, "getData# action=", bean.getAction());
                return getLastActive();
            }
            case 1200: {
                // Codes 1200 and 1211 are the only four-digit query codes. Like 120 and 121, they
                // need a non-null Boolean under "arg0", or unboxing throws before the getter is
                // reached.
                boolean arg0 = (Boolean) bean.getArg("arg0");
                LogUtils.d(TAG, "getData# action=", bean.getAction(), ", arg0=", arg0);
                return getSign(arg0);
            }
            case 1211: {
                boolean arg0 = (Boolean) bean.getArg("arg0");
                LogUtils.d(TAG, "getData# action=", bean.getAction(), ", arg0=", arg0);
                return getRawSession(arg0);
            }
        }
        // Reached for any code without a case, including command codes sent here by mistake. The
        // caller gets null, just as from a getter that returns null, so the two cases cannot be
        // told apart from outside.
        return null;
    }

    /**
     * Synchronous entry point: it validates the bean, dispatches it and returns the handler's
     * value cast to whatever V the caller assigns. Generic erasure makes the cast unchecked, so a
     * type mismatch surfaces as ClassCastException at the caller's assignment, outside this try.
     * The method yields the handler's value on success. It yields null for an invalid or null
     * bean, for an unknown code, or for a caught exception when debug mode is off.
     */
    @Override
    public <V> V getDataFromModule(ModuleBean bean) {
        // The try covers validation and dispatch together, so an exception from isValidBean, from
        // an argument cast or from the getter is handled the same way.
        try {
            // A null bean, or one with a different module id, is refused before dispatch, so no
            // getter runs for it.
            if (isValidBean(bean)) {
                return (V) dispatchGetData(bean);
            }
            // Returning from inside the try still runs the finally block, so even a rejected or
            // null bean is passed to ModuleBean.release.
            return null;
        } catch (Exception e) {
            LogUtils.e(TAG, "getDataFromModule# error=", e);
            // In debug mode the exception propagates after it is logged, so failures reach the
            // caller. Otherwise it is swallowed and control falls through to the final return
            // null. Rethrowing a caught Exception compiles here because the try block throws no
            // checked exceptions, which Java's precise rethrow rule allows.
            if (LogUtils.isDebug()) throw e;
        } finally {
            // Runs on every path after dispatch: valid, invalid, null or throwing. Anything a
            // handler needs from the bean must be copied out before then. The switches do this by
            // reading every argument into locals before they call the handler.
            ModuleBean.release(bean);
        }
        // Reached only after an exception was caught while debug mode was off.
        return null;
    }

    /**
     * Command entry point: it validates and dispatches the bean and returns nothing. Results reach
     * the caller only through the callback, and only for codes whose handler takes one. An invalid
     * or null bean is dropped without a word, and the callback is never invoked. Exceptions are
     * logged and, in debug mode, rethrown, the same way as in getDataFromModule.
     */
    @Override
    public <V> void sendDataToModule(ModuleBean bean, Callback<V> callback) {
        try {
            if (isValidBean(bean)) {
                dispatchAction(bean, callback);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "sendDataToModule# error=", e);
            // In debug mode the exception is rethrown, so a caller that waits on its callback sees
            // the failure directly. Otherwise the callback is never invoked for the failed
            // command, and only the error log records it.
            if (LogUtils.isDebug()) throw e;
        } finally {
            // The bean is released when dispatchAction returns, not when a handler's callback
            // fires later. An asynchronous handler must not depend on the bean, and it never
            // receives it: it gets only the unpacked arguments and the callback.
            ModuleBean.release(bean);
        }
    }

    /**
     * Maps a command code to one handler and unpacks "arg0" to "arg4" into typed locals in the
     * handler's parameter order. The caller's callback is passed on as a raw Callback, which drops
     * its type parameter, so the compiler no longer checks that V matches what the handler
     * delivers. Codes whose handler takes no callback ignore it, and the caller hears nothing
     * back. An unknown code does nothing. It is final for the same reason as dispatchGetData.
     */
    public final <V> void dispatchAction(ModuleBean bean, Callback<V> callback) {
        switch (bean.getAction()) {
            case 200: {
                String arg0 = (String) bean.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", arg0=", arg0);
                // The raw cast lets a Callback<V> of any V go where the handler's parameter
                // expects something else. A mismatch surfaces only when the delivered value is
                // used as V inside the callback's own code.
                checkAccount(arg0, (Callback) callback);
                return;
            }
            case 201: {
                // A missing or non-Boolean "arg0" throws during the cast or unboxing, before
                // setPrivacyAccepted runs, so no setting changes. sendDataToModule logs that
                // exception and rethrows it only in debug mode.
                boolean arg0 = (Boolean) bean.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", arg0=", arg0);
                // setPrivacyAccepted takes no callback, so any callback sent with code 201 is
                // never invoked by this class.
                setPrivacyAccepted(arg0);
                return;
            }
            case 202: {
                LogUtils.d(TAG, "doAction# action=", bean.getAction());
                fetchAccountInfo((Callback) callback);
                return;
            }
            case 203: {
                LogUtils.d(TAG, "doAction# action=", bean.getAction());
                fetchTrustedDevices((Callback) callback);
                return;
            }
            case 205: {
                LogUtils.d(TAG, "doAction# action=", bean.getAction());
                fetchRecommend((Callback) callback);
                return;
            }
            case 206: {
                String arg0 = (String) bean.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", arg0=", arg0);
                fetchTypeAsync(arg0, (Callback) callback);
                return;
            }
            case 207: {
                LogUtils.d(TAG, "doAction# action=", bean.getAction());
                // logout is called with no arguments, so a callback sent with code 207 is ignored.
                // The same is true for the other no-argument commands, such as 210, 213, 221, 223
                // and 224.
                logout();
                return;
            }
            case 208: {
                LogUtils.d(TAG, "doAction# action=", bean.getAction());
                fetchBindInfo((Callback) callback);
                return;
            }
            case 209: {
                String arg0 = (String) bean.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", arg0=", arg0);
                sendEmailCode(arg0, (Callback) callback);
                return;
            }
            case 210: {
                LogUtils.d(TAG, "doAction# action=", bean.getAction());
                resetAsync();
                return;
            }
            case 211: {
                // A Bundle cast admits null, so a missing "arg0" reaches loginAsync as null
                // together with the caller's callback.
                Bundle arg0 = (Bundle) bean.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", arg0=", arg0);
                loginAsync(arg0, (Callback) callback);
                return;
            }
            case 212: {
                String arg0 = (String) bean.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", arg0=", arg0);
                fetchKeyAsync(arg0, (Callback) callback);
                return;
            }
            case 213: {
                LogUtils.d(TAG, "doAction# action=", bean.getAction());
                refresh();
                return;
            }
            case 214: {
                // The handler receives whatever Context the caller stored. This class does not
                // check whether it is an Activity or the application context.
                Context arg0 = (Context) bean.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", arg0=", arg0);
                openBindPage(arg0, (Callback) callback);
                return;
            }
            case 215: {
                LogUtils.d(TAG, "doAction# action=", bean.getAction());
                fetchFriends((Callback) callback);
                return;
            }
            case 216: {
                String arg0 = (String) bean.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", arg0=", arg0);
                bindAsync(arg0, (Callback) callback);
                return;
            }
            case 217: {
                String arg0 = (String) bean.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", arg0=", arg0);
                verifyAsync(arg0, (Callback) callback);
                return;
            }
            case 218: {
                Context arg0 = (Context) bean.getArg("arg0");
                String arg1 = (String) bean.getArg("arg1");
                String arg2 = (String) bean.getArg("arg2");
                // Unboxing makes "arg3" mandatory: it must be a non-null Integer. A Long or Short
                // stored under that key fails the cast with ClassCastException instead of being
                // converted, and launchOneKeyLogin is never called.
                int arg3 = (Integer) bean.getArg("arg3");
                String arg4 = (String) bean.getArg("arg4");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", arg0=", arg0, ", arg1=", arg1, ", arg2=", arg2, ", arg3=", arg3, ", arg4=", arg4);
                // launchOneKeyLogin takes no callback, so code 218 ignores the caller's callback.
                // All five arguments are read before the call, so a bad type in any of them stops
                // the whole command.
                launchOneKeyLogin(arg0, arg1, arg2, arg3, arg4);
                return;
            }
            case 219: {
                int arg0 = (Integer) bean.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", arg0=", arg0);
                // Code 219 needs a non-null Integer under "arg0". The value is unboxed to int
                // before fetchCodeAsync receives it along with the callback.
                fetchCodeAsync(arg0, (Callback) callback);
                return;
            }
            case 220: {
                LogUtils.d(TAG, "doAction# action=", bean.getAction());
                fetchStringAsync((Callback) callback);
                return;
            }
            case 221: {
                LogUtils.d(TAG, "doAction# action=", bean.getAction());
                reset();
                return;
            }
            case 222: {
                boolean arg0 = (Boolean) bean.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", arg0=", arg0);
                setAutoRefresh(arg0, (Callback) callback);
                return;
            }
            case 223: {
                LogUtils.d(TAG, "doAction# action=", bean.getAction());
                onLegacyLogin();
                return;
            }
            case 224: {
                LogUtils.d(TAG, "doAction# action=", bean.getAction());
                onLegacyInit();
                return;
            }
            case 225: {
                LogUtils.d(TAG, "doAction# action=", bean.getAction());
                fetchConfigAsync((Callback) callback);
                return;
            }
            case 226: {
                Context arg0 = (Context) bean.getArg("arg0");
                String arg1 = (String) bean.getArg("arg1");
                String arg2 = (String) bean.getArg("arg2");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", arg0=", arg0, ", arg1=", arg1, ", arg2=", arg2);
                launchWebLogin(arg0, arg1, arg2);
                return;
            }
            case 240: {
                // The raw TreeMap cast checks only the map class, not its key or value types. A
                // HashMap or another Map stored under "arg0" fails the cast even though it is a
                // Map, while null passes through.
                TreeMap arg0 = (TreeMap) bean.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", arg0=", arg0);
                saveParams(arg0);
                return;
            }
            case 259: {
                LogUtils.d(TAG, "doAction# action=", bean.getAction());
                refreshSession((Callback) callback);
                return;
            }
            case 261: {
                LogUtils.d(TAG, "doAction# action=", bean.getAction());
                stopSync();
                return;
            }
            case 315: {
                String arg0 = (String) bean.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", arg0=", arg0);
                setAccountName(arg0);
                return;
            }
            case 316: {
                String arg0 = (String) bean.getArg("arg0");
                String arg1 = (String) bean.getArg("arg1");
                String arg2 = (String) bean.getArg("arg2");
                String arg3 = (String) bean.getArg("arg3");
                String arg4 = (String) bean.getArg("arg4");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", arg0=", arg0, ", arg1=", arg1, ", arg2=", arg2, ", arg3=", arg3, ", arg4=", arg4);
                // All five arguments are Strings, and any of them may be null without failing a
                // cast. submitProfile takes no callback, so code 316 reports nothing to the
                // caller.
                submitProfile(arg0, arg1, arg2, arg3, arg4);
                return;
            }
            case 317: {
                String arg0 = (String) bean.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", arg0=", arg0);
                setSellVip(arg0);
                return;
            }
            case 322: {
                String arg0 = (String) bean.getArg("arg0");
                String arg1 = (String) bean.getArg("arg1");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", arg0=", arg0, ", arg1=", arg1);
                saveCookie(arg0, arg1);
                return;
            }
            case 335: {
                LogUtils.d(TAG, "doAction# action=", bean.getAction());
                refreshCache();
                return;
            }
            case 337: {
                String arg0 = (String) bean.getArg("arg0");
                String arg1 = (String) bean.getArg("arg1");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", arg0=", arg0, ", arg1=", arg1);
                saveKeyValue(arg0, arg1);
                return;
            }
            case 339: {
                Bundle arg0 = (Bundle) bean.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", arg0=", arg0);
                submitBundle(arg0, (Callback) callback);
                return;
            }
            case 340: {
                Bundle arg0 = (Bundle) bean.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", arg0=", arg0);
                verifyBundle(arg0, (Callback) callback);
                return;
            }
            case 400: {
                LogUtils.d(TAG, "doAction# action=", bean.getAction());
                fetchCountryAsync((Callback) callback);
                return;
            }
            case 410: {
                LogUtils.d(TAG, "doAction# action=", bean.getAction());
                resetCaches();
                return;
            }
            case 411: {
                // The cast requires an Activity, so passing an application Context under "arg0"
                // throws ClassCastException and openAccountPage is not called. Code 265 has the
                // same requirement.
                Activity arg0 = (Activity) bean.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", arg0=", arg0);
                openAccountPage(arg0);
                return;
            }
            case 424: {
                LogUtils.d(TAG, "doAction# action=", bean.getAction());
                fetchUserAsync((Callback) callback);
                return;
            }
            case 425: {
                LogUtils.d(TAG, "doAction# action=", bean.getAction());
                fetchVersionAsync((Callback) callback);
                return;
            }
            case 429: {
                LogUtils.d(TAG, "doAction# action=", bean.getAction());
                fetchFlag((Callback) callback);
                return;
            }
            case 430: {
                String arg0 = (String) bean.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", arg0=", arg0);
                fetchNameAsync(arg0, (Callback) callback);
                return;
            }
            case 431: {
                String arg0 = (String) bean.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", arg0=", arg0);
                fetchSettings(arg0, (Callback) callback);
                return;
            }
            case 432: {
                String arg0 = (String) bean.getArg("arg0");
                String arg1 = (String) bean.getArg("arg1");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", arg0=", arg0, ", arg1=", arg1);
                submitFeedback(arg0, arg1, (Callback) callback);
                return;
            }
            case 433: {
                LogUtils.d(TAG, "doAction# action=", bean.getAction());
                fetchUserExtra((Callback) callback);
                return;
            }
            case 434: {
                boolean arg0 = (Boolean) bean.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", arg0=", arg0);
                setAutoLogin(arg0);
                return;
            }
            case 435: {
                LogUtils.d(TAG, "doAction# action=", bean.getAction());
                fetchVipInfo((Callback) callback);
                return;
            }
            case 436: {
                String arg0 = (String) bean.getArg("arg0");
                String arg1 = (String) bean.getArg("arg1");
                String arg2 = (String) bean.getArg("arg2");
                String arg3 = (String) bean.getArg("arg3");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", arg0=", arg0, ", arg1=", arg1, ", arg2=", arg2, ", arg3=", arg3);
                saveLoginInfo(arg0, arg1, arg2, arg3);
                return;
            }
            case 437: {
                Context arg0 = (Context) bean.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", arg0=", arg0);
                startAuthorize(arg0, (Callback) callback);
                return;
            }
            case 440: {
                LogUtils.d(TAG, "doAction# action=", bean.getAction());
                fetchStatusAsync((Callback) callback);
                return;
            }
            case 441: {
                LogUtils.d(TAG, "doAction# action=", bean.getAction());
                fetchDetail((Callback) callback);
                return;
            }
            case 442: {
                String arg0 = (String) bean.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", arg0=", arg0);
                fetchPermission(arg0, (Callback) callback);
                return;
            }
            case 447: {
                LogUtils.d(TAG, "doAction# action=", bean.getAction());
                notifyLogout();
                return;
            }
            case 449: {
                Context arg0 = (Context) bean.getArg("arg0");
                String arg1 = (String) bean.getArg("arg1");
                int arg2 = (Integer) bean.getArg("arg2");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", arg0=", arg0, ", arg1=", arg1, ", arg2=", arg2);
                // Code 449 mixes types: a Context, a String, and an int that must be a non-null
                // Integer. The caller's callback is passed last.
                requestLoginCode(arg0, arg1, arg2, (Callback) callback);
                return;
            }
            case 455: {
                Context arg0 = (Context) bean.getArg("arg0");
                Bundle arg1 = (Bundle) bean.getArg("arg1");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", arg0=", arg0, ", arg1=", arg1);
                openPage(arg0, arg1);
                return;
            }
            case 456: {
                Context arg0 = (Context) bean.getArg("arg0");
                Bundle arg1 = (Bundle) bean.getArg("arg1");
                // Code 456 takes its callback from the bean's own "arg2" entry and ignores the
                // callback parameter. A caller must store the callback in the bean to be notified;
                // one passed only to sendDataToModule is never invoked.
                Callback arg2 = (Callback) bean.getArg("arg2");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", arg0=", arg0, ", arg1=", arg1, ", arg2=", arg2);
                startRegister(arg0, arg1, arg2);
                return;
            }
            case 457: {
                Context arg0 = (Context) bean.getArg("arg0");
                // Code 457 likewise reads its callback from the bean, under "arg1" this time. It
                // passes the callback second, between the Context and the String.
                Callback arg1 = (Callback) bean.getArg("arg1");
                String arg2 = (String) bean.getArg("arg2");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", arg0=", arg0, ", arg1=", arg1, ", arg2=", arg2);
                routeToPage(arg0, arg1, arg2);
                return;
            }
            case 458: {
                LogUtils.d(TAG, "doAction# action=", bean.getAction());
                fetchListAsync((Callback) callback);
                return;
            }
            case 463: {
                String arg0 = (String) bean.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", arg0=", arg0);
                unbindAccount(arg0, (Callback) callback);
                return;
            }
            case 467: {
                String arg0 = (String) bean.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", arg0=", arg0);
                sendBindRequest(arg0, (Callback) callback);
                return;
            }
            case 468: {
                Context arg0 = (Context) bean.getArg("arg0");
                Bundle arg1 = (Bundle) bean.getArg("arg1");
                // Code 468 also takes its callback from the bean's "arg2" and ignores the callback
                // parameter, like code 456.
                Callback arg2 = (Callback) bean.getArg("arg2");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", arg0=", arg0, ", arg1=", arg1, ", arg2=", arg2);
                openSettingsPage(arg0, arg1, arg2);
                return;
            }
            case 470: {
                LogUtils.d(TAG, "doAction# action=", bean.getAction());
                fetchSessionAsync((Callback) callback);
                return;
            }
            case 471: {
                // This code reads only the key "arg1", which must be a non-null Integer.
                // requestCaptcha takes the caller's callback first and that int second.
                int arg1 = (Integer) bean.getArg("arg1");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", arg1=", arg1);
                requestCaptcha((Callback) callback, arg1);
                return;
            }
            case 472: {
                Context arg0 = (Context) bean.getArg("arg0");
                int arg1 = (Integer) bean.getArg("arg1");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", arg0=", arg0, ", arg1=", arg1);
                requestPermissionAsync(arg0, arg1, (Callback) callback);
                return;
            }
            case 477: {
                String arg0 = (String) bean.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", arg0=", arg0);
                setAccessToken(arg0);
                return;
            }
            case 478: {
                boolean arg0 = (Boolean) bean.getArg("arg0");
                Bundle arg1 = (Bundle) bean.getArg("arg1");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", arg0=", arg0, ", arg1=", arg1);
                // Code 478 needs a non-null Boolean under "arg0", while the Bundle under "arg1"
                // may be null. updateFromBundle takes no callback.
                updateFromBundle(arg0, arg1);
                return;
            }
            // Four-digit codes 1318, 2180 and 2201 to 2205 share this switch with the three-digit
            // codes. The label value alone selects the case, so their place in the source does not
            // matter.
            case 1318: {
                LogUtils.d(TAG, "doAction# action=", bean.getAction());
                resetSession();
                return;
            }
            case 2180: {
                Context arg0 = (Context) bean.getArg("arg0");
                int arg1 = (Integer) bean.getArg("arg1");
                String arg2 = (String) bean.getArg("arg2");
                String arg3 = (String) bean.getArg("arg3");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", arg0=", arg0, ", arg1=", arg1, ", arg2=", arg2, ", arg3=", arg3);
                // Code 2180 needs a non-null Integer under "arg1" between a Context and two
                // Strings. showDialog takes no callback, so the caller gets no result through this
                // path.
                showDialog(arg0, arg1, arg2, arg3);
                return;
            }
            case 2201: {
                LogUtils.d(TAG, "doAction# action=", bean.getAction());
                fetchQrCode((Callback) callback);
                return;
            }
            case 2203: {
                SessionListener arg0 = (SessionListener) bean.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", arg0=", arg0);
                // Codes 2203 and 2204 pass a SessionListener from "arg0" to addListener and
                // removeListener. Neither handler takes a callback, so the caller's callback is
                // unused for both.
                addListener(arg0);
                return;
            }
            case 2204: {
                SessionListener arg0 = (SessionListener) bean.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", arg0=", arg0);
                removeListener(arg0);
                return;
            }
            case 2205: {
                LogUtils.d(TAG, "doAction# action=", bean.getAction());
                markRead();
                return;
            }
            // Codes 234 to 238 are commands, even though their neighbours 227 to 233 and 239 are
            // queries in dispatchGetData. Sending 234 through getDataFromModule therefore returns
            // null.
            case 234: {
                LogUtils.d(TAG, "doAction# action=", bean.getAction());
                fetchCookie((Callback) callback);
                return;
            }
            case 235: {
                LogUtils.d(TAG, "doAction# action=", bean.getAction());
                fetchSessionData((Callback) callback);
                return;
            }
            case 236: {
                Bundle arg0 = (Bundle) bean.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", arg0=", arg0);
                refreshAsync(arg0, (Callback) callback);
                return;
            }
            case 237: {
                String arg0 = (String) bean.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", arg0=", arg0);
                verifyAccount(arg0, (Callback) callback);
                return;
            }
            case 238: {
                LogUtils.d(TAG, "doAction# action=", bean.getAction());
                fetchDeviceAsync((Callback) callback);
                return;
            }
            case 263: {
                LogUtils.d(TAG, "doAction# action=", bean.getAction());
                fetchPrivacy((Callback) callback);
                return;
            }
            case 264: {
                LogUtils.d(TAG, "doAction# action=", bean.getAction());
                fetchAccountJson((Callback) callback);
                return;
            }
            case 265: {
                // Like code 411, code 265 casts "arg0" to Activity, so a non-Activity Context
                // fails before launchLoginPage runs.
                Activity arg0 = (Activity) bean.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", arg0=", arg0);
                launchLoginPage(arg0);
                return;
            }
            case 266: {
                PassportExBean arg0 = (PassportExBean) bean.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", arg0=", arg0);
                // A PassportExBean under "arg0" may be null, since the cast admits null. Codes 266
                // and 286 take the same argument type and differ only in the handler they reach.
                submitBeanAsync(arg0, (Callback) callback);
                return;
            }
            case 267: {
                Context arg0 = (Context) bean.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", arg0=", arg0);
                fetchProfile(arg0, (Callback) callback);
                return;
            }
            case 268: {
                Context arg0 = (Context) bean.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", arg0=", arg0);
                openHelp(arg0);
                return;
            }
            case 269: {
                Context arg0 = (Context) bean.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", arg0=", arg0);
                verifySms(arg0, (Callback) callback);
                return;
            }
            case 272: {
                String arg0 = (String) bean.getArg("arg0");
                String arg1 = (String) bean.getArg("arg1");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", arg0=", arg0, ", arg1=", arg1);
                putExtra(arg0, arg1);
                return;
            }
            case 273: {
                LogUtils.d(TAG, "doAction# action=", bean.getAction());
                clearSmsCache();
                return;
            }
            case 274: {
                Context arg0 = (Context) bean.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", arg0=", arg0);
                fetchAuthResult(arg0, (Callback) callback);
                return;
            }
            case 275: {
                LogUtils.d(TAG, "doAction# action=", bean.getAction());
                verifyDevice((Callback) callback);
                return;
            }
            case 277: {
                LogUtils.d(TAG, "doAction# action=", bean.getAction());
                syncUserInfo((Callback) callback);
                return;
            }
            case 278: {
                String arg0 = (String) bean.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", arg0=", arg0);
                fetchLoginResponse(arg0, (Callback) callback);
                return;
            }
            case 279: {
                String arg0 = (String) bean.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", arg0=", arg0);
                setLastAccount(arg0);
                return;
            }
            case 280: {
                boolean arg0 = (Boolean) bean.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", arg0=", arg0);
                setDebug(arg0);
                return;
            }
            case 281: {
                String arg0 = (String) bean.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", arg0=", arg0);
                queryVipItem(arg0);
                return;
            }
            case 282: {
                // Code 282 needs non-null Integers under "arg0", "arg2" and "arg3", and a String,
                // possibly null, under "arg1". A missing integer aborts the whole report before
                // reportEvent is called.
                int arg0 = (Integer) bean.getArg("arg0");
                String arg1 = (String) bean.getArg("arg1");
                int arg2 = (Integer) bean.getArg("arg2");
                int arg3 = (Integer) bean.getArg("arg3");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", arg0=", arg0, ", arg1=", arg1, ", arg2=", arg2, ", arg3=", arg3);
                reportEvent(arg0, arg1, arg2, arg3);
                return;
            }
            case 286: {
                PassportExBean arg0 = (PassportExBean) bean.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", arg0=", arg0);
                updateBeanAsync(arg0, (Callback) callback);
                return;
            }
            case 287: {
                String arg0 = (String) bean.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", arg0=", arg0);
                fetchTokenAsync(arg0, (Callback) callback);
                return;
            }
            case 288: {
                String arg0 = (String) bean.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", arg0=", arg0);
                sendCodeAsync(arg0, (Callback) callback);
                return;
            }
            case 299: {
                LogUtils.d(TAG, "doAction# action=", bean.getAction());
                fetchPassport((Callback) callback);
                return;
            }
            case 300: {
                UserInfo arg0 = (UserInfo) bean.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", arg0=", arg0);
                setUserInfo(arg0);
                return;
            }
            case 301: {
                LogUtils.d(TAG, "doAction# action=", bean.getAction());
                clearAccount();
                return;
            }
            case 303: {
                LogUtils.d(TAG, "doAction# action=", bean.getAction());
                onLegacyReset();
                return;
            }
            case 304: {
                String arg0 = (String) bean.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", arg0=", arg0);
                setLegacyToken(arg0);
                return;
            }
            case 305: {
                int arg0 = (Integer) bean.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", arg0=", arg0);
                setLoginMode(arg0);
                return;
            }
            case 306: {
                LogUtils.d(TAG, "doAction# action=", bean.getAction());
                resetLocalData();
                return;
            }
            case 307: {
                LogUtils.d(TAG, "doAction# action=", bean.getAction());
                clearCache();
                return;
            }
            case 310: {
                LogUtils.d(TAG, "doAction# action=", bean.getAction());
                // Code 310 calls the same syncUserInfo as code 277, but passes null instead of the
                // caller's callback. The handler receives null, and the caller is not notified
                // through its callback.
                syncUserInfo(null);
                return;
            }
            case 311: {
                Context arg0 = (Context) bean.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", arg0=", arg0);
                fetchLoginHistory(arg0, (Callback) callback);
                return;
            }
            case 312: {
                HttpRequest arg0 = (HttpRequest) bean.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", arg0=", arg0);
                // The HttpRequest from "arg0" goes straight to addCallback. The callback parameter
                // is unused for code 312.
                addCallback(arg0);
                return;
            }
            case 313: {
                Context arg0 = (Context) bean.getArg("arg0");
                PassportConfig arg1 = (PassportConfig) bean.getArg("arg1");
                SessionListener arg2 = (SessionListener) bean.getArg("arg2");
                LogUtils.d(TAG, "doAction# action=", bean.getAction(), ", arg0=", arg0, ", arg1=", arg1, ", arg2=", arg2);
                // Code 313 takes its SessionListener from the bean's "arg2" and ignores the
                // callback parameter. All three arguments may be null without failing a cast.
                startFaceVerify(arg0, arg1, arg2);
                return;
            }
        }
    }

    /**
     * The name this module is addressed by. It is a constant, so it does not depend on which
     * subclass instance answers.
     */
    @Override
    public String getModuleName() {
        return "passport";
    }

    /**
     * Gate used by both entry points. It checks only for null and the module id, not the action
     * code, so a bean for this module with an unknown code passes here and is then ignored by the
     * switch. It is public and not final, so a subclass can change which beans are accepted.
     */
    public boolean isValidBean(ModuleBean bean) {
        // 8388608 is the passport module id
        return bean != null && bean.getModule() == 8388608;
    }
}
