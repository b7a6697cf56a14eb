/*
 * Empty class in the config package; it declares no members.
 */
package app.config8;

public class Defaults {
}
