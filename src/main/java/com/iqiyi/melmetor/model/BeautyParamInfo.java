/*
 * Gson model for beauty settings: face and style parameters, tabs, stickers, dress stickers and
 * gestures with sub-items. Besides the JSON fields, the items carry client-side state such as
 * selection, existence, loading and a local file path, and the JSON need not supply these. The
 * STATE_* constants are the values of BeautyParam.state.
 */
package com.iqiyi.melmetor.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BeautyParamInfo {

    @SerializedName("beauty_params")
    public BeautyParams beautyParams;

    public static final int STATE_NOT_EXIST = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_EXIST = 2;

    /**
     * Tabs, BeautyParams, Sticker and BeautyParam are inner classes, not static ones, so creating
     * one directly needs an enclosing BeautyParamInfo instance.
     */
    public class Tabs {
        public String key;
        public String name;
    }

    public class BeautyParams {
        public ArrayList<BeautyParam> face;
        public ArrayList<BeautyParam> style;
        public ArrayList<Tabs> tabs;

        @SerializedName("dress_sticker")
        public ArrayList<Sticker> dressSticker;

        public ArrayList<Sticker> sticker;

        public ArrayList<Gesture> gesture;
    }

    public class Sticker {
        public String icon;
        public String name;
        /**
         * stickerPath and stickerKey have no annotation, so they bind to JSON keys with the same
         * spelling, or they are assigned through the setters below.
         */
        public String stickerPath;
        public String stickerKey;
        public boolean isSelected;

        @SerializedName("advanced")
        public int advanced;

        @SerializedName("download_url")
        public String downloadUrl;

        @SerializedName("expire_msg")
        public String expireMsg; //过期提示

        @SerializedName("key")
        public String key;

        public String toast;
        /**
         * isExisted and isSelected are plain fields; the getters and setters only read and write
         * them.
         */
        public boolean isExisted;

        public boolean getIsSelected() {
            return isSelected;
        }

        public String getStickerKey() {
            return stickerKey;
        }

        public String getStickerPath() {
            return stickerPath;
        }

        public boolean isExisted() {
            return isExisted;
        }

        public void setExisted(boolean existed) {
            isExisted = existed;
        }

        public void setIsSelected(boolean isSelected) {
            this.isSelected = isSelected;
        }

        public void setStickerKey(String stickerKey) {
            this.stickerKey = stickerKey;
        }

        public void setStickerPath(String stickerPath) {
            this.stickerPath = stickerPath;
        }
    }


    public class BeautyParam {
        public String icon;
        @SerializedName("icon_active")
        public String iconActive;
        public String key;
        public String val;
        public String name;
        /**
         * Both bounds are kept as text and must be parsed before they are used as numbers.
         */
        public String max; //人脸参数对应的底层api最大值
        public String min; //人脸参数对应的底层api最小值
        public String sliders;
        public String filePath; //本地路径

        public boolean isSelected;
        /**
         * Holds one of STATE_NOT_EXIST (0), STATE_LOADING (1) or STATE_EXIST (2).
         */
        public int state = STATE_NOT_EXIST;

        @SerializedName("advanced")
        public int advanced;

        public boolean getIsSelected() {
            return isSelected;
        }

        public void setIsSelected(boolean isSelected) {
            this.isSelected = isSelected;
        }
    }

    /**
     * Gesture is static nested, unlike the classes above, so it can be created without a
     * BeautyParamInfo.
     */
    public static class Gesture {
        public String icon;
        public String key;

        public String sub_name;

        public String toast;

        public boolean isSelected = false;
        /**
         * The JSON keys sub_items and sub_name match the field names directly.
         */
        public ArrayList<SubItem> sub_items;//结果数据列表

        public static class SubItem {

            @SerializedName("advanced")
            public int advanced;

            public String icon;
            public String key;
            /**
             * exist and isLoading are local flags for a sub-item's effect file and start false.
             */
            public boolean exist = false;
            @SerializedName("expire_msg")
            public String expireMsg;
            public boolean isSelected = false;
            /**
             * Both path fields start as empty strings, not null.
             */
            public String stickerPath = "";
            public boolean isLoading = false;//点击后是否已经loading
            public String toast;//点击effect的提示文字

            @SerializedName("download_url")
            public String download_url = "";
        }
    }


}
