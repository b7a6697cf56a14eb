/*
 * Holds one hotspot tab's data in public fields filled from outside. It derives page keys from
 * those fields and checks whether the tab is a React Native page or an H5 page.
 */
package org.velreren.video.module.qypage.exbean.hotspot;

import android.text.TextUtils;

import androidx.annotation.Keep;

import org.velreren.android.corejar.utils.StringUtils;

import app.tabs.TabType;

@Keep
public class HotspotTabEntity {

    public boolean isDefault;
    public String icon;
    public String id;
    public String page_st;
    public String page_t;
    public String qpid;
    public String rseat;
    public String rpage;
    public String url;
    public String txt;
    public int type;
    public String originDataJsonText;
    public String channelColor;
    public String show_style;
    public boolean mIsShowStat = false;

    /**
     * Prefers rpage. Otherwise it joins page_t and page_st with a dot, so "home" and "12" give
     * "home.12". If either part is null it returns an empty string.
     */
    public String getPageRpage() {
        if (!StringUtils.isEmpty(rpage)) {
            return rpage;
        }

        if (page_t != null && page_st != null) {
            return page_t + "." + page_st;
        }

        return "";
    }

    /**
     * A null qpid yields "pt_channel_" with nothing after the underscore.
     */
    public String getOptPageRpage() {
        return "pt_channel" + "_" + (qpid == null ? "" : qpid);
    }

    public String getQpid() {
        // fall back to page_st when there is no qpid
        return TextUtils.isEmpty(qpid) ? page_st : qpid;
    }

    public String getRseat() {
        return rseat;
    }

    /**
     * Needs both non-empty JSON text and a type equal to either React Native tab code.
     */
    public boolean isCommonRnPage() {
        return !TextUtils.isEmpty(originDataJsonText)
                && (TabType.TAB_RN.getCode() == type || TabType.TAB_RN2.getCode() == type);
    }

    public boolean isH5(){
        return TabType.TAB_H5.getCode() == type && !TextUtils.isEmpty(url);
    }
}
