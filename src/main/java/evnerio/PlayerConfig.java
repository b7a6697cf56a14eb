/*
 * Holds shared player display settings in one lazily created instance with plain getters and
 * setters. reset restores the aspect ratio, orientation, hidden and locked defaults, but leaves
 * subtitle, cover, cover URL and page URL as they were.
 */
package evnerio;

import com.iqiyi.ishow.utils.StringUtils;

public class PlayerConfig {
    public static PlayerConfig instance;
    public boolean hidden;
    public boolean locked = false;
    public boolean vertical;
    public String aspectRatio;
    public String subtitle;
    public String cover;
    public String coverUrl;
    public String pageUrl;

    public PlayerConfig() {
        // Every new config therefore starts with vertical set to true and no aspect ratio.
        this.reset();
    }

    public static PlayerConfig getInstance() {
        // Created on the first call; later calls return that same object until instance is
        // reassigned.
        if (PlayerConfig.instance == null) {
            PlayerConfig.instance = new PlayerConfig();
        }

        return PlayerConfig.instance;
    }

    public void reset() {
        this.aspectRatio = null;
        this.vertical = true;
        this.hidden = false;
        this.locked = false;
    }

    public String getAspectRatio() {
        return this.aspectRatio;
    }

    public String getCoverUrl() {
        return this.coverUrl;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public String getCover() {
        return this.cover;
    }

    public String getPageUrl() {
        return this.pageUrl;
    }


    public boolean isHidden() {
        return this.hidden;
    }

    public boolean isVertical() {
        // True when the flag is set or the ratio is exactly "9:16"; for example, after
        // setVertical(false) with ratio "9:16" this still returns true.
        return this.vertical || StringUtils.equalsNullable("9:16", this.aspectRatio);
    }

    public void setAspectRatio(String aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }



    public void setVertical(boolean vertical) {
        this.vertical = vertical;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

}
