/*
 * Gson container for three BagEntity lists and one HwBagGuide; any key missing from the JSON
 * leaves its field null.
 */
package com.iqiyi.ishow.beans;

import com.iqiyi.ishow.beans.present.BagEntity;

import java.util.ArrayList;

public class BagsListData {

    public ArrayList<BagEntity> gift;
    public ArrayList<BagEntity> prop;
    public ArrayList<BagEntity> items;
    public HwBagGuide huawei_guide;
}
