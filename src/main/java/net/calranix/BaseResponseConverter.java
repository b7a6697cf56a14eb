/*
 * Adds an abstract fetch(url, cookie) that each subclass implements beside convert.
 */
package net.calranix;

import java.io.IOException;

public abstract class BaseResponseConverter<T> extends AbstractResponseConverter<T> {
    public abstract T fetch(String url, String cookie) throws IOException;
}
