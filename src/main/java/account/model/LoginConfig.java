/*
 * Holds a login configuration: AccountInfo records keyed by string, plus cache key and version
 * strings that default to empty.
 */
package account.model;

import app.base4.BaseModel;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class LoginConfig extends BaseModel {
    public Map<String, AccountInfo> items;
    public String cacheKey = "";
    public String cacheVersion = "";

    /**
     * Serializable per-account record; expiresAt is a boxed Long starting at 0, and bindings
     * starts as null rather than an empty list.
     */
    public static class AccountInfo implements Serializable {
        public String userId;
        public String nickname = "";
        public Long expiresAt = 0L;
        public String avatarUrl = "";
        public int loginType = 0;
        public List<PayType> bindings = null;
        public String token = "";
    }
}
