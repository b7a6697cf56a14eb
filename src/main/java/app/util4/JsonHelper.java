package app.util4;

import com.google.gson.Gson;

/**
 * One Gson for the app's own JSON: settings stored as text and request bodies.
 */
public final class JsonHelper {

    public static final Gson gson = new Gson();

    private JsonHelper() {
    }
}
