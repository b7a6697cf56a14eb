/*
 * Extends WebViewCore with a JavaScript bridge that is registered at construction. It also has
 * helpers to run script text and to append a script tag by URL. Scroll changes are forwarded to a
 * ScrollChangedCallback after the base handling. A touch is treated as a tap when it lifts without
 * moving more than 5 pixels, and KeyDownListener may consume that tap. If the bridge cannot be
 * created, jsBridgeHandler stays null and setBridgerBundle does nothing.
 */
package com.iqiyi.webcontainer.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.iqiyi.webview.core.WebViewCore;

import app.log3.Logger2;
import jsbridge.JsBridgeHandler;
import jsbridge.WebPluginBase;

/**
 * 自带统一的Js对接Bridge接口
 */
public class QYWebviewCore extends WebViewCore {

    /**
     * Log print tag
     */
    public static String TAG = "QYWebviewCore";

    public interface ScrollChangedCallback{
        public void onScrollChanged2(int l, int t);
    }

    public interface KeyDownListener{
        public boolean onKeyDown();
    }

    public float startX, startY, rawX, rawY;
    public boolean moved;
    public ScrollChangedCallback scrollChangedCallback;
    public KeyDownListener keyDownListener;

    public  QYWebviewCorePanel webContainerPanel = null;
    public JsBridgeHandler jsBridgeHandler = null;

    //RunJavaScript
    public void callJs(String str){
        Logger2.debug(TAG, "callJS: "+str);
        try{
            // evaluateJavascript is tried first; if it throws, the script is run instead by
            // loading it as a javascript: URL.
            evaluateJavascript(str, null);
        }catch(Exception e){
            loadUrl("javascript:"+str);
        }
    }

    public void injectJsScriptUrl(String url) {
        Logger2.debug(TAG, "injectJsScriptUrl: "+url);
        // 转义后再拼入JS字符串字面量
        String safeUrl = url == null ? null : url.replace("\\", "\\\\").replace("\"", "\\\"")
                .replace("\n", "\\n").replace("\r", "\\r");
        callJs("var newscript = document.createElement(\"script\");"+
                "newscript.src=\""+safeUrl+"\";newscript." +
                "setAttribute(\"charset\", \"utf-8\");" +
                "document.body.appendChild(newscript);");
    }

    //注入AppJs接口
    public void setBridgerBundle(WebPluginBase webBridge) {
        if(this.jsBridgeHandler!=null)
            this.jsBridgeHandler.setBridgeBundle(webBridge);
    }

    public QYWebviewCore(Context context) {
        this(context,null);
    }

    public QYWebviewCore(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public QYWebviewCore(Context context, AttributeSet attrs, int defStyle){
        super(context,attrs,defStyle);
        //默认初始化过程中注入JS桥
        try{
            this.jsBridgeHandler = new JsBridgeHandler(context,this);
            // Page scripts reach the handler under this global name.
            this.addJavascriptInterface(jsBridgeHandler, "__$$$_native_call_");
        }catch(Exception ex){
            Logger2.error(TAG, ex.getMessage());
        }

    }

    public JsBridgeHandler getJsBridgeHandler() {
        return jsBridgeHandler;
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The callback runs after super, so the view's scroll state is already updated when it
        // sees l and t.
        if(this.scrollChangedCallback!=null)
            this.scrollChangedCallback.onScrollChanged2(l,t);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            startX = event.getX();
            startY = event.getY();
            Logger2.debug(TAG, "startX -->" + startX + ", startY -->" + startY);
            moved = false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Movement counts only when more than 5 pixels from the down point on either axis. The
            // raw screen coordinates are recorded only at that moment.
            if ((event.getX() - startX) > 5 || event.getX() - startX < -5
                    || event.getY() - startY > 5 || event.getY() - startY < -5) {
                rawX = event.getRawX();
                rawY = event.getRawY();
                moved = true;
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // A lift with no such movement is a tap; if the listener returns true, the event is
            // consumed and the WebView never sees the lift.
            if (!moved) {
                if(this.keyDownListener!=null){
                    if(this.keyDownListener.onKeyDown()){
                        return true;
                    }
                }
            }
        }
        return super.onTouchEvent(event);
    }


    /**
     * 支持扩展实现对于滚动事件的支持
     */
    public ScrollChangedCallback getOnScrollChangedCallback() {
        return scrollChangedCallback;
    }

    public void setOnScrollChangedCallback(ScrollChangedCallback onScrollChangedCallback) {
        this.scrollChangedCallback = onScrollChangedCallback;
    }



    public void setOnkeyDownListener(KeyDownListener listener){
        this.keyDownListener = listener;
    }

}
