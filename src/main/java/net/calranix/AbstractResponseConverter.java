/*
 * Base for response converters that reports every response as successful data.
 */
package net.calranix;

import org.velreren.net.convert.IResponseConvert;

public abstract class AbstractResponseConverter<T> implements IResponseConvert<T> {
    @Override
    public boolean isSuccessData(T response) {
        return true;
    }
}
