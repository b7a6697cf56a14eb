package okhttp3.complex;

/**
 * Stand-in for the modes of an OkHttp fork's "complex" calls (several connections or requests
 * raced for one call), which the served OkHttp lacks: a call's statistics are plain (none),
 * unknown (invalid), raced per connection or raced per request.
 */
public final class ComplexIndexHelper {
    public static final int COMPLEX_MODE_INVALID = -1;
    public static final int COMPLEX_MODE_NONE = 0;
    public static final int COMPLEX_MODE_CONNECTION = 1;
    public static final int COMPLEX_MODE_REQUEST = 2;

    private ComplexIndexHelper() {
    }
}
