package yj0;

import io.reactivex.subjects.PublishSubject;

/**
 * Stand-in for RxJava's PublishSubject under its shortened name; hands on to
 * io.reactivex.subjects.PublishSubject.
 */
public class aux<T> extends nul<T> {

    public aux(PublishSubject<T> subject) {
        super(subject);
    }

    /** create */
    public static <T> aux<T> L() {
        return new aux<>(PublishSubject.<T>create());
    }

    /** toSerialized */
    public nul<T> J() {
        return new nul<>(subject.toSerialized());
    }
}
