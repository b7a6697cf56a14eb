/*
 * Decides which web messages a pendant accepts and hands accepted ones to its IWebViewAction. It
 * keeps two filters: accepted origin codes (feedFromTypes) and accepted message types, each mapped
 * to a view id (feedMsgTypeList). init seeds both filters and registers the presenter with
 * QXWebMsgManger, and clear unregisters it. regMsgType lets a page add or remove message types
 * from a JSON list.
 */
package com.iqiyi.ishow.web.core;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.ishow.web.config.Const;
import com.iqiyi.ishow.web.model.JMessage;
import com.iqiyi.ishow.web.model.QXPluginEntity;
import com.iqiyi.ishow.web.view.IWebViewAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util4.AppUtils;

import app.log10.Logger2;

public class QXSingleWebPendantPresenter implements IWebpendantPresenter{

    public IWebViewAction iWebView;

    public List<Integer> feedFromTypes;

    /**
     * Values are view ids: 1 for the default type and for addFeedMsgType, 2 for types registered
     * through regMsgType.
     */
    private Map<String,Integer> feedMsgTypeList;

    public QXSingleWebPendantPresenter(IWebViewAction webView){
        // init runs before iWebView is set, so the presenter is registered with the manager while
        // its view is still null; the methods that use the view check for null.
        init();
        this.iWebView = webView;
    }

    public void addFeedMsgType(String mType){
        Logger2.logVerbose(Const.WEB_TAG,"addFeedMsgType type:"+mType);
        if(feedMsgTypeList == null){
          feedMsgTypeList = new HashMap<>();
        }
        // An existing type keeps its value, so a type registered with 2 is not reset to 1.
        if(feedMsgTypeList!=null && !feedMsgTypeList.containsKey(mType)){
          feedMsgTypeList.put(mType,1);
        }
    }

    /**
     * Empties only feedFromTypes; the message-type map is left as it is.
     */
    public void clearFeedMsgType(){
        if(feedFromTypes!=null){
            feedFromTypes.clear();
        }
    }

    @Override
    public void increaseWebView(List<QXPluginEntity> list) {

    }

    @Override
    public void createWebView(List<QXPluginEntity> list) {

    }

    @Override
    public boolean eat(int fromType,String msgType) {
        boolean canEat = false;
        // A non-empty msgType overrides the origin check. fromType 2 with msgType "" gives true,
        // and fromType 2 with an unregistered "abc" gives false. Any fromType with "-100" gives
        // true.
        if(feedFromTypes != null && feedFromTypes.indexOf(fromType) >= 0){
            canEat = true;
        }
        if(!TextUtils.isEmpty(msgType)){
            canEat = false;
            if(feedMsgTypeList != null && feedMsgTypeList.size() > 0 && feedMsgTypeList.containsKey(msgType)){
                canEat = true;
            }
        }
        return canEat;
    }

    public void init(){
        feedFromTypes = new ArrayList<>();
        feedFromTypes.add(Const.PENDANT_CONTAINER_FROM_H5);

        feedMsgTypeList = new HashMap<>();
        feedMsgTypeList.put(Const.DEFAULT_MSG_TO_ALL_WEB,1);

        QXWebMsgManger.getInstance().regWebpendantPresenter(this);
    }

    @Override
    public void loadMsgToView(JMessage jMessage) {
        // Messages whose type is null or not in the map go to view 1.
        int viewId =  1;
        if(feedMsgTypeList!=null && jMessage.getMessageType()!=null && feedMsgTypeList.containsKey(jMessage.getMessageType())){
            viewId = feedMsgTypeList.get(jMessage.getMessageType());
        }
        if(iWebView != null){
            iWebView.loadMsgToView(jMessage,viewId);
        }
    }

    @Override
    public void reload() {
        if(iWebView != null){
            iWebView.onReload();
        }
    }

    @Override
    public void clear() {
        clearFeedMsgType();
        QXWebMsgManger.getInstance().unregWebpendantPresenter(this);
    }

    @Override
    public void regMsgType(String viewId,boolean isReg, String data) {
        Logger2.logOff(Const.WEB_TAG," regMsgType, isReg:"+isReg+",data:"+data+", viewId:"+viewId);
        if(feedMsgTypeList == null){
          feedMsgTypeList = new HashMap<>();
        }
        try {
            // data must be a JSON array of strings; for example, ["gift","chat"] with isReg true
            // maps both types to 2. Blank entries are skipped in the map but still forwarded to
            // the view. Null data, an empty array or invalid JSON changes nothing.
            List<String> list = AppUtils.gson.fromJson(data,new TypeToken<ArrayList<String>>(){}.getType());
            if(list != null && list.size() != 0){
                for (String type:list){
                    if(!StringUtils.isBlank(type)){
                        if(isReg){
                            feedMsgTypeList.put(type,2);
                        }else{
                            if(feedMsgTypeList.containsKey(type)){
                                feedMsgTypeList.remove(type);
                            }
                        }
                    }
                }
                if(iWebView != null){
                    iWebView.regMsgType(viewId,isReg,list);
                }
            }
        }catch (Exception e){

        }
    }
}
