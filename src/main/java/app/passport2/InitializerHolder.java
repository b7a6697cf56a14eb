/*
 * Holds the one shared LazyInitializer that PassportInitLoader creates and runs.
 */
package app.passport2;

public class InitializerHolder {
    public static LazyInitializer instance;
}
