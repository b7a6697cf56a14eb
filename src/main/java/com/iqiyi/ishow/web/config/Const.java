/*
 * Holds shared constants for the web layer: the JS bridge name, handler message codes, load
 * states, request codes and pendant origin codes. It also has three small helpers that build an
 * error message for a failed page load, test whether a URL points at the configured card address,
 * and test whether the caller is on the main thread.
 */
package com.iqiyi.ishow.web.config;

import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebResourceError;

import com.iqiyi.ishow.utils.StringUtils;

import app.net2.AppConfig;

public class Const {

    public static final String WEB_TAG = "QX_WEB";

    public static final String JS_INTERFACE_NAME = "QXInterface";
    public static final int QXJS_CALLBACK = 1;
    public static final int QX_INVOKEH5 = QXJS_CALLBACK + 1;

    public static final int LOAD_URI = 1;
    public static final int LOAD_DISCONNECTED = 2;
    public static final int LOAD_ERROR = 3;
    public static final String VIDEO_MIME_TYPE = "video/*";

    /**
     * Message type that every pendant presenter adds in init, so all of them accept messages of
     * this type.
     */
    public static String DEFAULT_MSG_TO_ALL_WEB = "-100";

    /**
     * Origin codes are matched against fromType in QXSingleWebPendantPresenter.eat, where the H5
     * code is accepted by default.
     */
    public static int PENDANT_CONTAINER_FROM_ROOM = 1;

    public static int PENDANT_CONTAINER_FROM_H5 = 2;

    public static int PENDANT_CONTAINER_FROM_EXTERUI = 3;

    public static final int REQUEST_CODE_CALL_GALLERY = 103;
    public static final int REQUEST_CODE_CALL_CAMERA = 104;
    public static final int REQUEST_CODE_CALL_VIDEO = 105;
    public static final int REQUEST_BIND_PHONE = 108;

    /**
     * 获取Web 中所在的错误
     */
    public static String getWebErrDes(WebResourceError error){
        // A null error yields just the retry prompt. On API 23 and up the code and description are
        // appended; for example, code -2 with description "timeout" gives the prompt followed by a
        // new line and "(-2:timeout)".
        if(error!=null){
            String errDes = "加载失败，点击重试";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                errDes += "\n(" + error.getErrorCode();
                if(error.getDescription()!=null){
                    errDes += ":";
                    errDes +=  error.getDescription();
                }
                errDes += ")";
            }
            return errDes;
        }else{
            return "加载失败，点击重试";
        }
    }

    /**
     * 判断是否符合此时是否为加载卡片链接
     */
    public static boolean isCardUrl(String url){
        boolean isCard = false;
        if(!StringUtils.isBlank(url) && AppConfig.getInstance().currentConfig()!= null && !TextUtils.isEmpty(AppConfig.getInstance().currentConfig().cardUrl)){
            String string[] = url.split(":");
            String currentHeader = AppConfig.getInstance().currentConfig().cardUrl;
            String configCurrentHeaderArray[] = currentHeader.split(":");
            if(string!=null && string.length > 1){
                if(string[1].equals(configCurrentHeaderArray[1])){
                    isCard = true;
                }
            }
        }
        return isCard;
    }

    /**
     * 当前线程是否是主线程
     */
    public static boolean isMainThread(){
        // Works by comparing thread ids, so it can be called from any thread.
        return Looper.getMainLooper().getThread().getId() == Thread.currentThread().getId();
    }
}
