package app.router;

import android.content.Context;

/**
 * 页面监听器
 */
public interface PageListener {
    /**
     * 页面打开
     * @param context Context
     * @param pageName 页面名称
     */
    void onOpened(Context context, String pageName);
    
    /**
     * 页面关闭
     * @param context Context
     * @param pageName 页面名称
     */
    void onClosed(Context context, String pageName);
    
    /**
     * 页面创建
     * @param context Context
     */
    void onCreated(Context context);
}
