package app.model2;

/**
 * One node of a {@link MessageState}: its current one and its children.
 */
public class MessageNode {
}
