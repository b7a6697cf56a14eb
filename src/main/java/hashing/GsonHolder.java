package hashing;

import com.google.common.hash.HashCode;
import com.google.common.hash.Hashing;

import java.nio.charset.Charset;

/**
 * The digests that sign API requests (app.net2.ParamSigningWrapper, QuerySigningInterceptor):
 * the md5 of the joined parameters and sign key, on Guava's Hashing. hasher.newDigest()
 * .digest(text, charset).toHex() and signer.sign(text, charset) both give its lowercase hex.
 */
public class GsonHolder {

    public static final Hasher hasher = new Hasher();
    public static final Signer signer = new Signer();

    public static class Hasher {
        public Digest newDigest() {
            return new Digest();
        }
    }

    /** A one-shot digest of one text. */
    public static class Digest {
        public Result digest(CharSequence text, Charset charset) {
            return new Result(md5(text, charset));
        }
    }

    public static class Result {
        public final HashCode hash;

        Result(HashCode hash) {
            this.hash = hash;
        }

        public String toHex() {
            return hash.toString();
        }
    }

    public static class Signer {
        /** The digest, whose toString() is its lowercase hex. */
        public HashCode sign(CharSequence text, Charset charset) {
            return md5(text, charset);
        }
    }

    @SuppressWarnings("deprecation")
    static HashCode md5(CharSequence text, Charset charset) {
        return Hashing.md5().hashString(text, charset);
    }
}
