/*
 * Holds the values a WebView share needs as a mutable bean: texts, an image given as a URL, a GIF
 * URL or raw bytes, two bundles, a result listener and shortcut data. Callers fill it through
 * setters and read it back through getters. No setter checks or copies its argument, so the object
 * keeps the caller's own list, array, bundle and listener references. The platform value lives in
 * the field item and is reached through getPlatform and setPlatform.
 */
package org.velreren.basecore.widget.commonwebview;

import android.os.Bundle;

import java.util.ArrayList;

import org.velreren.android.corejar.deliver.share.ShareBean;

/**
 * 此类用来保存WebView分享所必须的字段，对应的字段如platform,title,desc,imgUrl,link
 *
 */
public class WebViewShareItem {
    // 分享平台标识
    private String item;
    // 分享标题
    private String title;
    // 分享描述，文案
    private String desc;
    // 分享图标的链接
    private String imgUrl;
    // 分享链接
    private String link;
    // 最近分享的类型，可以为空
    private ArrayList<String> lastSharePlatformList;
    // 分享的回调
    private ShareBean.IonShareResultListener ionShareResultListener;
    // 是否隐藏微博标题
    private boolean hideWeiboTitle;
    //分享动态图链接
    private String gifImgUrl;
    //分享附带的bundle
    private Bundle shareBundle;
    //小程序shareBundle
    private Bundle mMPBundle;
    private String mcnt;
    //分享框标题
    private String dialogTitle = "";

    //直接输入图片的二进制数据进行分享
    private byte[] imageDatas;
    /**
     * The three shortcut values are only stored and returned here, and toString leaves them out.
     */
    private String shortCutImgUrl;
    private String shortCutName;
    private String shortCutDeepLink;

    /**
     * Starts at 1 until setShareType replaces it; it is the only field besides dialogTitle with a
     * non-default initial value.
     */
    private int shareType = 1;

    /**
     * Backs setshowWbDesc and showWbDesc despite the Desc in those names, and is separate from
     * hideWeiboTitle, so the two flags never affect each other.
     */
    private boolean showWbTitle;

    public WebViewShareItem() {
    }

    /**
     * Copies the stored list into a new array of the same size, so later changes to the array do
     * not touch the list. It returns null when no list was set, and an empty array for an empty
     * list.
     */
    public String[] getLastSharePlatforms() {
        if (lastSharePlatformList != null) {
            String[] strs = new String[lastSharePlatformList.size()];
            lastSharePlatformList.toArray(strs);
            return strs;
        } else {
            return null;
        }
    }

    @Override
    public String toString() {
        // Prints the platform under the label platform, although the field is item; the shortcut
        // values, bundle, image bytes, dialog title and both title flags are left out.
        return "WebViewShareItem = platform:" + item + ";title:" + title
                + ";desc:" + desc + ";imgUrl:" + imgUrl + ";link:" + link + ";shareType:" + shareType +
                ";lastSharePlatformList:" + lastSharePlatformList + ";ionShareResultListener" + ionShareResultListener
                + ";mMPBundle:" + mMPBundle + ";gifImgUrl:" + gifImgUrl;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Returns an empty string rather than null until a title is set, because the field is
     * initialised to "".
     */
    public String getDialogTitle() {
        return dialogTitle;
    }

    public String getGifImgUrl() {
        return gifImgUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public ShareBean.IonShareResultListener getIonShareResultListener() {
        return ionShareResultListener;
    }

    public String getLink() {
        return link;
    }

    public Bundle getMPBundle() {
        return mMPBundle;
    }

    public String getMcnt() {
        return mcnt;
    }

    public String getPlatform() {
        return item;
    }

    public Bundle getShareBundle() {
        return shareBundle;
    }

    public byte[] getShareImgData() {
        return imageDatas;
    }

    public int getShareType() {
        return shareType;
    }

    public String getShortCutDeepLink() {
        return shortCutDeepLink;
    }

    public String getShortCutImgUrl() {
        return shortCutImgUrl;
    }

    public String getShortCutName() {
        return shortCutName;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Acts as the setter for hideWeiboTitle even though it is named like an action;
     * isHideWeiboTitle reads the value back.
     */
    public void hideWeiboTitle(boolean hide) {
        this.hideWeiboTitle = hide;
    }

    public boolean isHideWeiboTitle() {
        return hideWeiboTitle;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDialogTitle(String dialogTitle) {
        this.dialogTitle = dialogTitle;
    }

    public void setGifImgUrl(String gifImgUrl) {
        this.gifImgUrl = gifImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setIonShareResultListener(ShareBean.IonShareResultListener ionShareResultListener) {
        this.ionShareResultListener = ionShareResultListener;
    }

    /**
     * Stores the list reference itself, so later changes the caller makes to it show up in
     * getLastSharePlatforms.
     */
    public void setLastSharePlatforms(ArrayList<String> listPlatforms) {
        this.lastSharePlatformList = listPlatforms;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setMPBundle(Bundle bundle) {
        this.mMPBundle = bundle;
    }

    public void setMcnt(String mcnt) {
        this.mcnt = mcnt;
    }

    public void setPlatform(String item) {
        this.item = item;
    }

    public void setShareBundle(Bundle shareBundle) {
        this.shareBundle = shareBundle;
    }

    public void setShareImgData(byte[] dataArray) {
        this.imageDatas = dataArray;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public void setShortCutDeepLink(String shortCutDeepLink) {
        this.shortCutDeepLink = shortCutDeepLink;
    }

    public void setShortCutImgUrl(String shortCutImgUrl) {
        this.shortCutImgUrl = shortCutImgUrl;
    }

    public void setShortCutName(String shortCutName) {
        this.shortCutName = shortCutName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setshowWbDesc(boolean showdesc) {
        this.showWbTitle = showdesc;
    }

    public boolean showWbDesc() {
        return this.showWbTitle;
    }
}
