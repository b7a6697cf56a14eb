package app.login4;

/**
 * The passport's security check result ("data" of a P00223 or secure-verify reply): level 1 needs
 * no verification, 2 needs it, 3 is blocked; the auth type says which verification; the token
 * goes to the slide or token check. The callers read level and auth type under several names.
 */
public class AuthInfo2 {
    private String code;
    private String msg;
    private int level;
    private int securePage;
    private int authType;
    private String token;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getStatus() {
        return level;
    }

    public int getStep() {
        return level;
    }

    public int getAccountState() {
        return level;
    }

    public int getState() {
        return level;
    }

    public int getSecurePage() {
        return securePage;
    }

    public void setSecurePage(int securePage) {
        this.securePage = securePage;
    }

    public int getSecureInfo() {
        return securePage;
    }

    public int getAuthType() {
        return authType;
    }

    public void setAuthType(int authType) {
        this.authType = authType;
    }

    public int getType() {
        return authType;
    }

    public int getAction() {
        return authType;
    }

    public int getPageAction() {
        return authType;
    }

    public int getVerifyType() {
        return authType;
    }

    public int getScenes() {
        return authType;
    }

    public int getSecureType() {
        return authType;
    }

    public int getErrorCode() {
        return authType;
    }

    public int getResultCode() {
        return authType;
    }

    public String getToken() {
        return token;
    }

    public String getVerifyToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getInspectLevel() {
        return level;
    }

    public String getInspectToken() {
        return token;
    }

    @Override
    public String toString() {
        return "AuthInfo2{code=" + code + ", msg=" + msg + ", level=" + level + ", securePage=" + securePage
                + ", authType=" + authType + ", token=" + token + "}";
    }
}
