package com.iqiyi.ishow.beans.personalspace;

/**
 * One medal of an anchor's medal wall.
 */
public class AnchorMedalItem {
    private String pic;

    public String getPic() {
        return pic;
    }
}
