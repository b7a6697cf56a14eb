package reflectoaid;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * Stand-in for a phone maker's OAID SDK that is reached through reflection: the id class is
 * looked up on the device, and where it is absent (any machine but that maker's phones) the
 * source is unsupported and gives no id.
 */
public final class ReflectOaidSource {

    private static final String ID_CLASS = "com.android.id.impl.IdProviderImpl";

    private ReflectOaidSource() {
    }

    public static boolean isSupported(Context context) {
        try {
            Class.forName(ID_CLASS);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public static String getOaid(Context context) {
        try {
            Class<?> cls = Class.forName(ID_CLASS);
            Method method = cls.getMethod("getOAID", Context.class);
            Object id = method.invoke(cls.newInstance(), context);
            return id == null ? null : id.toString();
        } catch (Throwable e) {
            return null;
        }
    }
}
