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
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        String extension = dot < 0 ? null : fileName.substring(dot + 1);
        String type = extension == null ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(java.util.Locale.ROOT));
        return type == null ? "application/octet-stream" : type;
    }
}
