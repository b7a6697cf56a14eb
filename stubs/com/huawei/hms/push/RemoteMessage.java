// Stand-in for the Huawei mobile services SDK (not served by any registry): a pushed message.
package com.huawei.hms.push;

public class RemoteMessage {
    private String data = "";
    private Notification notification;

    public String getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private String body;

        public String getBody() {
            return body;
        }
    }
}
