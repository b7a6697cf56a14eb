/*
 * Holds the decrypted cloud configuration: a token plus a map of KeyInfo entries, each with a
 * secret, package name and version.
 */
package fingerprint2;

import java.util.HashMap;

import fingerprint.result.BaseResult;

public class CloudConfig extends BaseResult {
    public String token;
    /**
     * Null when the decrypted config has no "keys" object.
     */
    public HashMap<String, KeyInfo> keys;

    public CloudConfig(String token, HashMap<String, KeyInfo> keys) {
        this.token = token;
        this.keys = keys;
    }

    public static class KeyInfo {
        public int version;
        public String packageName;
        public String secret;

        public KeyInfo(String secret, String packageName, int version) {
            this.secret = secret;
            this.packageName = packageName;
            this.version = version;
        }
    }
}
