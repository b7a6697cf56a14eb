package app.ui2;

/**
 * A route request by its url, such as "app://router/youth_model_set"; QYIntent adds the extras,
 * flags and request code.
 */
public class BaseIntent2 {
    private final String url;

    public BaseIntent2(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
