package webswitch;

/** Switches of the web container. */
public class WebSwitches {
    /** Whether the JS bridge SDK is served from an offline bundle before the packaged asset. */
    public static boolean bundledJsSdk = true;

    public static boolean useBundledJsSdk() {
        return bundledJsSdk;
    }
}
