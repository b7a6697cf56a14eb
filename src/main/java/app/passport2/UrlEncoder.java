package app.passport2;

import java.nio.charset.StandardCharsets;

/** The charset the passport's pages encode URL values in, fixed once the passport UI is set up (PassportLauncher). */
public final class UrlEncoder {

    public static volatile String charset;

    private UrlEncoder() {
    }

    public static void init() {
        charset = StandardCharsets.UTF_8.name();
    }
}
