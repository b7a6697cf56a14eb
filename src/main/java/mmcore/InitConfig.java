package mmcore;

/** The module manager's start-up settings and state, written by MMInitializer. */
public class InitConfig {
    public static int initCapacity = 16;
    public static boolean failFast = false;
    public static boolean initialized = false;
    public static boolean syncRegistered = false;
}
