/*
 * The app's code names androidx's MutableLiveData d_2, and its members by shortened names
 * (m setValue, o postValue, f getValue, i observe). This class hands those on to MutableLiveData.
 */
package androidx.lifecycle;

public class d_2<T> extends MutableLiveData<T> {

    public d_2() {
    }

    public d_2(T value) {
        super(value);
    }

    public void m(T value) {
        setValue(value);
    }

    public void o(T value) {
        postValue(value);
    }

    public T f() {
        return getValue();
    }

    public void i(LifecycleOwner owner, Observer<? super T> observer) {
        observe(owner, observer);
    }
}
