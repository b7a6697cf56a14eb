package webclient;

/** A web page's load error: the WebViewClient error code and its description. */
public class WebError {

    private final int errorCode;
    private final String description;

    public WebError(int errorCode, String description) {
        this.errorCode = errorCode;
        this.description = description;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return errorCode + " " + description;
    }
}
