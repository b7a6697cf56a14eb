package z70;

/**
 * Whether the web page's sign-in hands the passport module the app's context to open the lite
 * sign-in page from; the module falls back to the same app context when it gets none.
 */
public class FlowUtils {

    public static boolean shouldPassContext() {
        return true;
    }
}
