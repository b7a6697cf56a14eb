package interceptor;

/**
 * Whether the modules' event subscribers are registered yet: EventMetroManager registers them
 * lazily, on the first event it sends, and sets this.
 */
public class ChargeInterceptor {

    public static boolean lazyRegistered = false;
}
