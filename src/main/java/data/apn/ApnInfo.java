package data.apn;

/** One access point as ApnCodec writes it to and reads it from JSON. */
public class ApnInfo {
    private String apnName;
    private String accountName;
    private String avcVersion;
    private String imeiNumber;

    public String getApnName() {
        return apnName;
    }

    public void setApnName(String apnName) {
        this.apnName = apnName;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getAvcVersion() {
        return avcVersion;
    }

    public void setAvcVersion(String avcVersion) {
        this.avcVersion = avcVersion;
    }

    public String getImeiNumber() {
        return imeiNumber;
    }

    public void setImeiNumber(String imeiNumber) {
        this.imeiNumber = imeiNumber;
    }
}
