package flow;

/**
 * A consumer of a flow's items; FilterableQueue adds its matches test. Nothing in the tree calls a
 * member of it.
 */
public interface FlowConsumer<T> {
}
