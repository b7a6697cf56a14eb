package com.iqiyi.ishow.beans.present.fragment;

import java.util.ArrayList;

/**
 * The user's gift fragments: the ones held, and how many slots the panel shows in all.
 */
public class FragmentAccountInfo {
    public ArrayList<FragmentEntity> items;
    public String total;
}
