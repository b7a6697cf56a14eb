/*
 * Serves incoming remote calls in the process that owns the implementations. Each request names a
 * class, a method, arguments and parameter types. The instance comes from the configured provider
 * or from a reflective no-argument construction cached by class name, and the method is found by
 * its exact parameter types and invoked reflectively. Synchronous calls return the wrapped result
 * directly. Asynchronous calls swap the trailing callback id for a local ResultCallback that sends
 * the result back through the caller's callback Binder. Failures are logged and yield null, and
 * asynchronous callers are also sent a null callback.
 */
package com.iqiyi.cable;

import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import util.LogUtils;

/**
 * 分发远程方法调用请求
 */
public class CableBridge extends IPCable.Stub {

    /**
     * 类实例缓存
     */
    public static final Map<String, Object> instanceCache = new ConcurrentHashMap<String, Object>();


    public CableBridge() {

    }


    /**
     * 单例模式
     */
    public static class CableBridgeHolder {
        /**
         * Created when the holder class is initialised; getInstance hands out this field.
         */
        public static CableBridge instance = new CableBridge();

        /**
         * 获取单例
         */
        public static CableBridge get() {
            return instance;
        }
    }

    /**
     * 单例模式
     */
    public static CableBridge getInstance() {
        return CableBridgeHolder.get();
    }


    /**
     * 异步调用，不返回结果
     *
     * @param invocation 远程调用信息
     */
    @Override
    public void invokeOneway(IPCInvocation invocation) throws RemoteException {
        // One-way calls reuse the asynchronous path and drop its return value, so the caller gets
        // the result only through the callback Binder.
        invokeAsync(invocation);
    }


    /**
     * 异步调用，等待回调
     *
     * @param invocation 远程调用信息
     * @return 方法返回值
     */
    @Override
    public IPCInvokeResult invokeAsync(final IPCInvocation invocation) throws RemoteException {
        // Without a callback Binder there is no way to report back, so the request is only logged
        // and null is returned.
        if (invocation.getCallbackBinder() != null) {
            // 获取调用方binder对象
            final IPCCallback callback = IPCCallback.Stub.asInterface(invocation.getCallbackBinder());
            // An invalid request is answered with a null callback and a null result.
            if (!isValidInvocation(invocation)) {
                // 参数非法，直接回调
                callback.onCallback(null);
                return null;
            }

            // 调用方方法参数
            // 类名
            String implClass = invocation.getImplClass();
            // 方法名
            String methodName = invocation.getMethodName();
            // 用于调用方调试
            final String tag = implClass + "." + methodName;
            // 参数
            Object[] args = invocation.getArgs();
            // 参数类型
            Class<?>[] argTypes = invocation.getParameterTypes();
            // 回调信息id
            final int callbackId = (Integer) args[args.length - 1];

            // The callback id was read from the last argument slot above, before this block
            // overwrites that slot; it is sent back with the result so the caller can match it to
            // its pending callback.
            try {
                // 获取实现类
                Object impl = getOrCreateImpl(implClass);

                // getMethod finds only public methods, matched by the exact parameter types the
                // caller sent.
                Method method = impl.getClass().getMethod(methodName, argTypes);
                // 执行，获取异步处理回调
                args[args.length - 1] = new ResultCallback() {
                    @Override
                    public void onResult(Object o) {
                        try {
                            // 回调
                            callback.onCallback(new IPCCallbackResult(callbackId, o, tag));
                        } catch (Exception e) {
                            LogUtils.error("Bridge", "callback err %s", e);
                        }
                    }
                };

                // 转换回调参数
                if (argTypes[args.length - 1] != ResultCallback.class) {
                    wrapCallbackArg(args);
                }

                // The implementation's direct return value is sent back at once; the callback
                // result arrives separately through the callback Binder.
                Object result = method.invoke(impl, args);
                return IPCInvokeResult.create(result);
            } catch (Exception e) {
                LogUtils.error("Bridge", Log.getStackTraceString(e));
                // Any failure in lookup, construction or invocation is reported through a null
                // callback, and null is returned.
                callback.onCallback(null);
            }
        } else {
            LogUtils.error("Bridge", "isNotAsyncInvocation %s", invocation);
        }

        return null;
    }

    /**
     * 同步调用
     *
     * @param invocation 远程调用信息
     * @return 方法返回值
     */
    @Override
    public IPCInvokeResult invokeSync(IPCInvocation invocation) throws RemoteException {
        // Synchronous requests carry no callback, so an invalid request simply returns null.
        if (!isValidInvocation(invocation)) {
            // 参数非法
            return null;
        }

        // 方法名
        String methodName = invocation.getMethodName();
        // 类名
        String implClass = invocation.getImplClass();
        // 参数
        Object[] args = invocation.getArgs();
        // 参数类型
        Class<?>[] argTypes = invocation.getParameterTypes();

        try {
            // 获取实现类对象
            Object impl = getOrCreateImpl(implClass);
            //同步执行，获取执行结果
            Method method = impl.getClass().getMethod(methodName, argTypes);



            // Exceptions from lookup or from the invoked method are caught and logged, and the
            // caller then gets null instead of a result.
            Object object = method.invoke(impl, args);
            return IPCInvokeResult.create(object);
        } catch (Exception e) {
            LogUtils.error("Bridge", Log.getStackTraceString(e));
        }

        return null;
    }


    /**
     * 判断调用参数
     */
    public final boolean isValidInvocation(IPCInvocation invocation) {
        // Only the class name and a non-empty method name are checked here; arguments and
        // parameter types are not.
        if (invocation == null) {
            LogUtils.warn("Bridge", "invocation null");
            return false;
        }

        if (invocation.getImplClass() == null) {
            LogUtils.warn("Bridge", "mImplClass null");
            return false;
        }

        if (TextUtils.isEmpty(invocation.getMethodName())) {
            LogUtils.warn("Bridge", "mMethodName null");
            return false;
        }

        return true;
    }


    /**
     * 创建或者获取实现类
     */
    public final Object getOrCreateImpl(String implClass) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
        // 实现类提供回调
        CableConfig.ImplProvider implProvider = CableConfig.getImplProvider();
        // An instance from the provider takes precedence over the cache and is not stored in it.
        if (implProvider != null) {
            // 通过实现类提供回调获取实现类
            Object impl = implProvider.getImpl(implClass);
            if (impl != null) {
                return impl;
            }
        }

        // 从缓存中获取
        if (instanceCache.containsKey(implClass)) {
            // Instances built by reflection are reused by class name for later calls.
            return instanceCache.get(implClass);
        }

        // 通过反射构建实现类
        Object impl = Class.forName(implClass).newInstance();
        // 缓存实现类
        instanceCache.put(implClass, impl);

        return impl;
    }


    /**
     * 支持不同进程接口相同方法调用自定义必带类型参数提供转换类，转换为本地类型
     */
    public final void wrapCallbackArg(Object[] args) {
        // With no converter configured, the ResultCallback stays in the last slot unchanged.
        CableConfig.CallbackConverter callbackConverter = CableConfig.getCallbackConverter();
        if (callbackConverter != null) {
            ResultCallback callback = (ResultCallback)args[args.length - 1];
            args[args.length -1] = callbackConverter.toCallback(callback);
        }
    }
}
