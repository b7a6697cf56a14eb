/*
 * Single-method contract reporting whether the implementer is currently available.
 */
package util.check;

public interface Checkable2 {
    boolean isAvailable();
}
