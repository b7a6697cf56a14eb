package app.http;

// HttpRequest here is this package's class HttpRequest, the simple module's connection.

public interface RequestConfigurer {
    /**
     * One shared instance serves every task that RequestManager creates, so it must stay
     * stateless.
     */
    public static final RequestConfigurer DEFAULT = new DefaultRequestConfigurer();

    void apply(HttpRequest httpRequest);
}
