/*
 * Acts as the client side of a dynamic proxy, sending each interface call to a named process for a
 * named implementation class. invoke checks whether the last argument is, or converts to, a
 * ResultCallback and picks the asynchronous or synchronous path. Both paths take the target Binder
 * from a per-process cache, or else query that process's ContentProvider and read the Binder from
 * the returned cursor, linking a death recipient that clears the cache. Asynchronous calls park
 * the callback under its hash code in a shared table until deliverResult, called from
 * CallbackReceiver or from failure paths here, takes it out. Failures resolve to configured
 * default values.
 */
package com.iqiyi.cable;

import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.SparseArray;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import util.LogUtils;
import util.ProcessUtils;
import util.ThreadUtils;

/**
 * 远程调用处理器， 在进程中执行远程调用逻辑
 */
public class CableInvocationHandler implements InvocationHandler {
    /**
     * 进程名
     */
    public final String processName;
    /**
     * 实现类名
     */
    public final String implClass;

    /**
     * Binder池，缓存进程Binder对象
     */
    public static final Map<String, IBinder> binderCache = new HashMap<String, IBinder>();
    /**
     * 异步调用，等待结果方法回调
     */
    public static final SparseArray<List<ResultCallback>> pendingCallbacks = new SparseArray<List<ResultCallback>>();

    public CableInvocationHandler(String _processName, String _implClass) {
        processName = _processName;
        implClass = _implClass;
    }


    /**
     * Several callbacks can share one id, for example when the same callback object is passed
     * twice; they are kept in arrival order in a list under that id.
     */
    public static void addPendingCallback(int callbackId, ResultCallback callback) {
        synchronized (pendingCallbacks) {
            List<ResultCallback> callbacks = pendingCallbacks.get(callbackId);
            if (callbacks == null) {
                callbacks = new ArrayList<ResultCallback>();
                pendingCallbacks.put(callbackId, callbacks);
            }

            callbacks.add(callback);
        }
    }


    /**
     * Takes the oldest callback for the id. A null result is replaced by the configured default
     * for the callback's resolved result type before onResult runs.
     */
    public static void deliverResult(final int callbackId, Object result, String tag) {
        final ResultCallback callback = takeCallback(callbackId);
        if (callback != null) {
            // 异步接口ResultCallback<T>，根据泛型信息获取返回值
            if (result == null) {
                result = defaultValue(resolveResultType(callback));
            }
            // A final copy is needed for the anonymous Runnable below.
            final Object value = result;
            // 按配置在主线程回调结果
            if (CableConfig.getInstance().isCallbackOnMainThread()) {
                if (ThreadUtils.isMainThread()) {
                    callback.onResult(result);
                } else {
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override public void run() {
                            callback.onResult(value);
                        }
                    });
                }
            } else {
                callback.onResult(result);
            }
        } else {
            // A result whose id has no pending callback, for example one already taken, is only
            // logged.
            LogUtils.error("Handler", "mCallback null %s", tag);
        }
    }


    /**
     * 根据泛型信息获取异步接口返回值类型
     */
    public static Class<?> resolveResultType(ResultCallback callback) {
        // Object is the fallback when the callback's class has no parameterized first interface or
        // no type argument.
        Class resultType = Object.class;

        Type[] genericInterfaces = callback.getClass().getGenericInterfaces();
        if (genericInterfaces != null && genericInterfaces.length > 0 &&
            genericInterfaces[0] instanceof ParameterizedType) {
            ParameterizedType superType = (ParameterizedType)genericInterfaces[0];

            Type[] superTypeArguments = superType.getActualTypeArguments();
            if (superTypeArguments != null && superTypeArguments.length > 0) {
                // Reads the first type argument of the first generic interface; for an interface
                // Foo<List<String>> the raw type List is returned, and a plain class argument is
                // returned as is.
                if (superTypeArguments[0] instanceof ParameterizedType) {
                    resultType = (Class)((ParameterizedType)superTypeArguments[0]).getRawType();
                } else {
                    resultType = (Class)superTypeArguments[0];
                }
            }
        }
        return resultType;
    }


    /**
     * 取出并移除一个回调
     */
    public static ResultCallback takeCallback(int callbackId) {
        // Runs under the same lock as addPendingCallback, so each registered callback is handed
        // out once; an id whose list becomes empty is removed from the table.
        synchronized (pendingCallbacks) {
            ResultCallback callback = null;
            List<ResultCallback> callbacks = pendingCallbacks.get(callbackId);
            if (callbacks != null && !callbacks.isEmpty()) {
                callback = callbacks.remove(0);
                if (callbacks.isEmpty()) {
                    pendingCallbacks.remove(callbackId);
                }
            }

            return callback;
        }
    }


    /**
     * 异步调用
     *
     * @return 单向调用返回null，否则返回远程结果或默认值
     */
    public final Object invokeAsync(final Method method /*调用的方法*/, Object[] args /*调用方法参数*/) {
        // 调用的方法
        final String methodName = method.getName();
        // 用于调试
        final String tag = implClass + "." + methodName;
        LogUtils.debug("Handler", "invokeAsync " + tag);

        // 处理异步方法最后一个回调方法
        final ResultCallback callback = (ResultCallback)args[args.length - 1];
        // The hash code becomes the id that the remote side echoes back with the result. The
        // callback is registered before any Binder work so that the failure exits below can
        // complete it through deliverResult with a default.
        int callbackId = callback.hashCode();
        addPendingCallback(callbackId, callback);

        // 获取Binder对象
        IPCable iPCable = null;
        // A cached live Binder is used directly; otherwise the provider is queried only if the
        // process policy allows it or the process is already running, noting that a provider query
        // can launch the target process.
        IBinder binder = getCachedBinder();
        if (binder == null) {
            // 根据映射关系启用的进程才支持进程间通讯
            if (isProcessEligible(processName)
                // 或进程已存活
                || ProcessUtils.isProcessAlive(ServiceLocator.getContext(), processName)) {
                binder = fetchBinderFromProvider();
            } else {
                LogUtils.debug("Handler", "invokeAsync process not alive, %s", processName);
                // The pending callback is completed with a default result, and the method returns
                // the default for its own return type.
                deliverResult(callbackId, null, tag);
                return defaultValue(method.getReturnType());
            }
        }

        if (binder != null) {
            iPCable = IPCable.Stub.asInterface(binder);
        } else {
            LogUtils.debug("Handler", "invokeAsync binder null, %s", processName);
            deliverResult(callbackId, null, tag);
            return defaultValue(method.getReturnType());
        }

        // 用于在远程进程回调方法
        args[args.length - 1] = callbackId;

        // 封装远程调用信息
        IPCInvocation invocation = IPCInvocation.obtainAsync(
                implClass, methodName, args, method.getParameterTypes(),
                CallbackReceiver.getInstance()
        );

        // By now the last argument holds the integer callback id instead of the callback object,
        // and the remote bridge reads the id from that slot. In one-way mode the call returns null
        // at once and the result arrives only through CallbackReceiver; otherwise the remote
        // invokeAsync returns the method's immediate return value while the callback still
        // completes later.
        boolean asyncInvoke = CableConfig.getInstance().isOnewayInvoke();
        try {
            if (asyncInvoke) {
                // 异步调用
                iPCable.invokeOneway(invocation);
                // 异步调用，无返回值，异步返回时通过CallbackReceiver回调
                return null;
            }

            // 远程方法调用
            IPCInvokeResult invocationResult = iPCable.invokeAsync(invocation);
            if (invocationResult == null) {
                LogUtils.warn("Handler", "Async invocationResult null, %s", tag);
                return defaultValue(method.getReturnType());
            }
            return invocationResult.getResult();
        } catch (Exception e) {
            // A failed transaction completes the pending callback with a default, so the caller is
            // not left waiting.
            LogUtils.error("Handler", "invokeAsync err %s\n%s", e, invocation);
            deliverResult(callbackId, null, tag);
        } finally {
            // The invocation is recycled on every exit, including the returns inside try.
            invocation.recycle();
        }

        // Reached only after an exception: one-way mode still returns null, the other mode the
        // method's default.
        return !asyncInvoke ? defaultValue(method.getReturnType()) : null;
    }


    /**
     * 远程调用处理方法，同步与异步
     */
    @Override
    public Object invoke(Object proxy /*代理对象*/, Method method /*调用的方法*/, Object[] args /*调用方法参数*/) throws Throwable {
        // hasCallbackArg may first replace the last argument with a converted ResultCallback, so
        // the asynchronous path sees the converted object.
        if (hasCallbackArg(args)) {// 异步调用
            return invokeAsync(method, args);
        } else {// 同步调用
            return invokeSync(method, args);
        }
    }


    /**
     * 同步调用
     */
    public final Object invokeSync(Method method /*调用的方法*/, Object[] args /*调用方法参数*/) {
        // 获取binder对象
        IPCable iPCable = null;
        // Same Binder lookup as invokeAsync, but failures only return the method's default because
        // there is no callback to complete.
        IBinder binder = getCachedBinder();
        if (binder == null) {
            if (isProcessEligible(processName)// 根据映射关系启用的进程才支持进程间通讯
                || ProcessUtils.isProcessAlive(ServiceLocator.getContext(), processName)) {// 或进程已存活
                binder = fetchBinderFromProvider();
            } else {
                LogUtils.debug("Handler", "invokeSync process not alive, %s", processName);
                return defaultValue(method.getReturnType());
            }
        }

        if (binder != null) {
            iPCable = IPCable.Stub.asInterface(binder);
        } else {
            LogUtils.debug("Handler", "invokeSync binder null, %s", processName);
            return defaultValue(method.getReturnType());
        }

        // 调用的方法
        String methodName = method.getName();
        // 用于调试
        String tag = implClass + "." + methodName;
        LogUtils.debug("Handler", "invokeSync " + tag);

        // 封装远程调用信息
        IPCInvocation invocation = IPCInvocation.obtain(
                implClass, methodName, args, method.getParameterTypes()
        );

        try {
            // 远程方法调用
            IPCInvokeResult invocationResult = iPCable.invokeSync(invocation);
            if (invocationResult == null) {
                LogUtils.warn("Handler", "invocationResult null, %s", tag);
                return defaultValue(method.getReturnType());
            }
            return invocationResult.getResult();
        } catch (Exception e) {
            LogUtils.error("Handler", "invokeSync err %s\n%s", e, invocation);
            return defaultValue(method.getReturnType());
        } finally {
            invocation.recycle();
        }
    }


    /**
     * 判断是否有回调方法参数
     */
    public final boolean hasCallbackArg(Object[] args) {
        // Calls to methods with no arguments, where args is null or empty, always take the
        // synchronous path.
        if (args != null && args.length > 0) {
            // Converting first lets a foreign callback type handled by the configured converter
            // count as asynchronous.
            unwrapCallbackArg(args);
            return args[args.length -1] instanceof ResultCallback;
        }

        return false;
    }

    /**
     * 支持不同进程接口相同方法调用自定义类型参数提供转换类，转换为本地类型
     */
    public final void unwrapCallbackArg(Object[] args) {
        CableConfig.CallbackConverter callbackConverter = CableConfig.getCallbackConverter();
        if (callbackConverter != null) {
            // A null from the converter leaves the argument untouched, so it is treated as an
            // ordinary value.
            ResultCallback callback = callbackConverter.toResultCallback(args[args.length - 1]);
            if (callback != null) {
                args[args.length - 1] = callback;
            }
        }
    }


    /**
     * 从Provider中获取Binder对象
     */
    public final IBinder fetchBinderFromProvider() {
        LogUtils.debug("Handler", "getBinderFromProvider");
        Cursor cursor = null;
        IBinder binder = null;
        try {
            // 通过Content得到Binder
            final Uri uri = CableProvider.getUri(processName);
            // Queries the target process's provider; the returned cursor carries the Binder in its
            // extras, as written by BridgeCursor.
            cursor = ServiceLocator.getContext().getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                binder = BridgeCursor.extractBinder(cursor);
            } else {
                LogUtils.warn("Handler", "bfp null," + uri);
            }
        } catch (Exception e) {
            LogUtils.error("Handler", "call CableProvider %s", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Only a non-null Binder is cached; a failed fetch returns null, and the next call queries
        // the provider again.
        if (binder != null) {
            // 缓存Binder
            cacheBinder(binder);
        }
        return binder;
    }

    /**
     * 缓存Binder对象
     */
    public final void cacheBinder(IBinder binder) {
        synchronized (binderCache) {
            // The first live Binder stored for a process is kept; a later one is ignored and gets
            // no death link.
            if (!binderCache.containsKey(processName)) {
                if (isBinderAlive(binder)) {
                    binderCache.put(processName, binder);

                    try {
                        // When the remote process dies, the death recipient removes this cache
                        // entry and the preload record, so the next call fetches a fresh Binder.
                        binder.linkToDeath(new BinderDeathRecipient(processName, binder), 0);
                    } catch (RemoteException e) {
                        LogUtils.error("Handler", "linkToDeath err %s", e);
                    }
                }
            }
        }
    }


    /**
     * Binder池中取出Binder对象
     */
    public final IBinder getCachedBinder() {
        synchronized (binderCache) {
            if (binderCache.containsKey(processName)) {
                final IBinder binder = binderCache.get(processName);
                // A dead Binder is evicted on lookup, so the caller falls back to a provider
                // query.
                if (isBinderAlive(binder)) {
                    LogUtils.debug("Handler", "getBinderFromCache");
                    return binder;
                } else {
                    binderCache.remove(processName);
                }
            }
        }

        return null;
    }


    public static Map<String, IBinder> getBinderCache() {
        return binderCache;
    }


    public static Object defaultValue(Class<?> returnType) {
        return CableConfig.getInstance().getDefaultValue(returnType);
    }


    public final boolean isBinderAlive(IBinder binder) {
        return binder != null && binder.isBinderAlive();
    }


    /**
     * 进程是否支持进程间通讯
     */
    public final boolean isProcessEligible(String process) {
        // Policy 1 allows only mapped processes, 2 only unmapped ones and 3 none, while any other
        // value allows all; a false result here still lets callers reach a process that is already
        // alive.
        int policy = CableConfig.getInstance().getProcessPolicy();
        switch (policy) {
            case 1:
                // 仅映射的进程
                return ProcessUtils.isMappedProcess(ServiceLocator.getContext(), process);
            case 2:
                // 排除映射的进程
                return !ProcessUtils.isMappedProcess(ServiceLocator.getContext(), process);
            case 3:
                return false;
        }

        return true;
    }


    /**
     * 进程死亡提醒
     */
    public static class BinderDeathRecipient implements IBinder.DeathRecipient {
        public String processName;
        public IBinder binder;

        public BinderDeathRecipient(String processName, IBinder binder) {
            this.processName = processName;
            this.binder = binder;
        }

        /**
         * Drops the preload record and the cached Binder for the dead process, then unlinks
         * itself.
         */
        @Override public void binderDied() {
            LogUtils.debug("Handler", "binderDied %s", processName);
            // 删除进程预加载
            CablePreLoader.removePreLoaded(processName);
            // 删除Binder对象
            synchronized (getBinderCache()) {
                // Locks the same map that cacheBinder and getCachedBinder lock on.
                getBinderCache().remove(processName);
            }
            // 取消死亡监听
            binder.unlinkToDeath(this, 0);
        }
    }
}
