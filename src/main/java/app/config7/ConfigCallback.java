/*
 * Empty marker interface whose instance ConfigHolder keeps in its callback field.
 */
package app.config7;

public interface ConfigCallback {
}
