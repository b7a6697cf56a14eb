/*
 * Models a payload with an int type and nested data whose parameters arrive as query-string style
 * text. BizParamsEntity stores four such strings. Each map getter parses one of them through
 * parseParams, while getTotalParams first joins all four with '&' through concatParams and then
 * parses the joined text. parseParams places the text behind a fixed base URI and lets
 * android.net.Uri split and decode the query.
 */
package com.iqiyi.ishow.beans;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class AppRegisterEntity {

    /**
     * With no SerializedName, Gson matches these fields to the JSON keys type and data by their
     * field names.
     */
    private int type;
    private DataEntity data;

    public int getType() {
        return type;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {

        @SerializedName("biz_id")
        private int bizId;
        @SerializedName("biz_plugin")
        private String bizPlugin;
        @SerializedName("biz_params")
        private BizParamsEntity bizParams;

        public int getBizId() {
            return bizId;
        }

        public String getBizPlugin() {
            return bizPlugin;
        }

        public BizParamsEntity getBizParams() {
            return bizParams;
        }

        public static class BizParamsEntity {

            @SerializedName("biz_sub_id")
            private int bizSubId;
            @SerializedName("biz_params")
            private String bizParams;
            @SerializedName("biz_dynamic_params")
            private String bizDynamicParams;
            @SerializedName("biz_extend_params")
            private String bizExtendParams;
            @SerializedName("biz_statistics")
            private String bizStatistics;

            /**
             * Joins the non-empty items with '&' and adds no leading or trailing separator:
             * ("a=1", null, "", "b=2") gives "a=1&b=2". A null array, no items or only empty items
             * give an empty string.
             */
            public static String concatParams(String...items) {
                if (items == null || items.length == 0) {
                    return "";
                }
                StringBuilder builder = new StringBuilder();
                // The separator starts empty and becomes '&' only after the first kept item, so a
                // skipped first item leaves no stray '&'.
                String concat = "";
                for (String item : items) {
                    if (TextUtils.isEmpty(item)) {
                        continue;
                    }
                    builder.append(concat);
                    concat = "&";
                    builder.append(item);
                }
                return builder.toString();
            }

            /**
             * When a key appears in more than one source string, Uri.getQueryParameter returns its
             * first occurrence. The join order bizParams, bizDynamicParams, bizExtendParams,
             * bizStatistics therefore decides the winner: bizParams "k=1" and bizExtendParams
             * "k=2" yield k=1.
             */
            public Map<String,String> getTotalParams(){
                HashMap<String, String> params = new HashMap<>();
                params.putAll(AppRegisterEntity.parseParams(getTotalParamsSource()));
                return params;
            }

            public Map<String,String> getBizDynamicParams() {
                return AppRegisterEntity.parseParams(bizDynamicParams);
            }

            public Map<String,String> getBizExtendParams() {
                return AppRegisterEntity.parseParams(bizExtendParams);
            }

            public Map<String,String> getBizParams() {
                return AppRegisterEntity.parseParams(bizParams);
            }

            public Map<String,String> getBizStatistics() {
                return AppRegisterEntity.parseParams(bizStatistics);
            }

            public int getBizSubId() {
                return bizSubId;
            }

            public String getTotalParamsSource() {
                return concatParams(bizParams, bizDynamicParams, bizExtendParams, bizStatistics);
            }
            @Override
            public String toString() {
                return "BizParamsEntity{" +
                    "bizSubId=" + bizSubId +
                    ", bizParams='" + bizParams + '\'' +
                    ", bizDynamicParams='" + bizDynamicParams + '\'' +
                    ", bizExtendParams='" + bizExtendParams + '\'' +
                    ", bizStatistics='" + bizStatistics + '\'' +
                    '}';
            }
        }

        @Override
        public String toString() {
            return "DataEntity{" +
                "bizId=" + bizId +
                ", bizPlugin='" + bizPlugin + '\'' +
                ", bizParams=" + bizParams +
                '}';
        }
    }

    /**
     * 把原始参数串拆成对应的key-value参数
     *
     * @param params 原始参数串
     */
    public static Map<String, String> parseParams(String params) {
        // Always returns a new mutable map, empty for null or empty input and never null.
        Map<String, String> paramMap = new HashMap<>();
        if (TextUtils.isEmpty(params)) {
            return paramMap;
        }

        // The base exists only so the text can be parsed as a query. A hierarchical URI is needed
        // because getQueryParameterNames throws on opaque ones.
        String baseUrl = "ishow://com.iqiyi.ishow";
        Uri uri = Uri.parse(baseUrl + "?" + params);
        Set<String> queryParameterNames = uri.getQueryParameterNames();
        if (queryParameterNames.isEmpty()) {
            return paramMap;
        }

        for (String parameterName : queryParameterNames) {
            // getQueryParameter decodes percent escapes and returns only the first value of a
            // repeated name, so duplicates within one string collapse to their first value.
            String parameterValue = uri.getQueryParameter(parameterName);
            paramMap.put(parameterName, parameterValue);
        }
        return paramMap;
    }
}
