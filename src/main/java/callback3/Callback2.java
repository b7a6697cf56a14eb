/*
 * A generic single-method callback that receives one value of type T.
 */
package callback3;

public interface Callback2<T> {

    void accept(T t);
}
