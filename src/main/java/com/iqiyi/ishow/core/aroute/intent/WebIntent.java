/*
 * Holds the arguments for opening a web page as a route intent: the address, plus flags for
 * sharing, first-charge state, whether a title is shown and whether the request came from outside.
 * Each constructor sets only the address and the fields it names, leaving the rest at their
 * defaults.
 */
package com.iqiyi.ishow.core.aroute.intent;

import com.iqiyi.core.route.bean.BaseIntent;

public class WebIntent extends BaseIntent {
    private String url;
    private boolean share = false;
    private String title;
    private String sign;
    private boolean first_charge;
    /**
     * This is the only flag that defaults to true, so a title is shown unless setShowTitle(false)
     * is called.
     */
    private boolean showTitle = true;
    private boolean fromOuter;

    public WebIntent() {
    }

    public WebIntent(String url) {
        this.url = url;
    }

    public WebIntent(String url, String title, boolean share) {
        this.title = title;
        this.url = url;
        this.share = share;
    }

    public WebIntent(String url, boolean fromOuter) {
        this.url = url;
        this.fromOuter = fromOuter;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        // Null is mapped to "", so callers need no null check even after the no-argument
        // constructor.
        return url == null ? "":url;
    }

    public boolean isShare() {
        return share;
    }

    public void setShare(boolean share) {
        this.share = share;
    }

    public boolean isFirst_charge() {
        return first_charge;
    }

    public void setFirst_charge(boolean first_charge) {
        this.first_charge = first_charge;
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public boolean isFromOuter() {
        return fromOuter;
    }

    public void setFromOuter(boolean fromOuter) {
        this.fromOuter = fromOuter;
    }
}
