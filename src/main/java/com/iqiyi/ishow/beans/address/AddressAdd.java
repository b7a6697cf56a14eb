/*
 * One page of addresses parsed from JSON: the items list plus the page_info paging data.
 */
package com.iqiyi.ishow.beans.address;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.ishow.beans.PageInfo;

import java.util.List;

public class AddressAdd {
    @SerializedName("page_info")
    public PageInfo pageInfo;
    @SerializedName("items")
    public List<Address> addressList;
}
