/*
 * Creates the passport initializer on first use and runs it. createAndInit() builds PassportInit
 * by reflection when InitializerHolder is empty and stores it there. It then calls
 * ensureInitialized(), which runs init() under the class lock unless the initialized flag is
 * already true.
 */
package app.passport2;

import com.iqiyi.passportsdk.PassportInit;

import org.velreren.basecore.utils.ExceptionUtils;

public final class PassportInitLoader {
    public static volatile boolean initialized = false;

    public static synchronized void ensureInitialized() {
        if (!initialized) {
            InitializerHolder.instance.init();
        }
    }

    public static void createAndInit() {
        if (InitializerHolder.instance == null) {
            LazyInitializer initializer = null;
            try {
                // PassportInit must be a LazyInitializer with a usable no-arg constructor;
                // construction errors are logged and then end in the RuntimeException below.
                initializer = (LazyInitializer) PassportInit.class.newInstance();
            } catch (IllegalAccessException e) {
                ExceptionUtils.printStackTrace(e);
            } catch (InstantiationException e) {
                ExceptionUtils.printStackTrace(e);
            }
            if (initializer == null) {
                throw new RuntimeException("can't find com.iqiyi.passportsdk.PassportInit [Thread is] " + Thread.currentThread());
            } else {
                InitializerHolder.instance = initializer;
            }
        }
        ensureInitialized();
    }
}
