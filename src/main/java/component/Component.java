package component;

/** A part that registry.ComponentRegistry keeps under its id. */
public interface Component {
}
