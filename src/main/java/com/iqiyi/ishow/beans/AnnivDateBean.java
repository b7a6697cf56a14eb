/*
 * Holds one dated entry parsed by Gson and works out from its date_pattern which date parts it
 * contains.
 */
package com.iqiyi.ishow.beans;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class AnnivDateBean {

    @SerializedName("type")
    public String type;
    @SerializedName("date")
    public String date;
    @SerializedName("name")
    public String name;
    @SerializedName("setable")
    public int setable;
    @SerializedName("date_pattern")
    public String datePattern;

    /**
     * These start false and change only in checkDatePattern, so that method must run after parsing
     * and before the isSet getters are read.
     */
    private boolean bSetYear;
    private boolean bSetMonth;
    private boolean bSetDay;

    /**
     * Splits date_pattern on '-' and sets a flag for each part equal to yyyy, MM or dd, ignoring
     * case; for example, "yyyy-MM" sets year and month and leaves day false. Unknown parts are
     * skipped and flags are never cleared, so repeated calls can only add flags.
     */
    public void checkDatePattern() {
        if (TextUtils.isEmpty(datePattern)) {
            return;
        }
        String[] dateLayouts = datePattern.split("-");
        if (dateLayouts == null || dateLayouts.length == 0) {
            return;
        }
        for (int i = 0; i < dateLayouts.length; i++) {
            String item = dateLayouts[i];
            if (item.compareToIgnoreCase("yyyy") == 0) {
                bSetYear = true;
            } else if (item.compareToIgnoreCase("MM") == 0) {
                bSetMonth = true;
            } else if (item.compareToIgnoreCase("dd") == 0) {
                bSetDay = true;
            }
        }
    }

    public boolean isSetDay() {
        return bSetDay;
    }

    public boolean isSetMonth() {
        return bSetMonth;
    }

    public boolean isSetYear() {
        return bSetYear;
    }
}
