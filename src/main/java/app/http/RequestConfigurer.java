/*
 * Sets options on an HttpRequest before it is sent; DEFAULT is one shared
 * DefaultRequestConfigurer.
 */
package app.http;

public interface RequestConfigurer {
    public static final RequestConfigurer DEFAULT = new DefaultRequestConfigurer();

    void apply(HttpRequest httpRequest);
}
