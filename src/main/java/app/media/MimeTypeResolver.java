package app.media;

import android.webkit.MimeTypeMap;

/**
 * The MIME type of a file by the extension of its name, for the parts of a multipart upload; a
 * name without a known extension is sent as application/octet-stream.
 */
public final class MimeTypeResolver {

    private MimeTypeResolver() {
    }

    public static String getMimeType(String fileName) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(fileName);
        String type = extension == null ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(java.util.Locale.ROOT));
        return type == null ? "application/octet-stream" : type;
    }
}
