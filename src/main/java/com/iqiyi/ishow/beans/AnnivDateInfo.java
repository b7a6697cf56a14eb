/*
 * Gson holder that maps anniv_help and anniv_banner to two strings and anniv_list to a list of
 * AnnivDateBean entries.
 */
package com.iqiyi.ishow.beans;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AnnivDateInfo {

    @SerializedName("anniv_help")
    public String helpUrl;
    @SerializedName("anniv_banner")
    public String bannerUrl;
    @SerializedName("anniv_list")
    public List<AnnivDateBean> listAnniv;
}
