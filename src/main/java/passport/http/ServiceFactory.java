package passport.http;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Makes a passport API interface (IPBAPI, IPassportExtraApi, ...) callable: each of its annotated
 * methods answers with the HttpRequest that HttpRequestFactory builds from the method's
 * annotations and arguments. Object's own methods are answered by the proxy itself.
 */
public final class ServiceFactory {

    @SuppressWarnings("unchecked")
    public static <T> T create(final Class<T> api) {
        return (T) Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[]{api}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getDeclaringClass() == Object.class) {
                    switch (method.getName()) {
                        case "equals":
                            return proxy == args[0];
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        default:
                            return api.getName() + "@" + Integer.toHexString(System.identityHashCode(proxy));
                    }
                }
                return HttpRequestFactory.createHttpRequest(method, args);
            }
        });
    }

    private ServiceFactory() {
    }
}
