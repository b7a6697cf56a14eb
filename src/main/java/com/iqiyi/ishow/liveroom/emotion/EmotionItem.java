/*
 * Plain data record for one cell of the emotion picker, filled through its public fields or
 * setters and read by EmotionAdapter. kind holds an ExpressionKind ordinal. displayType selects
 * the image source: 1, 2 and 3 load localPath, and 4 loads remoteUrl.
 */
package com.iqiyi.ishow.liveroom.emotion;

public class EmotionItem {

    /**
     * Values are stored by ordinal in kind, so reordering these constants changes what existing
     * kind values mean.
     */
    public enum ExpressionKind {
        EXPRESSION,
        NULL,
        DELETE
    }

    public int kind;
    public String name;//that's just express words
    public int resourceId;
    public int expressionCode;
    public int displayType;
    public String packagePath;
    public String remoteUrl;
    public String localPath;
    /**
     * Has no accessor. EmotionAdapter reads it directly to decide whether the badge is shown and
     * whether the image gets an AlphaTransform.
     */
    public boolean levelShown;

    public int getResourceId() {
        return resourceId;
    }

    public int getExpressionCode() {
        return expressionCode;
    }

    public int getDisplayType() {
        return displayType;
    }

    public String getPackagePath() {
        return packagePath;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public void setExpressionCode(int expressionCode) {
        this.expressionCode = expressionCode;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public void setPackagePath(String packagePath) {
        this.packagePath = packagePath;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
