/*
 * Fetches a DRM license or provisioning response over HTTP and returns the raw body bytes. Callers
 * set the server URL, method, headers, timeouts and body through the setters, then call
 * RequestLicense. RequestLicense opens an HttpURLConnection, writes the body if one is set, and
 * reads a 200 response into a byte array. Only timeouts are retried; other failures end the
 * attempt at once. Any non-200 outcome yields a two-byte array holding the HTTP status or a local
 * error code.
 */
package com.norvabex.player.nativemediaplayer.internal;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

public class DrmLicenseHandler {

    private static String TAG = "widevine";

    private String license_server;
    private Map<String, String> requestProperties;
    private String RequestMethod;
    private int conn_timeout;
    private int read_timeout;
    private byte[] httpBody;

    private byte[] provisionparam;

    /**
     * Local error codes, all below 256, so the high byte of the two-byte error result is 0 for
     * each of them.
     */
    private int UNCONNECTED_SERVER = 90;
    private int REQUEST_LICENSE_FAILED = 91;
    private int CONNECTED_SERVER_TIMEOUT = 92;
    private int GETRESPONSE_CODE_FAILED = 93;
    private int CONNECTED_SERVER_IOEXCEPTION = 94;

    /**
     * Extra attempts allowed after timeouts; with the default of 3 the request is tried up to 4
     * times.
     */
    private int retryNum;
    private InputStream inputStream;


    /**
     * Reads until end of stream in 1024-byte chunks; an empty stream gives an empty array, and the
     * stream is left open.
     */
    public static byte[] toByteArray(InputStream input) throws IOException {
        byte[] buffer = new byte[1024];
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        int n = 0;
        while (-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
        }
        return output.toByteArray();
    }

    public DrmLicenseHandler() {
        this.ResetAll();
    }

    private void closeConnectionQuietly(HttpURLConnection connection) {
        if (connection != null) {
            try {
                connection.disconnect();
            } catch (Exception e) {
                Log.e("TAG", "Unexpected error while disconnecting", e);
            }
        }
    }

    public byte[] RequestLicense() {
        int time = 0;
        int responseCode = HttpURLConnection.HTTP_OK;
        // Two bytes are allocated up front so the failure path can always write the error code,
        // even when no body was read.
        byte[] responseData = new byte[2];

        // time counts only timeouts; every other outcome, success included, leaves the loop
        // through a break.
        while (time <= retryNum) {
            URL url = null;
            try {
                url = new URL(license_server);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                responseCode = UNCONNECTED_SERVER;
                break;
            }
            HttpURLConnection urlcon = null;
            boolean isTimeOut = false;
            try {

                urlcon = (HttpURLConnection) url.openConnection();
                urlcon.setConnectTimeout(conn_timeout);
                urlcon.setReadTimeout(read_timeout);


                if (this.requestProperties != null) {
                    for (Map.Entry<String, String> entry : this.requestProperties.entrySet()) {
                        urlcon.setRequestProperty(entry.getKey(), entry.getValue());
                    }
                }

                urlcon.setRequestMethod(this.RequestMethod);

                // With no body, doOutput stays false and nothing is written, as for GET requests
                // and for provisioning, whose payload is carried in the URL.
                boolean requestBodyValid = this.httpBody != null;
                urlcon.setDoOutput(requestBodyValid);

                if (requestBodyValid) {
                    urlcon.setRequestProperty("Content-type", "application/octet-stream");
                    urlcon.setFixedLengthStreamingMode(httpBody.length);
                    urlcon.connect();
                    OutputStream out = urlcon.getOutputStream();
                    out.write(httpBody);
                    out.close();
                } else {
                    urlcon.connect();
                }
            } catch (SocketTimeoutException e) {
                // SocketTimeoutException extends IOException, so this clause must stay ahead of
                // the IOException one or timeouts would end the loop instead of retrying.
                e.printStackTrace();
                closeConnectionQuietly(urlcon);
                isTimeOut = true;
            } catch (IOException e) {
                e.printStackTrace();
                closeConnectionQuietly(urlcon);
                responseCode = CONNECTED_SERVER_IOEXCEPTION;
                break;
            }

            if (isTimeOut) {
                time++;
                responseCode = CONNECTED_SERVER_TIMEOUT;
                continue;
            }

            try {
                responseCode = urlcon.getResponseCode();
                urlcon.getResponseMessage();
            } catch (IOException e) {
                responseCode = GETRESPONSE_CODE_FAILED;
                closeConnectionQuietly(urlcon);
                break;
            }

            if (responseCode != HttpURLConnection.HTTP_OK) {
                closeConnectionQuietly(urlcon);
            } else {
                try {
                    inputStream = urlcon.getInputStream();
                    responseData = toByteArray(inputStream);
                } catch (IOException e) {
                    responseCode = REQUEST_LICENSE_FAILED;
                } finally {
                    // The stream is held in the field only while it is read, and it is cleared
                    // even when reading fails.
                    inputStream = null;
                    closeConnectionQuietly(urlcon);
                }
            }
            break;
        }


        // On failure the two bytes carry the error code
        if (responseCode != HttpURLConnection.HTTP_OK) {
            // Example: status 404 (0x194) becomes {0x01, 0x94}, and timeout code 92 becomes {0x00,
            // 92}.
            responseData[0] = (byte) (responseCode >> 8);
            responseData[1] = (byte) responseCode;
        }

        return responseData;
    }

    /**
     * Defaults: no server, no headers, POST, 5000 ms for both timeouts, no body and 3 timeout
     * retries.
     */
    public void ResetAll() {
        this.license_server = null;
        this.requestProperties = null;
        this.RequestMethod = "POST";
        this.inputStream = null;
        this.conn_timeout = 5000;
        this.read_timeout = 5000;
        this.httpBody = null;
        this.provisionparam = null;
        this.retryNum = 3;
    }

    /**
     * The URL must not be null. If it contains signedRequest, everything after the next '=' is
     * passed through getBytes and a UTF-8 decode, and the part up to '=' is kept.
     */
    public void setLicense_server(String url) {

        this.license_server = url;
        int pos = this.license_server.indexOf("signedRequest");
        if (-1 == pos) {
            return;
        }
        pos = this.license_server.indexOf("=", pos);
        String ori_param = this.license_server.substring(pos + 1);
        if (!ori_param.isEmpty()) {
            this.license_server = this.license_server.substring(0, pos + 1) + new String(ori_param.getBytes(), Charset.forName("UTF-8"));
        }
    }

    public void setRequestBody(byte[] requestBody, boolean is_prov) {

        // For provisioning, httpBody is cleared so no request body is sent. setLicense_server must
        // already have been called, since the URL is read here.
        if (is_prov) {
            this.httpBody = null;
            this.provisionparam = requestBody;

            // Replace the www.googleapis.com host with www.googleapis.cn
            String url = this.license_server.toString();
            if (this.license_server.indexOf("www.googleapis.com") != -1) {
                int hi_pos = this.license_server.indexOf("//");
                // Expects a '/' after the host; the path from that slash onward is kept and only
                // the host is swapped.
                String host_and_path = this.license_server.substring(hi_pos + 2);
                url = this.license_server.substring(0, hi_pos + 2) + "www.googleapis.cn" + host_and_path.substring(host_and_path.indexOf("/"));
            }

            this.license_server = url + "&signedRequest=" + new String(requestBody, Charset.forName("UTF-8"));
        } else {
            this.httpBody = requestBody;
        }
    }

    public void setRequestMethod(String RequestMethod) {
        // Any value other than "post" in any letter case selects GET; a null argument throws.
        if (RequestMethod.equalsIgnoreCase("post")) {
            this.RequestMethod = "POST";
        } else {
            this.RequestMethod = "GET";
        }
    }

    public void setRequestProperties(Map<String, String> requestProperties) {
        // Copies the entries into a new map, so later changes to the caller's map do not reach
        // requests; a null argument throws.
        this.requestProperties = new HashMap<String, String>();
        this.requestProperties.putAll(requestProperties);
    }

    public void setTimeout(int connectionTimeout, int readTimeout) {
        this.conn_timeout = connectionTimeout;
        this.read_timeout = readTimeout;
    }

}
