/*
 * Parses a dynamic push payload with Gson into a business id, a plugin string and a nested
 * parameter object whose members are all strings. Both levels have an objectFromData that builds
 * them from a JSON string with a fresh Gson. The accessors only read or replace fields.
 */
package com.iqiyi.melmetor.model;

import com.google.gson.Gson;

public class PushMessageDynamic {
    public static PushMessageDynamic objectFromData(String str) {

        return new Gson().fromJson(str, PushMessageDynamic.class);
    }
    private String biz_id;
    /**
     * The key biz_params is an object at this level but a plain string inside BizParamsBean, so
     * the two levels must not be confused when building or reading payloads.
     */
    private BizParamsBean biz_params;
    private String biz_plugin;

    public String getBiz_id() {
        return biz_id;
    }

    public BizParamsBean getBiz_params() {
        return biz_params;
    }

    public String getBiz_plugin() {
        return biz_plugin;
    }

    public void setBiz_id(String biz_id) {
        this.biz_id = biz_id;
    }

    public void setBiz_params(BizParamsBean biz_params) {
        this.biz_params = biz_params;
    }

    public void setBiz_plugin(String biz_plugin) {
        this.biz_plugin = biz_plugin;
    }

    public static class BizParamsBean {
        public static BizParamsBean objectFromData(String str) {

            return new Gson().fromJson(str, BizParamsBean.class);
        }
        /**
         * Every field here is a String, so any nested data must arrive encoded as a JSON string; a
         * JSON object or array in these slots makes Gson throw.
         */
        private String biz_dynamic_params;
        private String biz_extend_params;
        private String biz_params;
        private String biz_statistics;
        private String biz_sub_id;

        public String getBiz_dynamic_params() {
            return biz_dynamic_params;
        }

        public String getBiz_extend_params() {
            return biz_extend_params;
        }

        public String getBiz_params() {
            return biz_params;
        }

        public String getBiz_statistics() {
            return biz_statistics;
        }

        public String getBiz_sub_id() {
            return biz_sub_id;
        }

        public void setBiz_dynamic_params(String biz_dynamic_params) {
            this.biz_dynamic_params = biz_dynamic_params;
        }

        public void setBiz_extend_params(String biz_extend_params) {
            this.biz_extend_params = biz_extend_params;
        }

        public void setBiz_params(String biz_params) {
            this.biz_params = biz_params;
        }

        public void setBiz_statistics(String biz_statistics) {
            this.biz_statistics = biz_statistics;
        }

        public void setBiz_sub_id(String biz_sub_id) {
            this.biz_sub_id = biz_sub_id;
        }
    }
}
