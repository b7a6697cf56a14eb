/*
 * Pairs one presenter with one message so a chain step can later apply the message to that
 * presenter: create and increase hand over the parsed plugin entities, and load hands over the
 * whole message.
 */
package com.iqiyi.ishow.web.core;

import com.iqiyi.ishow.web.model.JMessage;

public class QXWebViewWrapper {
    public final IWebpendantPresenter iWebpendantPresenter;
    public final JMessage jMessage;

    public QXWebViewWrapper(IWebpendantPresenter iWebpendantPresenter, JMessage jMessage) {
        this.iWebpendantPresenter = iWebpendantPresenter;
        this.jMessage = jMessage;
    }

    public void create() {
        if (iWebpendantPresenter != null
                && jMessage != null
                && jMessage.getWebPluginEntities() != null) {

            iWebpendantPresenter.createWebView(jMessage.getWebPluginEntities());
        }
    }

    public void increase() {
        if (iWebpendantPresenter != null
                && jMessage != null
                && jMessage.getWebPluginEntities() != null) {

            iWebpendantPresenter.increaseWebView(jMessage.getWebPluginEntities());
        }
    }

    /**
     * Unlike create and increase, this needs no parsed entities, because update messages keep
     * their content as a JSON string.
     */
    public void load() {
        if (iWebpendantPresenter != null && jMessage != null) {
            iWebpendantPresenter.loadMsgToView(jMessage);
        }
    }
}
