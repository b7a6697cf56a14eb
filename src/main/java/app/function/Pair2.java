/*
 * Generic interface over two type parameters that declares no members.
 */
package app.function;

public interface Pair2<T1,T2> {
}
