package com.iqiyi.ishow.beans.present;

import java.util.Map;

/**
 * The banner of a gift, bag item or fragment in the gift panel: its image, its kind ("1" shows it
 * as the help icon, else as banner B) and the action that a tap runs.
 */
public class GiftBanner {
    public String imgUrl;
    public String type;
    public Map<String, Object> action;
}
