/*
 * An empty type, used only as ActivityView's BaseView type argument.
 */
package app.view;

public interface Item {
}
