/*
 * Carries the starlight count that Gson binds from star_num, read through getStarlightNum.
 */
package com.iqiyi.ishow.beans.present;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.ishow.beans.IQXEntity;

public class StarlightNum implements IQXEntity {
    @SerializedName("star_num")
    public int starlightNum;

    public int getStarlightNum() {
        return starlightNum;
    }
}
