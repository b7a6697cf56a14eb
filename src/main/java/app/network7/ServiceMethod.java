/*
 * Builds the handler for one service method by parsing its request annotations, checking its
 * generic return type, then delegating to HttpServiceMethod; subclasses implement invoke over the
 * call arguments.
 */
package app.network7;

import java.lang.reflect.Method;
import java.lang.reflect.Type;

public abstract class ServiceMethod<T> {
    public static <T> ServiceMethod<T> create(Retrofit2 retrofit, Method method) {
        RequestFactory requestFactory = RequestFactory.parseAnnotations(retrofit, method);

        Type returnType = method.getGenericReturnType();
        if (Utils.hasUnresolvableType(returnType)) {
            throw Utils.methodError(
                    method,
                    "Method return type must not include a type variable or wildcard: %s",
                    returnType);
        }
        // Compares against primitive void only, so a boxed Void return type passes this check.
        if (returnType == void.class) {
            throw Utils.methodError(method, "Service methods cannot return void.");
        }

        return HttpServiceMethod.parseAnnotations(retrofit, method, requestFactory);
    }

    public abstract T invoke(Object[] args);
}
