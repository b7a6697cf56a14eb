/*
 * Serializable bean holding a URL with its server IP, a timestamp and a redirect order, read and
 * written through plain getters and setters.
 */
package download.model;

import java.io.Serializable;

public class FollowUpBean implements Serializable {
    /**
     * Until set, the numeric fields keep their defaults of 0, and the setters store values without
     * any checks.
     */
    public int redirectOrder;

    public String serverIP;

    public long timestamp;

    public String url;

    public int getRedirectOrder() {
        return this.redirectOrder;
    }

    public String getServerIP() {
        return this.serverIP;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public String getUrl() {
        return this.url;
    }

    public void setRedirectOrder(int redirectOrder) {
        this.redirectOrder = redirectOrder;
    }

    public void setServerIP(String serverIP) {
        this.serverIP = serverIP;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String toString() {
        // Prints all four fields.
        return "FollowUpBean{url='" + this.url + "', serverIP='" + this.serverIP + "', timestamp=" + this.timestamp + ", redirectOrder=" + this.redirectOrder + '}';
    }
}
