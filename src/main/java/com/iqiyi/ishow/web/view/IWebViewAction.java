package com.iqiyi.ishow.web.view;

import com.iqiyi.ishow.web.model.JMessage;
import com.iqiyi.ishow.web.model.QXPluginEntity;

import java.util.List;

public interface IWebViewAction {

    // 接收消息 -> 传到界面
    void loadMsgToView(JMessage message, int whichType);

    void increaseWebView(List<QXPluginEntity> qxPluginEntitys);

    void createWebView(List<QXPluginEntity> qxPluginEntity);

    //刷新WEB容器
    void onReload();

    // 注册或取消某一类消息
    void regMsgType(String msg, boolean isAdd, List<String> hs);
}
