/*
 * One-argument function whose apply may throw any exception to its caller.
 */
package app.function;

public interface ThrowingFunction<T, R> {
    R apply(T t) throws Exception;
}
