package cj0;

/**
 * Stand-in for RxJava's ObservableOnSubscribe under its shortened name. Callers write its one
 * method either as a(emitter) or as subscribe(emitter); each default hands on to the other, so a
 * caller overrides one of them.
 */
public interface com7<T> {

    default void a(com6<T> emitter) throws Exception {
        subscribe(emitter);
    }

    default void subscribe(com6<T> emitter) throws Exception {
        a(emitter);
    }
}
