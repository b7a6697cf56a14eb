/*
 * Fixed sets of display flags for a feed item view. The flags are set only in the constructor and
 * there are no setters, so each instance never changes and the four shared presets can be reused
 * anywhere.
 */
package com.iqiyi.ishow.beans.calritec;

public class FeedConfig {
    /**
     * The presets differ by few flags. CONFIG_LIVE matches CONFIG_DETAIL except that showDivider
     * is true. CONFIG_DYNAMIC_RANK matches CONFIG_LIVE except that collapsible is true and
     * showLocation is false. CONFIG_NORMAL is the only preset that shows operations or divider
     * lines.
     */
    public final static FeedConfig CONFIG_DETAIL = new FeedConfig(true, true, true, false, false, false, false, true);
    public final static FeedConfig CONFIG_NORMAL = new FeedConfig(false, false, false, true, true, true, true, true);
    public final static FeedConfig CONFIG_LIVE = new FeedConfig(true, true, true, false, true, false, false, true);
    public final static FeedConfig CONFIG_DYNAMIC_RANK = new FeedConfig(true, true, true, false, true, true, false, false);

    private boolean hideRecommendRL;
    private boolean hideAction;
    private boolean hideComments;
    private boolean showOperation;
    private boolean showDivider;
    private boolean collapsible;
    private boolean showDividerLine;
    private boolean showLocation;


    /**
     * The arguments mix two senses: true in the first three positions hides a part, while true in
     * the other five shows or enables one.
     */
    public FeedConfig(boolean hideRecommendRL, boolean hideAction, boolean hideComments, boolean showOperation, boolean showDivider, boolean collapsible, boolean showDividerLine, boolean showLocation) {
        this.hideRecommendRL = hideRecommendRL;
        this.hideAction = hideAction;
        this.hideComments = hideComments;
        this.showOperation = showOperation;
        this.showDivider = showDivider;
        this.collapsible = collapsible;
        this.showDividerLine = showDividerLine;
        this.showLocation = showLocation;
    }

    public boolean isCollapsible() {
        return collapsible;
    }

    public boolean isHideAction() {
        return hideAction;
    }

    public boolean isHideComments() {
        return hideComments;
    }

    public boolean isHideRecommendRL() {
        return hideRecommendRL;
    }

    public boolean isShowDivider() {
        return showDivider;
    }

    public boolean isShowDividerLine() {
        return showDividerLine;
    }

    public boolean isShowLocation() {
        return showLocation;
    }

    public boolean isShowOperation() {
        return showOperation;
    }
}
