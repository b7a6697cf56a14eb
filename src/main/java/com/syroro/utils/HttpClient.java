/*
 * Holds a server base URL, user ID, service type, token and expiry time, and sends blocking JSON
 * requests to paths under that URL. send builds an MAuth Authorization header from the user ID and
 * service type, picks POST, PUT or GET from the method string, and passes the call to the
 * synchronous HttpUtils methods. Errors come back as a string, not as exceptions. A private helper
 * computes a Base64 HMAC-SHA1 of a string keyed with the user ID.
 */
package com.syroro.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.webrtc.Logging;
import org.json.JSONObject;

//
// HttpClient
// For POST,PUT,GET
// It is necessary to generate a authentication header

public final class HttpClient {

    public static final String TAG = "SyroRo";
    public static final String SUB_TAG = "HttpClient";

    // url
    public String url;

    // user id
    public String userID;

    // service type
    public String serviceType;

    /**
     * Stored by the constructor; send does not read it.
     */
    public String token;

    public long expireTime;

    /**
     * Starts as an empty string; send returns its response directly and does not write it here.
     */
    public String result;

    // http client construction and init params
    public HttpClient(String url,
               String serviceType,
               String userID,
               String token,
               long expireTime) {
        this.url = url;
        this.serviceType = serviceType;
        this.userID = userID;
        this.token = token;
        this.expireTime = expireTime;
        this.result = "";
    }

    /**
     * Signs tomac with HMAC-SHA1, using the bytes of userId as the key, and returns the 20-byte
     * digest as 28 Base64 characters with no line breaks. getBytes uses the platform default
     * charset for both key and message. Any exception is printed and then rethrown to the caller.
     */
    private String calculateSignature(String tomac, String userId) throws InvalidKeyException,
            NoSuchAlgorithmException {
        try {
            System.out.print("String will by signature:  " + tomac);
            Mac mac = Mac.getInstance("HmacSHA1");
            SecretKeySpec keySpec = new SecretKeySpec(userId.getBytes(), "HmacSHA1");
            mac.init(keySpec);
            byte[] rawHmac = mac.doFinal(tomac.getBytes());
            return Base64.encodeToString(rawHmac, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    // encode bytes of source into base64 string

    public static String encode(byte[] source) {
        // NO_WRAP keeps the output on one line, so it can be placed in a header or JSON value.
        return new String(Base64.encodeToString(source, Base64.NO_WRAP));
    }

    // send api

    public String send(String method, JSONObject body, String path) {
        String response;
        try {
            // The header always carries the realm and signature method; username and service type
            // are appended only when they are set.
            StringBuilder identifier = new StringBuilder(
                    "MAuth realm=http://marte3.dit.upm.es,mauth_signature_method=HMAC_SHA1");

            String nonce = System.currentTimeMillis() + "," + String.valueOf(new Random().nextInt(9999));
            // TextUtils.isEmpty is true for null as well as "", so either value leaves out the
            // username field.
            if (!TextUtils.isEmpty(userID)) {
                identifier.append(",mauth_username=").append(userID);
                nonce += "," + userID;
            }

            if (!TextUtils.isEmpty(serviceType)) {
                identifier.append(",mauth_serviceType=").append(serviceType);
            }

            // Plain concatenation with no separator added, so path must start with "/" unless url
            // already ends with one.
            String reqUrl = url + path;


            Map<String, String> headerMap = new HashMap<String, String>();

            headerMap.put("Authorization", identifier.toString());
            headerMap.put("Content-Type", "application/json");
            // Every method sends the same three headers, including a JSON Content-Type.
            headerMap.put("WWW-Authenticate", "Authorization");

            // The comparison is exact and case-sensitive. Any other value, including "post" or
            // null, falls through to GET.
            if (TextUtils.equals("POST", method)) {
                Logging.d(SUB_TAG, "Post request send url : " + reqUrl);
                if (body == null) {
                    // With no body, POST uses the overload that sends an empty body.
                    response = HttpUtils.postSync(reqUrl, headerMap);
                } else {
                    Logging.d(SUB_TAG, "Post request send body : " + body.toString());
                    response = HttpUtils.postSync(reqUrl, body.toString(), HttpUtils.HttpMediaType.JSON, headerMap);
                }
            } else if (TextUtils.equals("PUT", method)) {
                Logging.d(SUB_TAG, "put request send url : " + reqUrl);
                // PUT requires a non-null body. With null, toString throws, and the catch below
                // returns an empty string.
                Logging.d(SUB_TAG, "put request send body : " + body.toString());
                response = HttpUtils.putSync(reqUrl, body.toString(), HttpUtils.HttpMediaType.JSON, headerMap);
            } else {
                Logging.d(SUB_TAG, "Get request send url : " + reqUrl);
                response = HttpUtils.getSync(reqUrl, headerMap);
            }

        } catch (Exception e) {
            // Exception text is kept only when it contains "getPush". Every other error gives "".
            if (e.toString().indexOf("getPush") != -1) {
                response = e.toString();
            } else {
                response = "";
            }
            e.printStackTrace();
        }

        // May be null. The HttpUtils sync methods catch their own errors and return null on a
        // failed request, except getSync for push URLs, which returns an error text.
        return response;
    }

}
