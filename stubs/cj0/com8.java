package cj0;

/**
 * Stand-in for RxJava's ObservableSource under its shortened name; com5 is its one implementation.
 */
public interface com8<T> {

    /** subscribe(Observer) */
    void c(com9<? super T> observer);
}
