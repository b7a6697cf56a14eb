package webclient;

import android.webkit.WebResourceRequest;

/** A request of a web page as the web container hands it to its listeners and interceptors. */
public class WebRequest {

    private final WebResourceRequest request;
    private final String url;
    private final boolean forMainFrame;

    public WebRequest(WebResourceRequest request) {
        this.request = request;
        this.url = request.getUrl() == null ? null : request.getUrl().toString();
        this.forMainFrame = request.isForMainFrame();
    }

    public String getUrl() {
        return url;
    }

    public boolean isForMainFrame() {
        return forMainFrame;
    }

    public WebResourceRequest getWebResourceRequest() {
        return request;
    }
}
