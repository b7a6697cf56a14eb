/*
 * Gson-mapped detail of a fan group: the expired-medal icon link, the shared FansInfoBean, the
 * user's level and experience, the medal list and image tips. All fields are private and are read
 * and written only through plain getters and setters. These accessors store and return the same
 * references and do no copying or checking.
 */
package com.iqiyi.ishow.jalsaria.model;

import com.iqiyi.ishow.beans.ImageTipBean;

import java.util.List;

public class JalsaRiaDetail {

    public String getFans_expire_medal_url() {
        return fans_expire_medal_url;
    }

    public FansInfoData.FansInfoBean  getFans_info() {
        return fans_info;
    }

    public List<FansMedalListBean> getFans_medal_list() {
        return fans_medal_list;
    }

    public List<ImageTipBean>  getImg() {
        return img;
    }

    public UserInfoBean getUser_info() {
        return user_info;
    }

    public void setFans_expire_medal_url(String fans_expire_medal_url) {
        this.fans_expire_medal_url = fans_expire_medal_url;
    }

    public void setFans_info(FansInfoData.FansInfoBean  fans_info) {
        this.fans_info = fans_info;
    }

    public void setFans_medal_list(List<FansMedalListBean> fans_medal_list) {
        this.fans_medal_list = fans_medal_list;
    }

    public void setImg(List<ImageTipBean>  img) {
        this.img = img;
    }

    public void setUser_info(UserInfoBean user_info) {
        this.user_info = user_info;
    }

    /**
     * Fields are declared after their accessors. Gson binds them by field name, and the accessors
     * use the same names.
     */
    private String fans_expire_medal_url;
    /**
     * Shares FansInfoData.FansInfoBean with FansInfoData and JoinedJalsaRia, so a change to that
     * class affects all three responses.
     */
    private FansInfoData.FansInfoBean fans_info;
    private UserInfoBean user_info;
    private List<FansMedalListBean> fans_medal_list;
    private List<ImageTipBean> img;


    /**
     * Level and experience figures are ints, so a missing key reads as 0. decr_msg is the only
     * text field.
     */
    public static class UserInfoBean {

        private int level;
        private int left_experience;
        private String decr_msg;
        private int user_experience;
        private int max_experience;
        private int next_level;


        public String getDecr_msg() {
            return decr_msg;
        }

        public int getLeft_experience() {
            return left_experience;
        }

        public int getLevel() {
            return level;
        }

        public int getMax_experience() {
            return max_experience;
        }

        public int getNext_level() {
            return next_level;
        }

        public int getUser_experience() {
            return user_experience;
        }


        public void setDecr_msg(String decr_msg) {
            this.decr_msg = decr_msg;
        }

        public void setLeft_experience(int left_experience) {
            this.left_experience = left_experience;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public void setMax_experience(int max_experience) {
            this.max_experience = max_experience;
        }

        public void setNext_level(int next_level) {
            this.next_level = next_level;
        }

        public void setUser_experience(int user_experience) {
            this.user_experience = user_experience;
        }
    }

    /**
     * Medal type and status arrive as strings, while product_id is an int that reads 0 when
     * missing.
     */
    public static class FansMedalListBean {

        private String medal_type;
        private String medal_status;
        private String pic;
        private String msg;
        private int product_id;


        public String getMedal_status() {
            return medal_status;
        }

        public String getMedal_type() {
            return medal_type;
        }

        public String getMsg() {
            return msg;
        }

        public String getPic() {
            return pic;
        }

        public int getProduct_id() {
            return product_id;
        }

        public void setMedal_status(String medal_status) {
            this.medal_status = medal_status;
        }

        public void setMedal_type(String medal_type) {
            this.medal_type = medal_type;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public void setProduct_id(int product_id) {
            this.product_id = product_id;
        }
    }
}
