/*
 * Contract for a pendant presenter: filtering incoming messages, passing them to its web view,
 * registering message types, and creating, adding, reloading or clearing web views.
 */
package com.iqiyi.ishow.web.core;

import com.iqiyi.ishow.web.model.JMessage;
import com.iqiyi.ishow.web.model.QXPluginEntity;

import java.util.List;

public interface IWebpendantPresenter {

    void increaseWebView(List<QXPluginEntity> list);

    void createWebView(List<QXPluginEntity> list);

    boolean eat(int fromType,String msgType);

    void loadMsgToView(JMessage jMessage);

    void reload();

    void clear();

    void regMsgType(String viewId,boolean isReg,String data);

}
