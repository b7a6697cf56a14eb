/*
 * Builds and manages a layer of floating pendants over an Activity and routes app messages to the
 * web pendants among them. Each plugin entry becomes either a native view or a QXWebView wrapped
 * in a SingleViewLayout, placed by margins taken from its portrait or landscape position. Two maps
 * hold the shared state: viewSets maps a viewId to its wrapper and blocks duplicate creation, and
 * msgToViews maps a message type to the web views that receive it. Both maps are emptied together
 * in clearAllView. Room info has to be set before createWebView or increaseWebView for native
 * entries to be built natively, and creation runs only on the main thread.
 */
package com.iqiyi.ishow.web;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.redpack.RedpackPendant;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.ishow.web.config.Const;
import com.iqiyi.ishow.web.core.QXMutipleWebPendantPresenter;
import com.iqiyi.ishow.web.core.QXWebCore;
import com.iqiyi.ishow.web.js.QXApp2JsImpl;
import com.iqiyi.ishow.web.js.QXJsSpecialUiImpl;
import com.iqiyi.ishow.web.model.JMessage;
import com.iqiyi.ishow.web.model.PendantRoomInfo;
import com.iqiyi.ishow.web.model.QXPluginEntity;
import com.iqiyi.ishow.web.pendant.nativeview.NormalView;
import com.iqiyi.ishow.web.pendant.nativeview.TreasureInView;
import com.iqiyi.ishow.web.pendant.utils.QXWebUtil;
import com.iqiyi.ishow.web.view.IWebViewAction;
import com.iqiyi.ishow.web.view.QXWebView;
import com.iqiyi.ishow.web.view.SingleViewLayout;

import app.account2.ServiceConfig;
import analytics.PingbackReporter;
import app.log10.DrawableUtils;
import app.log10.Logger2;
import app.config6.RuntimeUtils;
import app.widget.DensityUtils;
import app.pk.PkPendantView;
import app.session2.LuckyBagWidget;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * CS端秀场web体系中，悬浮窗架构
 * 悬浮窗走UI线程。
 */
public class QXPendantView implements IWebViewAction {

    /**
     * Stays null when the constructor receives a null activity, so every public entry point that
     * checks it then returns without doing anything.
     */
    private WeakReference<FragmentActivity> mUIActivity;

    private QXMutipleWebPendantPresenter qxMutipleWebPendantPresenter;

    private RelativeLayout pendantViewContainer;
    /**
     * The map is concurrent, but the lists it holds are plain ArrayLists, so each
     * read-modify-write of a list is done inside synchronized (msgToViews).
     */
    private Map<String, List<View>> msgToViews = new ConcurrentHashMap<>();

    /**
     * Only web pendants are recorded here. Native pendants never enter this map, so they can be
     * reached only through the container itself, for example by removeAllViews.
     */
    private Map<String, WeakReference<SingleViewLayout<View>>> viewSets = new ConcurrentHashMap<>();
    /**
     * Handed to every QXWebView created later, through setLifecycle.
     */
    private WeakReference<Lifecycle> lefecycleWR;
    /**
     * Holds the list from the last createWebView call. Entries added by increaseWebView are not
     * stored here.
     */
    private List<QXPluginEntity> qxPluginEntityList;
    public OnItemClickListener onItemClickListener;

    /**
     * Must be non-null for createQxNativeView to take an entry. Without it, a native entry falls
     * through to the web path and is built only if it has a URL.
     */
    private PendantRoomInfo pendantRoomInfo;

    private boolean isFromAnchor;
    private OnWebPendantListener webPendantListener;

    /**
     * All setup is in initQXWebPendantContainer. With a null activity, no presenter or container
     * is created.
     */
    public QXPendantView(FragmentActivity activity, Lifecycle lifecycle, RelativeLayout parentLayout, boolean isFromAnchor, int presenterType) {
        this.isFromAnchor = isFromAnchor;
        this.lefecycleWR = new WeakReference<>(lifecycle);
        initQXWebPendantContainer(activity, parentLayout, presenterType);
    }

    /**
     * Views that already have a parent are skipped, because ViewGroup.addView throws
     * IllegalStateException for a child that is still attached elsewhere.
     */
    private void addViewWebItemView(View view, ViewGroup.LayoutParams lp) {
        Logger2.logOff("QX_WEB", "addViewWebItemView:" + view);
        if (pendantViewContainer == null) return;
        if (view.getParent() == null) {
            pendantViewContainer.addView(view, lp);
            DrawableUtils.setVisibilityCompat(view, true);
        }
    }

    private void removeViewWebItemView(View view) {
        Logger2.logOff("QX_WEB", "removeViewWebItemView:" + view);
        if (pendantViewContainer != null) {
            pendantViewContainer.removeView(view);
        }
    }

    /**
     * Creation order: main-thread check, null check, duplicate-id check, then the native path.
     * Only if that declines is a web pendant built from the URL, its wrapper registered, and its
     * message types recorded.
     */
    private void createQXWebView(final Context context, QXPluginEntity pluginEntity) {
        if (!Const.isMainThread()) {
            return;
        }
        if (pluginEntity == null) {
            return;
        }
        // An id already in viewSets is not created again, which lets increaseWebView and repeated
        // calls avoid duplicates.
        if (viewSets.containsKey(pluginEntity.getViewId())) {
            return;
        }
        // A native view takes the entry completely. Nothing is put in viewSets or msgToViews for
        // it.
        if (createQxNativeView(context, pluginEntity)) return;
        if (pluginEntity.getUrl() == null) return;

        Logger2.logOff("Pendant", "createQXWebView:" + pluginEntity.getViewId());
        ViewGroup.LayoutParams layoutParams = null;
        // The orientation here comes from the Configuration, whereas onOrientationChange compares
        // screen width and height instead.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutParams = generateDefaultParam(mUIActivity.get(), pluginEntity);
        } else {
            layoutParams = generateLandscapeParam(mUIActivity.get(), pluginEntity);
        }
        // A null result means the entity has no position for the current orientation. Such a
        // pendant is not built at all, so a later rotation cannot bring it back.
        if (layoutParams == null) {
            return;
        }
        QXWebView qxWebView = new QXWebView(context);
        qxWebView.setLifecycle(this.lefecycleWR.get());
        SingleViewLayout<View> view = new SingleViewLayout<View>(qxWebView.getContext(), pluginEntity);
        // Bridges two JS callbacks back into this class. A body size change resizes the wrapper,
        // and a hide request makes the wrapper invisible.
        QXJsSpecialUiImpl qxJsSpecialUi = new QXJsSpecialUiImpl(qxMutipleWebPendantPresenter) {
            @Override
            public void DoQXBodySizeChange(String viewId, int width, int height) {
                super.DoQXBodySizeChange(viewId, width, height);
                QXPendantView.this.resizeWebItemView(viewId, width, height);
            }

            @Override
            public void DoQXHideThisWeb(String viewId) {
                super.DoQXHideThisWeb(viewId);
                QXPendantView.this.showWebPendant(viewId, false);
            }
        };
        qxWebView.initWebViewSetting(context,
                qxJsSpecialUi,
                new QXWebView.Builder()
                        .setBackgroundColorEnable(true)
                        .setOpenHardWareAcc(ServiceConfig.getInstance().getConSource().isHardwareAccEnabled())
                        .setEnableClickPass(pluginEntity.isEnablepass())
                        .setNeedClearBefore(false)
                        .setViewId(pluginEntity.getViewId())
                        .setHorizontalScrollBarEnabled(false)
                        .setVerticalScrollBarEnabled(false));
        qxWebView.loadUrl(pluginEntity.getUrl());
        if (qxWebView.getWindowToken() != null) {
            return;
        }
        // The same layout params object is set on the inner web view and on the wrapper when it is
        // added.
        String viewId = pluginEntity.getViewId();
        qxWebView.setLayoutParams(layoutParams);
        // If a wrapper is still registered under this id and is attached to a window, it is
        // detached and its web view cleared before the new one takes its place.
        WeakReference<SingleViewLayout<View>> weakReference = viewSets.get(viewId);
        if (weakReference != null) {
            SingleViewLayout<View> singleViewLayout = weakReference.get();
            if (singleViewLayout != null && singleViewLayout.getWindowToken() != null) {
                removeViewWebItemView(singleViewLayout);
                View view1 = singleViewLayout.getView();
                if (view1 instanceof QXWebView) {
                    ((QXWebView) view1).clear();
                }
            }
        }
        // Stores the entity on the web view under the item_entity tag so code that holds only the
        // view can read its plugin data.
        qxWebView.setTag(R.ViewIds.item_entity, pluginEntity);
        view.addView(qxWebView);
        addViewWebItemView(view, layoutParams);
        // Registered only after the wrapper is in the container, so isViewExists and the resize,
        // show and locate methods find an attached view.
        viewSets.put(viewId, new WeakReference<>(view));
        List<String> msgIds = pluginEntity.getMsgType();
        // An entity without message types returns here, which also skips the play_widget callback
        // below.
        if (msgIds == null || msgIds.size() == 0) return;
        for (String msgType : msgIds) {
            // For each type, the presenter is told to feed it and the web view is appended to that
            // type's list. A type seen for the first time gets a new list.
            synchronized (msgToViews) {
                if (qxMutipleWebPendantPresenter != null) {
                    qxMutipleWebPendantPresenter.addFeedMsgType(msgType);
                }
                List<View> subList = msgToViews.get(msgType);
                if (subList == null) {
                    subList = new ArrayList<>();
                    msgToViews.put(msgType, subList);
                }
                subList.add(qxWebView);
            }
        }
        // Fires only for the play_widget id, and only when that entity listed at least one message
        // type.
        if (webPendantListener != null && "play_widget".equals(viewId)) {
            this.webPendantListener.onWebPendantCreated();
        }
    }

    /**
     * Returns true when the entry was handled natively, in which case the caller builds nothing
     * else. That needs positions, room info and a non-zero isNative; otherwise it returns false
     * and the web path is tried.
     */
    private boolean createQxNativeView(final Context context, QXPluginEntity pluginEntity) {
        if (pluginEntity != null && pluginEntity.getPositions() != null && pendantRoomInfo != null && pluginEntity.isNative != 0) {
            Logger2.logOff("Pendant", "createQxNativeView:" + pluginEntity.getViewId());
            // Dispatches on viewId. Any native id not matched here is built by NormalView.init.
            if (TextUtils.equals(pluginEntity.getViewId(), "anchor_pk_bar")) {
                PkPendantView.addPkPendantView(context, pendantViewContainer, pendantRoomInfo.getRoomId(), isFromAnchor, pluginEntity.isOppositeMuted == 1);
            } else if (TextUtils.equals(pluginEntity.getViewId(), "treasure_in_plugin")) {
                TreasureInView.init(context, pluginEntity, pendantViewContainer, pendantRoomInfo.getRoomId(), pendantRoomInfo.getAnchorId(), pendantRoomInfo.isAttention());
            } else if (TextUtils.equals(pluginEntity.getViewId(), "watch_gift_widget")) {
                LuckyBagWidget.addToLayout(context, pluginEntity, pendantViewContainer);
            } else if (TextUtils.equals(pluginEntity.getViewId(), "login_reward_plugin")) {
                // In a debug build this reward entry is reported as handled but no view is
                // created, so it appears neither natively nor as a web pendant.
                if (RuntimeUtils.getDebugBuild()) {
                    return true;
                }
                // Any existing red-pack pendant is removed first, so repeated creation leaves at
                // most one in the container.
                RedpackPendant redpackPendant = pendantViewContainer.findViewById(R.ViewIds.redpack_pendant);
                if (redpackPendant != null) {
                    pendantViewContainer.removeView(redpackPendant);
                }
                FrameLayout frameLayout = RedpackPendant.create(context, pendantViewContainer, pluginEntity);
                if (frameLayout != null) {
                    frameLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!RuntimeUtils.getDebugBuild()) {
                                // The pingback is sent only outside debug builds. The click is
                                // then passed to the listener with a null url.
                                PingbackReporter.sendClick("qxframe", "xiutv_gj", "xiutv_gj_xrlqxjgj");
                            }
                            if (onItemClickListener != null) {
                                onItemClickListener.onPendantClick(v, "login_reward_plugin", null);
                            }
                        }
                    });
                }
            } else {
                NormalView.init(context, pluginEntity, pendantViewContainer);
            }
            return true;
        }
        return false;
    }

    @Override
    public void createWebView(List<QXPluginEntity> list) {
        if (mUIActivity == null || mUIActivity.get() == null) {
            return;
        }
        if (list == null || list.size() == 0) return;
        this.qxPluginEntityList = list;
        sortList(list);
        clearAllView();
        for (QXPluginEntity pluginEntity : list) {
            Logger2.logOff("QX_WEB", "createWebView,id:" + pluginEntity.getViewId() + ",data:" + pluginEntity);
            createQXWebView(mUIActivity.get(), pluginEntity);
        }
    }

    /**
     * Looks the id up only in the list from the last createWebView call, so a pendant added
     * through increaseWebView gives null here.
     */
    public QXPluginEntity.Position getQxPluginEntityList(String viewId) {
        if (this.qxPluginEntityList == null || this.qxPluginEntityList.size() == 0) return null;
        if (TextUtils.isEmpty(viewId)) {
            return null;
        }

        // The result is always the portrait (default) position. Entries with an empty viewId are
        // skipped.
        for (QXPluginEntity entity : this.qxPluginEntityList) {
            if (TextUtils.isEmpty(entity.getViewId())) {
                continue;
            }

            if (viewId.equals(entity.getViewId())) {
                return entity.getPositions().getDefaultPos();
            }
        }
        return null;
    }

    @Override
    public void increaseWebView(List<QXPluginEntity> list) {
        if (mUIActivity == null || mUIActivity.get() == null) {
            return;
        }
        if (list == null || list.size() == 0) return;
        sortList(list);
        for (QXPluginEntity data : list) {
            if (data == null) continue;
            boolean hasContains = false;
            // StringUtils.equalsNullable is used for the match, so an entry with a null id is
            // compared as well.
            for (String entityViewId : viewSets.keySet()) {
                if (StringUtils.equalsNullable(data.getViewId(), entityViewId)){
                    hasContains = true;
                    break;
                }
            }
            if (!hasContains) {
                Logger2.logOff("QX_WEB", "increaseWebView,id:" + data.getViewId() + ",data:" + data);
                createQXWebView(mUIActivity.get(), data);
            }
        }
    }

    /**
     * True only while the wrapper is registered and has not been garbage-collected. Attachment to
     * a window is not checked.
     */
    public boolean isViewExists(String targetViewId) {
        if (targetViewId == null) {
            return false;
        }
        boolean res;
        WeakReference<SingleViewLayout<View>> viewWeakReference = viewSets.get(targetViewId);
        res = viewWeakReference != null && viewWeakReference.get() != null;
        return res;
    }

    /**
     * Tears down the presenter, then every view. Once the presenter is null, creating web pendants
     * still works, but message types are no longer passed to it.
     */
    public void clear() {
        if (qxMutipleWebPendantPresenter != null) {
            qxMutipleWebPendantPresenter.clear();
        }
        qxMutipleWebPendantPresenter = null;
        clearAllView();
        QXWebCore.getInstance().setRoomInfo(null,null);
    }

    /**
     * 清理所有持有的悬浮窗视图及消息注册。
     */
    public void clearAllView() {
        Logger2.logOff("QX_WEB", "cleaAllView");
        // Attached wrappers are detached and every live web view is cleared before the map is
        // emptied, so no QXWebView stays loaded after its entry is gone.
        if (viewSets != null) {
            Set<Map.Entry<String, WeakReference<SingleViewLayout<View>>>> entrySet = viewSets.entrySet();
            for (Map.Entry<String, WeakReference<SingleViewLayout<View>>> entry : entrySet) {
                WeakReference<SingleViewLayout<View>> weakReference = entry.getValue();
                SingleViewLayout<View> view = weakReference.get();
                if (view == null) continue;
                if (view.getWindowToken() != null) {
                    removeViewWebItemView(view);
                }
                View childView = view.getView();
                if (childView instanceof QXWebView) {
                    ((QXWebView) childView).clear();
                }
            }
            viewSets.clear();
        }
        synchronized (msgToViews) {
            if (msgToViews != null) {
                msgToViews.clear();
            }
        }
        // Also removes the native pendants and the animation images, because neither is tracked in
        // viewSets.
        if (pendantViewContainer != null) {
            pendantViewContainer.removeAllViews();
        }
    }

    /**
     * 构造方法中初始化数据
     */
    private void initQXWebPendantContainer(FragmentActivity activity, RelativeLayout parentLayout, int presenterType) {
        if (activity == null) return;
        if (qxMutipleWebPendantPresenter == null) {
            qxMutipleWebPendantPresenter = new QXMutipleWebPendantPresenter(this, presenterType);
        }
        this.mUIActivity = new WeakReference<>(activity);
        if (parentLayout == null) {
            pendantViewContainer = new RelativeLayout(activity);
            FrameLayout decorView = activity.findViewById(android.R.id.content);
            decorView.addView(pendantViewContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            pendantViewContainer = parentLayout;
        }
    }

    @Override
    public void loadMsgToView(JMessage jsMessage, int type) {
        if (viewSets == null || viewSets.size() == 0) return;
        if (jsMessage == null) return;
        String msgType = jsMessage.getMessageType();
        Logger2.logOff("QX_WEB", "loadMsgToView:"+jsMessage.toString());
        if (TextUtils.isEmpty(msgType)) return;
        List<View> webViewList = null;
        // The broadcast type goes to every live wrapper's child view. Any other type goes only to
        // the views registered for it in msgToViews.
        if (Const.DEFAULT_MSG_TO_ALL_WEB.equals(msgType)) {
            Collection<WeakReference<SingleViewLayout<View>>> allView = viewSets.values();
            List<WeakReference<SingleViewLayout<View>>> entries = QXWebUtil.getSnapshot(allView);
            for (WeakReference<SingleViewLayout<View>> val : entries) {
                SingleViewLayout<View> singleViewLayout = val.get();
                if ((singleViewLayout != null && singleViewLayout.getView() != null)) {
                    if (webViewList == null) {
                        webViewList = new ArrayList<>();
                    }
                    webViewList.add(singleViewLayout.getView());
                }
            }
        } else {
            synchronized (msgToViews) {
                webViewList = msgToViews.get(msgType);
            }
        }

        if (msgToViews == null || webViewList == null || webViewList.size() <= 0)
            return;

        // Only QXWebView children are fed. Other child views in the list are skipped.
        for (View view : webViewList) {
            if (view instanceof QXWebView) {
                Logger2.logOff("QX_WEB", "loadMsgToView:"+jsMessage.getContent());
                QXApp2JsImpl.feedApp2WebMsg(((QXWebView) view).getWebView(), jsMessage, type);
            }
        }
    }

    /**
     * Works only on the main thread with a live Activity. A screen with width <= height is treated
     * as portrait, so a square screen uses the default position.
     */
    public void onOrientationChange() {
        if (mUIActivity == null || mUIActivity.get() == null) {
            return;
        }
        if (!Const.isMainThread()) {
            Logger2.logVerbose("QX_WEB", "onOrientationChange is not invoked on main thread");
            return;
        }
        Context context = mUIActivity.get();
        Set<Map.Entry<String, WeakReference<SingleViewLayout<View>>>> entries = viewSets.entrySet();
        for (Map.Entry<String, WeakReference<SingleViewLayout<View>>> val : entries) {
            SingleViewLayout<View> singleViewLayout = val.getValue().get();
            if (singleViewLayout != null) {
                ViewGroup.LayoutParams layoutParams = null;
                if (DensityUtils.getScreenWidth(context) <= DensityUtils.getScreenHeight(context)) {
                    layoutParams = generateDefaultParam(context, singleViewLayout.getWebPluginEntity());
                } else {
                    layoutParams = generateLandscapeParam(context, singleViewLayout.getWebPluginEntity());
                }
                // With no position for the new orientation, the pendant is hidden but kept, and it
                // becomes visible again on a later rotation that does have a position.
                if (layoutParams == null) {
                    DrawableUtils.setVisibilityCompat(singleViewLayout, false);
                    continue;
                }

                DrawableUtils.setVisibilityCompat(singleViewLayout, true);
                singleViewLayout.setLayoutParams(layoutParams);
                View childView = singleViewLayout.getView();
                // The web view is reloaded after being moved, and a detached wrapper is re-added
                // with the new params.
                if (childView instanceof QXWebView) {
                    ((QXWebView) childView).reload();
                }
                if (singleViewLayout.getParent() == null) {
                    addViewWebItemView(singleViewLayout, layoutParams);
                }
            }
        }
    }

    @Override
    public void onReload() {
        Logger2.logOff("QX_WEB", "onReload");
        reloadAll();
    }

    /**
     * Moves an attached pendant to new margins but keeps its current width and height. For
     * example, top 10 and left 20 at density 2 give margins of 20 and 40 pixels. Wrappers marked
     * removed are left alone.
     */
    public void reLocationWebPendant(String viewId, QXPluginEntity.Position position) {
        if (StringUtils.isBlank(viewId)) return;
        ViewGroup.LayoutParams lp = null;
        lp = getLayoutParams(mUIActivity.get(), position);
        WeakReference<SingleViewLayout<View>> weakReference = viewSets.get(viewId);
        if (weakReference != null) {
            SingleViewLayout<View> singleViewLayout = weakReference.get();
            if (singleViewLayout != null && singleViewLayout.hasRemoved()) {
                return;
            }
            if (singleViewLayout != null) {
                if (singleViewLayout.getParent() != null) {
                    ViewGroup.LayoutParams originalLp = singleViewLayout.getLayoutParams();
                    lp.width = originalLp.width;
                    lp.height = originalLp.height;
                    singleViewLayout.setLayoutParams(lp);
                }
            }
        }
    }

    @Override
    public void regMsgType(String viewId, boolean isReg, List<String> msgTypes) {
        if (TextUtils.isEmpty(viewId)) {
            return;
        }
        if (msgTypes == null || msgTypes.size() <= 0) {
            return;
        }
        if (msgToViews == null) {
            msgToViews = new HashMap<>();
        }
        Logger2.logOff("QX_WEB", "int QXWebPendantView regMsgType, isReg:" + isReg + ",data:" + msgTypes + ", viewId:" + viewId);
        List<View> webViewList;
        synchronized (msgToViews) {
            for (int i = 0; i < msgTypes.size(); i++) {
                String msgType = msgTypes.get(i);
                if (TextUtils.isEmpty(msgType)) continue;
                webViewList = msgToViews.get(msgType);
                boolean isNeedUpdate = false;
                if (isReg) {
                    // A new list built for an unknown viewId is discarded, because isNeedUpdate
                    // stays false and the list is never put into the map.
                    if (webViewList == null) {
                        webViewList = new ArrayList<>();
                    }
                    WeakReference<SingleViewLayout<View>> weakReference;
                    if (viewSets != null && viewSets.containsKey(viewId)) {
                        weakReference = viewSets.get(viewId);
                        if ((weakReference != null)
                                && (weakReference.get() != null)
                                && (weakReference.get().getView() != null)
                                && (weakReference.get().getView() instanceof QXWebView)
                                && (webViewList.indexOf(weakReference.get().getView()) < 0)) {
                            webViewList.add(weakReference.get().getView());
                            isNeedUpdate = true;
                        }
                    }
                    if (isNeedUpdate) {
                        Logger2.logOff("QX_WEB", "isNeedUpdate:" + isNeedUpdate + ",viewID:" + viewId);
                        msgToViews.put(msgType, webViewList);
                    }
                } else {
                    // Types with no listeners are skipped, so unregistering never creates an entry
                    // in the map.
                    if (webViewList == null || webViewList.size() <= 0) {
                        continue;
                    }
                    WeakReference<SingleViewLayout<View>> weakReference = null;
                    if (viewSets != null && viewSets.containsKey(viewId)) {
                        weakReference = viewSets.get(viewId);
                        if (weakReference != null && weakReference.get() != null) {
                            if (weakReference.get().getView() != null && (weakReference.get().getView() instanceof QXWebView)) {
                                int webViewLocation = webViewList.indexOf(weakReference.get().getView());
                                if (webViewLocation >= 0) {
                                    webViewList.remove(webViewLocation);
                                }
                            }
                        }
                    }
                    Logger2.logOff("QX_WEB", "isReg:" + isReg + ",viewID:" + viewId);
                    msgToViews.put(msgType, webViewList);
                }
            }
        }
    }

    /**
     * Reloads every live web pendant in place, without touching layout or visibility.
     */
    public void reloadAll() {
        Set<Map.Entry<String, WeakReference<SingleViewLayout<View>>>> mSet = viewSets.entrySet();
        for (Map.Entry<String, WeakReference<SingleViewLayout<View>>> entry : mSet) {
            SingleViewLayout<View> singleViewLayout = entry.getValue().get();
            if (singleViewLayout != null) {
                View view = singleViewLayout.getView();
                if (view != null && view instanceof QXWebView) {
                    ((QXWebView) view).reload();
                }
            }
        }
    }

    /**
     * 监听悬浮窗的点击事件
     */
    public interface OnItemClickListener {
        /**
         * url is passed as null for the native login reward pendant.
         */
        void onPendantClick(View view, String viewId, String url);
    }

    /**
     * 在指定悬浮窗左侧播放动画图片
     */
    public void showPendantAnimation(String url, String viewId) {
        WeakReference<SingleViewLayout<View>> weakReference = viewSets.get(viewId);
        if (weakReference != null) {
            SingleViewLayout<View> singleViewLayout = weakReference.get();
            if (singleViewLayout != null && singleViewLayout.hasRemoved()) {
                return;
            }
            if (singleViewLayout != null) {
                if (singleViewLayout.getParent() != null) {
                    // The wrapper gets a generated id so the LEFT_OF and ALIGN_TOP rules can refer
                    // to it.
                    singleViewLayout.setId(View.generateViewId());
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(300, 300);
                    //设置在其左边
                    lp.addRule(RelativeLayout.LEFT_OF, singleViewLayout.getId());
                    //设置跟父布局子view顶部对齐
                    lp.addRule(RelativeLayout.ALIGN_TOP, singleViewLayout.getId());
                    SimpleDraweeView view = new SimpleDraweeView(pendantViewContainer.getContext());
                    DraweeController controller = Fresco.newDraweeControllerBuilder()
                            .setUri(Uri.parse(url))
                            .setAutoPlayAnimations(true)
                            .setControllerListener(new BaseControllerListener<ImageInfo>() {
                                @Override
                                public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                                    // Starts an animated image once it has loaded. A still image
                                    // has a null animatable and is simply shown.
                                    if (animatable != null) {
                                        animatable.start();
                                    }
                                }
                            })
                            .build();
                    view.setController(controller);
                    pendantViewContainer.addView(view, lp);
                }
            }
        }
    }

    /**
     * The width and height come from the web page in dp. For example, 100 by 50 at density 3 gives
     * 300 by 150 pixels. Non-positive sizes and detached wrappers are ignored.
     */
    private void resizeWebItemView(String viewId, int width, int height) {
        if (TextUtils.isEmpty(viewId)) {
            return;
        }
        if (width <= 0 || height <= 0) {
            return;
        }

        WeakReference<SingleViewLayout<View>> singleViewLayoutWeakReference = viewSets.get(viewId);
        if (singleViewLayoutWeakReference != null) {
            SingleViewLayout<View> singleViewLayout = singleViewLayoutWeakReference.get();
            if (singleViewLayout != null) {
                if (singleViewLayout.getParent() != null) {
                    ViewGroup.LayoutParams lp = singleViewLayout.getLayoutParams();
                    DisplayMetrics metrics = singleViewLayout.getResources().getDisplayMetrics();
                    float densityDpi = metrics.density;
                    lp.width = dp2px(densityDpi, width);
                    lp.height = dp2px(densityDpi, height);
                    singleViewLayout.setLayoutParams(lp);
                }
            }
        }
    }

    /**
     * Returns null when the portrait position is absent, and the callers treat that as "do not
     * show".
     */
    private RelativeLayout.LayoutParams generateDefaultParam(Context context, QXPluginEntity pluginEntity) {
        return getLayoutParams(context, pluginEntity.getPositions().getDefaultPos());
    }

    private RelativeLayout.LayoutParams generateLandscapeParam(Context context, QXPluginEntity pluginEntity) {
        return getLayoutParams(context, pluginEntity.getPositions().getLandscapePos());
    }

    /**
     * 通过传入position 来设置控件具体的位置
     */
    private RelativeLayout.LayoutParams getLayoutParams(Context context, QXPluginEntity.Position position) {
        if (position == null) return null;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float densityDpi = metrics.density;
        RelativeLayout.LayoutParams r = new RelativeLayout.LayoutParams(0, 0);
        int top = position.getTop();
        int left = position.getLeft();
        int bottom = position.getBottom();
        int right = position.getRight();
        // Pairs can overlap. With top, left and bottom all set, both ALIGN_PARENT_TOP and
        // ALIGN_PARENT_BOTTOM are added, and RelativeLayout then stretches the view between the
        // two margins.
        if ((-1 != top) && (-1 != left)) {
            r.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            r.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            r.topMargin = dp2px(densityDpi, top);
            r.leftMargin = dp2px(densityDpi, left);
        }
        if ((-1 != bottom) && (-1 != left)) {
            r.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            r.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            r.bottomMargin = dp2px(densityDpi, bottom);
            r.leftMargin = dp2px(densityDpi, left);
        }
        if ((-1 != right) && (-1 != top)) {
            r.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            r.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            r.rightMargin = dp2px(densityDpi, right);
            r.topMargin = dp2px(densityDpi, top);
        }

        if ((-1 != right) && (-1 != bottom)) {
            r.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            r.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            r.rightMargin = dp2px(densityDpi, right);
            r.bottomMargin = dp2px(densityDpi, bottom);
        }
        return r;
    }

    /**
     * Affects only attached wrappers. A detached or collected pendant is ignored.
     */
    public void showWebPendant(String viewId, boolean isShow) {
        if (StringUtils.isBlank(viewId)) return;
        WeakReference<SingleViewLayout<View>> weakReference = viewSets.get(viewId);
        if (weakReference != null) {
            SingleViewLayout<View> singleViewLayout = weakReference.get();
            if (singleViewLayout != null) {
                if (singleViewLayout.getParent() != null) {
                    DrawableUtils.setVisibilityCompat(singleViewLayout, isShow);
                }
            }
        }
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel for positive input. For example,
     * 7 dp at density 1.5 gives 10.5 + 0.5 = 11.
     */
    public static int dp2px(float densityDpi, int ps) {
        return (int) (ps * densityDpi + 0.5);
    }

    /**
     * The comparator ranks anchor_pk_bar ahead only when it is the first argument, and calls every
     * other pair equal. Because Collections.sort is stable, entries judged equal keep their input
     * order.
     */
    private void sortList(List<QXPluginEntity> list) {
        Collections.sort(list, new Comparator<QXPluginEntity>() {
            @Override
            public int compare(QXPluginEntity o1, QXPluginEntity o2) {
                if ("anchor_pk_bar".equals(o1.getViewId())) {
                    return -1;
                }
                return 0;
            }
        });
    }

    public void setOnItemClickListener(final OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Read by createQxNativeView, so it must be set before pendants are created for native entries
     * to get their room, anchor and attention data.
     */
    public void setPendantRoomInfo(PendantRoomInfo pendantRoomInfo) {
        this.pendantRoomInfo = pendantRoomInfo;
    }

    /**
     * Notified only when the play_widget web pendant is created.
     */
    public void setWebPendantListener(OnWebPendantListener webPendantListener) {
        this.webPendantListener = webPendantListener;
    }
}
