package hj0;

/**
 * Stand-in for RxJava's BiFunction under its shortened name, with its method as the callers write it.
 */
public interface con<T1, T2, R> {

    R a(T1 first, T2 second) throws Exception;
}
