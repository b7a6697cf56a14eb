/*
 * The same success-or-error callback, with String as the success value.
 */
package app.callback6;

public interface StringCallback extends Callback2<String> {

}
