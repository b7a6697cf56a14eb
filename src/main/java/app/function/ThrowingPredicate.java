/*
 * Boolean test on one value that may throw any exception.
 */
package app.function;

public interface ThrowingPredicate<T> {
    boolean test(T t) throws Exception;
}
