package request;

import java.io.InputStream;
import java.net.URI;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import oss.client.Credentials;

/**
 * One HTTP request of the upload clients (OSS, BOS, AWS and the upload server): where it goes,
 * its method, headers, query parameters and body, the date that its signature covers and the
 * credentials that sign it. The clients build the OkHttp request from it on every attempt.
 */
public class BaseRequest {
    private URI uri;
    private String method;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, String> parameters = new LinkedHashMap<>();
    private InputStream content;
    private Date date;
    private Credentials credentials;

    public BaseRequest(URI uri) {
        this.uri = uri;
    }

    public URI getUri() {
        return uri;
    }

    public void setUri(URI uri) {
        this.uri = uri;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public void putHeader(String name, String value) {
        headers.put(name, value);
    }

    public Map<String, String> getParameters() {
        return parameters;
    }

    public Map<String, String> getQueryParams() {
        return parameters;
    }

    public void addParam(String name, String value) {
        parameters.put(name, value);
    }

    public void addParameter(String name, String value) {
        parameters.put(name, value);
    }

    public InputStream getContent() {
        return content;
    }

    public void setContent(InputStream content) {
        this.content = content;
    }

    public InputStream getBody() {
        return content;
    }

    public void setBody(InputStream body) {
        this.content = body;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Credentials getCredentials() {
        return credentials;
    }

    public void setCredentials(Credentials credentials) {
        this.credentials = credentials;
    }
}
