/*
 * One process-wide static switch, off by default.
 */
package config.flags;

public class ConfigFlags {
    public static boolean enabled = false;
}
