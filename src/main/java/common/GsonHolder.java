package common;

import com.google.common.hash.HashFunction;
import com.google.common.hash.Hashing;

/** The shared hash function (MD5) with which ids are made from text. */
public final class GsonHolder {

    public static final HashFunction hashFunction = Hashing.md5();
}
