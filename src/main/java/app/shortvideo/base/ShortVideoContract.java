/*
 * Empty marker interface that declares no members of its own.
 */
package app.shortvideo.base;

public interface ShortVideoContract {
}
