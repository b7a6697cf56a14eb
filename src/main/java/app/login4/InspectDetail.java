package app.login4;

import java.util.List;

/**
 * The verify center's init reply: the chosen captcha type, the available ones, and the tokens and
 * up-SMS content of its init data. The second token is the one for the slide check (level 2 with
 * auth type 3); the callers read both tokens under several names.
 */
public class InspectDetail {
    private String code;
    private String msg;
    private String captchaType;
    private List<String> captchaList;
    private String token;
    private String secondToken;
    private String content;
    private String serviceNum;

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

    public String getCaptchaType() {
        return captchaType;
    }

    public void setCaptchaType(String captchaType) {
        this.captchaType = captchaType;
    }

    public List<String> getCaptchaList() {
        return captchaList;
    }

    public void setCaptchaList(List<String> captchaList) {
        this.captchaList = captchaList;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSecureToken() {
        return token;
    }

    public String getUpToken() {
        return token;
    }

    public String getSecondToken() {
        return secondToken;
    }

    public void setSecondToken(String secondToken) {
        this.secondToken = secondToken;
    }

    public String getAltSecureToken() {
        return secondToken;
    }

    public String getAlternateToken() {
        return secondToken;
    }

    public String getSlideToken() {
        return secondToken;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getServiceNum() {
        return serviceNum;
    }

    public void setServiceNum(String serviceNum) {
        this.serviceNum = serviceNum;
    }
}
