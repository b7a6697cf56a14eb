package passport.action;

/**
 * The operator keys of one-tap phone login, from the passport client config
 * (PassportBridge.ClientConfig); a key left null turns that operator's login off.
 */
public class UserAction {
    public String telecomAppId;
    public String telecomAppKey;
    public String unicomAppId;
    public String unicomAppKey;
    public String cmccAppId;
    public String cuccAppId;
    public String ctccAppId;
    /** The QQ app id (Tencent.createInstance) and the Weibo app key of the third-party sign-in. */
    public String appId;
    public String appKey;
}
