/*
 * A plain holder for session values, with one getter and one setter per field and no checks, so a
 * field is null or zero until it is set.
 */
package session.data;

public class SessionInfo {

    public String token;
    public String deviceId;
    public String qid;
    /**
     * Neither int has units or a range enforced here; each defaults to 0 until set.
     */
    public int interval;
    public int expireTime;
    public String oaid;

    public String getToken() {
        return token;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getQid() {
        return qid;
    }

    public int getInterval() {
        return interval;
    }

    public int getExpireTime() {
        return expireTime;
    }

    public String getOaid() {
        return oaid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setQid(String qid) {
        this.qid = qid;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setExpireTime(int expireTime) {
        this.expireTime = expireTime;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }
}
