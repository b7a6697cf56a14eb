/*
 * Reads a switch value by namespace and key.
 */
package switches;

public interface SwitchReader {
    String getSwitch(String namespace, String key);
}
