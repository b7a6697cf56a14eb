package com.velreren.security.fingerprint.network;

import java.util.List;

/** The cloud config answer (JSON, read with Gson): the fingerprint settings for the mainland and international nodes. */
public class CloudConfigBean {
    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {
        private DfpConfigBean dfp_config;
        private DfpConfigBean i18_dfp_config;

        public DfpConfigBean getDfp_config() { return dfp_config; }
        public DfpConfigBean getI18_dfp_config() { return i18_dfp_config; }

        /**
         * One node's settings: the share of devices that fetch a fingerprint (dynamic_switch, out of
         * 100), the signing servers' addresses, and the encrypted Android config.
         */
        public static class DfpConfigBean {
            private int dynamic_switch;
            private String sign_ips;
            private String real_cloud_config_android;
            private transient List<String> ipsList;

            public int getDynamic_switch() { return dynamic_switch; }
            public String getSign_ips() { return sign_ips; }
            public String getRealCloudConfigAndroid() { return real_cloud_config_android; }
            public List<String> getIpsList() { return ipsList; }
            public void setIpsList(List<String> ipsList) { this.ipsList = ipsList; }
        }
    }
}
