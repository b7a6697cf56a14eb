package com.velreren.qytraffic.utils.cmcc;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Map;

/**
 * Signs the carrier's flow-query parameters with the channel's DSA key and checks such a signature: the
 * content is the parameters as "key=value" joined by "&", in the map's order (the callers pass a TreeMap);
 * keys and signatures are Base64.
 */
public final class SingerDemo {
    private static final String KEY_ALGORITHM = "DSA";
    private static final String SIGN_ALGORITHM = "SHA1withDSA";

    private SingerDemo() {
    }

    public static String sign(String privateKey, Map<String, Object> params) throws UnsupportedEncodingException,
            NoSuchAlgorithmException, InvalidKeySpecException, InvalidKeyException, SignatureException {
        PrivateKey key = KeyFactory.getInstance(KEY_ALGORITHM).generatePrivate(new PKCS8EncodedKeySpec(decode(privateKey)));
        Signature signature = Signature.getInstance(SIGN_ALGORITHM);
        signature.initSign(key);
        signature.update(content(params).getBytes("UTF-8"));
        return Base64.getEncoder().encodeToString(signature.sign());
    }

    public static boolean verify(String sign, String publicKey, Map<String, Object> params) throws UnsupportedEncodingException,
            NoSuchAlgorithmException, InvalidKeySpecException, InvalidKeyException, SignatureException {
        PublicKey key = KeyFactory.getInstance(KEY_ALGORITHM).generatePublic(new X509EncodedKeySpec(decode(publicKey)));
        Signature signature = Signature.getInstance(SIGN_ALGORITHM);
        signature.initVerify(key);
        signature.update(content(params).getBytes("UTF-8"));
        return sign != null && signature.verify(Base64.getDecoder().decode(sign));
    }

    private static byte[] decode(String key) throws InvalidKeySpecException {
        try {
            return Base64.getDecoder().decode(key);
        } catch (IllegalArgumentException | NullPointerException e) {
            throw new InvalidKeySpecException("key is not Base64", e);
        }
    }

    private static String content(Map<String, Object> params) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue());
        }
        return builder.toString();
    }
}
