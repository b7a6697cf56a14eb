/*
 * Abstract source of a response converter typed to a requested class.
 */
package net.calranix;

import org.velreren.net.convert.IResponseConvert;

public abstract class ConverterProvider {
    abstract public <T> IResponseConvert<T> getConverter(Class<T> clazz);
}
