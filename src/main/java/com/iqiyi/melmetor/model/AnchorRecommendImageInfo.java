/*
 * Gson model for an anchor's recommend-image reply. It holds an alert with a title and two
 * buttons, a top-level action, the live and under-audit images with audit details, and the default
 * images for uploads. Gson fills the public fields from the keys named in @SerializedName, and the
 * nested static classes follow the JSON nesting. ActionBean is shared by the top-level action and
 * by each alert button.
 */
package com.iqiyi.melmetor.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AnchorRecommendImageInfo {

    /**
     * The AUTH_* values line up with AuditInfoBean.status; nothing in this class compares against
     * them.
     */
    public static final int AUTH_NULL = -100;//未认证
    public static final int AUTH_NOW = 0;//正在审核
    public static final int AUTH_SUCCESS = 1;//审核通过
    public static final int AUTH_FAILED = -1;//审核失败

    @SerializedName("alert")
    public AlertBean alert;

    @SerializedName("action")
    public ActionBean action;

    @SerializedName("image_info")
    public ImageInfoBean imageInfo;

    @SerializedName("upload_rec_info")
    public UploadRecInfo uploadRecInfo;

    /**
     * The JSON gives two default images, one per aspect ratio, with no audit data.
     */
    public static class UploadRecInfo {
        @SerializedName("defaultRecImage16x9")
        public String defaultRecImage16x9 ;
        /**
         * The JSON key "defaultRecImage" has no ratio suffix, but it fills the 1x1 field.
         */
        @SerializedName("defaultRecImage")
        public String defaultRecImage1x1;
    }

    public static class AlertBean {
        @SerializedName("title")
        public String title;

        @SerializedName("left_button")
        public ButtonBean leftButton;

        @SerializedName("right_button")
        public ButtonBean rightButton;

        public static class ButtonBean {
            @SerializedName("title")
            public String title;

            /**
             * Each button carries its own ActionBean, the same shape as the top-level action.
             */
            @SerializedName("action")
            public ActionBean action;
        }
    }

    public static class ImageInfoBean {

        @SerializedName("rec_image")
        public RecImageBean recImage;


        @SerializedName("audit_info")
        public AuditInfoBean auditInfo;

        /**
         * The accepted images, kept apart from AuditImageBean, which holds the pair still under
         * audit.
         */
        public static class RecImageBean {
            @SerializedName("image_16x9")
            public String image16x9;

            @SerializedName("image_1x1")
            public String image1x1;
        }

        public static class AuditInfoBean {
            @SerializedName("audit_image")
            public AuditImageBean auditImage;

            /**
             * Starts at -1, the same value as AUTH_FAILED, and keeps it if the reply omits
             * "status".
             */
            @SerializedName("status")
            public int status = -1;

            @SerializedName("audit_time")
            public String auditTime;

            @SerializedName("submit_time")
            public String submitTime;

            /**
             * A missing key leaves the list null, not empty.
             */
            @SerializedName("image_type")
            public List<String> imageType;

            public static class AuditImageBean {

                @SerializedName("image_16x9")
                public String image16x9;

                @SerializedName("image_1x1")
                public String image1x1;
            }
        }
    }

    public static class ActionBean {
        @SerializedName("actionType")
        public String actionType;

        @SerializedName("url")
        public String url;

        /**
         * No annotation, so Gson matches the JSON key "anchor_id" by the field name itself.
         */
        public String anchor_id;

    }
}
