package activity;

/**
 * The passport interface that a slide check is asked for: UiHelper.toSlideVerification sends it to
 * the captcha page as "api". Empty while no interface has asked.
 */
public class ApiConfig {
    private static final ApiConfig INSTANCE = new ApiConfig();

    private volatile String api = "";

    public static ApiConfig getInstance() {
        return INSTANCE;
    }

    public String getApi() {
        return api;
    }
}
