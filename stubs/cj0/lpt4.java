package cj0;

/**
 * Stand-in for RxJava's SingleSource under its shortened name; lpt2 is its one implementation.
 */
public interface lpt4<T> {
}
