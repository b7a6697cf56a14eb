/*
 * Presenter for a container of several web views. Besides the default H5 origin, it accepts
 * messages from its own nonzero from_type, and it forwards the creating and adding of web views to
 * the view.
 */
package com.iqiyi.ishow.web.core;

import com.iqiyi.ishow.web.model.QXPluginEntity;
import com.iqiyi.ishow.web.view.IWebViewAction;

import java.util.List;

public class QXMutipleWebPendantPresenter extends QXSingleWebPendantPresenter {

    public int from_type;

    public QXMutipleWebPendantPresenter(IWebViewAction action, int from_type)
    {
        super(action);
        this.from_type = from_type;
        // Zero adds no extra origin; for example, from_type 1 makes eat accept fromType 1 as well
        // as 2.
        if(from_type != 0){
            if(this.feedFromTypes!=null){
                this.feedFromTypes.add(from_type);
            }
        }
    }

    @Override
    public void createWebView(List<QXPluginEntity> list) {
        super.createWebView(list);
        if(iWebView != null){
            iWebView.createWebView(list);
        }
    }

    @Override
    public void increaseWebView(List<QXPluginEntity> list) {
        super.increaseWebView(list);
        if(iWebView != null){
            iWebView.increaseWebView(list);
        }
    }

}
