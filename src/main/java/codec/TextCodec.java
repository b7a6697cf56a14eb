package codec;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * How the login pages keep the last phone number or email in preferences: encode when saving
 * (PwdLoginBase), decode when filling the field again. Base64 of the UTF-8 text.
 */
public class TextCodec {

    public static String encode(String text) {
        if (text == null) {
            return "";
        }
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** The saved text; a value that is no Base64 (saved before it was encoded) comes back as it is. */
    public static String decode(String saved) {
        if (saved == null) {
            return "";
        }
        try {
            return new String(Base64.decode(saved, Base64.NO_WRAP), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return saved;
        }
    }
}
