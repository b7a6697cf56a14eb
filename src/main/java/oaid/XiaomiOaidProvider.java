/*
 * Reaches a platform ID class by reflection: the constructor loads it, creates an instance and
 * looks up four methods taking a Context, and getOaid invokes only the OAID one, saves the result
 * through saveId under this provider's ROM label and returns it.
 */
package oaid;

import android.content.Context;

import deviceid.BaseCashierFragment;

import java.lang.reflect.Method;

public class XiaomiOaidProvider {
    public Context context;
    public Class providerClass;
    public Object providerInstance;

    public Method udidMethod;
    public Method oaidMethod;
    public Method vaidMethod;
    public Method aaidMethod;

    public XiaomiOaidProvider(Context context) {
        this.context = context;
        // Each lookup has its own try, so one missing method leaves the others usable; if the
        // class is absent, providerClass stays null, every getMethod call throws and all four
        // methods stay null.
        try {
            providerClass = Class.forName("com.android.id.impl.IdProviderImpl");
            providerInstance = providerClass.newInstance();
        } catch (Exception e) {

        }

        try {
            udidMethod = providerClass.getMethod("getDefaultUDID", Context.class);
        } catch (Exception e) {

        }

        try {
            oaidMethod = providerClass.getMethod("getOAID", Context.class);
        } catch (Exception e) {

        }

        try {
            vaidMethod = providerClass.getMethod("getVAID", Context.class);
        } catch (Exception e) {

        }

        try {
            aaidMethod = providerClass.getMethod("getAAID", Context.class);
        } catch (Exception e) {

        }

    }

    public String getOaid() {
        try {
            String oaid = invokeStringMethod(this.context, oaidMethod);
            // Saved even when empty, since invokeStringMethod returns an empty string on any
            // failure.
            BaseCashierFragment.saveId(context, "XIAOMI", "oaid", oaid);
            return oaid;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns an empty string when the instance or method is null, the call throws, or it returns
     * null.
     */
    public final String invokeStringMethod(Context context, Method method) {
        String oaid = "";
        if (null == providerInstance || null == method) {
            return oaid;
        }
        try {
            String r = (String) method.invoke(providerInstance, context);
            return null != r ? r : oaid;
        } catch (Exception e) {
            return oaid;
        }
    }

}
