/*
 * Routes calls arriving over a module communication bus to the PassportAsyncApi methods that
 * concrete subclasses implement. A caller hands in a ModuleBean, and isValidModule checks its
 * module id first. For a synchronous answer, getDataFromModule passes the bean to getData. For
 * async work, sendDataToModule passes it to doAction, which unpacks positional "arg0" to "arg5"
 * values and starts an async call with the caller's Callback. Both entry points release the bean
 * in a finally block and log failures, rethrowing them only when LogUtils reports debug mode.
 * getInstance lazily creates one shared instance for the process.
 */
package app.passport2;

import android.content.Context;
import android.os.Bundle;

import com.iqiyi.passportsdk.model.PassportExBean;

import org.velreren.video.module.icommunication.BaseCommunication;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ModuleBean;
import org.velreren.video.module.utils.LogUtils;

import passport.api2.PassportAsyncApi;

/**
 * Subclasses supply the PassportAsyncApi methods; getData and doAction are final so each action
 * number stays bound to the same method.
 */
public abstract class PassportExtraModule extends BaseCommunication<ModuleBean> implements PassportAsyncApi {
    private static final String TAG = "passport_extraModule";

    /**
     * volatile is what makes the double-checked locking in getInstance correct: without it another
     * thread could see a non-null reference before the object's construction is visible to it.
     */
    private static volatile PassportExtraModule instance;

    /** The "passport_extra" module that PassportExtraModuleInstaller registers: PassportExtraProvider. */
    public static PassportExtraModule getInstance() {
        // The outer check skips the lock once the instance exists; the inner check, under the
        // lock, stops two threads that both saw null from each building an instance.
        if (instance == null) {
            synchronized (PassportExtraModule.class) {
                if (instance == null) {
                    instance = new PassportExtraProvider();
                }
            }
        }
        return instance;
    }

    /** The name the module bus knows this module by (ModuleManager.getModule("passport_extra", ...)). */
    @Override
    public String getModuleName() {
        return "passport_extra";
    }

    /**
     * Answers synchronous queries by mapping each action number to one query method and returning
     * its result unchanged to getDataFromModule. Action 125 is the only one that reads an
     * argument. Unknown actions give null, which the caller cannot tell apart from a query that
     * itself returned null.
     */
    public final Object getData(ModuleBean moduleBean) {
        switch (moduleBean.getAction()) {
            case 125: {
                // A null arg0 passes the String cast unchanged and reaches isBoundAsync as null; a
                // non-String value throws ClassCastException, which getDataFromModule catches.
                String arg0 = (String) moduleBean.getArg("arg0");
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction(), ", arg0=", arg0);
                return isBoundAsync(arg0);
            }
            case 417: {
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return isInitialized();
            }
            case 418: {
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return isCancelled();
            }
            case 419: {
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return isDebugMode();
            }
            case 420: {
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return isSessionValid();
            }
            case 421: {
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return isTokenValid();
            }
            case 422: {
                LogUtils.d(TAG, "getData# action=", moduleBean.getAction());
                return isVisible();
            }
            default:
                return null;
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <V> V getDataFromModule(final ModuleBean moduleBean) {
        try {
            if (isValidModule(moduleBean)) {
                // The cast to V is unchecked and erased at runtime, so a result of the wrong type
                // is not caught here; the ClassCastException appears at the caller's assignment
                // instead.
                return (V) getData(moduleBean);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "getDataFromModule# error=", e);
            // Outside debug mode the error is swallowed and null is returned, so a failing query
            // looks the same as an invalid bean or an unknown action.
            if (LogUtils.isDebug()) {
                throw e;
            }
        } finally {
            // Runs on every exit path, including invalid beans and exceptions, so the bean is
            // released even when nothing was dispatched.
            ModuleBean.release(moduleBean);
        }
        return null;
    }

    @Override
    public <V> void sendDataToModule(ModuleBean moduleBean, Callback<V> callback) {
        try {
            if (isValidModule(moduleBean)) {
                // This only starts the async call. The callback may run after the finally block
                // has released the bean, which is why doAction copies arguments out and hands the
                // bean itself to no handler.
                doAction(moduleBean, callback);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "sendDataToModule# error=", e);
            if (LogUtils.isDebug()) {
                throw e;
            }
        } finally {
            ModuleBean.release(moduleBean);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public final <V> void doAction(ModuleBean moduleBean, Callback<V> callback) {
        switch (moduleBean.getAction()) {
            case 206: {
                String arg0 = (String) moduleBean.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", arg0=", arg0);
                fetchTypeAsync(arg0, (Callback) callback);
                break;
            }
            case 211: {
                Bundle arg0 = (Bundle) moduleBean.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", arg0=", arg0);
                loginAsync(arg0, (Callback) callback);
                break;
            }
            case 212: {
                String arg0 = (String) moduleBean.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", arg0=", arg0);
                fetchKeyAsync(arg0, (Callback) callback);
                break;
            }
            case 216: {
                String arg0 = (String) moduleBean.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", arg0=", arg0);
                bindAsync(arg0, (Callback) callback);
                break;
            }
            case 217: {
                String arg0 = (String) moduleBean.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", arg0=", arg0);
                verifyAsync(arg0, (Callback) callback);
                break;
            }
            case 219: {
                // Unboxing to int throws NullPointerException if arg0 is absent or null, and
                // ClassCastException if it is not an Integer; sendDataToModule catches both.
                int arg0 = (Integer) moduleBean.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", arg0=", arg0);
                fetchCodeAsync(arg0, (Callback) callback);
                break;
            }
            case 221: {
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction());
                // This action takes no argument and does not pass the callback on.
                resetAsync();
                break;
            }
            case 225: {
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction());
                fetchConfigAsync((Callback) callback);
                break;
            }
            case 236: {
                Bundle arg0 = (Bundle) moduleBean.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", arg0=", arg0);
                refreshAsync(arg0, (Callback) callback);
                break;
            }
            case 237: {
                String arg0 = (String) moduleBean.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", arg0=", arg0);
                fetchNameAsync(arg0, (Callback) callback);
                break;
            }
            case 238: {
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction());
                fetchDeviceAsync((Callback) callback);
                break;
            }
            case 266: {
                // A bean of another type fails this cast with ClassCastException; null passes
                // through to submitBeanAsync.
                PassportExBean bean = (PassportExBean) moduleBean.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", arg0=", bean);
                submitBeanAsync(bean, (Callback) callback);
                break;
            }
            case 275: {
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction());
                fetchSessionAsync((Callback) callback);
                break;
            }
            case 286: {
                PassportExBean bean = (PassportExBean) moduleBean.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", arg0=", bean);
                updateBeanAsync(bean, (Callback) callback);
                break;
            }
            case 287: {
                String arg0 = (String) moduleBean.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", arg0=", arg0);
                fetchTokenAsync(arg0, (Callback) callback);
                break;
            }
            case 288: {
                String arg0 = (String) moduleBean.getArg("arg0");
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", arg0=", arg0);
                sendCodeAsync(arg0, (Callback) callback);
                break;
            }
            case 299: {
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction());
                fetchJsonAsync((Callback) callback);
                break;
            }
            case 400: {
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction());
                fetchCountryAsync((Callback) callback);
                break;
            }
            case 416: {
                String arg0 = (String) moduleBean.getArg("arg0");
                // Six strings are forwarded in order, so callers must fill "arg0" through "arg5"
                // in the order requestLoginAsync declares its parameters.
                String arg1 = (String) moduleBean.getArg("arg1");
                String arg2 = (String) moduleBean.getArg("arg2");
                String arg3 = (String) moduleBean.getArg("arg3");
                String arg4 = (String) moduleBean.getArg("arg4");
                String arg5 = (String) moduleBean.getArg("arg5");
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", arg0=", arg0, ", arg1=", arg1, ", arg2=", arg2, ", arg3=", arg3, ", arg4=", arg4, ", arg5=", arg5);
                requestLoginAsync(arg0, arg1, arg2, arg3, arg4, arg5, (Callback) callback);
                break;
            }
            case 423: {
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction());
                fetchStringAsync((Callback) callback);
                break;
            }
            case 424: {
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction());
                fetchUserAsync((Callback) callback);
                break;
            }
            case 425: {
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction());
                fetchVersionAsync((Callback) callback);
                break;
            }
            case 440: {
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction());
                fetchStatusAsync((Callback) callback);
                break;
            }
            case 441: {
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction());
                fetchListAsync((Callback) callback);
                break;
            }
            case 472: {
                Context arg0 = (Context) moduleBean.getArg("arg0");
                // Same unboxing rule as action 219: arg1 must be a non-null Integer, while arg0
                // may be null after the Context cast.
                int arg1 = (Integer) moduleBean.getArg("arg1");
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", arg0=", arg0, ", arg1=", arg1);
                requestPermissionAsync(arg0, arg1, (Callback) callback);
                break;
            }
            case 480: {
                String arg0 = (String) moduleBean.getArg("arg0");
                String arg1 = (String) moduleBean.getArg("arg1");
                String arg2 = (String) moduleBean.getArg("arg2");
                String arg3 = (String) moduleBean.getArg("arg3");
                String arg4 = (String) moduleBean.getArg("arg4");
                String arg5 = (String) moduleBean.getArg("arg5");
                LogUtils.d(TAG, "doAction# action=", moduleBean.getAction(), ", arg0=", arg0, ", arg1=", arg1, ", arg2=", arg2, ", arg3=", arg3, ", arg4=", arg4, ", arg5=", arg5);
                // Uses the same six-string layout as action 416 but goes to submitLoginAsync.
                submitLoginAsync(arg0, arg1, arg2, arg3, arg4, arg5, (Callback) callback);
                break;
            }
            default:
                break;
        }
    }

    // Accepts only beans addressed to the passport extra module.
    public boolean isValidModule(ModuleBean moduleBean) {
        // Rejecting null here, before getAction is called, lets both entry points return quietly
        // for a null bean. The module id must match this exact int value.
        return moduleBean != null && moduleBean.getModule() == 180355072;
    }
}
