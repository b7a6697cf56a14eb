package network;

/**
 * A request body: its content (a String, bytes, a form map or multipart data, by type) and media
 * type.
 */
public class StringBody<T> {

    public enum BodyType {
        STRING_BODY,
        JSON_BODY,
        BYTE_ARRAY_BODY,
        FORM_BODY,
        POST_FILE_BODY
    }

    /** The body types under their other name. */
    public static final class Type {
        public static final BodyType STRING_BODY = BodyType.STRING_BODY;
        public static final BodyType JSON_BODY = BodyType.JSON_BODY;
        public static final BodyType BYTE_ARRAY_BODY = BodyType.BYTE_ARRAY_BODY;
        public static final BodyType FORM_BODY = BodyType.FORM_BODY;
        public static final BodyType POST_FILE_BODY = BodyType.POST_FILE_BODY;
    }

    private final T content;
    private final String mediaType;
    private final BodyType type;

    public StringBody(T content, String mediaType, BodyType type) {
        this.content = content;
        this.mediaType = mediaType;
        this.type = type;
    }

    public T getContent() {
        return content;
    }

    public String getMediaType() {
        return mediaType;
    }

    public BodyType getType() {
        return type;
    }
}
