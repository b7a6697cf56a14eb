package fingerprint.result;

/**
 * The device fingerprint the server gave: the fingerprint, when it expires, how long it lives, and
 * the device id of the alternative fingerprint service ("" for the usual server).
 */
public class DfpResult extends BaseResult {
    public final String dfp;
    public final String expireAt;
    public final String ttl;
    public final String smid;

    public DfpResult(String dfp, String expireAt, String ttl, String smid) {
        this.dfp = dfp;
        this.expireAt = expireAt;
        this.ttl = ttl;
        this.smid = smid;
    }
}
