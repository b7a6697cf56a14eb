/*
 * Returns fixed primary and secondary host names as constant strings.
 */
package config.host;

/**
 * 主备备用域名
 */
public class HostConfig {
    public static String getSecondaryHost() {
        return "iface2.service.example";
    }

    public static String getPrimaryHost() {
        return "iface.service.example";
    }
}
