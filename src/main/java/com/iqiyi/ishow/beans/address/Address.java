/*
 * Holds one address or city entry that Gson fills from the JSON keys named in the SerializedName
 * annotations, and it is Serializable so it can be passed as a whole. Equality looks only at name,
 * address, area and city, and treats two blank values as a match. specificAddr, selected,
 * forbid_address and feedCity never affect equals.
 */
package com.iqiyi.ishow.beans.address;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.ishow.utils.StringUtils;

import java.io.Serializable;

public class Address implements Serializable {
    @SerializedName("name")
    public String name;
    @SerializedName("address")
    public String address;
    @SerializedName("area")
    public String area;
    @SerializedName("city")
    public String city;
    @SerializedName("specificAddr")
    public String specificAddr;

    @SerializedName("selected")
    public int selected;

    @SerializedName("forbid_address")
    public int forbid_address;


    @SerializedName("feedCity")
    public String feedCity;

    public Address() {
    }


    /**
     * Despite the parameter name, the value goes into name, not city, so city stays null here.
     */
    public Address(String cityName, int forbid_address) {
        this.name = cityName;
        this.forbid_address = forbid_address;
    }

    /**
     * Sets only city; the int fields stay 0 and the other strings stay null.
     */
    public Address(String cityName) {
        this.city = cityName;
    }
    /**
     * Both sides blank, as StringUtils.isBlank judges them, counts as equal, so null matches a
     * blank string. A blank a never matches a non-blank b. Otherwise a plain equals decides.
     */
    private boolean equalsStr(String a, String b) {
        if (StringUtils.isBlank(a) && StringUtils.isBlank(b)) {
            return true;
        }
        if (!StringUtils.isBlank(a) && a.equals(b)) {
            return true;
        }
        return false;
    }
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (obj instanceof Address) {
            Address address =(Address)obj;
            // All four fields must match; a single differing field, such as area, makes the whole
            // result false.
            if (equalsStr(name, address.name)
                    && equalsStr(this.address, address.address)
                    && equalsStr(area, address.area)
                    && equalsStr(city, address.city)) {
                return true;
            }
        }
        return false;
    }
}
