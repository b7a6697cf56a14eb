package share;

/**
 * The share module's log: ShareLog hands each line to the one that is set (ShareLogger by default).
 */
public interface ShareListener {

    void log(String str, Object... objects);

    boolean isDebug();
}
