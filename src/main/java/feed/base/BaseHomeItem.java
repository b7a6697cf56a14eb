/*
 * Declares an empty abstract base type for home feed items.
 */
package feed.base;

public abstract class BaseHomeItem{
}
