/*
 * Intercepts PassportExBean messages whose module equals 8388608 and hands every other ModuleBean
 * to PassportExtraProvider. Reads go through getDataFromBean and sends through
 * dispatchExtraAction. Both release the bean in a finally block, so callers must not reuse a bean
 * after passing it in. A single shared instance is reached through InstanceHolder.
 */
package app.passport2;

import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ModuleBean;

import com.iqiyi.passportsdk.model.PassportExBean;

import login.ScanHelper;

public class PassportModule2 extends PassportExtraProvider {

    /**
     * Holds the shared instance, created when InstanceHolder is first initialised. The field is
     * public and non-final, so it can be reassigned by other code.
     */
    public static class InstanceHolder {
        public static PassportModule2 instance = new PassportModule2();

        public static PassportModule2 get() {
            return instance;
        }
    }

    public static PassportModule2 getInstance() {
        return InstanceHolder.get();
    }

    public PassportModule2() {

    }

    @Override
    public String getModuleName() {
        return "passport_extra";
    }

    public final boolean isPassportBean(final PassportExBean bean) {
        return bean != null && bean.getModule() == 8388608;
    }

    public <V> V getDataFromBean(final PassportExBean bean) {
        try {
            // A bean from another module, or a null bean, yields null, and the finally block still
            // calls release on it.
            if (!isPassportBean(bean)) return null;
            return (V) handleGetData(bean);
        } finally {
            PassportExBean.release(bean);
        }
    }

    public <V> void sendDataFromBean(final PassportExBean bean, final Callback<V> callback) {
        try {
            // A bean from another module fails with onFail(null) when a callback exists, then is
            // released.
            if (!isPassportBean(bean)) {
                if (callback != null) callback.onFail(null);
                return;
            }
            dispatchExtraAction(bean, callback);
        } finally {
            PassportExBean.release(bean);
        }
    }

    @Override
    public <V> V getDataFromModule(final ModuleBean bean) {
        // Only a PassportExBean is handled locally; any other bean type goes to the superclass
        // unchanged.
        if (bean instanceof PassportExBean) {
            return getDataFromBean((PassportExBean) bean);
        }
        return super.getDataFromModule(bean);
    }

    @Override
    public <V> void sendDataToModule(final ModuleBean bean, final Callback<V> callback) {
        if (bean instanceof PassportExBean) {
            sendDataFromBean((PassportExBean) bean, callback);
        } else {
            super.sendDataToModule(bean, callback);
        }
    }

    public final Object handleGetData(final PassportExBean bean) {
        bean.getAction();
        return null;
    }

    /**
     * Action 218 reads action, token, requestCode and msg (default null) from the bundle and
     * starts ScanHelper authorization for a result. Action 313 launches the passport with a
     * process check, using the bean's config, callback and plug name. Action 2180 reads an int
     * action, title and iconUrl and starts plain authorization. These three never call the
     * callback, and a null bundle skips their work; only other actions call onFail(null).
     */
    public final <V> void dispatchExtraAction(final PassportExBean bean, final Callback<V> callback) {
        int action = bean.getAction();
        switch (action) {
            case 218:
                if (bean.bundle != null) {
                    String action1 = bean.bundle.getString("action");
                    String token = bean.bundle.getString("token");
                    // Under Bundle.getInt, a missing requestCode reads as 0.
                    int requestCode = bean.bundle.getInt("requestCode");
                    String title = bean.bundle.getString("msg", null);
                    ScanHelper.launchAuthorizationForResult(bean.context, action1, token, requestCode, title);
                }
                break;
            case 313:
                PassportLauncher.launchWithProcessCheck(bean.context, bean.passportConfig, bean.passportCallback, bean.plug);
                break;
            case 2180:
                if (bean.bundle != null) {
                    int action2 = bean.bundle.getInt("action");
                    String title = bean.bundle.getString("title");
                    String iconUrl = bean.bundle.getString("iconUrl");
                    ScanHelper.launchAuthorization(bean.context, action2, title, iconUrl);
                }
                break;
            default:
                if (callback != null) callback.onFail(null);
        }
    }
}
