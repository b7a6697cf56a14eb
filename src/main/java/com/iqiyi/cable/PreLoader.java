package com.iqiyi.cable;

/**
 * 进程预加载：preLoad 记下已加载的进程，reportPreLoaded 在被加载的进程中输出日志
 */
public interface PreLoader {
    void preLoad(String processName);

    void reportPreLoaded();
}
