/*
 * Empty class; it declares no fields, constructors or methods.
 */
package app.util.holder;

public class MessageToken {
}
