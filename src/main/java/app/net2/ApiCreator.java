package app.net2;

/**
 * Makes the client of an API interface.
 */
public abstract class ApiCreator {
    public abstract <T> T create2(Class<T> aClass);
}
