/*
 * Exposes app features to page JavaScript through @JavascriptInterface methods, under the
 * namespace name returned by getNameSpace. JavaScript bridge calls arrive on a WebView background
 * thread, so almost every method logs its arguments and then posts its work to the main looper
 * through runOnUIThread. Page-specific UI work goes to the QXJsSpecialUi host and is tagged with
 * this bridge's viewId. App-wide actions go to the QXJsAction singleton. A QXApp2JsImpl instance
 * bound to the same WebView is used for replies such as live info. clear() releases that view, and
 * later posted tasks then find no sender.
 */
package com.iqiyi.ishow.web.js;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.iqiyi.ishow.web.core.QXWebCore;

import app.log10.Logger2;

/**
 * JavaScript实现业务逻辑，所有的js回调都在子线程里面
 */
public class QXJs2AppImpl {
    private Context context;
    /**
     * This handler is bound to the main looper, so every posted Runnable runs on the UI thread.
     */
    private Handler mHandler;
    /**
     * The host UI may be null. Each task checks it when it runs, not when it is posted.
     */
    private QXJsSpecialUi qxJsSpecialUi;
    /**
     * viewId identifies this web container to the host. Some calls skip their work or choose
     * another overload when it is null or empty.
     */
    private String viewId;
    private QXApp2JsImpl qxApp2JsImpl;

    public static String getNameSpace() {
        return "QXInterface";
    }

    public QXJs2AppImpl(Context context, QXJsSpecialUi qxJsSpecialUi, WebView webView, String viewId) {
        this.mHandler = new Handler(Looper.getMainLooper());
        this.context = context;
        this.qxJsSpecialUi = qxJsSpecialUi;
        // This sender is always created fresh in the constructor, and it holds the WebView only
        // through a weak reference.
        if (qxApp2JsImpl == null) {
            qxApp2JsImpl = new QXApp2JsImpl();
        }
        qxApp2JsImpl.setWebView(webView);
        this.viewId = viewId;
    }

    @JavascriptInterface
    public String QXH52AppInitData() {
        Logger2.logOff("QX_WEB", "QXJS##QXH52AppInitData");

        String initData = QXWebCore.getJInitData();
        return initData;
    }

    @JavascriptInterface
    public void QXH52AppRegMsg(final String array) {
        Logger2.logOff("QX_WEB", " QXH52AppRegMsg, viewid:" + viewId + ",array:" + array
                + ",qxJsSpecialUi:" + qxJsSpecialUi);
        // The array string is passed through unparsed. true means register and false means
        // unregister in the host's regMsgType.
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (qxJsSpecialUi != null) {
                    qxJsSpecialUi.regMsgType(viewId, true, array);
                }
            }
        });
    }

    @JavascriptInterface
    public void QXH52AppUnRegMsg(final String array) {
        Logger2.logOff("QX_WEB", " QXH52AppUnRegMsg, viewid:" + viewId + ",array:" + array);
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (qxJsSpecialUi != null) {
                    qxJsSpecialUi.regMsgType(viewId, false, array);
                }
            }
        });
    }

    @JavascriptInterface
    public void QXJSHideRedPacket() {
    }

    @JavascriptInterface
    public void QXJSBodySizeChange(final int width, final int height) {
        Logger2.logOff("QX_WEB", " QXJS##bodySizeChange, width:" + width + ",height:" + height
                + ",viewId:" + viewId);
        // Size changes are dropped without a viewId, because the host resizes a container
        // identified by that id.
        if (viewId == null) {
            return;
        }
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (qxJsSpecialUi != null) {
                    qxJsSpecialUi.DoQXBodySizeChange(viewId, width, height);
                }
            }
        });
    }

    @JavascriptInterface
    public void QXJSCharge() {
        Logger2.logOff("QX_WEB", "QXJS##charge");
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                QXJsAction.getInstance().DoQXCharge(context);
            }
        });
    }

    @JavascriptInterface
    public void QXJSGoChatRoom(final String roomId, final String anchorId) {
        Logger2.logOff("QX_WEB",
                " QXJS##goChatRoom, roomId:" + roomId + ",anchorId:" + anchorId);
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                QXJsAction.getInstance().DoQXGoChatRoom(context, roomId, anchorId);
            }
        });
    }

    @JavascriptInterface
    public void QXJSGoHomePage() {
        Logger2.logOff("QX_WEB", " QXJS##goHomePage");
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                QXJsAction.getInstance().DoQXGoHomePage(context);
            }
        });
    }

    /**
     * 隐藏全屏浮层关闭按钮
     */
    @JavascriptInterface
    public void QXJSHideCoverWebCloseBtn() {
        Logger2.logOff("QX_WEB", "QXJS##hideCoverWebCloseBtn");
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (qxJsSpecialUi != null) {
                    qxJsSpecialUi.DoQXHideCoverWebCloseBtn();
                }
            }
        });
    }

    @JavascriptInterface
    public void QXJSHideThisWeb() {
        Logger2.logOff("QX_WEB", " QXJS##hideThisWeb");
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (qxJsSpecialUi != null) {
                    // An empty or null viewId falls back to the overload without an id.
                    if (TextUtils.isEmpty(viewId)) {
                        qxJsSpecialUi.DoQXHideThisWeb();
                    } else {
                        qxJsSpecialUi.DoQXHideThisWeb(viewId);
                    }
                }
            }
        });
    }

    @JavascriptInterface
    public void QXJSLiveInfo() {
        Logger2.logOff("QX_WEB", "QXJS##liveInfo");
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // The field is read when the task runs, so if clear() ran after the post, no live
                // info is sent. The reply reaches the page asynchronously through
                // QXJSLiveInfoCallBack.
                if (qxApp2JsImpl != null) {
                    qxApp2JsImpl.jsApp2H5_sendLiveInfo();
                }
            }
        });
    }

    @JavascriptInterface
    public void QXJSLogin() {
        Logger2.logOff("QX_WEB", "QXJS##login");
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                QXJsAction.getInstance().DoQXLogin(context);
            }
        });
    }

    @JavascriptInterface
    public void QXJSOpenInternalUrl(final int type, final String url) {
        Logger2.logOff("QX_WEB", " QXJS##openInternalUrl, type:" + type + ",url:" + url);
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                QXJsAction.getInstance().DoQXOpenInternalUrl(context, type, url);
            }
        });
    }

    @JavascriptInterface
    public void QXJSOpenNewWeb(String url) {
        // The argument is copied into a final local so that the anonymous Runnable can capture it.
        final String redirectUrl = url;
        Logger2.logOff("QX_WEB", "QXJS##openNewWeb:" + redirectUrl);
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                QXJsAction.getInstance().DoQXOpenNewWeb(context, redirectUrl);
            }
        });
    }

    @JavascriptInterface
    public void QXJSOpenSystemBrowser(String url) {
        final String url4Final = url;
        Logger2.logOff("QX_WEB", " QXJS##openSystemBrowser:" + url4Final);
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                QXJsAction.getInstance().DoQXOpenSystemBrowser(context, url4Final);
            }
        });
    }

    @JavascriptInterface
    public void QXJSRightShareBtnInit(final String isShowShareBtn,
                                      final String shareInfoJson) {
        Logger2.logOff("QX_WEB", "QXJS##rightShareBtnInit, isShowShareBtn:" + isShowShareBtn
                + ",shareInfoJson:" + shareInfoJson);
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (qxJsSpecialUi != null) {
                    qxJsSpecialUi.DoQXRightShareBtnInit(isShowShareBtn, shareInfoJson);
                }
            }
        });
    }

    @JavascriptInterface
    public void QXJSShowFullCoverWeb(String url) {
        final String redirectUrl = url;
        Logger2.logOff("QX_WEB", " QXJS##showFullCoverWeb:" + redirectUrl);
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                QXJsAction.getInstance().DoQXShowFullCoverWeb(context, redirectUrl);
            }
        });
    }

    @JavascriptInterface
    public void QXJSShowPendantAnimation(String url) {
        final String simpleUrl = url;
        Logger2.logOff("QX_WEB", " QXJS##showPendantAnimation, url:" + simpleUrl);
        runOnUIThread(new Runnable() {
            @Override
            public void run() {

                QXJsAction.getInstance().showPendantAnim(simpleUrl);
            }
        });
    }

    @JavascriptInterface
    public void QXNative(String action) {
        final String actionStr = action;
        Logger2.logOff("QX_WEB", " QX##native, action:" + actionStr);
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // The WebView can be null here if clear() ran or the view was collected. In that
                // case DoQXNative skips its dialog path and only routes or broadcasts.
                QXJsAction.getInstance().DoQXNative(context, actionStr,
                        qxApp2JsImpl == null ? null : qxApp2JsImpl.getWebView());
            }
        });
    }

    /**
     * This always posts, even when called on the main thread, so tasks run later and in submission
     * order.
     */
    public void runOnUIThread(Runnable runnable) {
        mHandler.post(runnable);
    }

    /**
     * After this, posted tasks that use qxApp2JsImpl find null and skip replies to the page.
     */
    public void clear() {
        if (qxApp2JsImpl != null) {
            qxApp2JsImpl.setWebView(null);
        }
        qxApp2JsImpl = null;
    }
}
