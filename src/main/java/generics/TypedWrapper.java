/*
 * Declares a generic class with type parameter T and no members.
 */
package generics;

public class TypedWrapper<T> {
}
