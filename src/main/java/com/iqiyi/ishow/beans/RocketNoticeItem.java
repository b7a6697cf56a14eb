/*
 * Carries one rocket gift notice as Gson builds it from JSON: animation timings, rocket level,
 * size ratio, sender and receiver names and icons, combo count and resource URLs. Several getters
 * repair unset or out-of-range values and write the repaired value back into the field, so the
 * first getter call changes the stored state. Public fields are read without these repairs, so
 * code that reads enter_t directly can see 0 where getEnter_t would return a default.
 */
package com.iqiyi.ishow.beans;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.ishow.beans.liveroom.CommonToast;

public class RocketNoticeItem implements IQXEntity {
    /**
     * The five level constants mark the range that getProd_lvl clamps to; in this class only
     * TRACE_LVL_4 is checked, in getProd_size.
     */
    public static final int TRACE_LVL_1 = 1;
    public static final int TRACE_LVL_2 = 2;
    public static final int TRACE_LVL_3 = 3;
    public static final int TRACE_LVL_4 = 4;
    public static final int TRACE_LVL_5 = 5;

    /**
     * The three timing fields are public, so direct reads see 0 when the server sends nothing,
     * whereas their getters substitute defaults.
     */
    @SerializedName("entry_time")
    public int enter_t = 0;

    @SerializedName("delay_time")
    public int stay_t = 0;

    @SerializedName("exit_time")
    public int out_t = 0;
    @SerializedName("rocket_level")
    private int prod_lvl;
    @SerializedName("next_rocket_level")
    private int next_lvl;
    @SerializedName("size_ratio")
    private float prod_size;
    @SerializedName("to_user_nick_name")
    private String t_nickname;
    @SerializedName("to_user_icon")
    private String t_headImg;
    @SerializedName("from_user_icon")
    private String f_headImg;

    @SerializedName("combo_count")
    private int combo;
    /**
     * common_toast, isFromCurRoom and nuke_res_id lack SerializedName, so Gson uses the field
     * names themselves as JSON keys; num below works the same way.
     */
    private CommonToast common_toast;
    private boolean isFromCurRoom;
    private String nuke_res_id;

    @SerializedName("res_id")
    private String effectid;


    @SerializedName("from_user_nick_name")
    private String f_nickname;


    @SerializedName("text_bg_url")
    public String textBgUrl;

    @SerializedName("gradual_bg_url")
    public String railBgUrl;

    @SerializedName("to_user_id")
    public String toUserId;

    @SerializedName("rocket_type")
    public String rocketType;

    @SerializedName("product_id")
    public int productId;

    @SerializedName("product_name")
    public String productName;

    @SerializedName("from_user_id")
    public String fromUserId;

    @SerializedName("bullet_url")
    public String bulletUrl;

    public int num;

    @SerializedName("fire_url")
    public String fireUrl;

    @SerializedName("rail_bottom_url")
    public String railBottomUrl;


    @SerializedName("rail_head_url")
    public String railHeadUrl;

    private boolean isWaitRocket = false;

    /**
     * A missing or zero combo is treated as 1 and stored back, so after the first call the field
     * holds 1; a negative value is returned unchanged.
     */
    public int getCombo() {
        if (combo == 0) {
            combo = 1;
        }
        return combo;
    }

    /**
     * Only an exact 0 counts as unset: 0 becomes 2000 and is stored, while a negative value passes
     * through; getStay_t and getOut_t apply the same rule with 1200 and 1000.
     */
    public int getEnter_t() {
        if (enter_t == 0) {
            enter_t = 2000;
        }
        return enter_t;
    }

    /**
     * A zero next level becomes 1 and is stored back; other values, including negatives, are
     * returned as they are.
     */
    public int getNext_lvl() {
        if (next_lvl == 0) {
            next_lvl = 1;
        }
        return next_lvl;
    }

    public int getOut_t() {
        if (out_t == 0) {
            out_t = 1000;
        }
        return out_t;
    }

    /**
     * Clamps the ratio into 0.2 to 1 and stores it, then forces 1 when the clamped level is 4. For
     * example 1.5 becomes 1, 0.05 becomes 0.2 and 0.6 stays 0.6, but any value becomes 1 at level
     * 4; calling getProd_lvl here also clamps and stores the level.
     */
    public float getProd_size() {
        prod_size = Math.max(Math.min(1f, prod_size), 0.2f);
        if (getProd_lvl() == TRACE_LVL_4) {
            prod_size = 1;
        }
        return prod_size;
    }

    public int getStay_t() {
        if (stay_t == 0) {
            stay_t = 1200;
        }
        return stay_t;
    }

    public CommonToast getCommon_toast() {
        return common_toast;
    }

    public String getEffectid() {
        return effectid;
    }

    public String getF_headImg() {
        return f_headImg;
    }

    /**
     * Never returns null: a missing sender nickname becomes the empty string, as does the receiver
     * nickname in getT_nickname.
     */
    public String getF_nickname() {
        return f_nickname == null ? "" : f_nickname;
    }

    public String getNuke_res_id() {
        return nuke_res_id;
    }

    /**
     * Clamps the level into 1 to 5 and stores it, so 0 becomes 1 and 9 becomes 5.
     */
    public int getProd_lvl() {
        prod_lvl = Math.max(Math.min(5, prod_lvl), 1);
        return prod_lvl;
    }

    public String getT_headImg() {
        return t_headImg;
    }

    public String getT_nickname() {
        return t_nickname == null ? "" : t_nickname;
    }

    public boolean isFromCurRoom() {
        return isFromCurRoom;
    }

    /**
     * A warning is shown exactly when nuke_res_id is non-null and non-empty.
     */
    public boolean isNeedShowWarning() {
        return !TextUtils.isEmpty(nuke_res_id);
    }

    public boolean isWaitRocket() {
        return isWaitRocket;
    }


    public void setCombo(int combo) {
        this.combo = combo;
    }


    public void setCommon_toast(CommonToast toast) {
        this.common_toast = toast;
    }


    public void setEffectid(String effectid) {
        this.effectid = effectid;
    }


    /**
     * Setting a timing, combo or next level to 0 here does not stick: the next getter call
     * replaces it with the default.
     */
    public void setEnter_t(int enter_t) {
        this.enter_t = enter_t;
    }


    public void setF_headImg(String f_headImg) {
        this.f_headImg = f_headImg;
    }


    public void setF_nickname(String f_nickname) {
        this.f_nickname = f_nickname;
    }


    public void setFromCurRoom(boolean fromCurRoom) {
        isFromCurRoom = fromCurRoom;
    }


    public void setNext_lvl(int next_lvl) {
        this.next_lvl = next_lvl;
    }


    public void setNuke_res_id(String nuke_res_id) {
        this.nuke_res_id = nuke_res_id;
    }


    public void setOut_t(int out_t) {
        this.out_t = out_t;
    }


    public void setProd_lvl(int prod_lvl) {
        this.prod_lvl = prod_lvl;
    }


    public void setProd_size(float prod_size) {
        this.prod_size = prod_size;
    }


    public void setStay_t(int stay_t) {
        this.stay_t = stay_t;
    }


    public void setT_headImg(String t_headImg) {
        this.t_headImg = t_headImg;
    }


    public void setT_nickname(String t_nickname) {
        this.t_nickname = t_nickname;
    }


    public void setWaitRocket(boolean waitRocket) {
        isWaitRocket = waitRocket;
    }

}
