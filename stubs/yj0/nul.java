package yj0;

import io.reactivex.subjects.Subject;

/**
 * Stand-in for RxJava's Subject under its shortened name: an Observable (cj0.com5) that is fed
 * through onNext; hands on to an io.reactivex Subject.
 */
public class nul<T> extends cj0.com5<T> {

    public final Subject<T> subject;

    public nul(Subject<T> subject) {
        super(subject);
        this.subject = subject;
    }

    public void onNext(T value) {
        subject.onNext(value);
    }
}
