/*
 * Base class for click callbacks; subclasses receive one of the three type codes that the static
 * block sets to 0, 1 and 2.
 */
package app.webview;

public abstract class ClickObserver {
    public static int TYPE_NONE;
    public static int TYPE_POSITIVE;
    public static int TYPE_NEGATIVE;
    
    public abstract void onClick(final int type);
    
    static {
        ClickObserver.TYPE_NONE = 0;
        ClickObserver.TYPE_POSITIVE = 1;
        ClickObserver.TYPE_NEGATIVE = 2;
    }
}
