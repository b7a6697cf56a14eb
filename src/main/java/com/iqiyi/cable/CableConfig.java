package com.iqiyi.cable;

/**
 * How Cable (the cross-process module calls) behaves. The app hands one in through ServiceLocator.init;
 * its version, logger and debug flag are the app's, the other settings have these defaults: callbacks
 * on the main thread, two-way calls, every process eligible (policy 0), Blob mode from 200 KB.
 */
public abstract class CableConfig {
    public static volatile boolean initialized;
    private static volatile CableConfig instance;
    private static volatile ImplProvider implProvider;
    private static volatile CallbackConverter callbackConverter;

    /** Where Cable writes its log. */
    public interface CableLogger {
        void debug(String tag, String msg);

        void error(String tag, String msg);

        void warn(String tag, String msg);
    }

    /** Finds the object that serves calls for a class name in this process (null: make one). */
    public interface ImplProvider {
        Object getImpl(String implClass);
    }

    /** Turns the app's callbacks into Cable's ResultCallback across processes, and back. */
    public interface CallbackConverter {
        ResultCallback toResultCallback(Object callback);

        Object toCallback(ResultCallback resultCallback);
    }

    public abstract int getVersion();

    public abstract CableLogger getLogger();

    public abstract boolean isDebugMode();

    public boolean isCallbackOnMainThread() {
        return true;
    }

    public boolean isOnewayInvoke() {
        return false;
    }

    /** 0: every process, 1: only mapped processes, 2: all but mapped processes, 3: none. */
    public int getProcessPolicy() {
        return 0;
    }

    public int getBlobThreshold() {
        return 200 * 1024;
    }

    /** What a call that could not be made returns: 0 or false for primitives, null otherwise. */
    public Object getDefaultValue(Class<?> returnType) {
        if (returnType == null || !returnType.isPrimitive() || returnType == void.class) {
            return null;
        }
        if (returnType == boolean.class) return false;
        if (returnType == char.class) return '\0';
        if (returnType == byte.class) return (byte) 0;
        if (returnType == short.class) return (short) 0;
        if (returnType == int.class) return 0;
        if (returnType == long.class) return 0L;
        if (returnType == float.class) return 0f;
        return 0d;
    }

    static void install(CableConfig config) {
        instance = config;
        initialized = true;
    }

    public static CableConfig getInstance() {
        return instance;
    }

    public static void setImplProvider(ImplProvider provider) { implProvider = provider; }
    public static ImplProvider getImplProvider() { return implProvider; }
    public static void setCallbackConverter(CallbackConverter converter) { callbackConverter = converter; }
    public static CallbackConverter getCallbackConverter() { return callbackConverter; }
}
