package util;

/**
 * The pay requests' signature under this package's name: payutil.SignUtils computes it.
 */
public class SignUtil extends payutil.SignUtils {
}
