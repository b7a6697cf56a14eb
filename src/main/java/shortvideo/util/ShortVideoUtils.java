/*
 * Declares a class with no fields or methods in the shortvideo.util package.
 */
package shortvideo.util;

public class ShortVideoUtils {

}
