/*
 * Lets the manager report a fetched delay; onMessage carries a name and a text.
 */
package evnerio;

public interface EvneRioCallback {
    void onDelay(long l);
    void onMessage(String name, String msg);
}
