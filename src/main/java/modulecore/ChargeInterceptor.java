package modulecore;

/** The module map's settings: its initial capacity, and whether asking for a missing module throws. */
public class ChargeInterceptor {
    public static int moduleCapacity = 16;
    public static boolean strictModuleCheck = false;
}
