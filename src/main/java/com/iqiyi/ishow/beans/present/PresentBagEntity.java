package com.iqiyi.ishow.beans.present;

import java.util.ArrayList;

/**
 * One tab of the gift panel: its type ("999" bag, "997" props, "998" all, else a gift tab), its
 * title, its gifts and the pingback fields of a click on it.
 */
public class PresentBagEntity {
    public String type;
    public String title;
    public ArrayList<PresentEntity> item;
    public String rseat;
    public String block;
    public String hdtype;
}
