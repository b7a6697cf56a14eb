/*
 * Declares an empty interface with no methods in this package.
 */
package generics;

public interface Marker {
}
