/*
 * Records which processes have been preloaded in a shared list and triggers per-process preload
 * modules located through ServiceLocator. preLoad records a process, then asks that process's
 * PreLoader to report. When a remote Binder dies, CableInvocationHandler calls removePreLoaded, so
 * a restarted process can be recorded again.
 */
package com.iqiyi.cable;

import java.util.ArrayList;
import java.util.List;

import util.LogUtils;
import util.ProcessUtils;

/**
 * 进程预加载实现
 */
public class CablePreLoader implements PreLoader {
    /**
     * 进程预加载记录
     */
    public static final List<String> preLoadedProcesses = new ArrayList<String>();


    /**
     * 进程是否已预加载
     */
    public static boolean isPreLoaded(String processName) {
        synchronized (preLoadedProcesses) {
            return preLoadedProcesses.contains(processName);
        }
    }


    /**
     * 删除进程预加载
     */
    public static void removePreLoaded(String processName) {
        synchronized (preLoadedProcesses) {
            preLoadedProcesses.remove(processName);
        }
    }


    /**
     * 进程预加载
     */
    @Override
    public void preLoad(String processName) {
        synchronized (preLoadedProcesses) {
            // The contains check keeps each process name in the list at most once.
            if (!preLoadedProcesses.contains(processName)) {
                preLoadedProcesses.add(processName);
            }
        }

        // 获取当进程预加载模块实例
        PreLoader preLoader = preLoaderFor(processName);
        // 输出预加载日志
        preLoader.reportPreLoaded();
    }

    public static PreLoader defaultPreLoader() {
        return ServiceLocator.getService(PreLoader.class, CablePreLoader.class, ServiceLocator.getContext().getPackageName());
    }

    public static PreLoader preLoaderFor(String processName) {
        // 获取进程预加载模块
        return ServiceLocator.getService(PreLoader.class, CablePreLoader.class, processName);
    }


    @Override
    public void reportPreLoaded() {
        // Logs the name of the process this code runs in, which may differ from the name passed to
        // preLoad.
        LogUtils.debug("CablePreLoad", ProcessUtils.getProcessName(ServiceLocator.getContext()) + " pre loaded");
    }
}
