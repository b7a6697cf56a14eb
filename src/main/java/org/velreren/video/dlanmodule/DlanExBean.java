/*
 * Carries one request's data between modules as a poolable ModuleBean: an int action code, plus a
 * weakly held Context and anchor views, a Bundle, a generic object with its hash, a Marker
 * callback and origin flags. Callers get a bean from obtain, fill it through the setters and give
 * it back through release. release resets every field before pooling, so a reused bean starts
 * empty. Both obtain and the constructor pass the action through checkHasModule and OR in the
 * default module bits when none are present.
 */
package org.velreren.video.dlanmodule;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.velreren.video.module.icommunication.ModuleBean;

import app.filesize.contract.Marker;

import pools.ObjectPool;

public class DlanExBean extends ModuleBean {
    public static final int POOL_SIZE = 5;
    /**
     * Static, so every obtain and release in the process shares this one pool, sized by POOL_SIZE.
     */
    public static final ObjectPool<DlanExBean> beanPool = new ObjectPool<DlanExBean>(POOL_SIZE);
    /**
     * 用于防止leak
     */
    public WeakReference<Context> contextRef;
    /**
     * Created lazily by addAnchorView. Values are weak, so a lookup can return null once its view
     * has been collected.
     */
    public Map<String, WeakReference<View>> anchorViews;

    /**
     * 用于存入Bundle
     */
    public Bundle bundle;
    /**
     * 对象的hashcode
     */
    public int dataHashCode;
    /**
     * 用于存入通用对象
     */
    public Object dataObject;

    public Marker playDlabCallback;

    /**
     * 默认false 表示消息来自本地；true表示消息来自第三方
     */
    public boolean fromThirdParty = false;

    /**
     * 数据包类型来自哪里
     */
    public String messageFromWhere = "";

    /**
     * Example: 5 & ~0x3fffff is 0, so the action becomes 5 | 0x4800000 = 0x4800005; passing
     * 0x4800005 keeps it unchanged.
     */
    public DlanExBean(int mAction) {
        if (!checkHasModule(mAction)) {
            // 未包含模块参数时默认加上
            mAction = mAction | 0x4800000;
            this.mAction = mAction;
        } else {
            this.mAction = mAction;
        }
    }

    public static DlanExBean obtain(int mAction) {
        if (!checkHasModule(mAction)) {
            // 未包含模块参数时默认加上
            mAction = mAction | 0x4800000;
        }
        // A null result means the pool had no bean to hand out, and a fresh one is built instead.
        DlanExBean callBean = beanPool.acquire();
        if (callBean != null) {
            // Only the action is set here; the other fields start empty because release reset the
            // bean before pooling it.
            callBean.mAction = mAction;
        } else {
            callBean = new DlanExBean(mAction);
        }
        return callBean;
    }

    public static void release(DlanExBean bean) {
        if (bean != null) {
            try {
                // Cleared before pooling so a reused bean drops its context, views, bundle and
                // callback. dataHashCode goes back to zero.
                bean.reset();
                beanPool.release(bean);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The map is created even when the entry is rejected; a repeated hash replaces the earlier
     * view.
     */
    public void addAnchorView(String hash, View view) {
        if (anchorViews == null) {
            anchorViews = new HashMap<>();
        }
        if (!TextUtils.isEmpty(hash) && view != null) {
            WeakReference<View> viewRef = new WeakReference<>(view);
            anchorViews.put(hash, viewRef);
        }
    }

    public View getAnChorView(String hash) {
        if (TextUtils.isEmpty(hash) || anchorViews == null) {
            return null;
        }
        WeakReference<View> ref = anchorViews.get(hash);
        return ref == null ? null : ref.get();
    }

    public Context getContext() {
        return contextRef == null ? null : contextRef.get();
    }

    /**
     * A null context is ignored and the previous reference kept; only reset clears it.
     */
    public void setContext(Context context) {
        if (context != null) {
            contextRef = new WeakReference<>(context);
        }
    }

    public void reset() {
        contextRef = null;
        anchorViews = null;
        bundle = null;
        playDlabCallback = null;
        dataObject = null;
        dataHashCode = 0;
        fromThirdParty = false;
        messageFromWhere = "";
    }

    /**
     * 检测当前action中是否包含模块参数
     *
     * @return: true表示包含
     */
    public static boolean checkHasModule(int mAction) {
        // Clears the low 22 bits, so any bit above them counts as a module being present.
        int module = mAction & ~0x3fffff;
        return module > 0;
    }


    public Bundle getBundle() {
        return bundle;
    }

    public String getMessageFromWhere() {
        return messageFromWhere;
    }

    public Object getmDataObject() {
        return dataObject;
    }

    public int getmHashCode() {
        return dataHashCode;
    }

    public Marker getmPlayDlabCallback() {
        return playDlabCallback;
    }

    public boolean isFromThirdParty() {
        return fromThirdParty;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public void setDataObject(Object dataObject) {
        this.dataObject = dataObject;
    }

    public void setmHashCode(int mHashCode) {
        this.dataHashCode = mHashCode;
    }

    public void setmPlayDlabCallback(Marker mPlayDlabCallback) {
        this.playDlabCallback = mPlayDlabCallback;
    }

    public void setFromThirdParty(boolean fromThirdParty) {
        this.fromThirdParty = fromThirdParty;
    }

    public void setMessageFromWhere(String messageFromWhere) {
        this.messageFromWhere = messageFromWhere;
    }
}
