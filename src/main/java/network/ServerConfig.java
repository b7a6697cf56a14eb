package network;

/**
 * Where the app's servers are. The API server (the IM gateway's base url) comes from the system
 * property "melmetor.server" (the same setting as app.net2.AppConfig); without it the server is looked for on this machine.
 */
public class ServerConfig {

    public static final String API_SERVER_PROPERTY = app.net2.AppConfig.SERVER_SETTING;
    public static final String DEFAULT_API_SERVER = "http://localhost:8080/";

    private static final ServerConfig INSTANCE = new ServerConfig();

    public static ServerConfig getInstance() {
        return INSTANCE;
    }

    public String getApiServer() {
        return System.getProperty(API_SERVER_PROPERTY, DEFAULT_API_SERVER);
    }
}
